package com.teldania.nekso.mqtt;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.teldania.nekso.R;
import com.teldania.nekso.activities.DefaultActivity;
import com.teldania.nekso.models.Message;
import com.teldania.nekso.utils.JSONParser;
import com.teldania.nekso.utils.RxHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

@SuppressWarnings({"unused", "UnusedReturnValue", "WeakerAccess"})
public final class MqttManager {
    private static MqttManager INSTANCE;

    public static final int MQTT_QOS_1 = 1;
    public static final int MQTT_QOS_2 = 2;
    public static final int MQTT_QOS_DEFAULT = 0;

    private enum Status {CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED}

    private static final AtomicReference<MqttAndroidClient> CLIENT = new AtomicReference<>(null);

    private static final MqttConnectOptions CONNECT_OPTIONS = new MqttConnectOptions();

    private static MqttCallbackManager CALLBACK_MANAGER = null;

    private static final PublishSubject<MqttManager> subjectMqtt = PublishSubject.create();
    private static final AtomicReference<Status> STATUS = new AtomicReference<>(Status.DISCONNECTED);

    private static synchronized MqttManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MqttManager();
        }

        return INSTANCE;
    }

    private MqttManager() {
    }

    private static synchronized void assertInstance() throws Exception {
        if (CLIENT.get() == null) {
            throw new Exception("Instance not initialized...");
        }
    }

    private static synchronized void create(@NonNull final Context context, @NonNull final String clientId) {
        trace("Create client... " + clientId);
        final MqttAndroidClient client = new MqttAndroidClient(context, "tcp://mqtt.example", clientId, new MemoryPersistence(), MqttAndroidClient.Ack.AUTO_ACK);
        synchronized (CLIENT) {
            if (CLIENT.compareAndSet(null, client)) {
                CONNECT_OPTIONS.setAutomaticReconnect(true);
                CONNECT_OPTIONS.setKeepAliveInterval(30);
                CONNECT_OPTIONS.setConnectionTimeout(120);
                CONNECT_OPTIONS.setWill("lwt/drv/", clientId.getBytes(), MQTT_QOS_1, false);
                if ("tcp://mqtt.example".startsWith("ssl:")) {
                    try {
                        CONNECT_OPTIONS.setSocketFactory(CLIENT.get().getSSLSocketFactory(context.getApplicationContext().getResources().openRawResource(R.raw.nekso), "KEYSTORE_PASSWORD"));
                    } catch (MqttSecurityException ex) {
                        trace("setSocketFactory()...", ex);
                    }
                }
                CONNECT_OPTIONS.setMaxInflight(1);
                CONNECT_OPTIONS.setUserName("DRIVER");
                CONNECT_OPTIONS.setPassword("MQTT_PASSWORD".toCharArray());

                client.setCallback(CALLBACK_MANAGER = new MqttCallbackManager());
            }
        }
    }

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
        return Observable.create(new Observable.OnSubscribe<MqttManager>() {
            @Override
            public void call(final Subscriber<? super MqttManager> subscriber) {
                trace("Connect... " + STATUS.get() + " / " + isConnected());
                subscriber.add(subjectMqtt.asObservable().subscribeOn(Schedulers.computation())
                        .subscribe(subscriber::onNext, subscriber::onError));
                if (!isConnected() && STATUS.compareAndSet(Status.DISCONNECTED, Status.CONNECTING)) {
                    try {
                        create(context.getApplicationContext(), clientId);
                        CLIENT.get().connect(CONNECT_OPTIONS).setActionCallback(new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken asyncActionToken) {
                                trace("Success connect...\n" + asyncActionToken);
                                STATUS.set(Status.CONNECTED);
                                subjectMqtt.onNext(getInstance());
                            }

                            @Override
                            public void onFailure(IMqttToken asyncActionToken, Throwable ex) {
                                trace("Failure connect...\n" + asyncActionToken, ex);
                                if (isConnected()) {
                                    STATUS.set(Status.CONNECTED);
                                    subjectMqtt.onNext(getInstance());
                                } else {
                                    STATUS.set(Status.DISCONNECTED);
                                    subjectMqtt.onError(ex);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        trace("Connect...", ex);
                    }
                } else {
                    if (isConnected()) {
                        STATUS.set(Status.CONNECTED);
                        subscriber.onNext(getInstance());
                    }
                }
            }
        });
    }

    @NonNull
    public static synchronized Observable<Boolean> disconnect() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                trace("Disconnect... " + STATUS.get() + " / " + isConnected());
                try {
                    STATUS.set(Status.DISCONNECTING);
                    CLIENT.get().disconnect().setActionCallback(new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            try {
                                trace("Success disconnect...\n" + asyncActionToken);
                                STATUS.set(Status.DISCONNECTED);

                                if (CLIENT.get() != null) {
                                    CLIENT.getAndSet(null).unregisterResources();
                                    CALLBACK_MANAGER = null;
                                }

                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            } catch (Exception ex) {
                                trace("Success disconnect...", ex);
                            }
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable ex) {
                            try {
                                trace("Failure disconnect...\n" + asyncActionToken, ex);
                                STATUS.set(isConnected() ? Status.CONNECTED : Status.DISCONNECTED);

                                subscriber.onError(ex);
                            } catch (Exception ex2) {
                                trace("Failure disconnect...", ex2);
                            }
                        }
                    });
                } catch (Throwable ex) {
                    trace("disconnect(),,,", ex);
                    STATUS.set(Status.DISCONNECTED);

                    if (CLIENT.get() != null) {
                        CLIENT.getAndSet(null).unregisterResources();
                        CALLBACK_MANAGER = null;
                    }

                    subscriber.onNext(false);
                    subscriber.onCompleted();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static synchronized Observable<Boolean> reconnect(@NonNull final DefaultActivity activity, @NonNull final Observable<Subscription> waitMessage, @NonNull final String clientId) {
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
        if (message.getTimestamp() == 0) {
            message.setTimestamp(System.currentTimeMillis());
        }

        final MqttMessage mqttMessage = new MqttMessage(JSONParser.writeValue(message));
        mqttMessage.setQos(qos);

        publish(topic, mqttMessage);
    }

    private synchronized void publish(@NonNull final String topic, @NonNull final MqttMessage message) {
        trace("Publish " + topic.toLowerCase() + "\n" + new String(message.getPayload()) + "... " + isConnected());
        if (isConnected()) {
            try {
                CLIENT.get().publish(topic.toLowerCase(), message).setActionCallback(new IMqttActionListener() {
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
        for (final String topic : topics) {
            publish(topic, message, qos);
        }
    }

    public Observable<Boolean> publish(@NonNull final Message message, @NonNull final String topic) {
        return publish(message, topic, MQTT_QOS_DEFAULT);
    }

    public Observable<Boolean> publish(@NonNull final Message message, @NonNull final String topic, final int qos) {
        if (message.getTimestamp() == 0) {
            message.setTimestamp(System.currentTimeMillis());
        }

        final MqttMessage mqttMessage = new MqttMessage(JSONParser.writeValue(message));
        mqttMessage.setQos(qos);

        return publish(mqttMessage, topic);
    }

    private Observable<Boolean> publish(@NonNull final MqttMessage message, @NonNull final String topic) {
        return Observable.create(subscriber -> {
            trace("Publish " + topic.toLowerCase() + "\n" + new String(message.getPayload()) + "... " + isConnected());
            try {
                assertInstance();

                if (isConnected()) {
                    CLIENT.get().publish(topic.toLowerCase(), message).setActionCallback(new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            trace("Success publish " + topic.toLowerCase() + "...\n" + asyncActionToken);
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable ex) {
                            trace("Failure publish " + topic.toLowerCase() + "...\n" + asyncActionToken, ex);
                            subscriber.onError(ex);
                        }
                    });
                } else {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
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

        for (final String topic : topics) {
            publishes.add(publish(message, topic, qos));
        }

        return Observable.merge(publishes);
    }

    public <T extends Message> Observable<T> subscribe(@NonNull final String topic, @NonNull final Class<T> tClass) {
        return CALLBACK_MANAGER.toObservable(topic.toLowerCase(), tClass).cast(tClass);
    }

    public <T extends Message> Observable<T> subscribe(@NonNull final List<String> topics, @NonNull final Class<T> tClass) {
        return CALLBACK_MANAGER.toObservable(topics, tClass).cast(tClass);
    }

    public Observable<Boolean> unsubscribe(final String... topics) {
        return Observable.create(subscriber -> {
            trace("Unsubscribe " + Arrays.toString(topics) + "... " + isConnected());
            try {
                assertInstance();
                if (isConnected() && topics != null && topics.length > 0) {
                    for (int t = 0; t < topics.length; t++) {
                        topics[t] = topics[t].toLowerCase();
                    }

                    CLIENT.get().unsubscribe(topics).setActionCallback(new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            trace("Success unsubscribe " + Arrays.toString(topics) + "...\n" + asyncActionToken);
                            subscriber.onNext(true);
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            trace("Failure unsubscribe " + Arrays.toString(topics) + "...\n" + asyncActionToken, exception);
                            subscriber.onError(exception);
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

    static final class ReceivedMessage implements Serializable {
        private static final long serialVersionUID = 8774L;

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

        public String getPayload() {
            return new String(message.getPayload());
        }

        public boolean matchTopic(final String pattern) {
            return getTopic().matches(pattern);
        }

        public boolean isInPayload(final String chars) {
            return getPayload().contains(chars);
        }
    }

    static final class MqttCallbackManager implements MqttCallbackExtended {
        private static final Pattern MQTT_MSG_PATTERN = Pattern.compile("(\"id\":\"+[0-9A-Za-z-]*+\").*(\"ts\":[0-9-]*)");
        private static final AtomicReference<String> LAST_MSG_ARRIVED = new AtomicReference<>();
        private static final PublishSubject<ReceivedMessage> RCV_MSG_SUBJECT = PublishSubject.create();

        private MqttCallbackManager() {
        }

        @Override
        public void connectComplete(final boolean reconnect, final String serverURI) {
            try {
                trace((reconnect ? "Reconnect" : "Connect") + " complete... " + CLIENT.get().getClientId() + "\n" + serverURI);
                STATUS.set(Status.CONNECTED);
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
            STATUS.set(ex == null ? Status.DISCONNECTED : Status.CONNECTING);
        }

        @Override
        public void messageArrived(final String topic, final MqttMessage mqttMessage) throws Exception {
            try {
                trace("Message arrived... " + CLIENT.get().getClientId() + "\n" + topic + "\n" + new String(mqttMessage.getPayload()));

                // Drops a message whose id and timestamp equal those of the previous one
                final Matcher matcher = MQTT_MSG_PATTERN.matcher(new String(mqttMessage.getPayload()).replaceAll(" ", ""));
                if (matcher.find()) {
                    final String msgId = (matcher.group(matcher.groupCount() - 1) + "$" + matcher.group(matcher.groupCount())).replaceAll("\"", "").replaceAll("id:|ts:", "");
                    synchronized (this) {
                        if (!msgId.equalsIgnoreCase(LAST_MSG_ARRIVED.get())) {
                            LAST_MSG_ARRIVED.set(msgId);
                            if (RCV_MSG_SUBJECT.hasObservers()) {
                                RCV_MSG_SUBJECT.onNext(new ReceivedMessage(topic, mqttMessage));
                            }
                        }
                    }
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

        private <T extends Message> Observable<T> toObservable(@NonNull final String topic, @NonNull final Class<T> tClass) {
            final String pattern = topic.replaceAll("/", "\\/").replaceAll("#", "\\\\S*").replaceAll("\\+", "\\\\S*");
            return RCV_MSG_SUBJECT.asObservable()
                    .doOnSubscribe(() -> {
                        trace("Subscribe " + topic + "... " + isConnected());
                        if (isConnected()) {
                            try {
                                CLIENT.get().subscribe(topic, MQTT_QOS_1).setActionCallback(new IMqttActionListener() {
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
                    .doOnUnsubscribe(() -> {
                        trace("Unsubscribe " + topic + "... " + isConnected());
                        if (isConnected()) {
                            try {
                                CLIENT.get().unsubscribe(topic).setActionCallback(new IMqttActionListener() {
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
                    .filter(matchPattern(pattern)).map(map()).filter(notNull()).distinctUntilChanged(distinctUntil()).ofType(tClass);
        }

        private <T extends Message> Observable<T> toObservable(@NonNull final List<String> topics, @NonNull final Class<T> tClass) {
            final String[] patternTopics = new String[topics.size()];
            final String[] arrTopics = new String[topics.size()];
            final int[] arrQos = new int[topics.size()];
            for (int i = 0; i < topics.size(); i++) {
                final String topic = topics.get(i).toLowerCase();
                patternTopics[i] = topic.replaceAll("/", "\\/").replaceAll("#", "\\\\S*").replaceAll("\\+", "\\\\S*");
                arrTopics[i] = topic;
                arrQos[i] = MQTT_QOS_1;
            }
            final String pattern = TextUtils.join("|", patternTopics);

            return RCV_MSG_SUBJECT.asObservable()
                    .doOnSubscribe(() -> {
                        trace("Subscribe " + Arrays.toString(arrTopics) + "... " + isConnected());
                        if (isConnected()) {
                            try {
                                CLIENT.get().subscribe(arrTopics, arrQos).setActionCallback(new IMqttActionListener() {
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
                    .doOnUnsubscribe(() -> {
                        trace("Unsubscribe " + Arrays.toString(arrTopics) + "... " + isConnected());
                        if (isConnected()) {
                            try {
                                CLIENT.get().unsubscribe(arrTopics).setActionCallback(new IMqttActionListener() {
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
                    .filter(matchPattern(pattern)).map(map()).filter(notNull()).distinctUntilChanged(distinctUntil()).ofType(tClass);
        }

        private static Func1<ReceivedMessage, Boolean> matchPattern(final String pattern) {
            return om -> om.matchTopic(pattern);
        }

        private static Func1<Message, Boolean> notNull() {
            return m -> m != null;
        }

        private static Func1<Message, String> distinctUntil() {
            return m -> m.getId() + "$" + m.getTimestamp();
        }

        private static Func1<ReceivedMessage, Message> map() {
            return om -> JSONParser.readValue(om.getMessage().getPayload(), Message.class);
        }
    }

    private static void trace(final String msg) {
    }

    private static void trace(final String msg, final Throwable ex) {
    }
}
