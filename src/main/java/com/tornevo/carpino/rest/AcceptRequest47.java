/*
 * Stateless RxJava Func1 that casts each argument to Ride and returns
 * RidesAPI._lambda$acceptRequest$47 applied to it; one shared static instance serves every caller.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.rest.models.Ride;

import rx.functions.Func1;

final class AcceptRequest47 implements Func1 {
	private static final AcceptRequest47 instance = new AcceptRequest47();
	
	private AcceptRequest47() {
	}
	
	public static Func1 lambdaFactory$() {
		return instance;
	}
	
	@Override
	public Object call(Object arg0) {
		return RidesAPI._lambda$acceptRequest$47((Ride)arg0);
	}
}
