/*
 * Value object created either by Jackson from JSON or through its Builder, which collects fields
 * in any order and passes them to the all-fields constructor in one call. After that it is read
 * only through getters. It has no equals, so two messages with the same content are still
 * different objects.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A chat message between driver and passenger during a ride: one of the preset message types, or
 * CUSTOM_MESSAGE with its own text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class TalkMessage implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    private String actorId;
    private String actorName;
    private OngoingMessageType messageType;
    /**
     * Under NON_NULL, a null text is left out of the written JSON rather than sent as null.
     */
    private String message;
    /**
     * This is a primitive long, so a missing timestamp reads as 0 and is always written, because
     * NON_NULL never drops primitives.
     */
    private long timestamp;

    public TalkMessage() {
    }

    public TalkMessage(String actorId, String actorName, OngoingMessageType messageType, String message, long timestamp) {
        this.actorId = actorId;
        this.actorName = actorName;
        this.messageType = messageType;
        this.message = message;
        this.timestamp = timestamp;
    }

    public String getActorId() {
        return actorId;
    }

    public String getActorName() {
        return actorName;
    }

    public OngoingMessageType getMessageType() {
        return messageType;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "TalkMessage {" +
                "actorId='" + actorId + '\'' +
                ", actorName='" + actorName + '\'' +
                ", messageType=" + messageType +
                ", message='" + message + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * Fields left unset stay null, or 0 for timestamp. Each build call makes a new message, so one
     * builder can produce several messages that differ only in what changed between the calls.
     */
    public static final class Builder {
        private String actorId;
        private String actorName;
        private OngoingMessageType messageType;
        private String message;
        private long timestamp;

        public Builder setActorId(String actorId) {
            this.actorId = actorId;
            return this;
        }

        public Builder setActorName(String actorName) {
            this.actorName = actorName;
            return this;
        }

        public Builder setMessageType(OngoingMessageType messageType) {
            this.messageType = messageType;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public TalkMessage build() {
            return new TalkMessage(actorId, actorName, messageType, message, timestamp);
        }
    }
}
