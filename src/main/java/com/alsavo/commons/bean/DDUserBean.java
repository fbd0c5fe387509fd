/*
 * Gson target for the saved user JSON; only accessToken is mapped and other keys are ignored.
 */
package com.alsavo.commons.bean;

public class DDUserBean {
    public String accessToken;
}
