/*
 * Message that is either an event or a chat message, carrying an optional TalkMessage payload and
 * an event type. The category says which of the two it is; eventType stays NO_EVENT unless the
 * three-argument constructor or setEventType sets it.
 */
package com.tornevo.carpino.repository.LocalModel;

public class EventMessage extends Message<EventMessage> {
    /**
     * Package-private and null after the no-arg constructor, so code reading it must handle a
     * missing category.
     */
    MESSAGE_CATEGORY messageCategory;

    /**
     * Defaults to NO_EVENT, so a message built with the two-argument constructor reports no event
     * rather than null.
     */
    EVENT_TYPE eventType = EVENT_TYPE.NO_EVENT;

    public enum MESSAGE_CATEGORY {
        EVENT, MESSAGE
    }

    /**
     * Public as well as exposed through the getter and setter, so it can be changed directly
     * without going through setTalkMessage.
     */
    public TalkMessage talkMessage;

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

    public EventMessage() {
    }

    public EventMessage(MESSAGE_CATEGORY messageCategory, TalkMessage talkMessage) {
        this.messageCategory = messageCategory;
        this.talkMessage = talkMessage;
    }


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
