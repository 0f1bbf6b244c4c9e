/*
 * Stand-in for the AerServ ad SDK, which is not served: the callback type; the stand-in never
 * calls it.
 */
package com.aerserv.sdk;

import java.util.List;

public interface AerServEventListener {

    void onAerServEvent(AerServEvent event, List<Object> args);
}
