/*
 * Builds the view for one buzz post card and binds its content and actions. The constructor
 * inflates the card layout from the view model's activity and hides every content section.
 * initBuzzCard then fills the creator header, text, image, video, poll and reaction bar, but only
 * on its first call. A section becomes visible only when the buzz carries matching data. Like,
 * unlike and share taps check connectivity first and report offline state to the home activity
 * view model, using isList to pick the place label.
 */
package com.evrerio.us.ui.buzz.model_holder

import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.evrerio.us.core.R
import com.evrerio.us.core.activity.WannaAbstractActivity
import com.evrerio.us.core.context.getViewModel
import com.evrerio.us.core.context.isOnline
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.legacy.databinding.BuzzCardBinding
import com.evrerio.us.legacy.databinding.BuzzContentCardBinding
import com.evrerio.us.models.buzz.Buzz
import com.evrerio.us.models.buzz.ImageBuzz
import com.evrerio.us.models.buzz.Poll
import com.evrerio.us.models.response.buzz.BuzzSingleResponse
import com.evrerio.us.ui.buzz.utils.BuzzCommentUtils
import com.evrerio.us.ui.buzz.utils.BuzzPoll
import com.evrerio.us.ui.buzz.utils.BuzzReactionsUtils
import com.evrerio.us.ui.buzz.utils.BuzzUtils
import com.evrerio.us.ui.components.utils.gone
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.utils.Share
import com.evrerio.us.utils.saveBitmapMediaStore
import com.evrerio.us.viewModels.BuzzViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel

/**
 * viewModel supplies the hosting activity and receives image-tap requests and single-buzz lookups;
 * buzz is the post this holder renders.
 */
class BuzzItemViewHolder(val viewModel: BuzzViewModel, val buzz: Buzz, val index: Int) {
    /**
     * Set at the end of initBuzzCard so repeated calls don't bind content or listeners twice.
     */
    private var isInitialized = false
    /**
     * Read by handleNoInternetBuzz: true records "buzz" as the offline place, false records
     * "chatBuzz".
     */
    var isList = false

    var youTubePlayerExternal: YouTubePlayer? = null
    /**
     * Assigned only in init when viewModel.context is non-null; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cardBinding: BuzzCardBinding
    lateinit var contentBuzz: BuzzContentCardBinding

    init {
        viewModel.context?.let { context ->
            cardBinding = BuzzCardBinding.inflate(LayoutInflater.from(context))
            // Every section starts hidden and the link texts start empty, so the loaders below
            // reveal only what this buzz contains.
            cardBinding.buzzCard.contentBuzz.apply {
                cardImg.gone()
                tvTextBuzz.gone()
                videoBuzz.gone()
                pollBuzz.root.gone()
                cardLink.gone()
                imgBuzz.gone()
                imgBuzzTall.gone()
                tvLink.text = ""
                tvLinkDescription.text = ""
            }
            // Aliases the nested content binding so the loaders can skip the buzzCard path.
            contentBuzz = cardBinding.buzzCard.contentBuzz
        }
    }

    private fun loadText() {
        // A null text leaves the text view hidden, as init left it.
        buzz.text?.let { text: String ->
            contentBuzz.tvTextBuzz.apply {
                visibility = View.VISIBLE
                // Compact mode separates block-level HTML elements with single line breaks.
                setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT))
                // Links become tappable only when the raw text contains an anchor tag; otherwise
                // movementMethod is cleared.
                if (text.contains("<a")) {
                    movementMethod = LinkMovementMethod.getInstance()
                } else {
                    movementMethod = null
                }
                // An empty string is first made visible and then hidden again here, so an empty
                // text ends up gone.
                if (text.isEmpty()) gone()
            }
        }
    }

    private fun loadImage(context: Context) {
        // A visible image card means this holder already loaded the image, so the method returns
        // early.
        if (contentBuzz.cardImg.visibility == View.VISIBLE) return
        buzz.image?.let { imageFile: ImageBuzz ->
            contentBuzz.cardImg.visibility = View.VISIBLE
            // Both image views load the same URL, and the visibility choice below decides which
            // one is shown.
            BuzzUtils.setImageIntoImageView(
                contentBuzz.imgBuzz,
                context,
                imageFile.url,
                false
            )
            BuzzUtils.setImageIntoImageView(
                contentBuzz.imgBuzzTall,
                context,
                imageFile.url,
                false
            )
            if (imageFile.height != null) {
                // The difference is height minus width, with a missing width counted as 0. For
                // example, height 800 and width 600 gives 200, so the tall view is used, while
                // height 650 and width 600 gives 50 and the normal view.
                val difference: Int? =
                    imageFile.height?.minus(imageFile.width ?: 0)
                contentBuzz.imgBuzz.layout(0, 0, 0, 0)
                contentBuzz.imgBuzzTall.layout(0, 0, 0, 0)
                difference?.let { difference ->
                    // Noticeably taller than wide: use the tall image view
                    if (difference > 99) {
                        contentBuzz.imgBuzz.visibility = View.GONE
                        contentBuzz.imgBuzzTall.visibility = View.VISIBLE
                    } else {
                        contentBuzz.imgBuzz.visibility = View.VISIBLE
                        contentBuzz.imgBuzzTall.visibility = View.GONE
                    }
                }
            } else {
                // Without a height, the normal image view is used.
                contentBuzz.imgBuzz.visibility = View.VISIBLE
                contentBuzz.imgBuzzTall.visibility = View.GONE
            }
            // Tapping stores this buzz as the single buzz and sets showFullImage on the view
            // model; the tall view forwards its tap here through performClick.
            contentBuzz.imgBuzz.setOnClickListener {
                viewModel.singleBuzz = buzz
                viewModel.showFullImage = true
            }
            contentBuzz.imgBuzzTall.setOnClickListener {
                contentBuzz.imgBuzz.performClick()
            }
        }
    }

    fun initBuzzCard() {
        if (isInitialized) return
        // Without an activity nothing is bound, yet isInitialized still becomes true below, so
        // later calls do not retry.
        viewModel.context?.let { context: WannaAbstractActivity ->
            BuzzUtils.setTopInfo(
                context,
                buzz,
                cardBinding.buzzCard.topCreator.imgUserCreator,
                cardBinding.buzzCard.topCreator.tvNameCreator,
                cardBinding.buzzCard.topCreator.tvEtaBuzz
            )
            val utils = BuzzReactionsUtils(context, buzz, viewModel)
            loadText()
            loadImage(context)
            setVideoSettings(this, context)
            setPollSettings(this, context, buzz)
            // buzzLike is forced to -1 on the first bind, and cleanColorReactions then paints the
            // bar's neutral icons and colors.
            buzz.buzzLike = -1

            cleanColorReactions(cardBinding, context)
            // While the view model holds a single buzz, the counts come from a fresh
            // getIndividualBuzz response. The failure callback is empty, so on failure the counts
            // are not set.
            if (viewModel.singleBuzz != null) {
                viewModel.getIndividualBuzz(buzz.id, { response: BuzzSingleResponse ->
                    val buzz: Buzz = response.buzz
                    BuzzUtils.setReactionsCount(buzz, cardBinding.buzzCard.bottomBarBuzz, context)
                }, { })
            } else {
                BuzzUtils.setReactionsCount(buzz, cardBinding.buzzCard.bottomBarBuzz, context)
            }

            // A null comment count leaves the comment icon untouched.
            buzz.num_comments?.let {
                BuzzCommentUtils.setCommentIcon(
                    it.toInt(),
                    cardBinding.buzzCard.bottomBarBuzz,
                    context
                )
            }

            // Like, unlike and share each track an analytics event and act only when online;
            // offline taps go to handleNoInternetBuzz.
            cardBinding.buzzCard.bottomBarBuzz.imgLike.setOnClickListener {
                context.let {
                    if (it.isOnline()) {
                        viewModel.trackFirebaseEvent("buzzpost_upvoted", null)
                        utils.setClickLike(cardBinding.buzzCard.bottomBarBuzz, false)
                    } else {
                        handleNoInternetBuzz(it)
                    }
                }
            }

            cardBinding.buzzCard.bottomBarBuzz.imgUnLike.setOnClickListener {
                context.let {
                    if (it.isOnline()) {
                        viewModel.trackFirebaseEvent("buzzpost_downvoted", null)
                        utils.setClickUnLike(cardBinding.buzzCard.bottomBarBuzz, false)
                    } else {
                        handleNoInternetBuzz(it)
                    }
                }
            }

            cardBinding.buzzCard.bottomBarBuzz.shareBuzz.setOnClickListener {
                context.let {
                    if (it.isOnline()) {
                        viewModel.trackFirebaseEvent("buzzpost_shared", null)
                        val share = Share()
                        // The whole card root is rendered to a bitmap and saved as a JPEG through
                        // the media store. That saved image is then shared with the share_buzz
                        // caption.
                        share.shareImage(
                            saveBitmapMediaStore(
                                it,
                                Share().getBitmapFromView(cardBinding.buzzCard.root),
                                "image/jpeg",
                                "testShare"
                            ),
                            context.getString(R.string.share_buzz),
                            it
                        )
                    } else {
                        handleNoInternetBuzz(it)
                    }
                }
            }

            cardBinding.buzzCard.bottomBarBuzz.commentBuzz.setOnClickListener {
                // The comment tap has no online check and passes the buzz id and "0" as route
                // parameters.
                context.navigate(
                    Route.BUZZ_CHAT.withParameter(
                        listOf(buzz.id.toString(), "0")
                    )
                )
            }
        }
        isInitialized = true
    }

    private fun handleNoInternetBuzz(context: Context) {
        // The offline flag and place are written to the HomeActivityViewModel looked up from the
        // context, not to viewModel.
        val homeVM =
            context.getViewModel(HomeActivityViewModel::class.java)
        homeVM.internetConnection = false
        if (isList) {
            homeVM.placeInternet = "buzz"
        } else {
            homeVM.placeInternet = "chatBuzz"
        }
    }

    /**
     * Restores the fire and unlike icons and colors both counts grayLight.
     */
    private fun cleanColorReactions(binding: BuzzCardBinding, context: Context) {
        binding.buzzCard.bottomBarBuzz.let {
            it.imgLike.setImageResource(com.evrerio.us.legacy.R.drawable.ic_fire)
            it.imgUnLike.setImageResource(com.evrerio.us.legacy.R.drawable.ic_unlike_buzz)
            it.tvLikeCount.setTextColor(
                ContextCompat.getColor(
                    context,
                    com.evrerio.us.legacy.R.color.grayLight
                )
            )
            it.tvUnLikeCount.setTextColor(
                ContextCompat.getColor(
                    context,
                    com.evrerio.us.legacy.R.color.grayLight
                )
            )
        }
    }

    private fun setCommentBuzz(
        buzz: Buzz,
        binding: BuzzCardBinding,
        context: Context
    ) {
        // The comment count is colored grayLight whether or not has_commented is true.
        if (buzz.has_commented == true)
            binding.buzzCard.bottomBarBuzz.tvCommentCount.setTextColor(
                ContextCompat.getColor(
                    context,
                    com.evrerio.us.legacy.R.color.grayLight
                )
            )
        else
            binding.buzzCard.bottomBarBuzz.tvCommentCount.setTextColor(
                ContextCompat.getColor(
                    context,
                    com.evrerio.us.legacy.R.color.grayLight
                )
            )
    }

    fun showPoll(poll: Poll, prefs: PrefsWrapper, binding: BuzzCardBinding, context: Context , buzz: Buzz) {
        // alreadyVoted becomes true if any option has is_my_vote; a null option list leaves it
        // false.
        var alreadyVoted = false
        poll.poll_options?.forEach {
            if (it.is_my_vote) alreadyVoted = true
        }
        // BuzzPoll gets a BuzzViewModel looked up from the context rather than the holder's
        // viewModel. initPoll receives the poll list, vote count, time label, the buzz text view
        // and the already-voted flag.
        BuzzPoll(
            context,
            poll,
            context.getViewModel(BuzzViewModel::class.java),
            buzz.id
        )
            .initPoll(
                binding.buzzCard.contentBuzz.pollBuzz.rvPoll,
                binding.buzzCard.contentBuzz.pollBuzz.tvVotesPoll,
                binding.buzzCard.contentBuzz.pollBuzz.tvPollEta,
                binding.buzzCard.contentBuzz.tvTextBuzz,
                alreadyVoted
            )
    }
}
