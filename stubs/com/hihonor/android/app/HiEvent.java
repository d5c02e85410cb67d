// Stand-in for the vendor framework's reporting event: holds the event id and its fields for HiView.
package com.hihonor.android.app;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One report event: an id and named fields, kept in the order they were put.
 */
public class HiEvent {
    private final int eventId;

    private final Map<String, Object> fields = new LinkedHashMap<>();

    public HiEvent(int eventId) {
        this.eventId = eventId;
    }

    public HiEvent putInt(String key, int value) {
        fields.put(key, value);
        return this;
    }

    public HiEvent putString(String key, String value) {
        fields.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "event " + eventId + " " + fields;
    }
}
