/*
 * Turns a list of strings into rows that each hold a text label and a radio button, with at most
 * one row marked as selected. Tapping either the label or the radio stores that row's position in
 * selectedPosition and passes the row's string to the listener given at construction. It then
 * redraws the list, so getView checks only the row whose position matches. Each row view is
 * inflated once and then reused through a holder kept in the view's tag.
 */
package com.tornevo.carpino.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tornevo.carpino.R;

import java.util.ArrayList;

/**
 * Simple custom adapter for a list view with a single-selection radio button per item.
 */

public class SendMessageToPassengerAdapter extends ArrayAdapter<String> {

    /**
     * Called with the tapped row's string from both click handlers, with no null check, so a
     * listener must be supplied.
     */
    private final OnItemSelectedListener selectedListener;
    Context context;
    ArrayList<String> list;
    /**
     * -1 matches no position, because positions start at 0, so no radio is checked until a row is
     * tapped or a caller sets this field.
     */
    public int selectedPosition = -1;
    private boolean showRadio = true;

    public SendMessageToPassengerAdapter(Context context, ArrayList<String> list, OnItemSelectedListener listener) {
        // Resource id 0 is passed because getView inflates its own layout and never uses the base
        // class's default row view.
        super(context, 0, list);
        this.context = context;
        this.list = list;
        this.selectedListener = listener;


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parentViewGroup) {

        View view;
        final MyHolder holder;
        Typeface font;
        // A new row gets its children looked up once and stored in a holder on the tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            // The context is cast to Activity, so the adapter must be built with an Activity.
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            view = layoutInflater.inflate(R.layout.send_message_to_passenger_item, parentViewGroup, false);
            holder = new MyHolder();
            holder.tv_token = view.findViewById(R.id.tv_token);
            holder.rb_selected_coupon = view.findViewById(R.id.rb_selected_coupon);

            // The font is loaded from assets for each newly inflated row only; recycled rows keep
            // the typeface already set.
            font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Iransans_Light.ttf");

            holder.tv_token.setTypeface(font);

            view.setTag(holder);
        } else {

            view = convertView;
            holder = (MyHolder) view.getTag();
        }


        final String item = getItem(position);

        // INVISIBLE still reserves layout space, so the width is also cut to 1 pixel.
        if (!showRadio) {
            holder.rb_selected_coupon.setVisibility(View.INVISIBLE);
            holder.rb_selected_coupon.setWidth(1);
        }
        // This is recomputed on every bind, because a recycled row may still carry the previous
        // row's checked state.
        holder.rb_selected_coupon.setChecked(position == selectedPosition);
        // The position goes into the tag so that the click handler reads the position of the row
        // currently bound to this view.
        holder.rb_selected_coupon.setTag(position);
        holder.rb_selected_coupon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedPosition = (Integer) v.getTag();
                selectedListener.onSelectedItemClick(item);
                // A full redraw is needed so that the previously checked row is unchecked by the
                // check on selectedPosition.
                notifyDataSetChanged();
            }
        });
        holder.tv_token.setText(item);
        holder.tv_token.setTag(position);
        holder.tv_token.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedPosition = (Integer) v.getTag();
                selectedListener.onSelectedItemClick(item);
                notifyDataSetChanged();
            }
        });


        return view;
    }

    public interface OnItemSelectedListener {
        void onSelectedItemClick(String token);
    }

    public interface OnItemDeleteListener {
        void onDeletedItemClick(String token);
    }

    static class MyHolder {

        TextView tv_token;
        RadioButton rb_selected_coupon;
    }
}
