/*
 * Names the topic strings for publish/subscribe messaging. These cover location updates, ride
 * requests and acceptances, preferred requests, talk messages and ongoing-ride locations. Pub
 * methods return the one topic to publish on, and Subs methods return one topic or a list to
 * subscribe to. The constants below give zoom levels, wildcards, the separator and the topic
 * prefixes.
 */
package com.teldania.nekso.business;

import com.teldania.nekso.models.AcceptRequest;
import com.teldania.nekso.models.ActorInfo;
import com.teldania.nekso.models.ActorStatus;
import com.teldania.nekso.models.Address;
import com.teldania.nekso.models.DriverInfo;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideRequest;

import java.util.List;

public interface TopicsBI {
    /**
     * Named values for the int zoomLevel parameters, ordered from widest at 8 to closest at 15.
     */
    int ZOOM_LEVEL_BASE = 8;
    int ZOOM_LEVEL_FAR = 13;
    int ZOOM_LEVEL_NORMAL = 14;
    int ZOOM_LEVEL_CLOSEST = 15;

    /**
     * The single-level wildcard already ends in the separator, so it can be joined to a following
     * level without adding "/".
     */
    String MULTI_LEVEL_WILLCARD = "#";
    String SINGLE_LEVEL_WILLCARD = "+/";

    String TOPIC_LEVEL_SEPARATOR = "/";
    /**
     * Each prefix ends in the separator, so a prefix plus an id forms two levels; for example,
     * TOPIC_DRIVER + "42" gives "drv/42".
     */
    String TOPIC_LOCATIONS = "loc/";
    String TOPIC_RIDE_REQUEST = "rqs/";
    String TOPIC_ACCEPT_REQUEST = "acp/";
    String TOPIC_REQUEST_PREFERRED = "rqp/";
    String TOPIC_DRIVER = "drv/";
    String TOPIC_PASSENGER = "psg/";
    String TOPIC_CONTROLLER = "ctl/";
    String TOPIC_TALK = "tlk/";

    String getPubSubsPreferredRequestTopic(DriverInfo driver, Address address);

    String getPubLocationTopic(ActorInfo actorInfo, ActorStatus actorStatus, Address address, int zoomLevel, String user);

    String getPubTalkMessageTopic(String receiverId, ActorInfo actorInfo);

    String getSubsTalkMessageTopic(String senderId, ActorInfo actorInfo);

    List<String> getSubsLocationTopics(Address address, ActorStatus status, int zoomLevel, String user);

    List<String> getSubsControllerLocationTopics(Address address, int zoomLevel);

    List<String> getSubsRideRequestTopics(Address address, int zoomLevel, String user);

    String getPubRideRequestTopic(RideRequest request, int zoomLevel, String user);

    String getPubAcceptRequestTopic(AcceptRequest request, Address address);

    String getSubsAcceptRequestTopic(AcceptRequest request);

    String getSubsOngoingLocationTopic(RideInfo rideInfo);

    String getSubsAcceptRequestPreferredTopic(AcceptRequest request);
}
