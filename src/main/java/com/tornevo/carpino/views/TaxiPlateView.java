package com.tornevo.carpino.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornevo.carpino.R;

/**
 * An Iranian taxi licence plate: two digits, the fixed taxi letter, three digits and the two-digit
 * region code. The plate string is the three digit groups joined by "-", e.g. "12-345-67", so a
 * complete plate is 9 characters long.
 */
public class TaxiPlateView extends LinearLayout {

    /**
     * The digit counts of the three groups, 7 digits in all. The index matches the order of groups
     * below.
     */
    private static final int[] GROUP_LENGTHS = {2, 3, 2};

    private final EditText[] groups;

    public TaxiPlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The plate reads left to right even in the right-to-left Persian layout.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        LayoutInflater.from(context).inflate(R.layout.view_taxi_plate, this, true);
        groups = new EditText[]{findViewById(R.id.txtPlate1), findViewById(R.id.txtPlate2), findViewById(R.id.txtPlate3)};
    }

    /**
     * Only the digits of the given string count; they fill the groups in order, so "12-345-67",
     * "12 ت 345 67" and "1234567" all show the same plate. Null or a string without digits
     * clears it.
     */
    public void setPlate(String plate) {
        StringBuilder digits = new StringBuilder();
        if (plate != null) {
            for (char c : plate.toCharArray()) {
                // Character.isDigit also accepts Persian and other Unicode decimal digits. They
                // are kept as they are.
                if (Character.isDigit(c)) digits.append(c);
            }
        }
        int start = 0;
        for (int i = 0; i < groups.length; i++) {
            // For example, "1234" fills the groups as "12", "34" and "". In "12345678" the eighth
            // digit is dropped and the groups are "12", "345", "67".
            int end = Math.min(digits.length(), start + GROUP_LENGTHS[i]);
            groups[i].setText(digits.substring(start, end));
            start = end;
        }
    }

    public String getPlate() {
        // Empty groups are still joined, so a blank plate reads "--".
        return groups[0].getText().toString().trim() + "-"
                + groups[1].getText().toString().trim() + "-"
                + groups[2].getText().toString().trim();
    }

    /**
     * A plate that is not editable still shows its digits in the normal text colour.
     */
    public void setEditable(boolean editable) {
        for (EditText group : groups) {
            group.setFocusable(editable);
            group.setFocusableInTouchMode(editable);
            group.setCursorVisible(editable);
            // Long click is turned off so a locked plate offers no text selection or paste menu.
            group.setLongClickable(editable);
        }
    }

    public void setTypeFace(Typeface typeface) {
        // Only direct children are visited. A TextView nested deeper keeps its typeface.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) ((TextView) child).setTypeface(typeface);
        }
    }
}
