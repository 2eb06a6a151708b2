/*
 * Binds a RidesAPI instance to an id, a second id and a Geolocation, then acts as an RxJava Func1
 * that forwards those three values and each incoming String to _lambda$acceptRequest$46, returning
 * that method's result.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.models.Geolocation;

import rx.functions.Func1;

final class AcceptRequest46 implements Func1 {
	private final RidesAPI api;
	private final String id;
	private final String otherId;
	private final Geolocation geolocation;
	
	private AcceptRequest46(RidesAPI api, String id, String otherId, Geolocation geolocation) {
		this.api = api;
		this.id = id;
		this.otherId = otherId;
		this.geolocation = geolocation;
	}
	
	public static Func1 lambdaFactory$(RidesAPI api, String id, String otherId, Geolocation geolocation) {
		return new AcceptRequest46(api, id, otherId, geolocation);
	}
	
	@Override
	public Object call(Object arg0) {
		// A non-String argument throws ClassCastException here.
		return api._lambda$acceptRequest$46(id, otherId, geolocation, (String)arg0);
	}
}
