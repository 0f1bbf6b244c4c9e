/*
 * Stand-in for the AerServ ad SDK, which is not served: a placement's settings, kept by nothing,
 * since no ad is ever requested.
 */
package com.aerserv.sdk;

import android.content.Context;

public class AerServConfig {

    public AerServConfig(Context context, String placementId) {
    }

    public AerServConfig setPreload(boolean preload) {
        return this;
    }

    public AerServConfig setEventListener(AerServEventListener listener) {
        return this;
    }
}
