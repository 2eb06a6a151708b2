/*
 * Screen that presents new features and can be left only through its close button, which records
 * the screen as viewed in SessionManager, sets RESULT_OK and finishes. It can be opened plainly or
 * for a result.
 */
package com.tornevo.carpino.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.OnClick;

import com.tornevo.carpino.R;
import com.tornevo.carpino.managers.SessionManager;

public class NewFeatureActivity extends DefaultActivity implements View.OnClickListener {

  /**
   * Request code passed to startActivityForResult; the caller's onActivityResult receives it back
   * with RESULT_OK after close.
   */
  public static final int REQUEST_NEW_FEATURES = 379;


  public static void show(@NonNull DefaultActivity a) {
    a.startActivity(new Intent(a, NewFeatureActivity.class));
  }

  public static void showForResult(DefaultActivity a) {
    a.startActivityForResult(new Intent(a, NewFeatureActivity.class), REQUEST_NEW_FEATURES);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_new_feature);
  }

  /**
   * Left empty so the back button does nothing and the viewed flag is only set through the close
   * button.
   */
  @Override
  public void onBackPressed() {
  }

  @Override
  protected void setupReferences() {

  }

  @Override
  @OnClick(R.id.btnClose)
  public void onClick(View v) {
    if (isDoubleClick()) {
      return;
    }

    // Marked viewed before finishing, so the flag is stored even if the caller ignores the result.
    SessionManager.setNewFeatureViewed(this, true);
    setResult(RESULT_OK);
    finish();
  }
}
