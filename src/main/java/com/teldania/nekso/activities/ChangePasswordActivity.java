/*
 * Screen where the user enters the current password and a new one and submits them to the session
 * service. show starts it with a UserProfile in the intent, and setupReferences reads that profile
 * back and styles both inputs. All clicks go through onClick: the two eye icons toggle masking,
 * cancel or back closes the screen, and accept validates the input and then calls changePassword.
 * That call keeps one request at a time and disables the buttons while it runs; on success it
 * shows an OK dialog whose confirmation finishes the activity.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.exceptions.UnauthorizedException;
import com.teldania.nekso.models.UserProfile;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public final class ChangePasswordActivity
        extends DefaultActivity
        implements View.OnClickListener
{
    /**
     * Intent extra key shared by show and setupReferences; the profile travels as a Serializable.
     */
    private static final String DATA_INTENT_USER_PROFILE = "com.teldania.nekso.intent.data.USER_PROFILE";


    @Bind(R.id.lblCreditLabel) protected Button btnAccept;
    @Bind(R.id.btnVisibility) protected ImageButton btnCancel;
    @Bind(R.id.progressChangePassword) protected ImageView btnNewVisibility;
    @Bind(R.id.tilNewPassword) protected ImageView btnVisibility;
    @Bind(R.id.btnAccept) protected TextView lblChangePassword;
    @Bind(R.id.lblCredit) protected TextView lblMessage;
    @Bind(R.id.lblMessage) protected ProgressBar progressChangePassword;
    @Bind(R.id.lblChangePassword) protected EditText txtNewPassword;
    @Bind(R.id.btnNewVisibility) protected EditText txtPassword;

    /**
     * Masking state for each input, flipped by Functions.changePasswordVisibility; both start
     * false.
     */
    private AtomicBoolean mPasswordVisibility = new AtomicBoolean(false);
    private AtomicBoolean mNewPasswordVisibility = new AtomicBoolean(false);
    /**
     * The request in flight, kept so a new submit or onDestroy can cancel it.
     */
    private Subscription mSubscription;
    private UserProfile mUserProfile;


    @Override
    protected String getScreenName()
    {
        return "Change Password";
    }

    /**
     * The profile must not be null, because changePassword calls getId on it without a check.
     */
    public static void show(DefaultActivity activity, @NonNull UserProfile userProfile)
    {
        activity.startActivity(new Intent(activity, ChangePasswordActivity.class)
                .putExtra(DATA_INTENT_USER_PROFILE, userProfile));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
    }

    @Override
    protected void onDestroy()
    {
        // Cancelling here also fires the request's doOnUnsubscribe callback before the activity is
        // torn down.
        RxHelper.unsubscribeIfNotNull(mSubscription);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Sends the same analytics event as the cancel button before closing.
        sendGAEvent(R.string.ga_category_rate_method, R.string.ga_label_edit_car, R.string.ga_label_in_location);
        finish();
    }

    @Override
    protected void setupReferences()
    {
        setSessionNeeded();
        // Keep the screen open when the user touches outside of it
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setFinishOnTouchOutside(false);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        // Read once here and used later by changePassword for the user id.
        mUserProfile = (UserProfile)getIntent().getSerializableExtra(DATA_INTENT_USER_PROFILE);
        txtPassword.setTypeface(getAppContext().getFont());
        txtPassword.setFilters(Functions.getPasswordFilters());
        // Both inputs get the same font and filters, and start masked until their eye icon is
        // tapped.
        txtPassword.setTransformationMethod(new PasswordTransformationMethod());
        txtNewPassword.setTypeface(getAppContext().getFont());
        txtNewPassword.setFilters(Functions.getPasswordFilters());
        txtNewPassword.setTransformationMethod(new PasswordTransformationMethod());
    }

    @Override
    protected void onApiFailed(NeksoException nex)
    {
        // Only an unauthorized response gets an inline message on the current-password field;
        // other exceptions are not handled here.
        if(nex instanceof UnauthorizedException)
        {
            setErrorMessage(txtPassword, lblMessage, R.string.dlg_msg_not_always_finish_activities_option);
        }
    }

    @OnClick({R.id.tilNewPassword, R.id.progressChangePassword, R.id.lblCreditLabel, R.id.btnVisibility})
    @Override
    public void onClick(View view)
    {
        // The visibility toggles run before the double-click check, so quick repeated taps on an
        // eye icon are never dropped.
        switch(view.getId())
        {
            case R.id.tilNewPassword:
                changePasswordVisibility();
                break;
            case R.id.progressChangePassword:
                changeNewPasswordVisibility();
                break;
        }

        // Only cancel and accept are throttled by isDoubleClick, and both hide the keyboard first.
        if(isDoubleClick())
            return;

        hideKeyboard();
        switch(view.getId())
        {
            case R.id.btnVisibility:
                sendGAEvent(R.string.ga_category_rate_method, R.string.ga_label_edit_car, R.string.ga_label_in_location);
                finish();
                break;
            case R.id.lblCreditLabel:
                sendGAEvent(R.string.ga_category_rate_method, R.string.ga_label_edit_car, R.string
                        .ga_label_manual_rate);
                if(isValid())
                    changePassword();
                break;
        }
    }

    @NonNull
    public String getPassword()
    {
        // Trimmed, so leading or trailing spaces neither count toward the length checks nor get
        // sent.
        return txtPassword.getText().toString().trim();
    }

    @NonNull
    public String getNewPassword()
    {
        return txtNewPassword.getText().toString().trim();
    }

    private boolean isValid()
    {
        // Checks stop at the first failure and test the current password first. For example, a
        // 5-character current password fails the minimum of 6, and the new password is not
        // examined. removeError clears both fields beforehand so an old error does not stay
        // visible.
        boolean valid = true;
        removeError(txtPassword, txtNewPassword);
        if(getPassword().length() == 0)
        {
            valid = false;
            setErrorMessage(txtPassword, lblMessage, R.string.alert_input_phone);
        }
        else if(getPassword().length() < 6)
        {
            valid = false;
            setErrorMessage(txtPassword, lblMessage, R.string.alert_input_min_plate_length);
        }
        else if(getNewPassword().length() == 0)
        {
            valid = false;
            setErrorMessage(txtNewPassword, lblMessage, R.string.alert_input_password);
        }
        else if(getNewPassword().length() < 6)
        {
            valid = false;
            setErrorMessage(txtNewPassword, lblMessage, R.string.alert_input_min_plate_length);
        }
        return valid;
    }

    private void changePassword()
    {
        hideKeyboard();
        // Without a connection nothing is sent and the buttons stay enabled.
        if(isConnected())
        {
            btnAccept.setEnabled(false);
            btnCancel.setEnabled(false);
            progressChangePassword.setVisibility(View.VISIBLE);
            lblChangePassword.setVisibility(View.VISIBLE);
            // Any earlier request is cancelled so at most one subscription is live.
            RxHelper.unsubscribeIfNotNull(mSubscription);
            mSubscription = Constants
                    .BUSINESS_DELEGATE
                    .getSessionBI()
                    .changePassword(mUserProfile.getId(), getPassword(), getNewPassword())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnUnsubscribe(() -> {
                        btnAccept.setEnabled(true);
                        btnCancel.setEnabled(true);
                        progressChangePassword.setVisibility(View.GONE);
                        lblChangePassword.setVisibility(View.INVISIBLE);
                    })
                    .subscribe(response -> addSubscription(DialogHelper
                            .showOkDialog(this, R.string.dlg_title_user_status_not_confirmed, R.string
                                            .dlg_title_exit_without_save,
                                    R.string.dlg_btn_edit)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(action -> finish(), RxHelper.onFail(this))), RxHelper.onFail(this));
        }
    }

    private void changePasswordVisibility()
    {
        // Both toggles share one helper and differ only in their flag, input and icon.
        Functions.changePasswordVisibility(mPasswordVisibility, txtPassword, btnVisibility, getAppContext().getFont());
    }

    private void changeNewPasswordVisibility()
    {
        Functions.changePasswordVisibility(mNewPasswordVisibility, txtNewPassword, btnNewVisibility, getAppContext()
                .getFont());
    }
}
