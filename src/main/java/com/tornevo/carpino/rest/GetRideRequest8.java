/*
 * Func1 capturing only an id, with no RidesAPI instance; each call casts its argument to Ride and
 * returns RidesAPI._lambda$getRideRequest$8 given that id and Ride.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.rest.models.Ride;

import rx.functions.Func1;

final class GetRideRequest8 implements Func1 {
	private final String id;
	
	private GetRideRequest8(String id) {
		this.id = id;
	}
	
	public static Func1 lambdaFactory$(String id) {
		return new GetRideRequest8(id);
	}
	
	@Override
	public Object call(Object arg0) {
		return RidesAPI._lambda$getRideRequest$8(id, (Ride)arg0);
	}
}
