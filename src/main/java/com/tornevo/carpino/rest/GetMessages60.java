/*
 * Stateless shared Func1 whose call casts its argument to MessageInfo and returns the value of
 * RidesAPI._lambda$getMessages$60 for it; any other type throws ClassCastException.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.models.MessageInfo;

import rx.functions.Func1;

final class GetMessages60 implements Func1 {
	private static final GetMessages60 instance = new GetMessages60();
	
	private GetMessages60() {
	}
	
	public static Func1 lambdaFactory$() {
		return instance;
	}
	
	@Override
	public Object call(Object arg0) {
		return RidesAPI._lambda$getMessages$60((MessageInfo)arg0);
	}
}
