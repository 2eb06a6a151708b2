/*
 * Shows a ride on the map: a pickup plus one or two drop-off points, or a pickup framed together
 * with the device's last known location. Each setter waits for the map from the inherited
 * onMapReady stream, fits the camera, clears the map and adds icon markers on the main thread,
 * keeping the Rx subscription in mSubscription so onDestroy can cancel it. onCreateView lays a
 * TouchableWrapper over the map view so that presses and releases reach the listener given to
 * setListener.
 */
package com.tornevo.carpino.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tornevo.carpino.R;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.utils.Functions;
import com.tornevo.carpino.utils.RxHelper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class RideDetailMapFragment extends MapFragment {
    public static final String TAG = RideDetailMapFragment.class.getName();

    /**
     * The marker callbacks read this field when they run, so if a second setter is called before
     * the map is ready, the newer pickup is drawn.
     */
    private Geolocation mPickup;

    public Marker mMarkerPickup;
    public Marker mMarkerDriver;
    public Marker mMarkerDropOff;
    public Marker mMarkerSecondDropOff;

    private Subscription mSubscription;
    private OnTouchListener mListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "FUNCTION : onCreateView");
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        // Added last and sized to match both ways, the wrapper covers the whole map view and gets
        // touches there first; this requires the inherited view to be a ViewGroup.
        FrameLayout frameLayout = new TouchableWrapper(getActivity());
        ((ViewGroup) layout).addView(frameLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    public void setListener(OnTouchListener listener) {
        Log.i(TAG, "FUNCTION : setListener");
        this.mListener = listener;
    }


    @Override
    public void onDestroy() {
        Log.i(TAG, "FUNCTION : onDestroy");
        // Pending map work is cancelled first so no subscriber adds markers after teardown; the
        // try keeps a marker-removal failure from skipping super.onDestroy.
        RxHelper.unsubscribeIfNotNull(mSubscription);
        try {
            Functions.removeMarker(mMarkerPickup);
            Functions.removeMarker(mMarkerDropOff);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected void setupMap() {
        Log.i(TAG, "FUNCTION : setupMap");
        try {
            // This call can throw, for example a SecurityException without location permission;
            // the toolbar line is then skipped too and the error is only printed.
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMapToolbarEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPickupDropOff(Geolocation pickup, Geolocation dropOff) {
        Log.i(TAG, "FUNCTION : setPickupDropOff");
        mPickup = pickup;
        final LatLng start = Functions.geolocationTo(mPickup);
        final LatLng end = Functions.geolocationTo(dropOff);

        // flatMap waits for moveCamera to finish before the markers are drawn, and map swaps its
        // result back to the GoogleMap for the subscriber. Each call replaces mSubscription, so
        // onDestroy cancels only the latest one.
        mSubscription = this.onMapReady()
                .flatMap((googleMap) -> moveCamera(
                        Functions.getMapCameraZoom(
                                new LatLngBounds.Builder()
                                        .include(start)
                                        .include(end)
                                        .build(), start, end, getActivity()))
                        .map(result -> googleMap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(googleMap -> {
                    // Clearing first drops markers from earlier calls, so repeated calls leave one
                    // set on the map.
                    googleMap.clear();
                    mMarkerPickup = Functions.addMarker(googleMap, mPickup,
                            new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icpickupmedium)), false);
                    // This path keeps the drop-off marker in mMarkerDriver, not mMarkerDropOff.
                    mMarkerDriver = Functions.addMarker(googleMap, dropOff,
                            new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icdropoffmedium)), false);
                }, RxHelper.onFail(this));

    }


    public void setPickupDropOffSecondDes(Geolocation pickup, Geolocation dropOff, Geolocation secondDropOff) {
        Log.i(TAG, "FUNCTION : setPickupDropOffSecondDes");
        mPickup = pickup;
        final LatLng start = Functions.geolocationTo(mPickup);
        final LatLng firstDes = Functions.geolocationTo(dropOff);
        final LatLng secondDes = Functions.geolocationTo(secondDropOff);

        // The bounds hold all three points, but getMapCameraZoom gets the pickup and the second
        // drop-off as its two ends; the first drop-off only widens the box.
        mSubscription = this.onMapReady()
                .flatMap((googleMap) -> moveCamera(
                        Functions.getMapCameraZoom(
                                new LatLngBounds.Builder()
                                        .include(start)
                                        .include(firstDes)
                                        .include(secondDes)
                                        .build(), start, secondDes, getActivity()))
                        .map(result -> googleMap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(googleMap -> {
                    googleMap.clear();
                    mMarkerPickup = Functions.addMarker(googleMap, mPickup,
                            new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icpickupmedium)), false);
                    mMarkerDropOff = Functions.addMarker(googleMap, dropOff,
                            new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icdropoff1stmedium)), false);
                    mMarkerSecondDropOff = Functions.addMarker(googleMap, secondDropOff,
                            new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icdropoff2ndmedium)), false);

                }, RxHelper.onFail(this));
    }


    public void setPickup(Geolocation pickup) {
        Log.i(TAG, "FUNCTION : setPickup");
        mPickup = pickup;
        final LatLng start = Functions.geolocationTo(pickup);

        // fit camera to pickup and last current location
        mSubscription = Observable.combineLatest(
                mAppContext.getGeocodingHelper().getLastCurrentLocation(),
                this.onMapReady(),
                (end, googleMap) -> {
                    googleMap.clear();
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                            Functions.computeLatLngBounds(start, Functions.toLatLng(end)), 0));
                    return googleMap;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((googleMap) -> {
                    mMarkerPickup = Functions.addMarker(googleMap, pickup,
                            new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icpickupmedium)), false);
                }, RxHelper.onFail(this));
    }

    public class TouchableWrapper extends FrameLayout {
        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Only press and release call the listener, so a tap calls onTouch twice and moves
            // never do; mListener must be set before the first touch, as it is called without a
            // null check.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.onTouch();
                    break;
                case MotionEvent.ACTION_UP:
                    mListener.onTouch();
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
    }

    public interface OnTouchListener {
        void onTouch();
    }
}
