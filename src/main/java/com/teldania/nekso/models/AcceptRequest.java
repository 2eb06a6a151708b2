/*
 * Message holding an accepting actor, that actor's location and a price, keyed by the id and
 * timestamp kept in Message. A null actor means nobody accepted, and both wasAccepted and
 * wasRejected are read from that. Identity is the id alone, compared ignoring case, so timestamp
 * and payload play no part in equals or hashCode. The Builder collects the same five values and
 * passes them to the full constructor.
 */
package com.teldania.nekso.models;

import com.fasterxml.jackson.annotation.JsonIgnore;

public final class AcceptRequest extends Message<AcceptRequest>
{


	private static final long serialVersionUID = 8774L;


	private ActorInfo actorInfo;
	private ActorLocation actorLocation;
	private PriceInfo priceInfo;


	/**
	 * No-argument constructor for deserialization. Every reference field stays null until set.
	 */
	public AcceptRequest()
	{
		// Empty constructor
	}


	public AcceptRequest( final String id, final long timestamp, final ActorInfo actorInfo, final ActorLocation actorLocation, final PriceInfo priceInfo )
	{
		super( id, timestamp );
		this.actorInfo = actorInfo;
		this.actorLocation = actorLocation;
		this.priceInfo = priceInfo;
	}


	public ActorInfo getActorInfo()
	{
		return actorInfo;
	}


	public void setActorInfo( final ActorInfo actorInfo )
	{
		this.actorInfo = actorInfo;
	}


	public ActorLocation getActorLocation()
	{
		return actorLocation;
	}


	public void setActorLocation( final ActorLocation actorLocation )
	{
		this.actorLocation = actorLocation;
	}


	public PriceInfo getPriceInfo()
	{
		return priceInfo;
	}


	public void setPriceInfo( final PriceInfo priceInfo )
	{
		this.priceInfo = priceInfo;
	}


	@JsonIgnore
	public boolean wasAccepted()
	{
		return actorInfo != null;
	}


	@JsonIgnore
	public boolean wasRejected( final String actorId )
	{
		return actorInfo == null ||
				actorInfo.getId() == null ||
				!actorInfo.getId().equalsIgnoreCase( actorId );
	}


	@Override
	public boolean equals( final Object o )
	{
		if( this == o ) return true;
		if( o == null || getClass() != o.getClass() ) return false;
		final AcceptRequest that = (AcceptRequest) o;
		// Two null ids compare equal, and a null id never equals a non-null one.
		return !( id != null ? !id.equalsIgnoreCase( that.id ) : that.id != null );
	}


	@Override
	public int hashCode()
	{
		// The hash uses only the id, folded per character the same way equalsIgnoreCase compares.
		int result = 0;
		if( id != null )
			for( int i = 0; i < id.length(); i++ )
				result = 31 * result + Character.toLowerCase( Character.toUpperCase( id.charAt( i ) ) );
		return result;
	}


	@Override
	public String toString()
	{
		return "AcceptRequest {" +
				"id='" + id + '\'' +
				", timestamp=" + timestamp +
				", actorInfo=" + actorInfo +
				", actorLocation=" + actorLocation +
				", priceInfo=" + priceInfo +
				'}';
	}


	/**
	 * Fields start as null, and the timestamp as zero, until set. build does no checks, so an
	 * unset actor yields a request whose wasAccepted is false.
	 */
	public static final class Builder
	{
		private String id;
		private long timestamp;
		private ActorInfo actorInfo;
		private ActorLocation actorLocation;
		private PriceInfo priceInfo;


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


		public Builder setActorLocation( final ActorLocation actorLocation )
		{
			this.actorLocation = actorLocation;
			return this;
		}


		public Builder setPriceInfo( final PriceInfo priceInfo )
		{
			this.priceInfo = priceInfo;
			return this;
		}


		public AcceptRequest build()
		{
			return new AcceptRequest( id, timestamp, actorInfo, actorLocation, priceInfo );
		}
	}

}
