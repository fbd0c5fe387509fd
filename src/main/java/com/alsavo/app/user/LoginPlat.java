/*
 * Plain holder filled once through the constructor; both fields stay public and mutable.
 */
package com.alsavo.app.user;

// 登录平台: 图标和ShareSDK平台名
public class LoginPlat {
    public int icon;
    public String platname;

    public LoginPlat(int icon, String platname) {
        this.icon = icon;
        this.platname = platname;
    }
}
