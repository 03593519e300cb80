package evbetra.app.speakerlouder90.services

import android.service.notification.NotificationListenerService
import evbetra.app.speakerlouder90.ApplicationGlobal

/** The component the user gives notification access to, which opens the media sessions to the app. */
class NotificationListener : NotificationListenerService() {
    override fun onListenerConnected() {
        ApplicationGlobal.instance.systemVol.follow()
    }
}
