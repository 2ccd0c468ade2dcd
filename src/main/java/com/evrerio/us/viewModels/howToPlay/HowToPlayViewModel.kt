/*
 * Backs the how-to-play screen by loading video categories, wiring the custom controls of a Media3
 * PlayerView to an ExoPlayer, and reporting a video as seen when it ends. getCategories fills
 * categories and publishes their count through the Compose state categoriesLoaded, which also
 * serves as its already-loaded guard. setupPlayerView keeps the slider, mute icon and play/pause
 * buttons in step with the player's volume and state, and lastVolume carries the level across a
 * mute. On STATE_ENDED the player listener calls updateSeenVideo with the slug property, so slug
 * must be set before the video finishes.
 */
package com.evrerio.us.viewModels.howToPlay

import android.widget.ImageButton
import android.widget.SeekBar
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.evrerio.us.R
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.response.howto.Category
import com.evrerio.us.models.response.howto.VideoSeenBody
import com.evrerio.us.ui.components.utils.gone
import com.evrerio.us.ui.components.utils.visible
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

@HiltViewModel
class HowToPlayViewModel @Inject constructor(
    apiClient: ApiClient?,
    prefsWrapper: PrefsWrapper?,
    eventBus: EventBus?
) : WannaAbstractViewModel(apiClient, prefsWrapper, eventBus) {

    /**
     * Builds the view model with no arguments, passing null for all three dependencies.
     */
    constructor() : this(null, null, null)

    var categories: List<Category> = listOf()

    /**
     * A positive value makes getCategories return at once; zero means nothing has loaded yet.
     */
    var categoriesLoaded by mutableIntStateOf(0)

    var videoSelected = ""
    var videoVisible by mutableStateOf(true)
    var slug = ""
    /**
     * Volume saved on mute, in the player's 0 to 1 range; 0 means nothing is saved.
     */
    var lastVolume = 0F

    fun getCategories() {
        if (categoriesLoaded > 0)
            return

        CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
            // Without a client the coroutine ends with categoriesLoaded still 0, so a later call
            // tries again.
            val client = doWhenOnline() ?: return@launch
            val response = client.getHowToPlayCategories()
            if (response != null) {
                response.result(this@HowToPlayViewModel,
                    onSuccess = {
                        it.data?.categories?.let { categoryList ->
                            categoriesLoaded = 0
                            categories = categoryList
                            // Five categories leave the count at 5 and block further loads. An
                            // empty list leaves it at 0, so a later call fetches again.
                            categoriesLoaded = categories.size
                        }
                    })
            }
        }
    }

    fun setupPlayerView(playerView: PlayerView, player: ExoPlayer) {
        // The layout must contain these ids, or !! throws.
        val pauseButton =  playerView.findViewById<ImageButton>(R.id.pause)!!
        val playButton =  playerView.findViewById<ImageButton>(R.id.play)!!
        val volumeSlider = playerView.findViewById<SeekBar>(R.id.volumeSlider)!!
        val mute = playerView.findViewById<ImageButton>(R.id.exo_mute)!!

        // Set initial volume slider position based on current volume
        volumeSlider.progress = (player.volume * 100).toInt()

        // Volume Slider Listener
        volumeSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Slider progress from 0 to 100 maps to volume from 0 to 1, so 40 gives 0.4.
                // SeekBar also calls this when code sets progress, as the mute handler does.
                player.volume = volumeSlider.progress.toFloat() / 100
                if (player.volume == 0f)
                    mute.setImageResource(com.evrerio.us.legacy.R.drawable.volume_off_24dp_e8eaed_fill0_wght400_grad0_opsz24)
                else
                    mute.setImageResource(R.drawable.volume_white)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // Mute Button Listener
        mute.setOnClickListener {
            // Muting saves the current volume so the next click can restore it (full volume when
            // none was saved); unmuting clears the saved value.
            if (player.volume > 0f) {
                lastVolume = player.volume
                player.volume = 0f
                volumeSlider.progress = 0
                mute.setImageResource(com.evrerio.us.legacy.R.drawable.volume_off_24dp_e8eaed_fill0_wght400_grad0_opsz24)
            } else {
                // Muting at 0.6 saves 0.6 and sets the slider to 0, and the next click restores
                // 0.6 and 60. If the slider was dragged to 0, lastVolume stays 0 and the click
                // restores full volume.
                player.volume = if (lastVolume > 0f) lastVolume else 1f
                lastVolume = 0f
                volumeSlider.progress = (player.volume * 100).toInt()
                mute.setImageResource(R.drawable.volume_white)
            }
        }

        playButton.setOnClickListener {
            if (player.isPlaying) {
                pauseButton.gone()
                playButton.visible()
                player.pause()
            } else {
                pauseButton.visible()
                playButton.gone()
                // A stopped player (as at the end of the video) is prepared again from the start.
                if (player.playbackState == Player.STATE_IDLE) {
                    player.seekTo(0)
                    player.prepare()
                }
                player.play()
            }
        }

        pauseButton.setOnClickListener {
            // This runs the play button's handler, which pauses while the player is playing.
            playButton.performClick()
        }

        playerView.findViewById<ImageButton>(R.id.exo_back)!!.setOnClickListener {
            // Playback is stopped before leaving so audio does not continue after the screen is
            // popped.
            player.stop()
            this.context?.popBack()
        }

        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int){
                super.onPlaybackStateChanged(playbackState)
                // Stopping here puts the player in STATE_IDLE, so the next play press seeks to 0
                // and prepares again.
                if (playbackState == Player.STATE_ENDED) {
                    updateSeenVideo(slug)
                    player.stop()
                    playButton.visible()
                    pauseButton.gone()
                }
            }
        })

        // Playback begins once the player is ready, so the pause button is shown first.
        player.playWhenReady = true
        pauseButton.visible()
        playButton.gone()
    }

    /**
     * This parameter shadows the slug property. A successful response does nothing, and no request
     * is sent when doWhenOnline returns null.
     */
    fun updateSeenVideo(slug: String) {
        CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
            val body = VideoSeenBody(slug)
            doWhenOnline()?.updateSeenVideo(body)?.let { response ->
                response.result(this@HowToPlayViewModel, onSuccess = {})
            }
        }
    }

}
