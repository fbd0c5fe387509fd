/*
 * Lets a user sign in with a username and password, or through a third-party account picked from a
 * list. onCreate builds that list in loadData. Tapping an entry either opens the phone-input
 * screen or asks ShareSDK to authorize the platform, with this activity as the first listener.
 * When authorization completes, onComplete installs a second listener and calls showUser again,
 * and that result is posted to the member/login endpoint. Both login paths store the returned user
 * and token in DDUserSharePreference and then finish. tempPlatInfoBean carries the tapped entry
 * from the click handler into these callbacks.
 */
package com.alsavo.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.alsavo.app.base.BaseActivity;
import com.alsavo.app.share.ShareUtils;
import com.alsavo.commons.bean.DDLoginPlatBean;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDSharekey;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.http.data.ObjectRCB;
import com.alsavo.ui.R;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDAlert;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.ui.view.DDCoverLayer;
import com.alsavo.utils.DDStringUtils;
import com.alsavo.utils.DDSystemUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements PlatformActionListener so it receives the result of the first, authorization-only
 * showUser call made from the list click handler.
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener {
    // 平台代码
    private static final String PLATFORM_SINA = "sina";// 新浪微博
    private static final String PLATFORM_QQ = "qq";// 腾讯QQ
    private static final String PLATFORM_TX_WEIBO = "txweibo";// 腾讯微博
    /**
     * Also recorded as the login platform after an account-password login, not only for the phone
     * entry.
     */
    private static final String PLATFORM_PHONE = "shouji";// 短信验证
    private static final String PLATFORM_WECHAT = "wechat";// 微信

    // 平台代码和平台图片对应关系
    private HashMap<String, LoginPlat> platIcons = new HashMap<String, LoginPlat>() {
        {
            // Keys are the mark values of DDLoginPlatBean entries. A mark missing from this map
            // makes the click handler show the upgrade toast and getView fall back to the default
            // logo. The QQ entry authorizes through QZone.NAME, while loadData tests availability
            // with QQ.NAME.
            put(PLATFORM_QQ, new LoginPlat(R.drawable.user_icon_qq_2x, QZone.NAME));
            put(PLATFORM_SINA, new LoginPlat(R.drawable.user_icon_weibo_2x, SinaWeibo.NAME));
            put(PLATFORM_TX_WEIBO, new LoginPlat(R.drawable.user_icon_tencent_2x, TencentWeibo.NAME));
            // The platform name is empty because the click handler routes this mark to
            // PhoneInputActivity before any ShareUtils.getPlatform lookup.
            put(PLATFORM_PHONE, new LoginPlat(R.drawable.user_icon_phone_2x, ""));
            put(PLATFORM_WECHAT, new LoginPlat(R.drawable.user_icon_wechat_2x, Wechat.NAME));
        }
    };

    /**
     * et_username, et_password and list_view carry this annotation and are also looked up
     * explicitly with findViewById in onCreate.
     */
    @InjectByName
    private Button btn_login;
    @InjectByName
    private Button btn_register;
    @InjectByName
    private EditText et_username;
    @InjectByName
    private EditText et_password;
    @InjectByName
    private ListView list_view;
    @InjectByName
    private DDCoverLayer coverlayer_layout;
    @InjectByName
    private View line;

    private DataAdapter adapter;
    /**
     * Set on every list click and read later by onComplete and by the third-party login request.
     * While it is still null, onComplete ignores authorization results.
     */
    private DDLoginPlatBean tempPlatInfoBean;
    private Handler mHandler;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("登录");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it posts to the main thread; all ShareSDK callback work that
        // touches dialogs or toasts goes through it.
        mHandler = new Handler();
        setContentView(com.hoge.android.app949.R.layout.user_login_plats);
        Injection.init(this);

        // These explicit lookups run after setContentView, which supplies the views they search.
        et_username = findViewById(com.hoge.android.app949.R.id.et_username);
        et_password = findViewById(com.hoge.android.app949.R.id.et_password);
        list_view = findViewById(com.alsavo.base.R.id.list_view);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The entry is stored before authorization starts so the later callbacks know
                    // which mark, such as "qq" or "wechat", to send and save.
                    tempPlatInfoBean = adapter.getItem(position);
                    LoginPlat loginPlat = platIcons.get(tempPlatInfoBean.mark);
                    if (loginPlat == null) {
                        DDToast.showToast(mContext, "当前版本不支持此平台登录,请升级到最新版本");
                    } else {
                        // The phone entry is handled first because its platform name is empty and
                        // would not resolve to a ShareSDK platform.
                        if (TextUtils.equals(PLATFORM_PHONE, tempPlatInfoBean.mark)) {
                            // Starts the phone screen with request code 1 and closes this activity
                            // at once.
                            startActivityForResult(new Intent(mContext, PhoneInputActivity.class), 1);
                            finish();
                        } else {
                            Platform platform = ShareUtils.getPlatform(mContext, loginPlat.platname);
                            if (platform != null) {
                                platform.setPlatformActionListener(LoginActivity.this);
                                // QQ gets SSOSetting(false) and WeChat gets SSOSetting(true); Sina
                                // keeps whatever ShareUtils.getPlatform configured.
                                if (PLATFORM_QQ.equals(tempPlatInfoBean.mark)) {
                                    platform.SSOSetting(false);
                                }
                                if (PLATFORM_WECHAT.equals(tempPlatInfoBean.mark)) {
                                    platform.SSOSetting(true);
                                }
                                //授权
                                platform.showUser(null);
                            } else {
                                DDToast.showToast(mContext, "此平台无法授权");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the lookup or the platform calls is caught here and shown
                    // to the user with its message.
                    e.printStackTrace();
                    DDToast.showToast(mContext, "授权出错:" + e.getMessage());
                }
            }

        });
        // Share setup runs before loadData, whose availability checks go through ShareUtils.
        ShareUtils.initShare();
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored. Only a non-empty stored token counts as logged in,
        // and then the user center opens in place of this screen.
        if (!TextUtils.isEmpty(DDUserSharePreference.getSp().getToken())) {
            startActivity(new Intent(mActivity, UserCenterActivity.class));
            finish();
        }
    }

    /**
     * 判断平台是否允许在客户端授权。
     */
    public static boolean canAuthorize(String platform) {
        // Returns false only for these exact, case-sensitive names. Any other string, including
        // null, gives true; for example "wechat" in lower case returns true.
        return !"Wechat".equals(platform) &&
                !"WechatMoments".equals(platform) &&
                !"WechatFavorite".equals(platform) &&
                !"ShortMessage".equals(platform) &&
                !"Email".equals(platform) &&
                !"GooglePlus".equals(platform) &&
                !"Pinterest".equals(platform) &&
                !"Yixin".equals(platform) &&
                !"YixinMoments".equals(platform) &&
                !"Line".equals(platform);
    }

    private void loadData() {
        // Entries are added in the fixed order Sina, QQ, WeChat, with ids "1" to "3", and only
        // when ShareUtils reports the platform. Tencent Weibo and phone have icons in platIcons
        // but are never added here, so the list holds at most three rows.
        ArrayList<DDLoginPlatBean> items = new ArrayList<DDLoginPlatBean>();
        if (ShareUtils.containsPlatform(SinaWeibo.NAME)) {
            items.add(new DDLoginPlatBean("1", "新浪微博", PLATFORM_SINA));
        }
        if (ShareUtils.containsPlatform(QQ.NAME)) {
            items.add(new DDLoginPlatBean("2", "QQ", PLATFORM_QQ));
        }

        DDSharekey sharekey = DDConfig.appConfig.shareKey;
        // WeChat also needs a non-empty wxAppSecret and the wxLogin flag; with either missing it
        // stays hidden even if the platform is present.
        if (ShareUtils.containsPlatform(Wechat.NAME) && !DDStringUtils.isEmpty(sharekey.wxAppSecret) && sharekey.wxLogin) {
            items.add(new DDLoginPlatBean("3", "微信", PLATFORM_WECHAT));
        }

        coverlayer_layout.hideAll();
        adapter = new DataAdapter(items);
        list_view.setAdapter(adapter);
        // With no platforms available, the divider line is hidden and only the password form
        // remains.
        line.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);

    }

    public void register(View v) {
        // Opens registration with request code 1 and finishes this activity.
        startActivityForResult(new Intent(mContext, UserRegisterActivity.class), 1);
        finish();
    }

    public void login(View v) {
        final String username = et_username.getText().toString();
        final String password = et_password.getText().toString();
        // The username is checked before the password, so only the first empty field is reported.
        // TextUtils.isEmpty does not trim, so a single space passes.
        if (TextUtils.isEmpty(username)) {
            DDToast.showToast(mContext, "请输入用户名");
        } else if (TextUtils.isEmpty(password)) {
            DDToast.showToast(mContext, "请输入密码");
        } else {
            final DDAlert loading = new DDAlert(mContext);
            loading.setTitle("登录");
            loading.setMessage("正在登录..");
            loading.showProgressDialog(false, null);

            DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
            builder.add("member/login?");
            RequestParams params = new RequestParams();
            // "m2o" marks an account-password login to the same member/login endpoint that
            // third-party logins use. Those logins send the platform mark instead, together with
            // the same push token, device token and app identifier.
            params.put("platformType", "m2o");
            params.put("userName", username);
            params.put("password", password);
            params.put("pushToken", DDUIApplication.getApp().initPush());
            params.put("deviceToken", DDSystemUtils.getDeviceToken());
            params.put("identifier", DDConfig.appConfig.appInfo.id);
            DDHttp.POST(
                    builder.toString(),
                    params,
                    new ObjectRCB<DDUserBean>() {

                        @Override
                        protected void onSuccess(DDUserBean t) {
                            // Every response callback returns early when activityIsNULL() reports
                            // true, before touching the dialog or any toast.
                            if (activityIsNULL())
                                return;
                            if (loading != null)
                                loading.dismiss();
                            // The raw result from getResultData(), not the parameter t, is saved
                            // and then read back. The token is taken from that stored user, and a
                            // null user is reported as "登录失败".
                            DDUserSharePreference.getSp().save(getResultData());
                            final DDUserBean userInfo = DDUserSharePreference.getSp().getUser();
                            if (userInfo != null) {
                                DDUserSharePreference.getSp().saveToken(userInfo.accessToken);
                                DDUserSharePreference.getSp().saveLoginPlat(PLATFORM_PHONE);
                                // Only this password path broadcasts ACTION_USER_INFO; the
                                // third-party path finishes without a broadcast.
                                sendBroadcast(new Intent(DDConstants.ACTION_USER_INFO));
                                finish();
                            } else {
                                DDToast.showToast(mContext, "登录失败");
                            }
                        }

                        @Override
                        public void onError(NetCode netCode) {
                            if (activityIsNULL())
                                return;
                            // Network errors are passed to onFail with code 0 and the code string,
                            // so both cases dismiss the dialog and toast the same way.
                            onFail(0, netCode.codeStr);
                        }

                        @Override
                        protected void onFail(int errorCode, String error) {
                            if (activityIsNULL())
                                return;
                            if (loading != null)
                                loading.dismiss();
                            DDToast.showToast(mContext, error);
                        }
                    });
        }
    }

    /**
     * Row holder kept in the row view's tag, so the three child views are looked up once per
     * inflated row.
     */
    private class Item {
        public ImageView iv_icon;
        public TextView tv_name;
        public RelativeLayout rl_login_layout;
    }

    private class DataAdapter extends BaseAdapter {
        private ArrayList<DDLoginPlatBean> items;

        public DataAdapter(ArrayList<DDLoginPlatBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public DDLoginPlatBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works from the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Item item = null;
            // A row is inflated only when there is no recycled view; otherwise its holder is taken
            // back from the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(com.hoge.android.app949.R.layout.user_login_plats_item, null);
                item = new Item();
                item.iv_icon = convertView.findViewById(R.id.iv_icon);
                item.tv_name = convertView.findViewById(R.id.tv_name);
                item.rl_login_layout = convertView.findViewById(com.hoge.android.app949.R.id.rl_login_layout);
                convertView.setTag(item);
            } else {
                item = (Item) convertView.getTag();
            }
            final String mark = items.get(position).mark;
            // The icon comes from platIcons by mark, with the default logo for any mark not in the
            // map.
            if (platIcons.containsKey(mark)) {
                item.iv_icon.setImageResource(platIcons.get(mark).icon);
            } else {
                item.iv_icon.setImageResource(com.alsavo.base.R.drawable.default_logo_50);
            }
            // A background selector is set only for sina, qq and wechat; any other mark leaves the
            // row's background unchanged.
            if (TextUtils.equals(mark, PLATFORM_SINA)) {
                item.rl_login_layout.setBackgroundResource(com.hoge.android.app949.R.drawable.user_login_sina_selector);
            } else if (TextUtils.equals(mark, PLATFORM_QQ)) {
                item.rl_login_layout.setBackgroundResource(com.hoge.android.app949.R.drawable.user_login_qq_selector);
            } else if (TextUtils.equals(mark, PLATFORM_WECHAT)) {
                item.rl_login_layout.setBackgroundResource(com.hoge.android.app949.R.drawable.user_login_wx_selector);
            }
            item.tv_name.setText(items.get(position).name);
            return convertView;
        }
    }

    // 成功认证登录
    @Override
    public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
        // Posted to mHandler so the toast and progress dialog are created on the main thread.
        if (tempPlatInfoBean != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (activityIsNULL())
                        return;
                    DDToast.showToast(mContext, "认证成功");
                    final DDAlert loading = new DDAlert(mContext);
                    loading.setTitle("注册");
                    loading.setMessage("正在注册..");
                    loading.showProgressDialog(false, null);
                    // The listener is replaced before the second showUser call at the end of this
                    // block. That call reports to this inner listener instead of re-entering the
                    // outer onComplete, which would otherwise start the same flow again.
                    platform.setPlatformActionListener(new PlatformActionListener() {

                        @Override
                        public void onError(Platform errorPlat, int errorAction, final Throwable error) {
                            // The dialog is dismissed directly, and the toast is posted to the
                            // main thread. The stored authorization is then removed so the next
                            // tap authorizes from scratch.
                            if (loading != null)
                                loading.dismiss();
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    DDToast.showToast(mContext, "获取用户信息失败:" + error.getMessage());
                                }
                            });
                            try {
                                Platform p = ShareSDK.getPlatform(mContext, errorPlat.getName());
                                if (p != null) {
                                    p.removeAccount();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete(final Platform completePlat, int completeAction, HashMap<String, Object> userInfoMap) {
                            // The request takes the username, user id (sent as platformReturnId)
                            // and avatar from the platform's stored data. platformType is the
                            // tapped mark; for example, "wechat" for a WeChat login.
                            DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
                            builder.add("member/login");
                            RequestParams params = new RequestParams();

                            params.put("platformType", tempPlatInfoBean.mark);
                            params.put("userName", completePlat.getDb().getUserName());
                            params.put("platformReturnId", completePlat.getDb().getUserId());
                            params.put("avatarUrl", completePlat.getDb().getUserIcon());
                            params.put("pushToken", DDUIApplication.getApp().initPush());
                            params.put("deviceToken", DDSystemUtils.getDeviceToken());
                            params.put("identifier", DDConfig.appConfig.appInfo.id);
                            DDHttp.POST(
                                    builder.toString(),
                                    params,
                                    new ObjectRCB<DDUserBean>() {

                                        @Override
                                        protected void onSuccess(DDUserBean t) {
                                            if (activityIsNULL())
                                                return;
                                            if (loading != null)
                                                loading.dismiss();
                                            // Same storage steps as the password login, except
                                            // that the tapped mark is saved as the login platform.
                                            DDUserSharePreference.getSp().save(getResultData());
                                            final DDUserBean userInfo = DDUserSharePreference.getSp().getUser();
                                            if (userInfo != null) {
                                                DDUserSharePreference.getSp().saveToken(userInfo.accessToken);
                                                DDUserSharePreference.getSp().saveLoginPlat(tempPlatInfoBean.mark);
                                                finish();
                                            } else {
                                                DDToast.showToast(mContext, "登录失败");
                                            }
                                        }

                                        @Override
                                        public void onError(NetCode netCode) {
                                            if (activityIsNULL())
                                                return;
                                            // Forwards to onFail with code 0, which dismisses the
                                            // registration dialog and shows the code string.
                                            onFail(0, netCode.codeStr);
                                        }

                                        @Override
                                        protected void onFail(int errorCode, String error) {
                                            if (activityIsNULL())
                                                return;
                                            if (loading != null)
                                                loading.dismiss();
                                            DDToast.showToast(mContext, error);
                                        }
                                    });
                        }

                        @Override
                        public void onCancel(Platform cancelPlat, int cancelAction) {
                            // Cancelling at this stage only closes the registration dialog; the
                            // activity stays open.
                            if (loading != null)
                                loading.dismiss();
                        }
                    });
                    platform.showUser(null);
                }
            });
        }
    }

    @Override
    public void onError(final Platform platform, int action, final Throwable throwable) {
        // An authorization failure is shown on the main thread, and the platform's stored account
        // is removed so a retry starts fresh.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                DDToast.showToast(mContext, "认证失败:" + throwable.getMessage());
                try {
                    Platform p = ShareSDK.getPlatform(mContext, platform.getName());
                    if (p != null) {
                        p.removeAccount();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * A cancelled authorization leaves the screen unchanged, and no message is shown.
     */
    @Override
    public void onCancel(Platform platform, int action) {
    }
}
