/*
 * Stateless Func1 that casts each argument to Ride and returns RidesAPI._lambda$getFull$5 of it;
 * lambdaFactory$ returns the one static instance.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.rest.models.Ride;

import rx.functions.Func1;

final class GetFull5 implements Func1 {
	private static final GetFull5 instance = new GetFull5();
	
	private GetFull5() {
	}
	
	public static Func1 lambdaFactory$() {
		return instance;
	}
	
	@Override
	public Object call(Object arg0) {
		return RidesAPI._lambda$getFull$5((Ride)arg0);
	}
}
