/*
 * Login settings read by Gson; a missing wxLogin stays false and a missing wxAppSecret stays null.
 */
package com.alsavo.commons.config;

public class DDSharekey {
    public String wxAppSecret;
    public boolean wxLogin;
}
