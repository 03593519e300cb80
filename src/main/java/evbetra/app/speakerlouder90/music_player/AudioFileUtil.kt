/*
 * Keeps one in-memory cache of the device's audio files, read from the MediaStore, and hands it
 * out on the IO dispatcher. Both getters fill the cache through refreshAudioList on first use or
 * when asked. That refresh needs audio permission and leaves the cache untouched without it.
 * getAudioList returns fresh copies per call, while getSharedAudioList returns the cached objects
 * themselves, so selection changes made through that list reach every holder of it.
 */
package evbetra.app.speakerlouder90.music_player

import android.content.Context
import android.os.Build
import android.provider.MediaStore
import evbetra.app.speakerlouder90.models.AudioDetailsModel
import evbetra.app.speakerlouder90.util.CommonMethods
import evbetra.app.speakerlouder90.util.Constants
import evbetra.app.speakerlouder90.util.PermissionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AudioFileUtil {
    /**
     * Filled only by refreshAudioList; since getSharedAudioList returns this very object, a later
     * refresh clears and refills a list that callers may already hold.
     */
    private val audioList = ArrayList<AudioDetailsModel>()

    // Called at the end of each refresh, so that a holder of the list hears of it.
    var refreshAudioListBlock: () -> Unit = {}

    // Returns unselected copies of the cached songs, reloading them when asked or when the cache is empty.
    suspend fun getAudioList(context: Context, refresh: Boolean = false) =
        withContext(Dispatchers.IO) {
            if (refresh || audioList.isEmpty()) {
                refreshAudioList(context)
            }
            val temp = ArrayList<AudioDetailsModel>()
            // The map is used only for its side effect on temp; a cached song with isSelected true
            // gives a copy with false, while the cached one stays true.
            audioList.toMutableList().map {
                temp.add(it.copy(isSelected = false))
            }
            temp
        }

    // Clears the selection on the cached songs and returns the shared cache itself.
    suspend fun getSharedAudioList(context: Context, refresh: Boolean = false) =
        withContext(Dispatchers.IO) {
            if (refresh || audioList.isEmpty()) {
                refreshAudioList(context)
            }
            audioList.map { it.isSelected = false }
            audioList
        }


    suspend fun refreshAudioList(context: Context) {
        // Returning here skips both the clear and the callback, so an earlier cache survives a
        // lost permission.
        if (!PermissionManager.isPermissions(context, Constants.Permissions.PERMISSIONS_AUDIO)) {
            return
        }
        audioList.clear()
        // A null projection asks for every column and a null selection for every row of external
        // audio.
        val projection = null
        val selection = null
        context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            projection, selection,
            null, null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID))
                val size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE))
                val path =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))
                val dateAdded =
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED))
                val title =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE))
                val displayName =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME))
                val albumName =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM))
                val artistName =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST))
                val duration =
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))
                val albumId =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID))
                // The GENRE column is read only on Android R and newer; older releases store 0.
                val genre: Short = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    cursor.getShort(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.GENRE))
                } else {
                    0
                }

                val song = AudioDetailsModel(
                    id,
                    size,
                    path,
                    dateAdded,
                    title,
                    displayName,
                    albumName,
                    artistName,
                    duration,
                    albumId,
                    genre
                )
                // The model is built before this check, but rows of zero or negative size are
                // never added.
                if (size <= 0) {
                    continue
                }
                val durationText = CommonMethods.longToConvertDuration(duration)
                // A track whose duration CommonMethods formats as "0:00" is also left out of the
                // cache.
                if (durationText != "0:00") {
                    audioList.add(song)
                }
            }
        }
        // The callback runs on an IO thread, so a listener that touches views must switch threads
        // itself.
        withContext(Dispatchers.IO) {
            refreshAudioListBlock()
        }
    }

}
