/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.mirevik.boris;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.grapps.battersavery.permission.C2D_MESSAGE";
    }
}
