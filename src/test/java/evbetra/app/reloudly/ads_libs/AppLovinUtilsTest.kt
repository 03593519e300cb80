package evbetra.app.reloudly.ads_libs

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import com.applovin.mediation.ads.MaxAdView
import com.mankirat.approck.lib.iap.InAppManager
import evbetra.app.speakerlouder90.activities.BaseActivity
import evbetra.app.speakerlouder90.activities.StartActivity
import evbetra.app.speakerlouder90.activities.VideoActivity
import evbetra.app.speakerlouder90.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppLovinUtilsTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a freshly set-up VideoActivity,
     * built before setUp runs.
     */
    private val controller = Robolectric.buildActivity(VideoActivity::class.java)
    private val activity = controller.setup().get()
    /**
     * Asserted true straight after setUp, so the onInitialized callback must arrive before setUp
     * returns.
     */
    private var initialized = false

    @Before
    fun setUp() {
        InAppManager.testPurchased = false
        BaseActivity.inAppSubs = InAppManager(listOf("yearly"))
        AppLovinUtils.setUp(activity, targetScreenCount = 2, targetTabChangeCount = 3, nativeColor = Color.RED,
            onInitialized = { initialized = true })
    }

    /**
     * Calls count the given number of times and passes each call a callback that appends its
     * Boolean. A call that never calls back adds nothing, so results(4) has four entries only if
     * every call answers.
     */
    private fun results(times: Int, count: ((Boolean) -> Unit) -> Unit) =
        mutableListOf<Boolean>().apply { repeat(times) { count { add(it) } } }

    @Test
    fun interstitialsShowAtTheirCountsAndTheSplashOneAlwaysCallsBack() {
        assertTrue(initialized)
        // With a target of 2, every second screen open answers true.
        assertEquals(listOf(false, true, false, true), results(4) { AppLovinUtils.screenOpenCount(activity, it) })
        // With a target of 3, only the third tab change answers true.
        assertEquals(listOf(false, false, true), results(3) { AppLovinUtils.tabChangeCount(activity, it) })
        assertEquals(listOf(true), results(1) { AppLovinUtils.showInterstitial(activity, it) })
        var splashDone = false
        // splashDone is read at once, so the splash interstitial has to call back before
        // loadInterstitialSplash returns.
        AppLovinUtils.loadInterstitialSplash(activity) { splashDone = true }
        assertTrue(splashDone)

        InAppManager.testPurchased = true
        // Without the purchase, the next two opens (the fifth and sixth) would give false, true;
        // as a subscriber, both answer false.
        assertEquals(listOf(false, false), results(2) { AppLovinUtils.screenOpenCount(activity, it) })
    }

    @Test
    fun nativeAdAndBannerFillTheirContainerUnlessPremium() {
        val container = FrameLayout(activity)
        // Setting it as content gives the container layoutParams, which stay null until a view has
        // a parent and are read just below.
        activity.setContentView(container)
        AppLovinUtils.showNativeAd(container)
        assertEquals(1, container.childCount)
        assertEquals(AppLovinUtils.getPx(300), container.layoutParams.height)
        // The native container gets a GradientDrawable border 1 dp wide, rounded to whole pixels,
        // in the nativeColor passed to setUp.
        val background = shadowOf(container.background as GradientDrawable)
        val dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, activity.resources.displayMetrics)
        assertEquals(Math.round(dp), background.strokeWidth)
        assertEquals(Color.RED, background.strokeColor)

        val banner = FrameLayout(activity)
        // isAdSdkInitialized decides the banner's outcome: true adds a MaxAdView as the first
        // child, false hides the container.
        BaseActivity.isAdSdkInitialized = true
        AppLovinUtils.loadBanner(banner)
        assertTrue(banner.getChildAt(0) is MaxAdView)
        BaseActivity.isAdSdkInitialized = false
        AppLovinUtils.loadBanner(banner)
        assertEquals(View.GONE, banner.visibility)

        InAppManager.testPurchased = true
        AppLovinUtils.showNativeAd(container)
        assertEquals(View.GONE, container.visibility)
    }

    @Test
    fun appOpenAdShowsWhenTheAppComesBackAfterTheSplashButNotToSubscribers() {
        // Stops the field's VideoActivity so that only the splash is started when the app goes
        // away and comes back.
        controller.pause().stop()
        val splash = Robolectric.buildActivity(StartActivity::class.java).setup()
        // Waits until the splash reports it has ended, since the app-open ad is only expected
        // after that.
        waitFor { StartActivity.isSplashEnd.takeIf { it } }
        fun comeBack(): Int {
            splash.pause().stop().restart()
            // Counts every AppOpenManager log line since the test began, so the total is
            // cumulative rather than per call.
            return ShadowLog.getLogsForTag("AppOpenManager").size
        }
        assertEquals(1, comeBack())
        InAppManager.testPurchased = true
        // The total stays at 1, so the subscriber's return logged nothing new.
        assertEquals(1, comeBack())
    }
}
