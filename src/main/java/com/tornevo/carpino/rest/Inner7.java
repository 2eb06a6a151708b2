/*
 * Func1 capturing an id and a Ride; each call casts its argument to RideInfo and returns
 * RidesAPI._lambda$null$7 given the id, the captured Ride and that RideInfo.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.models.RideInfo;
import com.tornevo.carpino.rest.models.Ride;

import rx.functions.Func1;

final class Inner7 implements Func1 {
	private final String id;
	private final Ride ride;
	
	private Inner7(String id, Ride ride) {
		this.id = id;
		this.ride = ride;
	}
	
	public static Func1 lambdaFactory$(String id, Ride ride) {
		return new Inner7(id, ride);
	}
	
	@Override
	public Object call(Object arg0) {
		return RidesAPI._lambda$null$7(id, ride, (RideInfo)arg0);
	}
}
