/*
 * Builds the slash-separated topic strings used to publish and subscribe for actor locations, ride
 * requests, accept requests and in-ride chat. Publish topics are single concrete strings ending in
 * a slash. Subscription topics end in the # wildcard and may use + for one segment, as in the
 * usual MQTT topic syntax. Area-based subscriptions take a list of cell segments from
 * TopicHelper.getTopicsFromLocation and wrap each entry with a fixed prefix and suffix.
 */
package com.teldania.nekso.managers;

import android.support.annotation.NonNull;

import com.teldania.nekso.business.TopicsBI;
import com.teldania.nekso.models.AcceptRequest;
import com.teldania.nekso.models.ActorInfo;
import com.teldania.nekso.models.ActorStatus;
import com.teldania.nekso.models.Address;
import com.teldania.nekso.models.DriverInfo;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideRequest;
import com.teldania.nekso.utils.TopicHelper;

import java.util.List;

public class TopicManager implements TopicsBI {

    /**
     * The class has no fields, so this one instance can be shared, and callers see it only through
     * the TopicsBI interface.
     */
    public static final TopicsBI INSTANCE = new TopicManager();


    @Override
    public List<String> getSubsControllerLocationTopics(@NonNull Address centralAddress, int length) {
        throw new UnsupportedOperationException();
    }


    @Override
    public String getPubLocationTopic(@NonNull ActorInfo actorInfo, @NonNull ActorStatus actorStatus, @NonNull Address centralAddress, int length, @NonNull String category) {
        // actorInfo must be a DriverInfo with a controller, or the cast throws ClassCastException,
        // and centralAddress needs a geolocation because its quadkey at the given length forms the
        // tail. Example: id d1, status AVAILABLE, controller c9 and category eco give
        // loc/drv/d1/AVAILABLE/c9/eco/, then the quadkey path and a final slash.
        String topic = "";
        topic += "loc/drv/" + actorInfo.getId() + "/" + actorStatus.name() + "/" + ((DriverInfo) actorInfo).getControllerInfo().getId() + "/" + category + "/" + TopicHelper.getQuadkeyAsTopic(centralAddress.getGeolocation().getQuadkey(length)) + "/";

        return topic;
    }


    @Override
    public List<String> getSubsLocationTopics(@NonNull Address centralAddress, @NonNull ActorStatus actorStatus, int length, final String category) {
        // The helper's list is rewritten in place, so it must support set. Each cell t becomes
        // loc/psg/+/STATUS/t/#, for example loc/psg/+/WAITING/t/#, where + matches any id in that
        // position.
        List<String> topics = TopicHelper.getTopicsFromLocation(centralAddress.getLatitude(), centralAddress.getLongitude(), length);
        for (int i = 0; i < topics.size(); i++) {
            topics.set(i, "loc/psg/+/" + actorStatus.name() + "/" + topics.get(i) + "/#");
        }
        return topics;
    }


    @Override
    public String getSubsOngoingLocationTopic(@NonNull RideInfo rideInfo) {
        throw new UnsupportedOperationException();
    }


    @Override
    public String getPubSubsPreferredRequestTopic(DriverInfo driverInfo, Address centralAddress) {
        // Yields rqp/<driver id>/<controller id>/#, a single topic that covers every deeper level
        // under that driver and controller.
        return "rqp/" + driverInfo.getId() + "/" + driverInfo.getControllerInfo().getId() + "/#";
    }


    @Override
    public String getPubRideRequestTopic(@NonNull RideRequest rideRequest, int length, String category) {
        throw new UnsupportedOperationException();
    }


    @Override
    public List<String> getSubsRideRequestTopics(@NonNull Address centralAddress, int length, final String category) {
        // Uses the same in-place rewrite as the location subscription, but keys it by category
        // instead of status: cell t with category eco becomes rqs/eco/t/#.
        List<String> topics = TopicHelper.getTopicsFromLocation(centralAddress.getLatitude(), centralAddress.getLongitude(), length);
        for (int i = 0; i < topics.size(); i++) {
            //not actor status
            topics.set(i, "rqs/" + category + "/" + topics.get(i) + "/#");
        }

        return topics;
    }


    @Override
    public String getPubAcceptRequestTopic(@NonNull AcceptRequest acceptRequest, @NonNull Address centralAddress) {
        // The topic is acp/psg/<request id>/<actor id>/<controller id>/. The request's actor must
        // be a DriverInfo, or the cast throws ClassCastException.
        return "acp/psg/" + acceptRequest.getId() + "/" + acceptRequest.getActorInfo().getId() + "/" + ((DriverInfo) acceptRequest.getActorInfo()).getControllerInfo().getId() + "/";
    }


    @Override
    public String getSubsAcceptRequestPreferredTopic(@NonNull AcceptRequest acceptRequest) {
        throw new UnsupportedOperationException();
    }


    @Override
    public String getSubsAcceptRequestTopic(@NonNull AcceptRequest acceptRequest) {
        throw new UnsupportedOperationException();
    }


    @Override
    public String getPubTalkMessageTopic(String rideId, ActorInfo actorInfo) {
        // Publishes under the psg segment with the sender's id. The matching subscription below
        // listens only under drv for the same ride, so it never matches topics built here.
        return "tlk/" + rideId + "/psg/" + actorInfo.getId() + "/";
    }


    @Override
    public String getSubsTalkMessageTopic(String rideId, ActorInfo actorInfo) {
        return "tlk/" + rideId + "/drv/#";
    }

}
