/*
 * Shows the SDK's modal UI: a single shared loading spinner kept in a static field, plus alert
 * dialogs for errors, a new guest account and the real-name notice. Nothing clears the spinner's
 * static reference except dismissLoadingDialog, so every loadingStart needs a matching dismiss.
 */
package com.tellerel.sdk2.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tellerel.sdk2.beans.AccountLogin;
import com.tellerel.sdk2.listener.GuestLoginListener;

public class DialogUtils {

    /**
     * Holds at most one spinner across all activities, and it keeps the Context it was shown in
     * until it is dismissed.
     */
    private static ProgressDialog loadingDialog;

    /** Shows the one loading dialog, replacing any that is showing. */
    public static void loadingStart(Context context, String message) {
        dismissLoadingDialog();
        // Indeterminate and not cancelable, so the back button cannot close it; only
        // dismissLoadingDialog can.
        loadingDialog = ProgressDialog.show(context, null, message, true, false);
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public static void showExceptionDialog(Activity activity, String title, String message,
                                           DialogInterface.OnClickListener listener) {
        // The positive button reads 确定. A null listener just closes the dialog.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("确定", listener)
                .show();
    }

    /** Shows the guest account that the server made; going on hands it to the listener. */
    public static void showGuestLoginView(Activity activity, final AccountLogin account,
                                          final GuestLoginListener listener) {
        // Not cancelable, so the button is the only way out, and the listener is always handed the
        // account.
        new AlertDialog.Builder(activity).setTitle("游客账号")
                .setMessage("您的游客账号: " + account.login_uid)
                .setCancelable(false)
                .setPositiveButton("进入游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.login(account);
                    }
                })
                .show();
    }

    public static void showVerify(Activity activity) {
        // Tapping 确定 only closes the dialog; nothing is reported back to the caller.
        new AlertDialog.Builder(activity).setTitle("实名认证")
                .setMessage("该账号需要通过实名认证")
                .setPositiveButton("确定", null)
                .show();
    }
}
