package evbetra.app.speakerlouder90.services

import android.app.Service
import android.content.Intent

/** Keeps the shared SystemVol following the device's active media sessions. */
class SoundService : Service() {
    override fun onBind(intent: Intent?) = null

    override fun onCreate() {
        super.onCreate()
        systemVol?.follow()
    }

    companion object {
        var systemVol: SystemVol? = null
    }
}
