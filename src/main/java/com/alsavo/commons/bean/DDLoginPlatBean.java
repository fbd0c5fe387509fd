/*
 * Plain holder for a login platform's id, display name and code, all set through the constructor
 * and left public.
 */
package com.alsavo.commons.bean;

public class DDLoginPlatBean {
    public String id;
    public String name;
    public String mark;// 平台代码

    public DDLoginPlatBean(String id, String name, String mark) {
        this.id = id;
        this.name = name;
        this.mark = mark;
    }
}
