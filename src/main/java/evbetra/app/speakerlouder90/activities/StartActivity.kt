/*
 * Runs the splash screen. It drops old billing connections, seeds a default package list, plays
 * the animation and, once remote config is fetched, starts the sound service, waits, checks the
 * network and loads an app-open ad. Navigation comes from a polling coroutine started by
 * onResumeCall. It waits for isDelayDone and a subscription manager, then calls next, which picks
 * the home or permission screen by audio permission. Premium users go straight there; others see a
 * splash interstitial and then gotoNext, which may show the subscription screen first. The shared
 * jobs and isSplashEnd live in the companion, so they are static rather than per instance.
 */
package evbetra.app.speakerlouder90.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.mankirat.approck.lib.Utils
import com.mankirat.approck.lib.activity.SubsActivity
import evbetra.app.reloudly.activities.NewHomeActivity
import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.databinding.ActivitySplashBinding
import evbetra.app.speakerlouder90.util.AppMethods
import evbetra.app.speakerlouder90.util.CommonMethods
import evbetra.app.speakerlouder90.util.Constants
import evbetra.app.speakerlouder90.util.PermissionManager
import evbetra.app.speakerlouder90.util.loadInterstitialSplash
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StartActivity : BaseActivity<ActivitySplashBinding>() {
    override var className = "SplashActivity"

    /**
     * Gates navigation in onResumeCall. It is set three seconds after the remote config callback
     * or when consent arrives, and cleared in onDestroy.
     */
    var isDelayDone = false

    override fun getViewBinding(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        log("onCreate")
        binding.lottieSplash.cancelAnimation()
        binding.lottieSplash.setAnimation("data.json")

        // Stays false until the six-second job started in onResume sets it. It is reset again in
        // onDestroy and before the offline dialog is shown.
        isSplashEnd = false
        firebaseEvent("splash_screen")
        isAdSdkInitialized = false
        lifecycleScope.launch(Dispatchers.IO) {
            // Waits 2000 ms above API 31 (S) and 1000 ms otherwise before the animation starts.
            delay(if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) 2000 else 1000)
            withContext(Dispatchers.Main) {
                binding.lottieSplash.playAnimation()
            }
        }

        // Both billing managers are disconnected and nulled. While inAppSubs stays null, the
        // polling loop in onResumeCall keeps waiting.
        inAppManager?.disconnectConnection()
        inAppManager = null

        inAppSubs?.disconnectConnection()
        inAppSubs = null

        // Writes the default list only when the key is absent, so an existing saved selection is
        // never overwritten.
        if (!sharedPrefManager.contain("selected_packages")) {
            val temp: ArrayList<String> = arrayListOf()
            temp.add("com.google.android.youtube")
            temp.add("com.whatsapp")
            temp.add("com.skype.raider")
            temp.add("us.zoom.videomeetings")
            temp.add("com.netflix.mediaclient")
            temp.add("com.spotify.music")
            sharedPrefManager.putListString("selected_packages", temp)
        }


        // Everything in this block runs only after the remote config fetch callback fires, so the
        // config values read below are available.
        firebaseRemoteConfigFetch {

            AppMethods.startSoundService(this, systemVol)

            lifecycleScope.launch(Dispatchers.IO) {
                delay(3000)
                withContext(Dispatchers.Main) {
                    isDelayDone = true

                    checkNetwork()

                    ApplicationGlobal.instance.appOpenManagerInside?.adId =
                        firebaseRemoteConfig.getString("app_open_ad_id")

                    ApplicationGlobal.instance.appOpenManagerInside?.loadAppOpen(
                        ApplicationGlobal.instance
                    )


                }
            }

        }
    }

    private fun permission(): Boolean {
        return PermissionManager.isPermissions(this, Constants.Permissions.PERMISSIONS_AUDIO)
    }

    /**
     * SubsActivity is set up through static fields before any launch: product list, selected plan
     * and a callback that opens screenToNavigate. For example, with subs_screen true and
     * getSubsScreenPeriod true, the subscription screen opens and the target opens later through
     * the callback. finishAffinity clears the task so Back cannot return to the splash.
     */
    private fun gotoNext(isOnBoarding: Boolean, screenToNavigate: Class<out BaseActivity<*>>) {

        val isSubsVisibilityEnable = firebaseRemoteConfig.getBoolean("subs_screen")
        val subsScreenVisibilityCount = firebaseRemoteConfig.getLong("subs_screen_visibility_count")

        SubsActivity.purchaseModel = inAppSubs?.allProductList
        SubsActivity.selectedSubs = firebaseRemoteConfig.getString("selected_subs")
        SubsActivity.callback = {
            startActivity(Intent(this, screenToNavigate))
        }
        if (isOnBoarding) {
            startActivity(Intent(this, VideoActivity::class.java))
        } else {
            if (isSubsVisibilityEnable) {
                if (CommonMethods.getSubsScreenPeriod(sharedPrefManager, subsScreenVisibilityCount)) {
                    startActivity(
                        Intent(this, SubsActivity::class.java).putExtra(
                            "from_splash",
                            true
                        )
                    )
                } else {
                    startActivity(Intent(this, screenToNavigate))
                }
            } else {
                startActivity(Intent(this, screenToNavigate))
            }
        }
        finishAffinity()
    }

    /**
     * screenToNavigate is NewHomeActivity when audio permission is granted and PermissionActivity
     * otherwise.
     */
    private suspend fun next(isSubscribe: Boolean) {
        val isOnBoarding = false

        val permission: Boolean = permission()
        val screenToNavigate =
            if (permission) NewHomeActivity::class.java else PermissionActivity::class.java



        withContext(Dispatchers.Main) {
            Log.d("next: ", "dljdk Start Activity $isSubscribe")


            // The five-second wait runs on IO but is awaited, so the rest of this block resumes on
            // Main afterwards.
            withContext(Dispatchers.IO) {
                delay(5000)
            }
            if (isSubscribe) {
                if (isOnBoarding) {
                    startActivity(Intent(this@StartActivity, VideoActivity::class.java))
                } else {
                    startActivity(
                        Intent(
                            this@StartActivity,
                            if (permission) screenToNavigate
                            else PermissionActivity::class.java
                        )
                    )
                }
                finishAffinity()
            } else {
                // Without an initialized ad SDK, this leaves only the withContext block, so this
                // call navigates nowhere.
                if (!isAdSdkInitialized) return@withContext
                loadInterstitialSplash(this@StartActivity) {
                    gotoNext(isOnBoarding, screenToNavigate)
                }
            }

        }
    }

    /**
     * Once consent is known, the delay flag is forced true, so polling does not wait for the
     * remote-config timer.
     */
    override fun onUmpConsentGet() {
        isDelayDone = true
        onResumeCall() }

    override fun onDestroy() {
        isDelayDone = false
        isSplashEnd = false
        super.onDestroy()
    }

    /**
     * Both shared jobs are cancelled while hidden. onResume restarts only the splash timer;
     * polling restarts only through onUmpConsentGet.
     */
    override fun onPause() {
        super.onPause()
        job?.cancel()
        job = null
        jobIsSplashOpen?.cancel()
        jobIsSplashOpen = null
    }

    /**
     * Any earlier polling job is cancelled first, so at most one loop runs from here.
     */
    private fun onResumeCall() {
        job?.cancel()
        job = null
        job = CoroutineScope(Dispatchers.IO).launch {
            delay(1000)
            // Poll until the user is known to be premium or the subscription manager is ready
            while (true) {
                // Premium users leave early via next(true), but only while no internet alert is
                // showing.
                if (isPremium() && isDelayDone && (Utils.alertDialog == null || Utils.alertDialog?.isShowing == false)) {
                    next(true)
                    return@launch
                }
                // Example: isDelayDone turns true at 3 s and inAppSubs exists by then. The loop
                // checks once per second, sees both ready, waits one more second, breaks and calls
                // next with the current premium state.
                if (inAppSubs == null || !isDelayDone) {
                    delay(1000)
                } else {
                    delay(1000)
                    break
                }

            }

            next(isPremium())
        }
    }

    override fun onResume() {
        super.onResume()
        jobIsSplashOpen?.cancel()
        jobIsSplashOpen = null
        // After 6000 ms on screen, isSplashEnd is set on Main. Leaving the screen earlier cancels
        // this in onPause.
        jobIsSplashOpen = CoroutineScope(Dispatchers.IO).launch {
            delay(6000)
            withContext(Dispatchers.Main) {
                isSplashEnd = true
            }
        }


    }

    override fun onStop() {
        binding.lottieSplash.cancelAnimation()
        // releasePointerCapture exists only from API 26 (O).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding.lottieSplash.releasePointerCapture()
        }
        super.onStop()
    }


    /**
     * When online, any internet dialog is dismissed and cleared, then appRockSubs runs. When
     * offline on API 31+, it navigates straight to the target screen. Below 31 it shows the
     * internet dialog, whose callback navigates and finishes the task.
     */
    private fun checkNetwork() {
        val isOnBoarding = false
        val permission: Boolean = permission()
        val screenToNavigate =
            if (permission) NewHomeActivity::class.java else PermissionActivity::class.java


        Utils.hasInternetConnection(this) {
            if (it) {
                Utils.alertDialog?.dismiss()
                Utils.alertDialog = null
                appRockSubs()
            } else {
                CoroutineScope(Dispatchers.IO).launch {
                    withContext(Dispatchers.Main) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (isOnBoarding) {
                                startActivity(Intent(this@StartActivity, VideoActivity::class.java))
                            } else {
                                startActivity(
                                    Intent(
                                        this@StartActivity,
                                        if (permission) screenToNavigate
                                        else PermissionActivity::class.java
                                    )
                                )
                            }
                            finishAffinity()
                        } else {
                            isSplashEnd = false
                            CommonMethods.internetDialogs(this@StartActivity, callback = {
                                if (isOnBoarding) startActivity(
                                    Intent(
                                        this@StartActivity,
                                        VideoActivity::class.java
                                    )
                                ) else startActivity(
                                    Intent(
                                        this@StartActivity,
                                        if (permission) screenToNavigate
                                        else PermissionActivity::class.java
                                    )
                                )
                                finishAffinity()
                            })
                        }
                    }


                }
            }
        }

    }

    companion object {
        /**
         * Companion-level jobs are static, so a new StartActivity instance can cancel a job
         * started by an earlier one.
         */
        private var job: Job? = null
        private var jobIsSplashOpen: Job? = null
        var isTabCountEnable = false

        var isSplashEnd = false
    }
}
