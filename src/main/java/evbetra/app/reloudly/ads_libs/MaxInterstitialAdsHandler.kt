package evbetra.app.reloudly.ads_libs

import android.app.Activity
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import evbetra.app.speakerlouder90.activities.BaseActivity

/** A MaxAdListener that does nothing: each ad overrides what it needs. */
internal open class MaxAdListenerAdapter : MaxAdListener {
    override fun onAdLoaded(ad: MaxAd) {}
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        Log.e("MaxAds", "$adUnitId $error")
    }
    override fun onAdDisplayed(ad: MaxAd) {}
    override fun onAdHidden(ad: MaxAd) {}
    override fun onAdClicked(ad: MaxAd) {}
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
}

/**
 * Interstitials: the splash one, and the regular one that a call shows directly or once the screen
 * opens or tab changes have reached their target count. Premium users see none.
 */
class MaxInterstitialAdsHandler private constructor(
    private val interstitialId: String,
    private val interstitialIdSplash: String,
    private val targetScreenCount: Int,
    private val targetTabChangeCount: Int
) {
    private var interstitialAd: MaxInterstitialAd? = null
    private var onHidden: ((Boolean) -> Unit)? = null
    private var screenCount = 0
    private var tabCount = 0

    fun loadInterstitial(activity: Activity) {
        if (BaseActivity.isPremium()) return
        interstitialAd = MaxInterstitialAd(interstitialId, activity).apply {
            setListener(object : MaxAdListenerAdapter() {
                override fun onAdHidden(ad: MaxAd) = closed(activity, true)
                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) = closed(activity, false)
            })
            loadAd()
        }
    }

    private fun closed(activity: Activity, shown: Boolean) {
        onHidden?.invoke(shown)
        onHidden = null
        loadInterstitial(activity)
    }

    /** Shows the splash interstitial as soon as it loads; [callback] runs once it is over or failed. */
    fun loadInterstitialSplash(activity: Activity, callback: (() -> Unit)?) {
        if (BaseActivity.isPremium()) {
            callback?.invoke()
            return
        }
        val splashAd = MaxInterstitialAd(interstitialIdSplash, activity)
        splashAd.setListener(object : MaxAdListenerAdapter() {
            override fun onAdLoaded(ad: MaxAd) = splashAd.showAd()
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                super.onAdLoadFailed(adUnitId, error)
                callback?.invoke()
            }
            override fun onAdHidden(ad: MaxAd) {
                callback?.invoke()
            }
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                callback?.invoke()
            }
        })
        splashAd.loadAd()
    }

    /** Shows a loaded interstitial; [callback] gets true once it is hidden, false when none was shown. */
    fun showInterstitial(activity: Activity, callback: ((Boolean) -> Unit)?) {
        val ad = interstitialAd
        if (BaseActivity.isPremium() || ad == null || !ad.isReady) {
            if (ad == null) loadInterstitial(activity)
            callback?.invoke(false)
            return
        }
        onHidden = callback
        ad.showAd()
    }

    fun screenOpenCount(activity: Activity, callback: ((Boolean) -> Unit)?) {
        screenCount = countTo(screenCount, targetScreenCount, activity, callback)
    }

    fun tabChangeCount(activity: Activity, callback: ((Boolean) -> Unit)?) {
        tabCount = countTo(tabCount, targetTabChangeCount, activity, callback)
    }

    /** Counts one more; at [target] it shows an interstitial and the count starts over. */
    private fun countTo(count: Int, target: Int, activity: Activity, callback: ((Boolean) -> Unit)?): Int {
        if (count + 1 < target) {
            callback?.invoke(false)
            return count + 1
        }
        showInterstitial(activity, callback)
        return 0
    }

    companion object {
        /** [targetClick] is taken for the callers' form; button clicks are counted by AdMobUtil. */
        fun getInstance(
            interstitialId: String,
            interstitialIdSplash: String,
            targetClick: Int,
            targetScreenCount: Int,
            targetTabChangeCount: Int
        ) = MaxInterstitialAdsHandler(interstitialId, interstitialIdSplash, targetScreenCount, targetTabChangeCount)
    }
}
