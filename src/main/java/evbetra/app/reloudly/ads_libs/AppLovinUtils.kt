/*
 * Wraps the AppLovin MAX SDK for the app's interstitial, native and banner ads. setUp must run
 * first. It sets the privacy flags, starts the SDK, copies the native tint into the shared style
 * and creates the interstitial handler that every interstitial method delegates to. Native and
 * banner loads each build a fresh loader or view, and on success they replace the contents of the
 * caller's FrameLayout. Ads are hidden for purchasers, which is checked through BaseActivity's
 * purchase managers, and banners also wait for BaseActivity's SDK-initialized flag.
 */
package evbetra.app.reloudly.ads_libs

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk

import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.activities.BaseActivity

object AppLovinUtils {
    val appLovinIds= AppLovinIDs()
    val nativeAdStyle = ApplovinNativeAdStyle()
    private var sharedPreferences: SharedPreferences? = null

    /**
     * True when either the one-time purchase manager or the subscription manager reports a
     * purchase; a null manager counts as not purchased.
     */
    private fun isPremium(): Boolean {
        return BaseActivity.inAppManager?.isPurchased() == true || BaseActivity.inAppSubs?.isPurchased() == true
    }

    /**
     * Banners use this check, so they stay hidden until BaseActivity marks the SDK as initialized,
     * even for users who have not purchased.
     */
    private fun isAdRequired(): Boolean {
        return !isPremium() && BaseActivity.isAdSdkInitialized
    }

    // Initialize the AppLovin SDK and the interstitial handler
    fun setUp(context: Context, targetClick: Int = 4, targetScreenCount: Int = 2, targetTabChangeCount: Int = 3, testMediation: Boolean = false,nativeColor:Int, onInitialized: (() -> Unit)? = null) {
        log("setUp -> targetClick: $targetClick, targetScreenCount: $targetScreenCount")
        nativeAdStyle.backgroundTint = nativeColor
        AppLovinSdk.getInstance(context).setMediationProvider(AppLovinMediationProvider.MAX)
        // Consent and age flags are set before initializeSdk so the SDK starts with them already
        // in place.
        AppLovinPrivacySettings.setHasUserConsent(true, context);
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, context);
        // onInitialized runs from the SDK's completion callback, but the lines below do not wait
        // for it: the handler is created and the first interstitial is requested right away.
        AppLovinSdk.initializeSdk(context) { configuration ->
            onInitialized?.invoke()
        }
        interstitialAdsHandler = MaxInterstitialAdsHandler.getInstance(appLovinIds.interstitialId, appLovinIds.interstitialIdSplash, targetClick, targetScreenCount, targetTabChangeCount)
        sharedPreferences = context.getSharedPreferences("iap_app_rock", Context.MODE_PRIVATE)
        // If the context is not an Activity, setUp returns here and no interstitial is preloaded;
        // the preferences above are already assigned by then.
        interstitialAdsHandler?.loadInterstitial(context as? Activity ?: return)
    }


    //Interstitial Ads Section
    private var interstitialAdsHandler: MaxInterstitialAdsHandler? = null


    fun  loadInterstitial(context: Activity) {
        interstitialAdsHandler?.loadInterstitial(context)
    }

    fun loadInterstitialSplash(context: Activity,callback: (() -> Unit)? = null) {
        // When setUp has not created a handler, the callback still runs at once so the caller's
        // splash flow can continue.
        interstitialAdsHandler?.loadInterstitialSplash(context, callback)?:callback?.invoke()
    }

    fun showInterstitial(activity: Activity,callback: ((Boolean) -> Unit)? = null) {
        // Without a handler the callback receives false immediately; screenOpenCount and
        // tabChangeCount below follow the same rule.
        interstitialAdsHandler?.showInterstitial(activity, callback)?:callback?.invoke(false)
    }

    fun screenOpenCount(activity: Activity,callback: ((Boolean) -> Unit)? = null) {
        interstitialAdsHandler?.screenOpenCount(activity,callback)?:callback?.invoke(false)
    }

    fun tabChangeCount(context: Activity,callback: ((Boolean) -> Unit)? = null){
        interstitialAdsHandler?.tabChangeCount(context,callback)?:callback?.invoke(false)
    }

    //NativeAd Section
    internal var nativeAd: MaxAd? = null
    /**
     * Each slot holds the last native ad loaded for one kind of caller; showNativeAd picks the
     * slot from its flags and destroys the ad it replaces.
     */
    internal var homeScreenAd: MaxAd? = null
    internal var exitDialogAd: MaxAd? = null


    fun showNativeAd( adContainer: FrameLayout, isFullScreen: Boolean? = false, isExitDialogAd: Boolean? = false, isHomeScreenAd: Boolean? = false, ) {
        // Unlike loadBanner, only purchase status is checked here, not the SDK-initialized flag.
        if (isPremium()) {
            adContainer.visibility = View.GONE
            return
        }
        adContainer.visibility = View.VISIBLE
        val nativeAdLoader = MaxNativeAdLoader(appLovinIds.nativeId, adContainer.context).apply {
            setNativeAdListener(object : MaxNativeAdListener() {
                override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
                    // The flags are nullable, so comparing with true treats null as false; the
                    // exit-dialog flag wins if both are set, and with neither set the general slot
                    // is used.
                    if (isExitDialogAd == true) {
                        // destroy here is the new loader's method, which releases the previous ad
                        // held in this slot before it is overwritten.
                        exitDialogAd?.let { destroy(it) }
                        exitDialogAd = ad
                    } else if (isHomeScreenAd == true) {
                        homeScreenAd?.let { destroy(it) }
                        homeScreenAd = ad
                    } else {
                        nativeAd?.let { destroy(it) }
                        nativeAd = ad
                    }
                    if (isFullScreen != true) {
                        // Ads that are not fullscreen get a fixed 300 dp height, so getPx gives
                        // 825 px at density 2.75; fullscreen ads keep the container's own height.
                        adContainer.layoutParams = adContainer.layoutParams.apply { height = getPx(300) }
                    }
                    // Old content is removed so repeated calls show a single ad, wrapped in a
                    // full-size frame with 8 px margins.
                    adContainer.removeAllViews()
                    adContainer.addView(FrameLayout(adContainer.context).apply {
                        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                            setMargins(8, 8, 8, 8)
                        }
                        addView(nativeAdView)
                    })
                    // The container's background comes from the shared style, whose stroke color
                    // is the nativeColor passed to setUp.
                    adContainer.background = nativeAdStyle.getBackground(adContainer.context)
                }
                override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                    log( "$adUnitId  $error")
                }
                override fun onNativeAdClicked(ad: MaxAd) {
                  log(ad.toString())
                }
            })
        }
        nativeAdLoader.loadAd()
    }

    //Banner Section
    fun loadBanner(adContainer: FrameLayout) {
        if (!isAdRequired()) {
            adContainer.visibility = View.GONE; return
        }
        adContainer.visibility = View.VISIBLE
        val adView = MaxAdView(appLovinIds.bannerId, adContainer.context).apply {
            setListener(object : MaxAdViewAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    // Layout params are set only once an ad arrives; the banner is 50 dp tall,
                    // which is 137 px at density 2.75 after truncation.
                    layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getPx(50))
                    adContainer.removeAllViews(); adContainer.addView(this@apply)
                }

                // Load failures and all other banner events are ignored, so after a failure the
                // container is left as it was.
                override fun onAdLoadFailed(p0: String, p1: MaxError) {    }
                override fun onAdDisplayed(p0: MaxAd) {   }
                override fun onAdHidden(p0: MaxAd) {   }
                override fun onAdClicked(p0: MaxAd) {   }
                override fun onAdExpanded(p0: MaxAd) {   }
                override fun onAdCollapsed(p0: MaxAd) {   }
                override fun onAdDisplayFailed(p0: MaxAd, p1: MaxError) {  }
            })
        }
        adView.loadAd()
    }

    /**
     * Converts dp to pixels using the system display density, truncating toward zero rather than
     * rounding.
     */
    fun getPx(px: Int) = (px * Resources.getSystem().displayMetrics.density).toInt()
    private fun log(msg: String,e: Throwable? = null): Int {
        // Every message, including clicks, is logged at error level under the AppLovinUtils tag.
        return Log.e("AppLovinUtils", msg,e)
    }
    // Function to create the MaxNativeAdView
    private fun createNativeAdView(context: Context): MaxNativeAdView {
        // Binds the custom layout's view ids to the MAX native ad fields; the returned view shows
        // no ad until a loader renders into it.
        val nativeAdViewBinder = MaxNativeAdViewBinder.Builder(R.layout.native_custom_ad_view_app)
            .setTitleTextViewId(R.id.title_text_view)
            .setBodyTextViewId(R.id.body_text_view)
            .setStarRatingContentViewGroupId(R.id.star_rating_view)
            .setAdvertiserTextViewId(R.id.advertiser_textView)
            .setIconImageViewId(R.id.icon_image_view)
            .setMediaContentViewGroupId(R.id.media_view_container)
            .setOptionsContentViewGroupId(R.id.options_view)
            .setCallToActionButtonId(R.id.cta_button)
            .build()
        return MaxNativeAdView(nativeAdViewBinder, context)
    }

}
