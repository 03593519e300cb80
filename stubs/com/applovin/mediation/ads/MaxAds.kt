// Stand-in for AppLovin MAX ads (an ad service that can't be had here): an ad loads when its unit id
// is not blank and fails with a MaxError when it is; a loaded full-screen ad, when shown, is
// displayed, then hidden.
package com.applovin.mediation.ads

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError

/**
 * Calls back inside loadAd; the SDK loads over the network and answers later.
 */
private fun MaxAdListener.load(adUnitId: String): Boolean {
    if (adUnitId.isBlank()) onAdLoadFailed(adUnitId, MaxError(-1, "no ad unit id")) else onAdLoaded(MaxAd(adUnitId))
    return adUnitId.isNotBlank()
}

class MaxAdView(private val adUnitId: String, context: Context) : FrameLayout(context) {
    private var listener: MaxAdViewAdListener? = null
    fun setListener(listener: MaxAdViewAdListener) { this.listener = listener }
    fun loadAd() { listener?.load(adUnitId) }
}

open class MaxFullscreenAd(private val adUnitId: String) {
    private var listener: MaxAdListener? = null
    var isReady = false
        private set

    fun setListener(listener: MaxAdListener) { this.listener = listener }
    fun loadAd() { isReady = listener?.load(adUnitId) == true }

    fun showAd() {
        val listener = listener ?: return
        val ad = MaxAd(adUnitId)
        if (!isReady) return listener.onAdDisplayFailed(ad, MaxError(-2, "ad not ready"))
        isReady = false
        listener.onAdDisplayed(ad)
        // Hidden at once here; the SDK waits for the user to close the ad.
        listener.onAdHidden(ad)
    }
}

class MaxInterstitialAd(adUnitId: String, activity: Activity) : MaxFullscreenAd(adUnitId)

class MaxAppOpenAd(adUnitId: String, context: Context) : MaxFullscreenAd(adUnitId)
