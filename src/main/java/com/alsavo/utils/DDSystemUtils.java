/*
 * Returns a random UUID kept in the private "device" preferences. It is created on the first call
 * and reused afterwards, so it stays the same until app data is cleared.
 */
package com.alsavo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsavo.ui.context.DDUIApplication;

import java.util.UUID;

public class DDSystemUtils {
    // 本机标识: 首次取用时生成并保存
    public static String getDeviceToken() {
        SharedPreferences sp = DDUIApplication.getApp().getSharedPreferences("device", Context.MODE_PRIVATE);
        if (!sp.contains("token")) {
            sp.edit().putString("token", UUID.randomUUID().toString()).apply();
        }
        return sp.getString("token", "");
    }
}
