/*
 * Captures a RidesAPI instance, boxed start and count values and a boolean flag; as a Func1 it
 * forwards them with each incoming String to _lambda$getMessages$57 and returns the result.
 */
package com.tornevo.carpino.rest;

import rx.functions.Func1;

final class GetMessages57 implements Func1 {
	private final RidesAPI api;
	private final Integer start;
	private final Integer count;
	private final boolean flag;
	
	private GetMessages57(RidesAPI api, Integer start, Integer count, boolean flag) {
		this.api = api;
		this.start = start;
		this.count = count;
		this.flag = flag;
	}
	
	public static Func1 lambdaFactory$(RidesAPI api, Integer start, Integer count, boolean flag) {
		return new GetMessages57(api, start, count, flag);
	}
	
	@Override
	public Object call(Object arg0) {
		return api._lambda$getMessages$57(start, count, flag, (String)arg0);
	}
}
