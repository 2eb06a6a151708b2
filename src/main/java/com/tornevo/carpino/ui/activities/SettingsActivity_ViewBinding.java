/*
 * Binds SettingsActivity's narration switch after the parent binding has run, looking it up under
 * the window's decor view unless another root is given. unbind nulls the field, then lets the
 * parent clear its part, and a second unbind throws.
 */
package com.tornevo.carpino.ui.activities;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.Utils;

import com.tornevo.carpino.R;

public class SettingsActivity_ViewBinding extends DefaultActivity_ViewBinding {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.narrationSwitch = Utils.findRequiredViewAsType(source, R.id.narration_switch_settings_activity, "field 'narrationSwitch'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.narrationSwitch = null;

    super.unbind();
  }
}
