/*
 * Stand-in for the analytics SDK's client that the app's screens report events to. It sends
 * nothing anywhere.
 */
package com.drariren.sdk;

public class EightDigitsClient {

    private static EightDigitsClient instance;

    public static synchronized EightDigitsClient getInstance() {
        if (instance == null) {
            instance = new EightDigitsClient();
        }
        return instance;
    }

    public void newEvent(String key, String value) {
    }
}
