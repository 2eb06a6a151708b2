/*
 * Builds the MQTT topic strings that the driver side publishes to and subscribes on, exposed as
 * one shared instance behind the TopicsBI interface. Each topic is a slash-separated path whose
 * first segment selects the channel (loc, rqp, rqs, acp, tlk, srv, clnt, log), followed by ids.
 * Location and request topics also carry tiles from TopicHelper. Location-based subscriptions take
 * the tile list for a point and zoom level and wrap each entry, using + to match any one level and
 * # to match all remaining levels.
 */
package com.tornevo.carpino.managers;

import android.util.Log;

import com.tornevo.carpino.repository.LocalModel.AcceptRequest;
import com.tornevo.carpino.repository.LocalModel.ActorInfo;
import com.tornevo.carpino.repository.LocalModel.ActorStatus;
import com.tornevo.carpino.repository.LocalModel.Address;
import com.tornevo.carpino.repository.LocalModel.DriverInfo;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.RideRequest;
import com.tornevo.carpino.repository.remote.BI.TopicsBI;
import com.tornevo.carpino.repository.remote.MQTT.TopicHelper;

import java.util.List;

public class TopicManager implements TopicsBI {

    /**
     * Holds no per-call state, so a single shared instance serves all callers.
     */
    public static final TopicsBI INSTANCE = new TopicManager();
    private static String TAG=TopicManager.class.getName();
    @Override
    public List<String> getSubsControllerLocationTopics(Address address, int zoomLevel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getPubLocationTopic(ActorInfo actorInfo, ActorStatus actorStatus, Address newAddress, int zoomLevel, String geohash) {
        // Casts the actor to DriverInfo, so a non-driver actor throws ClassCastException. For
        // example, actor d1, controller c2, geohash g and a quadkey topic q give
        // "loc/drv/d1/<status name>/c2/g/q/", where q is whatever getQuadkeyAsTopic returns for
        // the quadkey at zoomLevel. The trailing slash is part of the topic.
        String topic="loc/drv/" + actorInfo.getId() + "/" + actorStatus.name() + "/" + ((DriverInfo) actorInfo).getControllerInfo().getId() + "/" + geohash + "/" + TopicHelper.getQuadkeyAsTopic(newAddress.getGeolocation().getQuadkey(zoomLevel)) + "/";
        Log.e("getPubLocationTopic:  ",topic+" Zoom : "+zoomLevel);
        return topic;
    }

    @Override
    public String getPubLocationTopic(ActorInfo actorInfo, ActorStatus actorStatus, Geolocation newGeolocation, int zoomLevel, String geohash) {
        Log.i(TAG,"FUNCTION : getPubLocationTopic");
        String topic="loc/drv/" + actorInfo.getId() + "/" + actorStatus.name() + "/" + ((DriverInfo) actorInfo).getControllerInfo().getId() + "/" + geohash + "/" + TopicHelper.getQuadkeyAsTopic(newGeolocation.getQuadkey(zoomLevel)) + "/";
        Log.i(TAG,"FUNCTION : getPubLocationTopic => TOPIC => "+topic);
        return topic;
    }

    @Override
    public List<String> getSubsLocationTopics(Address address, ActorStatus actorStatus, int zoomLevel, String geohash) {
        // The list from TopicHelper is rewritten in place with set, so it must be mutable. Each
        // tile t becomes "loc/psg/+/<status>/t/#", where + accepts any passenger id and # any
        // deeper levels.
        List<String> topics = TopicHelper.getTopicsFromLocation(address.getLatitude(), address.getLongitude(), zoomLevel);

        for (int i = 0; i < topics.size(); i++) {
            topics.set(i, "loc/psg/+/" + actorStatus.name() + "/" + topics.get(i) + "/#");
            Log.e("getPubLocationTopic:  ",topics.get(i)+" Zoom : "+zoomLevel);
        }

        return topics;
    }

    @Override
    public String getSubsOngoingLocationTopic(RideInfo rideInfo) {
        // Matches everything the ride's driver publishes under loc/drv, whatever status,
        // controller or tile follows.
        return "loc/drv/" + rideInfo.getDriverInfo().getId() + "/#";
    }

    @Override
    public String getPubSubsPreferredRequestTopic(DriverInfo driverInfo) {
        // Ends in #, so as a subscription it matches every topic under this driver and controller.
        return "rqp/" + driverInfo.getId() + "/" + driverInfo.getControllerInfo().getId() + "/#";
    }

    @Override
    public String getPubRideRequestTopic(RideRequest rideRequest, int zoomLevel, String id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getSubsRideRequestTopics(Address address, int zoomLevel, String id) {
        // Each tile t becomes "rqs/<id>/t/#", covering all request topics under that tile for the
        // given id.
        List<String> topics = TopicHelper.getTopicsFromLocation(address.getLatitude(), address.getLongitude(), zoomLevel);
        for (int i = 0; i < topics.size(); i++) {
            topics.set(i, "rqs/" + id + "/" + topics.get(i) + "/#");
        }

        return topics;
    }

    @Override
    public List<String> getSubsRideRequestTopicsFromGeolocation(Geolocation geolocation, int zoomLevel, String id) {
        // Same as the Address variant, but takes the coordinates from a Geolocation.
        List<String> topics = TopicHelper.getTopicsFromLocation(geolocation.getLatitude(), geolocation.getLongitude(), zoomLevel);
        for (int i = 0; i < topics.size(); i++) {
            topics.set(i, "rqs/" + id + "/" + topics.get(i) + "/#");
        }

        return topics;
    }

    @Override
    public String getPubAcceptRequestTopic(AcceptRequest acceptRequest, Address passengerAddress) {
        // Built from the accept request's id, its actor id and the controller id of that actor
        // cast to DriverInfo. For example, request a1, actor d1 and controller c2 give
        // "acp/psg/a1/d1/c2/".
        return "acp/psg/" + acceptRequest.getId() + "/" + acceptRequest.getActorInfo().getId() + "/" + ((DriverInfo) acceptRequest.getActorInfo()).getControllerInfo().getId() + "/";
    }

    @Override
    public String getSubsAcceptRequestPreferredTopic(AcceptRequest acceptRequest) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getSubsAcceptRequestTopic(AcceptRequest acceptRequest) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getPubTalkMessageTopic(String rideId, ActorInfo actorInfo) {
        // Publishes under the psg segment with the actor's own id, while the subscription below
        // listens under the drv segment for all senders in the ride.
        return "tlk/" + rideId + "/psg/" + actorInfo.getId() + "/";
    }

    @Override
    public String getSubsTalkMessageTopic(String rideId, ActorInfo actorInfo) {
        return "tlk/" + rideId + "/drv/#";
    }

    @Override
    public String getRideTopic(String rideId) {
        // Topics under srv end with no slash or wildcard, so each matches exactly one topic.
        return "srv/ride/" + rideId;
    }

    @Override
    public String getPubMessageTopic(String id) {
        // Event messages are published on the drv branch and received on the psg branch for the
        // same id.
        return "clnt/drv/eventmessage/" + id;
    }

    @Override
    public String getRideRequestLogPubMessageTopic(String id) {
        return "log/drv/" + id + "/rqs/";
    }

    @Override
    public String getSubsMessageTopic(String id) {
        return "clnt/psg/eventmessage/" + id;
    }

    @Override
    public String getDriverTopic(ActorInfo actorInfo) {
        return "srv/rqs/" + actorInfo.getId();
    }

    @Override
    public List<String> getPubRideRequestTopicTemp(RideRequest rideRequest, int zoomLevel, String id, int drivers) {
        return null;
    }

    @Override
    public List<String> getPubSubsPreferredRequestTopicTemp(DriverInfo driverInfo, Address address) {
        return null;
    }
}
