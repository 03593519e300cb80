// Hand-written view bindings for the app's layouts, in the form the build's generated ones take:
// each holds the views that the code binds.
package evbetra.app.speakerlouder90.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import evbetra.app.speakerlouder90.R

private fun LayoutInflater.inflateLayout(layout: Int, parent: ViewGroup?, attachToParent: Boolean): View =
    inflate(layout, parent, false).also { if (attachToParent) parent?.addView(it) }

class ActivitySplashBinding private constructor(private val rootView: View) : ViewBinding {
    val lottieSplash: LottieAnimationView = rootView.findViewById(R.id.lottie_splash)
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            ActivitySplashBinding(inflater.inflateLayout(R.layout.activity_splash, parent, attachToParent))
    }
}

class ActivityNewHomeBinding private constructor(private val rootView: View) : ViewBinding {
    val flHome: FrameLayout = rootView.findViewById(R.id.fl_home)
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            ActivityNewHomeBinding(inflater.inflateLayout(R.layout.activity_new_home, parent, attachToParent))
    }
}

class ActivityPermissionBinding private constructor(private val rootView: View) : ViewBinding {
    val btnAllow: Button = rootView.findViewById(R.id.btn_allow)
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            ActivityPermissionBinding(inflater.inflateLayout(R.layout.activity_permission, parent, attachToParent))
    }
}

class FragmentMusicNewBinding private constructor(private val rootView: View) : ViewBinding {
    val tvMusicName: TextView = rootView.findViewById(R.id.tv_music_name)
    val ivLeft: ImageView = rootView.findViewById(R.id.iv_left)
    val ivRight: ImageView = rootView.findViewById(R.id.iv_right)
    val btnPrevious: Button = rootView.findViewById(R.id.btn_previous)
    val togglePlay: ToggleButton = rootView.findViewById(R.id.toggle_play)
    val btnNext: Button = rootView.findViewById(R.id.btn_next)
    val flContainer: FrameLayout = rootView.findViewById(R.id.fl_container)
    val flAdMob: FrameLayout = rootView.findViewById(R.id.fl_ad_mob)
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            FragmentMusicNewBinding(inflater.inflateLayout(R.layout.fragment_music_new, parent, attachToParent))
    }
}

class LayoutInternetDialogBinding private constructor(private val rootView: View) : ViewBinding {
    val btnOk: Button = rootView.findViewById(R.id.btn_ok)
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            LayoutInternetDialogBinding(inflater.inflateLayout(R.layout.layout_internet_dialog, parent, attachToParent))
    }
}

class LayoutDialogMsgBinding(private val rootView: View) : ViewBinding {
    val tvMsg: TextView = rootView.findViewById(R.id.tv_msg)
    override fun getRoot() = rootView
}

class DialogOverlayPermissionBinding private constructor(private val rootView: View) : ViewBinding {
    val tvTitle: TextView = rootView.findViewById(R.id.tv_title)
    val layout2 = LayoutDialogMsgBinding(rootView.findViewById(R.id.layout2))
    val btnPositive: Button = rootView.findViewById(R.id.btn_positive)
    val btnNegative: Button = rootView.findViewById(R.id.btn_negative)
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            DialogOverlayPermissionBinding(inflater.inflateLayout(R.layout.dialog_overlay_permission, parent, attachToParent))
    }
}
