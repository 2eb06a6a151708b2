/*
 * Sets up a map with the location layer off and lite mode on, and logs any failure.
 */
package com.tornevo.carpino.fragments;

import android.util.Log;

public class PickupDropoffMapFragment extends MapFragment
{
    public static final String TAG = PickupDropoffMapFragment.class.getName();

    @Override
    protected void setupMap()
    {
        Log.i(TAG, "FUNCTION : setupMap");

        try
        {
            mMap.setMyLocationEnabled(false);
            // Skipped if setMyLocationEnabled throws, because both calls share the try.
            setLiteMapEnabled(true);
        }
        catch (Exception e)
        {
            Log.e(TAG, "FUNCTION : setupMap => catch Error: " + e);
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        Log.i(TAG, "FUNCTION : onDestroy");

        super.onDestroy();
    }
}
