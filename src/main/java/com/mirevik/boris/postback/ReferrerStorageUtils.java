package com.mirevik.boris.postback;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The private preferences file for the install referrer ("referrer", the click id the postbacks
 * send) and the time of the last daily charge report ("responseChargeDate").
 */
public class ReferrerStorageUtils {

    private static final String PREFERENCES_NAME = "referrer_storage";

    private ReferrerStorageUtils() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
