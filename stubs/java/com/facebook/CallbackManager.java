// Stand-in for the Facebook SDK's CallbackManager: turns the stand-in sign-in screen's result into a
// LoginResult (or a cancel) for the FacebookCallback registered by the LoginButton.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Facebook SDK's CallbackManager is an interface, and login callbacks are registered through
 * LoginManager; this stub is a class that holds one login callback itself.
 */
public final class CallbackManager {
    public static final class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FacebookActivity.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            loginCallback.onCancel();
            return true;
        }
        try {
            JSONObject profile = new JSONObject(data.getStringExtra(FacebookActivity.EXTRA_PROFILE));
            loginCallback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_TOKEN),
                    profile.getString("id"), profile)));
        } catch (JSONException e) {
            loginCallback.onError(new FacebookException(e.getMessage()));
        }
        return true;
    }
}
