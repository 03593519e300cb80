package evbetra.app.speakerlouder90.fragments

import android.util.Log
import androidx.fragment.app.Fragment
import com.example.lightningedge.utils.SharePrefEdge
import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.services.SystemVol
import evbetra.app.speakerlouder90.util.CommonMethods
import evbetra.app.speakerlouder90.util.PermissionManager

open class BaseFragment : Fragment() {
    private var className = "BaseFragment"

    val systemVol: SystemVol get() = ApplicationGlobal.instance.systemVol
    val permissionManager = PermissionManager()
    val sharePrefEdge by lazy { SharePrefEdge(requireContext()) }

    fun setClassName(name: String) {
        className = name
    }

    fun log(msg: String) = Log.e(className, msg)

    fun firebaseEvent(name: String) = CommonMethods.firebaseEvent(name)

    /** Tells the screen whether the user is premium. */
    open fun updatePremium(isEnabled: Boolean) {}
}
