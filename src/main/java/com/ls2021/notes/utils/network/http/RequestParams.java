/*
 * Stores parameters in a LinkedHashMap so getParamString emits them in first-put order; numbers
 * and booleans are turned into text when they are put.
 */
package com.ls2021.notes.utils.network.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters, kept in the order they are put.
 */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        // Putting a key again replaces its value but keeps the key's first position.
        params.put(key, value);
    }

    public void put(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public void put(String key, boolean value) {
        params.put(key, String.valueOf(value));
    }

    /**
     * The parameters as "a=1&b=2", each value URL-encoded.
     */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                // Only values are encoded; keys go out as given. put("q", "a b") then put("n", 2)
                // gives "q=a+b&n=2", and with nothing put the result is empty.
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
