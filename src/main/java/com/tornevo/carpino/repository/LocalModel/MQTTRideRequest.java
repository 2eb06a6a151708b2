/*
 * Models a ride request record that Jackson binds straight from its fields and that Java
 * serialization can also carry. The main path is toRideRequest. It turns the cancel flag into a
 * PENDING or CLOSED status, narrows the double times to integral types and wraps the pickup and
 * drop-off payloads as Address values. Through AddSecondDestinationOrRoundTrip it maps an optional
 * second drop-off to an extra leg whose shape depends on rideType. The nested Builder can copy an
 * existing request and builds through the full constructor, so its argument order must track that
 * constructor.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Field visibility ANY lets Jackson read and write the private fields directly. ignoreUnknown
 * makes extra JSON keys be skipped rather than fail the parse.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MQTTRideRequest implements Serializable {

	private static final long            serialVersionUID = Constants.SERIAL_VERSION_UID;
	/**
	 * Prefix for the console lines printed while extra destinations are built.
	 */
	private static       String          TAG              = MQTTRideRequest.class.getName();
	private              String          rideId;
	private              double          price;
	private              RideType        rideType;
	/**
	 * These defaults hold after the no-arg constructor and when the JSON omits the keys; the full
	 * constructor overwrites them.
	 */
	private              boolean         isVip            = false;
	private              boolean         isReserved       = false;
	private              double          waitingTime      = 0;
	private              double          responseTime;
	private              MQTTPayloadPickUp mqttPayloadPickUp;
	private              MQTTPayloadDropOff mqttPayloadDropOff;
	/**
	 * Optional; when null, no extra destination is produced.
	 */
	private              MQTTPayloadSecondDropOff mqttPayloadSecondDropOff;
	private boolean isCanceled;

	public MQTTRideRequest () {}

	/**
	 * Parameter order differs from field order: isCanceled comes before isVip and isReserved, and
	 * Builder.build passes its arguments in exactly this order.
	 */
	public MQTTRideRequest ( String rideId , double price , RideType rideType , double waitingTime , double responseTime , boolean isCanceled , boolean isVip , boolean isReserved , MQTTPayloadPickUp mqttPayloadPickUp , MQTTPayloadDropOff mqttPayloadDropOff , MQTTPayloadSecondDropOff mqttPayloadSecondDropOff ) {
		this.rideId = rideId;
		this.price = price;
		this.rideType = rideType;
		this.waitingTime = waitingTime;
		this.responseTime = responseTime;
		this.isCanceled = isCanceled;
		this.isVip = isVip;
		this.isReserved = isReserved;
		this.mqttPayloadPickUp = mqttPayloadPickUp;
		this.mqttPayloadDropOff = mqttPayloadDropOff;
		this.mqttPayloadSecondDropOff = mqttPayloadSecondDropOff;
	}

	public boolean isCanceled () {
		return isCanceled;
	}

	public void setCanceled ( boolean canceled ) {
		isCanceled = canceled;
	}

	public boolean isVip () {
		return isVip;
	}

	public boolean isReserved () {
		return isReserved;
	}

	public void setVip ( boolean vip ) {
		isVip = vip;
	}

	public void setReserved ( boolean reserved ) {
		isReserved = reserved;
	}

	public double getWaitingTime () {
		return waitingTime;
	}

	public RideType getRideType () {
		return rideType;
	}

	public void setRideType ( RideType rideType ) {
		this.rideType = rideType;
	}

	public MQTTPayloadPickUp getMqttPayloadPickUp () {
		return mqttPayloadPickUp;
	}

	public void setMqttPayloadPickUp ( MQTTPayloadPickUp mqttPayloadPickUp ) {
		this.mqttPayloadPickUp = mqttPayloadPickUp;
	}

	public MQTTPayloadDropOff getMqttPayloadDropOff () {
		return mqttPayloadDropOff;
	}

	public void setMqttPayloadDropOff ( MQTTPayloadDropOff mqttPayloadDropOff ) {
		this.mqttPayloadDropOff = mqttPayloadDropOff;
	}

	public double getResponseTime () {
		return responseTime;
	}

	public void setResponseTime ( double responseTime ) {
		this.responseTime = responseTime;
	}

	public void setWaitingTime ( double waitingTime ) {
		this.waitingTime = waitingTime;
	}

	public String getRideId () {
		return rideId;
	}

	public void setRideId ( String rideId ) {
		this.rideId = rideId;
	}

	public double getPrice () {
		return price;
	}

	public void setPrice ( double price ) {
		this.price = price;
	}

	public MQTTPayloadSecondDropOff getMqttPayloadSecondDropOff () {
		return mqttPayloadSecondDropOff;
	}

	public void setMqttPayloadSecondDropOff ( MQTTPayloadSecondDropOff mqttPayloadSecondDropOff ) {
		this.mqttPayloadSecondDropOff = mqttPayloadSecondDropOff;
	}

	@Override
	public String toString () {
		// rideId and isCanceled are always printed. price and the two times appear only when
		// non-zero, rideType and the payloads only when non-null, and isVip and isReserved never.
		// With rideId r1 and nothing else set, the result is MQTTRideRequest {  rideId = 'r1'
		// isCanceled = 'false' } with a trailing space.
		String output = "MQTTRideRequest {  " +
				"rideId = '" + rideId + '\'';
		if (price != 0) {
			output = output + " price = '" + price + '\'';
		}
		if (rideType != null) {
			output = output + " rideType = '" + rideType + '\'';
		}
		if (waitingTime != 0) {
			output = output + " waitingTime = '" + waitingTime + '\'';
		}
		if (responseTime != 0) {
			output = output + " responseTime = '" + responseTime + '\'';
		}
		output = output + " isCanceled = '" + isCanceled + '\'';

		if (mqttPayloadPickUp != null) {
			output = output + " mqttPayloadPickUp= '" + mqttPayloadPickUp.toString() + '\'';
		}
		if (mqttPayloadDropOff != null) {
			output = output + " mqttPayloadDropOff= '" + mqttPayloadDropOff.toString() + '\'';
		}
		if (mqttPayloadSecondDropOff != null) {
			output = output + "mqttPayloadSecondDropOff='" + mqttPayloadSecondDropOff.toString() + '\'';
		}
		output = output + " } ";
		return output;
	}

	/**
	 * Returns an empty list unless a second drop-off is present and rideType is SECOND_DESTINATION
	 * or ROUND_TRIP; either case adds a single leg that starts at the first drop-off. rideType and
	 * the first drop-off must be non-null whenever a second drop-off is present, because both are
	 * dereferenced without a check.
	 */
	@JsonIgnore
	private ArrayList<ExtraDestination> AddSecondDestinationOrRoundTrip () {
		System.out.println(TAG + "FUNCTION : AddSecondDestinationOrRoundTrip");
		ArrayList<ExtraDestination> extraDestinations = new ArrayList<>();

		if (mqttPayloadSecondDropOff != null) {
			System.out.println(TAG + "FUNCTION : AddSecondDestinationOrRoundTrip => mqttPayloadSecondDropOff is not null");
			if (rideType.equals(RideType.SECOND_DESTINATION)) {
				System.out.println(TAG + "FUNCTION : AddSecondDestinationOrRoundTrip => RIDE TYPE => SECOND DESTINATION");
				// Second destination: the leg ends at the second drop-off and carries its address.
				extraDestinations.add(new ExtraDestination.Builder().setPickup(new Point(mqttPayloadDropOff.getLat(), mqttPayloadDropOff.getLng())).setDestination(new Point(mqttPayloadSecondDropOff.getLat(), mqttPayloadSecondDropOff.getLng())).setDestinationAddress(mqttPayloadSecondDropOff.getAddress()).build());

			} else if (rideType.equals(RideType.ROUND_TRIP)) {
				System.out.println(TAG + "FUNCTION : AddSecondDestinationOrRoundTrip => RIDE TYPE => ROUND TRIP");
				// Round trip: the leg returns to the pickup point, so the second drop-off's
				// coordinates are not used and its presence only triggers the leg.
				extraDestinations.add(new ExtraDestination.Builder().setPickup(new Point(mqttPayloadDropOff.getLat(), mqttPayloadDropOff.getLng())).setDestination(new Point(mqttPayloadPickUp.getLat(), mqttPayloadPickUp.getLng())).setDestinationAddress(mqttPayloadPickUp.getAddress()).build());
			}
		}
		return extraDestinations;
	}

	@JsonIgnore
	private PassengerInfo AddActorInfo () {
		// Only an empty name is set; every other field stays null, and PassengerInfo's NON_NULL
		// inclusion leaves those out of its JSON.
		return new PassengerInfo.Builder().setName("").build();
	}

	@JsonIgnore
	public RideRequest toRideRequest () {
		// A canceled request maps to CLOSED; any other maps to PENDING.
		RideRequestStatus status = RideRequestStatus.PENDING;
		if (isCanceled()) {
			status = RideRequestStatus.CLOSED;
		}
		// createdTime is the moment of conversion, not a payload value, so two conversions of one
		// request differ there. The casts truncate toward zero: a waitingTime of 12.9 becomes 12
		// and a responseTime of 3.7 becomes 3. Pickup and drop-off payloads must be non-null,
		// since their getters are called unchecked. The result is always marked valid.
		return new RideRequest.Builder()
				.setId(rideId)
				.setStatus(status)
				.setCreatedTime(System.currentTimeMillis())
				.setWaitingTime((int) waitingTime)
				.setResponseTime((long) responseTime)
				.setPickup(new Address.Builder().setPlace("").setGeolocation( mqttPayloadPickUp.getLatLng()).setAddressName(mqttPayloadPickUp.getAddress()).build())
				.setDropoff(new Address.Builder().setPlace("").setGeolocation( mqttPayloadDropOff.getLatLng()).setAddressName(mqttPayloadDropOff.getAddress()).build())
				.setPriceInfo(new PriceInfo(price))
				.setExtraDestination(AddSecondDestinationOrRoundTrip())
				.setActorInfo(AddActorInfo())
				.setRideType(rideType)
				.setValid(true)
				.setIsVip(isVip)
				.setIsReserved(isReserved)
				.build();
	}

	/**
	 * Keeps waitingTime and responseTime as long; build widens them back to double, so any time
	 * that passed through the builder is a whole number.
	 */
	public static final class Builder {

		private String                  rideId;
		private double                  price;
		private RideType                rideType;
		private long                    waitingTime = 0;
		private boolean isVip         = false;
		private boolean isReserved    = false;
		private long                    responseTime;
		private MQTTPayloadPickUp       mqttPayloadPickUp;
		private MQTTPayloadDropOff      mqttPayloadDropOff;
		private MQTTPayloadSecondDropOff mqttPayloadSecondDropOff;
		private boolean                 isCanceled;

		public Builder () {}

		/**
		 * This copy carries isCanceled, isVip and isReserved over from the source request.
		 */
		public Builder ( MQTTRideRequest request ) {
			this.rideId = request.rideId;
			this.price = request.price;
			this.rideType = request.rideType;
			// Copying truncates the times: a waitingTime of 7.5 becomes 7 in the builder and 7.0
			// after build.
			this.waitingTime = (long) request.waitingTime;
			this.responseTime = (long) request.responseTime;
			this.mqttPayloadPickUp = request.mqttPayloadPickUp;
			this.mqttPayloadDropOff = request.mqttPayloadDropOff;
			this.mqttPayloadSecondDropOff = request.mqttPayloadSecondDropOff;
			this.isCanceled = request.isCanceled;
			this.isVip = request.isVip;
			this.isReserved = request.isReserved;
		}

		public Builder ( String rideId , double price , RideType rideType , long waitingTime , long responseTime , boolean isCanceled , MQTTPayloadPickUp mqttPayloadPickUp , MQTTPayloadDropOff mqttPayloadDropOff , MQTTPayloadSecondDropOff mqttPayloadSecondDropOff ) {
			this.rideId = rideId;
			this.price = price;
			this.rideType = rideType;
			this.waitingTime = waitingTime;
			this.responseTime = responseTime;
			this.isCanceled = isCanceled;
			this.mqttPayloadPickUp = mqttPayloadPickUp;
			this.mqttPayloadDropOff = mqttPayloadDropOff;
			this.mqttPayloadSecondDropOff = mqttPayloadSecondDropOff;
		}

		public Builder setRideId ( String rideId ) {
			this.rideId = rideId;
			return this;
		}

		/**
		 * Takes an int, so a price set through this method is a whole number widened to double;
		 * the copy constructor can still carry a fractional price.
		 */
		public Builder setPrice ( int price ) {
			this.price = price;
			return this;
		}

		public Builder setRideType ( RideType rideType ) {
			this.rideType = rideType;
			return this;
		}

		/**
		 * The int is widened to long; responseTime is set only through the constructors.
		 */
		public Builder setWaitingTime ( int waitingTime ) {
			this.waitingTime = waitingTime;
			return this;
		}

		public Builder setIsCanceled ( boolean isCanceled ) {
			this.isCanceled = isCanceled;
			return this;
		}

		public Builder setMqttPayloadPickUp ( MQTTPayloadPickUp mqttPayloadPickUp ) {
			this.mqttPayloadPickUp = mqttPayloadPickUp;
			return this;
		}

		public Builder setMQTTPayloadDropOff ( MQTTPayloadDropOff mqttPayloadDropOff ) {
			this.mqttPayloadDropOff = mqttPayloadDropOff;
			return this;
		}

		public Builder setMQTTPayloadSecondDropOff ( MQTTPayloadSecondDropOff mqttPayloadSecondDropOff ) {
			this.mqttPayloadSecondDropOff = mqttPayloadSecondDropOff;
			return this;
		}

		/**
		 * isVip and isReserved have no setters in this builder, so build passes false for both
		 * unless they were copied from a source request.
		 */
		public MQTTRideRequest build () {
			// Arguments follow the outer constructor's order, with isCanceled before isVip and
			// isReserved. Swapping them would still compile and silently mix up the flags.
			return new MQTTRideRequest(rideId , price , rideType , waitingTime , responseTime , isCanceled , isVip , isReserved , mqttPayloadPickUp , mqttPayloadDropOff , mqttPayloadSecondDropOff);
		}
	}
}
