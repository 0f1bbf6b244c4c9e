/*
 * Stand-in for Google Play services, which is not served: the type of an API handed to
 * GoogleApiClient.Builder.addApi (here only AppIndex.API).
 */
package com.google.android.gms.common.api;

public final class Api {
}
