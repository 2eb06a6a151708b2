/*
 * Func1 capturing a RidesAPI instance and an id; each call passes that id together with the
 * incoming String to _lambda$getRideRequest$6 and returns its result.
 */
package com.tornevo.carpino.rest;

import rx.functions.Func1;

final class GetRideRequest6 implements Func1 {
	private final RidesAPI api;
	private final String id;
	
	private GetRideRequest6(RidesAPI api, String id) {
		this.api = api;
		this.id = id;
	}
	
	public static Func1 lambdaFactory$(RidesAPI api, String id) {
		return new GetRideRequest6(api, id);
	}
	
	@Override
	public Object call(Object arg0) {
		return api._lambda$getRideRequest$6(id, (String)arg0);
	}
}
