/*
 * Stateless shared RxJava Action1 that casts each argument to MessageInfo and hands it to
 * RidesAPI._lambda$null$56.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.models.MessageInfo;

import rx.functions.Action1;

final class Inner56 implements Action1 {
	private static final Inner56 instance = new Inner56();
	
	private Inner56() {
	}
	
	public static Action1 lambdaFactory$() {
		return instance;
	}
	
	@Override
	public void call(Object arg0) {
		RidesAPI._lambda$null$56((MessageInfo)arg0);
	}
}
