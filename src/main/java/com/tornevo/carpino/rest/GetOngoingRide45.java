/*
 * Stateless Func1 served as one static instance; call casts its argument to RideInfo and returns
 * the result of RidesAPI._lambda$getOngoingRide$45 for it.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.models.RideInfo;

import rx.functions.Func1;

final class GetOngoingRide45 implements Func1 {
	private static final GetOngoingRide45 instance = new GetOngoingRide45();
	
	private GetOngoingRide45() {
	}
	
	public static Func1 lambdaFactory$() {
		return instance;
	}
	
	@Override
	public Object call(Object arg0) {
		return RidesAPI._lambda$getOngoingRide$45((RideInfo)arg0);
	}
}
