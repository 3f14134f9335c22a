// Stand-in for the Facebook Android SDK's Request: one Graph API call over HTTP to the Graph at
// system property facebook.graph.url (default https://graph.facebook.com).
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Request {
    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this(session, graphPath, parameters, httpMethod, null);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
                   Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /**
     * Returns nothing, unlike the SDK's method, which returns the RequestAsyncTask it starts.
     */
    public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
        executeBatchAsync(new Request(session, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                callback.onCompleted(response.getGraphUser(), response);
            }
        }));
    }

    /**
     * Also returns nothing where the SDK returns the task.
     */
    public static void executeBatchAsync(Request... requests) {
        new RequestAsyncTask(requests).execute();
    }

    Callback getCallback() {
        return callback;
    }

    /**
     * Package-private instance method here, while the SDK's executeAndWait is public and static
     * and takes the request.
     */
    Response executeAndWait() {
        try {
            Bundle params = parameters == null ? new Bundle() : new Bundle(parameters);
            if (session != null && session.getAccessToken() != null) {
                params.putString("access_token", session.getAccessToken());
            }
            StringBuilder query = new StringBuilder();
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8"))
                            .append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
                }
            }
            String url = System.getProperty("facebook.graph.url", "https://graph.facebook.com") + "/"
                    + graphPath.replaceFirst("^/", "");
            HttpURLConnection connection;
            if (httpMethod == HttpMethod.GET) {
                connection = (HttpURLConnection) new URL(url + "?" + query).openConnection();
            } else {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            JSONObject error = json.optJSONObject("error");
            // Only an error object in the JSON body becomes an error here; the SDK also reads its
            // code and type.
            if (error != null) {
                String message = error.optString("message");
                return new Response(null, new FacebookRequestError(message, new FacebookServiceException(message)));
            }
            return new Response(json, null);
        } catch (IOException | JSONException e) {
            return new Response(null, new FacebookRequestError(e.toString(), new FacebookException(e)));
        }
    }
}
