/*
 * Stand-in for Facebook Graph requests: the "me" request answers with the profile of the
 * account whose token it carries (the accounts handed to LoginManager.handInAccount), keeping
 * only the keys named in the "fields" parameter. Answers arrive on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private static final Map<String, JSONObject> profiles = new HashMap<>();
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /** The Graph side of an account: its token now answers "me" with this profile. */
    public static synchronized void putProfile(String token, JSONObject profile) {
        profiles.put(token, profile);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing and answers each request from putProfile data in its own posted task; the
     * real call returns a task and sends one batch to Graph.
     */
    public static void executeBatchAsync(GraphRequest... requests) {
        for (final GraphRequest request : requests) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    request.answer();
                }
            });
        }
    }

    private void answer() {
        JSONObject profile;
        synchronized (GraphRequest.class) {
            profile = accessToken == null || accessToken.isExpired() ? null : profiles.get(accessToken.getToken());
        }
        if (profile == null) {
            callback.onCompleted(null, new GraphResponse(null, "Invalid OAuth access token."));
            return;
        }
        JSONObject object = new JSONObject();
        // Only whole top-level keys match: "id,email" keeps id and email but drops name, and
        // "picture.type(large)" matches nothing, where Graph would expand it.
        String fields = "," + parameters.getString("fields", "id,name") + ",";
        try {
            for (Iterator<String> keys = profile.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (fields.contains("," + key + ",")) {
                    object.put(key, profile.get(key));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onCompleted(object, new GraphResponse(object, null));
    }
}
