/*
 * Hosts a Google map inside a fragment and exposes the map and the device's location fixes as
 * RxJava streams for subclasses and callers. onCreateView binds the views and starts the MapView.
 * Once the map arrives, it stores the map in gMap, calls setupMap and forwards each location fix
 * to a subject that onMyLocationChange exposes. setMoveToCurrentLocation subscribes to that stream
 * so the camera follows the user, and onPause ends that subscription. The remaining lifecycle
 * callbacks forward to the MapView, which needs them to render and to release its resources.
 */
package com.tornevo.carpino.fragments;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.R;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.remote.BI.OnObserverFailure;
import com.tornevo.carpino.services.GeolocationPublisher;
import com.tornevo.carpino.tools.RxTools.DisposableManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

import java.util.concurrent.atomic.AtomicReference;

public abstract class MapFragment extends Fragment implements OnObserverFailure, View.OnClickListener {

    public static final String TAG = MapFragment.class.getName();

    public static final double FOCUSED_LATITUDE = 35.7248;
    public static final double FOCUSED_LONGITUDE = 51.3817;
    public static final int FOCUSED_ZOOM_LEVEL = 15;
    protected NeksoApplication mAppContext;
    public GoogleMap gMap;
    @BindView(R.id.mapView)
    protected MapView mapView;
    @BindView(R.id.ivTraffic)
    public ImageView ivTraffic;
    private final ReplaySubject<GoogleMap> mMapReplaySubject = ReplaySubject.create();
    private final PublishSubject<CameraPosition> mSubjectCameraPosition = PublishSubject.create();
    private final PublishSubject<Location> mSubjectOnMyLocationChange = PublishSubject.create();
    private Disposable mSubscription;
    /**
     * Last location the camera followed. It is not cleared when the follow subscription is
     * disposed, so a later subscription still measures distance from it.
     */
    private AtomicReference<Location> mLastLocation = new AtomicReference<>(null);

    /**
     * Setup what you need to do in here, this is called after the map is ready.
     */
    protected void setupMap() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "FUNCTION : onCreateView");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        // Views must be bound before mapView is used on the next lines, or mapView is null.
        ButterKnife.bind(this, view);

        mapView.onCreate(savedInstanceState);

        // The callback runs after onCreateView returns, so gMap stays null until then and the
        // methods that use it check for null.
        mapView.getMapAsync(googleMap -> {

            gMap = googleMap;

            gMap.getUiSettings().setAllGesturesEnabled(true);

            // Removes anything already drawn on the map before setupMap adds its own content.
            gMap.clear();
            setupMap();
            // RxJava 2 subjects reject null, so a missing fix is dropped here.
            gMap.setOnMyLocationChangeListener(location -> {
                if (location != null)
                    mSubjectOnMyLocationChange.onNext(location);
            });
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "FUNCTION : onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        MapsInitializer.initialize(getActivity());
        // The cast requires the hosting activity's application to be a NeksoApplication, or it
        // throws ClassCastException.
        mAppContext = ((NeksoApplication) getActivity().getApplication());
    }

    @Override
    public void onResume() {
        Log.i(TAG, "FUNCTION : onResume");
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "FUNCTION : onPause");
        super.onPause();
        // Pausing ends camera-follow mode; after resuming, a caller must call
        // setMoveToCurrentLocation(true) again to restore it.
        DisposableManager.dispose(mSubscription);
        mapView.onPause();
    }

    @OnClick(R.id.ivTraffic)
    @Override
    public void onClick(View view) {
        // Before the map is ready a tap does nothing, so the icon tint only changes together with
        // the traffic layer.
        if (gMap != null) {
            gMap.setTrafficEnabled(!gMap.isTrafficEnabled());
            // The tint is read back from the map after the toggle: green when traffic is shown,
            // grey when hidden.
            ivTraffic.setImageResource(gMap.isTrafficEnabled() ? R.color.medium_sea_green : R.color.Grey);
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "FUNCTION : onDestroy");
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Log.i(TAG, "FUNCTION : onLowMemory");
        super.onLowMemory();
        mapView.onLowMemory();
    }

    public Observable<GoogleMap> onMapReady() {
        Log.i(TAG, "FUNCTION : onMapReady");
        // Until onCreateView has bound the views there is no MapView, so the subscriber receives
        // an error instead of a map.
        if (mapView == null)
            return Observable.error(new Throwable("MAP VIEW IS NULL"));

        else
            return Observable.create(emitter -> mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    Log.i(TAG, "FUNCTION : onMapReady => googleMap is ready");
                    emitter.onNext(googleMap);
                }
            }));
    }

    public Observable<Location> onMyLocationChange() {
        // hide() lets callers subscribe but not push locations into the subject. Only the listener
        // installed in onCreateView feeds it, so nothing arrives before the map is ready.
        return mSubjectOnMyLocationChange.hide();
    }

    @Override
    public void onFail(Throwable throwable) {
        Log.e(TAG, "FUNCTION : onFail: " + throwable);
    }

    public void moveToCurrentLocation() {
        Log.i(TAG, "FUNCTION : moveToCurrentLocation");
        // The no-argument form always uses zoom level 16.
        moveToCurrentLocation(16);
    }

    public void moveToCurrentLocation(float zoom) {
        Log.i(TAG, "FUNCTION : moveToCurrentLocation => zoom = " + zoom);
        // The position comes from GeolocationPublisher, not from the map's location stream.
        // Nothing happens if no position is known yet or the map is not ready.
        Geolocation geolocation = GeolocationPublisher.getLastGeolocation();
        if (geolocation != null && gMap != null)
            gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(geolocation.getLatitude(), geolocation.getLongitude()), zoom));
    }

    /**
     * Replaces any previous follow subscription, so enabling twice never stacks subscriptions. The
     * camera follows the first fix, then each location more than 25 m from the last one followed.
     */
    public void setMoveToCurrentLocation(boolean enabled) {
        DisposableManager.dispose(mSubscription);
        // Example: after following a fix at point A, a new fix 10 m from A is dropped, while one
        // 30 m away moves the camera and becomes the new reference. The map's current zoom is
        // kept. gMap is non-null here because fixes come only from the listener installed after
        // gMap is assigned.
        if (enabled)
            mSubscription = onMyLocationChange()
                    .filter(location -> mLastLocation.get() == null || mLastLocation.get().distanceTo(location) > 25)
                    .doOnNext(mLastLocation::set)
                    .subscribe(location -> gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), gMap.getCameraPosition().zoom)), this::onFail);
    }
}
