/*
 * Stateless shared Func1: each call casts its argument to MessageInfo and returns
 * RidesAPI._lambda$getMessages$59 applied to it, throwing ClassCastException on other types.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.models.MessageInfo;

import rx.functions.Func1;

final class GetMessages59 implements Func1 {
	private static final GetMessages59 instance = new GetMessages59();
	
	private GetMessages59() {
	}
	
	public static Func1 lambdaFactory$() {
		return instance;
	}
	
	@Override
	public Object call(Object arg0) {
		return RidesAPI._lambda$getMessages$59((MessageInfo)arg0);
	}
}
