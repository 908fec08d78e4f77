package io.intercom.android.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Intercom SDK's user attributes (not served): a map of the values set. */
public class UserAttributes {

    public final Map<String, Object> values;

    UserAttributes(Map<String, Object> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return values.toString();
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        public Builder withName(String name) { values.put("name", name); return this; }

        public Builder withEmail(String email) { values.put("email", email); return this; }

        public Builder withPhone(String phone) { values.put("phone", phone); return this; }

        public Builder withCustomAttribute(String key, Object value) { values.put(key, value); return this; }

        public Builder withCustomAttributes(Map<String, ?> attributes) { values.putAll(attributes); return this; }

        public UserAttributes build() { return new UserAttributes(new LinkedHashMap<>(values)); }
    }
}
