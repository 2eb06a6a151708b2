/*
 * Stateless shared RxJava Action1 that casts each argument to RideInfo and passes it to
 * RidesAPI._lambda$getOngoingRide$43, producing no return value.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.models.RideInfo;

import rx.functions.Action1;

final class GetOngoingRide43 implements Action1 {
	private static final GetOngoingRide43 instance = new GetOngoingRide43();
	
	private GetOngoingRide43() {
	}
	
	public static Action1 lambdaFactory$() {
		return instance;
	}
	
	@Override
	public void call(Object arg0) {
		RidesAPI._lambda$getOngoingRide$43((RideInfo)arg0);
	}
}
