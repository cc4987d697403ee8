// Stand-in for Facebook login's GraphRequest (com.facebook), which needs Facebook's servers: answers
// the signed-in account's own Graph paths from the account the sign-in result carried.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private static final String ME = "me";
    private static final String ME_PERMISSIONS = "me/permissions";
    private static final String DEFAULT_FIELDS = "id,name";

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, ME, null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.jsonObject, response);
                }
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers on the main thread, after the caller's current work.
     */
    public void executeAsync() {
        // Unlike the real GraphRequest, which sends the request over the network to Facebook's
        // Graph API, this stub only posts a task to the main looper that builds the answer from
        // the token's stored account bundle.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = new GraphResponse(answer());
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private JSONObject answer() {
        if (accessToken == null || graphPath == null) {
            return null;
        }
        String path = graphPath.replaceAll("^/+|/+$", "");
        try {
            if (httpMethod == HttpMethod.GET && ME.equals(path)) {
                String fields = parameters != null ? parameters.getString("fields", DEFAULT_FIELDS) : DEFAULT_FIELDS;
                JSONObject object = new JSONObject();
                for (String field : fields.split(",")) {
                    String value = accessToken.account.getString(field.trim());
                    if (value != null && !value.isEmpty()) {
                        object.put(field.trim(), value);
                    }
                }
                return object;
            }
            if (httpMethod == HttpMethod.DELETE && ME_PERMISSIONS.equals(path)) {
                // A DELETE of me/permissions reports success here without revoking anything.
                return new JSONObject().put("success", true);
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }
}
