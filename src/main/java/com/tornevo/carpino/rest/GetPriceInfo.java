/*
 * Stateless shared Func1 that casts each argument to RideInfo and returns its getPriceInfo()
 * value; a null argument throws NullPointerException.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.models.RideInfo;

import rx.functions.Func1;

final class GetPriceInfo implements Func1 {
	private static final GetPriceInfo instance = new GetPriceInfo();
	
	private GetPriceInfo() {
	}
	
	public static Func1 lambdaFactory$() {
		return instance;
	}
	
	@Override
	public Object call(Object arg0) {
		return ((RideInfo)arg0).getPriceInfo();
	}
}
