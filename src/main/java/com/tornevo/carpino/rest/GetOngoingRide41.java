/*
 * Stateless shared Func1 that casts each argument to Throwable and returns
 * RidesAPI._lambda$getOngoingRide$41 for it.
 */
package com.tornevo.carpino.rest;

import rx.functions.Func1;

final class GetOngoingRide41 implements Func1 {
	private static final GetOngoingRide41 instance = new GetOngoingRide41();
	
	private GetOngoingRide41() {
	}
	
	public static Func1 lambdaFactory$() {
		return instance;
	}
	
	@Override
	public Object call(Object arg0) {
		return RidesAPI._lambda$getOngoingRide$41((Throwable)arg0);
	}
}
