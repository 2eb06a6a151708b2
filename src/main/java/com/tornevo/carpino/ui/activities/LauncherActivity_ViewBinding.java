/*
 * Binds the launcher's retry, no-connection and loading layouts and its retry button into the
 * activity's fields after the parent binding has run, and clears them again on unbind.
 */
package com.tornevo.carpino.ui.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.internal.Utils;

import com.tornevo.carpino.R;

public class LauncherActivity_ViewBinding extends DefaultActivity_ViewBinding {
  private LauncherActivity target;

  public LauncherActivity_ViewBinding(LauncherActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    super(target, source);

    this.target = target;

    // A view that is missing or of the wrong type makes the lookup throw, so the activity never
    // gets a silently null field.
    target.retryLayout = Utils.findRequiredViewAsType(source, R.id.retry_layout, "field 'retryLayout'", RelativeLayout.class);
    target.noConnectionLayout = Utils.findRequiredViewAsType(source, R.id.no_connection_layout, "field 'noConnectionLayout'", LinearLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LinearLayout.class);
    target.retryBtn = Utils.findRequiredViewAsType(source, R.id.retry_on_connection_available, "field 'retryBtn'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    LauncherActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.retryLayout = null;
    target.noConnectionLayout = null;
    target.loadingLayout = null;
    target.retryBtn = null;

    // The parent unbinds last, after this class has cleared its own fields.
    super.unbind();
  }
}
