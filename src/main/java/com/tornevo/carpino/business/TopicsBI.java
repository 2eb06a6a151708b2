/*
 * Builds string topic names for publishing and subscribing to ride requests, locations, accept
 * messages, ride and talk messages, and controller feeds. Its methods return strings or lists
 * directly rather than Observables. Names are assembled from the prefixes, separator, and
 * wildcards declared here, with zoom level and category choosing the map cell and the vehicle
 * class.
 */
package com.tornevo.carpino.business;

import com.tornevo.carpino.models.AcceptRequest;
import com.tornevo.carpino.models.ActorInfo;
import com.tornevo.carpino.models.ActorStatus;
import com.tornevo.carpino.models.Address;
import com.tornevo.carpino.models.DriverInfo;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.RideInfo;
import com.tornevo.carpino.models.RideRequest;

import java.util.List;

public interface TopicsBI {

    /**
     * Zoom levels run from 8 for the widest area to 20 for the closest; a higher value means a
     * finer map cell in topic names.
     */
    int ZOOM_LEVEL_BASE = 8;
    int ZOOM_LEVEL_FAR = 13;
    int ZOOM_LEVEL_NORMAL = 14;
    int ZOOM_LEVEL_CLOSEST = 15;
    int ZOOM_LEVEL_CLOSEST_16 = 16;
    int ZOOM_LEVEL_CLOSEST_17 = 17;
    int ZOOM_LEVEL_CLOSEST_18 = 18;
    int ZOOM_LEVEL_CLOSEST_19 = 19;
    int ZOOM_LEVEL_CLOSEST_20 = 20;

    /**
     * Each prefix already ends in the separator, so prefixes can be concatenated directly, such as
     * TOPIC_RIDE + TOPIC_PASSENGER giving "ride/psg/".
     */
    String TOPIC_RIDE = "ride/";
    String TOPIC_CLIENT = "clnt/";
    String TOPIC_SERVER = "srv/";
    String TOPIC_PASSENGER = "psg/";
    String TOPIC_DRIVER = "drv/";
    String TOPIC_RIDE_REQUEST = "rqs/";
    String TOPIC_REQUEST_PREFERRED = "rqp/";
    String TOPIC_ACCEPT_REQUEST = "acp/";
    String TOPIC_LOCATIONS = "loc/";
    String TOPIC_TALK = "tlk/";
    String TOPIC_CONTROLLER = "ctl/";
    String TOPIC_EVENT_MESSAGE = "eventmessage/";

    String TOPIC_LEVEL_SEPARATOR = "/";
    /**
     * The single-level wildcard carries its own trailing separator and can sit between levels,
     * such as TOPIC_RIDE + SINGLE_LEVEL_WILLCARD giving "ride/+/"; the multi-level wildcard has
     * none and fits only at the end.
     */
    String SINGLE_LEVEL_WILLCARD = "+/";
    String MULTI_LEVEL_WILLCARD = "#";

    String getPubRideRequestTopic(RideRequest request, int zoomLevel, String category);

    /**
     * Subscription topics come back as a list, because one area can map to several names, while
     * the publish side returns a single topic.
     */
    List<String> getSubsRideRequestTopics(Address address, int zoomLevel, String category);

    List<String> getSubsRideRequestTopicsFromGeolocation(Geolocation geolocation, int zoomLevel, String category);

    String getPubSubsPreferredRequestTopic(DriverInfo driver);

    List<String> getPubSubsPreferredRequestTopicTemp(DriverInfo driverInfo, Address address);

    /**
     * Overloaded on position type: one form takes an Address and the other a Geolocation, with the
     * same actor, status, zoom, and category inputs.
     */
    String getPubLocationTopic(final ActorInfo actorInfo, final ActorStatus actorStatus, final Address address, final int zoomLevel, final String category);

    String getPubLocationTopic(ActorInfo actorInfo, ActorStatus actorStatus, Geolocation geolocation, int zoomLevel, String category);

    String getPubMessageTopic(String rideId);

    String getSubsMessageTopic(String passengerId);

    List<String> getSubsLocationTopics(Address address, ActorStatus actorStatus, int zoomLevel, String category);

    List<String> getSubsControllerLocationTopics(Address address, int zoomLevel);

    String getDriverTopic(ActorInfo driverInfo);

    String getPubAcceptRequestTopic(AcceptRequest acceptRequest, Address address);

    String getSubsAcceptRequestTopic(AcceptRequest acceptRequest);

    String getSubsAcceptRequestPreferredTopic(AcceptRequest acceptRequest);

    /**
     * Returns a list of publish topics rather than one, with viewSize as an extra input beside the
     * zoom level and category.
     */
    List<String> getPubRideRequestTopicTemp(RideRequest request, int zoom, String category, int viewSize);

    String getSubsOngoingLocationTopic(RideInfo ride);

    String getRideTopic(String rideId);

    /**
     * Talk topics are split into publish and subscribe names built from the same talk id and an
     * actor.
     */
    String getSubsTalkMessageTopic(String talkId, ActorInfo passengerInfo);

    String getPubTalkMessageTopic(String talkId, ActorInfo me);

}
