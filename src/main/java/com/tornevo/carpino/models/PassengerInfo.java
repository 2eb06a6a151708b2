package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Null fields such as corporateInfo are left out of serialized JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
/**
 * This model represents the main information about a passenger.
 */
public final class PassengerInfo extends ActorInfo {

	private static final long serialVersionUID = 8774L;

	private CorporateInfo corporateInfo;

	public PassengerInfo() {

	}

	public PassengerInfo(String id, String name, String phone, String picture, RatingInfo ratingInfo) {
		super(id, name, phone, picture, ratingInfo);
	}

	public CorporateInfo getCorporateInfo(){
		return corporateInfo;
	}

	public void setCorporateInfo(CorporateInfo corporateInfo){
		this.corporateInfo=corporateInfo;
	}

	/**
	 * Returns whether the passenger is corporate or not.
	 * @return
	 * 		true if the passenger is corporate, otherwise false
	 */
	@JsonIgnore
	public boolean isCorporate(){
		// A passenger counts as corporate exactly when corporate information is present; its
		// contents are not inspected.
		return corporateInfo != null;
	}

	@Override
	public String toString() {
		return "PassengerInfo {" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", phone='" + phone + '\'' +
				", picture='" + picture + '\'' +
				", ratingInfo=" + ratingInfo +
				", corporateInfo=" + corporateInfo +
				'}';
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	///BUIDLERS
	////////////////////////////////////////////////////////////////////////////////////////////////
	public static final class Builder {

		// Passenger information
		private String id;
		private String name;
		private String phone;
		private String picture;
		private RatingInfo ratingInfo;

		// Corporate information
		private CorporateInfo corporateInfo;

		public Builder() {

		}

		/**
		 * Only identity, contact, picture and rating are copied from the profile, so corporate
		 * information must be set separately.
		 */
		public Builder(UserProfile user) {
			this.setId(user.getId());
			this.setName(user.getFullName());
			this.setPhone(user.getPhone());
			this.setPicture(user.getPicture());
			this.setRatingInfo(user.getRatingInfo());
		}

		/**
		 * Sets the id of the passenger.
		 * @param id
		 * 		Passenger's id
		 * @return
		 * 		Builder of passenger information
		 */
		public Builder setId(String id) {
			this.id = id;
			return this;
		}

		/**
		 * Sets the name of the passenger.
		 * @param name
		 * 		Passenger's name
		 * @return
		 * 		Builder of passenger information
		 */
		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		/**
		 * Sets the phone of the passenger.
		 * @param phone
		 * 		Passenger's phone
		 * @return
		 * 		Builder of passenger information
		 */
		public Builder setPhone(String phone) {
			this.phone = phone;
			return this;
		}

		/**
		 * Sets the picture of the passenger.
		 * @param picture
		 * 		Passenger's picture
		 * @return
		 * 		Builder of passenger information
		 */
		public Builder setPicture(String picture) {
			this.picture = picture;
			return this;
		}

		/**
		 * Sets the rating information of the passenger.
		 * @param ratingInfo
		 * 		Passenger's rating information
		 * @return
		 * 		Builder of passenger information
		 */
		public Builder setRatingInfo(RatingInfo ratingInfo) {
			this.ratingInfo = ratingInfo;
			return this;
		}

		/**
		 * Sets the corporate information of the passenger.
		 * @param corporateInfo
		 * 		Corporate information of the passenger
		 * @return
		 * 		Builder of passenger information
		 */
		public Builder setCorporateInfo(CorporateInfo corporateInfo){
			this.corporateInfo = corporateInfo;
			return this;
		}

		/**
		 * Returns an instance of {@link PassengerInfo}.
		 * @return
		 * 		An instance of PassengerInfo
		 */
		public PassengerInfo build() {
			// Corporate info goes through the setter because the constructor has no parameter for
			// it; build() returns a new instance on each call.
			PassengerInfo passengerInfo = new PassengerInfo(id, name, phone, picture, ratingInfo);
			passengerInfo.setCorporateInfo(this.corporateInfo);

			return passengerInfo;
		}

	}
}
