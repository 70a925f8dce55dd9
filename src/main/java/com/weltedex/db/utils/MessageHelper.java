package com.weltedex.db.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the small result maps that providers hand back to the page, e.g.
 * wrap("result", false, "message", "...") or wrap("result", true).
 */
public class MessageHelper {

    private MessageHelper() {
    }

    /**
     * Pairs the arguments up as key, value, key, value ... in order. An odd count throws
     * IllegalArgumentException.
     */
    public static Map<Object, Object> wrap(Object... keyValuePairs) {
        if (keyValuePairs.length % 2 != 0) {
            throw new IllegalArgumentException("wrap takes key-value pairs, got " + keyValuePairs.length + " arguments");
        }
        Map<Object, Object> map = new LinkedHashMap<Object, Object>();
        for (int i = 0; i < keyValuePairs.length; i += 2) {
            map.put(keyValuePairs[i], keyValuePairs[i + 1]);
        }
        return map;
    }
}
