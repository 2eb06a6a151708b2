/*
 * Places pickup, drop-off, second drop-off and driver markers on the inherited map during an
 * ongoing trip. Each set method first handles its old marker synchronously. It then subscribes to
 * the device's last location on an io thread, and for each emitted location it waits for the map,
 * fits the camera around that location and the given point, and adds the new marker on the main
 * thread. Subscriptions kept in fields are cancelled in onDestroy, which also removes the pickup
 * and both drop-off markers. clearMap wipes the whole map, and
 * updateDriverLocationAndMoveCameraToDriverLocation acts only once setDriverMarker has placed a
 * driver marker.
 */
package com.tornevo.carpino.fragments;

import android.util.Log;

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

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OngoingMapFragment extends MapFragment
{
    /**
     * Full class name, used as the log tag by every log line in this class.
     */
    public static final String TAG = OngoingMapFragment.class.getName();

    /**
     * Public so other code can read them; each gets a new marker only inside the map-ready
     * callback of its set method, so until that chain emits it is null or still holds the previous
     * marker.
     */
    public Marker mMarkerPickup;
    public Marker mMarkerDropOff;
    public Marker dropOffMarkerTwo;
    public Marker mMarkerDriver;

    /**
     * Set by setDropOffMarker; in this file it is read only in that same call to build the camera
     * start point.
     */
    private Geolocation mDropOff;

    /**
     * Holds the outer location chain started by setPickupMarker.
     */
    private Subscription mSubscription;
    /**
     * Written by both setDropOffTwoMarker and setDriverMarker, so it holds whichever of those
     * chains was started last; onDestroy unsubscribes only that one.
     */
    private Subscription mDropOffSubscription;

    @Override
    public void onDestroy()
    {
        Log.e(TAG, "FUNCTION : onDestroy");

        // Kept outside the try so that an exception while removing markers cannot skip this
        // cancellation.
        RxHelper.unsubscribeIfNotNull(mSubscription);

        // Any exception from marker removal is logged and swallowed, so super.onDestroy below is
        // still reached.
        try
        {
            Functions.removeMarker(mMarkerPickup);
            Functions.removeMarker(mMarkerDropOff);
            Functions.removeMarker(dropOffMarkerTwo);

            RxHelper.unsubscribeIfNotNull(mDropOffSubscription);
        }
        catch (Exception ex)
        {
            Log.e(TAG, "FUNCTION : onDestroy => ERROR => " + ex.toString());
            ex.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected void setupMap()
    {
        Log.i(TAG, "FUNCTION : setupMap");

        // setMyLocationEnabled throws a SecurityException when location permission has not been
        // granted; the map is then left without the location layer, and the toolbar line is
        // skipped as well.
        try
        {
            // Enable the location layer.
            mMap.setMyLocationEnabled(true);

            // Hide toolbar
            mMap.getUiSettings().setMapToolbarEnabled(false);
        }
        catch (Exception ex)
        {
            Log.e(TAG, "FUNCTION : setupMap => ERROR => " + ex.toString());
            ex.printStackTrace();
        }
    }

    public void setPickupMarker(final Geolocation pickupGeolocation)
    {
        Log.i(TAG, "FUNCTION : setPickupMarker");

        // Only a visible marker is removed and nulled here, before the asynchronous chain starts;
        // a hidden marker stays referenced until the new marker overwrites the field.
        if (mMarkerPickup != null && mMarkerPickup.isVisible())
        {
            Log.i(TAG, "FUNCTION : setPickupMarker => Marker is visible and should be removed");

            mMarkerPickup.remove();
            mMarkerPickup = null;
        }

        // The pickup point is one input to the camera bounds, and the device's last location
        // supplies the other.
        final LatLng start = Functions.geolocationTo(pickupGeolocation);

        // The location lookup runs on an io thread and results come back on the main thread; only
        // this outer subscription is stored, not the inner onMapReady one.
        mSubscription = mAppContext.getGeocodingHelper().getLastCurrentLocation()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Geolocation>()
        {
            @Override
            public void onCompleted()
            {
                Log.i(TAG, "FUNCTION : setPickupMarker => onMapReady => onCompleted");
            }

            @Override
            public void onError(Throwable e)
            {
                Log.e(TAG, "FUNCTION : setPickupMarker => getLastCurrentLocation => ERROR => " + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onNext(final Geolocation geolocation)
            {
                Log.i(TAG, "FUNCTION : setPickupMarker => getLastCurrentLocation => geolocation received");

                // Nested so the camera moves only once both the location and the map are
                // available; each location emission starts a fresh wait on the map.
                onMapReady().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GoogleMap>()
                {
                    @Override
                    public void onCompleted()
                    {
                        Log.i(TAG, "FUNCTION : setDropOffMarker => onMapReady => onCompleted");
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        Log.e(TAG, "FUNCTION : setPickupMarker => onMapReady => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(GoogleMap googleMap)
                    {
                        Log.i(TAG, "FUNCTION : setPickupMarker => onMapReady => onNext");

                        LatLngBounds bounds = Functions.computeLatLngBounds(start, Functions.toLatLng(geolocation));

                        // Padding 0 fits the bounds to the map view with no pixel margin around
                        // the two points.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,  0));

                        // This is the marker that the visibility check above removes on the next
                        // call.
                        mMarkerPickup = Functions.addMarker(googleMap, pickupGeolocation, new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_marker)), true);
                    }
                });
            }
        });
    }

    /**
     * Same flow as setPickupMarker, but with the drop-off icon, and its outer subscription is not
     * stored in a field.
     */
    public void setDropOffMarker(final Geolocation dropOffGeoloation)
    {
        Log.i(TAG, "FUNCTION : setDropOffMarker");

        if (mMarkerDropOff != null && mMarkerDropOff.isVisible())
        {
            Log.i(TAG, "FUNCTION : setDropOffMarker => Marker is visible and should be removed");

            mMarkerDropOff.remove();
            mMarkerDropOff = null;
        }

        mDropOff = dropOffGeoloation;

        final LatLng start = Functions.geolocationTo(mDropOff);

        mAppContext.getGeocodingHelper().getLastCurrentLocation()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Geolocation>()
        {
            @Override
            public void onCompleted()
            {
                Log.i(TAG, "FUNCTION : setDropOffMarker => onMapReady => onCompleted");
            }

            @Override
            public void onError(Throwable e)
            {
                Log.e(TAG, "FUNCTION : setDropOffMarker => getLastCurrentLocation => ERROR => " + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onNext(final Geolocation geolocation)
            {
                Log.i(TAG, "FUNCTION : setDropOffMarker => getLastCurrentLocation => geolocation received");

                onMapReady().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GoogleMap>()
                {
                    @Override
                    public void onCompleted()
                    {
                        Log.i(TAG, "FUNCTION : setDropOffMarker => onMapReady => onCompleted");

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        Log.e(TAG, "FUNCTION : setDropOffMarker => onMapReady => ERROR => " + e.toString());
                        e.printStackTrace();

                    }

                    @Override
                    public void onNext(GoogleMap googleMap)
                    {
                        Log.i(TAG, "FUNCTION : setDropOffMarker => onMapReady => onNext");

                        LatLngBounds bounds = Functions.computeLatLngBounds(start, Functions.toLatLng(geolocation));

                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));

                        mMarkerDropOff = Functions.addMarker(googleMap, dropOffGeoloation, new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_marker)), true);
                    }
                });
            }
        });
    }

    /**
     * Same flow for the second drop-off; its subscription goes into mDropOffSubscription, which
     * setDriverMarker also writes.
     */
    public void setDropOffTwoMarker(Geolocation dropOffTwoGeolocation)
    {
        Log.i(TAG, "FUNCTION : setDropOffTwoMarker");

        if (dropOffMarkerTwo != null && dropOffMarkerTwo.isVisible())
        {
            Log.i(TAG, "FUNCTION : setDropOffMarker => Marker is visible and should be removed");

            dropOffMarkerTwo.remove();
            dropOffMarkerTwo = null;
        }

        // Final local copy of the parameter, captured by the anonymous subscribers below.
        final Geolocation dropOffGeolocation = dropOffTwoGeolocation;
        final LatLng start = Functions.geolocationTo(dropOffGeolocation);

        mDropOffSubscription = mAppContext.getGeocodingHelper().getLastCurrentLocation()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Geolocation>()
        {
            @Override
            public void onCompleted()
            {
                Log.i(TAG, "FUNCTION : setDropOffTwoMarker => getLastCurrentLocation => onCompleted");
            }

            @Override
            public void onError(Throwable e)
            {
                Log.e(TAG, "FUNCTION : setDropOffTwoMarker => getLastCurrentLocation =>  ERROR => " + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onNext(final Geolocation geolocation)
            {
                Log.i(TAG, "FUNCTION : setDropOffTwoMarker => getLastCurrentLocation =>  geolocation received");

                onMapReady().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GoogleMap>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        Log.e(TAG, "FUNCTION : setDropOffTwoMarker => onMapReady => ERROR => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(GoogleMap googleMap)
                    {
                        Log.i(TAG, "FUNCTION : setDropOffTwoMarker => onMapReady => map ready");

                        LatLngBounds bounds = Functions.computeLatLngBounds(start, Functions.toLatLng(geolocation));

                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));

                        dropOffMarkerTwo = Functions.addMarker(googleMap, dropOffGeolocation, new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_two_marker)), true);
                    }
                });
            }
        });
    }

    /**
     * Unlike the other set methods, the old driver marker is not removed up front. It is removed
     * inside the map callback just before the new one is added, so a driver marker stays shown
     * while the location and the map are awaited.
     */
    public void setDriverMarker(final Geolocation driverlocation)
    {
        Log.i(TAG, "FUNCTION : setDriverMarker");

        final LatLng start = Functions.geolocationTo(driverlocation);

        mDropOffSubscription = mAppContext.getGeocodingHelper().getLastCurrentLocation()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Geolocation>()
        {
            @Override
            public void onCompleted()
            {
                Log.i(TAG, "FUNCTION : setDriverMarker => getLastKnownLocation => onCompleted");
            }

            @Override
            public void onError(final Throwable e)
            {
                Log.i(TAG, "FUNCTION : setDriverMarker => getLastKnownLocation => onError: " + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onNext(final Geolocation geolocation)
            {
                Log.i(TAG, "FUNCTION : setDriverMarker => getLastKnownLocation => onNext");

                onMapReady().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GoogleMap>()
                {
                    @Override
                    public void onCompleted()
                    {
                        Log.i(TAG, "FUNCTION : setDriverMarker => getLastKnownLocation => onMapReady => onCompleted");
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        Log.e(TAG, "FUNCTION : setDriverMarker => getLastKnownLocation => onMapReady => ERROR => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(GoogleMap googleMap)
                    {
                        Log.i(TAG, "FUNCTION : setDriverMarker => getLastKnownLocation => onMapReady => onNext");

                        // Bounds come from the driver's point and the device's last location, as
                        // in the other set methods.
                        LatLngBounds bounds = Functions.computeLatLngBounds(start, Functions.toLatLng(geolocation));

                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));

                        if (mMarkerDriver != null)
                            Functions.removeMarker(mMarkerDriver);

                        mMarkerDriver = Functions.addMarker(googleMap, driverlocation, new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_driver_normal)), false);
                    }
                });
            }
        });
    }

    /**
     * Clears everything once the map is ready, without first switching to the main thread. The
     * marker fields are not nulled, so they still reference the removed markers.
     */
    public void clearMap()
    {
        Log.i(TAG, "FUNCTION : clearMap");

        onMapReady().subscribe(new Subscriber<GoogleMap>()
        {
            @Override
            public void onCompleted()
            {
                Log.i(TAG, "FUNCTION : clearMap => onMapReady => onCompleted");
            }

            @Override
            public void onError(Throwable e)
            {
                Log.e(TAG, "FUNCTION : clearMap => onMapReady => ERROR => " + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onNext(GoogleMap googleMap)
            {
                Log.i(TAG, "FUNCTION : clearMap => onMapReady => onNext");

                googleMap.clear();
            }
        });
    }

    /**
     * Does nothing until setDriverMarker's chain has assigned mMarkerDriver. It then works on mMap
     * directly instead of waiting on onMapReady, and calls the inherited moveToCurrentLocation
     * after updating the marker.
     */
    public void updateDriverLocationAndMoveCameraToDriverLocation(Geolocation driverLocation)
    {
        Log.i(TAG, "FUNCTION : updateDriverLocationAndMoveCameraToDriverLocation ");

        if (mMarkerDriver != null)
        {
            Functions.updateMarker(mMap, mMarkerDriver, driverLocation);
            moveToCurrentLocation();
        }
    }
}
