/*
 * Holds only a logging tag, taken from the DriverProfile class name.
 */
package com.tornevo.carpino.managers;

import com.tornevo.carpino.repository.LocalModel.DriverProfile;

public final class DriverProfileManager {

    private static String TAG=DriverProfile.class.getName();
}
