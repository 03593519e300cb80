package evbetra.app.speakerlouder90.util

import android.app.Activity
import android.content.Intent
import evbetra.app.reloudly.ads_libs.AppLovinUtils
import evbetra.app.speakerlouder90.services.SoundService
import evbetra.app.speakerlouder90.services.SystemVol

object AppMethods {
    /** Starts the sound service, which keeps [systemVol] following the device's media sessions. */
    fun startSoundService(activity: Activity, systemVol: SystemVol) {
        SoundService.systemVol = systemVol
        activity.startService(Intent(activity, SoundService::class.java))
    }
}

fun loadInterstitialSplash(activity: Activity, callback: () -> Unit) =
    AppLovinUtils.loadInterstitialSplash(activity, callback)
