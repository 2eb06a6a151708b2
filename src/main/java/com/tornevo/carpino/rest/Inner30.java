/*
 * Stateless shared Func1 that casts each argument to Ride and returns RidesAPI._lambda$null$30
 * applied to it.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.rest.models.Ride;

import rx.functions.Func1;

final class Inner30 implements Func1 {
	private static final Inner30 instance = new Inner30();
	
	private Inner30() {
	}
	
	public static Func1 lambdaFactory$() {
		return instance;
	}
	
	@Override
	public Object call(Object arg0) {
		return RidesAPI._lambda$null$30((Ride)arg0);
	}
}
