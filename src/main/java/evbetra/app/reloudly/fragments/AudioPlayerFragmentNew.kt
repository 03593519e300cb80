package evbetra.app.reloudly.fragments

import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import evbetra.app.speakerlouder90.models.AudioDetailsModel
import evbetra.app.speakerlouder90.music_player.AudioFileUtil
import evbetra.app.speakerlouder90.util.CommonMethods
import kotlinx.coroutines.launch

/** Lists the device's songs; a tap plays one, a second tap on it pauses or resumes it. */
class AudioPlayerFragmentNew : Fragment() {
    private lateinit var adapter: ArrayAdapter<String>
    private var songs = listOf<AudioDetailsModel>()
    private var playing: AudioDetailsModel? = null
    private var player: MediaPlayer? = null
    private var loading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1)
        AudioFileUtil.refreshAudioListBlock = { load() }
        load()
        return ListView(requireContext()).apply {
            adapter = this@AudioPlayerFragmentNew.adapter
            setOnItemClickListener { _, _, position, _ -> play(songs[position]) }
        }
    }

    private fun load() {
        if (loading) return
        loading = true
        lifecycleScope.launch {
            songs = AudioFileUtil.getAudioList(requireContext())
            adapter.clear()
            adapter.addAll(songs.map { "${it.title}  ${CommonMethods.longToConvertDuration(it.duration)}" })
            loading = false
        }
    }

    private fun play(song: AudioDetailsModel) {
        val player = player
        if (song.id == playing?.id && player != null) {
            if (player.isPlaying) player.pause() else player.start()
            return
        }
        player?.release()
        playing = song
        this.player = try {
            MediaPlayer().apply {
                setDataSource(song.path)
                prepare()
                start()
            }
        } catch (e: Exception) {
            CommonMethods.log("can't play ${song.path}", e)
            null
        }
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }
}
