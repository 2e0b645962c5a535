/*
 * Follows one media session at a time and mirrors it to the watch through the message feature.
 * setListenerService subscribes to active-session changes and tracks the first active controller.
 * track moves the controller callback, which then calls sendMusicInfo and sendMusicState on
 * metadata and playback changes. Listener and controller callbacks run on the main-looper handler.
 * lastInfo holds the last track sent so unchanged tracks are skipped, and it is cleared on each
 * CONNECTED state so the next send goes out. release disposes the connection subscription and
 * detaches both listeners.
 */
package com.pritezo.fitcloud.sdk.v2.features.builtin.media

import android.content.ComponentName
import android.content.Context
import android.media.AudioManager
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Handler
import android.os.Looper
import android.service.notification.NotificationListenerService
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.v2.features.FcMessageFeature
import com.pritezo.fitcloud.sdk.v2.model.message.FcMusicState
import com.pritezo.wearkit.base.connector.ConnectorState
import io.reactivex.rxjava3.disposables.Disposable
import logging.Logger

/**
 * Follows the phone's active media session (readable only through a bound notification listener)
 * and pushes its track and play state to the watch: the track (artist, title, flag = duration in
 * ms) when it changes, the state (stopped / playing / paused, flag = position in ms, music volume
 * 0..1) when it changes. Nothing is sent while the watch is not connected.
 */
internal class MediaSessionTracker(
    context: Context,
    private val connector: FcConnectorImpl,
    private val messageFeature: FcMessageFeature,
) {

    private val appContext = context.applicationContext
    private val audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * A null manager makes setListenerService return at once, so no session is tracked.
     */
    private val sessionManager = appContext.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager?
    private val handler = Handler(Looper.getMainLooper())

    /**
     * This is volatile so readers on other threads see the latest controller set by track; the
     * setter stays private.
     */
    @Volatile
    var mediaController: MediaController? = null
        private set

    private var listenerComponent: ComponentName? = null
    /**
     * Holds the artist, title and duration of the last track sent; null lets the next send
     * through.
     */
    private var lastInfo: Triple<String, String, Long>? = null

    private val controllerCallback = object : MediaController.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadata?) {
            sendMusicInfo(false)
        }

        override fun onPlaybackStateChanged(state: PlaybackState?) {
            sendMusicState()
        }

        override fun onSessionDestroyed() {
            track(null)
        }
    }

    /**
     * Only the first controller in the list is followed; an empty or null list tracks null.
     */
    private val sessionsListener = MediaSessionManager.OnActiveSessionsChangedListener { controllers ->
        track(controllers?.firstOrNull())
    }

    /**
     * The subscription is made at construction and disposed only in release. Clearing lastInfo
     * means the first track after each reconnect is not skipped as a duplicate.
     */
    private val connectSubscription: Disposable = connector.observerConnectorState().subscribe {
        if (it == ConnectorState.CONNECTED) {
            lastInfo = null
        }
    }

    /** Binds (or with null unbinds) the notification listener that grants access to the sessions. */
    fun setListenerService(service: NotificationListenerService?) {
        val manager = sessionManager ?: return
        try {
            // The old listener is removed before a new one is added, so at most one listener is
            // registered.
            if (listenerComponent != null) {
                manager.removeOnActiveSessionsChangedListener(sessionsListener)
                listenerComponent = null
            }
            if (service == null) {
                track(null)
                return
            }
            // getActiveSessions needs the component of an enabled notification listener; otherwise
            // it throws SecurityException, which is handled below.
            val component = ComponentName(service, service.javaClass)
            manager.addOnActiveSessionsChangedListener(sessionsListener, component, handler)
            listenerComponent = component
            track(manager.getActiveSessions(component).firstOrNull())
        } catch (e: SecurityException) {
            Logger.tag(TAG).warn(e, "no access to media sessions")
            track(null)
        }
    }

    private fun track(controller: MediaController?) {
        val old = mediaController
        // An equal session token means the same session, so nothing is registered again or
        // re-sent. Null and null also match, which makes repeated clears a no-op.
        if (old?.sessionToken == controller?.sessionToken) return
        old?.unregisterCallback(controllerCallback)
        mediaController = controller
        controller?.registerCallback(controllerCallback, handler)
        // A switch sends the new track and state at once; sendMusicInfo still skips a track equal
        // to lastInfo.
        sendMusicInfo(false)
        sendMusicState()
    }

    /** Sends the current track; unchanged tracks are sent again only with [force]. */
    fun sendMusicInfo(force: Boolean) {
        // While disconnected, nothing is sent and lastInfo is left unchanged.
        if (connector.getConnectorState() != ConnectorState.CONNECTED) return
        val metadata = mediaController?.metadata
        val singer = metadata?.getString(MediaMetadata.METADATA_KEY_ARTIST) ?: ""
        val name = metadata?.getString(MediaMetadata.METADATA_KEY_TITLE) ?: ""
        // With no controller or no metadata, empty strings and duration 0 are sent, so the watch
        // gets a blank track.
        val duration = metadata?.getLong(MediaMetadata.METADATA_KEY_DURATION) ?: 0L
        val info = Triple(singer, name, duration)
        // force bypasses the duplicate check but still records the track.
        if (!force && info == lastInfo) return
        lastInfo = info
        // onErrorComplete drops send failures, so subscribe needs no error handler.
        messageFeature.setMusicInfo(singer, name, duration).onErrorComplete().subscribe()
    }

    fun sendMusicState() {
        if (connector.getConnectorState() != ConnectorState.CONNECTED) return
        val playback = mediaController?.playbackState
        // Buffering counts as playing. Any other state, including a missing playback state, counts
        // as stopped.
        val state = when (playback?.state) {
            PlaybackState.STATE_PLAYING, PlaybackState.STATE_BUFFERING -> FcMusicState.PLAYING
            PlaybackState.STATE_PAUSED -> FcMusicState.PAUSED
            else -> FcMusicState.STOPPED
        }
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Example: volume 7 of max 15 gives 0.4667, which setMusicState turns into 46; a max of 0
        // gives 0.
        val volume = if (max > 0) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / max else 0f
        // The flag carries the playback position in ms, or 0 without a playback state.
        messageFeature.setMusicState(state, playback?.position ?: 0L, volume).onErrorComplete().subscribe()
    }

    /**
     * Detaches in this order: the connection subscription, then the session listener, then the
     * controller callback. Exceptions while removing the listener are ignored.
     */
    fun release() {
        connectSubscription.dispose()
        try {
            if (listenerComponent != null) sessionManager?.removeOnActiveSessionsChangedListener(sessionsListener)
        } catch (_: Exception) {
        }
        listenerComponent = null
        mediaController?.unregisterCallback(controllerCallback)
        mediaController = null
    }

    companion object {
        private const val TAG = "Fc#MediaSession"
    }
}
