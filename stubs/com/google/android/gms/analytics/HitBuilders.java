package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's hit builders: an event hit is its category and action.
 */
public class HitBuilders {
    public static class EventBuilder {
        /**
         * Plain keys here; the real builder uses Measurement Protocol parameter keys.
         */
        private final Map<String, String> fields = new LinkedHashMap<>();

        public EventBuilder setCategory(String category) {
            fields.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            fields.put("action", action);
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(fields);
        }
    }
}
