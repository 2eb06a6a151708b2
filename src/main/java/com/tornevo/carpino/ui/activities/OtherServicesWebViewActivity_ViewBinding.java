/*
 * Connects the web view screen's views to the activity's fields and sends clicks on the toolbar
 * back icon to the activity's onClick. unbind undoes all of this. The base binding handles the
 * shared views before this class does, and unbind clears this class's views before handing off to
 * the base.
 */
package com.tornevo.carpino.ui.activities;

import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.carpino.R;

public class OtherServicesWebViewActivity_ViewBinding extends DefaultActivity_ViewBinding {
  private OtherServicesWebViewActivity target;

  /**
   * Kept so that unbind can detach the click listener it installed.
   */
  private View toolbarBackPressView;

  public OtherServicesWebViewActivity_ViewBinding(OtherServicesWebViewActivity target) {
    // Uses the window's decor view as the lookup root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public OtherServicesWebViewActivity_ViewBinding(final OtherServicesWebViewActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.otherServicesConstraintLayout = Utils.findRequiredViewAsType(source, R.id.other_services_cl_other_services_webview_activity, "field 'otherServicesConstraintLayout'", ConstraintLayout.class);
    target.otherServicesWebView = Utils.findRequiredViewAsType(source, R.id.other_services_web_view_activity, "field 'otherServicesWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_back_press_iv_other_services_activity, "method 'onClick'");
    toolbarBackPressView = view;
    // The debouncing listener drops clicks that come too close together, so one tap triggers
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    OtherServicesWebViewActivity target = this.target;
    // A second unbind call fails here because the first one set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.otherServicesConstraintLayout = null;
    target.otherServicesWebView = null;

    toolbarBackPressView.setOnClickListener(null);
    toolbarBackPressView = null;

    super.unbind();
  }
}
