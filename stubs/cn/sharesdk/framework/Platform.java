// ShareSDK 替身 (stand-in): showUser 按 PlatformDb 中的账号报告成功或失败
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    private static final int ACTION_USER_INFOR = 8;
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disableSSO) {
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Reports synchronously on the calling thread, unlike ShareSDK, which fetches the profile over
     * the network and reports later.
     */
    public void showUser(String account) {
        if (db.getUserId() == null) {
            listener.onError(this, ACTION_USER_INFOR, new Throwable("没有已授权的账号"));
            return;
        }
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("id", db.getUserId());
        user.put("nickname", db.getUserName());
        user.put("icon", db.getUserIcon());
        listener.onComplete(this, ACTION_USER_INFOR, user);
    }

    public void removeAccount() {
        db.putAccount(null, null, null);
    }
}
