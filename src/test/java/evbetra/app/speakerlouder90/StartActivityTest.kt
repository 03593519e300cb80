/*
 * Drives the splash screen, StartActivity, through each route it can take: online to the
 * subscription screen and then home, a subscriber straight home, offline without audio permission
 * to PermissionActivity, and offline on Android 11 to a no-internet dialog. Each test launches the
 * real splash under Robolectric and uses waitFor, because the next screen only appears after real
 * time has passed and the main looper has run. setUp clears the purchase flag and grants both
 * audio read permissions, so a test loses them or goes offline only on purpose. The last test
 * checks the daily subscription-screen quota kept in shared preferences.
 */
package evbetra.app.speakerlouder90

import android.app.Activity
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.mankirat.approck.lib.activity.SubsActivity
import com.mankirat.approck.lib.iap.InAppManager
import evbetra.app.reloudly.activities.NewHomeActivity
import evbetra.app.speakerlouder90.activities.PermissionActivity
import evbetra.app.speakerlouder90.activities.StartActivity
import evbetra.app.speakerlouder90.util.CommonMethods
import evbetra.app.speakerlouder90.util.SharedPrefManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * READ_MEDIA_AUDIO applies from Android 13 and READ_EXTERNAL_STORAGE before it, so granting or
     * denying both holds whatever SDK level the test runs at.
     */
    private val audio = arrayOf("android.permission.READ_MEDIA_AUDIO", "android.permission.READ_EXTERNAL_STORAGE")

    @Before
    fun setUp() {
        InAppManager.testPurchased = false
        shadowOf(app).grantPermissions(*audio)
    }

    /** Launches the splash, as the launcher does, and follows it to the screen it opens. */
    private fun launch(): Pair<StartActivity, String> {
        val splash = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // waitFor returns the first intent the splash starts. The !! below fails the test if that
        // intent has no component.
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        println("StartActivity opened ${next.component?.className}")
        return splash to next.component!!.className
    }

    /**
     * Each nextStartedActivity call removes one recorded intent and gives null once none are left,
     * which ends the sequence. The result is every screen started since the last read, in order.
     */
    private fun started(activity: Activity) =
        generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()

    /**
     * A null active network makes the connectivity check's activeNetworkInfo?.isConnected == true
     * test false, so the app sees itself as offline.
     */
    private fun goOffline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    @Test
    fun onlineSplashSeedsPackagesThenSubscriptionThenHome() {
        val (splash, next) = launch()
        // An online splash seeds selected_packages in the app_prefs file as six comma-separated
        // package names.
        val packages = app.getSharedPreferences("app_prefs", 0).getString("selected_packages", "")!!
        assertEquals(6, packages.split(",").size)
        assertTrue(packages.contains("com.spotify.music"))
        assertEquals(SubsActivity::class.java.name, next)
        // Before opening the subscription screen, the splash hands it the three products in this
        // order.
        assertEquals(listOf("weekly", "monthly", "yearly"), SubsActivity.purchaseModel)

        val subs = Robolectric.buildActivity(SubsActivity::class.java).setup().get()
        val list = subs.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        (list.getChildAt(list.childCount - 1) as Button).performClick()
        assertTrue(subs.isFinishing)
        // Close runs the splash's callback, which opens home. The intent is recorded against the
        // splash because the splash started it.
        assertEquals(NewHomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun subscriberGoesStraightHome() {
        InAppManager.testPurchased = true
        assertEquals(NewHomeActivity::class.java.name, launch().second)
    }

    @Test
    fun offlineWithoutPermissionAsksForItThenGoesHome() {
        goOffline()
        shadowOf(app).denyPermissions(*audio)
        // A list saved before launch is stored and read back as a JSON array string.
        SharedPrefManager(app).putListString("selected_packages", arrayListOf("saved.app"))
        assertEquals(PermissionActivity::class.java.name, launch().second)
        // Offline, the splash leaves the saved packages untouched instead of seeding its own.
        assertEquals("[\"saved.app\"]", SharedPrefManager(app).getString("selected_packages"))

        val permission = Robolectric.buildActivity(PermissionActivity::class.java).setup().get()
        permission.binding.btnAllow.performClick()
        var request = shadowOf(permission).lastRequestedPermission
        permission.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // After a denial, the screen neither goes home nor finishes, so the user can press Allow
        // again.
        assertFalse(started(permission).contains(NewHomeActivity::class.java.name))
        assertFalse(permission.isFinishing)

        permission.binding.btnAllow.performClick()
        request = shadowOf(permission).lastRequestedPermission
        // Grants the requested permissions in the shadow app before the result arrives, so any
        // later permission check agrees with the result.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        permission.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(started(permission).contains(NewHomeActivity::class.java.name))
        assertTrue(permission.isFinishing)
    }

    @Test
    fun offlineBelowSShowsInternetDialogWhoseOkGoesOn() {
        goOffline()
        // R is Android 11, below S, which is the version this route needs.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
        try {
            val splash = Robolectric.buildActivity(StartActivity::class.java).setup().get()
            // Waits for the no-internet dialog to be showing; no screen may open while it is up.
            val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
            assertNull(shadowOf(splash).nextStartedActivity)
            dialog.findViewById<Button>(R.id.btn_ok).performClick()
            assertFalse(dialog.isShowing)
            assertEquals(NewHomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        } finally {
            // Runs even when an assertion fails, because SDK_INT is a static field that would
            // otherwise carry Android 11 into later tests.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }

    @Test
    fun subscriptionScreenQuotaIsDaily() {
        val prefs = SharedPrefManager(app)
        // With a quota of 2, the first two calls on one day answer true and the third false.
        assertTrue(CommonMethods.getSubsScreenPeriod(prefs, 2))
        assertTrue(CommonMethods.getSubsScreenPeriod(prefs, 2))
        assertFalse(CommonMethods.getSubsScreenPeriod(prefs, 2))
        // A stored date in the past starts a new day, so the next call answers true and the count
        // restarts at 1.
        prefs.putString("is_subs_screen_time_out", "2000-01-01")
        assertTrue(CommonMethods.getSubsScreenPeriod(prefs, 2))
        assertEquals(1L, prefs.getLong("currentCount"))
    }
}
