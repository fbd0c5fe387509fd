/*
 * Publishes itself for getApp and parses the raw config resource into DDConfig.appConfig in
 * onCreate, which runs before any activity is created.
 */
package com.alsavo.ui.context;

import android.app.Application;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.ui.R;
import com.alsavo.utils.DDSystemUtils;
import com.google.gson.Gson;

import java.io.InputStreamReader;

public class DDUIApplication extends Application {
    private static DDUIApplication app;

    public static DDUIApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // A malformed file throws here; an empty one makes Gson return null, leaving appConfig
        // null.
        DDConfig.appConfig = new Gson().fromJson(new InputStreamReader(getResources().openRawResource(R.raw.config)), DDConfig.class);
    }

    // 推送服务无法接入: 替身, 以本机标识作推送令牌
    public String initPush() {
        return DDSystemUtils.getDeviceToken();
    }
}
