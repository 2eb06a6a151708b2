/*
 * Declares coupon book operations as Observables: fetching the book, adding a code and removing a
 * code. Adding yields a Coupon_Add rather than a Coupon.
 */
package com.teldania.nekso.business;

import com.teldania.nekso.models.Coupon;
import com.teldania.nekso.models.Coupon_Add;

import rx.Observable;

public interface CouponBookBI {

    Observable<Coupon> getCouponBook();
    Observable<Coupon_Add> addCouponBook(String couponCode);
    Observable<Coupon> removeCouponBook(String couponCode);
}
