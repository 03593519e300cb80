/*
 * Tests AudioFileUtil's song list against a fake MediaStore. MediaStoreProvider is registered
 * under the media authority and answers every query from its shared companion list. setUp seeds
 * four rows and loads the list once with refresh, so each test starts with a filled cache. The
 * tests cover which rows are kept, how the shared cache differs from the copies getAudioList hands
 * out, when the refresh hook runs, and what the home screen's music list shows.
 */
package evbetra.app.speakerlouder90.music_player

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore.Audio.Media
import android.widget.ListView
import evbetra.app.reloudly.activities.NewHomeActivity
import evbetra.app.reloudly.fragments.AudioPlayerFragmentNew
import evbetra.app.speakerlouder90.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The device's MediaStore: the audio rows a test writes. */
class MediaStoreProvider : ContentProvider() {
    override fun onCreate() = true
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    /**
     * Ignores the uri, projection, selection and order, so every query gets all rows in all eleven
     * columns. Each row gets the path /music/<id>.mp3, the title Song <id> and album and genre ids
     * of 0.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
        MatrixCursor(arrayOf(Media._ID, Media.SIZE, Media.DATA, Media.DATE_ADDED, Media.TITLE, Media.DISPLAY_NAME,
            Media.ALBUM, Media.ARTIST, Media.DURATION, Media.ALBUM_ID, Media.GENRE)).apply {
            rows.forEach { (id, size, duration) -> addRow(arrayOf<Any>(id, size, "/music/$id.mp3", 0, "Song $id", "$id.mp3", "", "", duration, 0, 0)) }
        }

    companion object {
        /** id, size, duration in ms */
        val rows = mutableListOf<Triple<Long, Long, Long>>()
    }
}

@RunWith(RobolectricTestRunner::class)
class AudioFileUtilTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        MediaStoreProvider.rows.clear()
        // Id 1 has size 0 and id 2 lasts 0.9 s; the tests expect only ids 3 and 4 to be kept.
        MediaStoreProvider.rows += listOf(Triple(1, 0, 60_000), Triple(2, 4000, 900), Triple(3, 4000, 65_000), Triple(4, 4000, 125_000))
        // media is MediaStore's authority, so the app's queries on MediaStore.Audio URIs reach
        // this provider.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_AUDIO")
        runBlocking { AudioFileUtil.getAudioList(app, refresh = true) }
    }

    @Test
    fun readsGoodSongsIntoACacheThatCallersShareOrCopy() = runBlocking {
        var refreshes = 0
        // The hook runs once on each refreshing load.
        AudioFileUtil.refreshAudioListBlock = { refreshes++ }
        val copies = AudioFileUtil.getAudioList(app, refresh = true)
        assertEquals(listOf(3L, 4L), copies.map { it.id })
        assertEquals(1, refreshes)

        val cache = AudioFileUtil.getSharedAudioList(app)
        cache[0].isSelected = true
        // getAudioList hands out copies, so a flag set on the shared cache does not show in them.
        assertFalse(AudioFileUtil.getAudioList(app)[0].isSelected)
        assertTrue(cache[0].isSelected)
        // The same cache instance comes back. The second fetch clears the isSelected flags and
        // does not run the refresh hook.
        assertSame(cache, AudioFileUtil.getSharedAudioList(app))
        assertFalse(cache[0].isSelected)
        assertEquals(1, refreshes)

        // 3,725,000 ms is 1 h 2 min 5 s; this row is kept, so the count goes from 2 to 3.
        MediaStoreProvider.rows += Triple(5, 4000, 3_725_000)
        assertEquals(3, AudioFileUtil.getAudioList(app, refresh = true).size)
        assertEquals(2, refreshes)

        shadowOf(app).denyPermissions("android.permission.READ_MEDIA_AUDIO")
        MediaStoreProvider.rows.clear()
        // With permission denied and no rows, a refresh still gives the 3 cached songs instead of
        // an empty list.
        assertEquals(3, AudioFileUtil.getAudioList(app, refresh = true).size)
    }

    @Test
    fun musicScreenListsTheSongs() {
        val home = Robolectric.buildActivity(NewHomeActivity::class.java).setup().get()
        val player = waitFor { home.supportFragmentManager.fragments.filterIsInstance<AudioPlayerFragmentNew>().firstOrNull() }
        val list = player.requireView() as ListView
        // The fragment fills its adapter later, so the test waits for the two kept songs.
        waitFor { list.adapter.count.takeIf { it == 2 } }
        // An item is the title, two spaces and the duration; 65,000 ms gives 1:05.
        assertEquals("Song 3  1:05", list.adapter.getItem(0))
    }
}
