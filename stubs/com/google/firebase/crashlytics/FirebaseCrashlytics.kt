// Stand-in for Firebase Crashlytics (a server that can't be had here): logs go to logcat.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    fun log(msg: String) {
        Log.d("FirebaseCrashlytics", msg)
    }

    companion object {
        private val instance = FirebaseCrashlytics()
        @JvmStatic fun getInstance() = instance
    }
}
