/*
 * Details screen for one ride, showing the passenger of the ride it receives through its launching
 * intent. show() packs the RideInfo under a fixed extra key, and setupReferences reads it back
 * from that key before the inherited setup runs. The rating bar and rides-completed label are
 * filled from the passenger's rating but kept hidden.
 */
package com.tornevo.carpino.activities;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import com.tornevo.carpino.R;
import com.tornevo.carpino.models.ActorInfo;
import com.tornevo.carpino.models.RideInfo;

public class RideDetailsActivity extends DefaultRideDetailsActivity {

    public static void show(DefaultActivity activity, RideInfo rideInfo) {
        // CLEAR_TOP reuses an existing copy of this screen in the back stack rather than stacking
        // a second one; the extra key must match the one read in setupReferences.
        Intent callingIntent = new Intent(activity, RideDetailsActivity.class)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("com.tornevo.carpino.intent.data.RIDE", rideInfo);
        activity.startActivity(callingIntent);
    }


    @Bind(R.id.lblRidesCompleted)
    protected TextView lblRidesCompleted;

    @Bind(R.id.ratingBar)
    protected RatingBar ratingBar;

    /**
     * Setup references [DataBinders, UI References, ...]
     */
    @Override
    protected void setupReferences() {
        // import incoming data
        mRideInfo = (RideInfo) getIntent().getSerializableExtra("com.tornevo.carpino.intent.data.RIDE");

        // call parent
        super.setupReferences();

        // disable unnecessary views
        lblRidesCompleted.setVisibility(View.GONE);
        // Both views are hidden yet still filled below, so making them visible again needs no
        // other change.
        ratingBar.setVisibility(View.GONE);

        // setup some ui views
        setRatingBarColor(ratingBar);
        // Uses the passenger's rating (see getActorInfo), not the ride's driver.
        ratingBar.setRating(getActorInfo().getRatingInfo().getRate());
        // With zero completed rides the label's text is left as the layout sets it.
        if (getActorInfo().getRatingInfo().getRidesCompleted() > 0)
            lblRidesCompleted.setText(String.format(getString(R.string.format_rides_completed), getActorInfo().getRatingInfo().getRidesCompleted()));
    }

    @Override
    protected ActorInfo getActorInfo() {
        // Dereferences mRideInfo, so it only works after setupReferences has read the intent
        // extra.
        return mRideInfo.getPassengerInfo();
    }

}
