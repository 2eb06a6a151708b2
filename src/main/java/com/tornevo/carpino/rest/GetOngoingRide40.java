/*
 * Func1 holding a RidesAPI instance and an id; each call forwards that id and the incoming String
 * to _lambda$getOngoingRide$40 and returns its result.
 */
package com.tornevo.carpino.rest;

import rx.functions.Func1;

final class GetOngoingRide40 implements Func1 {
	private final RidesAPI api;
	private final String id;
	
	private GetOngoingRide40(RidesAPI api, String id) {
		this.api = api;
		this.id = id;
	}
	
	public static Func1 lambdaFactory$(RidesAPI api, String id) {
		return new GetOngoingRide40(api, id);
	}
	
	@Override
	public Object call(Object arg0) {
		return api._lambda$getOngoingRide$40(id, (String)arg0);
	}
}
