/*
 * Shows a list of controllers near the device's location. On each resume it reads the map tile
 * zoom from the stored configuration. When the list is still empty, it chains a location lookup,
 * an address lookup at that zoom and a business-layer fetch, then feeds the result into the
 * adapter while a refresh spinner runs. setupReferences prepares the views and the adapter that
 * onResume then relies on.
 */
package com.tornevo.carpino.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import butterknife.Bind;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.models.Config;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.utils.Functions;
import com.tornevo.carpino.utils.GeocodingHelper;
import com.tornevo.carpino.utils.RxHelper;
import com.tornevo.carpino.utils.SharedPreferencesHelper;
import com.tornevo.carpino.views.adapters.DirectoryAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DirectoryActivity extends DefaultActivity {

    private DirectoryAdapter                    mAdapter;
    private int                                 mZoom = 20;

    @Bind(R.id.rvDirectory) protected RecyclerView              mRecyclerView;
    @Bind(R.id.swpLayout)   protected SwipeRefreshLayout        swpLayout;

    public static void show(DefaultActivity activity) {
        activity.startActivity(new Intent(activity, DirectoryActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
    }

    /**
     * Finishing the caller right after starting this screen removes it from the back stack, so
     * Back does not return to it.
     */
    public static void showAndFinish(DefaultActivity activity) {
        show(activity);
        activity.finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_directory);
    }

    @Override protected void onResume() {
        super.onResume();

        // The zoom is taken from the saved Config when one exists and falls back to 15 otherwise,
        // so it is refreshed on every resume before any lookup uses it.
        if(SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.CONFIG))
            mZoom = SharedPreferencesHelper.get(this,SharedPreferencesHelper.Property.CONFIG, Config.class).getTileZoom();
        else
            mZoom = 15;

        // Fetching only when the adapter is empty keeps a resume on an already loaded screen from
        // reloading or appending duplicates; mAdapter must already have been created by
        // setupReferences.
        if(mAdapter.getItemCount() == 0) {
            GeocodingHelper geocodingHelper = getAppContext().getGeocodingHelper();

            // The stored default is read first so the timeout fallback can choose between
            // replaying it and setting a new default location.
            Geolocation geolocation = GeocodingHelper.getDefaultGeoLocation();

            // Only the first location update is used; if none arrives within 10 seconds the stream
            // switches to the stored default, or to the observable from setDefaultGeolocation when
            // none is stored. The spinner starts on subscribe and, since doOnNext sits after
            // observeOn, stops on the main thread when the first controller list arrives.
            Observable observable = geocodingHelper.getUpdatedLocation().first()
                    .timeout(10, TimeUnit.SECONDS,
                            (geolocation == null)? GeocodingHelper.setDefaultGeolocation(this) : Observable.just(geolocation))
                    .flatMap(geolocationChangedEventArgs -> geocodingHelper.getAddress(geolocationChangedEventArgs, mZoom))
                    .flatMap(osmAddress -> Constants.BUSINESS_DELEGATE.getControllersBI().getAll(osmAddress.getGeolocation(), osmAddress.getCityName()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(RxHelper.setSwipeRefreshing(swpLayout, true))
                    .doOnNext(controllers -> RxHelper.setSwipeRefreshing(swpLayout, false).call());

            // The subscription is registered through addSubscription; each emitted list is
            // appended to the adapter and errors go to RxHelper.onFail.
            addSubscription(
                    observable.subscribe(
                            controllers -> mAdapter.addAll((List) controllers),
                            RxHelper.onFail(this)
                    )
            );
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow just closes this screen rather than navigating to a parent
            // activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override protected void setupReferences() {
        setDisplayHomeAsUpEnabled(true);

        int color = getColorResource(R.color.Brand_Accent);
        swpLayout.setColorSchemeColors(color, color, color, color);
        // Disabling the layout blocks pull-to-refresh gestures, so the spinner is shown only by
        // the load chain in onResume.
        swpLayout.setEnabled(false);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is created here, and onResume reads its item count, so this setup has to run
        // before the first resume.
        mAdapter = new DirectoryAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Opens the dialer for the given number through Functions.launchDialer, with this activity as
     * context.
     */
    public void call(String number, String controller) {
        Functions.launchDialer(this, number);
    }
}
