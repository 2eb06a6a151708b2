/*
 * Binds an InboxDetailActivity to its layout. After the parent binder runs, bind looks up the
 * message image and the title, body, description and date text views by id, each one required, and
 * casts each into the activity field of the same name. unbind calls the parent first and then sets
 * all five fields to null.
 */
package com.tornevo.carpino.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornevo.carpino.R;

public class InboxDetailActivity$$ViewBinder<T extends InboxDetailActivity> extends DefaultActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with an error naming the field when the id is missing, so the layout
    // must contain all five views.
    view = finder.findRequiredView(source, R.id.iv_message_image, "field 'iv_message_image'");
    target.iv_message_image = finder.castView(view, R.id.iv_message_image, "field 'iv_message_image'");
    view = finder.findRequiredView(source, R.id.tv_message_title, "field 'tv_message_title'");
    target.tv_message_title = finder.castView(view, R.id.tv_message_title, "field 'tv_message_title'");
    view = finder.findRequiredView(source, R.id.tv_message_body, "field 'tv_message_body'");
    target.tv_message_body = finder.castView(view, R.id.tv_message_body, "field 'tv_message_body'");
    view = finder.findRequiredView(source, R.id.tv_message_description, "field 'tv_message_description'");
    target.tv_message_description = finder.castView(view, R.id.tv_message_description, "field 'tv_message_description'");
    view = finder.findRequiredView(source, R.id.tv_message_date, "field 'tv_message_date'");
    target.tv_message_date = finder.castView(view, R.id.tv_message_date, "field 'tv_message_date'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.iv_message_image = null;
    target.tv_message_title = null;
    target.tv_message_body = null;
    target.tv_message_description = null;
    target.tv_message_date = null;
  }
}
