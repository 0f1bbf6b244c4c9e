/*
 * Sends one HTTP GET postback to an offer-tracking endpoint, putting the referrer id saved in
 * preferences into a URL template picked by event name. It runs on an AsyncTask worker thread. The
 * caller builds it with a Context and executes it with one event-name parameter. doInBackground
 * reads the referrer, builds the request, then loops until it gets a successful response, reaches
 * the non-success limit or is interrupted, waiting fifteen minutes between attempts.
 */
package com.mirevik.boris.postback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GrabMobPostBacks extends AsyncTask<String, Void, Boolean> {


    public static final String CHARGE_DEVICE = "charge_device";
    public static final String INSTALL_APP = "install_app";
    private static final String POSTBACK_USER_KEY = "${referrer_id}";
    private static final String POSTBACK_URL_CHARGE_DEVICE_TEMPLATE =
            "http://offers.grabmob.com/api/v1/offer/handle?click_hash=${referrer_id}&custom_event=charge_device";
    private static final String POSTBACK_URL_INSTALL_TEMPLATE =
            "http://offers.grabmob.com/api/v1/offer/handle?click_hash=${referrer_id}&custom_event=install_app";
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Counts only non-successful HTTP responses: with five straight 500 replies the task sleeps
     * after attempts one to four and returns false right after the fifth, about an hour in all.
     */
    private final int internalErrorRetries = 5;
    /**
     * 15 × 60 000 = 900 000 ms of blocking sleep between attempts.
     */
    private final long intervalTimeout = DateUtils.MINUTE_IN_MILLIS*15;
    private String source;
    private Context context;

    public GrabMobPostBacks(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... params) {
           int tries = 0;
           // Must be set before buildPostback reads it; executing with no parameters throws
           // ArrayIndexOutOfBoundsException here.
           source = params[0];
           SharedPreferences prefs = ReferrerStorageUtils.getPreferences(context);
           // The empty default means no referrer was stored, so no request is sent and the result
           // is false.
           String referrerId = prefs.getString("referrer",  "");

            if (!TextUtils.isEmpty(referrerId)) {
                Request request = buildPostback(referrerId);

                // unsuccessful responses count towards the retry limit, network errors do not
                do {
                    try (Response response = client.newCall(request).execute()) {
                        if (response.isSuccessful()) {
                            return true;
                        }
                        tries++;
                        if (tries == internalErrorRetries) {
                            return false;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        // Runs after both a non-success response and an IOException, holding the
                        // worker thread for the whole wait.
                        Thread.sleep(intervalTimeout);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return false;
                    }
                } while (true);
            }
        return false;
    }

    private Request buildPostback(String referrerId) {
        Request request;

        // Any source other than CHARGE_DEVICE, including unknown strings, gets the install URL;
        // replace substitutes every occurrence of the placeholder.
        if (source.equals(CHARGE_DEVICE)) {
            request = new Request.Builder().url(POSTBACK_URL_CHARGE_DEVICE_TEMPLATE.replace(POSTBACK_USER_KEY, referrerId)).build();
        } else {
            request = new Request.Builder().url(POSTBACK_URL_INSTALL_TEMPLATE.replace(POSTBACK_USER_KEY, referrerId)).build();
        }
        return request;
    }
}
