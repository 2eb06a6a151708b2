/*
 * Holds a ride request as it arrives over MQTT, with price, ride type, timing, flags and up to
 * three payload points, and turns it into a RideRequest through toRideRequest. Jackson fills the
 * private fields directly and skips unknown JSON properties, so incoming payloads need no setters.
 * toRideRequest uses the pick-up and first drop-off as the main addresses and gets any extra leg
 * from AddSecondDestinationOrRoundTrip, which picks the second drop-off or the pick-up according
 * to the ride type. The nested Builder gathers the same values with whole-number times and builds
 * through the all-arguments constructor.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * MQTT Ride Request holds a ride request payload with its pick-up and drop-off points.
 * It can be converted to a {@link RideRequest} with {@link #toRideRequest()}.
 *
 * @see MQTTPayloadPickUp
 * @see MQTTPayloadDropOff
 * @see RideRequest
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MQTTRideRequest
implements Serializable {

	/**
	 * Fixed serial version, so stored serialized instances stay readable across rebuilds as long
	 * as the fields stay compatible.
	 */
	private static final long serialVersionUID = 8774L;

	/**
	 * Prefix for the console messages printed while the extra destinations are built; it holds the
	 * full class name.
	 */
	private static String TAG = MQTTRideRequest.class.getName();

	private String rideId;
	private double price;
	private RideType rideType;
	/**
	 * VIP and reserved start false, so JSON that lacks them yields an ordinary, unreserved
	 * request.
	 */
	private boolean isVip = false ;
	private boolean isReserved = false;
	private boolean isCanceled;
	/**
	 * Both times are doubles here but become whole numbers when passed to RideRequest or copied
	 * into the Builder.
	 */
	private double waitingTime = 0;
	private double responseTime;

	/**
	 * toRideRequest needs pick-up and first drop-off to be set. The second drop-off may be null,
	 * and then no extra destination is added for any ride type.
	 */
	private MQTTPayloadPickUp mqttPayloadPickUp;
	private MQTTPayloadDropOff mqttPayloadDropOff;
	private MQTTPayloadSecondDropOff mqttPayloadSecondDropOff;

	public MQTTRideRequest() {
	}

	/**
	 * Takes every field in declaration order. Builder.build calls it and passes its long times,
	 * which widen to double.
	 */
	public MQTTRideRequest(String rideId,
						   double price,
						   RideType rideType,
						   double waitingTime,
						   double responseTime,
						   boolean isCanceled,
						   boolean isVip,
						   boolean isReserved,
						   MQTTPayloadPickUp mqttPayloadPickUp,
						   MQTTPayloadDropOff mqttPayloadDropOff,
						   MQTTPayloadSecondDropOff mqttPayloadSecondDropOff) {
		this.rideId=rideId;
		this.price=price;
		this.rideType=rideType;
		this.waitingTime=waitingTime;
		this.responseTime=responseTime;
		this.isCanceled=isCanceled;
		this.isVip=isVip;
		this.isReserved=isReserved;
		this.mqttPayloadPickUp=mqttPayloadPickUp;
		this.mqttPayloadDropOff=mqttPayloadDropOff;
		this.mqttPayloadSecondDropOff=mqttPayloadSecondDropOff;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	public void setCanceled(boolean canceled) {
		isCanceled = canceled;
	}

	public boolean isVip() {
		return isVip;
	}

	public boolean isReserved() {
		return isReserved;
	}

	public void setVip(boolean isVip){
		this.isVip=isVip;
	}

	public void setReserved(boolean isReserved){
		this.isReserved=isReserved;
	}

	public double getWaitingTime() {
		return waitingTime;
	}

	public RideType getRideType() {
		return rideType;
	}

	public void setRideType(RideType rideType) {
		this.rideType = rideType;
	}

	public MQTTPayloadPickUp getMqttPayloadPickUp() {
		return mqttPayloadPickUp;
	}

	public void setMqttPayloadPickUp(MQTTPayloadPickUp mqttPayloadPickUp) {
		this.mqttPayloadPickUp = mqttPayloadPickUp;
	}

	public MQTTPayloadDropOff getMqttPayloadDropOff() {
		return mqttPayloadDropOff;
	}

	public void setMqttPayloadDropOff(MQTTPayloadDropOff mqttPayloadDropOff) {
		this.mqttPayloadDropOff = mqttPayloadDropOff;
	}

	public double getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(double responseTime) {
		this.responseTime = responseTime;
	}

	public void setWaitingTime(double waitingTime) {
		this.waitingTime = waitingTime;
	}

	public String getRideId() {
		return rideId;
	}

	public void setRideId(String rideId) {
		this.rideId = rideId;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public MQTTPayloadSecondDropOff getMqttPayloadSecondDropOff() {
		return mqttPayloadSecondDropOff;
	}

	public void setMqttPayloadSecondDropOff(MQTTPayloadSecondDropOff mqttPayloadSecondDropOff) {
		this.mqttPayloadSecondDropOff = mqttPayloadSecondDropOff;
	}

	@Override
	public String toString(){
		// Writes a one-line debug string. rideId and isCanceled always appear, price, times and
		// rideType are left out when zero or null, and each payload is printed through its own
		// toString only when set. The VIP and reserved flags are not shown.
		String mqttRideRequestString="MQTTRideRequest { ";
		mqttRideRequestString+=" rideId = '"+this.rideId+"'";
		if(this.price!=0){
			mqttRideRequestString+=" price = '"+this.price+"'";
		}
		if(this.rideType!=null){
			mqttRideRequestString+=" rideType = '"+this.rideType+"'";
		}
		if(this.waitingTime!=0){
			mqttRideRequestString+=" waitingTime = '"+this.waitingTime+"'";
		}
		if(this.responseTime!=0){
			mqttRideRequestString+=" responseTime = '"+this.responseTime+"'";
		}

		mqttRideRequestString+=" isCanceled = '"+this.isCanceled+"'";

		if(this.mqttPayloadPickUp!=null){
			mqttRideRequestString+=" mqttPayloadPickUp= '"+this.mqttPayloadPickUp.toString()+"'";
		}
		if(this.mqttPayloadDropOff!=null){
			mqttRideRequestString+=" mqttPayloadDropOff= '"+this.mqttPayloadDropOff.toString()+"'";
		}
		if(this.mqttPayloadSecondDropOff!=null){
			mqttRideRequestString+="mqttPayloadSecondDropOff='"+this.mqttPayloadSecondDropOff.toString()+"'";
		}
		mqttRideRequestString+=" } ";
		return mqttRideRequestString;

	}

	/**
	 * Returns an empty list unless a second drop-off is present. In that case a SECOND_DESTINATION
	 * ride gets one leg from the first drop-off to the second, labelled with the second drop-off's
	 * address. A ROUND_TRIP ride gets one leg from the first drop-off back to the pick-up,
	 * labelled with the pick-up address. Any other type leaves the list empty. rideType must be
	 * non-null whenever a second drop-off is set, because equals is called on it.
	 */
	@JsonIgnore
	private ArrayList<ExtraDestination> AddSecondDestinationOrRoundTrip(){
		System.out.println(TAG + "FUNCTION : AddSecondDestinationOrRoundTrip");
		ArrayList<ExtraDestination> extraDestination=new ArrayList<>();
		if(mqttPayloadSecondDropOff!=null){
			System.out.println(TAG + "FUNCTION : AddSecondDestinationOrRoundTrip => mqttPayloadSecondDropOff is not null");
			if(rideType.equals(RideType.SECOND_DESTINATION)){
				System.out.println(TAG + "FUNCTION : AddSecondDestinationOrRoundTrip => RIDE TYPE => SECOND DESTINATION");
				ExtraDestination extraDestination1=new ExtraDestination.Builder().setPickup(new Point(mqttPayloadDropOff.getLat(),mqttPayloadDropOff.getLng())).setDestination(new Point(mqttPayloadSecondDropOff.getLat(),mqttPayloadSecondDropOff.getLng())).setDestinationAddress(mqttPayloadSecondDropOff.getAddress()).build();

				extraDestination.add(extraDestination1);

			} else if(rideType.equals(RideType.ROUND_TRIP)) {
				System.out.println(TAG + "FUNCTION : AddSecondDestinationOrRoundTrip => RIDE TYPE => ROUND TRIP");
				ExtraDestination extraDestination1=new ExtraDestination.Builder().setPickup(new Point(mqttPayloadDropOff.getLat(),mqttPayloadDropOff.getLng())).setDestination(new Point(mqttPayloadPickUp.getLat(), mqttPayloadPickUp.getLng())).setDestinationAddress(mqttPayloadPickUp.getAddress()).build();
				extraDestination.add(extraDestination1);
			}
		}

		return extraDestination;
	}

	@JsonIgnore
	private PassengerInfo AddActorInfo(){
		// Placeholder actor with only an empty name. Id, phone, picture, rating and corporate info
		// stay null, so isCorporate on it returns false.
		PassengerInfo passengerInfo=new PassengerInfo.Builder().setName("").build();
		return passengerInfo;
	}

	/**
	 * This method is used to convert {@link MQTTRideRequest} to {@link RideRequest}.
	 * @return RideRequest
	 */
	@JsonIgnore
	public RideRequest toRideRequest(){

		// A request flagged as cancelled maps to CLOSED, and every other request maps to PENDING.
		RideRequestStatus rideRequestStatus=RideRequestStatus.PENDING;
		if(this.isCanceled){
			rideRequestStatus=RideRequestStatus.CLOSED;
		}
		// The created time is the moment of conversion, not a time from the payload. Waiting time
		// is cast to int and response time to long, dropping fractions, so 45.8 becomes 45. Both
		// addresses get an empty place string, and every converted request is marked valid.
		RideRequest rideRequest=new RideRequest.Builder()
				.setId(rideId)
				.setStatus(rideRequestStatus)
				.setCreatedTime(System.currentTimeMillis())
				.setWaitingTime((int)waitingTime)
				.setResponseTime((long)responseTime)
				.setPickup(
						new Address.Builder()
								.setPlace("")
								.setGeolocation(mqttPayloadPickUp.getLatLng())
								.setAddressName(mqttPayloadPickUp.getAddress())
								.build())
				.setDropoff(
						new Address.Builder()
								.setPlace("")
								.setGeolocation(mqttPayloadDropOff.getLatLng())
								.setAddressName(mqttPayloadDropOff.getAddress())
								.build())
				.setPriceInfo(new PriceInfo(price))
				.setExtraDestination(AddSecondDestinationOrRoundTrip())
				.setActorInfo(AddActorInfo())
				.setRideType(rideType)
				.setValid(true)
				.setIsVip(isVip)
				.setIsReserved(isReserved)
				.build();

		return rideRequest;
	}


	/**
	 * Collects values with long times and builds an MQTTRideRequest. It has no setters for
	 * response time, VIP or reserved, so those come only from the copy or full constructors, or
	 * stay at zero and false.
	 */
	public static final class Builder {
		private String rideId;
		private double price;
		private RideType rideType;
		private long waitingTime=0;
		private long responseTime;
		private boolean isCanceled;
		private boolean isVip = false;
		private boolean isReserved = false;

		private MQTTPayloadPickUp mqttPayloadPickUp;
		private MQTTPayloadDropOff mqttPayloadDropOff;
		private MQTTPayloadSecondDropOff mqttPayloadSecondDropOff;

		public Builder(){ }

		public Builder(MQTTRideRequest mqttRideRequest){
			this.rideId=mqttRideRequest.rideId;
			this.price=mqttRideRequest.price;
			this.rideType=mqttRideRequest.rideType;
			// The fractional part of a double time is dropped by the cast, so 12.7 becomes 12.
			this.waitingTime=(long)mqttRideRequest.waitingTime;
			this.isCanceled=mqttRideRequest.isCanceled;
			this.isVip=mqttRideRequest.isVip;
			this.isReserved=mqttRideRequest.isReserved;
			// Response time is truncated the same way. build widens both back to double, so a
			// copied 3.9 comes out as 3.0.
			this.responseTime=(long)mqttRideRequest.responseTime;
			this.mqttPayloadPickUp=mqttRideRequest.mqttPayloadPickUp;
			this.mqttPayloadDropOff=mqttRideRequest.mqttPayloadDropOff;
			this.mqttPayloadSecondDropOff=mqttRideRequest.mqttPayloadSecondDropOff;
		}

		/**
		 * VIP and reserved are not among the parameters, so they stay false.
		 */
		public Builder(String rideId, double price, RideType rideType, long waitingTime, long responseTime,
				boolean isCanceled,
				MQTTPayloadPickUp mqttPayloadPickUp, MQTTPayloadDropOff mqttPayloadDropOff, MQTTPayloadSecondDropOff mqttPayloadSecondDropOff){
			this.rideId=rideId;
			this.price=price;
			this.rideType=rideType;
			this.waitingTime=waitingTime;
			this.responseTime=responseTime;
			this.isCanceled=isCanceled;
			this.mqttPayloadPickUp=mqttPayloadPickUp;
			this.mqttPayloadDropOff=mqttPayloadDropOff;
			this.mqttPayloadSecondDropOff=mqttPayloadSecondDropOff;
		}

		public Builder setRideId(String rideId){
			this.rideId=rideId;
			return this;
		}

		/**
		 * Takes an int that widens to double, so a price set here is always a whole number.
		 */
		public Builder setPrice(int price){
			this.price=price;
			return this;
		}

		public Builder setRideType(RideType rideType){
			this.rideType=rideType;
			return this;
		}

		/**
		 * The int widens to the long field, so waiting time set here is whole as well.
		 */
		public Builder setWaitingTime(int waitingTime){
			this.waitingTime=waitingTime;
			return this;
		}

		public Builder setIsCanceled(boolean isCanceled){
			this.isCanceled=isCanceled;
			return this;
		}

		public Builder setMqttPayloadPickUp(MQTTPayloadPickUp mqttPayloadPickUp){
			this.mqttPayloadPickUp=mqttPayloadPickUp;
			return this;
		}

		public Builder setMQTTPayloadDropOff(MQTTPayloadDropOff mqttPayloadDropOff){
			this.mqttPayloadDropOff=mqttPayloadDropOff;
			return this;
		}

		public Builder setMQTTPayloadSecondDropOff(MQTTPayloadSecondDropOff mqttPayloadSecondDropOff){
			this.mqttPayloadSecondDropOff=mqttPayloadSecondDropOff;
			return this;
		}

		/**
		 * Creates a new request from the collected values. The payload objects are passed by
		 * reference, so the request shares them with this builder.
		 */
		public MQTTRideRequest build(){
			return new MQTTRideRequest(rideId,price, rideType,waitingTime,responseTime,isCanceled,isVip,isReserved, mqttPayloadPickUp,mqttPayloadDropOff,mqttPayloadSecondDropOff);
		}
	}
}
