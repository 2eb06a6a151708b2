/*
 * Binds the password-recovery screen's input field, status views, error label and recover button
 * to RecoverPasswordActivity's fields, after the parent binder has run. A debouncing click
 * listener on the recover button calls the activity's onClick, and unbind clears the same five
 * fields.
 */
package com.tornevo.carpino.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tornevo.carpino.R;

public class RecoverPasswordActivity$$ViewBinder<T extends RecoverPasswordActivity> extends DefaultActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        View view = (View) finder.findRequiredView(source, R.id.txtEmail, "field 'txtEmail'");
        // Each lookup fails with its quoted description if the id is missing or the view is of
        // another type.
        target.txtEmail = (TextView) finder.castView(view, R.id.txtEmail, "field 'txtEmail'");
        View view2 = (View) finder.findRequiredView(source, R.id.progressRecoverStatus, "field 'progressRecoverStatus'");
        target.progressRecoverStatus = (ProgressBar) finder.castView(view2, R.id.progressRecoverStatus, "field 'progressRecoverStatus'");
        View view3 = (View) finder.findRequiredView(source, R.id.lblRecoverStatus, "field 'lblRecoverStatus'");
        target.lblRecoverStatus = (TextView) finder.castView(view3, R.id.lblRecoverStatus, "field 'lblRecoverStatus'");
        View view4 = (View) finder.findRequiredView(source, R.id.lblErrorMessage, "field 'lblErrorMessage'");
        target.lblErrorMessage = (TextView) finder.castView(view4, R.id.lblErrorMessage, "field 'lblErrorMessage'");
        // btnRecover is both a field and the click source, hence the combined description string.
        View view5 = (View) finder.findRequiredView(source, R.id.btnRecover, "field 'btnRecover' and method 'onClick'");
        target.btnRecover = (Button) finder.castView(view5, R.id.btnRecover, "field 'btnRecover'");
        // Repeat clicks that arrive before the previous one has been handled are dropped here,
        // before the activity's own double-click check.
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields stops the activity from holding view references after unbind; the
        // listener stays on the button.
        super.unbind(target);
        target.txtEmail = null;
        target.progressRecoverStatus = null;
        target.lblRecoverStatus = null;
        target.lblErrorMessage = null;
        target.btnRecover = null;
    }
}
