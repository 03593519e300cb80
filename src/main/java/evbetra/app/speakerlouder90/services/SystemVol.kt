package evbetra.app.speakerlouder90.services

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.media.AudioManager
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import evbetra.app.speakerlouder90.util.PermissionManager

/** The device's active media session, as the notification listener's access opens it. */
class SystemVol(private val context: Context) {
    private val sessionManager = context.getSystemService(MediaSessionManager::class.java)
    private val listener = ComponentName(context, NotificationListener::class.java)
    private var followed: MediaController? = null
    private var updateListener: (() -> Unit)? = null

    private val sessionsListener = MediaSessionManager.OnActiveSessionsChangedListener { onSessions(it) }

    private val callback = object : MediaController.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadata?) = notifyUpdate()
        override fun onPlaybackStateChanged(state: PlaybackState?) = notifyUpdate()
    }

    val playPause: Boolean
        get() = controller()?.playbackState?.state == PlaybackState.STATE_PLAYING

    fun setUpdateListener(listener: () -> Unit) {
        updateListener = listener
    }

    /**
     * Follows the active sessions, calling the update listener on every session or playback change.
     * Both the sound service and the notification listener call it: the listener is registered once.
     */
    fun follow() {
        try {
            sessionManager.removeOnActiveSessionsChangedListener(sessionsListener)
            sessionManager.addOnActiveSessionsChangedListener(sessionsListener, listener, Handler(Looper.getMainLooper()))
            onSessions(sessionManager.getActiveSessions(listener))
        } catch (e: SecurityException) {
            Log.e("SystemVol", "no notification access", e)
        }
    }

    fun getText(activity: Activity): String {
        if (!PermissionManager().checkNotificationListen(activity, NotificationListener::class.java)) return ""
        return controller()?.metadata?.getString(MediaMetadata.METADATA_KEY_TITLE) ?: ""
    }

    fun setPlayPause(play: Boolean, activity: Activity) =
        press(if (play) KeyEvent.KEYCODE_MEDIA_PLAY else KeyEvent.KEYCODE_MEDIA_PAUSE, activity)

    fun previous() = press(KeyEvent.KEYCODE_MEDIA_PREVIOUS)

    fun next() = press(KeyEvent.KEYCODE_MEDIA_NEXT)

    private fun controller() = try {
        sessionManager.getActiveSessions(listener).firstOrNull()
    } catch (e: SecurityException) {
        null
    }

    private fun onSessions(controllers: List<MediaController>?) {
        followed?.unregisterCallback(callback)
        followed = controllers?.firstOrNull()
        followed?.registerCallback(callback, Handler(Looper.getMainLooper()))
        notifyUpdate()
    }

    private fun notifyUpdate() {
        updateListener?.invoke()
    }

    /** Media keys reach the active session. */
    private fun press(keyCode: Int, context: Context = this.context) {
        val audioManager = context.getSystemService(AudioManager::class.java)
        audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }
}
