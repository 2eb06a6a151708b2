/*
 * A recovery screen that takes a mobile number, prefilled from an intent extra, and asks the
 * session API to send a new password. The recover button validates the input, converts a local
 * number to +98 form, disables itself and shows progress, then fires the request. A successful
 * request leads to an OK dialog, and the activity finishes when the dialog emits. API failures
 * come back through onApiFailed, which re-enables the button and shows a timed message for a
 * not-found user. The single subscription field is disposed in onDestroy.
 */
package com.tornevo.carpino.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.exceptions.NeksoException;
import com.tornevo.carpino.exceptions.NotFoundException;
import com.tornevo.carpino.utils.DialogHelper;
import com.tornevo.carpino.utils.Functions;
import com.tornevo.carpino.utils.RxHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public final class RecoverPasswordActivity extends DefaultActivity implements View.OnClickListener {
    private static final String DATA_INTENT_EMAIL = "com.tornevo.carpino.intent.data.EMAIL";
    @Bind({R.id.btnRecover})
    protected Button btnRecover;
    @Bind({R.id.lblErrorMessage})
    protected TextView lblErrorMessage;
    @Bind({R.id.lblRecoverStatus})
    protected TextView lblRecoverStatus;
    private Subscription mSubscription;
    @Bind({R.id.progressRecoverStatus})
    protected ProgressBar progressRecoverStatus;
    @Bind({R.id.txtEmail})
    protected TextView txtEmail;

    public static void show(DefaultActivity activity, @NonNull String email) {
        // Uses the same key as DATA_INTENT_EMAIL, which setupReferences reads back.
        Intent intent = new Intent(activity, RecoverPasswordActivity.class).putExtra("com.tornevo.carpino.intent.data.EMAIL", email);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_password);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before the parent's teardown so no callback runs against a destroyed
        // activity.
        RxHelper.unsubscribeIfNotNull(this.mSubscription);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void setupReferences() {
        // On API 11 and later, touching outside the window does not finish the activity. Older
        // versions clear a window flag instead.
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        } else {
            getWindow().clearFlags(262144);
        }
        this.txtEmail.setText(getIntent().getStringExtra("com.tornevo.carpino.intent.data.EMAIL"));
    }

    /**
     * The button was made unclickable in onClick, so it is re-enabled here and the progress bar is
     * hidden.
     */
    @Override
    protected void onApiFailed(NeksoException e) {
        this.btnRecover.setClickable(true);
        this.progressRecoverStatus.setVisibility(8);
        if (e instanceof NotFoundException) {
            // Any earlier timed error is unsubscribed before a new one is shown in
            // lblRecoverStatus, so only one is active.
            RxHelper.unsubscribeIfNotNull(this.mSubscription);
            this.mSubscription = temporalError(getString(R.string.alert_lbl_user_not_found), this.lblRecoverStatus).subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
        }
    }

    @Override
    @OnClick({R.id.btnRecover})
    public void onClick(View v) {
        // Returns early on a double click, before the keyboard is hidden or the input is
        // validated.
        if (isDoubleClick()) {
            return;
        }
        hideKeyboard();
        switch (v.getId()) {
            case R.id.btnRecover:
                if (isValid()) {
                    // The button stays unclickable until onApiFailed re-enables it. On success the
                    // activity finishes instead.
                    this.btnRecover.setClickable(false);
                    this.progressRecoverStatus.setVisibility(0);
                    this.lblRecoverStatus.setVisibility(0);
                    this.lblRecoverStatus.setText(R.string.lbl_login_sending_password);
                    this.lblRecoverStatus.setTextColor(getColorResource(R.color.Grey));
                    String mobile = getPhone();
                    // Convert local mobile numbers to the +98 international form
                    if (mobile.startsWith("09")) {
                        mobile = "+98" + mobile.substring(1);
                    }
                    // For example, 09123456789 becomes +989123456789 in the branch above, and
                    // 9123456789 becomes the same number here. A result from the first branch
                    // starts with +, so it is not prefixed twice.
                    if (mobile.startsWith("9")) {
                        mobile = "+98" + mobile;
                    }
                    // The response is observed on the main thread, then flatMapped into the OK
                    // dialog. The activity finishes when the dialog emits, and any error in the
                    // chain goes to RxHelper.onFail.
                    this.mSubscription = Constants.BUSINESS_DELEGATE.getSessionBI().recoverPassword(mobile).observeOn(AndroidSchedulers.mainThread()).flatMap(response -> {
                        return DialogHelper.showOkDialog(this, R.string.dlg_title_sms_sent, R.string.lbl_login_password_sent, R.string.ok).subscribeOn(AndroidSchedulers.mainThread());
                    }).subscribe(response -> {
                        finish();
                    }, RxHelper.onFail(this));
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Reads the same field as getPhone, trimmed.
     */
    public String getEmail() {
        return this.txtEmail.getText().toString().trim();
    }

    public String getPhone() {
        return this.txtEmail.getText().toString().trim();
    }

    /**
     * An empty value and a badly formed value each show their own message. Valid input hides the
     * label with visibility 4, INVISIBLE, so the layout does not shift.
     */
    private boolean isValid() {
        boolean valid = true;
        if (getPhone() == null || getPhone().length() == 0) {
            this.lblErrorMessage.setText(R.string.alert_input_mobile);
            this.lblErrorMessage.setVisibility(0);
            valid = false;
        } else if (!Functions.isValidPhoneNumber(getPhone())) {
            this.lblErrorMessage.setText(R.string.alert_input_valid_mobile);
            this.lblErrorMessage.setVisibility(0);
            valid = false;
        } else {
            this.lblErrorMessage.setVisibility(4);
        }
        return valid;
    }

    @Override
    protected String getScreenName() {
        return "Recover Password";
    }
}
