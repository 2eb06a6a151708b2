/*
 * Holds a RidesAPI instance, two ids and a reason string; as a Func1 it forwards all three values
 * with each incoming String to _lambda$notAcceptRide$53 and returns that method's result.
 */
package com.tornevo.carpino.rest;

import rx.functions.Func1;

final class NotAcceptRide53 implements Func1 {
	private final RidesAPI api;
	private final String id;
	private final String otherId;
	private final String reason;
	
	private NotAcceptRide53(RidesAPI api, String id, String otherId, String reason) {
		this.api = api;
		this.id = id;
		this.otherId = otherId;
		this.reason = reason;
	}
	
	public static Func1 lambdaFactory$(RidesAPI api, String id, String otherId, String reason) {
		return new NotAcceptRide53(api, id, otherId, reason);
	}
	
	@Override
	public Object call(Object arg0) {
		return api._lambda$notAcceptRide$53(id, otherId, reason, (String)arg0);
	}
}
