/*
 * Builds the MQTT topic strings that the driver side publishes to and subscribes to. It covers
 * location updates, preferred and tiled ride requests, accept messages, talk messages, logs and
 * event messages. Publish topics embed the tile topic for one quadkey. Tiled subscriptions take
 * the block of tile topics from TopicHelper.getTopicsFromLocation and wrap each one in a prefix
 * and a trailing "/#" wildcard. All methods are pure string builders with no shared mutable state,
 * so one shared INSTANCE serves every caller.
 */
package com.tornevo.carpino.repository.remote.MQTT;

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

import java.util.List;

/**
 * Implementation of Topic Manager
 * A topic manager is responsible for managing publishing and subscribing topics on remote socket server
 */
public class TopicManager implements  TopicsBI {

    /**
     * Log tag, the fully qualified class name.
     */
    private static String TAG = TopicManager.class.getName();

    /**
     * Shared instance
     */
    public static final TopicsBI INSTANCE = new TopicManager();

    /**
     * Layout: loc/drv/<driver id>/<state name>/<controller id>/<channel>/<tile topic>/. Example: a
     * zoom-10 quadkey "0123012301" ends the topic with "01230123/0/1/". actorInfo must be a
     * DriverInfo, or the cast throws ClassCastException.
     */
    @Override
    public String getPubLocationTopic(ActorInfo actorInfo, ActorStatus state, Address address, int tileZoom, String channel) {
        String tileId = TopicHelper.getQuadkeyAsTopic(address.getGeolocation().getQuadkey(tileZoom));
        StringBuilder res =  new StringBuilder()
                .append("loc/")
                .append("drv")
                .append("/")
                .append(actorInfo.getId())
                .append("/")//
                .append(state.name())
                .append("/")//
                .append(((DriverInfo) actorInfo).getControllerInfo().getId())
                .append("/")//
                .append(channel)
                .append("/")//
                .append(tileId);
        res.append("/");
        // Logs the built topic at error level under a fixed tag, not TAG.
        Log.e("getPubLocationTopic:  ",res.toString() + " Zoom : "+tileZoom);
        return res.toString();
    }

    @Override
    public List<String> getPubRideRequestTopicTemp(RideRequest rideRequest, int level, String channel, int spiralZoom) {
        return null;
    }

    /**
     * Same layout as the Address overload, but the quadkey comes straight from the Geolocation and
     * the topic is logged at info level.
     */
    @Override
    public String getPubLocationTopic(ActorInfo actorInfo, ActorStatus state, Geolocation location, int tileZoom, String channel) {
        Log.i(TAG, "FUNCTION : getPubLocationTopic");
        String tileId = TopicHelper.getQuadkeyAsTopic(location.getQuadkey(tileZoom));
        StringBuilder res =  new StringBuilder()
                .append("loc/")
                .append("drv")
                .append("/")
                .append(actorInfo.getId())
                .append("/")//
                .append(state.name())
                .append("/")//
                .append(((DriverInfo) actorInfo).getControllerInfo().getId())
                .append("/")//
                .append(channel)
                .append("/")//
                .append(tileId);
        res.append("/");
        Log.i(TAG, "FUNCTION : getPubLocationTopic => TOPIC => "+res);
        return res.toString();
    }

    /**
     * Layout: rqp/<driver id>/<controller id>/#. The multi-level "#" wildcard matches every
     * subtopic, so the string works as a subscription filter.
     */
    @Override
    public String getPubSubsPreferredRequestTopic(DriverInfo driver) {
        StringBuilder res =  new StringBuilder()
                .append("rqp/")//
                .append(driver.getId())//
                .append("/")//
                .append(driver.getControllerInfo().getId())//
                .append("/#");
        Log.i(TAG, "getPubSubsPreferredRequestTopic: "+res);
        return res.toString();
    }

    @Override
    public List<String> getPubSubsPreferredRequestTopicTemp(DriverInfo driver, Address address) {
        return null;
    }

    @Override
    public String getPubRideRequestTopic(RideRequest rideRequest, int level, String controllerId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Layout: acp/psg/<accept request id>/<driver id>/<controller id>/. The request's actor must
     * be a DriverInfo for the cast to succeed.
     */
    @Override
    public String getPubAcceptRequestTopic(AcceptRequest acceptRequest, Address passengerLocation) {
        StringBuilder res =  new StringBuilder()
                .append("acp/")//
                .append("psg")//
                .append("/")//
                .append(acceptRequest.getId())//
                .append("/")//
                .append(acceptRequest.getActorInfo().getId())//
                .append("/")//
                .append(((DriverInfo) acceptRequest.getActorInfo()).getControllerInfo().getId())//
                .append("/");
        return res.toString();
    }

    @Override
    public String getPubTalkMessageTopic(String rideId, ActorInfo actorInfo) {
        // The driver publishes under the "psg" level of the ride's talk tree.
        // getSubsTalkMessageTopic listens under "drv".
        return "tlk/" + rideId + "/" + "psg/" + actorInfo.getId() + "/";
    }

    @Override
    public String getRideRequestLogPubMessageTopic(String controllerId) {
        // Layout: log/drv/<controller id>/rqs/ with a trailing slash.
        StringBuilder res =  new StringBuilder()
                .append("log/drv/")
                .append(controllerId)
                .append("/rqs/");
        return res.toString();
    }

    @Override
    public List<String> getSubsControllerLocationTopics(Address controllerPosition, int tileZoom) {
        throw new UnsupportedOperationException();
    }

    /**
     * Each tile topic becomes loc/psg/+/<state name>/<tile topic>/#. The single-level "+" matches
     * any passenger id. The list from TopicHelper is rewritten in place, and an unsupported zoom
     * yields an empty list.
     */
    @Override
    public List<String> getSubsLocationTopics(Address position, ActorStatus actorState, int tileZoom, String channel) {
        List<String> result = TopicHelper.getTopicsFromLocation(position.getLatitude(), position.getLongitude(), tileZoom);
        for (int i = 0; i < result.size(); i++) {
            StringBuilder res =new StringBuilder()
                    .append("loc/")
                    .append("psg")
                    .append("/")
                    .append("+")
                    .append("/")
                    .append(actorState.name())//
                    .append("/")//
                    .append(result.get(i))//
                    .append("/#");//
            result.set(i, res.toString());
            // Logs each subscription at error level under the tag text "getPubLocationTopic".
            Log.e("getPubLocationTopic:  ",result.get(i)+ " Zoom : "+tileZoom);
        }
        return result;
    }

    @Override
    public String getSubsTalkMessageTopic(String rideId, ActorInfo actorInfo) {
        // Subscribes to everything published under the ride's "drv" level.
        return "tlk/" + rideId + "/" + "drv/#";
    }

    @Override
    public String getRideTopic(String rideId) {
        return "srv/ride/" + rideId;
    }

    @Override
    public String getPubMessageTopic(String ownerId) {
        // Event messages are published under "clnt/drv"; getSubsMessageTopic listens under
        // "clnt/psg".
        return "clnt/drv/eventmessage/" + ownerId;
    }


    @Override
    public String getSubsMessageTopic(String id) {
        return "clnt/psg/eventmessage/" + id;
    }

    /**
     * Each tile topic becomes rqs/<controller id>/<tile topic>/#. For example, tile "01230123/0/1"
     * gives "rqs/<controller id>/01230123/0/1/#". A folded parent topic then covers all four child
     * tiles.
     */
    @Override
    public List<String> getSubsRideRequestTopics(Address position, int tileLevel, String controllerId) {
        List<String> result = TopicHelper.getTopicsFromLocation(position.getLatitude(), position.getLongitude(), tileLevel);
        for (int i = 0; i < result.size(); i++) {
            result.set(i, "rqs/" + controllerId+"/" + result.get(i) + "/#");
        }
        return result;
    }

    @Override
    public List<String> getSubsRideRequestTopicsFromGeolocation(Geolocation gl, int tileLevel, String controllerId) {
        // Same wrapping as getSubsRideRequestTopics, but the coordinates come from a Geolocation.
        List<String> result = TopicHelper.getTopicsFromLocation(gl.getLatitude(), gl.getLongitude(), tileLevel);
        for (int i = 0; i < result.size(); i++) {
            result.set(i, "rqs/" + controllerId + "/" + result.get(i) +"/#");
        }
        return result;
    }

    @Override
    public String getSubsOngoingLocationTopic(RideInfo ride) {
        // The wildcard after the driver id matches every location topic that driver publishes,
        // whatever its state, controller, channel or tile.
        String res = "loc/drv/" + ride.getDriverInfo().getId() + "/#";
        Log.i(TAG, "getSubsOngoingLocationTopic: "+res);
        return res;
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
    public String getDriverTopic(ActorInfo actorInfo) {
        // Layout: srv/rqs/<actor id>.
        return "srv/rqs/" + actorInfo.getId();
    }
}
