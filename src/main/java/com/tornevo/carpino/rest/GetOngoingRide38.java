/*
 * Stateless shared Func1 that casts each argument to String and returns
 * RidesAPI._lambda$getOngoingRide$38 for it; no RidesAPI instance is needed.
 */
package com.tornevo.carpino.rest;

import rx.functions.Func1;

final class GetOngoingRide38 implements Func1 {
	private static final GetOngoingRide38 instance = new GetOngoingRide38();
	
	private GetOngoingRide38() {
	}
	
	public static Func1 lambdaFactory$() {
		return instance;
	}
	
	@Override
	public Object call(Object arg0) {
		return RidesAPI._lambda$getOngoingRide$38((String)arg0);
	}
}
