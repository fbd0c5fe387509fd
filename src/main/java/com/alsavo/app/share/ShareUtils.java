/*
 * Thin wrappers over ShareSDK: initShare sets it up with the application object, and the lookups
 * ask it for a platform by name, with containsPlatform treating null as absent.
 */
package com.alsavo.app.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.alsavo.ui.context.DDUIApplication;

public class ShareUtils {
    public static void initShare() {
        ShareSDK.initSDK(DDUIApplication.getApp());
    }

    /**
     * Uses DDUIApplication.getApp, which is null until DDUIApplication.onCreate has run.
     */
    public static boolean containsPlatform(String name) {
        return ShareSDK.getPlatform(DDUIApplication.getApp(), name) != null;
    }

    public static Platform getPlatform(Context context, String name) {
        return ShareSDK.getPlatform(context, name);
    }
}
