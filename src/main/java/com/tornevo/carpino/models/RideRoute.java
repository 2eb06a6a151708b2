/*
 * Holds a route's pickup and destination points plus their address strings, with a Builder that
 * can start empty or from an existing route. Jackson auto-detects fields of any visibility here
 * and skips unknown properties when reading.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.tornevo.carpino.repository.LocalModel.Point;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class RideRoute implements Serializable {

    /**
     * getPickup and setPickup read and write p, getDestination and setDestination use d, and the
     * two address accessors use pa and da.
     */
    private Point p;
    private Point d;
    private String pa;
    private String da;

    public Point getPickup() {
        return p;
    }

    public void setPickup(Point p) {
        this.p = p;
    }

    public Point getDestination() {
        return d;
    }

    public void setDestination(Point d) {
        this.d = d;
    }

    public String getPickUpAddress() {
        return pa;
    }

    public void setPickUpAddress(String pa) {
        this.pa = pa;
    }

    public String getDestinationAddress() {
        return da;
    }

    public void setDestinationAddress(String da) {
        this.da = da;
    }

    public RideRoute() {
    }

    public RideRoute(Point p, Point d, String pa, String da) {
        this.p = p;
        this.d = d;
        this.pa = pa;
        this.da = da;
    }

    public static final class Builder {
        private Point p;
        private Point d;
        private String pa;
        private String da;

        public Builder() {
        }

        public Builder(RideRoute rideRoute) {
            // Copies the four references, so the new builder shares the same Point objects with
            // the source route.
            this.p = rideRoute.p;
            this.d = rideRoute.d;
            this.pa = rideRoute.pa;
            this.da = rideRoute.da;
        }

        public Builder setPickup(Point p) {
            this.p = p;
            return this;
        }

        public Builder setDestination(Point d) {
            this.d = d;
            return this;
        }

        public Builder setDestinationAddress(String da) {
            this.da = da;
            return this;
        }

        public Builder setPickUpAddress(String pa) {
            this.pa = pa;
            return this;
        }

        public RideRoute build() {
            // Each call makes a new RideRoute from the builder's current values.
            return new RideRoute(p, d, pa, da);
        }
    }
}
