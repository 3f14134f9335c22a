// Stand-in for the Facebook Android SDK's Response: the JSON answer of one Graph call, or its error.
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

public class Response {
    private final GraphObject graphObject;
    private final FacebookRequestError error;

    Response(JSONObject body, FacebookRequestError error) {
        this.graphObject = body == null ? null : new JsonGraphObject(body);
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }

    GraphUser getGraphUser() {
        return (GraphUser) graphObject;
    }

    /**
     * Every body is wrapped as a GraphUser whatever was asked, so the cast in getGraphUser never
     * fails here.
     */
    private static class JsonGraphObject implements GraphUser {
        private final JSONObject json;

        JsonGraphObject(JSONObject json) {
            this.json = json;
        }

        @Override
        public Object getProperty(String propertyName) {
            return json.opt(propertyName);
        }

        @Override
        public String getId() {
            return json.optString("id", null);
        }

        @Override
        public String getName() {
            return json.optString("name", null);
        }
    }
}
