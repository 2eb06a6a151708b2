/*
 * Holds a rating value, a count of completed rides and an optional comment, set by a constructor,
 * the Builder or setters. It is Serializable with the shared serialVersionUID. When Jackson writes
 * it, a null ride count or comment is omitted, while rate is a primitive and is always written.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class RatingInfo implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;
    private float rate;
    private Integer ridesCompleted;
    private String comment;

    public RatingInfo() {
    }

    /**
     * The int argument is boxed, so ridesCompleted is never null from this constructor, and
     * comment stays null.
     */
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
        // ridesCompleted and comment print as null when unset.
        return "RatingInfo {" +
                "rate=" + rate +
                ", ridesCompleted=" + ridesCompleted +
                ", comment=" + comment +
                '}';
    }

    /**
     * Starts with rate 0 and with ridesCompleted and comment null. build passes on whatever was
     * set, so an unset count leads to the field being omitted when written as JSON.
     */
    public static class Builder {
        private float rate;
        private Integer ridesCompleted;
        private String comment;

        public Builder() {
            this.ridesCompleted = null;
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
            return new RatingInfo(rate, ridesCompleted, comment);
        }
    }
}
