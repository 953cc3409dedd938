package com.belnorex.yystat.a;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tracked event: its id, the time it happened and an optional extra tag.
 */
public final class Event {
    public String eventId;
    public long time;
    public String extra;

    public Event(String eventId, long time, String extra) {
        this.eventId = eventId;
        this.time = time;
        this.extra = extra;
    }

    /**
     * Returns null for a null or empty array, as History.fromJsonArray does.
     */
    public static List<Event> fromJsonArray(JSONArray array) throws JSONException {
        if (array != null && array.length() != 0) {
            int count = array.length();
            List<Event> events = new ArrayList<>(count);
            for (int i = 0; i < count; ++i) {
                JSONObject obj = (JSONObject) array.get(i);
                events.add(new Event(obj.optString("eventId"), obj.optLong("time"),
                        obj.has("extra") ? obj.optString("extra") : null));
            }
            return events;
        }
        return null;
    }

    @Override
    public String toString() {
        return "Event{" +
                "eventId='" + eventId + '\'' +
                ", time=" + time +
                ", extra='" + extra + '\'' +
                '}';
    }
}
