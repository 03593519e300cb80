package evbetra.app.reloudly.ads_libs

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxAppOpenAd
import evbetra.app.speakerlouder90.activities.BaseActivity
import evbetra.app.speakerlouder90.activities.StartActivity

/** The app-open ad: shown when the app comes back to the foreground once the splash is over. */
class AppOpenManager(application: Application) : Application.ActivityLifecycleCallbacks {
    var adId = ""
    private var appOpenAd: MaxAppOpenAd? = null
    private var startedActivities = 0

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun loadAppOpen(context: Context) {
        if (adId.isBlank()) return
        appOpenAd = MaxAppOpenAd(adId, context).apply {
            setListener(object : MaxAdListenerAdapter() {
                override fun onAdDisplayed(ad: MaxAd) {
                    Log.d("AppOpenManager", "shown ${ad.adUnitId}")
                }
                override fun onAdHidden(ad: MaxAd) = loadAd()
            })
            loadAd()
        }
    }

    override fun onActivityStarted(activity: Activity) {
        val cameBack = startedActivities++ == 0
        if (cameBack && StartActivity.isSplashEnd && !BaseActivity.isPremium() && appOpenAd?.isReady == true) {
            appOpenAd?.showAd()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
