/*
 * Lets the user change their password. show passes a UserProfile in the intent, and
 * setupReferences reads it back and sets up two masked password fields. Accept checks both fields
 * locally, then sends the profile id with the current and new passwords to the session service.
 * While that request runs, the buttons are disabled and a progress indicator shows, and both are
 * restored once the subscription ends for any reason. On success an OK dialog appears that closes
 * the screen. onApiFailed turns an UnauthorizedException into a wrong-current-password message.
 * Each visibility toggle keeps its own AtomicBoolean.
 */
package com.tornevo.carpino.activities;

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

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.exceptions.NeksoException;
import com.tornevo.carpino.exceptions.UnauthorizedException;
import com.tornevo.carpino.models.UserProfile;
import com.tornevo.carpino.utils.DialogHelper;
import com.tornevo.carpino.utils.Functions;
import com.tornevo.carpino.utils.RxHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public final class ChangePasswordActivity extends DefaultActivity implements View.OnClickListener {
    /**
     * The extra key under which show stores the profile and setupReferences reads it back.
     */
    private static final String DATA_INTENT_USER_PROFILE = "com.tornevo.carpino.intent.data.USER_PROFILE";

    @Bind(R.id.txtPassword)
    protected EditText txtPassword;
    @Bind(R.id.txtNewPassword)
    protected EditText txtNewPassword;
    @Bind(R.id.lblMessage)
    protected TextView lblMessage;
    @Bind(R.id.btnVisibility)
    protected ImageView btnVisibility;
    @Bind(R.id.btnNewVisibility)
    protected ImageView btnNewVisibility;
    @Bind(R.id.btnAccept)
    protected Button btnAccept;
    @Bind(R.id.btnCancel)
    protected ImageButton btnCancel;
    @Bind(R.id.lblChangePassword)
    protected TextView lblChangePassword;
    @Bind(R.id.progressChangePassword)
    protected ProgressBar progressChangePassword;

    /**
     * Each field has its own flag, and both start false, so tapping one toggle never changes the
     * other field. Each flag is passed to Functions.changePasswordVisibility along with its field
     * and icon.
     */
    private AtomicBoolean mPasswordVisibility = new AtomicBoolean(false);
    private AtomicBoolean mNewPasswordVisibility = new AtomicBoolean(false);
    /**
     * Holds only the latest change-password request. changePassword unsubscribes the old one
     * before replacing it, and onDestroy unsubscribes whatever is left.
     */
    private Subscription mSubscription;
    /**
     * Set in setupReferences from the intent extra, and changePassword reads its id.
     */
    private UserProfile mUserProfile;

    /**
     * The profile is stored as an extra, and setupReferences reads it with getSerializableExtra,
     * so UserProfile must be Serializable.
     */
    public static void show(DefaultActivity fromActivity, @NonNull UserProfile userProfile) {
        fromActivity.startActivity(new Intent(fromActivity, ChangePasswordActivity.class)
                .putExtra(DATA_INTENT_USER_PROFILE, userProfile)
        );
    }

    @Override
    protected String getScreenName() {
        return "Change Password";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing here also runs the doOnUnsubscribe reset in changePassword, which
        // re-enables the buttons and hides the progress views.
        RxHelper.unsubscribeIfNotNull(mSubscription);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back simply closes the screen, even while a request is in flight; onDestroy then
        // unsubscribes it.
        finish();
    }

    @Override
    protected void setupReferences() {
        setSessionNeeded();
        // From Honeycomb on, setFinishOnTouchOutside(false) keeps a touch outside a dialog-style
        // window from closing it. Older versions lack that method, so the outside-touch flag is
        // cleared instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
        // The profile supplied through show; changePassword reads its id.
        mUserProfile = (UserProfile) getIntent().getSerializableExtra(DATA_INTENT_USER_PROFILE);

        txtPassword.setTypeface(getAppContext().getFont());
        // Both fields get the same font, input filters and masking, with
        // PasswordTransformationMethod hiding the typed characters.
        txtPassword.setFilters(Functions.getPasswordFilters());
        txtPassword.setTransformationMethod(new PasswordTransformationMethod());

        txtNewPassword.setTypeface(getAppContext().getFont());
        txtNewPassword.setFilters(Functions.getPasswordFilters());
        txtNewPassword.setTransformationMethod(new PasswordTransformationMethod());
    }

    @Override
    protected void onApiFailed(NeksoException exception) {
        // Only an unauthorized failure gets a message here, shown under the current-password
        // field; any other exception is left alone.
        if (exception instanceof UnauthorizedException) {
            setErrorMessage(txtPassword, lblMessage, R.string.dlg_msg_current_password_incorrect);
        }
    }

    @OnClick({R.id.btnCancel, R.id.btnAccept, R.id.btnVisibility, R.id.btnNewVisibility})
    @Override
    public void onClick(View v) {
        // The visibility toggles are handled before the double-click check, so they react to every
        // tap that gets through the click debounce.
        switch (v.getId()) {
            case R.id.btnVisibility:
                changePasswordVisibility();
                break;
            case R.id.btnNewVisibility:
                changeNewPasswordVisibility();
                break;
            default:
                break;
        }

        // Cancel and Accept act only when isDoubleClick returns false, and the keyboard is hidden
        // before either runs.
        if (!isDoubleClick()) {
            hideKeyboard();
            switch (v.getId()) {
                case R.id.btnCancel:
                    finish();
                    break;
                case R.id.btnAccept:
                    if (isValid()) {
                        changePassword();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @NonNull
    public String getPassword() {
        // The text is trimmed, so spaces at either end are neither counted nor sent. For example,
        // "  ab12  " becomes "ab12", which has length 4 and fails the six-character minimum.
        return txtPassword.getText().toString().trim();
    }

    @NonNull
    public String getNewPassword() {
        return txtNewPassword.getText().toString().trim();
    }

    /**
     * Clears old errors, then checks in order and stops at the first failure, so only one message
     * shows. For example, current "secret1" and new "abc" pass the first two checks, and then the
     * new field gets the minimum-length message and the method returns false. The new password is
     * never compared with the current one.
     */
    private boolean isValid() {
        removeError(txtPassword, txtNewPassword);
        if (getPassword().length() == 0) {
            setErrorMessage(txtPassword, lblMessage, R.string.alert_input_password_current);
        } else if (getPassword().length() < 6) {
            setErrorMessage(txtPassword, lblMessage, R.string.alert_input_min_password_length);
        } else if (getNewPassword().length() == 0) {
            setErrorMessage(txtNewPassword, lblMessage, R.string.alert_input_new_password);
        } else if (getNewPassword().length() < 6) {
            setErrorMessage(txtNewPassword, lblMessage, R.string.alert_input_min_password_length);
        } else {
            return true;
        }
        return false;
    }

    private void changePassword() {
        hideKeyboard();
        // When isConnected is false, nothing is sent and the UI is left as it is.
        if (isConnected()) {
            // Disabling both buttons stops a second request and stops Cancel while one is running.
            btnAccept.setEnabled(false);
            btnCancel.setEnabled(false);
            progressChangePassword.setVisibility(View.VISIBLE);
            lblChangePassword.setVisibility(View.VISIBLE);
            // Any earlier request is dropped before its subscription is replaced, so only one is
            // ever tracked.
            RxHelper.unsubscribeIfNotNull(mSubscription);
            // Results are moved to the main thread because both the success path and the reset
            // update views.
            mSubscription = Constants.BUSINESS_DELEGATE.getSessionBI()
                    .changePassword(mUserProfile.getId(), getPassword(), getNewPassword())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            btnAccept.setEnabled(true);
                            btnCancel.setEnabled(true);
                            progressChangePassword.setVisibility(View.GONE);
                            lblChangePassword.setVisibility(View.INVISIBLE);
                        }
                    }).subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object result) {
                            // The dialog's subscription goes to addSubscription rather than
                            // mSubscription. The screen closes only after the user accepts the
                            // dialog.
                            addSubscription(DialogHelper.showOkDialog(ChangePasswordActivity.this, R.string.dlg_title_password_changed, R.string.dlg_msn_password_changed, R.string.dlg_btn_accept)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Object>() {
                                        @Override
                                        public void call(Object object) {
                                            finish();
                                        }
                                    }, RxHelper.onFail(ChangePasswordActivity.this)));
                        }
                    }, RxHelper.onFail(this));
        }
    }

    /**
     * Toggles the current-password field using its own flag and icon, and reapplies the app font.
     */
    private void changePasswordVisibility() {
        Functions.changePasswordVisibility(mPasswordVisibility, txtPassword, btnVisibility, getAppContext().getFont());
    }

    /**
     * The same toggle for the new-password field, using the new-password field's flag and icon.
     */
    private void changeNewPasswordVisibility() {
        Functions.changePasswordVisibility(mNewPasswordVisibility, txtNewPassword, btnNewVisibility, getAppContext().getFont());
    }
}
