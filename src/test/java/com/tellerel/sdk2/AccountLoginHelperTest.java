/*
 * End-to-end tests of AccountLoginHelper and PhoneVerifyHelper against an in-process AccountServer
 * on BASE_URL's port. Retrofit posts replies to the main looper, which Robolectric runs only when
 * idled, so await idles and polls until the expected effect appears. AccountState and
 * KyzhLib.accountListener are static, so setUp resets them and records every listener call in
 * results.
 */
package com.tellerel.sdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tellerel.sdk2.beans.AccountLogin;
import com.tellerel.sdk2.beans.PhoneCode;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.server.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginHelperTest {

    private AccountServer server;
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Takes its port from BASE_URL so that the SDK's requests reach this server; each test
        // gets a fresh server, so the first account it creates is always uid 10000.
        server = new AccountServer(URI.create(ApiClient.BASE_URL).getPort(), "alice", "13900000001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AccountState expects the caller to set memberId. token is cleared so each test starts
        // logged out.
        AccountState.memberId = "m1";
        AccountState.token = null;
        KyzhLib.accountListener = new AccountListener() {
            public void success(String token, String uid) {
                results.add("success " + uid);
            }

            public void error(String message) {
                results.add("error " + message);
            }
        };
    }

    @After
    public void tearDown() {
        // Frees the port for the next test's server.
        server.stop();
    }

    /** Lets the main looper run until the server's answer has been handled. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is ten seconds. Each poll sleeps 10 ms and then drains the main looper,
        // where replies are delivered.
        long end = System.currentTimeMillis() + 10000;
        // Idles once before the first check so that an answer already posted is handled without
        // sleeping.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("kyzh_sdk", Context.MODE_PRIVATE);
    }

    private String sendSms(String phone, String area) throws InterruptedException {
        String[] session = {null};
        PhoneVerifyHelper.sendSmsCode(activity, phone, area, PhoneVerifyHelper.codeTypeOne, token -> session[0] = token);
        // Stops on a session token or on any toast, so a refused send returns null instead of
        // timing out.
        await(() -> session[0] != null || ShadowToast.getTextOfLatestToast() != null);
        return session[0];
    }

    @Test
    public void guestLoginShowsTheGuestAccount() throws Exception {
        AccountLogin[] account = {null};
        AccountLoginHelper.guestLogin(activity, guest -> account[0] = guest);
        await(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The server's first account is uid 10000, and the dialog text includes it.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("10000"));
        // The account reaches the listener only after the button is clicked and the looper is
        // drained.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10000", account[0].login_uid);
        assertNotNull(account[0].token);
    }

    @Test
    public void loginByUidFillsTheStateOrFails() throws Exception {
        List<Boolean> logins = new ArrayList<>();
        // Registering carol creates uid 10000, and the toast 登录成功 marks the step as done. The
        // token is then cleared, so the assertions below prove that loginByUid set it again.
        AccountLoginHelper.register(activity, "carol", "pw", "pw");
        awaitToast("登录成功");
        AccountState.token = null;
        AccountLoginHelper.loginByUid(activity, "10000", logins::add);
        await(() -> logins.size() == 1);
        assertTrue(logins.get(0));
        assertNotNull(AccountState.token);
        assertEquals("10000", AccountState.loginUid);
        // A successful login also saves the token and uid under SPUtils' keys in kyzh_sdk.
        assertEquals(AccountState.token, prefs().getString("kyzh_pre_token", null));
        assertEquals("10000", prefs().getString("kyzh_uid", null));

        // An unknown uid gives false and toasts the server's message 账号不存在.
        AccountLoginHelper.loginByUid(activity, "99999", logins::add);
        await(() -> logins.size() == 2);
        assertFalse(logins.get(1));
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());

        // With no server listening, the call fails in transport: the listener gets false and a
        // dialog titled UnKnown appears.
        server.stop();
        AccountLoginHelper.loginByUid(activity, "10000", logins::add);
        await(() -> logins.size() == 3);
        assertFalse(logins.get(2));
        assertEquals("UnKnown", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // This server answers 200 with an empty body, so there is no parsed reply; the login must
        // still report false. finally frees the port even if await times out.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(ApiClient.BASE_URL).getPort()), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        AccountLoginHelper.loginByUid(activity, "10000", logins::add);
        try {
            await(() -> logins.size() == 4);
        } finally {
            empty.stop(0);
        }
        assertFalse(logins.get(3));
    }

    @Test
    public void registerEndsInSuccessOrVerification() throws Exception {
        // alice registers straight to success: the listener gets uid 10000, the activity finishes
        // and the uid is saved.
        AccountLoginHelper.register(activity, "alice", "pw", "pw");
        await(() -> !results.isEmpty());
        assertEquals("success 10000", results.get(0));
        assertTrue(activity.isFinishing());
        assertEquals("10000", prefs().getString("kyzh_uid", null));

        // A fresh activity is needed because the first one is already finishing.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // bob's registration needs real-name verification: the 实名认证 dialog shows and the activity
        // stays open.
        AccountLoginHelper.register(second, "bob", "pw", "pw");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("实名认证", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(second.isFinishing());

        // Registering bob a second time is refused with 用户名已存在, and the listener is not called
        // again.
        AccountLoginHelper.register(second, "bob", "pw", "pw");
        awaitToast("用户名已存在");
        assertEquals(1, results.size());
    }

    @Test
    public void emptyFieldsAndMismatchedPasswordsAreRefused() {
        // Each row holds the expected toast, the action, then three arguments. These checks fail
        // before any request is sent, so the toast is already set when the call returns and no
        // await is needed; no dialog may appear.
        String[][] cases = {
                {"请检查是否有未填写的项", "register", "", "pw", "pw"},
                {"两次输入密码不一致", "register", "dave", "pw", "other"},
                {"手机号不能为空", "phone", "", "123456", "s"},
                {"验证码不能为空", "phone", "13900000002", "", "s"},
                {"请获取验证码", "phone", "13900000002", "123456", ""},
                {"请输入手机号", "sms", "", "", ""},
        };
        for (String[] c : cases) {
            if (c[1].equals("register")) {
                AccountLoginHelper.register(activity, c[2], c[3], c[4]);
            } else if (c[1].equals("phone")) {
                AccountLoginHelper.loginByPhone(activity, c[2], c[3], c[4]);
            } else {
                // The callback is fail(), so these rows must never deliver a token.
                PhoneVerifyHelper.sendSmsCode(activity, c[2], c[3], PhoneVerifyHelper.codeTypeOne, token -> fail());
            }
            assertEquals(c[0], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, ShadowAlertDialog.getShownDialogs().size());
    }

    @Test
    public void loginByPasswordChecksThePassword() throws Exception {
        List<Boolean> logins = new ArrayList<>();
        // erin becomes uid 10000 with the password secret. The token is cleared so that the login
        // below must set it.
        AccountLoginHelper.register(activity, "erin", "secret", "secret");
        awaitToast("登录成功");
        AccountState.token = null;
        AccountLoginHelper.loginByPassword(activity, "erin", "secret", logins::add);
        await(() -> logins.size() == 1);
        assertTrue(logins.get(0));
        assertEquals("10000", AccountState.loginUid);
        assertEquals(AccountState.token, prefs().getString("kyzh_pre_token", null));

        // A wrong password gives false and the toast 用户名或密码错误.
        AccountLoginHelper.loginByPassword(activity, "erin", "wrong", logins::add);
        await(() -> logins.size() == 2);
        assertFalse(logins.get(1));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginByPhoneNeedsTheSentCode() throws Exception {
        // sendSms returns the session that loginByPhone needs together with the code.
        String session = sendSms("13900000001", "+86");
        AccountLoginHelper.loginByPhone(activity, "13900000001", "wrong", session);
        awaitToast("验证码错误");

        // server.smsCode supplies the code the server holds for this phone, so a correct login can
        // be made.
        AccountLoginHelper.loginByPhone(activity, "13900000001", server.smsCode("13900000001"), session);
        await(() -> !results.isEmpty());
        assertEquals("success 10000", results.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fetchCountryCodesHandsOnTheList() throws Exception {
        List<List<PhoneCode>> lists = new ArrayList<>();
        PhoneVerifyHelper.fetchCountryCodes(activity, lists::add);
        await(() -> !lists.isEmpty());
        // The list's first entry is code 86, named 中国.
        assertEquals("86", lists.get(0).get(0).code);
        assertEquals("中国", lists.get(0).get(0).name);
    }

    @Test
    public void sendSmsCodeStripsThePlusAndDefaultsTo86() throws Exception {
        // A +852 area and a null area must each yield a session, and the last toast is 发送成功.
        assertNotNull(sendSms("13900000003", "+852"));
        assertNotNull(sendSms("13900000004", null));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }
}
