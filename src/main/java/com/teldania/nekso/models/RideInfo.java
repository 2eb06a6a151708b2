/*
 * Describes one ride as a final serializable bean: its locations, price, driver and passenger,
 * status, timing, ratings and payment state. Instances come from the no-argument or type
 * constructors, or from the nested Builder, which feeds the full constructor. type stays "Ride"
 * unless the one-argument constructor or setType changes it. equals and hashCode rest on id alone,
 * and the per-role ratings map is kept out of JSON and read only through getRatingInfo(String).
 */
package com.teldania.nekso.models;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Map;

public final class RideInfo implements Serializable {

	private static final long	serialVersionUID	= 8774;

	/**
	 * Defaults to "Ride". The full constructor and the Builder never touch it, so built rides
	 * always start with this value.
	 */
	private String				type				= "Ride";
	private String				id;
	private Address				pickup;
	private Address				dropoff;
	private PriceInfo			priceInfo;
	private DriverInfo			driverInfo;
	private PassengerInfo		passengerInfo;
	private Geolocation			driverPosition;
	private RideStatus			status;
	private long	created;
	private long	eta;
	private RatingInfo			ratingInfo;
	/**
	 * Package-private and skipped by Jackson, so JSON output and input never carry it. It is read
	 * by role string through getRatingInfo(String).
	 */
	@JsonIgnore
	Map<String,RatingInfo>		ratings;
	private boolean				preferred;
	private PaymentInfo			paymentInfo;
	private boolean				paymentDone;



	public RideInfo() {
	}

	public RideInfo(String type) {
		this.type = type;
	}

	/**
	 * Parameter order differs from field order: created, ratingInfo and ratings come before eta,
	 * so positional callers must follow this signature, as Builder.build does. The map reference
	 * is stored as given, not copied.
	 */
	public RideInfo(final String id, final Address pickup, final Address dropoff, final PriceInfo priceInfo, final DriverInfo driverInfo, final PassengerInfo passengerInfo, final Geolocation driverPosition, final RideStatus status, final long created, RatingInfo ratingInfo, Map<String,RatingInfo> ratings, final long eta, boolean preferred, PaymentInfo paymentInfo, boolean paymentDone) {

		this.id = id;
		this.pickup = pickup;
		this.dropoff = dropoff;
		this.priceInfo = priceInfo;
		this.driverInfo = driverInfo;
		this.passengerInfo = passengerInfo;
		this.driverPosition = driverPosition;
		this.status = status;
		this.created = created;
		this.eta = eta;
		this.ratingInfo = ratingInfo;
		this.ratings = ratings;
		this.preferred = preferred;
		this.paymentInfo = paymentInfo;
		this.paymentDone = paymentDone;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Address getPickup() {
		return pickup;
	}

	public void setPickup(Address pickup) {
		this.pickup = pickup;
	}

	public Address getDropoff() {
		return dropoff;
	}

	public void setDropoff(Address dropoff) {
		this.dropoff = dropoff;
	}

	public PriceInfo getPriceInfo() {
		return priceInfo;
	}

	public void setPriceInfo(PriceInfo priceInfo) {
		this.priceInfo = priceInfo;
	}

	public DriverInfo getDriverInfo() {
		return driverInfo;
	}

	public void setDriverInfo(DriverInfo driverInfo) {
		this.driverInfo = driverInfo;
	}

	public PassengerInfo getPassengerInfo() {
		return passengerInfo;
	}

	public void setPassengerInfo(PassengerInfo passengerInfo) {
		this.passengerInfo = passengerInfo;
	}

	public RideStatus getStatus() {
		return status;
	}

	public void setStatus(RideStatus status) {
		this.status = status;
	}

	/**
	 * Compares with ==, so it matches only the same reference, including a null argument when no
	 * status is set.
	 */
	@JsonIgnore
	public boolean isStatus(RideStatus statusToCheck) {
		return statusToCheck == status;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public Geolocation getDriverPosition() {
		return driverPosition;
	}

	public void setDriverPosition(Geolocation driverPosition) {
		this.driverPosition = driverPosition;
	}

	public long getEta() {
		return eta;
	}

	public void setEta(long eta) {
		this.eta = eta;
	}

	public boolean isPreferred() {
		return preferred;
	}

	public void setPreferred(boolean preferred) {
		this.preferred = preferred;
	}

	public RatingInfo getRatingInfo() {
		return ratingInfo;
	}

	/**
	 * Returns null both when the ratings map is absent and when it has no entry for the role, so
	 * callers cannot tell the two cases apart.
	 */
	@JsonIgnore
	public RatingInfo getRatingInfo(String roleStr) {
		return ratings!=null?ratings.get(roleStr):null;
	}

	public void setRatingInfo(RatingInfo ratingInfo) {
		this.ratingInfo = ratingInfo;
	}

	/**
	 * Checks only the single ratingInfo field; entries in the per-role ratings map do not count.
	 */
	@JsonIgnore
	public boolean wasRated() {
		return ratingInfo!=null;
	}

	public PaymentInfo getPaymentInfo() {
		return paymentInfo;
	}

	public void setPaymentInfo(PaymentInfo paymentInfo) {
		this.paymentInfo = paymentInfo;
	}

	public boolean isPaymentDone() {
		return paymentDone;
	}

	public void setPaymentDone(boolean paymentDone) {
		this.paymentDone = paymentDone;
	}

	/**
	 * Two rides are equal when their ids match, and all rides with a null id are equal to each
	 * other. No other field, not even type or status, takes part.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		RideInfo rideInfo = (RideInfo) o;

		return id != null ? id.equals(rideInfo.id) : rideInfo.id == null;

	}

	/**
	 * Hashes only id, with 0 for a null id, which keeps it consistent with equals. Changing id
	 * while the ride is in a hash-based set, or used as a map key, leaves it in the wrong bucket.
	 */
	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

	/**
	 * Leaves out type, ratings, ratingInfo and paymentInfo.
	 */
	@Override
	public String toString() {
		return "RideInfo{" + "id='" + id + '\'' + ", pickup=" + pickup + ", dropoff=" + dropoff + ", driverInfo=" + driverInfo + ", passengerInfo=" + passengerInfo + ", preferred=" + preferred + ", created=" + created + ", eta=" + eta + ", priceInfo=" + priceInfo + ", status=" + status + ", paymentDone=" + paymentDone + ", driverPosition=" + driverPosition + '}';
	}

	/**
	 * Collects values through chained setters and passes them to the full constructor. It has no
	 * type setter, so type keeps its default, and unset fields become null, 0 or false. Its
	 * ratingInfos value becomes the ride's ratings map.
	 */
	public static final class Builder {
		private String id;
		private Address pickup;
		private Address dropoff;
		private PriceInfo priceInfo;
		private DriverInfo driverInfo;
		private PassengerInfo passengerInfo;
		private Geolocation driverPosition;
		private RideStatus status;
		private long created;
		private long eta;
		private RatingInfo ratingInfo;
		private Map<String,RatingInfo> ratingInfos;
		private boolean preferred;
		private PaymentInfo paymentInfo;
		private boolean paymentDone;

		public Builder() {
		}

		public Builder setId(String id) {
			this.id = id;
			return this;
		}

		public Builder setPickup(Address pickup) {
			this.pickup = pickup;
			return this;
		}

		public Builder setDropoff(Address dropoff) {
			this.dropoff = dropoff;
			return this;
		}

		public Builder setPriceInfo(PriceInfo priceInfo) {
			this.priceInfo = priceInfo;
			return this;
		}

		public Builder setDriverInfo(DriverInfo driverInfo) {
			this.driverInfo = driverInfo;
			return this;
		}

		public Builder setPassengerInfo(PassengerInfo passengerInfo) {
			this.passengerInfo = passengerInfo;
			return this;
		}

		public Builder setStatus(RideStatus status) {
			this.status = status;
			return this;
		}

		public Builder setCreated(long created) {
			this.created = created;
			return this;
		}

		public Builder setDriverPosition(Geolocation driverPosition) {
			this.driverPosition = driverPosition;
			return this;
		}

		public Builder setEta(long eta) {
			this.eta = eta;
			return this;
		}

		public Builder setRatingInfo(RatingInfo ratingInfo) {
			this.ratingInfo = ratingInfo;
			return this;
		}

		public Builder setRatingInfos(Map<String,RatingInfo> ratingInfos) {
			this.ratingInfos = ratingInfos;
			return this;
		}

		public Builder setPreferred(boolean preferred) {
			this.preferred = preferred;
			return this;
		}

		public Builder setPaymentInfo(PaymentInfo paymentInfo) {
			this.paymentInfo = paymentInfo;
			return this;
		}

		public Builder setPaymentDone(boolean paymentDone) {
			this.paymentDone = paymentDone;
			return this;
		}

		public RideInfo build() {
			return new RideInfo(id, pickup, dropoff, priceInfo, driverInfo, passengerInfo, driverPosition, status, created, ratingInfo,ratingInfos,eta, preferred, paymentInfo, paymentDone);
		}
	}
}
