/*
 * Asks for an SMS verification code for a phone number and returns the entered code to the caller.
 * setupReferences reads the number and new-user flag from the launching intent and starts the
 * verify request. Once the RECEIVE_SMS permission check emits, it also listens for incoming SMS
 * and fills the field with the first text matching a pattern from a string resource. Every Rx
 * subscription goes into one CompositeSubscription, which onDestroy ends. The code is handed back
 * only when the field holds exactly four characters.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.rx.android.content.ContentObservable;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public final class ValidationCodeActivity extends DefaultActivity implements View.OnClickListener {

    /**
     * The caller should match this request code in onActivityResult before reading the code with
     * getInputCode(Intent).
     */
    public static final int REQUEST_VALIDATION_CODE = 376;

    /**
     * Seconds to wait after a verify request finishes before retry is offered again.
     */
    private static final int TIME_TO_RETRY_SMS = 30;

    /**
     * The exact length returnInputCode requires. The content is not checked, so "12ab" passes and
     * "123" is ignored.
     */
    private static final int CODE_LENGHT = 4;

    private static final String DATA_INTENT_PHONE_NUMBER = "com.teldania.nekso.intent.data.PHONE_NUMBER";
    private static final String DATA_INTENT_INPUT_CODE = "com.teldania.nekso.intent.data.INPUT_CODE";
    private static final String DATA_INTENT_IS_NEW_USER = "com.teldania.nekso.intent.data.IS_NEW_USER";
    private static final String DATA_INTENT_ANDROID_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    @Bind(R.id.webView)
    protected EditText txtDigits;
    @Bind(R.id.design_bottom_sheet)
    protected Button btnRetry;
    @Bind(R.id.touch_outside)
    protected ProgressBar progressBar;


    private CompositeSubscription mSubscription;
    private String mPhoneNumber;
    private boolean mIsNewUser;


    public static void showForResult(DefaultActivity activity, final @NonNull String phoneNumber, final boolean isNewUser) {
        activity.startActivityForResult(new Intent(activity, ValidationCodeActivity.class)
                .putExtra(DATA_INTENT_PHONE_NUMBER, phoneNumber)
                .putExtra(DATA_INTENT_IS_NEW_USER, isNewUser), REQUEST_VALIDATION_CODE);
    }

    /**
     * Reads the code back from the result intent. getStringExtra gives null when the extra is
     * absent.
     */
    public static String getInputCode(@NonNull Intent data) {
        return data.getStringExtra(DATA_INTENT_INPUT_CODE);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_validation_code);
    }

    @Override
    protected void onDestroy() {
        RxHelper.unsubscribeIfNotNull(mSubscription);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is disabled while the code is pending
    }

    @Override
    protected void setupReferences() {
        // For API >= 11
        if (Build.VERSION.SDK_INT >= 11) {
            this.setFinishOnTouchOutside(false);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }

        // Created before requestCode adds to it, so this line must stay ahead of the call at the
        // end of the method.
        this.mSubscription = new CompositeSubscription();
        this.mPhoneNumber = getIntent().getStringExtra(DATA_INTENT_PHONE_NUMBER);
        this.mIsNewUser = getIntent().getBooleanExtra(DATA_INTENT_IS_NEW_USER, false);

        // Each SMS body is searched with find(), and group() takes the whole first match rather
        // than a capture group.
        final Pattern pattern = Pattern.compile(getString(R.string.primaryPrice), Pattern.CASE_INSENSITIVE);

        // The SMS broadcast is registered only after checkPermission emits. Parsing runs upstream
        // of observeOn, so only setInputCode runs on the main thread.
        this.mSubscription.add(checkPermission(R.string.reminder, true, android.Manifest.permission.RECEIVE_SMS)
                .flatMap(ignore -> ContentObservable.fromBroadcast(this, new IntentFilter(DATA_INTENT_ANDROID_SMS_RECEIVED))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                )
                .map(RxHelper.applyIntentToSmsMessage())
                .map(sms -> pattern.matcher(sms.getMessageBody()))
                .filter(Matcher::find)
                .map(Matcher::group)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setInputCode, RxHelper.onFail(this)));
        // The keyboard's Send action submits the same way as the submit button, and returning true
        // consumes only that action.
        this.txtDigits.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                returnInputCode();
                return true;
            }
            return false;
        });
        this.txtDigits.requestFocus();
        // The first code request goes out as soon as the screen is set up, which disables retry
        // until its timer ends.
        requestCode(this.mPhoneNumber, this.mIsNewUser);
    }

    @Override
    @OnClick({R.id.lblCreditLabel, R.id.design_bottom_sheet})
    public void onClick(View v) {
        if (!isDoubleClick()) {
            hideKeyboard();
            // lblCreditLabel submits the typed code and design_bottom_sheet (the retry button)
            // sends a new request. Any other id does nothing.
            switch (v.getId()) {
                case R.id.lblCreditLabel:
                    returnInputCode();
                    break;
                case R.id.design_bottom_sheet:
                    requestCode(this.mPhoneNumber, this.mIsNewUser);
                    break;
                // Nothing to do
            }
        }
    }

    /**
     * onErrorReturn replaces a failed verify with the value from RxHelper.errorNull(), so the
     * 30-second timer starts even when the request fails. On subscribe, retry is disabled and the
     * progress bar copies the button's current visibility. When the timer fires, retry is shown
     * and enabled and the progress bar hidden.
     */
    private void requestCode(final String phoneNumber, final boolean isNewUser) {
        this.mSubscription.add(Constants.BUSINESS_DELEGATE.getSessionBI().verify(phoneNumber, null, isNewUser)
                .onErrorReturn(RxHelper.errorNull())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> runOnUiThread(() -> {
                    btnRetry.setEnabled(false);
                    progressBar.setVisibility(btnRetry.getVisibility());
                }))
                .flatMap(ignore -> Observable.timer(TIME_TO_RETRY_SMS, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()))
                .subscribe(ignore -> {
                    btnRetry.setVisibility(View.VISIBLE);
                    btnRetry.setEnabled(true);
                    progressBar.setVisibility(View.INVISIBLE);
                }, RxHelper.onFail(this)));
    }

    /**
     * A length other than four leaves the screen open and gives no feedback.
     */
    private void returnInputCode() {
        final String m = getInputCode();
        if (m.length() == CODE_LENGHT) {
            setResult(RESULT_OK, new Intent().putExtra(DATA_INTENT_INPUT_CODE, m));
            finish();
        }
    }

    private String getInputCode() {
        return this.txtDigits.getText().toString();
    }

    /**
     * Overwrites whatever the user has already typed in the field.
     */
    final void setInputCode(final @NonNull String m) {
        this.txtDigits.setText(String.valueOf(m));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the soft keyboard on resume if some view has focus, such as the field focused in
        // setupReferences.
        final View view = this.getCurrentFocus();
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected String getScreenName() {
        return "Code Validation";
    }
}
