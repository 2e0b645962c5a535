/*
 * Lets the watch drive media playback on the phone and asks the phone to report what is playing.
 * Device messages arrive on one subscription. Types 31 to 36 become media keys, volume steps or
 * silent mode through the key controller, while 51 and 52 make the session tracker send the play
 * state or track info back. Either helper can be turned off at construction, and any message that
 * needs a missing helper is ignored. bindNotificationService passes the host's notification
 * listener service, or null, to the tracker.
 */
package com.pritezo.fitcloud.sdk.v2.features.builtin

import android.app.Application
import android.media.AudioManager
import android.service.notification.NotificationListenerService
import android.view.KeyEvent
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.v2.features.Feature
import com.pritezo.fitcloud.sdk.v2.features.FcMessageFeature
import com.pritezo.fitcloud.sdk.v2.features.builtin.media.MediaKeyController
import com.pritezo.fitcloud.sdk.v2.features.builtin.media.MediaSessionTracker
import logging.Logger

internal class MediaMusicFeature(application: Application, connector: FcConnectorImpl, messageFeature: FcMessageFeature, enableKeyController: Boolean, enableSessionTracker: Boolean) : Feature {

    /**
     * Null when key control is disabled, which makes every device command in 31..36 a no-op.
     */
    private val keyController: MediaKeyController? = if (enableKeyController) {
        MediaKeyController(application)
    } else {
        null
    }

    /**
     * Null when session tracking is disabled; the state and info requests, and syncMediaState,
     * then do nothing.
     */
    private val sessionTracker: MediaSessionTracker? = if (enableSessionTracker) {
        MediaSessionTracker(application, connector, messageFeature)
    } else {
        null
    }

    private val messageSubscription = connector.observeMessage().subscribe {
        when (it.type) {
            // 31..36: music control events sent by the device
            in 31..36 -> {
                // The whole 31..36 range is dropped here, including the volume steps that would
                // only need the audio manager.
                if (keyController == null) {
                    return@subscribe
                }
                when (it.type) {
                    31 -> {
                        Logger.tag(TAG).info("play_pause")
                        // Gets the tracker's current media controller when one is available,
                        // otherwise null.
                        keyController.playOrPause(sessionTracker?.mediaController)
                    }
                    32 -> {
                        Logger.tag(TAG).info("next")
                        keyController.sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT)
                    }
                    33 -> {
                        Logger.tag(TAG).info("previous")
                        keyController.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS)
                    }
                    34 -> {
                        Logger.tag(TAG).info("volume_up")
                        // Steps the volume with the system volume UI shown on the phone.
                        keyController.audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI)
                    }
                    35 -> {
                        Logger.tag(TAG).info("volume_down")
                        keyController.audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI)
                    }
                    36 -> {
                        Logger.tag(TAG).info("enter silent_mode")
                        keyController.enterSilentMode()
                    }
                }
            }
            // Device-requested info is sent with false, whereas syncMediaState passes true.
            52 -> {
                Logger.tag(TAG).info("music_info")
                sessionTracker?.sendMusicInfo(false)
            }
            51 -> {
                Logger.tag(TAG).info("music_state")
                sessionTracker?.sendMusicState()
            }
        }
    }

    /**
     * Has no effect when key control is disabled.
     */
    fun exitSilentMode() {
        Logger.tag(TAG).info("exit silent_mode")
        keyController?.exitSilentMode()
    }

    /**
     * Sends the track info first, then the play state.
     */
    fun syncMediaState() {
        sessionTracker?.sendMusicInfo(true)
        sessionTracker?.sendMusicState()
    }

    fun bindNotificationService(service: NotificationListenerService?) {
        sessionTracker?.setListenerService(service)
    }

    /**
     * The message subscription is disposed before the tracker is released, so no device request
     * reaches a released tracker. The key controller is not touched here.
     */
    override fun release() {
        messageSubscription.dispose()
        sessionTracker?.release()
    }

    companion object {
        private const val TAG = "Fc#MediaMusic"
    }
}
