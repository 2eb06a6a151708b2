/*
 * Gate screen shown when no session token is stored: its two buttons open the sign-up or login
 * screen, and on every resume it closes itself once SessionManager reports a token. A RESULT_OK
 * result shows a wait dialog whose subscription is kept in a field and released on destroy or on
 * failure.
 */
package com.tornevo.carpino.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tornevo.carpino.R;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.utils.DialogHelper;
import com.tornevo.carpino.utils.RxHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public final class NeedLoginActivity extends DefaultActivity implements View.OnClickListener {

  @Bind(R.id.imageBackground)
  protected ImageView imageBackground;

  /**
   * Null until a RESULT_OK result arrives; released in onDestroy and onFail.
   */
  private Subscription dialogSubscription;


  public static void showAndFinish(DefaultActivity a) {
    show(a);
    a.finish();
  }

  public static void show(DefaultActivity a) {
    // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of this screen in
    // the task instead of stacking a second one.
    a.startActivity(new Intent(a, NeedLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_need_login);
  }

  @Override protected void onResume() {
    super.onResume();

    // Also runs when returning from the login or sign-up screen, so a token stored there closes
    // this gate.
    if (SessionManager.hasTokenSession(this)) {
      finish();
    }

  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Any other result code is ignored and no dialog is shown.
    if (resultCode == RESULT_OK) {
      // emptyResult discards emitted items; errors go to RxHelper.onFail, which reports to this
      // activity.
      dialogSubscription = DialogHelper.showWaitDialog(this, R.string.dlg_msg_wait)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(RxHelper.<Object>emptyResult(), RxHelper.onFail(this));
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    // Handles the null case when no RESULT_OK result ever arrived.
    RxHelper.unsubscribeIfNotNull(dialogSubscription);
  }

  @Override public void onFail(Throwable t) {
    // The wait dialog is released before the base class handles the failure.
    RxHelper.unsubscribeIfNotNull(dialogSubscription);
    super.onFail(t);
  }

  @Override
  protected void setupReferences() {
    // The background image is hidden as soon as the views are set up.
    imageBackground.setVisibility(View.GONE);
  }

  @Override
  @OnClick({ R.id.btnLogin, R.id.btnSignup }) public void onClick(View v) {

    // Returns early when the base class reports a repeated click, so one tap opens one screen.
    if (isDoubleClick()) {
      return;
    }

    switch (v.getId()) {

      case R.id.btnSignup:
        signUp();
        break;

      case R.id.btnLogin:
        logIn();
        break;

      default:
        break;
    }
  }

  private void animateBackground() {
    if (Build.VERSION.SDK_INT > 10) {
      imageBackground.post(new Runnable() {
        @Override public void run() {
          mScaleFactor = (float) imageBackground.getHeight() / imageBackground.getDrawable().getIntrinsicHeight();
          mMatrix.postScale(mScaleFactor, mScaleFactor);
          imageBackground.setImageMatrix(mMatrix);

          animate(imageBackground);
        }
      });
    } else {
      imageBackground.setVisibility(View.GONE);
    }
  }

  private synchronized void logIn() {
    LoginSignUpActivity.show(this);
  }

  private synchronized void signUp() {

    SignUpActivity.show(this);
  }
}
