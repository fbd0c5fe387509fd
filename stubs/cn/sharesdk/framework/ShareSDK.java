// ShareSDK 替身 (stand-in): initSDK 后每个平台名对应同一个 Platform
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class ShareSDK {
    private static HashMap<String, Platform> platforms;

    /**
     * The Context argument is ignored here, whereas the real ShareSDK initSDK uses it to set up
     * the SDK for the app; this stub only registers a fixed set of five named platforms, once.
     */
    public static void initSDK(Context context) {
        if (platforms == null) {
            platforms = new HashMap<String, Platform>();
            for (String name : new String[]{SinaWeibo.NAME, QQ.NAME, QZone.NAME, TencentWeibo.NAME, Wechat.NAME}) {
                platforms.put(name, new Platform(name));
            }
        }
    }

    public static Platform getPlatform(Context context, String name) {
        return platforms == null ? null : platforms.get(name);
    }
}
