/*
 * Callback through which a JSONObject result is handed back to the caller.
 */
package com.drariren.sdk;

import org.json.JSONObject;

public interface EightDigitsResultListener {
    void handleResult(JSONObject result);
}
