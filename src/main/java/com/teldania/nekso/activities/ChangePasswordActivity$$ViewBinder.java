/*
 * Binds the views of a ChangePasswordActivity to its fields and sends clicks on four of them to
 * its onClick, then clears those fields again on unbind. bind first lets the parent binder attach
 * its own views. It then looks up each view by id through the ButterKnife finder, casts it to the
 * field's widget type, and gives each clickable view a debouncing listener. unbind is the
 * counterpart of bind and nulls the same nine fields, so the activity no longer holds its views.
 */
package com.teldania.nekso.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity>
        extends DefaultActivity$$ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source)
    {
        super.bind(finder, target, source);
        View view;
        // findRequiredView fails with the given description when the id is missing from the
        // layout, and castView checks the widget type. The id passed here, not the field name,
        // decides which view a field gets: txtPassword, for example, comes from
        // R.id.btnNewVisibility.
        view = (View)finder.findRequiredView(source, R.id.btnNewVisibility, "field 'txtPassword'");
        target.txtPassword = (EditText)finder.castView(view, R.id.btnNewVisibility, "field 'txtPassword'");
        view = (View)finder.findRequiredView(source, R.id.lblChangePassword, "field 'txtNewPassword'");
        target.txtNewPassword = (EditText)finder.castView(view, R.id.lblChangePassword, "field 'txtNewPassword'");
        view = (View)finder.findRequiredView(source, R.id.lblCredit, "field 'lblMessage'");
        target.lblMessage = (TextView)finder.castView(view, R.id.lblCredit, "field 'lblMessage'");
        view = (View)finder.findRequiredView(source, R.id.tilNewPassword, "field 'btnVisibility' and method 'onClick'");
        target.btnVisibility = (ImageView)finder.castView(view, R.id.tilNewPassword, "field 'btnVisibility'");
        // Every clickable view gets the same target.onClick, which tells them apart by view id, so
        // these ids must match the cases handled there.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        // The description string is only used in the failure message when the view is missing.
        view = (View)finder.findRequiredView(source, R.id.progressChangePassword, "field " +
                "'btnNewVisibility' " +
                "and method 'onClick'");
        target.btnNewVisibility = (ImageView)finder.castView(view, R.id.progressChangePassword, "field " +
                "'btnNewVisibility'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        // btnAccept is the view whose click triggers validation and the password change in the
        // activity's onClick.
        view = (View)finder.findRequiredView(source, R.id.lblCreditLabel, "field 'btnAccept' and method 'onClick'");
        target.btnAccept = (Button)finder.castView(view, R.id.lblCreditLabel, "field 'btnAccept'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.btnVisibility, "field 'btnCancel' and method 'onClick'");
        target.btnCancel = (ImageButton)finder.castView(view, R.id.btnVisibility, "field 'btnCancel'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        // The last two fields get no listener; the activity only shows or hides them while a
        // request runs.
        view = (View)finder.findRequiredView(source, R.id.btnAccept, "field 'lblChangePassword'");
        target.lblChangePassword = (TextView)finder.castView(view, R.id.btnAccept, "field 'lblChangePassword'");
        view = (View)finder.findRequiredView(source, R.id.lblMessage, "field 'progressChangePassword'");
        target.progressChangePassword = (ProgressBar)finder.castView(view, R.id.lblMessage, "field " +
                "'progressChangePassword'");
    }

    @Override
    public void unbind(T target)
    {
        // The parent clears its fields first. The nine assignments below mirror those in bind, so
        // any field added to bind needs a matching null here.
        super.unbind(target);

        target.txtPassword = null;
        target.txtNewPassword = null;
        target.lblMessage = null;
        target.btnVisibility = null;
        target.btnNewVisibility = null;
        target.btnAccept = null;
        target.btnCancel = null;
        target.lblChangePassword = null;
        target.progressChangePassword = null;
    }
}
