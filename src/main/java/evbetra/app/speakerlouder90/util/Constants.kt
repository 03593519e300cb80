package evbetra.app.speakerlouder90.util

import android.Manifest
import android.os.Build

object Constants {
    object Permissions {
        /** What reading the device's audio files needs at the running API level. */
        val PERMISSIONS_AUDIO: Array<String>
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(Manifest.permission.READ_MEDIA_AUDIO)
            } else {
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
    }
}
