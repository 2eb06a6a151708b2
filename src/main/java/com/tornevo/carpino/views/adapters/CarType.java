package com.tornevo.carpino.views.adapters;

import com.tornevo.carpino.R;

/**
 * The kinds of taxi service a driver's car runs in, each with the code sent to the server and the
 * string resource naming it.
 */
public enum CarType {

    /**
     * The code strings are what the server exchanges. A constant can be renamed, but its code must
     * stay the same.
     */
    HAIL("HAIL", R.string.car_type_hail),
    LINE("LINE", R.string.car_type_line),
    TELEPHONE("TELEPHONE", R.string.car_type_telephone)

    ;

    private final String code;
    private final int resId;

    CarType(String code, int resId) {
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
     * Matches case-insensitively. An unknown or missing code yields the "car type" prompt, which
     * the car form's validation rejects, so the driver has to choose a type.
     */
    public static int getCarType(String code) {
        for (CarType carType : values()) {
            // equalsIgnoreCase(null) is false, so a null code falls through to the prompt.
            if (carType.getCode().equalsIgnoreCase(code)) {
                return carType.getResId();
            }
        }
        return R.string.car_type;
    }
}
