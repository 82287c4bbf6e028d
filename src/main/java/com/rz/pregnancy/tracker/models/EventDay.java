package com.rz.pregnancy.tracker.models;

import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;

import java.util.Date;

/**
 * A marker on one calendar day. Two events are equal when they fall on the same day and have the
 * same type, whatever their time of day.
 */
public class EventDay {
    private Date eventDate;
    private EventType eventType;

    public EventDay(Date d, EventType t) {
        eventDate = d;
        eventType = t;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public EventType getEventType() {
        return eventType;
    }

    private String getDay() {
        return DateTimeUtils.formatDate(Constants.dateFormat2, eventDate);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EventDay))
            return false;
        EventDay other = (EventDay) o;
        return eventType == other.eventType && getDay().equals(other.getDay());
    }

    @Override
    public int hashCode() {
        return getDay().hashCode() * 31 + eventType.hashCode();
    }
}
