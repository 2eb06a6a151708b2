/*
 * Shows one inbox message that arrives in the launch intent. It displays the title, body and
 * description, an optional image, and the creation time as a Persian short date followed by hour
 * and minute. setupReferences reads the message from the intent extra, sets one font on the four
 * text views and then calls showMessage to fill them. The toolbar's home item closes the screen.
 */
package com.tornevo.carpino.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.tornevo.carpino.R;
import com.tornevo.carpino.exceptions.EmptyResponseException;
import com.tornevo.carpino.exceptions.NeksoException;
import com.tornevo.carpino.models.MessageDetail;
import com.tornevo.carpino.utils.Functions;

import ir.smartlab.persindatepicker.util.PersianCalendar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Displays the details of a single inbox message
 */
public final class InboxDetailActivity extends DefaultActivity {

	/**
	 * Formats hour and minute with a space on each side; for example 14:05 becomes " 14:05 ". The
	 * default locale decides which digits are shown.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(" HH:mm ", Locale.getDefault());
	@Bind(R.id.iv_message_image) protected ImageView iv_message_image;
	@Bind(R.id.tv_message_title) protected TextView tv_message_title;
	@Bind(R.id.tv_message_body) protected TextView tv_message_body;
	@Bind(R.id.tv_message_description) protected TextView tv_message_description;
	@Bind(R.id.tv_message_date) protected TextView tv_message_date;

	private MessageDetail messageDetail;
	public static void show(DefaultActivity context, MessageDetail messageDetail) {
		// The message is carried as a Serializable extra under this key, and setupReferences reads
		// it back with the same key string, so the two must match.
		context.startActivity(new Intent(context, InboxDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_MULTIPLE_TASK).putExtra("com.tornevo.carpino.intent.data.MESSAGE_DETAIL", messageDetail));
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_detail);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
			// The toolbar's up arrow arrives as android.R.id.home and closes this screen; any
			// other item is passed to the parent.
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}

    @Override
    protected void setupReferences() {
	    // The extra is cast back to MessageDetail. It is null when the activity is launched
	    // without the extra, and then showMessage leaves the views as they are set in this method.
	    messageDetail = (MessageDetail) getIntent().getSerializableExtra("com.tornevo.carpino.intent.data.MESSAGE_DETAIL");

        setSessionNeeded();
	    super.setDisplayHomeAsUpEnabled(true);

	    int color = getColorResource(R.color.Brand_Accent);

	    PersianCalendar persianCalendar=new PersianCalendar(System.currentTimeMillis());
	    // The body first shows today's Persian date; showMessage replaces it when a message is
	    // present.
	    tv_message_body.setText(persianCalendar.getPersianShortDate());
	    tv_message_body.setTypeface(Functions.getTypeFace("fonts/IRANSANS.TTF"));
	    tv_message_title.setTypeface(Functions.getTypeFace("fonts/IRANSANS.TTF"));
	    tv_message_description.setTypeface(Functions.getTypeFace("fonts/IRANSANS.TTF"));
	    tv_message_date.setTypeface(Functions.getTypeFace("fonts/IRANSANS.TTF"));

		showMessage();
    }

	private void showMessage() {
        if (messageDetail!= null) {
            tv_message_body.setText(messageDetail.getBody());
            tv_message_title.setText(messageDetail.getTitle());
            tv_message_description.setText(messageDetail.getDescription());
            // The raw timestamp is written first, so the date field is still filled if the Persian
            // conversion below throws.
            tv_message_date.setText(""+messageDetail.getCreatedDate());
            try
            {
                PersianCalendar persianCalendar=new PersianCalendar(messageDetail.getCreatedDate());
                // getCreatedDate is treated as epoch milliseconds by both PersianCalendar and
                // Date. The result is the short date, then " - ", then the time, for example "
                // 14:05 ".
                tv_message_date.setText(persianCalendar.getPersianShortDate()+" - "+DATE_FORMAT.format(new Date(messageDetail.getCreatedDate())));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // The image view is made visible only when an image URL exists. Glide then loads the
            // image into it using the application context.
            if(messageDetail.getImageUrl()!=null)
            {
                iv_message_image.setVisibility(View.VISIBLE);
                Glide.with(getAppContext())
                        .load(messageDetail.getImageUrl())
                        .into(iv_message_image);
            }

        }
	}


	@Override
    protected void onApiFailed(NeksoException ex) {
        if (ex instanceof EmptyResponseException) {

        }
    }

    @Override
    protected String getScreenName() {
        return "Ride History";
    }



}
