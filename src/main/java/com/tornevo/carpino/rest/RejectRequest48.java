/*
 * Func1 bound to a RidesAPI instance and an id; each call forwards that id and the incoming String
 * to _lambda$rejectRequest$48, returning its result.
 */
package com.tornevo.carpino.rest;

import rx.functions.Func1;

final class RejectRequest48 implements Func1 {
	private final RidesAPI api;
	private final String id;
	
	private RejectRequest48(RidesAPI api, String id) {
		this.api = api;
		this.id = id;
	}
	
	public static Func1 lambdaFactory$(RidesAPI api, String id) {
		return new RejectRequest48(api, id);
	}
	
	@Override
	public Object call(Object arg0) {
		return api._lambda$rejectRequest$48(id, (String)arg0);
	}
}
