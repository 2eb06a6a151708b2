/*
 * Binds the RecyclerView with id viewAvailablePassengers into an AvailablePassengersActivity's
 * rideRequestsRecycleView field and clears it again in unbind, on top of whatever the superclass
 * binding handles. No listeners are attached here, so unbind only nulls the field and then
 * delegates.
 */
package com.tornevo.carpino.ui.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.tornevo.carpino.R;

public class AvailablePassengersActivity_ViewBinding extends DefaultActivity_ViewBinding {
  private AvailablePassengersActivity target;

  public AvailablePassengersActivity_ViewBinding(AvailablePassengersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AvailablePassengersActivity_ViewBinding(AvailablePassengersActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rideRequestsRecycleView = Utils.findRequiredViewAsType(source, R.id.viewAvailablePassengers, "field 'rideRequestsRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AvailablePassengersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the field is cleared, so any later unbind call fails at the guard above.
    this.target = null;

    target.rideRequestsRecycleView = null;

    super.unbind();
  }
}
