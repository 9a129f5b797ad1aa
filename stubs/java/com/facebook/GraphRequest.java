// Stand-in for the Facebook SDK's GraphRequest: only the /me request, answered from the profile typed on
// the stand-in sign-in screen, limited to the asked "fields" (the id always comes).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = new JSONObject();
        try {
            me.put("id", token.getUserId());
            String fields = parameters.getString("fields");
            for (String field : fields == null ? new String[0] : fields.split(",")) {
                if (token.profile.has(field.trim())) {
                    me.put(field.trim(), token.profile.get(field.trim()));
                }
            }
        } catch (JSONException e) {
            // A JSON error is thrown here, from executeAsync itself, while the Facebook SDK
            // reports request errors through the GraphResponse passed to the callback.
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me, new GraphResponse(me)));
    }
}
