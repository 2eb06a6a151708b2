/*
 * Describes one ride from request to completion: addresses, price, driver and passenger, driver
 * position, status, timing, ratings, payment and extra destinations. Instances come either from
 * the nested Builder, which gathers every field and hands them to the all-arguments constructor,
 * or from the no-argument or type-only constructors followed by setters. Identity rests on the id
 * alone. equals and hashCode ignore all other fields, so two objects for the same ride at
 * different stages count as equal in sets and maps. The derived accessors carry JsonIgnore so
 * Jackson does not treat them as properties.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Contains all necessary information of a ride request and ride booking information.
 */
public final class RideInfo
implements Serializable {

	/**
	 * Same fixed serial version as the other models, so serialized rides stay readable while the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 8774L;

	/**
	 * Starts as "Ride". Only the single-string constructor and setType change it, so objects from
	 * the Builder or the full constructor keep "Ride" until setType is called.
	 */
	private String type = "Ride";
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
	/**
	 * Per-role ratings keyed by a role string and read through getRatingInfo(String). The field is
	 * package-private and JsonIgnore, so Jackson skips it and only the full constructor or
	 * Builder.setRatingInfos fills it.
	 */
	@JsonIgnore
	Map<String, RatingInfo> ratings;
	private boolean preferred;
	private PaymentInfo paymentInfo;
	private boolean paymentDone;
	private RideType rideType;
	private int waitingTime;
	private ArrayList<ExtraDestination> extraDestinations;

	public RideInfo() {
	}

	public RideInfo(String type) {
		this.type = type;
	}

	/**
	 * Assigns every field except type, which keeps its default. Maps, lists and nested objects are
	 * stored as passed, not copied.
	 */
	public RideInfo(String id, Address pickup, Address dropoff, PriceInfo priceInfo,
					DriverInfo driverInfo, PassengerInfo passengerInfo, Geolocation driverPosition, RideStatus status, long created, RatingInfo ratingInfo, Map<String, RatingInfo> ratings,
					long eta, boolean preferred, PaymentInfo paymentInfo, boolean paymentDone, RideType rideType, int waitingTime, ArrayList<ExtraDestination> extraDestinations) {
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
		this.rideType = rideType;
		this.waitingTime = waitingTime;
		this.extraDestinations = extraDestinations;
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
	 * Returns whether the status of the ride is equal to the given status or not.
	 * @param status
	 * 		Status to be tested
	 * @return
	 * 		True if the status of the ride is equal to the given one, otherwise false
	 */
	@JsonIgnore
	public boolean isStatus(RideStatus status) {
		// Compares by reference. A null argument returns true only while no status has been set.
		return this.status == status;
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

	@JsonIgnore
	public RatingInfo getRatingInfo(String role) {
		// Returns null both when no ratings map was supplied and when the role has no entry, so a
		// caller cannot tell these two cases apart.
		return ratings != null ? ratings.get(role) : null;
	}

	public void setRatingInfo(RatingInfo ratingInfo) {
		this.ratingInfo = ratingInfo;
	}

	/**
	 * Returns whether the ride itself was rated or not.
	 * @return
	 * 		True if the ride was rated, otherwise false
	 */
	@JsonIgnore
	public boolean wasRated() {
		return ratingInfo != null;
	}

	public PaymentInfo getPaymentInfo() {
		return paymentInfo;
	}

	public void setPaymentInfo(PaymentInfo paymentInfo){
		this.paymentInfo=paymentInfo;
	}

	public boolean isPaymentDone(){
		return this.paymentDone;
	}

	public void setPaymentDone(boolean paymentDone){
		this.paymentDone=paymentDone;
	}

	public RideType getRideType() {
		return rideType;
	}

	public void setRideType(RideType rideType) {
		this.rideType = rideType;
	}

	public int getWaitingTime() {
		return waitingTime;
	}

	public void setWaitingTime(int waitingTime) {
		this.waitingTime = waitingTime;
	}

	public ArrayList<ExtraDestination> getExtraDestinations() {
		return extraDestinations;
	}

	public void setExtraDestinations(ArrayList<ExtraDestination> extraDestinations) {
		this.extraDestinations = extraDestinations;
	}

	@Override
	public boolean equals(Object o) {
		// Same instance is equal at once. Other types and null never match, and because the class
		// is final the getClass test acts like instanceof.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		RideInfo rideInfo = (RideInfo) o;

		// Rides match when their ids are equal, including when both ids are null, whatever their
		// status, price or parties.
		return id != null ? id.equals(rideInfo.id) : rideInfo.id == null;
	}

	@Override
	public int hashCode() {
		// A null id gives 0, which matches equals treating all null-id rides as equal.
		return id != null ? id.hashCode() : 0;
	}

	@Override
	public String toString() {
		// Prints id, addresses, parties, timing, price, status and payment, but omits type,
		// ratings, ride type, waiting time and extra destinations. Nested objects print through
		// their own toString.
		return "RideInfo{" +
				"id='" + id + '\'' +
				", pickup=" + pickup +
				", dropoff=" + dropoff +
				", driverInfo=" + driverInfo +
				", passengerInfo=" + passengerInfo +
				", preferred=" + preferred +
				", created=" + created +
				", eta=" + eta +
				", priceInfo=" + priceInfo +
				", status=" + status +
				", paymentDone=" + paymentDone +
				", driverPosition=" + driverPosition +
				", paymentInfo=" + paymentInfo +
				'}';
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	///BUIDLERS
	////////////////////////////////////////////////////////////////////////////////////////////////
	public static final class Builder {
		private String id;
		private Address pickup;
		private Address dropoff;
		private PriceInfo priceInfo;
		private DriverInfo driverInfo;
		private PassengerInfo passengerInfo;
		private RideStatus status;
		private long created;
		private Geolocation driverPosition;
		private long eta;
		private RatingInfo ratingInfo;
		/**
		 * Named ratingInfos here, but build passes it into the ratings field of the ride.
		 */
		private Map<String, RatingInfo> ratingInfos;
		private boolean preferred;
		private PaymentInfo paymentInfo;
		private boolean paymentDone;
		private RideType rideType;
		private int waitingTime;
		private ArrayList<ExtraDestination> extraDestinations;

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

		public Builder setRatingInfos(Map<String, RatingInfo> ratingInfos) {
			this.ratingInfos = ratingInfos;
			return this;
		}

		public Builder setPreferred(boolean preferred) {
			this.preferred = preferred;
			return this;
		}

		public Builder setPaymentInfo(PaymentInfo paymentInfo){
			this.paymentInfo=paymentInfo;
			return this;
		}

		public Builder setPaymentDone(boolean paymentDone){
			this.paymentDone = paymentDone;
			return this;
		}

		public Builder setRideType(RideType rideType){
			this.rideType = rideType;
			return this;
		}

		public Builder setWaitingTime(int waitingTime){
			this.waitingTime = waitingTime;
			return this;
		}

		public Builder setExtraDestinations(ArrayList<ExtraDestination> extraDestinations) {
			this.extraDestinations = extraDestinations;
			return this;
		}

		/**
		 * Type stays at its default of "Ride", and the collected references go in unchanged, so
		 * the ride shares maps, lists and nested objects with this builder.
		 */
		public RideInfo build() {
			return new RideInfo(id, pickup, dropoff, priceInfo, driverInfo, passengerInfo, driverPosition,
					status, created, ratingInfo, ratingInfos, eta, preferred, paymentInfo, paymentDone, rideType, waitingTime, extraDestinations);
		}

	}
}
