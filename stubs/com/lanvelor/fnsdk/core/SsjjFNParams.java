// Stand-in for the channel SDK core (not served by any registry): only the members that the
// channel bridge and its platform adapter call.
package com.lanvelor.fnsdk.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values passed to and from invoke.
 */
public class SsjjFNParams {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void add(String key, String value) {
        values.put(key, value);
    }

    public void addObj(String key, Object value) {
        values.put(key, value);
    }

    public String get(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public Object getObj(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
