/*
 * Stand-in for the analytics SDK's client that the app's screens report events to. It keeps each
 * event (key, value) in memory, in order, and sends nothing anywhere.
 */
package com.drariren.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EightDigitsClient {

    private static EightDigitsClient instance;

    private final List<String[]> events = Collections.synchronizedList(new ArrayList<String[]>());

    public static synchronized EightDigitsClient getInstance() {
        if (instance == null) {
            instance = new EightDigitsClient();
        }
        return instance;
    }

    public void newEvent(String key, String value) {
        events.add(new String[]{key, value});
    }
}
