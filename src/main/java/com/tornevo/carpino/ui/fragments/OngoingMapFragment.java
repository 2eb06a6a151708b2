/*
 * Draws and keeps the trip markers on a map fragment: one pickup marker, up to four drop-off
 * markers and a driver marker. Each setter first removes its own previous marker. It then asks the
 * app's geocoding helper for the last current location on an IO thread and, when that emits on the
 * main thread, waits on the base class's onMapReady stream and adds a marker at the position
 * passed to the setter. The marker fields record what is drawn, so later calls and onDestroy can
 * remove them, while clearMap wipes the whole map and resets only the driver field. Driver
 * position updates either move the existing driver marker or create it through setDriverMarker.
 */
package com.tornevo.carpino.ui.fragments;

import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tornevo.carpino.R;
import com.tornevo.carpino.fragments.MapFragment;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.RxTools.DisposableManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Relies on the base MapFragment for onMapReady, mAppContext, gMap and moveToCurrentLocation, none
 * of which are declared here.
 */
public class OngoingMapFragment extends MapFragment {

    /**
     * Fully qualified class name, used as the log tag for every message in this class.
     */
    public static final String TAG = OngoingMapFragment.class.getName();

    /**
     * Holds the location subscription started by the latest setPickupMarker call; onDestroy hands
     * it to DisposableManager before removing markers.
     */
    private Disposable mSubscription;

    /**
     * Set to the argument of each setDropOffMarker call, before the location lookup starts.
     */
    private Geolocation mDropOff;
    /**
     * Shared by setDropOffTwoMarker, setDropOffThreeMarker, setDropOffFourMarker and
     * setDriverMarker. Each assignment replaces the previous reference, so the field holds the
     * subscription of whichever of these ran most recently, and that is the one onDestroy
     * disposes.
     */
    private Disposable mDropOffSubscription;

    /**
     * Within this class these fields get a marker only inside a map callback. They stay null until
     * both the location stream and the map stream have emitted for the matching setter, and they
     * go back to null when that setter starts again.
     */
    public Marker mMarkerPickup;
    public Marker mMarkerDropOff;
    public Marker dropOffMarkerTwo;
    public Marker dropOfMarkerThree;
    public Marker dropOffMarkerFour;

    /**
     * Its null state decides whether updateDriverLocationAndMoveCameraToDriverLocation moves the
     * existing marker or builds a new one.
     */
    public Marker mMarkerDriver;

    @Override
    public void onDestroy() {
        Log.e(TAG, "FUNCTION : onDestroy");
        DisposableManager.dispose(mSubscription);
        // One try block covers every removal. Markers that were never set are skipped, so the
        // remaining removals and the disposal of mDropOffSubscription still run.
        // The catch only logs.
        try {
            if (mMarkerPickup != null) mMarkerPickup.remove();
            if (mMarkerDropOff != null) mMarkerDropOff.remove();
            if (dropOffMarkerTwo != null) dropOffMarkerTwo.remove();
            if (dropOfMarkerThree != null) dropOfMarkerThree.remove();
            if (dropOffMarkerFour != null) dropOffMarkerFour.remove();
            DisposableManager.dispose(mDropOffSubscription);
        } catch (Exception e) {
            Log.e(TAG, "FUNCTION : onDestroy => ERROR => " + e.toString());
            e.printStackTrace();
        }
        // The base class's onDestroy runs last, after the markers and subscriptions above have
        // been handled.
        super.onDestroy();
    }

    /**
     * Replaces the pickup marker. The old marker is removed at once, and the new one appears only
     * after the last current location emits and the map is ready. The fetched location is not used
     * for the position; its emission only starts the map step, and the marker goes at
     * pickupGeolocation. If either stream fails, the error is only logged and mMarkerPickup stays
     * null.
     */
    public void setPickupMarker(Geolocation pickupGeolocation)
    {
        Log.i(TAG, "FUNCTION : setPickupMarker");

        if (mMarkerPickup != null) {
            Log.i(TAG, "FUNCTION : setPickupMarker => Marker is visible and should be removed");
            mMarkerPickup.remove();
            mMarkerPickup = null;
        }

        // The lookup runs on an IO thread and results are delivered on the main thread, so the
        // nested map subscription is also created there.
        mSubscription = mAppContext.getGeoCodingHelper().getLastCurrentLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Geolocation>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : setPickupMarker => getLastCurrentLocation => ERROR => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Geolocation geolocation) {
                        Log.i(TAG, "FUNCTION : setPickupMarker => getLastCurrentLocation => geolocation received");

                        // A new onMapReady subscription is made for every location emitted. It is
                        // not stored in any field.
                        onMapReady()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new DisposableObserver<GoogleMap>() {
                                    @Override
                                    public void onComplete() {
                                        Log.i(TAG, "FUNCTION : setDropOffMarker => onMapReady => onCompleted");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "FUNCTION : setPickupMarker => onMapReady => " +  e.toString());
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(GoogleMap map) {
                                        Log.i(TAG, "FUNCTION : setPickupMarker => onMapReady => onNext");
                                        // The position comes from the captured pickupGeolocation
                                        // argument. For example, a pickup at 35.7, 51.4 gives a
                                        // marker at LatLng(35.7, 51.4), whatever location the
                                        // helper returned.
                                        MarkerOptions options = new MarkerOptions()
                                                .position(new LatLng(pickupGeolocation.getLatitude(), pickupGeolocation.getLongitude()))
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_marker));
                                        // Storing the returned marker lets the next
                                        // setPickupMarker call and onDestroy remove it.
                                        mMarkerPickup = Functions.addMarker(map, options);
                                    }
                                });
                    }
                });
    }

    /**
     * Same remove, fetch, wait-for-map, add sequence as setPickupMarker, with the drop-off icon.
     * Here the lookup is started with subscribe rather than subscribeWith, so no Disposable for it
     * is kept in a field.
     */
    public void setDropOffMarker(final Geolocation dropOffGeoloation) {
        Log.i(TAG, "FUNCTION : setDropOffMarker");

        // Removal happens before the lookup starts, so the old drop-off marker disappears even if
        // the location or map stream later fails and no new marker is drawn.
        if (mMarkerDropOff != null) {
            Log.i(TAG, "FUNCTION : setDropOffMarker => Marker is visible and should be removed");
            mMarkerDropOff.remove();
            mMarkerDropOff = null;
        }

        mDropOff = dropOffGeoloation;

        mAppContext.getGeoCodingHelper().getLastCurrentLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Geolocation>() {
                    @Override
                    public void onComplete() {
                        Log.i(TAG, "FUNCTION : setDropOffMarker => onMapReady => onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : setDropOffMarker => getLastCurrentLocation => ERROR => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Geolocation geolocation) {
                        Log.i(TAG, "FUNCTION : setDropOffMarker => getLastCurrentLocation => geolocation received");

                        onMapReady()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new DisposableObserver<GoogleMap>() {
                                    @Override
                                    public void onComplete() {
                                        Log.i(TAG, "FUNCTION : setDropOffMarker => onMapReady => onCompleted");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "FUNCTION : setDropOffMarker => onMapReady => ERROR => " + e.toString());
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(GoogleMap map) {
                                        Log.i(TAG, "FUNCTION : setDropOffMarker => onMapReady => onNext");
                                        // The marker is placed at the captured dropOffGeoloation
                                        // argument; the geolocation delivered by the helper is not
                                        // read.
                                        MarkerOptions options = new MarkerOptions()
                                                .position(new LatLng(dropOffGeoloation.getLatitude(), dropOffGeoloation.getLongitude()))
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_marker));
                                        // Kept so a later setDropOffMarker call and onDestroy can
                                        // remove this marker.
                                        mMarkerDropOff = Functions.addMarker(map, options);
                                    }
                                });
                    }
                });
    }

    /**
     * Second drop-off stop: the same remove, fetch, wait-for-map, add sequence with its own icon.
     * Its location subscription goes into the shared mDropOffSubscription.
     */
    public void setDropOffTwoMarker(final Geolocation dropOffTwoGeolocation) {
        Log.i(TAG, "FUNCTION : setDropOffTwoMarker");

        if (dropOffMarkerTwo != null) {
            Log.i(TAG, "FUNCTION : setDropOffMarker => Marker is visible and should be removed");
            dropOffMarkerTwo.remove();
            dropOffMarkerTwo = null;
        }

        // Overwrites mDropOffSubscription, so onDestroy will dispose this lookup unless another
        // setter that shares the field runs afterwards.
        mDropOffSubscription = mAppContext.getGeoCodingHelper().getLastCurrentLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Geolocation>() {
                    @Override
                    public void onComplete() {
                        Log.i(TAG, "FUNCTION : setDropOffTwoMarker => getLastCurrentLocation => onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : setDropOffTwoMarker => getLastCurrentLocation =>  ERROR => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Geolocation geolocation) {
                        Log.i(TAG, "FUNCTION : setDropOffTwoMarker => getLastCurrentLocation =>  geolocation received");

                        // The map callback here runs on the main thread because of observeOn,
                        // matching where the outer location result is delivered.
                        onMapReady().observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new DisposableObserver<GoogleMap>() {
                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "FUNCTION : setDropOffTwoMarker => onMapReady => ERROR => " + e.toString());
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(GoogleMap map) {
                                        Log.i(TAG, "FUNCTION : setDropOffTwoMarker => onMapReady => map ready");
                                        MarkerOptions options = new MarkerOptions()
                                                .position(new LatLng(dropOffTwoGeolocation.getLatitude(), dropOffTwoGeolocation.getLongitude()))
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_two_marker));
                                        // Only this assignment makes dropOffMarkerTwo non-null. If
                                        // either stream errors, it stays null after the removal
                                        // above.
                                        dropOffMarkerTwo = Functions.addMarker(map, options);
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }
                });

    }

    /**
     * Third drop-off stop. It repeats the sequence of setDropOffTwoMarker using dropOfMarkerThree
     * and the dropoffpin3nd icon, and it also writes the shared mDropOffSubscription.
     */
    public void setDropOffThreeMarker(final Geolocation dropOffTwoGeolocation) {

        Log.i(TAG, "FUNCTION : setDropOffThreeMarker");

        if (dropOfMarkerThree != null) {
            Log.i(TAG, "FUNCTION : setDropOffThreeMarker => Marker is visible and should be removed");
            dropOfMarkerThree.remove();
            dropOfMarkerThree = null;
        }
        // Replaces whatever subscription reference mDropOffSubscription held from an earlier
        // drop-off or driver call.
        mDropOffSubscription = mAppContext.getGeoCodingHelper().getLastCurrentLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Geolocation>() {
                    @Override
                    public void onComplete() {
                        Log.i(TAG, "FUNCTION : setDropOffThreeMarker => getLastCurrentLocation => onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : setDropOffThreeMarker => getLastCurrentLocation =>  ERROR => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Geolocation geolocation) {
                        Log.i(TAG, "FUNCTION : setDropOffThreeMarker => getLastCurrentLocation =>  geolocation received");

                        onMapReady().observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new DisposableObserver<GoogleMap>() {
                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "FUNCTION : setDropOffThreeMarker => onMapReady => ERROR => " + e.toString());
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(GoogleMap map) {
                                        Log.i(TAG, "FUNCTION : setDropOffThreeMarker => onMapReady => map ready");
                                        MarkerOptions options = new MarkerOptions()
                                                .position(new LatLng(dropOffTwoGeolocation.getLatitude(), dropOffTwoGeolocation.getLongitude()))
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.dropoffpin3nd));
                                        // Placed at the captured argument's coordinates, not at
                                        // the fetched location.
                                        dropOfMarkerThree = Functions.addMarker(map, options);
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });                    }
                });

    }

    /**
     * Fourth drop-off stop: the same sequence as the second and third, using dropOffMarkerFour and
     * the dropoffpin4nd icon.
     */
    public void setDropOffFourMarker(final Geolocation dropOffTwoGeolocation) {

        Log.i(TAG, "FUNCTION : setDropOffTwoMarker");

        if (dropOffMarkerFour != null) {
            Log.i(TAG, "FUNCTION : setDropOffFourMarker => Marker is visible and should be removed");
            dropOffMarkerFour.remove();
            dropOffMarkerFour = null;
        }
        // Also shares mDropOffSubscription, so after this call onDestroy disposes this lookup
        // rather than any earlier one.
        mDropOffSubscription = mAppContext.getGeoCodingHelper().getLastCurrentLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Geolocation>() {
                    @Override
                    public void onComplete() {
                        Log.i(TAG, "FUNCTION : setDropOffFourMarker => getLastCurrentLocation => onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : setDropOffFourMarker => getLastCurrentLocation =>  ERROR => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Geolocation geolocation) {
                        Log.i(TAG, "FUNCTION : setDropOffFourMarker => getLastCurrentLocation =>  geolocation received");

                        onMapReady().observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new DisposableObserver<GoogleMap>() {
                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "FUNCTION : setDropOffFourMarker=> onMapReady => ERROR => " + e.toString());
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(GoogleMap map) {
                                        Log.i(TAG, "FUNCTION : setDropOffFourMarker=> onMapReady => map ready");
                                        MarkerOptions options = new MarkerOptions()
                                                .position(new LatLng(dropOffTwoGeolocation.getLatitude(), dropOffTwoGeolocation.getLongitude()))
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.dropoffpin4nd));
                                        // Kept so onDestroy and the next setDropOffFourMarker call
                                        // can remove it.
                                        dropOffMarkerFour = Functions.addMarker(map, options);
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });                    }
                });

    }

    /**
     * Draws the driver marker and moves the camera to it. Unlike the other setters, the old driver
     * marker is removed inside the map callback, just before the new one is added, so the old
     * marker stays visible until the replacement is ready. Nothing is removed if the location or
     * map stream fails.
     */
    public void setDriverMarker(final Geolocation driverlocation) {
        Log.i(TAG, "FUNCTION : setDriverMarker");
        // Writes the same mDropOffSubscription used by the drop-off setters, replacing the
        // reference held from the latest drop-off call.
        mDropOffSubscription = mAppContext.getGeoCodingHelper().getLastCurrentLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Geolocation>() {
                    @Override
                    public void onComplete() {
                        Log.i(TAG, "FUNCTION : setDriverMarker => getLastKnownLocation => onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "FUNCTION : setDriverMarker => getLastKnownLocation => onError: " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Geolocation geolocation) {
                        Log.i(TAG, "FUNCTION : setDriverMarker => getLastKnownLocation => onNext");

                        onMapReady()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new DisposableObserver<GoogleMap>() {
                                    @Override
                                    public void onComplete() {
                                        Log.i(TAG, "FUNCTION : setDriverMarker => getLastKnownLocation => onMapReady => onCompleted");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "FUNCTION : setDriverMarker => getLastKnownLocation => onMapReady => ERROR => " + e.toString());
                                        e.printStackTrace();
                                    }


                                    @Override
                                    public void onNext(GoogleMap map) {
                                        Log.i(TAG, "FUNCTION : setDriverMarker => getLastKnownLocation => onMapReady => onNext");
                                        // The field is not nulled after remove() because it is
                                        // overwritten a few lines below. If two creations overlap,
                                        // whichever callback runs later removes the marker drawn
                                        // by the earlier one.
                                        if (mMarkerDriver != null) {
                                            mMarkerDriver.remove();
                                        }
                                        MarkerOptions options = new MarkerOptions()
                                                .position(new LatLng(driverlocation.getLatitude(), driverlocation.getLongitude()))
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_driver_normal));
                                        // This field is cleared by clearMap but not by
                                        // onDestroy.
                                        mMarkerDriver = Functions.addMarker(map, options);

                                        // Animates to the driver at zoom level 15. For example, a
                                        // driver at 35.7, 51.4 ends up at the center of the view
                                        // at that zoom.
                                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(driverlocation.getLatitude(), driverlocation.getLongitude()), 15));
                                    }
                                });

                    }
                });
    }

    /**
     * Removes everything drawn on the map once it is ready. Only the driver field is reset, so the
     * pickup and drop-off fields keep pointing at markers that are no longer shown.
     */
    public void clearMap()
    {
        Log.i(TAG, "FUNCTION : clearMap");

        // There is no observeOn here, so the callbacks run on whatever thread the base onMapReady
        // stream emits on.
        onMapReady()
                .subscribe(new DisposableObserver<GoogleMap>() {
                    @Override
                    public void onComplete() {
                        Log.i(TAG, "FUNCTION : clearMap => onMapReady => onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : clearMap => onMapReady => ERROR => " + e.toString());
                        e.printStackTrace();
                    }


                    @Override
                    public void onNext(GoogleMap map) {
                        Log.i(TAG, "FUNCTION : clearMap => onMapReady => onNext");
                        // map.clear() removes every marker from the map but leaves the other
                        // Marker fields non-null. Later setters will call remove() on those stale
                        // markers before adding new ones. The driver marker field is reset so the
                        // next update redraws it.
                        map.clear();
                        mMarkerDriver = null;
                    }
                });
    }

    /**
     * Called with each new driver position. On the first call, or after clearMap, no marker
     * exists, so setDriverMarker creates one and zooms to it. Later calls move the existing marker
     * and then call moveToCurrentLocation. If two updates arrive before the first marker is drawn,
     * both go to setDriverMarker.
     */
    public void updateDriverLocationAndMoveCameraToDriverLocation(Geolocation geolocation) {
        Log.i(TAG, "updateDriverLocationAndMoveCameraToDriverLocation");
        // After clearMap, mMarkerDriver is null, so the next update redraws the driver marker.
        if(mMarkerDriver != null) {
            Log.i(TAG, "updateDriverLocationAndMoveCameraToDriverLocation => marker is not null");
            // Uses the base class's gMap directly instead of waiting on onMapReady. Within this
            // class a non-null driver marker can only have been added after onMapReady emitted a
            // map.
            Functions.updateMarker(gMap, mMarkerDriver, geolocation);
            moveToCurrentLocation();
        } else {
            // The camera move for this branch happens inside setDriverMarker's map callback, with
            // its own zoom of 15, instead of through moveToCurrentLocation.
            setDriverMarker(geolocation);
        }
    }
}
