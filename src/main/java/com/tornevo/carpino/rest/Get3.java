/*
 * Stateless shared Func1 mapping a Ride argument through RidesAPI._lambda$get$3; lambdaFactory$
 * hands out the single static instance.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.rest.models.Ride;

import rx.functions.Func1;

final class Get3 implements Func1 {
	private static final Get3 instance = new Get3();
	
	private Get3() {
	}
	
	public static Func1 lambdaFactory$() {
		return instance;
	}
	
	@Override
	public Object call(Object arg0) {
		return RidesAPI._lambda$get$3((Ride)arg0);
	}
}
