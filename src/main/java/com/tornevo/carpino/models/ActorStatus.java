/*
 * Five states an actor can be in, from AVAILABLE to ONGOING.
 */
package com.tornevo.carpino.models;

public enum ActorStatus {
  AVAILABLE, UNAVAILABLE, REQUESTING, WAITING, ONGOING;


  private static final long serialVersionUID = 8774L;


}
