/*
 * Phone-number entry screen for drivers: on create it prefills the field from SessionManager's
 * last mobile number, and the submit button validates the number, trims a leading zero and
 * requests an activation code as a driver. The waiting layout is shown during the request; success
 * stores the number and opens ActivationCodeActivity with it, and failure hides the waiting layout
 * and shows a toast. Static helpers start the screen plainly, finish the caller, or start it as a
 * fresh task.
 */
package com.tornevo.carpino.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.repository.LocalModel.DriverProfile;

import es.dmoral.toasty.Toasty;

import java.util.Arrays;
import java.util.Locale;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;

public class LoginSignUpActivity extends DefaultActivity implements View.OnClickListener {

  /**
   * Tag used by every log line in this class.
   */
  private static String TAG = LoginSignUpActivity.class.getName();
  @BindView(R.id.phone_number_et_login_sign_up_activity)
  protected EditText phoneNumberEt;
  @BindView(R.id.area_code_tv_login_sign_up_activity)
  protected TextView areaCodeTv;
  @BindView(R.id.waiting_text_ll_login_sign_up_activity)
  protected LinearLayout waitingLL;
  private DriverProfile mDriverProfile;


  public static void showAndFinish(DefaultActivity a) {
    Log.i(TAG,"FUNCTION : showAndFinish");

    show(a);
    a.finish();

  }

  /**
   * Starts this screen as the only activity of a new task, so every other screen is closed.
   */
  public static void showAndFinishAllActivities(DefaultActivity a) {
    Log.i(TAG,"FUNCTION : showAndFinishAllActivities");

    Intent intent = new Intent(a, LoginSignUpActivity.class);
    // NEW_TASK together with CLEAR_TASK empties the current task before this activity starts in
    // it.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    a.startActivity(intent);
    a.finish();
  }

  public static void show(DefaultActivity a) {
    Log.i(TAG,"FUNCTION : show");

    a.startActivity(new Intent(a, LoginSignUpActivity.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Log.i(TAG,"FUNCTION : onCreate");

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login_sign_up);
    // Runs before any user input and only writes into an empty field.
    setLastUserNameToPhoneNumberIfWeHaveLocally();
    setStatusBarColor(R.color.App_primary);
    setViewElementsTypeFaceShabnamLight(Arrays.asList(areaCodeTv, phoneNumberEt));
  }

  @Override protected void onResume() {
    Log.i(TAG,"FUNCTION : onResume");
    super.onResume();

  }

  private void requestForGetSmsDriver(final String phoneNumber) {
    Log.i(TAG,"FUNCTION : requestForGetSmsDriver");

    // Shown before the call starts; only onError hides it, so on success it stays visible while
    // the next screen opens.
    waitingLL.setVisibility(View.VISIBLE);
    final Completable callGetActivationCode = Constants.BUSINESS_DELEGATE.getSessionBI()
        .getActivationCode(phoneNumber, "driver".toUpperCase(Locale.ROOT), "2.6.4");
    // Callbacks are moved to the main thread because both of them touch views or start activities.
    callGetActivationCode.observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableCompletableObserver() {
      @Override
      public void onError(Throwable e) {
        Log.e(TAG,"FUNCTION : requestForGetSmsDriver => ERROR => "+e.toString());

        e.printStackTrace();
        waitingLL.setVisibility(View.INVISIBLE);
        Toasty.info(LoginSignUpActivity.this, "خطا در ارتباط با سرور", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onComplete() {
        // The number is stored before the activation screen opens, so it is saved even if the user
        // leaves that screen.
        SessionManager.storeMobileNumber(LoginSignUpActivity.this, phoneNumber);
        ActivationCodeActivity.show(LoginSignUpActivity.this, phoneNumber);
      }
    });
  }




  private void setLastUserNameToPhoneNumberIfWeHaveLocally() {
    Log.i(TAG,"FUNCTION : setLastUserNameToPhoneNumberIfWeHaveLocally");

    // An existing entry, such as one kept by the framework, is not overwritten.
    if (phoneNumberEt.getText().toString().length() == 0) {
      phoneNumberEt.setText(SessionManager.getLastMobileNumber(this));
    }
  }

  @Override
  @OnClick(R.id.submit_btn_login_sign_up_activity) public void onClick(View v) {
    // A repeated click returns early, so one tap sends one request.
    if (isDoubleClick()) {
      return;
    }

    switch (v.getId()) {
      case R.id.submit_btn_login_sign_up_activity:
        checkValidateNumberAndCallActivateDriver();
        break;

      default:
        break;
    }
  }

  private void checkValidateNumberAndCallActivateDriver() {
    Log.i(TAG,"FUNCTION : checkValidateNumberAndCallActivateDriver");

    final String phoneNumber = phoneNumberEt.getText().toString();
    // String.matches needs the whole text to match: "9000000000" (ten digits) passes the first
    // pattern, "09000000000" (eleven digits) passes the second, and anything with spaces or a
    // country prefix fails both.
    if (phoneNumber.matches("9\\d{9}") || phoneNumber.matches("09\\d{9}")) {
      String finalPhoneNumber = phoneNumber;
      // Trims the leading zero so both accepted forms send the same ten digits, e.g. "09000000000"
      // becomes "9000000000".
      if (phoneNumber.charAt(0) == '0') {
        finalPhoneNumber = phoneNumber.substring(1);
      }
      requestForGetSmsDriver(finalPhoneNumber);
    } else {
      // Invalid input sends no request; the user only sees a short toast.
      Toasty.info(this, "فرمت شماره موبایل اشتباه است.", Toast.LENGTH_SHORT).show();

      Log.e(TAG,"FUNCTION : checkValidateNumberAndCallActivateDriver => bad phone number format");
    }
  }
}
