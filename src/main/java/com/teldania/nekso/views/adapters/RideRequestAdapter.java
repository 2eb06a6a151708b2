/*
 * Shows incoming ride requests as cards, and each card counts down the seconds left to answer its
 * request. When time runs out, a copy of the request marked CLOSED is emitted through a subject.
 * refresh applies list changes: closed requests are removed by equality and all others are
 * appended. When the list ends up empty, the activity is closed. Binding, counting and refresh
 * each lock on the list. Every bind also starts an asynchronous price request for the card's
 * pickup and dropoff points. Tapping a card's accept view or destination label opens the details
 * of that row's request through the activity.
 */
package com.teldania.nekso.views.adapters;

import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldania.nekso.R;
import com.teldania.nekso.RestClient.ApiConstants;
import com.teldania.nekso.RestClient.Services.RideApi;
import com.teldania.nekso.activities.AvailablePassengersActivity;
import com.teldania.nekso.business.OnObserverFailure;
import com.teldania.nekso.models.PriceResponse;
import com.teldania.nekso.models.RideRequest;
import com.teldania.nekso.models.RideRequestStatus;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class RideRequestAdapter extends RecyclerView.Adapter<RideRequestAdapter.ViewHolder> implements OnObserverFailure {

    /**
     * Backing list for the rows. Positions passed to the adapter are indexes into this list.
     */
    private final List<RideRequest> mRidesRequest = new CopyOnWriteArrayList<>();
    private final AvailablePassengersActivity mActivity;

    /**
     * A PublishSubject only delivers events that occur after a subscriber joins, so late
     * subscribers miss earlier closures.
     */
    private PublishSubject<RideRequest> mRequestSubject = PublishSubject.create();

    private int dropoffColor;
    private int pickupColor;

    public RideRequestAdapter(AvailablePassengersActivity activity) {
        super();
        mActivity = activity;
        // The colors are resolved once through the activity when the adapter is created.
        dropoffColor = mActivity.getColorResource(R.color.Dropoff);
        pickupColor = mActivity.getColorResource(R.color.Pickup);
    }


    @Override
    public RideRequestAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent is passed so the row gets its layout params. attachToRoot is false because
        // RecyclerView attaches the view itself.
        ViewHolder vh = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ride_request, parent, false));
        Functions.overrideFonts(vh.itemView, mActivity.getAppContext().getFont());
        return vh;
    }

    /**
     * Runs once per second of the countdown. It shows the seconds left and moves the progress bar
     * back one step, matching the one-second tick.
     */
    private void onInterval(ViewHolder holder, long interval) {
        holder.lblTimer.setText(String.valueOf(interval));
        holder.lbl_accept.setText(R.string.accept);
        holder.progressTimeout.incrementProgressBy(-1);
    }

    @Override
    public void onBindViewHolder(RideRequestAdapter.ViewHolder holder, int position) {

        // Any failure while binding is swallowed, for example a position that is no longer in the
        // list. The holder then keeps whatever it last showed.
        try {

            final RideRequest request;

            synchronized (mRidesRequest) {
                request = mRidesRequest.get(position);
            }

            Typeface typeface = Functions.getTypeFace("fonts/IRANSANS.TTF");
            Typeface typefaceNormal = Functions.getTypeFace("fonts/Iran_sans_bold.ttf");

            holder.lblPickupAddress.setTypeface(typeface);
            holder.lblReferencePoint.setTypeface(typeface);
            holder.lblDropoffAddress.setTypeface(typeface);
            holder.lblTimer.setTypeface(typeface);
            holder.lbl_accept.setTypeface(typeface);
            holder.lblOrigin.setTypeface(typefaceNormal);
            holder.lbldestination.setTypeface(typefaceNormal);


            holder.lblPickupAddress.setText(request.getPickup().getFullAddress());
            holder.lblReferencePoint.setText(request.getPickup().getReferencePoint());

            holder.lblDropoffAddress.setText(request.getDropoff().getFullAddress());

            // Worked example: with a 60000 ms response window and a request received 15000 ms ago,
            // diff is 15000 and leftMillis is 45000. The bar then starts at 45 out of a maximum of
            // 60.
            long timeReceived = request.getTimestamp();
            long timeResponse = request.getTimeResponse();
            long diff = System.currentTimeMillis() - timeReceived;
            long leftMillis = timeResponse - diff;


            holder.progressTimeout.setMax((int) TimeUnit.MILLISECONDS.toSeconds(request.getTimeResponse()));
            holder.progressTimeout.setProgress((int) TimeUnit.MILLISECONDS.toSeconds(leftMillis));

            getRidePrice(request,holder);


            // This computes the same remaining time in whole seconds, truncated toward zero, so
            // 45500 ms gives 45. At zero or below, the request is closed straight away in the else
            // branch.
            long currentInterval = TimeUnit.MILLISECONDS.toSeconds(request.getTimeResponse() - (System.currentTimeMillis() - request.getTimestamp()));

            if(currentInterval > 0)
            {
                onInterval(holder, currentInterval);
                // Holders are recycled. Without cancelling the previous countdown first, it would
                // keep writing into this row and would later close a request that is no longer
                // shown here.
                RxHelper.unsubscribeIfNotNull(holder.mSubscription);
                // Count down once per second until the remaining time reaches zero, then close the request
                holder.mSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .map(interval -> currentInterval - interval)
                        .takeUntil(interval -> interval == -1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnCompleted(() ->
                        {
                            // takeUntil lets -1 through before completing. For currentInterval 3,
                            // the values are 3, 2, 1, 0 and -1, so the timer is reset to "0" here
                            // once the countdown completes.
                            holder.lblTimer.setText("0");
                            holder.lbl_accept.setText(R.string.accept);
                            remove(request);
                        })
                        .subscribe(interval -> onInterval(holder, interval), RxHelper.onFail(this));
            }
            else
            {
                holder.lblTimer.setText("0");
                holder.lbl_accept.setText(R.string.accept);
                remove(request);
            }


            // Rows alternate backgrounds: even positions are white and odd positions are snow.
            if (0 == position % 2) {
                //setting row color white/gray alternate ;
                holder.crdItem.setCardBackgroundColor(mActivity.getResources().getColor(R.color.white));
            } else {
                holder.crdItem.setCardBackgroundColor(mActivity.getResources().getColor(R.color.snow));
                holder.crdItem.setCardBackgroundColor(mActivity.getResources().getColor(R.color.snow));

            }

        } catch (Throwable ignored) {

        }

    }

    /**
     * A Retrofit client is built on every call. The pickup and dropoff points are sent as
     * "latitude,longitude" strings along with the stored session token. The call is queued
     * asynchronously, and the row is bound without waiting for it.
     */
    private void getRidePrice(RideRequest request, RideRequestAdapter.ViewHolder holder) {


        Retrofit retrofitadaptere = new Retrofit.Builder()
                .baseUrl(ApiConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RideApi service = retrofitadaptere.create(RideApi.class);

        String origin = request.getPickup().getLatitude() + "," + request.getPickup().getLongitude();
        String destination = request.getDropoff().getLatitude() + "," + request.getDropoff().getLongitude();
        String token = SharedPreferencesHelper.get(mActivity, SharedPreferencesHelper.Property.TOKEN_SESSION,"");

        Call<PriceResponse> call = service.getPrice(origin,destination,token);

        call.enqueue(new Callback<PriceResponse>() {
            @Override
            public void onResponse(Call<PriceResponse> call, Response<PriceResponse> response) {

                if(response.isSuccessful())
                {
                }

            }

            @Override
            public void onFailure(Call<PriceResponse> call, Throwable t) {

            }
        });

    }

    /**
     * If the locked size read throws, the adapter reports zero rows.
     */
    @Override
    public int getItemCount() {


        try {
            synchronized (mRidesRequest) {
                return mRidesRequest.size();
            }
        } catch (Throwable ignored) {

        }

        return 0;
    }

    /**
     * Callers get a read-only view, so they can observe closures but cannot emit into the subject.
     */
    public Observable<RideRequest> getRequestSubject() {
        return mRequestSubject.asObservable();
    }

    /**
     * The list is not changed here. Only a minimal request with the id and CLOSED status is
     * emitted. Rows leave the list only when refresh receives a closed request.
     */
    private void remove(RideRequest request) {
        RideRequest rideRequest = new RideRequest.Builder()
                .setId(request.getId())
                .setStatus(RideRequestStatus.CLOSED).build();

        mRequestSubject.onNext(rideRequest);
    }

    public void refresh(RideRequest request) {

        try {
            synchronized (mRidesRequest) {

                if (request.isClosed()) {
                    if (!mRidesRequest.isEmpty()) {
                        // The position is found with equals. If no element matches, or the removed
                        // slot held null, the whole list is redrawn rather than animating a single
                        // removal.
                        int position = mRidesRequest.indexOf(request);
                            if (position == -1 || null == mRidesRequest.remove(position))
                                notifyDataSetChanged();
                            else
                                notifyItemRemoved(position);
                    }

                    // This runs after every closed request, even when the list was already empty,
                    // so the activity is told to close again each time.
                    if (mRidesRequest.isEmpty())
                        mActivity.close(true);
                } else {
                    // New requests always go at the end, so the inserted position is the last
                    // index.
                    mRidesRequest.add(request);
                    notifyItemInserted(mRidesRequest.size() - 1);
                }
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * Empty implementation of OnObserverFailure, so any failure reported to this adapter is
     * dropped.
     */
    @Override
    public void onFail(Throwable throwable) {
    }


    /**
     * The view fields are filled by ButterKnife.bind in the constructor. mSubscription holds this
     * row's running countdown and is replaced on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.action0)
        protected TextView lblPickupAddress;

        @Bind(R.id.cancel_action)
        protected TextView lblReferencePoint;

        @Bind(R.id.media_actions)
        protected TextView lblDropoffAddress;

        @Bind(R.id.lbl_accept)
        protected TextView lblTimer;

        @Bind(R.id.action_divider)
        protected TextView lbldestination;

        @Bind(R.id.status_bar_latest_event_content)
        protected TextView lblOrigin;

        @Bind(R.id.btnCall)
        protected CardView crdItem;

        @Bind(R.id.appBarLayout)
        protected TextView lbl_accept;

        @Bind(R.id.lblCreditLabel)
        protected View btnAccept;

        @Bind(R.id.lblTimer)
        protected ProgressBar progressTimeout;

        protected CountDownTimer mCountDownTimer;

        protected Subscription mSubscription;

        protected AtomicBoolean mHurryUp = new AtomicBoolean(false);

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Both ids open the details of the request at this holder's position. Taps the activity
         * counts as double clicks are ignored. An invalid position, such as -1 while the row is
         * being removed, throws, and the exception is swallowed.
         */
        @Override
        @OnClick({ R.id.lblCreditLabel, R.id.lbldestination })
        public void onClick(View v) {
            try {

                if (!mActivity.isDoubleClick()) {

                    switch (v.getId()) {

                        case R.id.lbldestination:
                        case R.id.lblCreditLabel:
                            mActivity.showDetails(mRidesRequest.get(getAdapterPosition()));
                            break;

                    }

                }

            } catch (Exception ignored) {
            }
        }
    }

}
