/*
 * Stand-in for the AerServ ad SDK, which is not served: init does nothing, and no ad is ever
 * loaded or shown.
 */
package com.aerserv.sdk;

import android.content.Context;

public final class AerServSdk {

    private AerServSdk() {
    }

    public static void init(Context context, String appId) {
    }
}
