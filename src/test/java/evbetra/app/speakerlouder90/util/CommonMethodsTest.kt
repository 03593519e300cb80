/*
 * Checks CommonMethods' dialogs, intents and texts from a VideoActivity host: the two-button
 * alert, the custom permission dialog, the two delayed no-internet dialogs, the support mail and
 * store links, and the duration and version texts. Every callback appends to calls, so a test
 * asserts which buttons ran and in what order. Dialogs are found through Robolectric's records of
 * the latest and shown dialogs. The main looper is idled wherever a click's effects are posted
 * rather than run at once.
 */
package evbetra.app.speakerlouder90.util

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.activities.VideoActivity
import evbetra.app.speakerlouder90.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CommonMethodsTest {
    private val activity = Robolectric.buildActivity(VideoActivity::class.java).setup().get()
    private val calls = mutableListOf<String>()

    @Test
    fun alertRunsTheChosenButton() {
        CommonMethods.alert(activity, "Title", "Message", positive = { calls += "ok" }, negative = { calls += "cancel" })
        var dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Title", shadowOf(dialog).title)
        assertEquals("Message", shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // AlertDialog's button handler posts the dismissal to the main looper, so the looper must
        // be idled before isShowing turns false.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // Passes only negative, so the title, message and positive callback take their defaults.
        CommonMethods.alert(activity, negative = { calls += "cancel" })
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("ok", "cancel"), calls)
    }

    @Test
    fun permissionDialogShowsItsTextsAndKeepsOnlyOne() {
        CommonMethods.permissionDialog(activity, "First", negative = { calls += "no" })
        val first = ShadowDialog.getLatestDialog()
        CommonMethods.permissionDialog(activity, "Title", "Message", positive = { calls += "yes" }, positiveText = "Allow")
        val dialog = ShadowDialog.getLatestDialog()
        // Opening a second permission dialog dismisses the first, so only one is shown at a time.
        assertFalse(first.isShowing)
        assertEquals("Message", dialog.findViewById<TextView>(R.id.tv_msg).text)
        assertEquals("Allow", dialog.findViewById<Button>(R.id.btn_positive).text)
        dialog.findViewById<Button>(R.id.btn_positive).performClick()
        assertFalse(dialog.isShowing)
        // The first dialog's negative callback never ran, because it was dismissed without a
        // click.
        assertEquals(listOf("yes"), calls)
    }

    @Test
    fun internetDialogsShowAfterTheirDelayAndOkCallsBack() {
        CommonMethods.internetDialog(activity) { calls += "internetDialog" }
        CommonMethods.internetDialogs(activity) { calls += "internetDialogs" }
        // Neither dialog shows at once; both appear only after a delay.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
        // Each OK button dismisses its dialog and calls back, in the order the dialogs were
        // requested.
        waitFor { ShadowDialog.getShownDialogs().takeIf { it.size == 2 } }.forEach {
            it.findViewById<Button>(R.id.btn_ok).performClick()
            assertFalse(it.isShowing)
        }
        assertEquals(listOf("internetDialog", "internetDialogs"), calls)

        activity.finish()
        CommonMethods.internetDialog(activity)
        // Sleeping 700 ms and idling gives the delayed show its chance; the test expects the count
        // to stay at 2 when the activity is finishing.
        Thread.sleep(700)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun supportMailsOrSaysThereIsNoMailAppAndRateUsOpensTheStore() {
        CommonMethods.support(activity)
        // With no app that handles a mailto intent, support shows a toast instead of starting a
        // screen.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No email app"))

        // Registers a mail app for the mailto SENDTO intent so that support finds one to start.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@mail.example")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail.app"; name = "Compose" } })
        CommonMethods.support(activity)
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals("mailto:support@mail.example", sent.dataString)
        assertEquals("Loudly Support", sent.getStringExtra(Intent.EXTRA_SUBJECT))

        CommonMethods.rateUs(activity)
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store link ends with the app's package id as its id parameter.
        assertTrue(store.dataString!!.endsWith("id=evbetra.app.speakerlouder90"))
    }

    @Test
    fun durationAndVersionTexts() {
        assertEquals("1:05", CommonMethods.longToConvertDuration(65_000))
        // 3,725,000 ms is 1 h 2 min 5 s; with hours shown, minutes are not zero-padded but seconds
        // are.
        assertEquals("1:2:05", CommonMethods.longToConvertDuration(3_725_000))
        assertEquals("V 1.0", CommonMethods.getVersionName(activity))
    }
}
