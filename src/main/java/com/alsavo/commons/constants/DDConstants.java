/*
 * API_HOST is not final, and the login test reassigns it per run; ACTION_USER_INFO is a broadcast
 * action string.
 */
package com.alsavo.commons.constants;

public class DDConstants {
    // 会员接口地址: 本机的会员接口替身 (stubs/memberapi) 的默认端口
    public static String API_HOST = "http://localhost:8765/";
    public static final String ACTION_USER_INFO = "com.alsavo.action.USER_INFO";
}
