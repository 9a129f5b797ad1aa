package com.paypal.paypalretailsdk.readers.common;

import android.content.Context;
import android.media.AudioManager;

import com.paypal.paypalretailsdk.RetailSDK;

/**
 * Tells whether something is plugged into the audio jack, where a Roam swiper would sit.
 */
public class AudioJackManager {
    private static final AudioJackManager INSTANCE = new AudioJackManager();

    public static AudioJackManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public boolean doesRoamPluggedIn() {
        AudioManager audio = (AudioManager) RetailSDK.getAppState().getCurrentActivity().getSystemService(Context.AUDIO_SERVICE);
        return audio != null && audio.isWiredHeadsetOn();
    }
}
