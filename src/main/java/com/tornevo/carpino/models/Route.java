/*
 * Carries a route's duration and distance plus two paths, one of strings and one of Point values.
 * The Builder gathers each path in a growable list, either whole or one element at a time. build()
 * then turns each list into a fresh array, or into null if that list was never set, and calls the
 * full constructor.
 */
package com.tornevo.carpino.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Route implements Serializable {

    private long duration;
    private long distance;
    private String[] path;
    private Point[] cedar_path;

    public Route() {
    }

    /**
     * Stores the given arrays by reference, so later changes to them show through the getters.
     */
    public Route(long duration, long distance, String[] path, Point[] cedar_path) {
        this.duration = duration;
        this.distance = distance;
        this.path = path;
        this.cedar_path = cedar_path;
    }


    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public String[] getPath() {
        return path;
    }

    public Point[] getCedarPath() {
        return cedar_path;
    }

    public void setPath(String[] path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "Route {" +
                "duration='" + duration + '\'' +
                ", distance='" + distance + '\'' +
                ", path='" + path + '\'' +
                ", cedar_path='" + cedar_path + '\'' +
                '}';
    }

    /**
     * Keeps the lists it is given or creates, so setPath followed by addPath appends into the
     * caller's own list, and an unmodifiable list would throw UnsupportedOperationException there.
     */
    public static class Builder {

        private long duration;
        private long distance;
        private List<String> path;

        private List<Point> cedar_path;

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setDistance(long distance) {
            this.distance = distance;
            return this;
        }

        public Builder setPath(List<String> path) {
            this.path = path;
            return this;
        }

        public Builder setCedarPath(List<Point> cedar_path) {
            this.cedar_path = cedar_path;
            return this;
        }

        public Builder addCedarPath(Point point) {
            if (cedar_path == null) {
                cedar_path = new ArrayList<>();
            }
            cedar_path.add(point);
            return this;
        }

        public Builder addPath(String path) {
            if (this.path == null) {
                this.path = new ArrayList<>();
            }
            this.path.add(path);
            return this;
        }

        /**
         * Example: addPath("a") then addPath("b") gives a path array of length 2; toArray copies
         * into a new array on each call, so calling build twice yields two independent routes.
         */
        public Route build() {
            Route route = new Route(duration, distance, path != null ? path.toArray(new String[path.size()]) : null,
                    cedar_path != null ? cedar_path.toArray(new Point[cedar_path.size()]) : null);
            return route;
        }
    }
}
