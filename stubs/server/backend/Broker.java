// Stand-in for the ride-hailing backend (not the real server): its MQTT broker. An embedded
// Moquette broker on 127.0.0.1 (no persistence, no telemetry, anonymous clients) that the app's
// Paho client connects to; the server side publishes ride requests (srv/rqs/{driverId}) and
// passenger events (clnt/psg/eventmessage/{rideId}) as JSON, and the broker remembers who
// subscribed to what and what clients published, for tests to look at.
package backend;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class Broker implements Backend.Publisher {

    private final Server server = new Server();
    private final Set<String> subscriptions = Collections.synchronizedSet(new HashSet<String>());
    private final List<String[]> published = Collections.synchronizedList(new ArrayList<String[]>());
    private int port;

    private Broker() {
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static Broker start(int port) throws IOException {
        Broker broker = new Broker();
        if (port == 0) {
            try (ServerSocket probe = new ServerSocket(0)) {
                port = probe.getLocalPort();
            }
        }
        broker.port = port;
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(port));
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("telemetry_enabled", "false");
        properties.setProperty("netty.mqtt.message_size", "65536");
        broker.server.startServer(new MemoryConfig(properties), Collections.singletonList(broker.new Recorder()));
        return broker;
    }

    public String url() {
        return "tcp://127.0.0.1:" + port;
    }

    public int port() {
        return port;
    }

    /** Publishes the payload as JSON (QoS 1, not retained). */
    @Override
    public void publish(String topic, Object payload) {
        byte[] json;
        try {
            json = Backend.JSON.writeValueAsBytes(payload);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
        server.internalPublish(MqttMessageBuilders.publish()
                .topicName(topic)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false)
                .payload(Unpooled.wrappedBuffer(json))
                .build(), "backend");
    }

    /** Whether a client is subscribed to exactly this topic filter now. */
    public boolean isSubscribed(String topicFilter) {
        return subscriptions.contains(topicFilter);
    }

    /** The JSON payloads clients published on topics starting with the prefix, oldest first. */
    public List<String> published(String topicPrefix) {
        List<String> payloads = new ArrayList<String>();
        synchronized (published) {
            for (String[] message : published) if (message[0].startsWith(topicPrefix)) payloads.add(message[1]);
        }
        return payloads;
    }

    public void stop() {
        server.stopServer();
    }

    private class Recorder extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "backend-recorder";
        }

        @Override
        public void onSubscribe(InterceptSubscribeMessage message) {
            subscriptions.add(message.getTopicFilter());
        }

        @Override
        public void onUnsubscribe(InterceptUnsubscribeMessage message) {
            subscriptions.remove(message.getTopicFilter());
        }

        @Override
        public void onPublish(InterceptPublishMessage message) {
            try {
                published.add(new String[]{message.getTopicName(), message.getPayload().toString(StandardCharsets.UTF_8)});
            } finally {
                message.getPayload().release();
            }
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            error.printStackTrace();
        }
    }
}
