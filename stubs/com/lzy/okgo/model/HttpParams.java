// Small replacement for the OkGo library (com.lzy.okgo), written for this app: request parameters.
package com.lzy.okgo.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Parameters in insertion order; a key put again replaces its value; a null key or value is dropped. */
public class HttpParams {
    private final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public void put(String key, String value, boolean... isReplace) {
        if (key != null && value != null) map.put(key, value);
    }

    public void put(String key, int value, boolean... isReplace) {
        put(key, String.valueOf(value));
    }

    public void put(String key, long value, boolean... isReplace) {
        put(key, String.valueOf(value));
    }

    public void putAll(HttpParams other) {
        map.putAll(other.map);
    }

    /** Read-only view of the parameters. */
    public Map<String, String> entries() {
        return Collections.unmodifiableMap(map);
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
