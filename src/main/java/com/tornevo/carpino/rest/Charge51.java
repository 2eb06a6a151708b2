/*
 * Captures a RidesAPI instance, an id and a double amount, and as an RxJava Func1 passes them with
 * each incoming String to _lambda$charge$51, returning its result.
 */
package com.tornevo.carpino.rest;

import rx.functions.Func1;

final class Charge51 implements Func1 {
	private final RidesAPI api;
	private final String id;
	private final double amount;
	
	private Charge51(RidesAPI api, String id, double amount) {
		this.api = api;
		this.id = id;
		this.amount = amount;
	}
	
	public static Func1 lambdaFactory$(RidesAPI api, String id, double amount) {
		return new Charge51(api, id, amount);
	}
	
	@Override
	public Object call(Object arg0) {
		return api._lambda$charge$51(id, amount, (String)arg0);
	}
}
