/*
 * Stateless shared Func1 that casts each argument to Ride and returns RidesAPI._lambda$null$39
 * applied to it.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.rest.models.Ride;

import rx.functions.Func1;

final class Inner39 implements Func1 {
	private static final Inner39 instance = new Inner39();
	
	private Inner39() {
	}
	
	public static Func1 lambdaFactory$() {
		return instance;
	}
	
	@Override
	public Object call(Object arg0) {
		return RidesAPI._lambda$null$39((Ride)arg0);
	}
}
