/*
 * Stand-in for the AerServ ad SDK, which is not served: the one event the app checks for. The
 * stand-in never reports it.
 */
package com.aerserv.sdk;

public enum AerServEvent {
    PRELOAD_READY
}
