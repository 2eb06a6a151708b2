/*
 * Wraps a TalkMessage together with a category (EVENT or MESSAGE) and an event type, as a Message
 * parameterised on its own type. eventType is NO_EVENT unless the three-argument constructor or
 * setEventType sets it. messageCategory and talkMessage stay null after the no-arg constructor.
 */
package com.tornevo.carpino.models;

public class EventMessage extends Message<EventMessage> {

    public enum MESSAGE_CATEGORY {
        EVENT,
        MESSAGE
    }

    public enum EVENT_TYPE {
        NO_EVENT,
        CANCEL_RIDE,
        CANCELLATION_ALERT,
        TAXI_ARRIVED,
        PICKUP,
        RIDE_COMPLETED,
        ARRIVED_TO_FIRST_DROP_OFF,
        PULLING,
        SECOND_DESTINATION,
        ROUND_TRIP,
        WAITING_TIME,
        REQUEST_ACCEPTED_BY_DRIVER,
        REQUEST_REJECTED_BY_DRIVER,
        PRICE_SUBMITTED
    }

    MESSAGE_CATEGORY messageCategory;
    /**
     * The no-arg and two-argument constructors rely on this default, so plain messages report
     * NO_EVENT rather than null.
     */
    EVENT_TYPE eventType = EVENT_TYPE.NO_EVENT;
    /**
     * Public, so it can be assigned directly as well as through setTalkMessage.
     */
    public TalkMessage talkMessage;

    public EventMessage() {
    }

    public EventMessage(MESSAGE_CATEGORY messageCategory, TalkMessage talkMessage) {
        this.messageCategory = messageCategory;
        this.talkMessage = talkMessage;
    }

    /**
     * The only constructor that overrides the NO_EVENT default.
     */
    public EventMessage(MESSAGE_CATEGORY messageCategory, TalkMessage talkMessage, EVENT_TYPE eventType) {
        this.messageCategory = messageCategory;
        this.talkMessage = talkMessage;
        this.eventType = eventType;
    }

    public MESSAGE_CATEGORY getMessageCategory() {
        return messageCategory;
    }

    public void setMessageCategory(MESSAGE_CATEGORY messageCategory) {
        this.messageCategory = messageCategory;
    }

    public EVENT_TYPE getEventType() {
        return eventType;
    }

    public void setEventType(EVENT_TYPE eventType) {
        this.eventType = eventType;
    }

    public TalkMessage getTalkMessage() {
        return talkMessage;
    }

    public void setTalkMessage(TalkMessage talkMessage) {
        this.talkMessage = talkMessage;
    }
}
