/*
 * Keeps the user JSON, the token and the login platform as separate strings in the private "user"
 * preferences. getSp builds a new wrapper on each call, but all wrappers share that one file, and
 * apply makes writes visible to later reads at once.
 */
package com.alsavo.ui.context;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsavo.commons.bean.DDUserBean;
import com.google.gson.Gson;

public class DDUserSharePreference {
    private final SharedPreferences sp = DDUIApplication.getApp().getSharedPreferences("user", Context.MODE_PRIVATE);

    public static DDUserSharePreference getSp() {
        return new DDUserSharePreference();
    }

    // 保存接口返回的用户 JSON
    public void save(String user) {
        sp.edit().putString("user", user).apply();
    }

    public DDUserBean getUser() {
        // Returns null when no user was saved.
        return new Gson().fromJson(sp.getString("user", null), DDUserBean.class);
    }

    public void saveToken(String token) {
        sp.edit().putString("token", token).apply();
    }

    public String getToken() {
        return sp.getString("token", null);
    }

    public void saveLoginPlat(String plat) {
        sp.edit().putString("loginPlat", plat).apply();
    }
}
