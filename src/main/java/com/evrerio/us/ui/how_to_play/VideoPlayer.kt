/*
 * Plays the how-to-play video chosen in HowToPlayViewModel in a full-screen media3 PlayerView, and
 * renders nothing while the view model's videoSelected is empty. An ExoPlayer is built for the
 * selected URI. The inflated PlayerView is attached to it only while videoVisible is true. Leaving
 * the screen, by disposal or by the back handler, stops and releases the player and clears
 * videoSelected, slug and videoVisible, so nothing is shown again until a new video is chosen.
 */
package com.evrerio.us.ui.how_to_play

import android.view.LayoutInflater
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

import com.evrerio.us.R
import com.evrerio.us.ui.components.utils.OnBackPressed
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.viewModels.howToPlay.HowToPlayViewModel

@Composable
fun VideoPlayer() {
    val ctx = LocalContext.current
    val vm = getVM(vmClazz = HowToPlayViewModel::class.java)
    // With an empty URI, the player, both effects and the back handler are all skipped.
    if (vm.videoSelected.isNotEmpty()) {
        val mediaItem = MediaItem.Builder().setUri(vm.videoSelected).build()
        // Keyed on ctx and mediaItem, so a new ExoPlayer is built when either changes; the one it
        // replaces is released by the effect keyed on it below.
        val exoPlayer = remember(ctx, mediaItem) {
            ExoPlayer.Builder(ctx)
                .build()
                .apply {
                    setMediaItem(mediaItem)
                    prepare()
                    // With repeat off, the video plays once and stops at its end.
                    repeatMode = Player.REPEAT_MODE_OFF
                }
        }

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {

            if (vm.videoVisible) {
                // The factory runs each time AndroidView enters composition, so hiding and
                // reshowing the video inflates a new view and calls setupPlayerView again with the
                // same player.
                AndroidView(
                    factory = {
                        val view = LayoutInflater.from(ctx).inflate(R.layout.playter_view, null)
                        val playerView = view.findViewById<PlayerView>(R.id.playerView)!!

                        playerView.player = exoPlayer
                        vm.setupPlayerView(playerView, exoPlayer)
                        view
                    },
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
        DisposableEffect(exoPlayer) {
            onDispose { exoPlayer.release() }
        }
        // Keyed on a constant, so this runs only when the non-empty branch or the whole composable
        // leaves composition.
        DisposableEffect(true) {
            onDispose {
                exoPlayer.stop()
                vm.videoVisible = false
                exoPlayer.release()
                vm.videoSelected = ""
                vm.slug = ""
            }
        }

        // Runs the same reset as disposal, then navigates back through vm.context.
        OnBackPressed {
            exoPlayer.stop()
            vm.videoVisible = false
            exoPlayer.release()
            vm.videoSelected = ""
            vm.slug = ""
            vm.context?.popBack()
        }
    }
}
