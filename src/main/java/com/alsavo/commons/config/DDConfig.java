/*
 * Holds the parsed configuration in the static appConfig, which stays null until assigned, with
 * nested share keys and app info.
 */
package com.alsavo.commons.config;

// 应用配置, 启动时由 DDUIApplication 从 res/raw/config.json 读入
public class DDConfig {
    public static DDConfig appConfig;
    public DDSharekey shareKey;
    public AppInfo appInfo;

    public static class AppInfo {
        public String id;
    }
}
