/*
 * Keeps a driver marker and the map camera following a route to the current destination on a
 * Google Map, fed by repeated calls to addDriverMarkerToMap. Each call records the raw position;
 * it then either fetches a new route through the business delegate or projects the driver onto the
 * nearest segment of the cached route and animates both camera and marker to that projected point.
 * A route is fetched when none is cached, when the destination changes, or when the median of the
 * last four driver-to-route distances exceeds ten meters. Short history lists of positions, route
 * distances, projections and speeds are shared state: the newest two positions give a speed, and
 * the newest two speeds pick the zoom level. Route results arrive on an io scheduler and are
 * applied inside a runnable posted to the UI thread, and drawing waits for the fragment's
 * onMapReady.
 */
package com.tornevo.carpino.tools.geo;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.Route;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.RxTools.DisposableManager;
import com.tornevo.carpino.ui.fragments.OngoingMapFragment;
import com.tornevo.carpino.tools.AnimationHelper;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * State carries over between calls, so a new instance starts with empty histories and its first
 * speed and distance samples are built from scratch.
 */
public class ThreeDMapHandler {
    private static String TAG = ThreeDMapHandler.class.getName();
    private Activity mUIActivity;
    private Marker mDriverMarker;
    private Geolocation mDriverLocation;
    private Geolocation mCurrentDestination;
    private RideInfo mRideInfo;
    private boolean mThreeDModeEnabled;
    /**
     * Raw GPS positions, newest last, capped at 10 by addLastDriverPositionToQueue; the newest two
     * give the speed sample.
     */
    private List<LatLng> mLast10DriverPositionsHistoryQueue = new ArrayList<>();
    /**
     * Projected positions on the route, newest last, capped at 10 entries.
     */
    private List<LatLng> mLast10DriverPositionProjectionsOnRouteQueue = new ArrayList<>();
    /**
     * Meter distances from driver to route, cleared on every route request so the median only
     * covers distances measured since that request.
     */
    private List<Double> mLast10MinDistancesOfDriverToRouteHistoryQueue = new ArrayList<>();
    /**
     * Speeds in meters per second, newest last; addLastSpeedToHistoryQueue trims it once it
     * exceeds 9 entries, so it holds at most 9.
     */
    private List<Double> mLast10SpeedsHistoryQueue = new ArrayList<>();
    /**
     * Time of the previous near-route update; getElapsedTimeAndFillSpeedQueue measures from it and
     * then resets it, so the first interval runs from construction.
     */
    private long mTimeInMs = System.currentTimeMillis();
    /**
     * Decoded route points; null means no route is cached and the next update with a destination
     * requests one.
     */
    private List<LatLng> mDriverRouteToDestination = null;
    /**
     * Compared in meters against the median distance in isDriverFarAwayFromRoute.
     */
    private final float DRIVER_MAX_ALLOWED_DISTANCE_TO_ROUTE = 10.0f; // 10 meter in Real driving
    /**
     * How many of the newest distances feed the median.
     */
    private final int NUM_OF_DISTANCES_TO_GET_MEDIAN = 4;
    private final float ROUTE_WIDTH_3D = 5;
    private final float ROUTE_WIDTH_2D = 5;
    private PolylineOptions driverToDestinationRoutePolylineOptions = null;
    private Pair<LatLng, LatLng> mNearestRouteSegmentToDriverPosition = new Pair<LatLng, LatLng>(new LatLng(35.7003624, 51.3856803), new LatLng(35.7004624, 51.3857803)); // default value until a route is known
    /**
     * Sentinel larger than any distance on Earth (roughly 2e7 m at most), so the first segment
     * scanned always replaces it.
     */
    private double mMinDistanceOfDriverPositionToRoute = 9000000000.0;
    /**
     * Side output of distanceToLine: the clamped closest point on the last segment it measured,
     * read by the caller right after each call.
     */
    private LatLng lastReflectionCalculatedByDistanceToLine;
    /**
     * Target for both the camera and the marker animation on near-route updates.
     */
    private LatLng mDriverPositionProjectionOnRoute = new LatLng(35.7003624, 51.3856803);
    private OngoingMapFragment ongoingMapFragment;
    /**
     * The route line currently drawn; kept so it can be removed before a new one is added.
     */
    private Polyline driverPositionToDestinationRoutePolyline;
    private Polyline nearestSegmentPolyline = null; // will be used to highlight nearestSegment in polyline

    /**
     * Only stores references; no map or network work happens until addDriverMarkerToMap is called.
     */
    public ThreeDMapHandler(Activity uiActivity, Marker driverMarker, Geolocation defaultDriverLocation, RideInfo rideInfo, OngoingMapFragment ongoingMapFragment) {
        Log.i(TAG, "ThreeDMapHandler constructor: driverMarker=" + driverMarker + ", defaultDriverLocation=" + defaultDriverLocation + ", rideInfo=" + rideInfo + ", ongoingMapFragment=" + ongoingMapFragment);
        mUIActivity = uiActivity;
        mDriverMarker = driverMarker;
        mDriverLocation = defaultDriverLocation;
        mRideInfo = rideInfo;
        this.ongoingMapFragment = ongoingMapFragment;
    }

    /**
     * Removes the drawn route line once the map is ready; the cached route is kept, so later
     * near-route updates do not redraw it and only a new route fetch does.
     */
    public void clearLastRouteFromMap() {
        Log.i(TAG, "FUNCTION : clearLastRouteFromMap");
        ongoingMapFragment.onMapReady().subscribe(map -> {
            Log.i(TAG, "FUNCTION : clearLastRouteFromMap => onNext => onMapReady");
            if (driverPositionToDestinationRoutePolyline != null) {
                Log.e(TAG, "FUNCTION : clearLastRouteFromMap => onNext => remove polyline");
                driverPositionToDestinationRoutePolyline.remove();
                driverPositionToDestinationRoutePolyline = null;
            }
        });
    }

    /**
     * Handles one position update: record it, refresh the icon, then either request a route or
     * follow the cached one. All failures inside the try are logged, and that update is dropped.
     */
    public void addDriverMarkerToMap(Geolocation newDriverLocation, Geolocation currentDestination, boolean isThreeDModeEnabled) {
        Log.i(TAG, "FUNCTION : addDriverMarkerToMap");
        mDriverLocation = newDriverLocation;
        mThreeDModeEnabled = isThreeDModeEnabled;
        // Null-safe comparison: a change from one destination to another, or to or from null,
        // drops the cached route.
        if (currentDestination == null ? mCurrentDestination != null : !currentDestination.equals(mCurrentDestination)) {
            mDriverRouteToDestination = null;
        }
        mCurrentDestination = currentDestination;
        try {
            setMapStyle(ongoingMapFragment.gMap);
            if (mDriverLocation != null) {
                LatLng driverMarkerPosition = Functions.toLatLng(mDriverLocation);
                // Recorded before any speed work, so the newest history entry is this update's
                // position.
                addLastDriverPositionToQueue(driverMarkerPosition);
                Log.i(TAG, "FUNCTION : addDriverMarkerToMap => driverMarkerPosition => " + driverMarkerPosition.toString());
                // The icon is reset on every update so it matches the current 2D or 3D mode.
                mDriverMarker = initializeDriverMarker(mDriverMarker, mThreeDModeEnabled); // Refresh drivermarker according to UI mode.
                if (currentDestination != null) {
                    LatLng currentDestinationLatLng = Functions.toLatLng(mCurrentDestination);
                    if (mDriverRouteToDestination != null) {
                        Log.i(TAG, "FUNCTION : addDriverMarkerToMap => mDriverRouteToDestination => not null");
                        // The nearest segment, distance and projection are recomputed against the
                        // cached route before being queued.
                        calculateMinDistanceAndNearestSegmentAndDriverProjectionOnRoute(driverMarkerPosition);
                        addLastDriverToRouteDistanceToQueue(mMinDistanceOfDriverPositionToRoute);
                        addLastDriverPositionProjectionToQueue(mDriverPositionProjectionOnRoute);
                        Log.i(TAG, "FUNCTION : addDriverMarkerToMap: current distance = " + mMinDistanceOfDriverPositionToRoute);
                        // The median includes this update's distance. With the last four distances
                        // 3, 12, 15 and 4, the median is (4+12)/2 = 8, so the route is kept.
                        if (isDriverFarAwayFromRoute()) {
                            // get route again and set new route points
                            Log.i(TAG, "FUNCTION : addDriverMarkerToMap => Driver far away from route => Get route again");
                            getAndDrawRouteFromDriverPositionToDestination(driverMarkerPosition, currentDestinationLatLng);
                        } else {
                            Log.i(TAG, "FUNCTION : addDriverMarkerToMap => Driver near route");
                            // The elapsed time since the previous near-route update also serves as
                            // the animation length: updates 1000 ms apart animate for 1000 ms.
                            long durationInMs = getElapsedTimeAndFillSpeedQueue();
                            Log.i(TAG, "FUNCTION : addDriverMarkerToMap => durationInMs = " + durationInMs);
                            float cameraBearingAngle = calculateCameraBearingAngle(mNearestRouteSegmentToDriverPosition);
                            float cameraZoomLevel = getCameraZoomLevelBasedOnLastSpeed();
                            // The camera targets the projection on the route rather than the raw
                            // GPS point, so marker and camera stay on the drawn line.
                            updateCameraPositionAndAnglesAndZoom(ongoingMapFragment.gMap, mDriverPositionProjectionOnRoute, cameraBearingAngle, (int) durationInMs, cameraZoomLevel);
                            animateDriverMarkerInRoute(ongoingMapFragment.gMap, mDriverMarker, mDriverPositionProjectionOnRoute, durationInMs, cameraBearingAngle);
                        }
                    } else {
                        Log.i(TAG, "FUNCTION : addDriverMarkerToMap => mDriverRouteToDestination =>  null => will get new route");
                        // No cached route yet (first update, or the destination changed).
                        getAndDrawRouteFromDriverPositionToDestination(driverMarkerPosition, currentDestinationLatLng);
                    }
                } else {
                    Log.e(TAG, "FUNCTION : addDriverMarkerToMap => currentLocation is null");
                }
            } else {
                Log.e(TAG, "FUNCTION : addDriverMarkerToMap => mDriverLocation is null");
            }
        } catch (Exception ex) {
            Log.e(TAG, "FUNCTION : addDriverMarkerToMap => catch => ERROR => " + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Changes the mode and the icon at once; the camera tilt and bearing follow on the next
     * update, because they are read from mThreeDModeEnabled there.
     */
    public void setIsThreeDModeEnabled(boolean isThreeDModeEnabled) {
        mThreeDModeEnabled = isThreeDModeEnabled;
        initializeDriverMarker(mDriverMarker, mThreeDModeEnabled);
    }

    /**
     * Mutates the given marker and returns the same reference; a null marker throws inside the
     * try, which is logged, and null is returned.
     */
    private Marker initializeDriverMarker(Marker driverMarker, boolean threeDModeEnabled) {
        Log.i(TAG, "FUNCTION: initializeDriverMarker");
        try {
            if (threeDModeEnabled) {
                Log.i(TAG, "initializeDriverMarker: Icon = arrow");
                driverMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.yellow_taxi_arrow));
            } else {
                driverMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_driver_normal));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "initializeDriverMarker => driverMarker != null : Error: potentially in driverMarker.setIcon().");
        }
        return driverMarker;
    }

    /**
     * Clearing the distance history first keeps distances to the old route out of the median. The
     * route Single runs on io, its path string is decoded into points by Functions.decodePoly, and
     * the subscription is held by DisposableManager.
     */
    private void getAndDrawRouteFromDriverPositionToDestination(LatLng driverMarkerPosition, LatLng destination) {
        Log.i(TAG, "FUNCTION : getAndDrawRouteFromDriverPositionToDestination => position = " + driverMarkerPosition.toString() + ", destination = " + destination.toString());
        mLast10MinDistancesOfDriverToRouteHistoryQueue.clear();
        DisposableManager.add(
                Constants.BUSINESS_DELEGATE.getGeoComponentBI()
                        .getRoute(Functions.latLngTo(driverMarkerPosition), Functions.latLngTo(destination))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(Route::getPath)
                        .map(Functions::decodePoly)
                        .subscribeWith(new DisposableSingleObserver<List<LatLng>>() {
                            @Override
                            public void onSuccess(List<LatLng> route) {
                                Log.i(TAG, "FUNCTION : getAndDrawRouteFromDriverPositionToDestination => getRoute => onSuccess");
                                // update state and draw polyline on ui thread
                                mUIActivity.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // The route and the fields derived from it are
                                                // assigned inside the UI-thread runnable, not on the
                                                // io thread that delivered them.
                                                mDriverRouteToDestination = route;
                                                Log.i(TAG, "FUNCTION : getAndDrawRouteFromDriverPositionToDestination => onNext => calculateMinDistanceAndNearestSegmentAndDriverProjectionOnRoute");
                                                // Measured from the position at request time, not
                                                // from any later update. With an empty route the
                                                // scan loop does nothing, so the 9e9 sentinel is
                                                // queued as a distance before the empty check below
                                                // returns.
                                                calculateMinDistanceAndNearestSegmentAndDriverProjectionOnRoute(driverMarkerPosition);
                                                addLastDriverToRouteDistanceToQueue(mMinDistanceOfDriverPositionToRoute);
                                                addLastDriverPositionProjectionToQueue(mDriverPositionProjectionOnRoute);
                                                boolean enableThreeDimensionBuildings = mThreeDModeEnabled;
                                                driverToDestinationRoutePolylineOptions =
                                                        new PolylineOptions()
                                                                .width(ROUTE_WIDTH_3D)
                                                                .color(Color.rgb(0, 0, 250))
                                                                .addAll(route);
                                                // No line is drawn for an empty route; it stays
                                                // cached, and its sentinel distance makes the next
                                                // near-route check request a route again.
                                                if (route.isEmpty()) {
                                                    return;
                                                }
                                                // The first route point, not the raw GPS fix,
                                                // becomes the marker and camera position after a
                                                // fetch.
                                                LatLng currentDriverPosition = route.get(0);
                                                // Drawing waits for the map; any earlier line is
                                                // removed first, so at most one route line is
                                                // tracked at a time.
                                                ongoingMapFragment.onMapReady().subscribe(map -> {
                                                    Log.i(TAG, "FUNCTION : getAndDrawRouteFromDriverPositionToDestination => onNext => onMapReady");
                                                    if (driverPositionToDestinationRoutePolyline != null) {
                                                        Log.e(TAG, "FUNCTION : getAndDrawRouteFromDriverPositionToDestination => onNext => remove polyline");
                                                        driverPositionToDestinationRoutePolyline.remove();
                                                        driverPositionToDestinationRoutePolyline = null;
                                                    }
                                                    driverPositionToDestinationRoutePolyline = ongoingMapFragment.gMap.addPolyline(driverToDestinationRoutePolylineOptions);
                                                    // The overload without a duration passes -1, which
                                                    // makes the map use its default camera animation.
                                                    updateCameraPositionAndAnglesAndZoom(currentDriverPosition, mNearestRouteSegmentToDriverPosition);
                                                    setDriverMarkerPosition(currentDriverPosition);
                                                });

                                            }
                                        }
                                );
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "FUNCTION : getAndDrawRouteFromDriverPositionToDestination => getRoute => ERROR => " + e.toString());
                                e.printStackTrace();
                            }
                        })
        );
    }

    /**
     * Derives bearing and zoom from current state and passes -1 as the duration to select the
     * default camera animation.
     */
    private void updateCameraPositionAndAnglesAndZoom(LatLng currentDriverPosition, Pair<LatLng, LatLng> mNearestRouteSegmentToDriverPosition) {
        Log.i(TAG, "FUNCTION : updateCameraPositionAndAnglesAndZoom");
        float cameraBearingAngle = calculateCameraBearingAngle(mNearestRouteSegmentToDriverPosition);
        float cameraZoomLevel = getCameraZoomLevelBasedOnLastSpeed();
        updateCameraPositionAndAnglesAndZoom(ongoingMapFragment.gMap, currentDriverPosition, cameraBearingAngle, -1, cameraZoomLevel);
    }

    /**
     * Guards against a marker that was never supplied.
     */
    private void setDriverMarkerPosition(LatLng position) {
        if (mDriverMarker != null) {
            mDriverMarker.setPosition(position);
        }
    }

    /**
     * Applied on every update. Only NotFoundException is caught here; a null map throws a
     * different exception, which reaches the caller's catch and drops the whole update.
     */
    private void setMapStyle(GoogleMap googleMap) {
        Log.i(TAG, "FUNCTION : setMapStyle");
        try {
            googleMap.setBuildingsEnabled(false);
            googleMap.setIndoorEnabled(false);
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Can't find style. Error: ", e);
        }
    }

    /**
     * Sliding window: append, then drop the oldest once the size passes 10, so at most 10 entries
     * remain.
     */
    private void addLastDriverPositionToQueue(LatLng position) {
        Log.i(TAG, "FUNCTION : addLastDriverPositionToQueue");
        mLast10DriverPositionsHistoryQueue.add(position);
        if (mLast10DriverPositionsHistoryQueue.size() > 10) {
            Log.i(TAG, "FUNCTION : addLastDriverPositionToQueue => queue is full and 0 object will be remove");
            mLast10DriverPositionsHistoryQueue.remove(0);
        }
    }

    /**
     * Same 10-entry window as the positions; the loop only builds a log line of the current
     * values.
     */
    private void addLastDriverToRouteDistanceToQueue(double distance) {
        Log.i(TAG, "FUNCTION : addLastDriverToRouteDistanceToQueue: distance = " + distance);
        mLast10MinDistancesOfDriverToRouteHistoryQueue.add(distance);
        if (mLast10MinDistancesOfDriverToRouteHistoryQueue.size() > 10) {
            Log.i(TAG, "FUNCTION : addLastDriverToRouteDistanceToQueue => queue is full and 0 object will be removed");
            mLast10MinDistancesOfDriverToRouteHistoryQueue.remove(0);
        }
        String temp = "";
        for (Double d : mLast10MinDistancesOfDriverToRouteHistoryQueue) {
            temp += d.toString() + " ";
        }
        Log.i(TAG, "FUNCTION : addLastDriverToRouteDistanceToQueue: Queue = " + temp);
    }

    private void addLastDriverPositionProjectionToQueue(LatLng position) {
        Log.i(TAG, "FUNCTION : addLastDriverPositionProjectionToQueue");
        mLast10DriverPositionProjectionsOnRouteQueue.add(position);
        if (mLast10DriverPositionProjectionsOnRouteQueue.size() > 10) {
            Log.i(TAG, "FUNCTION : addLastDriverPositionProjectionToQueue => queue is full and 0 object will be removed");
            mLast10DriverPositionProjectionsOnRouteQueue.remove(0);
        }
    }

    private void addLastSpeedToHistoryQueue(double speed) {
        Log.i(TAG, "FUNCTION : addLastSpeedToHistoryQueue");
        mLast10SpeedsHistoryQueue.add(speed);
        // Trims when the size exceeds 9, so at most 9 speeds are kept.
        if (mLast10SpeedsHistoryQueue.size() > 9) {
            Log.i(TAG, "FUNCTION : addLastSpeedToHistoryQueue => queue is full and 0 object will be remove");
            mLast10SpeedsHistoryQueue.remove(0);
        }
    }

    /**
     * Linear scan over consecutive point pairs: n points give n-1 segments. Strict < keeps the
     * first segment on ties. With fewer than 2 points no segment is scanned, the distance stays at
     * the sentinel, and the nearest segment and projection keep their previous values.
     */
    private void calculateMinDistanceAndNearestSegmentAndDriverProjectionOnRoute(LatLng driverPosition) {
        Log.i(TAG, "FUNCTION : calculateMinDistanceAndNearestSegmentAndDriverProjectionOnRoute");
        mMinDistanceOfDriverPositionToRoute = 9000000000.0;
        for (int i = 0; i < mDriverRouteToDestination.size() - 1; i++) {
            Pair<LatLng, LatLng> tempSegment = new Pair<>(mDriverRouteToDestination.get(i), mDriverRouteToDestination.get(i + 1));
            double distance = distanceToLine(tempSegment, driverPosition);
            if (distance < mMinDistanceOfDriverPositionToRoute) {
                mMinDistanceOfDriverPositionToRoute = distance;
                mNearestRouteSegmentToDriverPosition = tempSegment;
                // Valid only because distanceToLine for this same segment has just written the
                // field.
                mDriverPositionProjectionOnRoute = lastReflectionCalculatedByDistanceToLine;
            }
        }
        // Only logs the chosen segment; an exception there is logged and does not affect the
        // computed state.
        try {
            Log.i(TAG, "FUNCTION : calculateMinDistanceAndNearestSegmentAndDriverProjectionOnRoute => " +
                    "mNearestRouteSegmentToDriverPosition= ("
                    + mNearestRouteSegmentToDriverPosition.first.longitude + "," + mNearestRouteSegmentToDriverPosition.first.latitude + ") -> ("
                    + mNearestRouteSegmentToDriverPosition.second.longitude + "," + mNearestRouteSegmentToDriverPosition.second.latitude
                    + ") ; mMinDistanceOfDriverPositionToRoute = " + mMinDistanceOfDriverPositionToRoute);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "calculateMinDistanceAndNearestSegmentAndDriverProjectionOnRoute: mNearestRouteSegmentToDriverPosition is null");
        }
    }

    /**
     * Draws a two-point line over the nearest segment, removing the previous highlight first so
     * only one exists; it uses gMap directly, so the map must already be set.
     */
    private void highlightNearestSegment() {
        List<LatLng> points = new ArrayList<>();
        points.add(mNearestRouteSegmentToDriverPosition.first);
        points.add(mNearestRouteSegmentToDriverPosition.second);
        // Remove previous polyline if any
        if (nearestSegmentPolyline != null) {
            nearestSegmentPolyline.remove();
            nearestSegmentPolyline = null;
        }
        boolean enableThreeDimensionBuildings = mThreeDModeEnabled;
        nearestSegmentPolyline = ongoingMapFragment.gMap.addPolyline(new PolylineOptions()
                .width(5)
                .color(Color.rgb(0, 200, 250))
                .addAll(points)
        );
    }

    /**
     * Projects the driver onto the segment in raw degree space, with longitude as x and latitude
     * as y, and clamps the result to the segment's ends. Example: segment (lat 0, lng 0) to (lat
     * 0, lng 2) and driver at (lat 1, lng 1) give u = (1*2 + 1*0)/4 = 0.5, closest point (0, 1),
     * and about 111,319 m by haversine.
     */
    private double distanceToLine(Pair<LatLng, LatLng> segment, LatLng driverPosition) {
        double xDelta = segment.second.longitude - segment.first.longitude;
        double yDelta = segment.second.latitude - segment.first.latitude;

        // A zero-length segment would make the denominator below zero, so the distance is taken to
        // its single point instead.
        if ((xDelta == 0) && (yDelta == 0)) {
            // Segment's start and end are at same point!
            return distanceOf2PointsInMeters(driverPosition, segment.first);
        }

        // u is the position along the segment: 0 at the first point, 1 at the second; values
        // outside [0, 1] mean the perpendicular foot lies beyond an end.
        double u = ((driverPosition.longitude - segment.first.longitude) * xDelta + (driverPosition.latitude - segment.first.latitude) * yDelta) / (xDelta * xDelta + yDelta * yDelta);
        LatLng closestPoint;
        if (u < 0) {//u is out of Segment range
            closestPoint = segment.first;
        } else if (u > 1) {//u is out of Segment range
            closestPoint = segment.second;
        } else {
            closestPoint = new LatLng(segment.first.latitude + u * yDelta, segment.first.longitude + u * xDelta);
        }
        // the closest point within segment to the driver position.
        lastReflectionCalculatedByDistanceToLine = closestPoint;
        return distanceOf2PointsInMeters(driverPosition, closestPoint);

    }

    /**
     * Haversine great-circle distance using the equatorial radius 6378.137 km, returned in meters.
     * A 0.001 degree latitude difference gives about 111.3 m.
     */
    private double distanceOf2PointsInMeters(LatLng A, LatLng B) {
        final double R = 6378.137;
        double latDistance = B.latitude * Math.PI / 180 - A.latitude * Math.PI / 180;//Radians
        double lonDistance = B.longitude * Math.PI / 180 - A.longitude * Math.PI / 180;//Radians
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2) + Math.cos(A.latitude * Math.PI / 180) * Math.cos(B.latitude * Math.PI / 180) * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        // The atan2 form stays stable for both very small and near-antipodal distances.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return R * c * 1000; // convert to meters
    }

    /**
     * Uses the median of up to the four newest distances, so one noisy fix cannot trigger a
     * reroute. An empty history gives 0, which counts as near.
     */
    private boolean isDriverFarAwayFromRoute() {
        Log.i(TAG, "FUNCTION : isDriverFarAwayFromRoute");
        double medianDistanceOfDriverPositionToRoute = medianOf(mLast10MinDistancesOfDriverToRouteHistoryQueue.subList(Math.max(0, mLast10MinDistancesOfDriverToRouteHistoryQueue.size() - NUM_OF_DISTANCES_TO_GET_MEDIAN), mLast10MinDistancesOfDriverToRouteHistoryQueue.size()));
        Log.i(TAG, "FUNCTION : isDriverFarAwayFromRoute => medianDistanceOfDriverPositionToRoute =" + medianDistanceOfDriverPositionToRoute);
        if (medianDistanceOfDriverPositionToRoute > DRIVER_MAX_ALLOWED_DISTANCE_TO_ROUTE) {
            Log.i(TAG, "FUNCTION : isDriverFarAwayFromRoute => medianDistanceOfDriverPositionToRoute > DRIVER_MAX_ALLOWED_DISTANCE_TO_ROUTE");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Component-wise average of coordinates; an empty list gives NaN for both parts, because 0.0/0
     * is NaN in double arithmetic.
     */
    private LatLng meanOfPoints(List<LatLng> points) {
        double sumOfLat = 0, sumOfLng = 0;
        for (LatLng point : points) {
            sumOfLat += point.latitude;
            sumOfLng += point.longitude;
        }
        return new LatLng(sumOfLat / points.size(), sumOfLng / points.size());
    }

    /**
     * Arithmetic mean; an empty list gives NaN.
     */
    private double meanOf(List<Double> values) {
        double sumOfValues = 0;
        for (double val : values) {
            sumOfValues += val;
        }
        return sumOfValues / values.size();
    }

    /**
     * Sorts a copy, so the caller's list keeps its order. An odd size takes the middle value ([5,
     * 1, 9] sorts to [1, 5, 9] and gives 5); an even size averages the two middle values.
     */
    private double medianOf(List<Double> values) {
        // assuming values' length is not big
        if (values.size() == 0) {
            return 0;
        }
        List<Double> tempValues = new ArrayList<>(values);
        Collections.sort(tempValues);
        if (tempValues.size() % 2 == 0) {
            return (tempValues.get(tempValues.size() / 2) + tempValues.get(tempValues.size() / 2 - 1)) / 2;
        } else {
            return tempValues.get((tempValues.size() - 1) / 2);
        }
    }

    /**
     * The bearing is the planar direction of the segment from its first point to its second.
     */
    private float calculateCameraBearingAngle(Pair<LatLng, LatLng> mNearestRouteSegmentToDriverPosition) {
        Log.i(TAG, "FUNCTION : calculateCameraBearingAngle");
        return angleOfLineToNorth(mNearestRouteSegmentToDriverPosition);
    }

    /**
     * atan(dLng/dLat) alone covers only -90 to 90 degrees, so southward segments get 180 added and
     * are then wrapped. South-west (dLat -1, dLng -1): atan(1) = 45, plus 180 is 225, minus 360 is
     * -135. Due east gives 90 through atan of +infinity; only a zero-length segment gives NaN,
     * which becomes 0 (north).
     */
    private float angleOfLineToNorth(Pair<LatLng, LatLng> nearestRouteSegmentToDriverPosition) {
        double deltaLongitude = nearestRouteSegmentToDriverPosition.second.longitude - nearestRouteSegmentToDriverPosition.first.longitude;
        double deltaLatitude = nearestRouteSegmentToDriverPosition.second.latitude - nearestRouteSegmentToDriverPosition.first.latitude;
        // angle of the segment measured from north, normalized to (-180, 180]
        float bearingAngle = (float) Math.toDegrees(Math.atan(deltaLongitude / deltaLatitude));
        if (Float.isNaN(bearingAngle)) {
            bearingAngle = 0;
        }
        if (deltaLatitude < 0) {
            bearingAngle += 180;
        }
        if (bearingAngle > 180)
            bearingAngle -= 360;
        return bearingAngle;
    }

    /**
     * In 3D mode the camera is tilted 90 degrees and turned to the route bearing; in 2D mode it
     * stays flat and north-up, whatever bearing is passed.
     */
    public void updateCameraPositionAndAnglesAndZoom(GoogleMap mapInstance, LatLng driverMarkerPosition, float cameraBearingAngle, int durationInMs, float cameraZoomLevel) {
        Log.i(TAG, "updateCameraPositionAndAnglesAndZoom: driverMarkerPosition = " + driverMarkerPosition.toString() + " cameraBearingAngle = " + cameraBearingAngle + "durationInMs = " + durationInMs);
        float tiltAngle = 0;
        if (mThreeDModeEnabled)
            tiltAngle = 90f;
        if (!mThreeDModeEnabled)
            cameraBearingAngle = 0;
        // A non-negative duration uses the explicit-duration call with a logging callback; -1
        // selects the call with the map's default duration.
        if (durationInMs >= 0) {
            mapInstance.animateCamera(
                    CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                            .target(driverMarkerPosition)
                            .tilt(tiltAngle)
                            .bearing(cameraBearingAngle)
                            .zoom(cameraZoomLevel)
                            .build()),
                    durationInMs,
                    new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            Log.i(TAG, "updateCameraPositionAndAnglesAndZoom => animateCamera => new callback => onFinish: ");
                        }

                        @Override
                        public void onCancel() {
                            Log.i(TAG, "updateCameraPositionAndAnglesAndZoom => animateCamera => new callback => onCancel: ");
                        }
                    }
            );
        } else {
            mapInstance.animateCamera(
                    CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                            .target(driverMarkerPosition)
                            .tilt(tiltAngle)
                            .bearing(cameraBearingAngle)
                            .zoom(cameraZoomLevel)
                            .build())
            );
        }
    }

    /**
     * Returns the milliseconds since the previous call and resets the timer. The speed sample is
     * the distance between the two newest positions divided by that time: 15 m over 1500 ms gives
     * 15/1500*1000 = 10 m/s. A zero interval divides by 0.0 and yields Infinity, or NaN if the
     * driver did not move.
     */
    private long getElapsedTimeAndFillSpeedQueue() {
        Log.i(TAG, "FUNCTION : calculateDriverMarkerAnimationSpeed");
        long elapsedTimeInMs = System.currentTimeMillis() - mTimeInMs;
        Log.i(TAG, "FUNCTION : calculateDriverMarkerAnimationSpeed => elapsedTime = " + elapsedTimeInMs);
        mTimeInMs = System.currentTimeMillis();
        Log.i(TAG, "FUNCTION : calculateDriverMarkerAnimationSpeed => currentTime = " + mTimeInMs);
        Log.i(TAG, "FUNCTION : calculateDriverMarkerAnimationSpeed => Filling Speed Queue");
        if (mLast10DriverPositionsHistoryQueue.size() >= 2) {
            Log.i(TAG, "FUNCTION : calculateDriverMarkerAnimationSpeed => mLast10DriverPositionsHistoryQueue >= 2");
            double lastSpeed =
                    distanceOf2PointsInMeters(
                            mLast10DriverPositionsHistoryQueue.get(mLast10DriverPositionsHistoryQueue.size() - 1),
                            mLast10DriverPositionsHistoryQueue.get(mLast10DriverPositionsHistoryQueue.size() - 2)
                    ) /
                            (double) (elapsedTimeInMs) * 1000;
            addLastSpeedToHistoryQueue(lastSpeed);
        } else {
            Log.i(TAG, "FUNCTION : calculateDriverMarkerAnimationSpeed => mLast10DriverPositionsHistoryQueue < 2 => Add speed 0 as 1st speed.");
            // Fewer than two positions give no distance, so 0 is queued to keep the list
            // non-empty.
            addLastSpeedToHistoryQueue(0);
        }
        return elapsedTimeInMs;
    }

    /**
     * Moves the marker along to the projected point over the given duration with the given
     * rotation; any exception is printed and otherwise ignored.
     */
    private void animateDriverMarkerInRoute(GoogleMap mapInstance, Marker driverMarker, LatLng driverMarkerPosition, long durationInMs, float cameraBearingAngle) {
        Log.i(TAG, "FUNCTION : animateDriverMarkerInRoute");
        try {
            Log.i(TAG, "FUNCTION : animateDriverMarkerInRoute => driverSpeed > 0.1 => will animate marker ");
            AnimationHelper.advancedInterpolationMarkerMapir(mapInstance, driverMarker, driverMarkerPosition, durationInMs, cameraBearingAngle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 2D mode always uses zoom 15. In 3D mode the average of the two newest speeds picks the zoom:
     * 12 and 20 m/s average 16, which is under 16.6, so zoom 17. With fewer than two speeds the
     * index lookup throws, the catch logs it, and the default 18 is kept.
     */
    private float getCameraZoomLevelBasedOnLastSpeed() {
        float cameraZoomLevel = 18f;
        try {
            if (mThreeDModeEnabled) {
                double avgOfLast2Speeds = (mLast10SpeedsHistoryQueue.get(mLast10SpeedsHistoryQueue.size() - 1) + mLast10SpeedsHistoryQueue.get(mLast10SpeedsHistoryQueue.size() - 2)) / 2.0;
                if (avgOfLast2Speeds < 11.1) {// under 40 km/h
                    cameraZoomLevel = 18;
                } else if (avgOfLast2Speeds < 16.6) {// under 60 km/h
                    cameraZoomLevel = 17;
                } else if (avgOfLast2Speeds < 22.2) {// under 80 km/h
                    cameraZoomLevel = 16;
                } else {// over 80 km/h
                    cameraZoomLevel = 15;
                }
            } else {
                cameraZoomLevel = 15;
            }
        } catch (Exception e) {
            Log.e(TAG, "getCameraZoomLevelBasedOnLastSpeed: speed queue doesn't have enough items.");
        }
        Log.i(TAG, "getCameraZoomLevelBasedOnLastSpeed: zoomLevel = " + cameraZoomLevel);
        return cameraZoomLevel;
    }
}
