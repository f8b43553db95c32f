/*
 * Runs the SDK's account flow under Robolectric against a loopback AccountServer that listens on
 * the port of ApiClient.BASE_URL: register, password login, SMS code request and phone login,
 * printing what each step shows. Every SDK call answers asynchronously, so each step waits through
 * AccountLoginHelperTest.await until its callback or toast has produced a value before the next
 * step starts. The static AccountState fields and KyzhLib.accountListener are shared with the SDK
 * and are read or set here between steps.
 */
package com.tellerel.sdk2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

/**
 * The SDK as a game uses it, from a plain Activity, against the account server stand-in:
 * register, log in by password, ask for an SMS code and log in by phone.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    private static void show(String step) {
        // Prints the latest toast, and adds the latest dialog's title and message only while that
        // dialog is still showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println(step + " -> toast: " + ShadowToast.getTextOfLatestToast()
                + (dialog == null || !dialog.isShowing() ? "" : ", dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()));
    }

    @Test
    public void example() throws Exception {
        // The same number is passed to AccountServer as verified, so the account the phone login
        // creates under this name comes back with idcard_verify 1.
        String phone = "13800000000";
        AccountServer server = new AccountServer(URI.create(ApiClient.BASE_URL).getPort(), phone);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountState.memberId = "example";
        // Single-element arrays let the listener and lambdas store results, since captured locals
        // must be effectively final.
        String[] outcome = {null};
        KyzhLib.accountListener = new AccountListener() {
            public void success(String token, String uid) {
                outcome[0] = "success token=" + token + " uid=" + uid;
            }

            public void error(String message) {
                outcome[0] = "error " + message;
            }
        };

        AccountLoginHelper.register(activity, "player1", "pw123", "pw123");
        AccountLoginHelperTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        show("register player1");

        Boolean[] login = {null};
        AccountLoginHelper.loginByPassword(activity, "player1", "pw123", success -> login[0] = success);
        AccountLoginHelperTest.await(() -> login[0] != null);
        System.out.println("loginByPassword -> login(" + login[0] + "), uid=" + AccountState.loginUid + " token=" + AccountState.token);

        String[] session = {null};
        // The session id from this callback is needed by loginByPhone, because the server matches
        // phone and code against that session.
        PhoneVerifyHelper.sendSmsCode(activity, phone, "+86", PhoneVerifyHelper.codeTypeOne, token -> session[0] = token);
        AccountLoginHelperTest.await(() -> session[0] != null);
        show("sendSmsCode -> session " + session[0]);

        // smsCode returns the code the server generated for this phone, the one a player would
        // type in.
        AccountLoginHelper.loginByPhone(activity, phone, server.smsCode(phone), session[0]);
        AccountLoginHelperTest.await(() -> outcome[0] != null);
        show("loginByPhone -> accountListener." + outcome[0] + ", activity finishing=" + activity.isFinishing());
        // Stopping releases the port so another test can bind the server again.
        server.stop();
    }
}
