/*
 * Extends ActorInfo's id, name, phone, picture and rating with optional corporate info, and the
 * presence of that info alone decides isCorporate. Null fields are left out of its JSON and
 * unknown keys are skipped on read. The nested Builder collects the values one by one or from a
 * UserProfile. It then passes the ActorInfo fields to the constructor and sets corporate info
 * afterwards.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class PassengerInfo extends ActorInfo {

	private static final long            serialVersionUID = Constants.SERIAL_VERSION_UID;
	private              CorporateInfo   corporateInfo;
	public PassengerInfo () {}

	public PassengerInfo ( String id , String name , String phone , String picture , RatingInfo ratingInfo ) {
		super(id , name , phone , picture , ratingInfo);
	}


	public CorporateInfo getCorporateInfo () {
		return corporateInfo;
	}

	public void setCorporateInfo ( CorporateInfo corporateInfo ) {
		this.corporateInfo = corporateInfo;
	}

	/**
	 * JsonIgnore keeps this derived flag out of the JSON, so it is never written as a key.
	 */
	@JsonIgnore
	public boolean isCorporate() {
		return corporateInfo != null;
	}

	@Override
	public String toString () {
		return "PassengerInfo {" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", phone='" + phone + '\'' +
				", picture='" + picture + '\'' +
				", ratingInfo=" + ratingInfo +
				", corporateInfo=" + corporateInfo +
				'}';
	}

	public static final class Builder {

		private String      id;
		private String      name;
		private String      phone;
		private String      picture;
		private RatingInfo  ratingInfo;
		private CorporateInfo corporateInfo;

		public Builder () {}

		/**
		 * Copies the profile's full name into name; corporate info is not taken from the profile
		 * and must be set separately. A null profile throws on the first getter call.
		 */
		public Builder ( UserProfile userProfile ) {
			setId(userProfile.getId());
			setName(userProfile.getFullName());
			setPhone(userProfile.getPhone());
			setPicture(userProfile.getPicture());
			setRatingInfo(userProfile.getRatingInfo());
		}

		public Builder setId ( String id ) {
			this.id = id;
			return this;
		}

		public Builder setName ( String name ) {
			this.name = name;
			return this;
		}

		public Builder setPhone ( String phone ) {
			this.phone = phone;
			return this;
		}

		public Builder setPicture ( String picture ) {
			this.picture = picture;
			return this;
		}

		public Builder setRatingInfo ( RatingInfo ratingInfo ) {
			this.ratingInfo = ratingInfo;
			return this;
		}

		public Builder setCorporateInfo ( CorporateInfo corporateInfo ) {
			this.corporateInfo = corporateInfo;
			return this;
		}

		public PassengerInfo build () {
			PassengerInfo passengerInfo = new PassengerInfo(id , name , phone , picture , ratingInfo);
			passengerInfo.setCorporateInfo(corporateInfo);
			return passengerInfo;
		}

	}
}
