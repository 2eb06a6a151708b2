package com.tornevo.carpino;

/**
 * Lets code reference the manifest-defined C2D_MESSAGE permission programmatically.
 */
public final class Manifest {
    /**
     * String must equal the permission name declared in the manifest.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.tornevo.carpino.driver.permission.C2D_MESSAGE";
    }
}
