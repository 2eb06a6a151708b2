/*
 * Binds the map activity's views after the base binder has bound its own. Each required view is
 * looked up by id and cast into its field on the target. Four of the views also get a debouncing
 * click listener that forwards to the target's single onClick. unbind clears the five fields set
 * here, after the base unbind.
 */
package com.teldania.nekso.activities;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class MainMapActivity$$ViewBinder<T extends MainMapActivity> extends DefaultActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so inherited fields are set before this class binds its own.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with this description when the id is missing from the inflated
    // layout, so every id bound here must exist in it.
    view = finder.findRequiredView(source, R.id.viewUnavailable, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.viewUnavailable, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.btnMyCards, "field 'btnSideMenuStatus'");
    target.btnSideMenuStatus = finder.castView(view, R.id.btnMyCards, "field 'btnSideMenuStatus'");
    view = finder.findRequiredView(source, R.id.btnAvailable, "field 'viewUnavailable' and method 'onClick'");
    // Stored as a plain View, so no cast is needed.
    target.viewUnavailable = view;
    // Rapid repeat clicks are filtered here before each click reaches onClick, which branches on
    // the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tilPassword, "field 'btnCurrentLocation' and method 'onClick'");
    target.btnCurrentLocation = finder.castView(view, R.id.tilPassword, "field 'btnCurrentLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnCancel, "field 'btnShowTraffic' and method 'onClick'");
    target.btnShowTraffic = finder.castView(view, R.id.btnCancel, "field 'btnShowTraffic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view only gets the listener; no field is assigned.
    view = finder.findRequiredView(source, R.id.menuFragment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the fields are nulled; the click listeners stay attached to their views.
    target.drawerLayout = null;
    target.btnSideMenuStatus = null;
    target.viewUnavailable = null;
    target.btnCurrentLocation = null;
    target.btnShowTraffic = null;
  }
}
