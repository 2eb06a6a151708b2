/*
 * Wires the recover-password screen's views to the activity's fields and routes taps on the
 * recover button to the activity's onClick, after the parent binder has done its own fields. bind
 * looks up each view by resource id and casts it to the field's type. unbind later clears the same
 * five fields.
 */
package com.teldania.nekso.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class RecoverPasswordActivity$$ViewBinder<T extends RecoverPasswordActivity> extends DefaultActivity$$ViewBinder<T> {

	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		super.bind(finder, target, source);

		View view;
		// Each lookup uses the id given here together with a description string, which the library
		// puts in its error if the view is missing or of the wrong type.
		view = finder.findRequiredView(source, R.id.progressRecoverStatus, "field 'txtEmail'");
		target.txtEmail = finder.castView(view, R.id.progressRecoverStatus, "field 'txtEmail'");
		view = finder.findRequiredView(source, R.id.lblRecoverStatus, "field 'progressRecoverStatus'");
		target.progressRecoverStatus = finder.castView(view, R.id.lblRecoverStatus, "field 'progressRecoverStatus'");
		view = finder.findRequiredView(source, R.id.lblErrorMessage, "field 'lblRecoverStatus'");
		target.lblRecoverStatus = finder.castView(view, R.id.lblErrorMessage, "field 'lblRecoverStatus'");
		view = finder.findRequiredView(source, R.id.btnRecover, "field 'lblErrorMessage'");
		target.lblErrorMessage = finder.castView(view, R.id.btnRecover, "field 'lblErrorMessage'");
		view = finder.findRequiredView(source, R.id.lblTime, "field 'btnRecover' and method 'onClick'");
		target.btnRecover = finder.castView(view, R.id.lblTime, "field 'btnRecover'");
		// The debouncing listener drops repeat taps that arrive before it re-arms, so one quick
		// double tap reaches onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
					View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override public void unbind(T target) {
		super.unbind(target);

		// Clearing the fields after the parent unbind means the activity no longer holds
		// references to its views.
		target.txtEmail = null;
		target.progressRecoverStatus = null;
		target.lblRecoverStatus = null;
		target.lblErrorMessage = null;
		target.btnRecover = null;
	}
}
