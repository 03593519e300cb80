// Stand-in for the maker's AdMob helper (an ad service that can't be had here): a counted button
// click shows no ad and runs the callback.
package com.mankirat.approck.lib.admob

import android.app.Activity

object AdMobUtil {
    fun buttonClickCount(activity: Activity, callback: (() -> Unit)? = null) {
        callback?.invoke()
    }
}
