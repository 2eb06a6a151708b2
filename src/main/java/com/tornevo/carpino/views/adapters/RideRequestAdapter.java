/*
 * Shows pending ride requests in a RecyclerView, each item with addresses, price, waiting time,
 * VIP and reserved badges, a countdown and a small map with the driver, the pickup point and a
 * route between them. rideRequestsList holds the items; addOrRemoveItemAndNotifyDataSet inserts
 * open requests at the top and removes closed ones by id, and an item's CountDownTimer that runs
 * out closes its request through removeRequest so the item leaves the list. Each holder starts its
 * MapView when created; onMapReady adds markers and fits the camera, and once tiles load a route
 * is fetched off the main thread and drawn. onViewRecycled tears down the map, timer and route
 * subscription and nulls the views, so onBindViewHolder must rebind them before filling the item.
 */
package com.tornevo.carpino.views.adapters;

import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.RideRequest;
import com.tornevo.carpino.repository.LocalModel.RideRequestStatus;
import com.tornevo.carpino.repository.LocalModel.Route;
import com.tornevo.carpino.services.GeolocationPublisher;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.ui.activities.AvailablePassengersActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class RideRequestAdapter
        extends
        RecyclerView.Adapter<RideRequestAdapter.RideRequestViewHolder> {


    /**
     * Backing list for the RecyclerView, newest request at index 0. Reads and writes lock on this
     * list, and each holder's timer tests membership in it to tell whether its request is still
     * shown.
     */
    private final ArrayList<RideRequest> rideRequestsList = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * Activity behind the list; used for resources and strings, the double-click guard, accepting
     * and removing requests, and leaving the screen when the list empties.
     */
    private AvailablePassengersActivity mActivity;
    private String TAG = this.getClass().getName();

    public RideRequestAdapter(AvailablePassengersActivity mActivity,  RecyclerView recyclerView) {
        this.mActivity = mActivity;
        this.recyclerView = recyclerView;
    }

    /**
     * The View Holder
     */
    public class RideRequestViewHolder
            extends
            RecyclerView.ViewHolder
            implements

            View.OnClickListener
            , OnMapReadyCallback
    {

        @BindView(R.id.map_view_item_ride_request)
        protected MapView mapView;

        @BindView(R.id.lblPickupAddress_item_ride_request)
        protected TextView lblPickupAddress;

        @BindView(R.id.lblDropoffAddress_item_ride_request)
        protected TextView lblDropoffAddress;

        @BindView(R.id.linear_image_map_item_ride_request)
        protected LinearLayout linear_image_map;

        @BindView(R.id.linear_main_item_ride_request)
        protected LinearLayout linear_main;

        @BindView(R.id.lblTimer_item_ride_request)
        protected TextView lblTimer;

        @BindView(R.id.crdItem_item_ride_request)
        protected CardView crdItem;

        @BindView(R.id.lbl_accept_item_ride_request)
        protected TextView lbl_accept;

        @BindView(R.id.lbl2ndDropoffAddress_item_ride_request)
        protected TextView lbl2ndDropoffAddress;

        @BindView(R.id.linear2ndDropoffAddress_item_ride_request)
        protected LinearLayout linear2ndDropoffAddress;

        @BindView(R.id.price_tv_available_passenger_notif)
        protected TextView lblPrice;

        @BindView(R.id.btnAccept_item_ride_request)
        protected View btnAccept;

        @BindView(R.id.lblWaitingTime_item_ride_request)
        protected TextView lblWaitingTime;

        @BindView(R.id.eta_tv_item_ride_request)
        protected TextView etaTv;

        @BindView(R.id.vip_ride_request_lin)
        protected LinearLayout vipRideRequestLin;

        @BindView(R.id.reserved_ride_request_lin)
        protected LinearLayout reservedRequestLin;

        /**
         * Seconds the request allows for a response, set at bind time from getTimeResponse; e.g.
         * 15000 ms gives 15.
         */
        protected long time = 0L;

        /**
         * Request this holder currently shows; the timer callbacks read it, and recycling sets it
         * to null.
         */
        RideRequest rideRequest;

        /**
         * Per-holder countdown. onBindViewHolder creates one only when this is null, so while one
         * runs a rebind keeps it; onFinish and recycling set it back to null.
         */
        CountDownTimer timer;

        GoogleMap googleMap;

        MarkerOptions driverMarkerOptions;

        PolylineOptions driverToPickupRoutePolylineOptions;

        Polyline driverToPickupRoutePolyline;

        MarkerOptions pickUpMarkerOptions;

        Marker driverMarker;

        Marker pickUpMarker;

        LatLng pickUpLatLng;

        LatLngBounds.Builder builder;

        CameraUpdate cameraUpdate;

        /**
         * Corner points around each marker, offset by 0.003 degrees of latitude and 0.0005 of
         * longitude, that widen the camera bounds so both markers sit inside the fitted view with
         * a margin.
         */
        LatLng driverRightUp, driverLeftDown, pickUpMarkerLeftDown, pickUpMarkerLeftUp, pickUpMarkRightUp, pickUpMarkRightDown;

        LatLngBounds bounds;

        /**
         * Pending route request for this holder; onViewRecycled disposes it so a late result does
         * not update a torn-down holder.
         */
        protected Disposable mSubscription;

        /**
         * Binds the annotated fields from the inflated item first, because initializeMapView needs
         * mapView set; onMapReady then arrives later through getMapAsync.
         */
        public RideRequestViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            initializeMapView();
        }


        /**
         * Cancels the countdown and then calls onFinish directly, which runs the same path as a
         * timer that ran out: the request is closed and dropped from the list.
         */
        private void clearTimer() {
            Log.i(TAG , "clearTimer");
            if (timer != null) {
                Log.i(TAG , "clearTimer => timer is not null and will be cancel");
                timer.cancel();
                timer.onFinish();
            }
        }


        /**
         * Accepts the request at this holder's current adapter position through the activity, then
         * stops the countdown and switches the timer circle to the dark overlay. Any exception,
         * such as a position of -1 after the item was removed, is logged and swallowed.
         */
        @OnClick(R.id.btnAccept_item_ride_request)
        @Override
        public void onClick(View v) {

            Log.i(TAG , "FUNCTION : onClick => "+ mActivity.getResources().getResourceName(v.getId()));

            try {

                // Stops a second accept from repeated taps, in addition to the binding's
                // debouncing.
                if (mActivity.isDoubleClick()) {
                    return;
                }

                // Read once so the list lookup uses the position at the moment of the tap.
                final int selectedItemAdapterPosition = getAdapterPosition();

                switch (v.getId()) {

                    case R.id.btnAccept_item_ride_request:

                        mActivity.acceptRideRequest(rideRequestsList.get(selectedItemAdapterPosition));

                        // Only cancel is called, not onFinish, so accepting does not close and
                        // remove the request from this adapter.
                        if (timer != null) {
                            Log.i(TAG , "FUNCTION : onClick => timer will be canceled");
                            timer.cancel();
                        }

                        // setBackgroundDrawable is used below API 16, where View.setBackground
                        // does not exist.
                        if (Build.VERSION.SDK_INT < 16) {
                            lblTimer.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.circle_gradient_dark_overlay));
                        }
                        else {
                            lblTimer.setBackground(mActivity.getResources().getDrawable(R.drawable.circle_gradient_dark_overlay));
                        }

                        break;


                }


            } catch (Exception e) {
                Log.e(TAG , "FUNCTION : onClick => "+ e.toString());
                e.printStackTrace();
            }
        }

        public void clearViewHolderAndSetNullObjects() {
        }

        /**
         * Removes both markers from the map and drops the options, positions, bounds and camera
         * update built in onMapReady. The polyline and the map are left alone; onViewRecycled
         * clears the map right after calling this.
         */
        public void clearMapItems() {

            Log.i(TAG , "FUNCTION : clearMapItems");

            this.driverMarkerOptions = null;
            this.pickUpMarkerOptions = null;

            this.pickUpLatLng = null;

            if (this.pickUpMarker != null) {
                this.pickUpMarker.remove();
                this.pickUpMarker = null;
            }

            if (this.driverMarker != null) {
                this.driverMarker.remove();
                this.driverMarker = null;
            }

            this.builder = null;

            driverRightUp = null;
            driverLeftDown = null;
            pickUpMarkRightUp = null;
            pickUpMarkerLeftDown = null;
            pickUpMarkRightDown = null;
            pickUpMarkerLeftUp = null;

            bounds = null;
            cameraUpdate = null;
        }

        /**
         * Sets up the map for the request at this holder's adapter position: pickup and driver
         * markers, an initial zoom on pickup, and padded bounds that are applied once tiles load,
         * after which the route is fetched. Any exception is logged and setup stops where it
         * failed.
         */
        @Override
        public void onMapReady(GoogleMap googleMap) {

            try {

                Log.i(TAG , "FUNCTION : onMapReady");

                this.mapView.onResume();

                // Initializes the Maps factories, which BitmapDescriptorFactory below needs before
                // it can build the pickup icon.
                MapsInitializer.initialize(mActivity.getAppContext());

                this.googleMap = googleMap;

                this.googleMap.getUiSettings().setMapToolbarEnabled(true);
                this.googleMap.setMyLocationEnabled(false);

                // Read from the list by adapter position rather than from the rideRequest field; a
                // holder with no position gets -1, which throws and ends setup in the catch.
                this.pickUpLatLng = Functions.toLatLng(rideRequestsList.get(getAdapterPosition()).getPickup().getGeolocation());

                pickUpMarkerOptions = new MarkerOptions()
                        .position(this.pickUpLatLng);

                // The driver position comes from the last geolocation GeolocationPublisher
                // recorded, not from the request.
                driverMarkerOptions = new MarkerOptions()
                        .position(Functions.toLatLng(GeolocationPublisher.getLastGeolocation()));

                this.pickUpMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icpickupmedium_source));

                Functions.setDriverMarkerIconFromCategory(mActivity , driverMarkerOptions);

                // Centers on pickup at zoom 17 at once; the bounds fit in the load callback later
                // replaces this view.
                this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(this.pickUpLatLng, 17));

                this.pickUpMarker = this.googleMap.addMarker(this.pickUpMarkerOptions);
                this.driverMarker = this.googleMap.addMarker(this.driverMarkerOptions);

                builder = new LatLngBounds.Builder();

                // Each corner is the marker shifted by 0.003 in latitude and 0.0005 in longitude;
                // for a marker at 35.700, 51.400 the padded box runs from about 35.697, 51.3995 to
                // 35.703, 51.4005.
                driverRightUp = new LatLng(driverMarker.getPosition().latitude+0.003F ,
                        driverMarker.getPosition().longitude + 0.0005F);
                driverLeftDown = new LatLng(driverMarker.getPosition().latitude-0.003F ,
                        driverMarker.getPosition().longitude-0.0005F);

                pickUpMarkRightUp = new LatLng(pickUpMarker.getPosition().latitude+0.003F ,
                        pickUpMarker.getPosition().longitude + 0.0005F);
                pickUpMarkRightDown = new LatLng(pickUpMarker.getPosition().latitude+0.003F ,
                        pickUpMarker.getPosition().longitude-0.0005F);

                pickUpMarkerLeftDown = new LatLng(pickUpMarker.getPosition().latitude-0.003F ,
                        pickUpMarker.getPosition().longitude - 0.0005F);

                pickUpMarkerLeftUp = new LatLng(pickUpMarker.getPosition().latitude+0.003F ,
                        pickUpMarker.getPosition().longitude-0.0005F);

                // The builder grows to the smallest box holding every included point, so the
                // result covers both padded markers.
                builder.include(driverLeftDown);
                builder.include(driverRightUp);
                builder.include(pickUpMarkerLeftDown);
                builder.include(pickUpMarkRightUp);
                builder.include(pickUpMarkerLeftUp);
                builder.include(pickUpMarkRightDown);
                builder.include(driverMarker.getPosition());
                builder.include(pickUpMarker.getPosition());

                // build throws if no point was included; eight points are always added above, so
                // it cannot fail for that reason.
                bounds = builder.build();

                // A bounds camera update needs the map to have a laid-out size, so the fit and the
                // route drawing wait for the load callback instead of running here.
                googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        // Padding is only 1 pixel; the visible margin comes from the padded corner
                        // points.
                        cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 1);

                        googleMap.animateCamera(cameraUpdate);

                        // Draw a line between driver marker and pick up marker
                        drawDriverToPickupRoute(Functions.latLngToGeolocation(driverMarker.getPosition()),
                                Functions.latLngToGeolocation(pickUpMarker.getPosition()),googleMap);
                    }
                });



            } catch (Exception e) {
                Log.i(TAG , "FUNCTION : onMapReady => CATCH => ERROR => "+ e.toString());
                e.printStackTrace();
            }

        }


        /**
         * MapView needs its lifecycle calls forwarded by hand: onCreate gets no saved state, then
         * getMapAsync asks for the map and later calls onMapReady on this holder. Does nothing
         * when mapView is null.
         */
        public void initializeMapView() {
            Log.i(TAG, "CLASS : RideRequestViewHolder => FUNCTION : initializeMapView");
            if (this.mapView  != null) {
                Log.i(TAG, "CLASS : RideRequestViewHolder => FUNCTION : initializeMapView => map view is not null");
                this.mapView.onCreate(null);
                this.mapView.onLowMemory();
                this.mapView.getMapAsync(this);
            }
        }

        /**
         * Requests a route from driver to pickup on the io scheduler and handles the result on the
         * main thread, where it writes the ETA label and adds the route as a polyline. The
         * Disposable is kept in mSubscription so recycling can cancel a pending request; errors
         * are only logged.
         */
        private void drawDriverToPickupRoute(Geolocation origin, Geolocation destination,GoogleMap googleMap) {

            Log.i(TAG , "FUNCTION : drawDriverToPickupRoute");

            mSubscription = Constants.BUSINESS_DELEGATE.getGeoComponentBI().getRoute(origin , destination)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<Route>() {


                        @Override
                        public void onSuccess(Route route) {

                            Log.i(TAG , "FUNCTION : drawDriverToPickupRoute => getGeoComponentRoute => onNext");

                            // Calculate duration between driver marker and pick up in minutes
                            int duration = (int) (route.getDuration()/60);
                            // Integer division truncates, so any duration under 60 seconds gives 0
                            // and the fixed short text; e.g. 125 seconds gives 2.
                            if (duration == 0) {
                                etaTv.setText("کمتر از ۱ دقیقه");
                            } else {
                                // %,d groups thousands with the default locale's separator; the
                                // int becomes a long through its string form so the formatter gets
                                // a whole number.
                                etaTv.setText(String.format("%,d", Long.parseLong(duration + ""))+" دقیقه ");
                            }
                            driverToPickupRoutePolylineOptions = new PolylineOptions().width(8).color(Color.rgb(157, 14, 85)).geodesic(true).addAll(Functions.decodePoly(route.getPath()));
                            driverToPickupRoutePolyline = googleMap.addPolyline(driverToPickupRoutePolylineOptions);

                        }

                        @Override
                        public void onError(Throwable e) {

                            Log.e(TAG , "FUNCTION : drawDriverToPickupRoute => getGeoComponentRoute => ERROR => "+ e.toString());
                            e.printStackTrace();
                        }


                    });
        }


    }

    /**
     * Inflates one item with the parent for layout parameters but not attached, since RecyclerView
     * attaches it itself; every item uses the same holder type.
     */
    @Override
    public RideRequestViewHolder onCreateViewHolder(
            final ViewGroup viewGroup,
            int viewType) {

        // Inflate the item_ride_request layout
        return new RideRequestViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ride_request,viewGroup,false));

    }

    /**
     * Tears down the holder's map, timer and route subscription and nulls its view fields, so a
     * recycled holder keeps no live map or listeners. The next onBindViewHolder sees mapView null
     * and binds the views and a new map again.
     */
    @Override
    public void onViewRecycled(RideRequestViewHolder holder) {
        Log.i(TAG , "FUNCTION : onViewRecycled");
        if (holder != null) {

            if (holder.googleMap != null) {
                // Map cleanup runs while the GoogleMap is still usable, before the MapView is
                // destroyed below; googleMap.clear also removes the route polyline, which
                // clearMapItems leaves.
                holder.googleMap.setMyLocationEnabled(false);
                holder.googleMap.stopAnimation();
                holder.clearMapItems();
                holder.googleMap.clear();
                holder.googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                holder.googleMap = null;
            }

            // Pause then destroy follows the MapView lifecycle order; setting the field to null is
            // the signal onBindViewHolder checks.
            if (holder.mapView != null) {
                holder.mapView.removeCallbacks(null);
                holder.mapView.onPause();
                holder.mapView.onDestroy();
                holder.mapView.removeAllViews();
                holder.mapView= null;
            }

            // Only cancel is called here, not onFinish, so recycling a view does not end the
            // request this holder showed.
            if (holder.timer != null) {
                holder.timer.cancel();
                holder.timer = null;
            }

            // The view fields are nulled, but itemView is kept, so ButterKnife.bind in
            // onBindViewHolder can assign them again from the same layout.
            holder.lblPickupAddress = null;
            holder.btnAccept = null;
            holder.driverToPickupRoutePolyline = null;
            holder.etaTv = null;
            holder.crdItem = null;
            holder.lbl2ndDropoffAddress = null;
            holder.lblTimer = null;
            holder.lbl_accept = null;
            holder.lblDropoffAddress = null;
            holder.driverToPickupRoutePolylineOptions = null;
            holder.lblPrice = null;
            holder.vipRideRequestLin = null;
            holder.linear_main = null;
            holder.lblWaitingTime = null;
            holder.rideRequest = null;
            holder.linear2ndDropoffAddress = null;
            holder.linear_image_map = null;
            holder.reservedRequestLin = null;

            // Disposing stops a route request still in flight from writing to this holder's ETA
            // label or map.
            if (holder.mSubscription != null) {
                holder.mSubscription.dispose();
                holder.mSubscription = null;
            }

            //noinspection deprecation
            System.gc();
            Runtime.getRuntime().gc();

            holder = null;
        }

        super.onViewRecycled(holder);


    }

    /**
     * Sets the details of a RideRequest
     */
    @Override
    public void onBindViewHolder(
            // Holder object
            final RideRequestViewHolder rideRequestViewHolder,
            // position
            final int position
    ) {

        // Fills the holder from rideRequestsList at the given position: texts, price, badges,
        // second destination, and a countdown if the holder has none. Any Throwable, such as a
        // position outside the list, is logged and the item is left partly filled.
        Log.i(TAG , "FUNCTION : onBindViewHolder");

        try {

            // A recycled holder had its views cleared; bind them again and set up a new map.
            if (rideRequestViewHolder.mapView == null) {
                ButterKnife.bind(rideRequestViewHolder, rideRequestViewHolder.itemView);
                rideRequestViewHolder.initializeMapView();
            }

            final RideRequest request;

            String waitingTime;

            long price;

            // Reading under the list lock keeps the lookup consistent with
            // addOrRemoveItemAndNotifyDataSet, which changes the list under the same lock; the
            // loop only logs every price.
            synchronized (rideRequestsList) {

                for (int i = 0; i < rideRequestsList.size(); i++ ) {
                    Log.i(TAG , "FUNCTION : onBindViewHolder => rideRequestList => rideRequest price => "+ rideRequestsList.get(i).getPriceInfo().getTotal() +    "    position => "+ i);
                }

                request = rideRequestsList.get(position);

                rideRequestViewHolder.rideRequest = request;

                Log.i(TAG , "FUNCTION : onBindViewHolder => bounded rideRequest price => "+ request.getPriceInfo().getTotal() + "    position => "+ position);

            }

            Log.i(TAG , "FUNCTION : onBindViewHolder => REQUEST OBJ id => "+ request.getId());

            // Waiting time is in minutes; e.g. 90 gives 1 hour and 30 minutes from
            // getWaitingTimeInStandardMode followed by the wait_time string, while 0 or less shows
            // no_wait_time.
            if (request.getWaitingTime() > 0) {
                waitingTime = getWaitingTimeInStandardMode(request.getWaitingTime())+ " " + mActivity.getString(R.string.wait_time);
            } else {
                waitingTime = mActivity.getString(R.string.no_wait_time);
            }

            // The absolute value is taken and cast to long, so a negative total is shown as its
            // positive amount.
            price = (long) Math.abs(request.getPriceInfo().getTotal());

            rideRequestViewHolder.lblPickupAddress.setText(request.getPickup().getOriginFullAddress());

            rideRequestViewHolder.lblDropoffAddress.setText(request.getDropoff().getFullAddress());

            rideRequestViewHolder.lbl_accept.setText(R.string.accept);

            rideRequestViewHolder.lblWaitingTime.setText(waitingTime);

            // %,d inserts grouping separators, e.g. 125000 shows as 125,000 in an English locale.
            rideRequestViewHolder.lblPrice.setText(String.format("%,d", Long.parseLong(price+"")));

            // Resets the timer circle to its normal color, since onClick may have switched this
            // holder to the dark overlay.
            rideRequestViewHolder.lblTimer.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.circle_shape_carpino_color));


            // if ride is VIP showing "VIP" label
            if (request.getIsVip()) {

                rideRequestViewHolder.vipRideRequestLin.setVisibility(View.VISIBLE);

            } else  {
                rideRequestViewHolder.vipRideRequestLin.setVisibility(View.GONE);
            }


            // If ride is reserved, showing "Reserved" label
            if (request.getIsReserved()) {

                rideRequestViewHolder.reservedRequestLin.setVisibility(View.VISIBLE);

            } else  {

                rideRequestViewHolder.reservedRequestLin.setVisibility(View.GONE);
            }

            if (rideRequestViewHolder.timer == null) {

                // Counts down the request's getTimeResponse milliseconds, ticking every
                // Constants.SECOND_IN_MILLIS.
                rideRequestViewHolder.timer = new CountDownTimer(rideRequestViewHolder.rideRequest.getTimeResponse(),Constants.SECOND_IN_MILLIS){

                    public void onTick(long millisUntilFinished) {

                        // A tick updates the label only while the request is still in the list;
                        // contains uses RideRequest.equals, while removal matches by id.
                        if (rideRequestsList.contains(rideRequestViewHolder.rideRequest)) {

                            // Whole seconds left, truncated; e.g. 14600 ms shows 14.
                            rideRequestViewHolder.lblTimer.setText(String.valueOf(millisUntilFinished / Constants.SECOND_IN_MILLIS));
                            Log.i(TAG , "FUNCTION : onBindViewHolder => timer => "+ (millisUntilFinished / Constants.SECOND_IN_MILLIS)+" ride id => "+rideRequestViewHolder.rideRequest.getId()+ "   price => "+ rideRequestViewHolder.lblPrice.getText().toString());

                        } else {

                            Log.e(TAG , "FUNCTION : onBindViewHolder => timer => OBJECT IS NOT IN ARRAY LIST");
                            rideRequestViewHolder.clearViewHolderAndSetNullObjects();
                        }
                    }

                    // On expiry the request is closed and removed through removeRequest, the timer
                    // field is cleared so a later bind can start a new countdown, and notification
                    // 500 is cancelled.
                    public void onFinish() {
                            Log.i(TAG, "FUNCTION : onBindViewHolder => rideRequest price => " + rideRequestViewHolder.rideRequest.getPriceInfo().getTotal() + " timer =>  onFinish");

                            removeRequest(rideRequestViewHolder.rideRequest);

                            rideRequestViewHolder.timer = null;

                            NotificationManagerCompat.from(mActivity). cancel(500);
                    }
                };

                rideRequestViewHolder.timer.start();
                
            }




            // Showing destination text value based on request type
            switch (request.getRideType()) {
                case SINGLE:{
                    Log.i(TAG , "FUNCTION : onBindViewHolder => RIDE TYPE => SINGLE");
                    rideRequestViewHolder.linear2ndDropoffAddress.setVisibility(View.GONE);
                    break;
                }

                case SECOND_DESTINATION: {
                    Log.i(TAG , "FUNCTION : onBindViewHolder => RIDE TYPE => SECOND DESTINATION");
                    rideRequestViewHolder.linear2ndDropoffAddress.setVisibility(View.VISIBLE);
                    // Reads the first extra destination, so such a request needs at least one; an
                    // empty list throws and the catch below logs it.
                    rideRequestViewHolder.lbl2ndDropoffAddress.setText(request.getExtraDestination().get(0).getDestinationAddress());
                    break;
                }

                case ROUND_TRIP: {
                    Log.i(TAG , "FUNCTION : onBindViewHolder => RIDE TYPE => ROUND TRIP");
                    // A round trip shows a fixed label in the second-address row instead of an
                    // address.
                    rideRequestViewHolder.linear2ndDropoffAddress.setVisibility(View.VISIBLE);
                    rideRequestViewHolder.lbl2ndDropoffAddress.setText(R.string.lbl_ride_ROUND_TRIP);
                    break;
                }
            }

            // Stored in whole seconds; e.g. 20000 ms gives 20.
            rideRequestViewHolder.time = TimeUnit.MILLISECONDS.toSeconds(request.getTimeResponse());

            Log.i(TAG , "FUNCTION : onBindViewHolder => time => "+ rideRequestViewHolder.time);


        } catch (Throwable e) {
            Log.e(TAG , "FUNCTION : onBindViewHolder => CATCH => ERROR => "+ e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Creates a String for the WaitingTime field
     * @param overallWaitingMinutes amount of minutes of the wait
     * @return the String for the waitingTime field
     */
    private String getWaitingTimeInStandardMode(int overallWaitingMinutes) {

        /* The text to be returned */
        StringBuilder text = new StringBuilder();

        // Zero returns a fixed text at once; onBindViewHolder only calls this with values above
        // zero.
        if (overallWaitingMinutes == 0)
            return text.append("بدون توقف").toString();

        /* If less than an hour */
        if (overallWaitingMinutes < 60)
            return text.append(overallWaitingMinutes).append(" دقیقه ").toString();

        /* The amount of hours to be displayed */
        int overallWaitingHours = overallWaitingMinutes/60;

        /* The amount of minutes to be displayed */
        int currentWaitingMinutes = overallWaitingMinutes%60;

        /* If it is accurate hours */
        if (currentWaitingMinutes == 0) {
            // Exact hours: e.g. 120 minutes gives 2 followed by the hour word only.
            text.append(overallWaitingHours)
                    .append(" ساعت ");
        }
        /* If both hours and minutes */
        else {
            // Hours and remaining minutes: e.g. 135 minutes gives 2 hours and 15 minutes.
            text.append(overallWaitingHours)
                    .append(" ساعت و ")
                    .append(currentWaitingMinutes)
                    .append(" دقیقه ");
        }
        return text.toString();
    }


    @Override
    public int getItemCount() {
        // Reads the size under the list lock; any Throwable returns 0, so the RecyclerView shows
        // no items.
        Log.i(TAG , "FUNCTION : getItemCount");
        try {

            synchronized (rideRequestsList) {
                Log.i(TAG , "FUNCTION : getItemCount => rideRequestsList size => "+ rideRequestsList.size());
                return rideRequestsList.size();
            }

        } catch (Throwable e) {

            Log.e(TAG , "FUNCTION : getItemCount => rideRequestsList size => ERROR => "+ e.toString());
            e.printStackTrace();

            return 0;
        }
    }

    /**
     * Removes a request from the list (going to be called by timer)
     */
    public void removeRequest(RideRequest rideRequest) {

        // Tells the activity first, then sets the status before the list update, because that
        // update branches on isClosed and an open request would be inserted instead of removed.
        Log.i(TAG , "FUNCTION : removeRequest");

        mActivity.removeRequest(rideRequest);

        rideRequest.setStatus(RideRequestStatus.CLOSED);

        addOrRemoveItemAndNotifyDataSet(rideRequest);

    }

    /**
     * Removes a closed request from the list, otherwise adds it at the top
     */
    public synchronized void addOrRemoveItemAndNotifyDataSet(RideRequest rideRequest) {

        // Holds both the adapter's monitor and the list lock, so list changes from different
        // callers cannot interleave with each other or with binds; the notify calls run while the
        // lock is held.
        Log.i(TAG , "FUNCTION : addOrRemoveItemAndNotifyDataSet");
        try {

            synchronized (rideRequestsList) {

                Log.i(TAG , "FUNCTION : addOrRemoveItemAndNotifyDataSet => rideRequestsList size before changes => "+ rideRequestsList.size());
                if (rideRequest.isClosed()) {

                    Log.i(TAG , "FUNCTION : addOrRemoveItemAndNotifyDataSet => request is closed => id => "+ rideRequest.getId());

                    // Removing from an empty list does nothing, and then the activity is not asked
                    // to leave the screen either.
                    if (! rideRequestsList.isEmpty()) {

                        // Matching is by id, so any entry with the same id is removed; the
                        // iterator's remove avoids a ConcurrentModificationException during the
                        // loop.
                        Iterator<RideRequest> rideRequestIterator = rideRequestsList.iterator();

                        while (rideRequestIterator.hasNext()) {

                            RideRequest r = rideRequestIterator.next();
                            Log.i(TAG , "FUNCTION : addOrRemoveItemAndNotifyDataSet => rideRequestList items => "+  r.getId());
                            if (r.getId().equals(rideRequest.getId())) {

                                Log.i(TAG , "FUNCTION : addOrRemoveItemAndNotifyDataSet => request is closed => request will be deleted from list => id => "+  r.getId());

                                // The index is taken before removal because notifyItemRemoved
                                // needs the position the item had; e.g. removing index 2 of 5 lets
                                // RecyclerView shift items 3 and 4 up.
                                int spotRequest = rideRequestsList.indexOf(r);

                                rideRequestIterator.remove();

                                Log.i(TAG , "FUNCTION : addOrRemoveItemAndNotifyDataSet => request is closed => request will notifyItemRemoved");

                                notifyItemRemoved(spotRequest);

                            }
                        }

                        Log.i(TAG , "FUNCTION : addOrRemoveItemAndNotifyDataSet => rideRequestList size after remove => "+  rideRequestsList.size());

                        // When the last request leaves the list, control goes to the activity's
                        // showMainMapActivityIfRequestDidNotAccepted.
                        if (rideRequestsList.size() == 0 || rideRequestsList.isEmpty()) {
                            Log.i(TAG , "FUNCTION : addOrRemoveItemAndNotifyDataSet => request size is 0 or EMPTY");
                            mActivity.showMainMapActivityIfRequestDidNotAccepted();
                        }

                    }

                } else {

                    Log.i(TAG , "FUNCTION : addOrRemoveItemAndNotifyDataSet => request is not closed");

                    /* New items arrive at beginning of the Adapter list data var */


                    Log.i(TAG , "FUNCTION : addOrRemoveItemAndNotifyDataSet => wants to add to list and notify recycle view");

                    // Open requests go to index 0 with no duplicate check, so adding the same open
                    // request twice shows it twice.
                    rideRequestsList.add(0, rideRequest);

                    notifyItemInserted(0);

                    Log.i(TAG , "FUNCTION : addOrRemoveItemAndNotifyDataSet => rideRequestsList size after add => "+  rideRequestsList.size());
                }

            }


        } catch (Throwable e) {

            Log.e(TAG , "FUNCTION : addOrRemoveItemAndNotifyDataSet => CATCH => ERROR => "+ e.toString());
            e.printStackTrace();
        }




    }

}
