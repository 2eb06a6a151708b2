/*
 * Shows a trip's pickup and dropoff on a map in lite mode. setPickupDropoff waits for the map,
 * moves the camera to a zoom that frames both points, then adds one marker for each on the main
 * thread. The subscription and both markers are kept in fields so onDestroy can cancel pending
 * work and remove the markers.
 */
package com.teldania.nekso.fragments;

import com.teldania.nekso.R;
import com.teldania.nekso.models.Address;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PickupDropoffMapFragment extends MapFragment {

    /**
     * Holds the camera-and-marker chain started by setPickupDropoff.
     */
    private Subscription mSubscription;
    private Marker mMarkerPickup;
    private Marker mMarkerDropoff;

    @Override
    protected void setupMap() {
        try {
            // Errors from disabling the location layer or enabling lite mode are swallowed, so
            // setup goes on with whatever the map allows.
            mMap.setMyLocationEnabled(false);
            setLiteMapEnabled(true);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onDestroy() {
        // Cancelling first stops a pending chain from adding markers while the markers are being
        // removed.
        RxHelper.unsubscribeIfNotNull(mSubscription);
        Functions.removeMarker(mMarkerPickup);
        Functions.removeMarker(mMarkerDropoff);
        super.onDestroy();
    }

    public void setPickupDropoff(Address pickup, Address dropoff) {
        // Null pickup or dropoff addresses throw here, before any subscription is made.
        final LatLng latlngStart = Functions.geolocationTo(pickup.getGeolocation());
        final LatLng latlngEnd = Functions.geolocationTo(dropoff.getGeolocation());
        // flatMap makes marker placement wait until the camera move emits; map(ignored -> map)
        // passes the GoogleMap on in place of the camera result.
        mSubscription = super.onMapReady().flatMap(map -> {
            LatLngBounds bounds = new LatLngBounds.Builder().include(latlngStart).include(latlngEnd).build();
            return moveCamera(Functions.getMapCameraZoom(bounds, latlngStart, latlngEnd, getActivity())).map(ignored -> map);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(googleMap -> {
            mMarkerPickup = Functions.addMarker(googleMap, pickup.getGeolocation(), new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.mrker_origin_icon)), false);
            mMarkerDropoff = Functions.addMarker(googleMap, dropoff.getGeolocation(), new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_passenger)), false);
        }, RxHelper.onFail(this));
    }
}
