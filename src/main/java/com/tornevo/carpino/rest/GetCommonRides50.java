/*
 * Holds a RidesAPI instance and two ids, and as a Func1 hands both ids plus each incoming String
 * to _lambda$getCommonRides$50, returning what that method produces.
 */
package com.tornevo.carpino.rest;

import rx.functions.Func1;

final class GetCommonRides50 implements Func1 {
	private final RidesAPI api;
	private final String id;
	private final String otherId;
	
	private GetCommonRides50(RidesAPI api, String id, String otherId) {
		this.api = api;
		this.id = id;
		this.otherId = otherId;
	}
	
	public static Func1 lambdaFactory$(RidesAPI api, String id, String otherId) {
		return new GetCommonRides50(api, id, otherId);
	}
	
	@Override
	public Object call(Object arg0) {
		return api._lambda$getCommonRides$50(id, otherId, (String)arg0);
	}
}
