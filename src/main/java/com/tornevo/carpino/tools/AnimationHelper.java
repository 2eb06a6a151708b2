/*
 * Animates Google Maps markers by posting a Runnable to a Handler, which moves the marker about
 * every 16 ms until the interpolated fraction reaches 1. Each frame blends the start and end
 * coordinates linearly by that fraction. interpolationMarker glides to a target in 400 ms.
 * bouncingMarker drops the marker from 50 pixels above its place with a bounce over 1.5 s.
 * advancedInterpolationMarkerMapir sets the rotation and then glides over a given duration. Each
 * Handler is created on the calling thread, which must have a Looper, and the frames then run on
 * that thread.
 */
package com.tornevo.carpino.tools;

import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public final class AnimationHelper {

    public static void interpolationMarker(GoogleMap googleMap, final Marker marker, final LatLng latlng) {

        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Projection projection = googleMap.getProjection();
        // The position is converted to screen pixels and back, so the start is the point the map
        // currently resolves for the marker's pixel.
        final LatLng startLatLng = projection.fromScreenLocation(projection.toScreenLocation(marker.getPosition()));
        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Gives the fraction of the fixed 400 ms that has passed; for example, 200 ms
                // gives 0.5, which places the marker halfway between start and target.
                float t = (float) elapsed / 400;
                float v = interpolator.getInterpolation(t);

                double lng = v * latlng.longitude + (1 - v)
                        * startLatLng.longitude;
                double lat = v * latlng.latitude + (1 - v)
                        * startLatLng.latitude;
                LatLng newPosition = new LatLng(lat, lng);
                marker.setPosition(newPosition);

                if (v < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    public static void bouncingMarker(GoogleMap map, Marker marker) {

        final LatLng markerLatLng = marker.getPosition();
        Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final long duration = 1500;

        final Interpolator interpolator = new BounceInterpolator();

        final Projection proj = map.getProjection();
        Point startPoint = proj.toScreenLocation(markerLatLng);
        // Moves the start 50 pixels up the screen (negative y) and converts it back to a map
        // position, so the marker falls onto its own location.
        startPoint.offset(0, -50);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // The bounce interpolator maps elapsed time over 1500 ms to a fraction that
                // reaches 1, drops back and rises again before settling, which gives the bounce.
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                double lng = t * markerLatLng.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * markerLatLng.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));

                // The loop ends on the first frame whose fraction is at least 1.
                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * Moves the marker in a straight line from its current position to latlng over durationInMs,
     * in frames about 16 ms apart, turned to the given bearing.
     */
    public static void advancedInterpolationMarkerMapir(GoogleMap googleMap, final Marker marker, final LatLng latlng, final long durationInMs, float bearing) {

        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        // Unlike interpolationMarker, this uses the raw marker position without converting it
        // through the projection.
        final LatLng startLatLng = marker.getPosition();
        final Interpolator interpolator = new LinearInterpolator();
        // The rotation is applied once, at the start, and is not interpolated.
        marker.setRotation(bearing);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The fraction is clamped to 1, so the final frame lands exactly on latlng. For
                // example, with 1000 ms and a frame at 1012 ms, t is 1 and no further frame is
                // posted.
                float t = Math.min(1f, (float) (SystemClock.uptimeMillis() - start) / durationInMs);
                float v = interpolator.getInterpolation(t);

                double lng = v * latlng.longitude + (1 - v)
                        * startLatLng.longitude;
                double lat = v * latlng.latitude + (1 - v)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));

                if (v < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }
}
