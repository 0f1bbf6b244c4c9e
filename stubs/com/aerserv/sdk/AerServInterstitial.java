/*
 * Stand-in for the AerServ ad SDK, which is not served: an interstitial that never loads, so it
 * never reports PRELOAD_READY and show() does nothing.
 */
package com.aerserv.sdk;

public class AerServInterstitial {

    public AerServInterstitial(AerServConfig config) {
    }

    public void show() {
    }
}
