// Stand-in for SafeDK's logger (part of an ad SDK that can't be had here): to logcat.
package com.safedk.android.utils

import android.util.Log

object Logger {
    fun d(msg: String) = Log.d("SafeDK", msg)
}
