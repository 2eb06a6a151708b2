/*
 * Stateless Func1 kept as one static instance; each call casts its argument to Ride and returns
 * RidesAPI._lambda$rejectRequest$49 applied to it.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.rest.models.Ride;

import rx.functions.Func1;

final class RejectRequest49 implements Func1 {
	private static final RejectRequest49 instance = new RejectRequest49();
	
	private RejectRequest49() {
	}
	
	public static Func1 lambdaFactory$() {
		return instance;
	}
	
	@Override
	public Object call(Object arg0) {
		return RidesAPI._lambda$rejectRequest$49((Ride)arg0);
	}
}
