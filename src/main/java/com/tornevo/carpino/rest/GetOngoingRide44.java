/*
 * Stateless Func1 served as one static instance; call casts its argument to RideInfo and returns
 * RidesAPI._lambda$getOngoingRide$44 applied to it.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.models.RideInfo;

import rx.functions.Func1;

final class GetOngoingRide44 implements Func1 {
	private static final GetOngoingRide44 instance = new GetOngoingRide44();
	
	private GetOngoingRide44() {
	}
	
	public static Func1 lambdaFactory$() {
		return instance;
	}
	
	@Override
	public Object call(Object arg0) {
		return RidesAPI._lambda$getOngoingRide$44((RideInfo)arg0);
	}
}
