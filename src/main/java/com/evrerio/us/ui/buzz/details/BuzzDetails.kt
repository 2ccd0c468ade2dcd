/*
 * Shows one buzz's detail screen: a Compose scaffold that hosts a legacy view binding with the
 * buzz card, a full-image overlay, and a chat with a comment box. On first composition,
 * BuzzDetails asks BuzzViewModel for the buzz's view holder. Once viewHolderLoadedKey is true, it
 * inflates the binding, and that sets bindingLoadedKey. When the lifecycle is RESUMED, a binding
 * exists and no chat job is running, initBuzz wires the chat into the binding. On disposal the
 * shared flags are reset and chat subscriptions are cancelled.
 */
package com.evrerio.us.ui.buzz.details

import android.content.Context
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.currentStateAsState
import com.evrerio.us.core.activity.WannaAbstractActivity
import com.evrerio.us.core.context.getViewModel
import com.evrerio.us.core.context.popBack
import com.evrerio.us.legacy.databinding.ActivityBuzzDetailBinding
import com.evrerio.us.models.buzz.Buzz
import com.evrerio.us.ui.buzz.FullImageBuzz
import com.evrerio.us.ui.buzz.model_holder.getDetailsView
import com.evrerio.us.ui.components.BasicScaffold
import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel
import com.evrerio.us.ui.components.chat.compose_chat.elements.AddComment
import com.evrerio.us.ui.components.chat.compose_chat.elements.Chat
import com.evrerio.us.ui.components.chat.compose_chat.extension.cancelSubscriptions
import com.evrerio.us.ui.components.chat.compose_chat.extension.handleMessages
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.no_connection.NoConnection
import com.evrerio.us.viewModels.BuzzViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel

@Composable
fun BuzzDetails(buzzId: String = "0", commentId: String? = null) {
    val vmHome = getVM(HomeActivityViewModel::class.java)
    val context = LocalContext.current
    val buzzViewModel = context.getViewModel(BuzzViewModel::class.java)
    // Runs on every recomposition, so buzzAux always holds the id this screen was opened with.
    buzzViewModel.buzzAux = buzzId
    BasicScaffold(
        title = "Buzz",
        false,
        onBackClick = { context.popBack() },
        false,
    ) {
        // Nothing is drawn until the view holder has loaded, and the disposal below resets this
        // flag.
        if (buzzViewModel.viewHolderLoadedKey) {
            if (vmHome.internetConnection) {
                // The update block stores the binding and inserts the buzz card at index 0 of
                // generalBuzzDetails. Setting bindingLoadedKey then restarts the lifecycle effect
                // below.
                AndroidViewBinding(ActivityBuzzDetailBinding::inflate,
                    update = {
                        buzzViewModel.binding = this
                        val detailsView =
                            buzzViewModel.viewHolderSelected?.getDetailsView()
                        detailsView?.let { buzzViewModel.binding?.generalBuzzDetails?.addView(it, 0) }
                        buzzViewModel.bindingLoadedKey = true
                    }
                )
                FullImageBuzz(buzzViewModel, {}, true)
            } else {
                NoConnection()
            }
        }
    }
    // Keyed on context, so onDispose runs when the screen leaves composition and restores the
    // default soft input mode.
    DisposableEffect(context) {
        onDispose {
            (context as? WannaAbstractActivity)?.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED
            )
            buzzViewModel.binding = null
            // The next buzz opened starts without this one's card, and its chat starts anew.
            buzzViewModel.viewHolderLoadedKey = false
            buzzViewModel.bindingLoadedKey = false
            context.getViewModel(ChatViewModel::class.java).cancelSubscriptions()
        }
    }
    // The constant key makes the fetch run once each time this screen enters composition.
    LaunchedEffect(true) {
        buzzViewModel.getOrCreateViewHolder(buzzId)
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    val state = lifecycleOwner.lifecycle.currentStateAsState()
    val viewModel = context.getViewModel(ChatViewModel::class.java)
    // Keyed on both lifecycle state and bindingLoadedKey, so it reruns when the screen resumes or
    // when the binding appears. Only RESUMED does anything.
    LaunchedEffect(state.value, buzzViewModel.bindingLoadedKey) {
        when (state.value) {
            Lifecycle.State.DESTROYED -> {}
            Lifecycle.State.INITIALIZED -> {}
            Lifecycle.State.CREATED -> {}
            Lifecycle.State.STARTED -> {}
            Lifecycle.State.RESUMED -> {
                buzzViewModel.showFullImage = false
                (context as WannaAbstractActivity).window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                )
                // A null buzzMessagesJob means the chat has not started, and initBuzz needs the
                // binding to mount views. For example, if the screen resumes before inflation,
                // this is skipped; once update sets bindingLoadedKey, the effect reruns and starts
                // the chat.
                if (viewModel.buzzMessagesJob == null && buzzViewModel.binding != null) {
                    buzzViewModel.viewHolderSelected?.let {
                        initBuzz(
                            it.buzz,
                            context,
                            commentId,
                            buzzViewModel.binding
                        )
                    }
                }
            }
        }
    }
}

/**
 * Points ChatViewModel at this buzz, mounts the comment box, then mounts the chat and starts
 * message handling inside vmChat.delay.
 */
fun initBuzz(buzz: Buzz, context: Context, commentId: String?, binding: ActivityBuzzDetailBinding?) {
    val vmChat = context.getViewModel(ChatViewModel::class.java)
    vmChat.initViewModel("buzz", buzz.id)
    binding?.addCommentBuzz?.apply {
        // Dispose of the Composition when the view's LifecycleOwner is destroyed
        setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
        )
        // The AddComment callback collapses the app bar with animation.
        setContent { AddComment(vmChat) { binding.appBarBuzz.setExpanded(false, true) } }
    }
    vmChat.delay((50)) {
        // Checked again so a handler started in the meantime is not duplicated.
        if (vmChat.buzzMessagesJob == null) {
            vmChat.handleMessages()
        }
        binding?.chatBuzz?.apply {
            // Dispose of the Composition when the view's LifecycleOwner is destroyed
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            // A null comment count becomes 0, and commentId is parsed with toInt, which throws on
            // a non-numeric id.
            setContent { Chat(viewModel = vmChat, buzz.num_comments ?: 0, commentId?.toInt()) }
        }
        // When opened at a specific comment, the app bar is collapsed.
        if (commentId != null)
            binding?.appBarBuzz?.setExpanded(false)
    }
}
