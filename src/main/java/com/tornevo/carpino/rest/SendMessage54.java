/*
 * Binds a RidesAPI instance to an id and an OngoingMessageType; as a Func1 it passes both, plus
 * each incoming String, to _lambda$sendMessage$54 and returns its result.
 */
package com.tornevo.carpino.rest;

import com.tornevo.carpino.models.OngoingMessageType;

import rx.functions.Func1;

final class SendMessage54 implements Func1 {
	private final RidesAPI api;
	private final String id;
	private final OngoingMessageType messageType;
	
	private SendMessage54(RidesAPI api, String id, OngoingMessageType messageType) {
		this.api = api;
		this.id = id;
		this.messageType = messageType;
	}
	
	/**
	 * Unlike the stateless variants, each call builds a new object, since the captured values
	 * differ between uses.
	 */
	public static Func1 lambdaFactory$(RidesAPI api, String id, OngoingMessageType messageType) {
		return new SendMessage54(api, id, messageType);
	}
	
	@Override
	public Object call(Object arg0) {
		return api._lambda$sendMessage$54(id, messageType, (String)arg0);
	}
}
