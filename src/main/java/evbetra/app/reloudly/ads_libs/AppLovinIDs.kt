/*
 * Holds one mutable AppLovin ad unit ID string per ad format, each reassignable after
 * construction.
 */
package evbetra.app.reloudly.ads_libs

class  AppLovinIDs {
    var appOpenId: String = ""
    var interstitialId: String = "YOUR_INTERSTITIAL_AD_UNIT_ID"
    var interstitialIdSplash: String = ""
    var bannerId: String = "YOUR_BANNER_AD_UNIT_ID"
    var nativeId: String = "YOUR_NATIVE_AD_UNIT_ID"
    var rewardId: String = ""
}
