// Stand-in for the AdMob native ad (an ad service that can't be had here): only destroy().
package com.google.android.gms.ads.nativead

abstract class NativeAd {
    open fun destroy() {}
}
