/*
 * Stateless shared Func1 that casts each argument to Ride and returns its toRideInfo() result; a
 * null argument throws NullPointerException.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.rest.models.Ride;

import rx.functions.Func1;

final class ToRideInfo implements Func1 {
	private static final ToRideInfo instance = new ToRideInfo();
	
	private ToRideInfo() {
	}
	
	public static Func1 lambdaFactory$() {
		return instance;
	}
	
	@Override
	public Object call(Object arg0) {
		return ((Ride)arg0).toRideInfo();
	}
}
