/*
 * The five states an actor can be in. TopicManager writes the constant name into topics, so
 * renaming a constant changes those topics.
 */
package com.teldania.nekso.models;

public enum ActorStatus
{
	AVAILABLE,
	UNAVAILABLE,
	REQUESTING,
	WAITING,
	ONGOING;


	private static final long serialVersionUID = 8774L;


}
