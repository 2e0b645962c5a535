package com.pritezo.fitcloud.sdk.v2.features.builtin.media

import android.content.Context
import android.media.AudioManager
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.os.SystemClock
import android.view.KeyEvent
import logging.Logger

/**
 * Plays the phone's media keys for the watch's music control: key events go to the given session
 * controller when there is one, otherwise to the system through [AudioManager.dispatchMediaKeyEvent].
 * Silent mode mutes the music stream and remembers the volume so it can be restored.
 */
internal class MediaKeyController(context: Context) {

    val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /** Music volume before silent mode, -1 while not silent. */
    private var volumeBeforeSilent = -1

    fun playOrPause(controller: MediaController?) {
        if (controller != null) {
            val state = controller.playbackState?.state
            if (state == PlaybackState.STATE_PLAYING || state == PlaybackState.STATE_BUFFERING) {
                controller.transportControls.pause()
            } else {
                controller.transportControls.play()
            }
        } else {
            sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        }
    }

    fun sendMediaKey(keyCode: Int) {
        val time = SystemClock.uptimeMillis()
        try {
            audioManager.dispatchMediaKeyEvent(KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyCode, 0))
            audioManager.dispatchMediaKeyEvent(KeyEvent(time, time, KeyEvent.ACTION_UP, keyCode, 0))
        } catch (e: Exception) {
            Logger.tag(TAG).warn("sendMediaKey %d failed: %s", keyCode, e.message)
        }
    }

    fun enterSilentMode() {
        if (volumeBeforeSilent < 0) {
            volumeBeforeSilent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
    }

    fun exitSilentMode() {
        if (volumeBeforeSilent >= 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBeforeSilent, 0)
            volumeBeforeSilent = -1
        }
    }

    companion object {
        private const val TAG = "Fc#MediaKey"
    }
}
