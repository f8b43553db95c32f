/*
 * Declares the account server's three request shapes as form-encoded Retrofit POSTs whose path is
 * supplied per call. Each reply is wrapped in Code or Codes, which hold a status, a message and
 * the data.
 */
package com.tellerel.sdk2;

import com.tellerel.sdk2.beans.AccountLogin;
import com.tellerel.sdk2.beans.Code;
import com.tellerel.sdk2.beans.Codes;
import com.tellerel.sdk2.beans.PhoneCode;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface IAcService {

    /**
     * One method serves any path whose reply carries AccountLogin data; the whole request travels
     * in the single form field keys.
     */
    @FormUrlEncoded
    @POST
    Call<Code<AccountLogin>> postAccount(@Url String url, @Field("keys") String keys);

    @FormUrlEncoded
    @POST
    Call<Codes<PhoneCode>> postCountryCodes(@Url String url, @Field("token") String token);

    @FormUrlEncoded
    @POST
    Call<Code<String>> sendSms(@Url String url, @Field("phone") String phone, @Field("area_code") String areaCode,
                               @Field("time") String time, @Field("code_type") int codeType, @Field("sign") String sign);
}
