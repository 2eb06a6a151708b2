/*
 * Func1 bound to a RidesAPI instance and one id; each call passes that id and the incoming String
 * to _lambda$getFull$4.
 */
package com.tornevo.carpino.rest;

import rx.functions.Func1;

final class GetFull4 implements Func1 {
	private final RidesAPI api;
	private final String id;
	
	private GetFull4(RidesAPI api, String id) {
		this.api = api;
		this.id = id;
	}
	
	public static Func1 lambdaFactory$(RidesAPI api, String id) {
		return new GetFull4(api, id);
	}
	
	@Override
	public Object call(Object arg0) {
		return api._lambda$getFull$4(id, (String)arg0);
	}
}
