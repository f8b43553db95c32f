/*
 * Sends the SDK's account requests (guest, uid, register, password and phone-code login) and
 * handles each reply on Retrofit's asynchronous callbacks. Every method builds a map of fields
 * with a time, the app id and a sign from RequestUtils.getHttpSing. It turns the map into one JSON
 * string with fastjson, encrypts it with RequestUtils.aesEcb, and posts it through ApiClient's
 * IAcService to a path from ApiUrls. On a success code of 1, the uid, password, register and phone
 * flows write the shared static AccountState fields and store preToken and loginUid through
 * SPUtils before reporting. Guest, uid, register and phone requests read AccountState.memberId
 * when they are built, so it has to be set before those calls.
 */
package com.tellerel.sdk2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tellerel.sdk2.beans.AccountLogin;
import com.tellerel.sdk2.beans.Code;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.LoginListener;
import com.tellerel.sdk2.utils.DialogUtils;
import com.tellerel.sdk2.utils.RequestUtils;
import com.tellerel.sdk2.utils.SPUtils;
import com.tellerel.sdk2.utils.ToastUtils;
import com.tellerel.sdk2.utils.ValueUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountLoginHelper {

    /**
     * 游客登录
     */
    public static void guestLogin(Activity activity, GuestLoginListener guestLoginListener){
        // The loading dialog opened here is closed first in both callbacks. enqueue returns at
        // once, so this method ends before any result arrives.
        DialogUtils.loadingStart(activity,"正在登录,请稍候......");
        Map<String, Object> maps = new HashMap<>();
        maps.put("member_id", AccountState.memberId);
        maps.put("time", RequestUtils.getTime());
        maps.put("appid", ValueUtils.getAppid(activity));
        // The sign covers only the member id and the app id. The time field is sent in the map but
        // is not passed to getHttpSing.
        maps.put("sign", RequestUtils.getHttpSing(AccountState.memberId, ValueUtils.getAppid(activity)));
        // The whole map becomes a single encrypted string, so postAccount receives one opaque
        // value rather than separate parameters.
        String keys = RequestUtils.aesEcb(JSONObject.toJSONString(maps));

        IAcService s = ApiClient.getService();
        Call<Code<AccountLogin>> call = s.postAccount(ApiUrls.GUEST_LOGIN, keys);
        call.enqueue(new Callback<Code<AccountLogin>>() {
            @Override
            public void onFailure(Call<Code<AccountLogin>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                ToastUtils.showL(activity, t.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call<Code<AccountLogin>> call, Response<Code<AccountLogin>> response) {
                DialogUtils.dismissLoadingDialog();
                // Retrofit leaves body() null for non-2xx replies, so HTTP errors land here as
                // well as empty bodies.
                if (response.body() == null) {
                    ToastUtils.showL(activity, "登录失败");
                } else {
                    Code<AccountLogin> code = response.body();
                    // A code of 1 means success in every handler in this class. Any other code
                    // shows the server's message text.
                    if (response.body().code == 1) {
                        // Guest login leaves AccountState untouched here. The returned data and
                        // the listener are passed on to the guest login dialog.
                        DialogUtils.showGuestLoginView(activity,response.body().data,guestLoginListener);
                    }else {
                        ToastUtils.showL(activity, code.message);
                    }
                }
            }
        });
    }

    /**
     * uid登录
     */
    public static void loginByUid(Activity activity, String uid, LoginListener listener){
        DialogUtils.loadingStart(activity,"正在登录,请稍候......");
        Map<String, Object> maps = new HashMap<>();
        maps.put("uid", uid);
        maps.put("time", RequestUtils.getTime());
        maps.put("appid", ValueUtils.getAppid(activity));
        maps.put("member_id", AccountState.memberId);
        // For uid login the sign is computed from the uid and the app id, not from memberId.
        maps.put("sign", RequestUtils.getHttpSing(uid, ValueUtils.getAppid(activity)));
        String keys = RequestUtils.aesEcb(JSONObject.toJSONString(maps));

        IAcService s = ApiClient.getService();
        Call<Code<AccountLogin>> call = s.postAccount(ApiUrls.UID_LOGIN, keys);
        call.enqueue(new Callback<Code<AccountLogin>>() {
            @Override
            public void onFailure(Call<Code<AccountLogin>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                // Each path in this callback and in onResponse calls listener.login exactly once.
                // The caller can therefore rely on one result per request.
                DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
                listener.login(false);
            }

            @Override
            public void onResponse(Call<Code<AccountLogin>> call, Response<Code<AccountLogin>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(activity, "登录失败");
                    listener.login(false);
                } else {
                    Code<AccountLogin> code = response.body();
                    if (response.body().code == 1) {
                        // token and preToken receive the same value. A single idcard_verify value
                        // sets both verification flags, so idcard_verify 0 leaves both false and 1
                        // sets both true.
                        AccountState.token = response.body().data.token;
                        AccountState.preToken = response.body().data.token;
                        AccountState.realNameVerified = response.body().data.idcard_verify == 1;
                        AccountState.idcardVerified = response.body().data.idcard_verify == 1;
                        AccountState.loginUid = response.body().data.login_uid;
                        // preToken and loginUid are stored under the KYZH_PRE_TOKEN and KYZH_UID
                        // keys. They are the only AccountState values persisted.
                        SPUtils spUtils = new SPUtils(activity);
                        spUtils.putString(SPUtils.KYZH_PRE_TOKEN, AccountState.preToken);
                        spUtils.putString(SPUtils.KYZH_UID, AccountState.loginUid);
                        // The listener runs only after AccountState and storage are updated, so it
                        // can read the new token and uid.
                        listener.login(true);
                    } else {
                        ToastUtils.showL(activity, code.message);
                        listener.login(false);
                    }
                }
            }
        });
    }

    /**
     * 注册
     */
    public static void register(Activity activity, String username, String psw, String rpsw){
        // Any empty field or mismatched passwords are rejected with a toast before a request is
        // built, so nothing is sent in those cases.
        if (!username.isEmpty() && !psw.isEmpty() && !rpsw.isEmpty()) {
            if (TextUtils.equals(psw, rpsw)) {
                DialogUtils.loadingStart(activity,"正在登录,请稍候......");
                Map<String, Object> maps = new HashMap<>();
                maps.put("user_name", username);
                maps.put("passwd", psw);
                maps.put("repasswd", rpsw);
                maps.put("member_id", AccountState.memberId);
                maps.put("time", RequestUtils.getTime());
                maps.put("appid", ValueUtils.getAppid(activity));
                // The sign takes username, password, repeated password, app id and memberId, in
                // that argument order.
                maps.put("sign", RequestUtils.getHttpSing(username, psw, rpsw, ValueUtils.getAppid(activity), AccountState.memberId));
                String keys = RequestUtils.aesEcb(JSONObject.toJSONString(maps));

                IAcService s = ApiClient.getService();
                Call<Code<AccountLogin>> call = s.postAccount(ApiUrls.REGISTER, keys);
                call.enqueue(new Callback<Code<AccountLogin>>() {
                    @Override
                    public void onFailure(Call<Code<AccountLogin>> call, Throwable t) {
                        // register takes no listener, so a failure is visible only through the
                        // exception dialog.
                        DialogUtils.dismissLoadingDialog();
                        DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
                    }

                    @Override
                    public void onResponse(Call<Code<AccountLogin>> call, Response<Code<AccountLogin>> response) {
                        DialogUtils.dismissLoadingDialog();
                        if (response.body() == null) {
                            ToastUtils.showL(activity, "登录失败");
                        } else {
                            Code<AccountLogin> code = response.body();
                            if (response.body().code == 1) {
                                AccountState.token = response.body().data.token;
                                AccountState.preToken = response.body().data.token;
                                AccountState.realNameVerified = response.body().data.idcard_verify == 1;
                                AccountState.idcardVerified = response.body().data.idcard_verify == 1;
                                AccountState.loginUid = response.body().data.login_uid;
                                SPUtils spUtils = new SPUtils(activity);
                                // A successful register is treated as a login. It makes the same
                                // AccountState and SPUtils updates as the uid flow, then reports
                                // to KyzhLib.accountListener.
                                ToastUtils.showL(activity, "登录成功");
                                spUtils.putString(SPUtils.KYZH_PRE_TOKEN, AccountState.preToken);
                                spUtils.putString(SPUtils.KYZH_UID, AccountState.loginUid);
                                // With a non-empty token and realNameVerified false, the verify
                                // dialog is shown and the method returns without reporting. With a
                                // non-empty verified token, the inner check always reaches
                                // success. With an empty token, the else branch always reaches
                                // error("登录失败").
                                if (!TextUtils.isEmpty(AccountState.token)) {
                                    if(!AccountState.realNameVerified){
                                        // unverified accounts stay on screen for real-name verification
                                        DialogUtils.showVerify(activity);
                                        return;
                                    }else{
                                        if (TextUtils.isEmpty(AccountState.token)) {
                                            KyzhLib.accountListener.error("登录失败");
                                        } else {
                                            KyzhLib.accountListener.success(AccountState.token, AccountState.loginUid);
                                        }
                                    }
                                } else {
                                    if (TextUtils.isEmpty(AccountState.token)) {
                                        KyzhLib.accountListener.error("登录失败");
                                    } else {
                                        KyzhLib.accountListener.success(AccountState.token, AccountState.loginUid);
                                    }
                                }
                                // finish runs only after accountListener has been told the
                                // outcome. The unverified path returned earlier, which leaves this
                                // activity open.
                                activity.finish();
                            } else {
                                ToastUtils.showL(activity, code.message);
                            }
                        }
                    }
                });
            } else {
                ToastUtils.showL(activity, "两次输入密码不一致");
            }
        } else {
            ToastUtils.showL(activity, "请检查是否有未填写的项");
        }
    }

    /**
     * Logs in with a user name and password and reports through listener.login, taking a Context
     * instead of an Activity. Unlike the other requests, it sends no member_id; the sign covers
     * loginname, psw and the app id. A network failure or a null body reports false with no
     * message shown. A code other than 1 shows the server message and reports false. On success it
     * fills AccountState and SPUtils like the uid flow, then reports true.
     */
    public static void loginByPassword(Context context, String loginname, String psw, LoginListener listener){
        DialogUtils.loadingStart(context,"正在登录,请稍候......");
        Map<String, Object> maps = new HashMap<>();
        maps.put("user_name", loginname);
        maps.put("passwd", psw);
        maps.put("time", RequestUtils.getTime());
        maps.put("appid", ValueUtils.getAppid(context));
        maps.put("sign", RequestUtils.getHttpSing(loginname, psw, ValueUtils.getAppid(context)));
        String keys = RequestUtils.aesEcb(JSONObject.toJSONString(maps));

        IAcService s = ApiClient.getService();
        Call<Code<AccountLogin>> call = s.postAccount(ApiUrls.PASSWORD_LOGIN, keys);
        call.enqueue(new Callback<Code<AccountLogin>>() {
            @Override
            public void onFailure(Call<Code<AccountLogin>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                listener.login(false);
            }

            @Override
            public void onResponse(Call<Code<AccountLogin>> call, Response<Code<AccountLogin>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    listener.login(false);
                } else {
                    Code<AccountLogin> code = response.body();
                    if (code.code == 1) {
                        AccountState.token = code.data.token;
                        AccountState.preToken = code.data.token;
                        SPUtils spUtils = new SPUtils(context);
                        AccountState.loginUid = code.data.login_uid;
                        AccountState.realNameVerified = code.data.idcard_verify == 1;
                        AccountState.idcardVerified = code.data.idcard_verify == 1;
                        spUtils.putString(SPUtils.KYZH_PRE_TOKEN, AccountState.preToken);
                        spUtils.putString(SPUtils.KYZH_UID, AccountState.loginUid);
                        listener.login(true);
                    } else {
                        ToastUtils.showL(context, code.message);
                        listener.login(false);
                    }
                }
            }
        });
    }

    /**
     * 手机号快捷登录
     */
    public static void loginByPhone(Activity activity, String userName, String smsCode, String sessionId){
        // The checks run in order (phone, then SMS code, then session id), and only the first
        // empty one produces a toast. The toast for an empty session id asks the user to request a
        // code first.
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showL(activity, "手机号不能为空");
        } else if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showL(activity, "验证码不能为空");
        } else if (TextUtils.isEmpty(sessionId)) {
            ToastUtils.showL(activity, "请获取验证码");
        } else {
            DialogUtils.loadingStart(activity,"正在登录,请稍候......");
            Map<String, Object> maps = new HashMap<>();
            maps.put("phone", userName);
            maps.put("code", smsCode);
            maps.put("sessionid", sessionId);
            maps.put("member_id", AccountState.memberId);
            maps.put("time", RequestUtils.getTime());
            maps.put("appid", ValueUtils.getAppid(activity));
            // The sign arguments run phone, sessionId, smsCode, app id, memberId. This order
            // differs from the order of the map fields, and it is the argument order that feeds
            // the sign.
            maps.put("sign", RequestUtils.getHttpSing(userName, sessionId, smsCode, ValueUtils.getAppid(activity), AccountState.memberId));
            String keys = RequestUtils.aesEcb(JSONObject.toJSONString(maps));
            IAcService s = ApiClient.getService();
            Call<Code<AccountLogin>> call = s.postAccount(ApiUrls.PHONE_LOGIN, keys);
            call.enqueue(new Callback<Code<AccountLogin>>() {
                @Override
                public void onFailure(Call<Code<AccountLogin>> call, Throwable t) {
                    DialogUtils.dismissLoadingDialog();
                    // Phone login takes no listener, so a network failure is reported only through
                    // the exception dialog.
                    DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
                }

                @Override
                public void onResponse(Call<Code<AccountLogin>> call, Response<Code<AccountLogin>> response) {
                    DialogUtils.dismissLoadingDialog();
                    if (response.body() == null) {
                        ToastUtils.showL(activity, "登录失败");
                    } else {
                        Code<AccountLogin> code = response.body();
                        // On success this follows the same path as register. It updates state and
                        // storage, shows the verify dialog for unverified accounts, or reports to
                        // KyzhLib.accountListener and finishes the activity.
                        if (response.body().code == 1) {
                            AccountState.token = code.data.token;
                            AccountState.preToken = code.data.token;
                            AccountState.realNameVerified = code.data.idcard_verify == 1;
                            AccountState.idcardVerified = code.data.idcard_verify == 1;
                            SPUtils spUtils = new SPUtils(activity);
                            AccountState.loginUid = code.data.login_uid;
                            ToastUtils.showL(activity, "登录成功");
                            spUtils.putString(SPUtils.KYZH_PRE_TOKEN, AccountState.preToken);
                            spUtils.putString(SPUtils.KYZH_UID, AccountState.loginUid);
                            if (!TextUtils.isEmpty(AccountState.token)) {
                                if(!AccountState.realNameVerified){
                                    // unverified accounts stay on screen for real-name verification
                                    DialogUtils.showVerify(activity);
                                    return;
                                }else{
                                    if (TextUtils.isEmpty(AccountState.token)) {
                                        KyzhLib.accountListener.error("登录失败");
                                    } else {
                                        KyzhLib.accountListener.success(AccountState.token, AccountState.loginUid);
                                    }
                                }
                            } else {
                                if (TextUtils.isEmpty(AccountState.token)) {
                                    KyzhLib.accountListener.error("登录失败");
                                } else {
                                    KyzhLib.accountListener.success(AccountState.token, AccountState.loginUid);
                                }
                            }
                            activity.finish();
                        } else {
                            ToastUtils.showL(activity, code.message);
                        }
                    }
                }
            });
        }

    }
}
