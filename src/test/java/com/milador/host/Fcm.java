package com.milador.host;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milador.fcm.FcmInstanceIdListener;

import org.robolectric.Robolectric;

import java.util.Map;

/**
 * Does Firebase's part for the phone: collects the messages the stand-in server holds for this
 * install's token and hands each to the app's messaging service, as Play services would.
 */
public final class Fcm {
    private Fcm() {
    }

    /** Delivers the waiting messages and lets the app run; returns how many there were. */
    @SuppressWarnings("unchecked")
    public static int deliver(Phone phone) {
        String token = phone.app().getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE).getString("token", "");
        JsonObject answer = new Gson().fromJson(StandIn.rider("/rider/fcm", "token", token), JsonObject.class);
        int n = 0;
        for (JsonElement message : answer.getAsJsonArray("messages")) {
            FcmInstanceIdListener service = Robolectric.buildService(FcmInstanceIdListener.class).create().get();
            service.onMessageReceived(new RemoteMessage(new Gson().fromJson(message, Map.class)));
            n++;
        }
        phone.settle(1000);
        return n;
    }
}
