/*
 * Pauses the shared player when a call rings or goes off-hook, and resumes it when the line
 * returns to idle.
 */
package com.tencent.android.pad.music;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.tencent.qplus.log.Logger;

public class PhoneCallStateListener extends PhoneStateListener {

    MusicPlayer player;

    public PhoneCallStateListener(MusicPlayer player) {
        this.player = player;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);

        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: {
                Logger.d("MyPhoneStateListener", "CALL_STATE_IDLE");
                // Resumes only a prepared track that is not already playing and was not suspended,
                // so a track the user paused stays paused after the call ends.
                if (player != null && !player.getMediaPlayer().isPlaying() && !player.isSuspended() && player.prepared) {
                    player.play();
                }
                break;
            }
            case TelephonyManager.CALL_STATE_RINGING: {
                Logger.d("MyPhoneStateListener", "CALL_STATE_RINGING");
                // Ringing pauses playback; the player is not null-checked here as it is in the
                // idle branch.
                player.pause();
                break;
            }
            case TelephonyManager.CALL_STATE_OFFHOOK: {
                Logger.d("MyPhoneStateListener", "CALL_STATE_OFFHOOK");
                // Off-hook means a call is active, so playback stays paused through the whole
                // call.
                player.pause();
                break;
            }
        }
    }
}
