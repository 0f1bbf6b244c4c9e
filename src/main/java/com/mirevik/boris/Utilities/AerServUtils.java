/*
 * Keeps a single interstitial ad for the app, shared through getInstance. preloadInterstitial
 * builds the ad with preloading on and a listener that sets adReady once the preload finishes. The
 * show methods display it only when it is ready, then drop it and clear the flag, so
 * preloadInterstitial must be called again to get the next ad. showInterstitial shows on every
 * fourth call only, while showInterstitialNow shows on any call.
 */
package com.mirevik.boris.Utilities;

import android.content.Context;

import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;
import com.aerserv.sdk.AerServInterstitial;
import com.mirevik.boris.R;

import java.util.List;

public class AerServUtils {
    /**
     * Set by the first getInstance call; later calls reuse it and ignore the context they pass.
     */
    private static AerServUtils instance;
    private Context ctx;
    private AerServInterstitial interstitial;
    /**
     * Counts showInterstitial calls for the life of this object and is never reset.
     */
    private int ad_count = 0;
    /**
     * Written from the ad event callback and true only between PRELOAD_READY and the next show.
     */
    private boolean adReady;

    public AerServUtils(Context context) {
        this.ctx = context;
    }

    public static synchronized AerServUtils getInstance(Context c) {
        if (instance == null)
            instance = new AerServUtils(c);
        return instance;
    }

    public void preloadInterstitial() {
        // Create a new ad class instance.
        if (interstitial == null) {
            // Skipped while an ad object exists, so repeated calls don't start a second load; the
            // field is null again only after a show.
            AerServConfig config = new AerServConfig(ctx, ctx.getString(R.string.PLCs_interstitial))
                    // Set preload to true in order to preload the interstitial ad.
                    .setPreload(true).setEventListener(new AerServEventListener() {
                        @Override
                        public void onAerServEvent(AerServEvent aerServEvent, List<Object> list) {
                            // Only PRELOAD_READY is handled; any other event leaves adReady
                            // unchanged.
                            if (aerServEvent == AerServEvent.PRELOAD_READY) {
                                adReady = true;
                            }
                        }
                    });

            interstitial = new AerServInterstitial(config);

        }
    }

    public void showInterstitial() {
        // Incremented before the check even when no ad is ready, so only calls 4, 8, 12 and so on
        // can show; if the ad isn't ready at call 4, the next chance is call 8.
        ad_count++;
        if (interstitial != null && adReady && ad_count % 4 == 0) {

            interstitial.show();
            // Clearing both fields lets the next preloadInterstitial create a fresh ad.
            interstitial = null;
            adReady = false;
        }
    }

    public void showInterstitialNow() {
        if (interstitial != null && adReady) {
            interstitial.show();
            interstitial = null;
            adReady = false;
        }
    }
}
