/*
 * Wraps a list of CouponDetail entries. The list is null until setCoupons runs, and the getter
 * hands back the stored list itself.
 */
package com.tornevo.carpino.models;

import java.util.ArrayList;

public class CouponData {

    private ArrayList<CouponDetail> coupons;

    public ArrayList<CouponDetail> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<CouponDetail> coupons) {
        this.coupons = coupons;
    }
}
