/*
 * Builds the Retrofit proxy for IAcService once, on first use, and hands the same instance to
 * every later caller. Replies are parsed by fastjson's converter, and their callbacks are posted
 * to the main thread.
 */
package com.tellerel.sdk2;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import retrofit2.Retrofit;

public class ApiClient {

    /** The account server's address: the system property kyzh.server, else this machine. */
    public static final String BASE_URL = System.getProperty("kyzh.server", "http://localhost:8620/");

    private static IAcService service;

    /**
     * Synchronized so that two first callers cannot each build a proxy.
     */
    public static synchronized IAcService getService() {
        if (service == null) {
            // Callbacks run on the main looper, so listeners may touch views, dialogs and toasts
            // directly.
            Handler main = new Handler(Looper.getMainLooper());
            service = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .callbackExecutor(main::post)
                    .build()
                    .create(IAcService.class);
        }
        return service;
    }
}
