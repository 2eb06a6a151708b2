/*
 * Shows the details of one ride passed in through the intent, using the passenger as the actor.
 * show packs the RideInfo as a serializable extra; setupReferences reads it back, finds the map
 * fragment and fills the cost before calling the parent setup. It then hides the rating bar and
 * rides-completed label while still filling them from the passenger's rating info.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import com.teldania.nekso.R;
import com.teldania.nekso.fragments.OngoingMapFragment;
import com.teldania.nekso.models.ActorInfo;
import com.teldania.nekso.models.RideInfo;

public class RideDetailsActivity extends DefaultRideDetailsActivity {
	// References
	@Bind(R.id.ratingBar)
	protected RatingBar ratingBar;
	@Bind(R.id.lblRidesCompleted)
	protected TextView lblRidesCompleted;

	// Overrides
	public static void show(DefaultActivity activity, RideInfo rideInfo) {
		// The same literal extra key is read back in setupReferences, so the two strings must stay
		// identical.
		activity.startActivity(new Intent(activity, RideDetailsActivity.class).setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("com.teldania.nekso.intent.data.RIDE", rideInfo));
	}

	@Override
	protected void setupReferences() {
		mRideInfo = (RideInfo) getIntent().getSerializableExtra("com.teldania.nekso.intent.data.RIDE");
		mOngoingMapFragment = (OngoingMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);

		// The total is divided by 10 as a double before formatting, so a total of 125 is shown as
		// 12.5 next to the currency.
		lblCost.setText(getString(R.string.green, mRideInfo.getPriceInfo().getCurrency(), mRideInfo.getPriceInfo().getTotal() / 10d));
		// The parent setup runs only after mRideInfo and mOngoingMapFragment have been assigned
		// above.
		super.setupReferences();

		lblRidesCompleted.setVisibility(View.GONE);
		ratingBar.setVisibility(View.GONE);

		// Setup rating bar.
		setRatingBarColor(ratingBar);
		ratingBar.setRating(getActorInfo().getRatingInfo().getRate());
		// With zero rides completed the label text is not set, and the label stays hidden either
		// way here.
		if (getActorInfo().getRatingInfo().getRidesCompleted() > 0) {
			lblRidesCompleted.setText(String.format(getString(R.string.hint_car_model), getActorInfo().getRatingInfo().getRidesCompleted()));
		}
	}

	@Override
	protected ActorInfo getActorInfo() {
		// setupReferences must assign mRideInfo before this is called, since it is read without a
		// null check.
		return mRideInfo.getPassengerInfo();
	}
}
