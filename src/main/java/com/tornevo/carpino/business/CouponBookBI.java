/*
 * Declares reactive calls to add a coupon by its code, remove one by its id, and fetch the current
 * coupon book.
 */
package com.tornevo.carpino.business;

import com.tornevo.carpino.models.Coupon;
import com.tornevo.carpino.models.Coupon_Add;

import rx.Observable;

public interface CouponBookBI {

    Observable<Coupon_Add> addCouponBook(String couponCodeBook);

    Observable<Coupon> removeCouponBook(String idCoupon);

    Observable<Coupon> getCouponBook();

    }
