/*
 * Keeps a single process-wide Paho asynchronous MQTT client and exposes connecting, disconnecting,
 * publishing and subscribing as RxJava Observables. The first connect builds the client and fills
 * the shared connect options. It also installs MqttCallbackManager, which pushes every arriving
 * message into one shared subject. The subscribe methods filter that stream by a topic regex,
 * parse each JSON payload into the wanted class and drop repeats. The client, STATUS, subjectMqtt
 * and CALLBACK_MANAGER are static and shared by every caller, and connection changes are also sent
 * as broadcast Intents. Subscribing needs a client created by connect, and after a disconnect
 * releases the client the next connect builds a new one.
 */
package com.tornevo.carpino.repository.remote.MQTT;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.repository.LocalModel.EventMessage;
import com.tornevo.carpino.repository.LocalModel.MQTTRideRequest;
import com.tornevo.carpino.repository.LocalModel.Message;
import com.tornevo.carpino.tools.JSONParser;
import com.tornevo.carpino.tools.RxTools.RxHelper;
import com.tornevo.carpino.ui.activities.DefaultActivity;

import java.io.InputStream;
import java.io.Serializable;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * Non-instantiable from outside; the instance that publish and subscribe are called on is the
 * value emitted by connect or by a reconnect, while all connection state lives in static fields.
 */
@SuppressWarnings({"unused", "UnusedReturnValue", "WeakerAccess"})
public final class MqttManager {
    // Created lazily by getInstance and handed to connect subscribers; it holds no state of its
    // own.
    private static MqttManager INSTANCE;

    // QoS levels as MQTT defines them: 0 is at most once, 1 at least once, 2 exactly once.
    public static final int MQTT_QOS_1 = 1;
    public static final int MQTT_QOS_2 = 2;
    public static final int MQTT_QOS_DEFAULT = 0;

    // Nothing enforces transitions between these values except connect's compare-and-set from
    // DISCONNECTED to CONNECTING.
    public enum MQTT_MANAGER_STATUS {CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED}

    // Null until create installs a client and null again once a disconnect releases it;
    // assertInstance and isConnected treat null as not connected.
    private static final AtomicReference<MqttAsyncClient> CLIENT = new AtomicReference<>(null);

    /**
     * Application context the connection state broadcasts are sent with, kept from create.
     */
    private static Context CONTEXT = null;

    // One options object reused by every connect; it is only filled in create when a new client is
    // installed.
    private static final MqttConnectOptions CONNECT_OPTIONS = new MqttConnectOptions();

    // Set together with the client in create and cleared whenever the client is released, so the
    // subscribe methods can only be used between a connect and a disconnect.
    private static MqttCallbackManager CALLBACK_MANAGER = null;

    /**
     * Replaced by a fresh subject when a connect fails, so later connects can still be reported.
     */
    private static PublishSubject<MqttManager> subjectMqtt = PublishSubject.create();
    // Exposed live through getStatus; callbacks on Paho threads and the connect and disconnect
    // paths all write it.
    private static final AtomicReference<MQTT_MANAGER_STATUS> STATUS = new AtomicReference<>(MQTT_MANAGER_STATUS.DISCONNECTED);

    private static synchronized MqttManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MqttManager();
        }

        return INSTANCE;
    }

    private MqttManager() {
    }

    // Turns a missing client into an exception: isConnected swallows it as false, while the
    // Observable publish and unsubscribe forward it as onError.
    private static synchronized void assertInstance() throws Exception {
        if (CLIENT.get() == null) {
            throw new Exception("Instance not initialized...");
        }
    }

    /**
     * The broker URL is a setting: the system property "carpino.mqtt.url", else the string
     * resource mqtt_broker_url.
     */
    private static String brokerUrl(@NonNull final Context context) {
        // System.getProperty returns the second argument when the property is unset, so the
        // resource value is the fallback.
        return System.getProperty("carpino.mqtt.url", context.getString(R.string.mqtt_broker_url));
    }

    // The new client keeps in-flight state in memory only, so nothing pending survives the
    // process.
    private static synchronized void create(@NonNull final Context context, @NonNull final String clientId) throws MqttException {
        trace("Create client... " + clientId);
        final String brokerUrl = brokerUrl(context);
        final MqttAsyncClient client = new MqttAsyncClient(brokerUrl, clientId, new MemoryPersistence());
        synchronized (CLIENT) {
            // Only the first client is installed; if one is already set, the existing client,
            // options and callback stay, and the client built above goes unused.
            if (CLIENT.compareAndSet(null, client)) {
                CONTEXT = context;
                // With automatic reconnect Paho reconnects by itself after a lost connection and
                // then calls connectComplete with reconnect true, which re-emits on subjectMqtt.
                CONNECT_OPTIONS.setAutomaticReconnect(true);
                // Paho takes both values in seconds: a ping every 30 s when idle, and up to 120 s
                // to wait for a connect.
                CONNECT_OPTIONS.setKeepAliveInterval(30);
                CONNECT_OPTIONS.setConnectionTimeout(120);
                // Last will: if the connection drops without a clean disconnect, the broker
                // publishes the client id bytes to "lwt/drv/" at QoS 1, not retained.
                CONNECT_OPTIONS.setWill("lwt/drv/", clientId.getBytes(), MQTT_QOS_1, false);
                // The custom socket factory is only used for an ssl: broker URL; if building it
                // throws, the error is traced and the connect goes on without it.
                if (brokerUrl.startsWith("ssl:")) {
                    try {
                        CONNECT_OPTIONS.setSocketFactory(getSSLSocketFactory(context.getApplicationContext().getResources().openRawResource(R.raw.nekso), "KEYSTORE_PASSWORD"));
                    } catch (Exception ex) {
                        trace("setSocketFactory()...", ex);
                    }
                }
                // Allows only one unacknowledged QoS 1 or 2 message at a time; Paho throws from
                // publish when that limit is hit, which the publish methods catch.
                CONNECT_OPTIONS.setMaxInflight(1);
                CONNECT_OPTIONS.setUserName("DRIVER");
                CONNECT_OPTIONS.setPassword("MQTT_PASSWORD".toCharArray());

                // The callback is set before connect is ever called on this client, so
                // connectComplete and early messages of the first connection are not missed.
                client.setCallback(CALLBACK_MANAGER = new MqttCallbackManager());
            }
        }
    }

    /**
     * Trusts the certificates of the given BKS key store, as the Paho Android client does.
     */
    private static SSLSocketFactory getSSLSocketFactory(final InputStream keyStore, final String password) throws Exception {
        // BKS is the key store format Android reads; the store supplies trusted certificates only.
        final KeyStore trustStore = KeyStore.getInstance("BKS");
        trustStore.load(keyStore, password.toCharArray());
        final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
        trustManagerFactory.init(trustStore);
        final SSLContext sslContext = SSLContext.getInstance("TLS");
        // No key managers are passed, so no client certificate is presented; only the server is
        // checked against the store.
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        return sslContext.getSocketFactory();
    }

    /**
     * Sends one of the Constants.Action MQTT_IS_* broadcasts once a client was created.
     */
    private static void broadcast(final String action) {
        // CONTEXT is first set by create and is never cleared afterwards, so broadcasts keep
        // working after a release.
        if (CONTEXT != null) {
            CONTEXT.sendBroadcast(new Intent(action));
        }
    }

    /**
     * Closes a client that is no longer used; a client that cannot be closed is dropped as it is.
     */
    private static void release(final MqttAsyncClient client) {
        try {
            client.close();
        } catch (Exception ex) {
            trace("release()...", ex);
        }
    }

    // Returns the shared reference itself, so callers see live updates and could also change it.
    public static AtomicReference<MQTT_MANAGER_STATUS> getStatus() {
        return STATUS;
    }

    // Gives false when no client exists or when the check throws, instead of failing.
    public static synchronized boolean isConnected() {
        boolean b = false;
        try {
            assertInstance();
            b = CLIENT.get().isConnected();
        } catch (Exception ignore) {
        }

        return b;
    }

    @NonNull
    public static synchronized Observable<MqttManager> connect(@NonNull final Context context, @NonNull final String clientId) {
        // Cold: each subscription runs the connect logic again, and the Observable never
        // completes; it emits the instance on each connect or reconnect and ends with an error
        // only when a connect attempt fails.
        return Observable.create(new ObservableOnSubscribe<MqttManager>() {
            @Override
            public void subscribe(final ObservableEmitter<MqttManager> subscriber) {
                trace("Connect... " + STATUS.get() + " / " + isConnected());
                // Subscribed at once, so a connect that completes quickly is not missed.
                subscriber.setDisposable(subjectMqtt.hide()
                        .subscribe(subscriber::onNext, subscriber::tryOnError));
                // Only one connect attempt runs at a time: a second subscriber arriving while the
                // status is CONNECTING skips this block, emits nothing itself, and still gets the
                // instance through subjectMqtt when the first attempt succeeds.
                if (!isConnected() && STATUS.compareAndSet(MQTT_MANAGER_STATUS.DISCONNECTED, MQTT_MANAGER_STATUS.CONNECTING)) {
                    try {
                        // The application context is kept in CONTEXT, so an activity passed in is
                        // not held by the static field.
                        create(context.getApplicationContext(), clientId);
                        // Asynchronous: the listener below runs later on a Paho thread, after this
                        // subscribe method has returned.
                        CLIENT.get().connect(CONNECT_OPTIONS, null, new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken asyncActionToken) {
                                trace("Success connect...\n" + asyncActionToken);
                                STATUS.set(MQTT_MANAGER_STATUS.CONNECTED);
                                subjectMqtt.onNext(getInstance());
                            }

                            @Override
                            public void onFailure(IMqttToken asyncActionToken, Throwable ex) {
                                trace("Failure connect...\n" + asyncActionToken, ex);
                                // A failure reported while the client is already connected is
                                // handled as a success.
                                if (isConnected()) {
                                    STATUS.set(MQTT_MANAGER_STATUS.CONNECTED);
                                    subjectMqtt.onNext(getInstance());
                                } else {
                                    // The status is set back to DISCONNECTED before the error is
                                    // sent, so a retry that resubscribes synchronously passes the
                                    // compare-and-set gate again.
                                    STATUS.set(MQTT_MANAGER_STATUS.DISCONNECTED);
                                    broadcast(Constants.Action.MQTT_IS_DISCONNECTED);
                                    // The subject is swapped before onError ends the old one, so a
                                    // subscriber that retries (as reconnect does with retry(3))
                                    // subscribes to the fresh subject.
                                    final PublishSubject<MqttManager> failed = subjectMqtt;
                                    subjectMqtt = PublishSubject.create();
                                    failed.onError(ex);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        // Reached when create or connect throws at once; unlike the listener
                        // failure path, no disconnected broadcast is sent here.
                        trace("Connect...", ex);
                        STATUS.set(MQTT_MANAGER_STATUS.DISCONNECTED);
                        final PublishSubject<MqttManager> failed = subjectMqtt;
                        subjectMqtt = PublishSubject.create();
                        failed.onError(ex);
                    }
                } else {
                    // Already connected: the instance is emitted at once; while another attempt is
                    // CONNECTING nothing is emitted here and the subject delivers the result
                    // later.
                    if (isConnected()) {
                        STATUS.set(MQTT_MANAGER_STATUS.CONNECTED);
                        subscriber.onNext(getInstance());
                    }
                }
            }
        });
    }

    @NonNull
    public static synchronized Observable<Boolean> disconnect() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> subscriber) {
                trace("Disconnect... " + STATUS.get() + " / " + isConnected());
                try {
                    STATUS.set(MQTT_MANAGER_STATUS.DISCONNECTING);
                    // With no client, CLIENT.get() is null and the call throws; the Throwable
                    // catch below then reports false.
                    CLIENT.get().disconnect(null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            try {
                                trace("Success disconnect...\n" + asyncActionToken);
                                STATUS.set(MQTT_MANAGER_STATUS.DISCONNECTED);

                                // Releasing the client also drops the callback manager, so
                                // subscribe calls after this need a new connect first.
                                if (CLIENT.get() != null) {
                                    release(CLIENT.getAndSet(null));
                                    CALLBACK_MANAGER = null;
                                }

                                subscriber.onNext(true);
                                subscriber.onComplete();
                            } catch (Exception ex) {
                                trace("Success disconnect...", ex);
                            }
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable ex) {
                            try {
                                trace("Failure disconnect...\n" + asyncActionToken, ex);
                                // After a failed disconnect the status follows the real connection
                                // state rather than staying DISCONNECTING.
                                STATUS.set(isConnected() ? MQTT_MANAGER_STATUS.CONNECTED : MQTT_MANAGER_STATUS.DISCONNECTED);

                                subscriber.tryOnError(ex);
                            } catch (Exception ex2) {
                                trace("Failure disconnect...", ex2);
                            }
                        }
                    });
                } catch (Throwable ex) {
                    // Any throw, including the missing-client case, still ends with no client, a
                    // DISCONNECTED status and a false value.
                    trace("disconnect(),,,", ex);
                    STATUS.set(MQTT_MANAGER_STATUS.DISCONNECTED);

                    if (CLIENT.get() != null) {
                        release(CLIENT.getAndSet(null));
                        CALLBACK_MANAGER = null;
                    }

                    subscriber.onNext(false);
                    subscriber.onComplete();
                }
            }
        });
    }

    /**
     * Disconnects right away, without the isConnected check and without waiting for a subscriber,
     * then releases the client. Returns whether the broker disconnect went through.
     */
    public static synchronized boolean disconnectWithOutCheckingIsConnected(@NonNull final Context context) {
        // Blocks the caller: a quiesce time of 0 ms and up to 1000 ms waiting for the broker
        // disconnect.
        trace("Disconnect without checking... " + STATUS.get());
        boolean disconnected = false;
        try {
            STATUS.set(MQTT_MANAGER_STATUS.DISCONNECTING);
            CLIENT.get().disconnectForcibly(0, 1000);
            disconnected = true;
        } catch (Throwable ex) {
            trace("disconnectWithOutCheckingIsConnected()...", ex);
        }
        // Status and release happen whether or not the disconnect threw, so no client is left
        // after this call.
        STATUS.set(MQTT_MANAGER_STATUS.DISCONNECTED);
        if (CLIENT.get() != null) {
            release(CLIENT.getAndSet(null));
            CALLBACK_MANAGER = null;
        }
        return disconnected;
    }

    @SuppressWarnings("unchecked")
    public static synchronized Observable<Boolean> reconnect(@NonNull final DefaultActivity activity, @NonNull final Observable<Disposable> waitMessage, @NonNull final String clientId) {
        trace("Reconnect... " + STATUS.get() + " / " + isConnected());

        return disconnect().onErrorReturn(RxHelper.applyToBoolean(true))
                .flatMap(b -> {
                    return waitMessage;
                })
                .flatMap(waitSubscription -> {
                    return connect(activity, clientId)
                            .subscribeOn(Schedulers.io())
                            .retry(3)
                            .onErrorReturn(RxHelper.errorNull())
                            .doOnNext(mqtt -> RxHelper.unsubscribeIfNotNull(waitSubscription));
                })
                .map(RxHelper.applyToBoolean(true));
    }

    public synchronized void publish(@NonNull final String topic, @NonNull final Message message) {
        publish(topic, message, MQTT_QOS_DEFAULT);
    }

    public synchronized void publish(@NonNull final String topic, @NonNull final Message message, final int qos) {
        // The caller's message is changed in place: a zero timestamp is replaced by the current
        // time before the message is serialised.
        if (message.getTimestamp() == 0) {
            message.setTimestamp(System.currentTimeMillis());
        }

        final MqttMessage mqttMessage = new MqttMessage(JSONParser.writeValue(message));
        mqttMessage.setQos(qos);

        publish(topic, mqttMessage);
    }

    // Fire-and-forget: when not connected the message is dropped without notice, and broker
    // failures are only traced.
    private synchronized void publish(@NonNull final String topic, @NonNull final MqttMessage message) {
        trace("Publish " + topic.toLowerCase() + "\n" + new String(message.getPayload()) + "... " + isConnected());
        // Topics are lower-cased before sending, matching the lower-casing done by the subscribe
        // paths.
        if (isConnected()) {
            try {
                CLIENT.get().publish(topic.toLowerCase(), message, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        trace("Success publish " + topic.toLowerCase() + "...\n" + asyncActionToken);
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable ex) {
                        trace("Failure publish " + topic.toLowerCase() + "...\n" + asyncActionToken, ex);
                    }
                });
            } catch (Exception ex) {
                trace("publish(" + topic.toLowerCase() + ")...", ex);
            }
        }
    }

    public synchronized void publish(@NonNull final String[] topics, @NonNull final Message message) {
        publish(topics, message, MQTT_QOS_DEFAULT);
    }

    public synchronized void publish(@NonNull final String[] topics, @NonNull final Message message, final int qos) {
        // The same message object is sent to each topic; the first pass sets a missing timestamp,
        // so every copy carries the same one.
        for (final String topic : topics) {
            publish(topic, message, qos);
        }
    }

    public Observable<Boolean> publish(@NonNull final Message message, @NonNull final String topic) {
        return publish(message, topic, MQTT_QOS_DEFAULT);
    }

    // The timestamp and payload are fixed when this method is called, not when the returned
    // Observable is subscribed.
    public Observable<Boolean> publish(@NonNull final Message message, @NonNull final String topic, final int qos) {
        if (message.getTimestamp() == 0) {
            message.setTimestamp(System.currentTimeMillis());
        }

        final MqttMessage mqttMessage = new MqttMessage(JSONParser.writeValue(message));
        mqttMessage.setQos(qos);

        return publish(mqttMessage, topic);
    }

    private Observable<Boolean> publish(@NonNull final MqttMessage message, @NonNull final String topic) {
        // Cold: emits false and completes when not connected, emits true and completes when Paho
        // reports the publish done, errors when no client exists or the broker call fails.
        return Observable.create(subscriber -> {
            trace("Publish " + topic.toLowerCase() + "\n" + new String(message.getPayload()) + "... " + isConnected());
            try {
                assertInstance();

                if (isConnected()) {
                    CLIENT.get().publish(topic.toLowerCase(), message, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            trace("Success publish " + topic.toLowerCase() + "...\n" + asyncActionToken);
                            subscriber.onNext(true);
                            subscriber.onComplete();
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable ex) {
                            trace("Failure publish " + topic.toLowerCase() + "...\n" + asyncActionToken, ex);
                            subscriber.tryOnError(ex);
                        }
                    });
                } else {
                    subscriber.onNext(false);
                    subscriber.onComplete();
                }
            } catch (Exception ex) {
                trace("publish(" + topic.toLowerCase() + ")...", ex);
                subscriber.onError(ex);
            }
        });
    }

    public synchronized Observable<Boolean> publish(@NonNull final Message message, @NonNull final String[] topics) {
        return publish(message, topics, MQTT_QOS_DEFAULT);
    }

    public Observable<Boolean> publish(@NonNull final Message message, @NonNull final String[] topics, final int qos) {
        ArrayList<Observable<Boolean>> publishes = new ArrayList<>();

        // One Observable per topic, each built from the same message, so all share the timestamp
        // set on the first one.
        for (final String topic : topics) {
            publishes.add(publish(message, topic, qos));
        }

        // Merged, so subscribers get one Boolean per topic in completion order, and the first
        // failure ends the whole stream.
        return Observable.merge(publishes);
    }

    public <T extends Message> Observable<T> subscribe(@NonNull final String topic, @NonNull final Class<T> tClass) {
        // Needs a client created by connect, because CALLBACK_MANAGER is null before the first
        // connect and after a release.
        return CALLBACK_MANAGER.toObservable(topic.toLowerCase(), tClass).cast(tClass);
    }

    public <T extends Message> Observable<T> subscribe(@NonNull final List<String> topics, @NonNull final Class<T> tClass) {
        // The topics are lower-cased inside toObservable, not here.
        return CALLBACK_MANAGER.toObservable(topics, tClass).cast(tClass);
    }

    public Observable<MQTTRideRequest> subscribeMQTTRideRequestTopic(@NonNull final String topic) {
        // Same path as subscribe with a topic, typed directly as MQTTRideRequest.
        return CALLBACK_MANAGER.toObservable(topic.toLowerCase(), MQTTRideRequest.class);
    }

    public Observable<EventMessage> subscribeMQTTEventMessage(@NonNull final String topic) {
        return subscribe(topic, EventMessage.class);
    }

    // A direct broker unsubscribe; it does not touch the per-topic user counts kept by
    // MqttCallbackManager.
    public Observable<Boolean> unSubscribeMQTTtopic(final String topic) {
        return unsubscribe(topic);
    }

    public Observable<Boolean> unSubscribeEventMessageMQTTtopic(final String topic) {
        return unsubscribe(topic);
    }

    public Observable<Boolean> unsubscribe(final String... topics) {
        // Cold: emits true on success, false when not connected or when no topics are given, and
        // does not complete in any of these cases.
        return Observable.create(subscriber -> {
            trace("Unsubscribe " + Arrays.toString(topics) + "... " + isConnected());
            try {
                assertInstance();
                if (isConnected() && topics != null && topics.length > 0) {
                    for (int t = 0; t < topics.length; t++) {
                        // Lower-cases the topics array in place, so an array passed in by the
                        // caller is changed.
                        topics[t] = topics[t].toLowerCase();
                    }

                    CLIENT.get().unsubscribe(topics, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            trace("Success unsubscribe " + Arrays.toString(topics) + "...\n" + asyncActionToken);
                            subscriber.onNext(true);
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            trace("Failure unsubscribe " + Arrays.toString(topics) + "...\n" + asyncActionToken, exception);
                            subscriber.tryOnError(exception);
                        }
                    });
                } else {
                    subscriber.onNext(false);
                }
            } catch (Exception ex) {
                trace("unsubscribe(" + Arrays.toString(topics) + ")...", ex);
                subscriber.onError(ex);
            }
        });
    }

    // Pairs a topic with the raw message as it arrived, so filtering by topic and parsing can
    // happen later per subscriber.
    static final class ReceivedMessage implements Serializable {
        private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

        private String topic;
        private MqttMessage message;

        public ReceivedMessage() {
        }

        public ReceivedMessage(final String topic, final MqttMessage message) {
            this.topic = topic;
            this.message = message;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(final String topic) {
            this.topic = topic;
        }

        public MqttMessage getMessage() {
            return message;
        }

        public void setMessage(final MqttMessage message) {
            this.message = message;
        }

        /**
         * Decodes the payload bytes with the platform default charset.
         */
        public String getPayload() {
            return new String(message.getPayload());
        }

        /**
         * String.matches needs the whole topic to match the regex, not just a part of it.
         */
        public boolean matchTopic(final String pattern) {
            return getTopic().matches(pattern);
        }

        public boolean isInPayload(final String chars) {
            return getPayload().contains(chars);
        }
    }

    // The Paho callback for the client; all its fields are static, so dedupe state, topic counts
    // and the message stream are shared by every client instance and outlive a release.
    static final class MqttCallbackManager implements MqttCallbackExtended {
        /**
         * Finds the "id" string field and then the last "ts" number after it, since the middle .*
         * is greedy; group 1 holds the id pair and group 2 the ts pair.
         */
        private static final Pattern MQTT_MSG_PATTERN = Pattern.compile("(\"id\":\"+[0-9A-Za-z-]*+\").*(\"ts\":[0-9-]*)");
        /**
         * Only the key of the previous message is kept, so a repeat is dropped only when it
         * directly follows its twin, across all topics.
         */
        private static final AtomicReference<String> LAST_MSG_ARRIVED = new AtomicReference<>();
        /**
         * Hot: messages arriving while it has no observers are not stored and are lost.
         */
        private static final PublishSubject<ReceivedMessage> RCV_MSG_SUBJECT = PublishSubject.create();
        /**
         * Counts live Rx subscribers per topic for the single-topic toObservable, so the broker
         * unsubscribe is only sent when the last one leaves.
         */
        private static final Map<String, Integer> TOPIC_USERS = new HashMap<>();

        private static void addTopicUser(final String topic) {
            synchronized (TOPIC_USERS) {
                final Integer users = TOPIC_USERS.get(topic);
                TOPIC_USERS.put(topic, users == null ? 1 : users + 1);
            }
        }

        /**
         * Example: two subscribers to "a/b" raise the count to 2; the first dispose lowers it to 1
         * and returns false, and the second removes it and returns true. An unknown topic also
         * returns true.
         */
        private static boolean removeTopicUser(final String topic) {
            synchronized (TOPIC_USERS) {
                final Integer users = TOPIC_USERS.get(topic);
                if (users == null || users <= 1) {
                    TOPIC_USERS.remove(topic);
                    return true;
                }
                TOPIC_USERS.put(topic, users - 1);
                return false;
            }
        }

        private MqttCallbackManager() {
        }

        @Override
        public void connectComplete(final boolean reconnect, final String serverURI) {
            try {
                trace((reconnect ? "Reconnect" : "Connect") + " complete... " + CLIENT.get().getClientId() + "\n" + serverURI);
                STATUS.set(MQTT_MANAGER_STATUS.CONNECTED);
                broadcast(Constants.Action.MQTT_IS_CONNECTED);
                if (reconnect) {
                    subjectMqtt.onNext(getInstance());
                }
            } catch (Throwable ex) {
                trace("connectComplete(" + reconnect + ", " + serverURI + ")...", ex);
            }
        }

        @Override
        public void connectionLost(final Throwable ex) {
            trace("Connection lost... ", ex);
            // A null cause is taken as a plain disconnect; otherwise the status is CONNECTING, as
            // automatic reconnect will try again.
            STATUS.set(ex == null ? MQTT_MANAGER_STATUS.DISCONNECTED : MQTT_MANAGER_STATUS.CONNECTING);
            broadcast(ex == null ? Constants.Action.MQTT_IS_DISCONNECTED : Constants.Action.MQTT_IS_CONNECTING);
        }

        @Override
        public void messageArrived(final String topic, final MqttMessage mqttMessage) throws Exception {
            try {
                trace("Message arrived... " + CLIENT.get().getClientId() + "\n" + topic + "\n" + new String(mqttMessage.getPayload()));

                // Drops a message whose id and timestamp equal those of the previous one; a payload
                // without id and timestamp, such as a ride request, is passed on as it is
                final Matcher matcher = MQTT_MSG_PATTERN.matcher(new String(mqttMessage.getPayload()).replaceAll(" ", ""));
                if (matcher.find()) {
                    // Example: payload {"id":"ab-1","n":2,"ts":42} gives groups "id":"ab-1" and
                    // "ts":42, joined to "id":"ab-1"$"ts":42; removing quotes and the id: and ts:
                    // prefixes leaves ab-1$42.
                    final String msgId = (matcher.group(matcher.groupCount() - 1) + "$" + matcher.group(matcher.groupCount())).replaceAll("\"", "").replaceAll("id:|ts:", "");
                    // The compare and the set of the last key must happen as one step, or two
                    // threads could both pass the same key.
                    synchronized (this) {
                        // Keys are compared ignoring case.
                        if (!msgId.equalsIgnoreCase(LAST_MSG_ARRIVED.get())) {
                            LAST_MSG_ARRIVED.set(msgId);
                            if (RCV_MSG_SUBJECT.hasObservers()) {
                                RCV_MSG_SUBJECT.onNext(new ReceivedMessage(topic, mqttMessage));
                            }
                        }
                    }
                } else if (RCV_MSG_SUBJECT.hasObservers()) {
                    RCV_MSG_SUBJECT.onNext(new ReceivedMessage(topic, mqttMessage));
                }
            } catch (Throwable ex) {
                trace("messageArrived(" + topic + ", " + new String(mqttMessage.getPayload()) + ")...", ex);
            }
        }

        @Override
        public void deliveryComplete(final IMqttDeliveryToken mqttToken) {
            try {
                trace("Delivery complete... " + CLIENT.get().getClientId() + "\n" + mqttToken);
            } catch (Throwable ex) {
                trace("deliveryComplete(" + mqttToken + ")...", ex);
            }
        }

        private <T> Observable<T> toObservable(@NonNull final String topic, @NonNull final Class<T> tClass) {
            final String pattern = topic.replaceAll("/", "\\/").replaceAll("#", "\\\\S*").replaceAll("\\+", "\\\\S*");
            return RCV_MSG_SUBJECT.hide()
                    .doOnSubscribe(disposable -> {
                        trace("Subscribe " + topic + "... " + isConnected());
                        addTopicUser(topic);
                        if (isConnected()) {
                            try {
                                CLIENT.get().subscribe(topic, MQTT_QOS_1, null, new IMqttActionListener() {
                                    @Override
                                    public void onSuccess(IMqttToken asyncActionToken) {
                                        trace("Success subscribe " + topic + "...\n" + asyncActionToken);
                                    }

                                    @Override
                                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                        trace("Failure subscribe " + topic + "...\n" + asyncActionToken, exception);
                                    }
                                });
                            } catch (Exception ex) {
                                trace("subscribe(" + topic + ")...", ex);
                            }
                        }
                    })
                    .doOnDispose(() -> {
                        trace("Unsubscribe " + topic + "... " + isConnected());
                        if (removeTopicUser(topic) && isConnected()) {
                            try {
                                CLIENT.get().unsubscribe(topic, null, new IMqttActionListener() {
                                    @Override
                                    public void onSuccess(IMqttToken asyncActionToken) {
                                        trace("Success unsubscribe " + topic + "...\n" + asyncActionToken);
                                    }

                                    @Override
                                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                        trace("Failure unsubscribe " + topic + "...\n" + asyncActionToken, exception);
                                    }
                                });
                            } catch (Exception ex) {
                                trace("unsubscribe(" + topic + ")...", ex);
                            }
                        }
                    })
                    .filter(matchPattern(pattern)).flatMap(map(tClass)).distinctUntilChanged(distinctUntil()).ofType(tClass);
        }

        private <T> Observable<T> toObservable(@NonNull final List<String> topics, @NonNull final Class<T> tClass) {
            final String[] patternTopics = new String[topics.size()];
            final String[] arrTopics = new String[topics.size()];
            final int[] arrQos = new int[topics.size()];
            for (int i = 0; i < topics.size(); i++) {
                final String topic = topics.get(i).toLowerCase();
                patternTopics[i] = topic.replaceAll("/", "\\/").replaceAll("#", "\\\\S*").replaceAll("\\+", "\\\\S*");
                arrTopics[i] = topic;
                arrQos[i] = MQTT_QOS_1;
            }
            // Alternation: with ["a/+", "b"] the regex is "a/\S*|b", and matches() accepts a topic
            // equal to either alternative as a whole.
            final String pattern = TextUtils.join("|", patternTopics);

            return RCV_MSG_SUBJECT.hide()
                    .doOnSubscribe(disposable -> {
                        trace("Subscribe " + Arrays.toString(arrTopics) + "... " + isConnected());
                        if (isConnected()) {
                            try {
                                CLIENT.get().subscribe(arrTopics, arrQos, null, new IMqttActionListener() {
                                    @Override
                                    public void onSuccess(IMqttToken asyncActionToken) {
                                        trace("Success subscribe " + Arrays.toString(arrTopics) + "...\n" + asyncActionToken);
                                    }

                                    @Override
                                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                        trace("Failure subscribe " + Arrays.toString(arrTopics) + "...\n" + asyncActionToken, exception);
                                    }
                                });
                            } catch (Exception ex) {
                                trace("subscribe(" + Arrays.toString(arrTopics) + ")...", ex);
                            }
                        }
                    })
                    .doOnDispose(() -> {
                        trace("Unsubscribe " + Arrays.toString(arrTopics) + "... " + isConnected());
                        if (isConnected()) {
                            try {
                                CLIENT.get().unsubscribe(arrTopics, null, new IMqttActionListener() {
                                    @Override
                                    public void onSuccess(IMqttToken asyncActionToken) {
                                        trace("Success unsubscribe " + Arrays.toString(arrTopics) + "...\n" + asyncActionToken);
                                    }

                                    @Override
                                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                        trace("Failure unsubscribe " + Arrays.toString(arrTopics) + "...\n" + asyncActionToken, exception);
                                    }
                                });
                            } catch (Exception ex) {
                                trace("unsubscribe(" + Arrays.toString(arrTopics) + ")...", ex);
                            }
                        }
                    })
                    .filter(matchPattern(pattern)).flatMap(map(tClass)).distinctUntilChanged(distinctUntil()).ofType(tClass);
        }

        private static Predicate<ReceivedMessage> matchPattern(final String pattern) {
            return om -> om.matchTopic(pattern);
        }

        /**
         * Messages are told apart by id and timestamp, other payloads by themselves.
         */
        private static Function<Object, Object> distinctUntil() {
            // Example: a Message with id "ab-1" and timestamp 42 gets the key "ab-1$42", so a
            // second message with the same key right after it is dropped for this subscriber.
            return m -> m instanceof Message ? ((Message) m).getId() + "$" + ((Message) m).getTimestamp() : m;
        }

        /**
         * A payload that does not parse as the wanted class is dropped.
         */
        private static <T> Function<ReceivedMessage, Observable<T>> map(final Class<T> tClass) {
            return om -> {
                final T value = JSONParser.readValue(om.getMessage().getPayload(), tClass);
                return value == null ? Observable.empty() : Observable.just(value);
            };
        }
    }

    private static void trace(final String msg) {
    }

    private static void trace(final String msg, final Throwable ex) {
    }
}
