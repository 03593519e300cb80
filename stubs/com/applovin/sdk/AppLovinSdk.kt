// Stand-in for the AppLovin SDK (an ad service that can't be had here): initialisation calls back,
// the mediation provider and privacy settings are only kept.
package com.applovin.sdk

import android.content.Context

class AppLovinSdkConfiguration

class AppLovinSdk private constructor() {
    private var mediationProvider: String? = null
    fun setMediationProvider(provider: String) { mediationProvider = provider }

    companion object {
        private val instance = AppLovinSdk()
        fun getInstance(context: Context) = instance
        /**
         * Calls back at once; the SDK initialises asynchronously and calls back later.
         */
        fun initializeSdk(context: Context, listener: (AppLovinSdkConfiguration) -> Unit) =
            listener(AppLovinSdkConfiguration())
    }
}

object AppLovinMediationProvider {
    const val MAX = "max"
}

object AppLovinPrivacySettings {
    private var userConsent = false
    private var ageRestrictedUser = false
    fun setHasUserConsent(consent: Boolean, context: Context) { userConsent = consent }
    fun setIsAgeRestrictedUser(restricted: Boolean, context: Context) { ageRestrictedUser = restricted }
}
