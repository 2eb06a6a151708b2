/*
 * Shows a ride's pickup and up to four drop-off points as icon markers on a map and fits the
 * camera around them. Each setPickupDropOff* method converts the Geolocations to LatLng, adds them
 * to the shared bounds builder and builds a camera update. It then subscribes to onMapReady() so
 * that, on the main thread, the map is cleared, the markers are added and the camera is moved. The
 * latest subscription is kept so onDestroy can dispose it. A transparent TouchableWrapper laid
 * over the map reports presses and releases to an optional OnTouchListener set through
 * setListener.
 */
package com.tornevo.carpino.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tornevo.carpino.R;
import com.tornevo.carpino.fragments.MapFragment;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.RxTools.DisposableManager;
import com.tornevo.carpino.tools.RxTools.RxHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class RideDetailMapFragment extends MapFragment {

    public static final String TAG = RideDetailMapFragment.class.getName();
    public Marker mMarkerPickup, mMarkerSecondDropOff, mMarkerDropOff, mMarkerDriver;
    public Marker pickUpMarker, dropOffMarker, secondDropOffMarker, thirdDropOffMarker, fourthDropOffMarker;
    public Marker thirdMarkerDropOff, fourthMarkerDropOff;

    /**
     * Kept as a field and never reset, so each setPickupDropOff* call adds its points to those
     * from earlier calls and the bounds cover all of them. A first call in one city followed by a
     * second in another frames both cities.
     */
    LatLngBounds.Builder builder = new LatLngBounds.Builder();

    private Geolocation mPickup;
    /**
     * Overwritten by each setter call; onDestroy disposes whichever subscription is held last.
     */
    private Disposable mSubscription;
    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "FUNCTION : onCreateView");
        // The map view from MapFragment is cast to ViewGroup so the overlay can be added as its
        // last child, which draws on top and sees touches first.
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        // The wrapper has no children and is not clickable, so its super.dispatchTouchEvent
        // returns false and each touch still falls through to the map beneath; panning and zooming
        // keep working.
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        ((ViewGroup) mapView).addView(frameLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return mapView;
    }

    /**
     * Can be set before or after the view exists, because the wrapper reads mListener at each
     * touch; while it is null, touches are not reported.
     */
    public void setListener(OnTouchListener listener) {
        Log.i(TAG, "FUNCTION : setListener");
        mListener = listener;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "FUNCTION : onDestroy");
        // Disposing first keeps a pending map-ready callback from adding markers to a map that is
        // being torn down.
        DisposableManager.dispose(mSubscription);
        // Any exception from marker removal is printed and swallowed so super.onDestroy still
        // runs.
        try{
            Functions.removeMarker(mMarkerPickup);
            Functions.removeMarker(mMarkerDropOff);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Both points are always added before build() is called, so the bounds hold at least two
     * points. The camera update is built at once but applied only inside the map-ready callback.
     */
    public void setPickupDropOff(Geolocation pickup, Geolocation dropOff) {
        Log.i(TAG, "FUNCTION : setPickupDropOff");
        this.mPickup = pickup;

        LatLng pickupPoint = Functions.geolocationTo(mPickup);
        LatLng dropOffPoint = Functions.geolocationTo(dropOff);
        builder.include(pickupPoint);
        builder.include(dropOffPoint);
        // 50 is the padding in pixels between the bounds and the map edge. This form of
        // newLatLngBounds needs the map view to be laid out, which the map-ready callback
        // provides.
        CameraUpdate padding =
                CameraUpdateFactory.newLatLngBounds(builder.build(), 50);

        // observeOn moves the callback to the main thread, where map objects must be changed.
        // Errors go to RxHelper.onFail with this fragment.
        mSubscription = onMapReady()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(googleMap -> {
            // clear() removes every marker, including those from an earlier setter call, so only
            // this call's points are drawn. The camera still fits the accumulated bounds.
            googleMap.clear();
            // Only the pickup marker is kept in a field; the drop-off markers are added without
            // keeping a reference.
            pickUpMarker = Functions.addMarker(gMap, new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icpickupmedium_source))
                    .position(Functions.toLatLng(pickup)));
            Functions.addMarker(gMap, new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icdroppoffmedium1_source))
                    .position(Functions.toLatLng(dropOff)));

            gMap.moveCamera(padding);
        }, RxHelper.onFail(this));
    }





    /**
     * Same flow as setPickupDropOff, plus a second drop-off drawn with the number-2 drop-off icon
     * and included in the bounds.
     */
    public void setPickupDropOffSecondDes(Geolocation pickup, Geolocation dropOff, Geolocation secondDropOff) {
        Log.i(TAG, "FUNCTION : setPickupDropOffSecondDes");
        this.mPickup = pickup;

        LatLng pickupPoint = Functions.geolocationTo(mPickup);
        LatLng dropOffPoint = Functions.geolocationTo(dropOff);
        LatLng dropOffSecondPoint = Functions.geolocationTo(secondDropOff);
        builder.include(pickupPoint);
        builder.include(dropOffPoint);
        builder.include(dropOffSecondPoint);
        CameraUpdate padding =
                CameraUpdateFactory.newLatLngBounds(builder.build(), 50);

        mSubscription = onMapReady()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(googleMap -> {
            googleMap.clear();
            pickUpMarker = Functions.addMarker(gMap, new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icpickupmedium_source))
                    .position(Functions.toLatLng(pickup)));
            Functions.addMarker(gMap, new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icdroppoffmedium1_source))
                    .position(Functions.toLatLng(dropOff)));
            Functions.addMarker(gMap, new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icdroppoffmedium2_source))
                    .position(Functions.toLatLng(secondDropOff)));

            gMap.moveCamera(padding);
        }, RxHelper.onFail(this));
    }




    /**
     * Same flow again with three drop-offs, each drawn with its numbered icon: 1, 2 and 3.
     */
    public void setPickupDropOffThirdDes(Geolocation pickup, Geolocation dropOff, Geolocation secondDropOff, Geolocation thirdDropOff) {
        Log.i(TAG, "FUNCTION : setPickupDropOffThirdDes");
        this.mPickup = pickup;

        LatLng pickupPoint = Functions.geolocationTo(mPickup);
        LatLng dropOffPoint = Functions.geolocationTo(dropOff);
        LatLng dropOffSecondPoint = Functions.geolocationTo(secondDropOff);
        LatLng dropOffThirdPoint = Functions.geolocationTo(thirdDropOff);
        builder.include(pickupPoint);
        builder.include(dropOffPoint);
        builder.include(dropOffSecondPoint);
        builder.include(dropOffThirdPoint);
        CameraUpdate padding =
                CameraUpdateFactory.newLatLngBounds(builder.build(), 50);

        mSubscription = onMapReady()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(googleMap -> {
            googleMap.clear();
            pickUpMarker = Functions.addMarker(gMap, new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icpickupmedium_source))
                    .position(Functions.toLatLng(pickup)));
            Functions.addMarker(gMap, new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icdroppoffmedium1_source))
                    .position(Functions.toLatLng(dropOff)));
           Functions.addMarker(googleMap, new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icdroppoffmedium2_source))
                    .position(Functions.toLatLng(secondDropOff)));
            Functions.addMarker(gMap, new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icdroppoffmedium3_source))
                    .position(Functions.toLatLng(thirdDropOff)));

            gMap.moveCamera(padding);
        }, RxHelper.onFail(this));
    }



    /**
     * Same flow with four drop-offs using icons 1 to 4. All five points widen the bounds before
     * the single camera move.
     */
    public void setPickupDropOffFourthDes(Geolocation pickup, Geolocation dropOff, Geolocation secondDropOff, Geolocation thirdDropOff,Geolocation fourthDropOff) {
        Log.i(TAG, "FUNCTION : setPickupDropOffThirdDes");
        this.mPickup = pickup;

        LatLng pickupPoint = Functions.geolocationTo(mPickup);
        LatLng dropOffPoint = Functions.geolocationTo(dropOff);
        LatLng dropOffSecondPoint = Functions.geolocationTo(secondDropOff);
        LatLng dropOffThirdPoint = Functions.geolocationTo(thirdDropOff);
        LatLng dropOfFourthPoint = Functions.geolocationTo(fourthDropOff);
        builder.include(pickupPoint);
        builder.include(dropOffPoint);
        builder.include(dropOffSecondPoint);
        builder.include(dropOffThirdPoint);
        builder.include(dropOfFourthPoint);
        CameraUpdate padding =
                CameraUpdateFactory.newLatLngBounds(builder.build(), 50);

        mSubscription = onMapReady()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(googleMap -> {
            googleMap.clear();
            pickUpMarker = Functions.addMarker(gMap, new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icpickupmedium_source))
                    .position(Functions.toLatLng(pickup)));
            Functions.addMarker(gMap, new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icdroppoffmedium1_source))
                    .position(Functions.toLatLng(dropOff)));
            Functions.addMarker(gMap, new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icdroppoffmedium2_source))
                    .position(Functions.toLatLng(secondDropOff)));
            Functions.addMarker(gMap, new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icdroppoffmedium3_source))
                    .position(Functions.toLatLng(thirdDropOff)));
            Functions.addMarker(gMap, new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icdroppoffmedium4_source))
                    .position(Functions.toLatLng(fourthDropOff)));

            gMap.moveCamera(padding);
        }, RxHelper.onFail(this));
    }



    /**
     * Declared as an inner class, so it reads the enclosing fragment's mListener at each event
     * instead of holding its own copy.
     */
    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {

            // Only press and release notify the listener, so a single tap calls onTouch twice and
            // moves in between do not call it; touches before a listener is set are ignored.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mListener != null) mListener.onTouch();
                    break;

                case MotionEvent.ACTION_UP:
                    if (mListener != null) mListener.onTouch();
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * The callback carries no event data, so a receiver cannot tell a press from a release.
     */
    public interface OnTouchListener {
        public void onTouch();
    }

}
