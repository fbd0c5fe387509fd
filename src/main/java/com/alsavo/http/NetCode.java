/*
 * Carries a failure message as text; DDHttp builds one for network exceptions.
 */
package com.alsavo.http;

public class NetCode {
    public String codeStr;

    public NetCode(String codeStr) {
        this.codeStr = codeStr;
    }
}
