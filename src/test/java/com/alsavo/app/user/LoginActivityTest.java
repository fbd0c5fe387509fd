/*
 * Robolectric tests for the login screen, talking over real HTTP to the member server that
 * startMemberServer launches once on a free port. Each test builds a fresh activity, drives it
 * with clicks and row taps, then checks toasts, dialogs, started activities, broadcasts and the
 * "user" preferences. Responses come back on a worker thread and are posted to the main looper,
 * which runs only when idled, so waitFor idles it in a loop. Accounts for the third-party rows are
 * placed with getDb().putAccount before a row is tapped.
 */
package com.alsavo.app.user;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.ui.R;
import com.alsavo.ui.context.DDUserSharePreference;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import memberapi.MemberServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static int port;

    @BeforeClass
    public static void startMemberServer() throws Exception {
        port = freePort();
        // main returns once the server has started; the server keeps serving on its own thread,
        // and alice/secret is its only password account.
        MemberServer.main(new String[]{String.valueOf(port), "alice:secret"});
    }

    @Before
    public void pointAtMemberServer() {
        // Reset before each test, because the field is static and noServerToastsNetworkFailure
        // points it at a closed port.
        DDConstants.API_HOST = "http://localhost:" + port + "/";
    }

    @Test
    public void screenListsPlatformsWithIconAndBackground() {
        LoginActivity activity = start();
        assertEquals("登录", activity.getActionBar().getTitle());
        ListView list = activity.findViewById(R.id.list_view);
        String[] names = {"新浪微博", "QQ", "微信"};
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            // Rows are inflated fresh with no convertView, so the adapter itself must set the icon
            // and the background.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable());
            assertNotNull(row.getBackground());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.line).getVisibility());
    }

    @Test
    public void wechatRowNeedsSecretAndSwitch() {
        // Either switch off, or on with an empty wxAppSecret, should drop the third row, leaving
        // two.
        DDConfig.appConfig.shareKey.wxLogin = false;
        assertEquals(2, ((ListView) start().findViewById(R.id.list_view)).getAdapter().getCount());
        DDConfig.appConfig.shareKey.wxLogin = true;
        DDConfig.appConfig.shareKey.wxAppSecret = "";
        assertEquals(2, ((ListView) start().findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void registerStartsRegistrationAndFinishes() {
        LoginActivity activity = start();
        activity.findViewById(R.id.btn_register).performClick();
        // getNextStartedActivity takes the recorded intent off the queue, so a later call sees the
        // next one or null.
        assertEquals(UserRegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resultOpensUserCenterOnlyWithToken() {
        LoginActivity activity = start();
        // Request code 1 with RESULT_OK starts nothing until a token is saved, then opens the user
        // center.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        DDUserSharePreference.getSp().saveToken("token");
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(UserCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void canAuthorizeAllButListedPlatforms() {
        // Names the screen must refuse; any other name, such as SinaWeibo, is accepted.
        for (String name : new String[]{"Wechat", "WechatMoments", "WechatFavorite", "ShortMessage", "Email",
                "GooglePlus", "Pinterest", "Yixin", "YixinMoments", "Line"}) {
            assertFalse(LoginActivity.canAuthorize(name));
        }
        assertTrue(LoginActivity.canAuthorize(SinaWeibo.NAME));
    }

    @Test
    public void loginNeedsUserNameThenPassword() {
        // The username is checked first: an empty name toasts its message even when a password is
        // given.
        login(start(), "", "secret");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        login(start(), "alice", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // No progress dialog may open for either rejected attempt.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginSavesTheServersUser() throws Exception {
        LoginActivity activity = login(start(), "alice", "secret");
        // The dialog is already showing right after the click, before any response arrives.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在登录..", shadowOf(loading).getMessage().toString());
        // Success shows as the activity finishing, and the dialog must be closed by then.
        waitFor(activity::isFinishing);
        assertFalse(loading.isShowing());
        DDUserSharePreference sp = DDUserSharePreference.getSp();
        assertNotNull(sp.getToken());
        // The separately saved token must equal accessToken in the saved user JSON; the server
        // makes a new one for each login.
        assertEquals(savedUser().get("accessToken").getAsString(), sp.getToken());
        // A password login is recorded as shouji, and the first broadcast carries
        // ACTION_USER_INFO.
        assertEquals("shouji", prefs().getString("loginPlat", null));
        assertEquals(DDConstants.ACTION_USER_INFO, shadowOf(activity).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void wrongPasswordToastsServerMessage() throws Exception {
        // The server answers 401 with this plain-text message, which the toast should show as is.
        login(start(), "alice", "wrong");
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(DDUserSharePreference.getSp().getToken());
    }

    @Test
    public void noServerToastsNetworkFailure() throws Exception {
        // A port freed a moment ago normally refuses the connection, so the toast comes from
        // DDHttp's onError path.
        DDConstants.API_HOST = "http://localhost:" + freePort() + "/";
        login(start(), "alice", "secret");
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络连接失败"));
    }

    @Test
    public void qqRowLogsInWithThePlatformAccount() throws Exception {
        LoginActivity activity = start();
        // Row 1, QQ, uses the QZone platform, so its account is set there before the tap.
        ShareSDK.getPlatform(activity, QZone.NAME).getDb().putAccount("qq-1", "小明", "http://localhost/qq-1.png");
        tapRow(activity, 1);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("正在注册..", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        waitFor(activity::isFinishing);
        JsonObject user = savedUser();
        // The platform nickname and icon, echoed by the server, return as userName and avatarUrl.
        assertEquals("小明", user.get("userName").getAsString());
        assertEquals("http://localhost/qq-1.png", user.get("avatarUrl").getAsString());
        assertEquals(user.get("accessToken").getAsString(), DDUserSharePreference.getSp().getToken());
        assertEquals("qq", prefs().getString("loginPlat", null));
    }

    @Test
    public void failedAuthorizationToastsAndRemovesThatPlatformsAccount() {
        LoginActivity activity = start();
        // Row 0 (SinaWeibo) has no account, so the profile request fails at once.
        tapRow(activity, 0);
        assertEquals("认证失败:没有已授权的账号", ShadowToast.getTextOfLatestToast());
        assertNull(DDUserSharePreference.getSp().getToken());

        Platform sina = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
        sina.getDb().putAccount("sina-1", "小红", null);
        // An error reported for action 8 should make the screen clear that platform's stored
        // account.
        activity.onError(sina, 8, new Throwable("授权已过期"));
        shadowOf(getMainLooper()).idle();
        assertNull(sina.getDb().getUserId());
    }

    @Test
    public void failedProfileFetchToastsAndClosesDialog() {
        LoginActivity activity = start();
        Platform qzone = ShareSDK.getPlatform(activity, QZone.NAME);
        qzone.getDb().putAccount("qq-2", "小红", null);
        ((ListView) activity.findViewById(R.id.list_view)).performItemClick(null, 1, 0);
        qzone.removeAccount();// 取用户资料前授权失效
        shadowOf(getMainLooper()).idle();
        assertEquals("获取用户信息失败:没有已授权的账号", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static LoginActivity start() {
        // setup runs create, start, postCreate, resume and visible, so the views and the action
        // bar exist.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static LoginActivity login(LoginActivity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    private static void tapRow(LoginActivity activity, int position) {
        ((ListView) activity.findViewById(R.id.list_view)).performItemClick(null, position, 0);
        // Idles the main looper so whatever the tap posted has run before the assertions.
        shadowOf(getMainLooper()).idle();
    }

    private static SharedPreferences prefs() {
        // The same file DDUserSharePreference uses, read directly for keys that have no getter,
        // such as loginPlat.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private static JsonObject savedUser() {
        return JsonParser.parseString(prefs().getString("user", null)).getAsJsonObject();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 s, idling the main looper each round; the final assert
        // fails the test on timeout.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static int freePort() throws Exception {
        // Port 0 makes the system choose a free port; the socket closes on return, so the port is
        // only likely to be still free.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
