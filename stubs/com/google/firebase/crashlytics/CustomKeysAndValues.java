/** Stand-in for Firebase Crashlytics' CustomKeysAndValues (not served here): an ordered map of custom keys. */
package com.google.firebase.crashlytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomKeysAndValues {
    private final Map<String, String> keys;

    private CustomKeysAndValues(Map<String, String> keys) {
        this.keys = keys;
    }

    @Override
    public String toString() {
        return keys.toString();
    }

    /**
     * Only string, float and boolean setters exist here; the Crashlytics builder also has putInt,
     * putLong and putDouble.
     */
    public static class Builder {
        private final Map<String, String> keys = new LinkedHashMap<>();

        public Builder putString(String key, String value) {
            keys.put(key, value);
            return this;
        }

        public Builder putFloat(String key, float value) {
            keys.put(key, Float.toString(value));
            return this;
        }

        public Builder putBoolean(String key, boolean value) {
            keys.put(key, Boolean.toString(value));
            return this;
        }

        public CustomKeysAndValues build() {
            return new CustomKeysAndValues(new LinkedHashMap<>(keys));
        }
    }
}
