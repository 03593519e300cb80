package evbetra.app.reloudly.activities

import android.os.Bundle
import evbetra.app.reloudly.fragments.MusicFragmentNew
import evbetra.app.speakerlouder90.activities.BaseActivity
import evbetra.app.speakerlouder90.databinding.ActivityNewHomeBinding

/** Home: hosts the music screen and tells it whether the user is premium. */
class NewHomeActivity : BaseActivity<ActivityNewHomeBinding>() {
    override var className = "NewHomeActivity"

    private val musicFragment = MusicFragmentNew()

    override fun getViewBinding() = ActivityNewHomeBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        supportFragmentManager.beginTransaction().replace(binding.flHome.id, musicFragment).commitNow()
    }

    override fun onResume() {
        super.onResume()
        musicFragment.updatePremium(isPremium())
    }
}
