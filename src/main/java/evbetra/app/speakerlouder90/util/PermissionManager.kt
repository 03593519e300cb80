package evbetra.app.speakerlouder90.util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.core.content.ContextCompat

class PermissionManager {
    /** Whether the user has given notification access to the listener service [cls]. */
    fun checkNotificationListen(activity: Activity, cls: Class<*>): Boolean {
        val enabled = Settings.Secure.getString(activity.contentResolver, "enabled_notification_listeners")
        val component = ComponentName(activity, cls)
        return enabled?.split(":")?.any { ComponentName.unflattenFromString(it) == component } == true
    }

    companion object {
        fun isPermissions(context: Context, permissions: Array<String>) = permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }
}
