package com.tellerel.sdk2.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ValueUtils {
    /** The app id from the manifest's KYZH_APPID meta-data, or null when there is none. */
    public static String getAppid(Context context) {
        // Any failure, including a missing meta-data bundle, returns null.
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("KYZH_APPID");
        } catch (Exception e) {
            return null;
        }
    }
}
