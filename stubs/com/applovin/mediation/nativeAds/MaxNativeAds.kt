// Stand-in for AppLovin MAX native ads (an ad service that can't be had here): an ad loads, with a
// blank ad view, when its unit id is not blank and fails with a MaxError when it is.
package com.applovin.mediation.nativeAds

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError

abstract class MaxNativeAdListener {
    open fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {}
    open fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {}
    open fun onNativeAdClicked(ad: MaxAd) {}
}

class MaxNativeAdLoader(private val adUnitId: String, private val context: Context) {
    private var listener: MaxNativeAdListener? = null
    fun setNativeAdListener(listener: MaxNativeAdListener) { this.listener = listener }
    /**
     * Does nothing here; the SDK frees the ad's resources.
     */
    fun destroy(ad: MaxAd) {}

    fun loadAd() {
        if (adUnitId.isBlank()) listener?.onNativeAdLoadFailed(adUnitId, MaxError(-1, "no ad unit id"))
        else listener?.onNativeAdLoaded(MaxNativeAdView(null, context), MaxAd(adUnitId))
    }
}

class MaxNativeAdView(binder: MaxNativeAdViewBinder?, context: Context) : FrameLayout(context) {
    init {
        binder?.let { LayoutInflater.from(context).inflate(it.layoutResourceId, this) }
    }
}

class MaxNativeAdViewBinder private constructor(val layoutResourceId: Int) {
    class Builder(private val layoutResourceId: Int) {
        /**
         * Ids are ignored here; the SDK binder maps them to the ad's assets.
         */
        fun setTitleTextViewId(id: Int) = this
        fun setBodyTextViewId(id: Int) = this
        fun setStarRatingContentViewGroupId(id: Int) = this
        fun setAdvertiserTextViewId(id: Int) = this
        fun setIconImageViewId(id: Int) = this
        fun setMediaContentViewGroupId(id: Int) = this
        fun setOptionsContentViewGroupId(id: Int) = this
        fun setCallToActionButtonId(id: Int) = this
        fun build() = MaxNativeAdViewBinder(layoutResourceId)
    }
}
