/*
 * Shared helpers for the app's UI and bookkeeping: dialogs (plain alerts, a no-connection notice
 * and a permission prompt), dp/sp to pixel conversion, duration formatting, a once-per-day counter
 * kept in SharedPrefManager, and intents for rating and support mail. Most helpers report through
 * log, which writes to Logcat and to the Crashlytics log. Dialog references are kept in fields of
 * the object, so an open dialog can be dismissed or replaced from a later call.
 */
package evbetra.app.speakerlouder90.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.safedk.android.utils.Logger

import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.databinding.DialogOverlayPermissionBinding
import evbetra.app.speakerlouder90.databinding.LayoutInternetDialogBinding

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * As a Kotlin object there is one instance per process, so the dialog fields below are shared by
 * every caller and every activity.
 */
object CommonMethods {

    /**
     * Holds the dialog from permissionDialog; each new call dismisses the previous one before
     * replacing it.
     */
    var alertDialog: AlertDialog? = null
    /**
     * Set by internetDialog and cleared to null when its OK button is pressed.
     */
    var internetDialog: Dialog? = null
    /**
     * Used only by internetDialogs, so that dialog is tracked apart from internetDialog and the
     * two can coexist.
     */
    private var alertDialog2: android.app.AlertDialog? = null

    /**
     * Serves as the Logcat tag and as the prefix of every Crashlytics log line written by log.
     */
    var className = "CommonMethods"

    fun alert(
        context: Context,
        title: String = "",
        msg: String = "",
        cancelable: Boolean = false,
        positive: (() -> Unit)? = null,
        negative: (() -> Unit)? = null,
    ) {
        // The dialog is built fresh on each call and not stored, so callers cannot dismiss it
        // later; the positive button runs its callback and then dismisses, while the negative
        // button only runs its callback.
        android.app.AlertDialog.Builder(context)
            .setIcon(ContextCompat.getDrawable(context, R.drawable.app_icon))
            .setTitle(title)
            .setMessage(msg)
            .setCancelable(cancelable)
            .setPositiveButton(context.getString(R.string.ok)) { dialog, _ ->
                positive?.invoke()
                dialog.dismiss()
            }
            .setNegativeButton(context.getString(R.string.cancel)) { _, _ ->
                negative?.invoke()
            }
            .create()
            .show()
    }

    fun dpToPx(context: Context, dp: Float): Int {
        // applyDimension multiplies dp by the display density, and toInt truncates: 10.5 dp at
        // density 2.0 gives 21 px, while 1.3 dp at density 1.5 gives 1.95 and becomes 1.
        val result = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics
        ).toInt()
        log("dpToPixel : dp = ${dp} : pixel = ${result}")
        return result
    }

    fun dpToPx(context: Context, dp: Int): Int {
        val result =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics
            ).toInt()
        log("dpToPixel : dp = ${dp} : pixel = ${result}")
        return result
    }

    /**
     * Events are silently dropped while ApplicationGlobal has no instance.
     */
    fun firebaseEvent(name: String, bundle: Bundle? = null) {
        if (ApplicationGlobal.getInstance() != null) {
            ApplicationGlobal.getInstance().firebaseAnalytics.logEvent(name, bundle)
        }
    }

    /**
     * Each read gives the epoch milliseconds for exactly one calendar day after now, at the same
     * time of day.
     */
    val nextDay: Long
        get() {
            val c = Calendar.getInstance()
            c.time = Date()
            c.add(Calendar.DATE, 1)
            return c.time.time
        }

    /**
     * Returns true while today's call count stays within subsScreenCount. With a limit of 3, the
     * first ever call stores today's date and count 1 and returns true; later calls the same day
     * raise the count to 2 and 3 (true), then 4 (false). The count keeps rising after that. The
     * first call on a new date resets the count to 1 and returns true.
     */
    fun getSubsScreenPeriod(sharedPrefManager: SharedPrefManager, subsScreenCount: Long): Boolean {
        val currentDate: Date = Calendar.getInstance().time
        // The date string is only compared for equality with the saved one, so the day boundary
        // follows the device's local calendar.
        val formatterDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val formattedDate: String = formatterDate.format(currentDate)
        val key = "is_subs_screen_time_out"
        if (sharedPrefManager.contain(key)) {
            var isOk = true
            val savedDate = sharedPrefManager.getString(key)
            var currentCount = sharedPrefManager.getLong("currentCount", 1)
            if (formattedDate == savedDate) {
                currentCount += 1
                sharedPrefManager.putLong("currentCount", currentCount)
                if (currentCount > subsScreenCount) {
                    isOk = false
                }
            } else {
                sharedPrefManager.putLong("currentCount", 1)
                sharedPrefManager.putString(key, formattedDate)
            }
            return isOk
        } else {
            sharedPrefManager.putString(key, formattedDate)
            sharedPrefManager.putLong("currentCount", 1)
            return true
        }
    }

    fun getVersionName(context: Context): String {
        log("getVersionName")
        var version = "7.4.2"
        try {
            // Reads versionName from the app's own package; if the lookup throws
            // NameNotFoundException, the hard-coded fallback above is kept.
            val pinfo = context.packageManager.getPackageInfo(context.packageName, 0)
            version = pinfo.versionName
        } catch (_: PackageManager.NameNotFoundException) {
        }

        // Prefixes the version with "V " for display.
        val result = "V $version"
        log("getVersionName : version = $result")
        return result
    }

    /**
     * The dialog is not cancelable, so only its OK button closes it. The button dismisses it,
     * clears the field, then runs the callback.
     */
    fun internetDialog(activity: Activity, callback: (() -> Unit)? = null) {
        val binding = LayoutInternetDialogBinding.inflate(activity.layoutInflater, null, false)

        binding.btnOk.setOnClickListener {
            internetDialog?.dismiss()
            internetDialog = null
            callback?.invoke()
        }

        internetDialog = android.app.AlertDialog.Builder(activity)
            .setCancelable(false)
            .setView(binding.root)
            .create()

        internetDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Showing is delayed by 500 ms and moved to the main thread. It is skipped if the activity
        // has started finishing by then, because a dialog cannot be shown on a finishing activity.
        CoroutineScope(Dispatchers.IO).launch {
            delay(500)

            withContext(Dispatchers.Main) {
                if (activity.isFinishing.not()) {
                    internetDialog?.show()
                }
            }
        }
    }

    /**
     * Behaves like internetDialog but stores its dialog in the private alertDialog2 field.
     */
    fun internetDialogs(activity: Activity, callback: (() -> Unit)? = null) {
        val binding = LayoutInternetDialogBinding.inflate(activity.layoutInflater, null, false)

        binding.btnOk.setOnClickListener {
            alertDialog2?.dismiss()
            alertDialog2 = null
            callback?.invoke()
        }

        alertDialog2 = android.app.AlertDialog.Builder(activity)
            .setCancelable(false)
            .setView(binding.root)
            .create()

        alertDialog2?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        CoroutineScope(Dispatchers.IO).launch {
            delay(500);

            withContext(Dispatchers.Main) {
                if (activity.isFinishing.not()) {
                    alertDialog2?.show()
                }
            }
        }
    }

    /**
     * Writes at error level with className as the tag. The throwable goes only to Logcat;
     * Crashlytics receives just the message. It uses the application's Crashlytics instance when
     * present, otherwise the default singleton.
     */
    fun log(msg: String, throwable: Throwable? = null) {
        Log.e(className, msg, throwable)
        if (ApplicationGlobal.getInstance() != null) {
            ApplicationGlobal.getInstance().firebaseCrashlytics.log(
                "E/${className}: $msg"
            )
        } else {
            FirebaseCrashlytics.getInstance().log("E/${className}: $msg")
        }
    }

    /**
     * Example: 3,725,000 ms gives 1 hour, a 125,000 ms remainder, 2 min and 5 s, so the result is
     * "1:2:05". Hours appear only when above zero, minutes are not zero-padded and seconds are:
     * 65,000 ms gives "1:05" and 0 gives "0:00".
     */
    fun longToConvertDuration(durationInMillis: Long): String {
        val hour = durationInMillis / (1000 * 60 * 60)
        val rest = durationInMillis % (1000 * 60 * 60)
        val min = rest / (1000 * 60)
        val sec = (rest % (1000 * 60)) / 1000

        var hourStr = if (hour > 0) "${hour}:" else ""
        val minStr = "$min:"
        val secStr = if (sec < 10) "0$sec" else "$sec"
        return "${hourStr}${minStr}${secStr}"
    }

    fun permissionDialog(
        activity: Activity,
        title: String = "",
        msg: String = "",
        cancelable: Boolean = false,
        positive: (() -> Unit)? = null,
        negative: (() -> Unit)? = null,
        positiveText: String? = null,
        negativeText: String? = null
    ) {
        // Dismisses any earlier permission dialog so only one is held in alertDialog at a time.
        alertDialog?.dismiss()

        val layoutInflater = activity.layoutInflater
        val layout = DialogOverlayPermissionBinding.inflate(layoutInflater, null, false)
        layout.tvTitle.text = title
        layout.layout2.tvMsg.text = msg
        // When the button texts are null, the layout's own labels are kept.
        positiveText?.run {
            layout.btnPositive.text = this
        }

        negativeText?.run {
            layout.btnNegative.text = this
        }

        // Each button dismisses the dialog before its callback, so a callback may open a new
        // dialog without the old one remaining on screen.
        layout.btnNegative.setOnClickListener {
            alertDialog?.dismiss()
            negative?.invoke()
        }
        layout.btnPositive.setOnClickListener {
            alertDialog?.dismiss()
            positive?.invoke()

        }
        alertDialog = AlertDialog.Builder(
            activity
        ).setCancelable(false).setView(layout.root).create()
        // Window tweaks are applied through alertDialog's window. The dim amount of 0.8 and the
        // blur flag are set after show().
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog?.show()

        val lp: WindowManager.LayoutParams? = alertDialog?.window?.attributes
        lp?.dimAmount = 0.8f
        alertDialog?.window?.attributes = lp
        alertDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
    }

    /**
     * Builds the Play Store details URL for the app's package id and opens it through the
     * startActivity wrapper below.
     */
    fun rateUs(context: Context) {
        log("rateUs")
        val uri =
            Uri.parse("https://play.google.com/store/apps/details?id=" + "evbetra.app.speakerlouder90")
        startActivity(context,
            Intent(Intent.ACTION_VIEW, uri)
        )
    }

    @JvmStatic
    fun startActivity(
        context: Context,
        intent: Intent?
    ) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * COMPLEX_UNIT_SP scales by the user's font-size setting as well as density, so the result can
     * differ from dpToPx for the same number. The log text still says dpToPixel.
     */
    fun spToPx(context: Context, sp: Float): Int {
        val result = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics
        ).toInt()
        log("dpToPixel : sp = ${sp} : pixel = ${result}")
        return result
    }

    fun support(context: Context) {
        log("support")

        val intent = Intent(Intent.ACTION_SENDTO)
        // ACTION_SENDTO with a mailto URI routes the request to email apps.
        intent.data = Uri.parse("mailto:support@mail.example") // Only email apps should handle this

        // Set the subject
        intent.putExtra(Intent.EXTRA_SUBJECT, "Loudly Support")

        // Set an empty body (optional)
        intent.putExtra(Intent.EXTRA_TEXT, "")

        // Check if an email app is installed before starting the activity
        if (intent.resolveActivity(context.packageManager) != null) {
            startActivity(
                context,
                intent
            )
        } else {
            // Shown instead of starting the intent when no installed app can resolve it, which
            // avoids an ActivityNotFoundException.
            Toast.makeText(
                context,
                "No email app installed. Please install an email app to send an email.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
