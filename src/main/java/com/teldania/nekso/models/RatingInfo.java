/*
 * Holds a rating value with an optional completed-rides count and comment. It is serializable and
 * written to JSON without its null fields. Instances come from the constructors or from the nested
 * Builder.
 */
package com.teldania.nekso.models;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Only ridesCompleted and comment can be null and so dropped from JSON. Rate is a primitive float
 * and is always written, as 0.0 when never set.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class RatingInfo implements Serializable {


	private static final long	serialVersionUID	= 8774;


	private float		rate;
	private Integer		ridesCompleted;
	private String		comment;

	public RatingInfo() {
	}

	public RatingInfo(float rate, int ridesCompleted) {
		this.rate = rate;
		this.ridesCompleted = ridesCompleted;
	}

	public RatingInfo(float rate, Integer ridesCompleted, String comment) {
		this.rate = rate;
		this.ridesCompleted = ridesCompleted;
		this.comment = comment;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public Integer getRidesCompleted() {
		return ridesCompleted;
	}

	public void setRidesCompleted(Integer ridesCompleted) {
		this.ridesCompleted = ridesCompleted;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}


	@Override
	public String toString() {
		return "RatingInfo {" +
						"rate=" + rate +
						", ridesCompleted=" + ridesCompleted +
						", comment=" + comment +
						'}';
	}

	/**
	 * Mutable and reusable: each build call creates a new RatingInfo from the current values. An
	 * unset rate gives 0.0, while an unset rides count and comment stay null.
	 */
	public static class Builder {
		private float rate;
		private Integer ridesCompleted = null;
		private String comment;

		public Builder setRate(float rate) {
			this.rate = rate;
			return this;
		}

		public Builder setRidesCompleted(Integer ridesCompleted) {
			this.ridesCompleted = ridesCompleted;
			return this;
		}

		public Builder setComment(String comment) {
			this.comment = comment;
			return this;
		}

		public RatingInfo build(){
			return new RatingInfo(rate, ridesCompleted, comment);
		}
	}
}
