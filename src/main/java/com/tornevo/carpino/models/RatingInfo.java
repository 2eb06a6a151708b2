/*
 * Carries one rating value, a count of completed rides and an optional comment, with a Builder
 * that fills the same three values through the three-argument constructor. Under the NON_NULL rule
 * Jackson omits a null ridesCompleted or comment when writing. The rate is a primitive float and
 * is always written.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Store rating information a person is able to give.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class RatingInfo implements Serializable {
    private static final long serialVersionUID = 8774L;
    private float rate;
    /**
     * Boxed so it can be null and be left out of JSON.
     */
    private Integer ridesCompleted;
    private String comment;

    public RatingInfo() {
    }

    public RatingInfo(float rate, int ridesCompleted) {
        // The int is boxed, and the comment stays null.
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
                "}";
    }

    public static class Builder {
        /**
         * Left at 0.0f if setRate is never called.
         */
        private float rate;
        /**
         * Null unless set, so a built RatingInfo omits this field in JSON.
         */
        private Integer ridesCompleted = null;
        private String comment;

        public Builder() {
        }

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

        public RatingInfo build() {
            // Each call makes a new RatingInfo, so one builder can produce several.
            return new RatingInfo(rate, ridesCompleted, comment);
        }
    }
}
