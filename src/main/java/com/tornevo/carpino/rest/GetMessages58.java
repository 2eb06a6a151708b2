/*
 * Stateless shared RxJava Action1 that casts each argument to MessageInfo and hands it to
 * RidesAPI._lambda$getMessages$58, returning nothing.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.models.MessageInfo;

import rx.functions.Action1;

final class GetMessages58 implements Action1 {
	private static final GetMessages58 instance = new GetMessages58();
	
	private GetMessages58() {
	}
	
	public static Action1 lambdaFactory$() {
		return instance;
	}
	
	@Override
	public void call(Object arg0) {
		RidesAPI._lambda$getMessages$58((MessageInfo)arg0);
	}
}
