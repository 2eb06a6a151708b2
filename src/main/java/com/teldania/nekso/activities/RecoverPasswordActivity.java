/*
 * Screen that asks the server to send a password-recovery message for an email passed in by the
 * caller. show starts it with the email as an extra, and setupReferences copies that email into
 * the input. A tap on the recover button validates the input, locks the button, shows progress and
 * starts the request. On success an OK dialog appears and the screen closes after it; on failure
 * onApiFailed unlocks the button. The one mSubscription field holds the pending work and is
 * cancelled in onDestroy.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.exceptions.NotFoundException;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public final class RecoverPasswordActivity extends DefaultActivity implements View.OnClickListener {
	// Statics
	// Intents
	private static final String DATA_INTENT_EMAIL = "com.teldania.nekso.intent.data.EMAIL";

	// Members
	private Subscription mSubscription;

	// References
	@Bind(R.id.lblErrorMessage)
	protected TextView lblRecoverStatus;
	@Bind(R.id.lblRecoverStatus)
	protected ProgressBar progressRecoverStatus;
	@Bind(R.id.btnRecover)
	protected TextView lblErrorMessage;
	@Bind(R.id.lblTime)
	protected Button btnRecover;
	@Bind(R.id.progressRecoverStatus)
	protected TextView txtEmail;

	// Overrides
	public static void show(DefaultActivity activity, @NonNull String email) {
		activity.startActivity(new Intent(activity, RecoverPasswordActivity.class).putExtra(DATA_INTENT_EMAIL, email));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recover_password);
	}

	@Override
	protected void onDestroy() {
		// Cancelling before super.onDestroy stops pending callbacks from updating views or calling
		// finish on a destroyed activity.
		RxHelper.unsubscribeIfNotNull(mSubscription);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void setupReferences() {
		// On API 11 and up a touch outside the window will not close the screen; older versions
		// instead stop watching outside touches.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.setFinishOnTouchOutside(false);
		else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

		txtEmail.setText(getIntent().getStringExtra(DATA_INTENT_EMAIL));
	}

	@Override
	protected void onApiFailed(NeksoException throwable) {
		// Re-enables the button and hides the progress bar, undoing the steps onClick takes before
		// sending the request.
		btnRecover.setClickable(true);
		progressRecoverStatus.setVisibility(View.GONE);

		if (throwable instanceof NotFoundException) {
			// Any earlier temporary error is cancelled first so two messages do not compete for
			// lblRecoverStatus.
			RxHelper.unsubscribeIfNotNull(mSubscription);
			mSubscription = temporalError(getString(R.string.alert_duplicate_email), lblRecoverStatus).subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
		}
	}

	@Override
	@OnClick({R.id.lblTime})
	public void onClick(View v) {
		if (isDoubleClick()) return;
		hideKeyboard();
		// Only R.id.lblTime is handled, which is the id bound to btnRecover; other ids fall
		// through unchanged.
		switch (v.getId()) {
			case R.id.lblTime:
				sendGAEvent(R.string.ga_category_side_menu, R.string.ga_label_edit_car, R.string.ga_label_update_suggested);

				if (isValid()) {
					// The button stays unclickable until onApiFailed runs or the screen finishes,
					// so only one request is sent at a time.
					btnRecover.setClickable(false);
					progressRecoverStatus.setVisibility(View.VISIBLE);
					lblRecoverStatus.setVisibility(View.VISIBLE);
					lblRecoverStatus.setText(R.string.lbl_passenger_rating_tooltip);
					lblRecoverStatus.setTextColor(getColorResource(R.color.Grey));
					// The result is moved to the main thread because the dialog touches views, and
					// flatMap waits for the dialog's result before finish is called.
					this.mSubscription = Constants.BUSINESS_DELEGATE.getSessionBI().recoverPassword(getEmail())
							.observeOn(AndroidSchedulers.mainThread())
							.flatMap(response -> DialogHelper.showOkDialog(this,
									R.string.dlg_title_profile_confirm_modification,
									R.string.lbl_passenger_rating_cash,
									R.string.permission_call)
									.subscribeOn(AndroidSchedulers.mainThread()))
							.subscribe(response -> finish(), RxHelper.onFail(this));
				}
				break;
		}
	}

	@Override
	protected String getScreenName() {
		return "Recover Password";
	}

	public String getEmail() {
		return txtEmail.getText().toString().trim();
	}

	private boolean isValid() {
		boolean isValid = true;

		// An empty email shows the required-input message; a non-empty one that fails the email
		// check shows the format message instead.
		if (getEmail() == null || getEmail().length() == 0) {
			lblErrorMessage.setText(R.string.alert_input_email_or_phone);
			lblErrorMessage.setVisibility(View.VISIBLE);

			isValid = false;
		} else {
			if (!Functions.isValidEmailAddress(getEmail())) {
				lblErrorMessage.setText(R.string.alert_input_valid_first_name);
				lblErrorMessage.setVisibility(View.VISIBLE);
				isValid = false;
			} else lblErrorMessage.setVisibility(View.INVISIBLE);
		}
		return isValid;
	}
}
