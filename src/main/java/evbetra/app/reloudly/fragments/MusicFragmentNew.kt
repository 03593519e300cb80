/*
 * Shows the track currently playing on the device, with a play/pause toggle and previous/next
 * buttons. These controls need notification-listener access and open a permission bottom sheet
 * when it is missing. Every refresh goes through updateMusic, which reads the track name and play
 * state from systemVol. It is called from the systemVol update listener, onResume, the click
 * handlers and the settings result. The binding is inflated in onCreate rather than onCreateView,
 * so the audio player fragment can be added into flContainer before the view is returned. The
 * update job is held in MusicFragment's static updateViewJob, so it is shared with MusicFragment.
 */
package evbetra.app.reloudly.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.ImageViewTarget
import com.example.lightningedge.utils.stopService
import com.google.android.gms.ads.nativead.NativeAd
import com.mankirat.approck.lib.admob.AdMobUtil
import evbetra.app.reloudly.bottomsheet.PermissionBottomSheet
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.databinding.FragmentMusicNewBinding
import evbetra.app.speakerlouder90.fragments.BaseFragment
import evbetra.app.speakerlouder90.fragments.MusicFragment
import evbetra.app.speakerlouder90.services.NotificationListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MusicFragmentNew : BaseFragment() {

    lateinit var binding: FragmentMusicNewBinding

    private var bottomSheet: PermissionBottomSheet? = null

    private var nativeAd: NativeAd? = null

    /**
     * Registered as a property initializer so it exists before the fragment is created. On return
     * from the notification-listener settings screen, access is checked again: if granted, the
     * sheet is dismissed and the view refreshed, otherwise the sheet is told to update itself.
     */
    private val notificationPermissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val granted = isNotificationPermission()
            if (granted) {
                bottomSheet?.dismiss()
                updateMusic()
            } else {
                bottomSheet?.updateNotification()
            }
        }

    @SuppressLint("SetTextI18n")
    fun updateMusic() {
        log("updateMusic")
	    // If the fragment is hidden, being removed, not visible, lacks a binding or lacks access,
	    // only the fail event is logged and no view is touched.
	    if (!isHidden && !isRemoving && isVisible && this::binding.isInitialized && isNotificationPermission()) {
			firebaseEvent("get_music_name_from_device")

			val musicName = systemVol.getText(requireActivity())
			// An empty name always forces the toggle off whatever playPause says. For example, ""
			// gives unchecked, while a non-empty name with playPause true gives checked.
			binding.togglePlay.isChecked = if (musicName.isEmpty()) false else systemVol.playPause
			binding.tvMusicName.text = musicName.ifEmpty { getString(R.string.e_music_name) }
			// Re-enables the toggle that its click listener disables before changing playback.
			binding.togglePlay.isEnabled = true
			binding.togglePlay.isClickable = true
			// Animated sound bars while playing, static ones otherwise
			if (binding.togglePlay.isChecked) {
				Glide.with(binding.ivLeft)
					.asGif()
					.load(R.raw.left_sound_bar)
					.into(object : ImageViewTarget<GifDrawable>(binding.ivLeft) {
						override fun setResource(resource: GifDrawable?) {
							view.setImageDrawable(resource)
							resource?.start()
						}
					})
				Glide.with(binding.ivRight)
					.asGif()
					.load(R.raw.right_sound_bar)
					.into(object : ImageViewTarget<GifDrawable>(binding.ivRight) {
						override fun setResource(resource: GifDrawable?) {
							view.setImageDrawable(resource)
							resource?.start()
						}
					})
			} else {
				// Loading through Glide into the same views replaces any GIF request still pending
				// on them.
				Glide.with(binding.ivLeft)
					.load(R.drawable.left_sound_bar_bg)
					.into(binding.ivLeft)
				Glide.with(binding.ivRight)
					.load(R.drawable.right_sound_bar_bg)
					.into(binding.ivRight)
			}
	    } else {
		    firebaseEvent("get_music_name_from_device_fail")
	    }
    }

    fun isNotificationPermission(): Boolean {
        return permissionManager.checkNotificationListen(requireActivity(), NotificationListener::class.java)
    }

    @SuppressLint("CommitTransaction")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseEvent("music_fragment")
        setClassName("MusicFragment")
        log("onCreate")
        // The transaction uses the activity's fragment manager and adds to the back stack, so a
        // back press pops the player fragment before leaving.
        binding = FragmentMusicNewBinding.inflate(this.layoutInflater)
        activity?.supportFragmentManager?.beginTransaction()?.add(binding.flContainer.id, AudioPlayerFragmentNew())?.addToBackStack(null)?.commit()
    }

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The previous job is cancelled so only the newest update runs. The job runs on Main
        // because updateMusic writes to views, and any exception it throws is only logged.
        systemVol.setUpdateListener {
            MusicFragment.updateViewJob?.cancel()
            MusicFragment.updateViewJob = null
            MusicFragment.updateViewJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    updateMusic()
                }catch (e: Throwable){
                    log(e.toString())
                }
            }
        }
        // Set so that marquee scrolling can run if the layout ellipsizes the name that way.
        binding.tvMusicName.isSelected = true

        binding.tvMusicName.setOnClickListener {
            if (isNotificationPermission()) {
                updateMusic()
            }else {
                openBottomSheet()
            }
        }

        binding.togglePlay.setOnClickListener {
            // Taps are blocked until updateMusic enables the toggle again. Without notification
            // access or a known track it is enabled again directly below.
            binding.togglePlay.isEnabled = false
            binding.togglePlay.isClickable = false
            if (isNotificationPermission()) {
                // An empty name means no track is known, so the toggle is reset to off and
                // re-enabled without changing playback.
                if (systemVol.getText(requireActivity()).isEmpty()) {
                    binding.togglePlay.isEnabled = true
                    binding.togglePlay.isClickable = true
                    binding.togglePlay.isChecked = false
                }else {
                    // By the time onClick runs, the toggle has already flipped its own checked
                    // state, so checked here means the user asked to play. Only that direction is
                    // counted by AdMobUtil, and both branches invert playPause.
                    if (binding.togglePlay.isChecked) {
                        AdMobUtil.buttonClickCount(requireActivity())
                        systemVol.setPlayPause(!systemVol.playPause, requireActivity())
                    } else {
                        systemVol.setPlayPause(!systemVol.playPause, requireActivity())
                    }
                    updateMusic()
                }
            }else {
                binding.togglePlay.isEnabled = true
                binding.togglePlay.isClickable = true
                binding.togglePlay.isChecked = false
                openBottomSheet()
            }
        }
        binding.btnPrevious.setOnClickListener {
            // The action is passed to AdMobUtil.buttonClickCount as a callback, so it runs only
            // when that utility invokes it.
            AdMobUtil.buttonClickCount(requireActivity()) {
                if (isNotificationPermission()) {
                    systemVol.previous()
                    updateMusic()
                }else {
                    openBottomSheet()
                }
            }
        }
        binding.btnNext.setOnClickListener {
            AdMobUtil.buttonClickCount(requireActivity()) {
                if (isNotificationPermission()) {
                    systemVol.next()
                    updateMusic()
                }else{
                    openBottomSheet()
                }
            }
        }
        return binding.root
    }

    override fun onDestroy() {
        log("onDestroy")
        nativeAd?.destroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        log("onResume")
        // Refreshes on resume so that playback changes made while away are shown.
        updateMusic()
    }

    @SuppressLint("CommitPrefEdits")
    fun openBottomSheet() {
        // Returns early so that taps repeated while the sheet is showing do not stack a second
        // sheet.
        if (bottomSheet?.isShowing == true){
            return
        }
        bottomSheet = PermissionBottomSheet({
            // Only callback code 3 opens the settings screen; other codes are ignored. When the
            // overlay setting is on, the service is stopped first.
            if (it == 3) {
                if (sharePrefEdge.isOverlay()) {
                    activity?.stopService()
                }
                val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                notificationPermissionLauncher.launch(intent)
            }
        }, isAccessibility = true, requireContext())
        // A transparent window background lets the sheet layout's own shape show.
        bottomSheet?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        bottomSheet?.show()
    }

    override fun updatePremium(isEnabled: Boolean) {
        log("updatePremium : isEnabled = $isEnabled")
        // updatePremium can be called before onCreate has inflated the binding, so it is skipped
        // until then. A premium user gets the ad container set to GONE.
        if (this::binding.isInitialized) {
            if (isEnabled) {
                binding.flAdMob.visibility = View.GONE
            } else {
                binding.flAdMob.visibility = View.VISIBLE
            }
        }
    }
}
