package evbetra.app.reloudly

import android.content.ComponentName
import android.media.AudioManager
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.mankirat.approck.lib.iap.InAppManager
import evbetra.app.reloudly.activities.NewHomeActivity
import evbetra.app.reloudly.fragments.MusicFragmentNew
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.activities.BaseActivity
import evbetra.app.speakerlouder90.services.NotificationListener
import evbetra.app.speakerlouder90.services.SoundService
import evbetra.app.speakerlouder90.util.AppMethods
import evbetra.app.speakerlouder90.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MusicFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun setAccess(granted: Boolean) = Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
        if (granted) ComponentName(app, NotificationListener::class.java).flattenToString() else "")

    private fun title(title: String) = MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title).build()

    private fun playingSession(): MediaController {
        val controller = MediaController(app, MediaSession(app, "player").sessionToken)
        shadowOf(controller).setMetadata(title("First song"))
        shadowOf(controller).setPlaybackState(PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build())
        shadowOf(app.getSystemService(MediaSessionManager::class.java)).addController(controller)
        return controller
    }

    private fun home() = Robolectric.buildActivity(NewHomeActivity::class.java).setup().get()

    private fun NewHomeActivity.music() = supportFragmentManager.fragments.filterIsInstance<MusicFragmentNew>().single()

    @Test
    fun showsAndDrivesThePlayingTrack() {
        setAccess(true)
        val controller = playingSession()
        val home = home()
        AppMethods.startSoundService(home, home.systemVol)
        Robolectric.buildService(SoundService::class.java, shadowOf(app).nextStartedService).create()
        val binding = home.music().binding
        assertEquals("First song", binding.tvMusicName.text.toString())
        assertTrue(binding.togglePlay.isChecked)
        waitFor { binding.ivLeft.drawable as? GifDrawable }

        binding.btnNext.performClick()
        binding.btnPrevious.performClick()
        binding.togglePlay.performClick()
        val keys = shadowOf(app.getSystemService(AudioManager::class.java)).dispatchedMediaKeyEvents
            .filter { it.action == KeyEvent.ACTION_DOWN }.map { it.keyCode }
        assertEquals(listOf(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_PAUSE), keys)

        val paused = PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0, 1f).build()
        shadowOf(controller).setMetadata(title("Second song"))
        shadowOf(controller).setPlaybackState(paused)
        shadowOf(controller).executeOnMetadataChanged(title("Second song"))
        shadowOf(controller).executeOnPlaybackStateChanged(paused)
        waitFor { binding.ivLeft.drawable.takeIf { it !is GifDrawable } }
        assertEquals("Second song", binding.tvMusicName.text.toString())
        assertFalse(binding.togglePlay.isChecked)
    }

    @Test
    fun withoutAccessTheSheetLeadsToTheListenerSettings() {
        setAccess(false)
        playingSession()
        val home = home()
        val binding = home.music().binding
        assertEquals(home.getString(R.string.e_music_name), binding.tvMusicName.text.toString())

        binding.btnNext.performClick()
        binding.tvMusicName.performClick()
        binding.togglePlay.performClick()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        val sheet = ShadowDialog.getLatestDialog()

        sheet.findViewById<Button>(R.id.btn_notification).performClick()
        var settings = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.action)
        shadowOf(home).receiveResult(settings, 0, null)
        assertTrue(sheet.isShowing)
        assertEquals(home.getString(R.string.notification_access_off), sheet.findViewById<TextView>(R.id.tv_status).text.toString())

        sheet.findViewById<Button>(R.id.btn_notification).performClick()
        settings = shadowOf(home).nextStartedActivityForResult.intent
        setAccess(true)
        shadowOf(home).receiveResult(settings, 0, null)
        assertFalse(sheet.isShowing)
        assertEquals("First song", binding.tvMusicName.text.toString())
    }

    @Test
    fun toggleWithAccessButNoTrackStaysUsable() {
        setAccess(true)
        val binding = home().music().binding
        binding.togglePlay.performClick()
        assertFalse(binding.togglePlay.isChecked)
        assertTrue(binding.togglePlay.isEnabled)
    }

    @Test
    fun homePassesThePremiumState() {
        BaseActivity.inAppSubs = InAppManager(listOf("yearly"))
        try {
            InAppManager.testPurchased = true
            assertEquals(View.GONE, home().music().binding.flAdMob.visibility)
            InAppManager.testPurchased = false
            assertEquals(View.VISIBLE, home().music().binding.flAdMob.visibility)
        } finally {
            BaseActivity.inAppSubs = null
        }
    }
}
