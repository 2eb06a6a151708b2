/*
 * Shows an ongoing ride's pickup and drop-off points on the map. Each setter keeps only its first
 * location and combines the device's latest location with the ready map. For each pair it refits
 * the camera around that point and the current location, then redraws the point's marker on the
 * main thread. The two streams refit the camera on their own, so whichever emits last sets the
 * view. onDestroy removes both markers and cancels both streams.
 */
package com.teldania.nekso.fragments;

import com.teldania.nekso.R;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class OngoingMapFragment extends MapFragment {
    private Marker mMarkerPickup;
    private Marker mMarkerDropOff;
    private Geolocation mPickup;
    private Geolocation mDropOff;
    /**
     * Stream for the pickup marker, cancelled in onDestroy.
     */
    private Subscription mSubscription;
    /**
     * Stream for the drop-off marker, kept apart so the two can be cancelled independently.
     */
    private Subscription mDropOffSubscription;

    @Override public void onDestroy ( ) {
        Functions.removeMarker ( mMarkerPickup );
        RxHelper.unsubscribeIfNotNull ( mSubscription );

        // Drop-off cleanup is guarded so a failure here still lets super.onDestroy run.
        try {
            Functions.removeMarker ( mMarkerDropOff );
            RxHelper.unsubscribeIfNotNull ( mDropOffSubscription );
        }
        catch ( Exception e ) {
            e.printStackTrace ( );
        }

        super.onDestroy ( );
    }

    @Override protected void setupMap ( ) {
        try {
            // Enabling the my-location layer throws SecurityException without location permission;
            // the catch logs it and leaves the map usable.
            mMap.setMyLocationEnabled ( true );
            mMap.getUiSettings ( ).setMapToolbarEnabled ( false );
        }
        catch ( Exception e ) {
            e.printStackTrace ( );
        }
    }

    public void setPickup ( Geolocation pickup ) {
        // Only the first pickup is used; later calls are ignored, so the marker cannot be moved to
        // a new point.
        if ( mPickup == null ) {
            mPickup = pickup;

            LatLng start = Functions.geolocationTo ( mPickup );

            // combineLatest emits nothing until both the location stream and the map-ready stream
            // have produced a value.
            mSubscription = Observable.combineLatest (
                    mAppContext.getGeocodingHelper ( ).getLastCurrentLocation ( ) ,
                    onMapReady ( ) , ( location , googleMap ) -> {
                        // combineLatest reruns this on every new location, so the camera keeps
                        // refitting.
                        // Padding 0 fits both points right at the map edges.
                        googleMap.moveCamera ( CameraUpdateFactory.newLatLngBounds (
                                Functions.computeLatLngBounds ( start , Functions.toLatLng ( location ) ) , 0 ) );

                        return googleMap;
                    } )
                    .observeOn ( AndroidSchedulers.mainThread ( ) )
                    .subscribe ( googleMap -> {
                        // Runs again for each combined emission, removing the old marker and
                        // replacing the stored marker reference.
                        Functions.removeMarker ( mMarkerPickup );
                        mMarkerPickup = Functions.addMarker ( googleMap , mPickup ,
                                new MarkerOptions ( )
                                        .icon ( BitmapDescriptorFactory.fromResource ( R.drawable.mrker_origin_icon ) )
                                , false );
                    } , RxHelper.onFail ( this ) );
        }
    }

    public void setDropOff ( Geolocation dropOff ) {
        // Same first-call-only rule as setPickup, applied to the drop-off point.
        if ( mDropOff == null ) {
            mDropOff = dropOff;

            LatLng start = Functions.geolocationTo ( mDropOff );

            mDropOffSubscription = Observable.combineLatest (
                    mAppContext.getGeocodingHelper ( ).getLastCurrentLocation ( ) ,
                    onMapReady ( ) , ( location , googleMap ) -> {
                        // Fits the drop-off and the current location with zero padding, overriding
                        // any pickup fit that came before.
                        googleMap.moveCamera ( CameraUpdateFactory.newLatLngBounds (
                                Functions.computeLatLngBounds ( start , Functions.toLatLng ( location ) ) , 0 ) );

                        return googleMap;
                    } )
                    .observeOn ( AndroidSchedulers.mainThread ( ) )
                    .subscribe ( googleMap -> {
                        // Removes the previous drop-off marker before adding a new one, so each
                        // emission leaves a single marker.
                        Functions.removeMarker ( mMarkerDropOff );
                        mMarkerDropOff = Functions.addMarker ( googleMap , mDropOff ,
                                new MarkerOptions ( )
                                        .icon ( BitmapDescriptorFactory.fromResource ( R.drawable.marker_passenger ) )
                                , false );
                    } , RxHelper.onFail ( this ) );
        }
    }
}
