/*
 * Shows a list of strings as single-choice rows, each a text label beside a radio button. The
 * chosen row is tracked only by selectedPosition. A click on either the radio button or the label
 * stores that row's position, passes the row's text to the OnItemSelectedListener, and redraws the
 * list so that only the row at selectedPosition has its radio checked. The context passed in must
 * be an Activity, because row inflation casts it to one.
 */
package com.tornevo.carpino.adapters;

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

public class SendMessageToPassengerAdapter extends ArrayAdapter<String>
{

	Context context;

	ArrayList<String> list;



	/**
	 * Called on every click with no null check, so the adapter needs a non-null listener.
	 */
	private final OnItemSelectedListener selectedListener;


	public interface OnItemSelectedListener
	{

		public void onSelectedItemClick(String text);

	}

	public interface OnItemDeleteListener
	{

		public void onDeletedItemClick(String text);

	}
	
	/**
	 * -1 means no row is selected, so no radio is checked until a click or a caller sets this.
	 */
	public int selectedPosition=-1;

	public SendMessageToPassengerAdapter(final Context context, ArrayList<String> listitem,
			final OnItemSelectedListener selectedListener)
	{
		super(context, 0, listitem);
		this.context = context;
		
		this.list = listitem;


		this.selectedListener = selectedListener;
	}

	private boolean showRadio = true;

	@Override
	public View getView(int position, View row, ViewGroup parent)
	{

		MyHolder holder;
		String item = getItem(position);

		if (row == null)
		{
			// The cast fails unless the adapter was built with an Activity as its context.
			LayoutInflater inflater = ((Activity) context)
					.getLayoutInflater();
			row = inflater.inflate(R.layout.send_message_to_passenger_item, parent,
					false);

			holder = new MyHolder();

			holder.tv_token = (TextView) row.findViewById(R.id.tv_token);
			holder.rb_selected_coupon = (RadioButton) row.findViewById(R.id.rb_selected_coupon);


			Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/iran_sans_light.ttf");

			holder.tv_token.setTypeface(tf);
		

			row.setTag(holder);
		}
		else
		{
			holder = (MyHolder) row.getTag();
		}

		if (!showRadio)
		{
			holder.rb_selected_coupon.setVisibility(View.INVISIBLE);
			holder.rb_selected_coupon.setWidth(1);

		}

		
		// Recomputed on each bind because rows are recycled; otherwise a reused row would keep the
		// checked state of the row it last showed.
		holder.rb_selected_coupon.setChecked(position == selectedPosition);
		holder.rb_selected_coupon.setTag(position);
		holder.rb_selected_coupon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// The position comes from the tag set at bind time. It is set before
				// notifyDataSetChanged so the redraw moves the check, e.g. from row 0 to row 2
				// after row 2 is clicked.
				selectedPosition = (Integer) view.getTag();
				selectedListener.onSelectedItemClick(item);
				notifyDataSetChanged();
				
			}
		});

		holder.tv_token.setText(item);
		holder.tv_token.setTag(position);
		holder.tv_token.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				selectedPosition = (Integer) v.getTag();
				selectedListener.onSelectedItemClick(item);
				notifyDataSetChanged();

			}
		});

		return row;
	}



	static class MyHolder
	{
		
		TextView tv_token;
		RadioButton rb_selected_coupon;

	}



}
