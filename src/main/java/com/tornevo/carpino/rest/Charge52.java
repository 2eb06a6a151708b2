/*
 * Stateless shared Func1 that casts each argument to Throwable and returns whatever
 * RidesAPI._lambda$charge$52 yields for it.
 */
package com.tornevo.carpino.rest;

import rx.functions.Func1;

final class Charge52 implements Func1 {
	private static final Charge52 instance = new Charge52();
	
	private Charge52() {
	}
	
	public static Func1 lambdaFactory$() {
		return instance;
	}
	
	@Override
	public Object call(Object arg0) {
		return RidesAPI._lambda$charge$52((Throwable)arg0);
	}
}
