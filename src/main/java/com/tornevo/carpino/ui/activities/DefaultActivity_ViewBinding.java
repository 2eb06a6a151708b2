/*
 * Binds the toolbar shared by DefaultActivity and its subclasses by id, searching the window's
 * decor view unless a source view is passed; unbind clears it and throws if called again.
 */
package com.tornevo.carpino.ui.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornevo.carpino.R;

public class DefaultActivity_ViewBinding implements Unbinder {

    private DefaultActivity target;

    public DefaultActivity_ViewBinding(DefaultActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DefaultActivity_ViewBinding(DefaultActivity target, View source) {
        this.target = target;

        // An optional lookup: a layout without this id leaves toolbar null instead of failing.
        target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        DefaultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
    }
}
