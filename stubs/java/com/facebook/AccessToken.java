// Stand-in for the Facebook SDK's AccessToken, made by the stand-in sign-in screen (FacebookActivity). It
// also carries the profile typed there, which the stand-in GraphRequest answers for /me.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    private final String token, userId;
    final JSONObject profile;

    AccessToken(String token, String userId, JSONObject profile) {
        this.token = token;
        this.userId = userId;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
