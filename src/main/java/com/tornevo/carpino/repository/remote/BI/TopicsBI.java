/*
 * Topic-string constants and builders for a publish/subscribe channel that uses MQTT-style "/"
 * levels with "+" and "#" wildcards. Each prefix names a topic family, such as requests, rides,
 * chat or locations. The builders combine a prefix with ride ids, actor info, addresses or
 * geolocations and a zoom level. They are split into pub variants for publishing and subs variants
 * for subscribing.
 */
package com.tornevo.carpino.repository.remote.BI;

import com.tornevo.carpino.repository.LocalModel.AcceptRequest;
import com.tornevo.carpino.repository.LocalModel.ActorInfo;
import com.tornevo.carpino.repository.LocalModel.ActorStatus;
import com.tornevo.carpino.repository.LocalModel.Address;
import com.tornevo.carpino.repository.LocalModel.DriverInfo;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.RideRequest;

import java.util.List;

public interface TopicsBI {

    /**
     * The zoom levels run from 8 (base) to 20 (closest) and are passed as the zoomLevel argument
     * of the location and ride-request builders.
     */
    int ZOOM_LEVEL_BASE = 8, ZOOM_LEVEL_FAR = 13, ZOOM_LEVEL_NORMAL = 14, ZOOM_LEVEL_CLOSEST = 15, ZOOM_LEVEL_CLOSEST_16 = 16, ZOOM_LEVEL_CLOSEST_17 = 17, ZOOM_LEVEL_CLOSEST_18 = 18, ZOOM_LEVEL_CLOSEST_19 = 19, ZOOM_LEVEL_CLOSEST_20 = 20;

    // Wildcards for a single level (+) and multiple levels (#)
    String TOPIC_LEVEL_SEPARATOR = "/", MULTI_LEVEL_WILLCARD = "#", SINGLE_LEVEL_WILLCARD = "+/";

    /**
     * Every prefix ends with the separator, so appending an id, as in TOPIC_RIDE + "42", gives the
     * two-level "ride/42".
     */
    String TOPIC_RIDE_REQUEST = "rqs/";
    String TOPIC_PASSENGER = "psg/";

    String TOPIC_REQUEST_PREFERRED = "rqp/";

    String TOPIC_LOG = "log/";

    String TOPIC_SERVER = "srv/";

    String TOPIC_DRIVER = "drv/";

    String TOPIC_TALK = "tlk/"; // CHAT

    String TOPIC_RIDE = "ride/";

    String TOPIC_CONTROLLER = "ctl/";

    String TOPIC_LOCATIONS = "loc/";

    String TOPIC_ACCEPT_REQUEST = "acp/";

    String TOPIC_EVENT_MESSAGE = "eventmessage/";

    String TOPIC_CLIENT = "clnt/";

    String getDriverTopic(ActorInfo actorInfo);

    String getRideTopic(String rideId);

    String getRideRequestLogPubMessageTopic(String rideId);

    String getPubTalkMessageTopic(String rideId, ActorInfo actorInfo);

    /**
     * Chat topics come in a publish form and a subscribe form, both keyed by ride id and actor.
     */
    String getSubsTalkMessageTopic(String rideId, ActorInfo actorInfo);

    String getPubLocationTopic(ActorInfo actorInfo, ActorStatus actorStatus, Address address, int zoomLevel, String rideId);

    String getPubLocationTopic(ActorInfo actorInfo, ActorStatus actorStatus, Geolocation geolocation, int zoomLevel, String rideId);

    /**
     * Returns a list, so one subscription can span several topics.
     */
    List<String> getSubsLocationTopics(Address address, ActorStatus actorStatus, int zoomLevel, String ridId);

    List<String> getSubsControllerLocationTopics(Address address, int zoomLevel);

    String getSubsOngoingLocationTopic(RideInfo rideInfo);

    String getPubMessageTopic(String rideId);
    String getSubsMessageTopic(String rideId);


    String getSubsAcceptRequestTopic(AcceptRequest acceptRequest);

    String getPubAcceptRequestTopic(AcceptRequest acceptRequest, Address address);

    String getSubsAcceptRequestPreferredTopic(AcceptRequest acceptRequest);

    List<String> getSubsRideRequestTopics(Address address, int zoomLevel, String ridId);

    /**
     * This variant returns several topics and also takes a sequence number, unlike
     * getPubRideRequestTopic below, which returns one.
     */
    List<String> getPubRideRequestTopicTemp(RideRequest rideRequest, int direction, String subscriberId, int sequenceNumber);

    String getPubRideRequestTopic(RideRequest rideRequest, int direction, String subscriberId);
    List<String> getSubsRideRequestTopicsFromGeolocation(Geolocation geolocation, int zoomLevel, String ridId);

    String getPubSubsPreferredRequestTopic(DriverInfo driverInfo);

    List<String> getPubSubsPreferredRequestTopicTemp(DriverInfo driverInfo, Address address);

}
