/*
 * Stateless shared Func1 that casts each argument to Throwable and returns
 * RidesAPI._lambda$sendMessage$55 for it.
 */
package com.tornevo.carpino.rest;

import rx.functions.Func1;

final class SendMessage55 implements Func1 {
	private static final SendMessage55 instance = new SendMessage55();
	
	private SendMessage55() {
	}
	
	public static Func1 lambdaFactory$() {
		return instance;
	}
	
	@Override
	public Object call(Object arg0) {
		return RidesAPI._lambda$sendMessage$55((Throwable)arg0);
	}
}
