package evbetra.app.speakerlouder90.activities

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mankirat.approck.lib.iap.InAppManager
import evbetra.app.reloudly.ads_libs.AppLovinUtils
import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.services.SystemVol
import evbetra.app.speakerlouder90.util.CommonMethods
import evbetra.app.speakerlouder90.util.SharedPrefManager

abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {
    open var className = "BaseActivity"

    lateinit var binding: VB

    val sharedPrefManager by lazy { SharedPrefManager(this) }
    val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    val systemVol: SystemVol get() = ApplicationGlobal.instance.systemVol

    abstract fun getViewBinding(): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getViewBinding()
    }

    fun log(msg: String) = Log.e(className, msg)

    fun firebaseEvent(name: String) = CommonMethods.firebaseEvent(name)

    /** Sets the defaults shipped with the app, then fetches; the callback runs when the fetch is done. */
    fun firebaseRemoteConfigFetch(callback: () -> Unit) {
        firebaseRemoteConfig.setDefaultsAsync(
            mapOf(
                "app_open_ad_id" to "YOUR_APP_OPEN_AD_UNIT_ID",
                "subs_screen" to true,
                "subs_screen_visibility_count" to 2L,
                "selected_subs" to "yearly"
            )
        )
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener { callback() }
    }

    /** Called once the ad SDK is set up with the user's consent. */
    open fun onUmpConsentGet() {}

    fun appRockSubs() {
        inAppManager = InAppManager(listOf("lifetime"))
        inAppSubs = InAppManager(listOf("weekly", "monthly", "yearly"))
        AppLovinUtils.setUp(
            this,
            nativeColor = ContextCompat.getColor(this, R.color.primary),
            onInitialized = { isAdSdkInitialized = true })
        onUmpConsentGet()
    }

    companion object {
        var inAppManager: InAppManager? = null
        var inAppSubs: InAppManager? = null
        var isAdSdkInitialized = false

        fun isPremium() = inAppManager?.isPurchased() == true || inAppSubs?.isPurchased() == true
    }
}
