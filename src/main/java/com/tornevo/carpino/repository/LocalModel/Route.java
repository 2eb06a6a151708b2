/*
 * Describes a route by its duration, distance and two point sequences: path holds strings and
 * cedar_path holds Point objects. The nested Builder collects both sequences as growable lists,
 * point by point or as whole lists, and build turns them into the fixed arrays that Route stores.
 * A sequence that was never given stays null in the Route rather than becoming an empty array.
 */
package com.tornevo.carpino.repository.LocalModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Route implements Serializable
{

    private long duration;
    private long distance;
    private String[] path;
    private Point[] cedar_path;

    public Route()
    {
    }

    /**
     * Stores the arrays as given, without copying them.
     */
    public Route(long duration, long distance, String[] path, Point[] cedar_path)
    {
        this.duration = duration;
        this.distance = distance;
        this.path = path;
        this.cedar_path = cedar_path;
    }

    public long getDuration()
    {
        return duration;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public long getDistance()
    {
        return distance;
    }

    public void setDistance(long distance)
    {
        this.distance = distance;
    }

    public String[] getPath() {return path;}

    public Point[] getCedarPath() {return cedar_path;}

    public void setPath(String[] path) {this.path = path;}

    @Override
    public String toString() {
        return "Route {" +
                "duration='" + duration + '\'' +
                ", distance='" + distance + '\'' +
                ", path='" + path + '\'' +
                ", cedar_path='" + cedar_path + '\'' +
                '}';
    }

    public static class Builder
    {
        private long duration;
        private long distance;
        private List<String> path;
        private List<Point> cedar_path;

        public Builder()
        {
        }

        public Builder setDuration(long duration)
        {
            this.duration = duration;
            return this;
        }

        public Builder setDistance(long distance)
        {
            this.distance = distance;
            return this;
        }

        /**
         * Keeps the caller's list itself. Later addPath calls append to that same list.
         */
        public Builder setPath(List<String> path)
        {
            this.path = path;
            return this;
        }
        public Builder setCedarPath(List<Point> cedar_path)
        {
            this.cedar_path = cedar_path;
            return this;
        }
        /**
         * Creates the list lazily on the first point, so a builder that never receives a point
         * leaves cedar_path null.
         */
        public Builder addCedarPath(Point point)
        {
            if (cedar_path == null)
            {
                cedar_path = new ArrayList<>();
            }
            cedar_path.add(point);
            return this;
        }

        public Builder addPath(String point)
        {
            if (path == null)
            {
                path = new ArrayList<>();
            }
            path.add(point);
            return this;
        }

        /**
         * Copies each list into a correctly sized array. For example, after addPath("a") and
         * addPath("b"), path becomes {"a", "b"}. With no points added, it stays null.
         */
        public Route build()
        {
            return new Route(
                    duration,
                    distance,
                    path != null ? path.toArray(new String[path.size()]) : null,
                    cedar_path != null ? cedar_path.toArray(new Point[cedar_path.size()]) : null);
        }

    }



}
