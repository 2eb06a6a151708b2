/*
 * Pairs hex color codes with string resources for their display names.
 */
package com.tornevo.carpino.views;

import com.tornevo.carpino.R;

public enum CarColor {


    GREEN("#008000", R.string.green),
    SILVER("#C0C0C0", R.string.silver),
    WHITE("#FFFFFF", R.string.white),
    YELLOW("#FFFF00", R.string.yellow)

    ;

    private static final long serialVersionUID = 8774L;

    private final String code;
    private final int resId;

    CarColor(String code , int resId){


        this.code = code;
        this.resId = resId;
    }

    public String getCode() {
        return code;
    }

    public int getResId() {
        return resId;
    }
    /**
     * Matches codes regardless of case; an unknown or null code falls back to the yellow name.
     */
    public static int getColorName(String Code){
        for (CarColor color : values()) {
            if (color.getCode().equalsIgnoreCase(Code)){

                return color.getResId();
            }
        }
        return CarColor.YELLOW.getResId();
    }
}
