/*
 * Static helpers that fetch the system AudioManager from the given Context on every call and
 * forward to it. They cover speakerphone routing, and reading, setting, stepping and soloing a
 * stream's volume. No state is kept between calls.
 */
package com.obravia.android.media.audio;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.NonNull;

public class AudioUtils {
    //SpeakerPhone
    public static void setSpeakerOn (@NonNull Context context, boolean value,int pNormalAudioMode) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Acts only when the requested state differs from the current one; for example, asking for
        // true while the speaker is already on leaves both the mode and the speaker untouched.
        if ((isSpeakerOn(context)!=value)) {
            // The caller's mode is applied before the speakerphone is switched.
            audioManager.setMode(pNormalAudioMode);
            audioManager.setSpeakerphoneOn(value);
        }
    }

    public static int getVolume(@NonNull Context context, int stream) {
        AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamVolume( stream );
    }

    public static void setVolume(@NonNull Context context, int stream, int volume) {
        AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Flags of 0 set the level without showing the volume UI; valid levels run from 0 to
        // getMaxStreamVolume for the same stream.
        audio.setStreamVolume(stream, volume, 0);
    }

    public static int getMaxStreamVolume(@NonNull Context context, int stream) {
        AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamMaxVolume(stream);
    }

    public static boolean isSpeakerOn (@NonNull Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isSpeakerphoneOn();
    }

    public static void adjustVolume(@NonNull Context context, int stream, int direction, int flags) {
        AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Direction and flags go through unchanged, for example ADJUST_RAISE with FLAG_SHOW_UI.
        audio.adjustStreamVolume(stream,direction,flags);
    }

    public static void setStreamSolo(@NonNull Context context, int stream, boolean state) {
        AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // True mutes the other streams, and it stays in effect until a matching call with false.
        audio.setStreamSolo(stream, state);
    }

}
