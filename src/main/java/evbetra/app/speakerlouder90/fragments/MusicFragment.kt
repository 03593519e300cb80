package evbetra.app.speakerlouder90.fragments

import kotlinx.coroutines.Job

class MusicFragment : BaseFragment() {
    companion object {
        /** The latest refresh of the music views; a new update cancels it. */
        var updateViewJob: Job? = null
    }
}
