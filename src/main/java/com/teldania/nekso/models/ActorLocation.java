/*
 * Message carrying an actor, its geolocation and its status, with the id and timestamp held in the
 * Message base. In JSON the geolocation and status use the short names loc and sta, while
 * actorInfo keeps its field name. The Builder can start empty or from an existing instance, so
 * callers can change a few fields and build a new object.
 */
package com.teldania.nekso.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class ActorLocation extends Message<ActorLocation>
{


	private static final long serialVersionUID = 8774L;


	private ActorInfo actorInfo;
	@JsonProperty( "loc" )
	private Geolocation geolocation;
	@JsonProperty( "sta" )
	private ActorStatus status;


	public ActorLocation()
	{
		// Empty constructor
	}


	public ActorLocation( final String id, final long timestamp, final ActorInfo actorInfo, final Geolocation geolocation, final ActorStatus status )
	{
		super( id, timestamp );
		this.actorInfo = actorInfo;
		this.geolocation = geolocation;
		this.status = status;
	}


	public ActorInfo getActorInfo()
	{
		return actorInfo;
	}


	public void setActorInfo( final ActorInfo actorInfo )
	{
		this.actorInfo = actorInfo;
	}


	public Geolocation getGeolocation()
	{
		return geolocation;
	}


	public void setGeolocation( final Geolocation geolocation )
	{
		this.geolocation = geolocation;
	}


	public ActorStatus getStatus()
	{
		return status;
	}


	public void setStatus( final ActorStatus status )
	{
		this.status = status;
	}


	@Override
	public String toString()
	{
		return "ActorLocation {" +
				"id='" + id + '\'' +
				", timestamp=" + timestamp +
				", actorInfo='" + actorInfo + '\'' +
				", geolocation=" + geolocation +
				", status=" + status +
				'}';
	}


	public static final class Builder
	{
		private String id;
		private long timestamp;
		private ActorInfo actorInfo;
		private Geolocation geolocation;
		private ActorStatus status;


		public Builder() {}


		/**
		 * Copies references only, so the new ActorLocation shares the same ActorInfo and
		 * Geolocation objects with the source. A change made to those objects through either
		 * instance shows in both.
		 */
		public Builder( final ActorLocation actorLocation )
		{
			this.id = actorLocation.id;
			this.timestamp = actorLocation.timestamp;
			this.actorInfo = actorLocation.actorInfo;
			this.status = actorLocation.status;
			this.geolocation = actorLocation.geolocation;
		}


		public Builder setId( final String id )
		{
			this.id = id;
			return this;
		}


		public Builder setTimestamp( final long timestamp )
		{
			this.timestamp = timestamp;
			return this;
		}


		public Builder setActorInfo( final ActorInfo actorInfo )
		{
			this.actorInfo = actorInfo;
			return this;
		}


		public Builder setGeolocation( final Geolocation geolocation )
		{
			this.geolocation = geolocation;
			return this;
		}


		public Builder setStatus( final ActorStatus status )
		{
			this.status = status;
			return this;
		}


		/**
		 * No validation is done: any field left unset stays null, or zero for the timestamp.
		 */
		public ActorLocation build()
		{
			return new ActorLocation( id, timestamp, actorInfo, geolocation, status );
		}
	}

}
