// ShareSDK 替身 (stand-in): 第三方登录服务无法接入, 只有本项目用到的成员
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
    public static final String NAME = "TencentWeibo";
}
