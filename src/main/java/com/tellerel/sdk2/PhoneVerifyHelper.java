/*
 * Fetches the list of phone country codes and asks the server to send SMS verification codes,
 * reporting through the given listeners and through toasts. Unlike AccountLoginHelper, these calls
 * pass plain parameters to IAcService instead of an encrypted JSON string. The public int fields
 * hold values that callers can pass as codeType to sendSmsCode, where the value is both sent and
 * folded into the md5 sign.
 */
package com.tellerel.sdk2;

import android.app.Activity;
import android.text.TextUtils;

import com.tellerel.sdk2.beans.Code;
import com.tellerel.sdk2.beans.Codes;
import com.tellerel.sdk2.beans.PhoneCode;
import com.tellerel.sdk2.listener.CountryNumListener;
import com.tellerel.sdk2.listener.StringListener;
import com.tellerel.sdk2.utils.DialogUtils;
import com.tellerel.sdk2.utils.RequestUtils;
import com.tellerel.sdk2.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneVerifyHelper {
    public static int codeTypeOne = 1;
    public static int codeTypeTwo = 2;
    public static int codeTypeTwoAlt = 2;
    public static int codeTypeThree = 3;

    public static void fetchCountryCodes(Activity activity, CountryNumListener listener) {
        IAcService api = ApiClient.getService();
        // The current AccountState.token is the only value sent, so the request reflects whatever
        // login state has already been stored there.
        Call<Codes<PhoneCode>> call = api.postCountryCodes(ApiUrls.COUNTRY_CODES, AccountState.token);
        call.enqueue(new Callback<Codes<PhoneCode>>() {
            @Override
            public void onResponse(Call<Codes<PhoneCode>> call, Response<Codes<PhoneCode>> response) {
                DialogUtils.dismissLoadingDialog();
                // A null body gives the listener null, so getNumData must handle null. A code
                // other than 1 only shows a toast and never calls the listener.
                if (response.body() == null) {
                    listener.getNumData(null);
                } else {
                    Codes<PhoneCode> code = response.body();
                    if (response.body().code == 1) {
                        listener.getNumData(response.body().data);
                    } else {
                        ToastUtils.showL(activity, code.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<Codes<PhoneCode>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
            }
        });
    }

    public static void sendSmsCode(Activity activity, final String userName, String areaCode, int codeType, StringListener listener) {
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showL(activity, "请输入手机号");
        } else {
            DialogUtils.loadingStart(activity,"正在发送短信,请稍候......");
            String countryCode;
            // Normalises the area code to digits without a plus sign. For example, "+852" becomes
            // "852" and "44" stays "44", while a null or empty value falls back to "86". replace
            // removes every '+' in the string.
            if (!TextUtils.isEmpty(areaCode)) {
                if (areaCode.contains("+")) {
                    countryCode = areaCode.replace("+", "");
                } else {
                    countryCode = areaCode;
                }
            } else {
                countryCode = "86";
            }

            String time = RequestUtils.getTime();
            IAcService s = ApiClient.getService();
            Call<Code<String>> call = s.sendSms(ApiUrls.SEND_SMS,userName, countryCode, time,codeType,
                    RequestUtils.md5(userName + codeType + time + "YOUR_SMS_SIGN_KEY"));
            call.enqueue(new Callback<Code<String>>() {
                @Override
                public void onFailure(Call<Code<String>> call, Throwable t) {
                    DialogUtils.dismissLoadingDialog();
                    DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
                }

                @Override
                public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                    DialogUtils.dismissLoadingDialog();
                    if (response.body() == null) {
                        ToastUtils.showL(activity, "发送失败");
                    } else {
                        Code<String> code = response.body();
                        // On success the response's data string goes to listener.token. No
                        // listener call happens on failure, on a null body or on other codes.
                        if (response.body().code == 1) {
                            ToastUtils.showL(activity, "发送成功");
                            listener.token(response.body().data);
                        } else {
                            ToastUtils.showL(activity, code.message);
                        }
                    }
                }
            });
        }
    }
}
