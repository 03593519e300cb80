package evbetra.app.reloudly.bottomsheet

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import evbetra.app.speakerlouder90.R

/** Asks for notification access; choice 3 is the notification-listener settings. */
class PermissionBottomSheet(
    private val callback: (Int) -> Unit,
    val isAccessibility: Boolean,
    context: Context
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sheet_permission)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        findViewById<Button>(R.id.btn_notification).setOnClickListener { callback(3) }
    }

    /** Shows that notification access is still missing. */
    fun updateNotification() {
        findViewById<TextView>(R.id.tv_status)?.setText(R.string.notification_access_off)
    }
}
