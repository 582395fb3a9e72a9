// Small replacement for the OkGo library (com.lzy.okgo), written for this app: request headers.
package com.lzy.okgo.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Headers in insertion order; a name put again replaces its value; a null name or value is dropped. */
public class HttpHeaders {
    private final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) map.put(key, value);
    }

    public void putAll(HttpHeaders other) {
        map.putAll(other.map);
    }

    /** Read-only view of the headers. */
    public Map<String, String> entries() {
        return Collections.unmodifiableMap(map);
    }
}
