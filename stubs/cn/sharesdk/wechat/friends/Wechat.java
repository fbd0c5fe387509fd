// ShareSDK 替身 (stand-in): 第三方登录服务无法接入, 只有本项目用到的成员
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
