/*
 * Shared view helpers for buzz cards: filter pills, Coil image loading, the creator header with
 * its relative age, the reaction bar and server date parsing. setTopInfo and the poll code rely on
 * parseBuzzDate. setReactionsCount writes buzzLike, which the reaction handler reads on the next
 * tap.
 */
package com.evrerio.us.ui.buzz.utils

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import coil.imageLoader
import coil.load
import coil.transform.CircleCropTransformation
import com.evrerio.us.core.activity.WannaAbstractActivity
import com.evrerio.us.legacy.R
import com.evrerio.us.legacy.databinding.BuzzBottomBarBinding
import com.evrerio.us.legacy.databinding.BuzzFragmentBinding
import com.evrerio.us.models.buzz.Buzz
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object BuzzUtils {

    /** Marks [btSelected] (the id of a Reactions sub-filter) as the active pill. */
    fun setFilterSelected(btSelected: Int, binding: BuzzFragmentBinding?, context: Context) {
        // With no binding there is nothing to mark.
        binding ?: return
        val utilsBuzz = UtilsBuzz(context)
        // Only these three pills are touched; an id that matches none of them leaves all three
        // inactive.
        listOf(binding.tvLikes, binding.tvDislikes, binding.tvCommentsBuzz).forEach { pill ->
            if (pill.id == btSelected) utilsBuzz.setActivePill(pill) else utilsBuzz.setInactivePill(pill)
        }
    }

    /** Loads the image at [url] into [iv], cropped to a circle when [isCircle]. */
    fun setImageIntoImageView(iv: ImageView, ctx: Context, url: String, isCircle: Boolean) {
        // Uses the context's shared Coil loader rather than a new one.
        iv.load(url, ctx.imageLoader) {
            if (isCircle) transformations(CircleCropTransformation())
        }
    }

    /** The creator's picture and name and how long ago the buzz was published. */
    fun setTopInfo(
        ctx: WannaAbstractActivity,
        buzz: Buzz,
        img: ImageView,
        name: TextView,
        eta: TextView
    ) {
        // A buzz without a creator is shown under the app's own name.
        name.text = buzz.creator?.name ?: ctx.getString(R.string.app_name)
        val picture = buzz.creator?.image
        if (picture.isNullOrEmpty()) {
            img.setImageResource(R.drawable.no_photo_profile)
        } else {
            setImageIntoImageView(img, ctx, picture, true)
        }
        // For example, a buzz created 90 minutes ago gives hours with 1, and one created 3000
        // minutes ago gives days with 2. An unparsable date leaves the text empty.
        eta.text = parseBuzzDate(buzz.created)?.let { created ->
            val minutes = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - created.time)
            when {
                // A date in the future gives a negative count, which also falls under now.
                minutes < 1 -> ctx.getString(R.string.buzz_now)
                minutes < 60 -> ctx.getString(R.string.buzz_minutes, minutes.toInt())
                minutes < 24 * 60 -> ctx.getString(R.string.buzz_hours, (minutes / 60).toInt())
                else -> ctx.getString(R.string.buzz_days, (minutes / (24 * 60)).toInt())
            }
        } ?: ""
    }

    /**
     * Draws the like and dislike counts and the user's own reaction, which it also keeps in
     * [Buzz.buzzLike] (1 liked, 0 disliked, -1 none).
     */
    fun setReactionsCount(buzz: Buzz, bottomBar: BuzzBottomBarBinding, ctx: Context) {
        // Liked wins when both flags are set.
        buzz.buzzLike = when {
            buzz.viewer_liked -> 1
            buzz.viewer_disliked -> 0
            else -> -1
        }
        val active = ContextCompat.getColor(ctx, R.color.buzzReactionActive)
        val neutral = ContextCompat.getColor(ctx, R.color.grayLight)
        bottomBar.tvLikeCount.text = buzz.num_likes.toString()
        bottomBar.tvUnLikeCount.text = buzz.num_dislikes.toString()
        bottomBar.imgLike.setImageResource(
            if (buzz.buzzLike == 1) R.drawable.ic_like_active else R.drawable.ic_fire
        )
        bottomBar.imgUnLike.setImageResource(
            if (buzz.buzzLike == 0) R.drawable.ic_unlike_active else R.drawable.ic_unlike_buzz
        )
        bottomBar.tvLikeCount.setTextColor(if (buzz.buzzLike == 1) active else neutral)
        bottomBar.tvUnLikeCount.setTextColor(if (buzz.buzzLike == 0) active else neutral)
    }

    /**
     * The patterns are tried in order, most precise first; XXX accepts a Z or a +hh:mm offset.
     */
    private val datePatterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss"
    )

    /** A server date ("2024-03-09T19:30:00Z"); without an offset it is taken as UTC. */
    internal fun parseBuzzDate(value: String?): Date? {
        // Cuts a longer fraction to three digits, so .123456 becomes .123 and the SSS patterns
        // read it as milliseconds.
        val text = value?.trim()?.replace(Regex("(\\.\\d{3})\\d+"), "$1") ?: return null
        return datePatterns.firstNotNullOfOrNull { pattern ->
            try {
                SimpleDateFormat(pattern, Locale.US).apply {
                    isLenient = false
                    // UTC applies only to text without an offset; an XXX offset in the text takes
                    // precedence.
                    timeZone = TimeZone.getTimeZone("UTC")
                }.parse(text)
            } catch (e: ParseException) {
                // A failed pattern yields null, so the next one is tried; if none fits, the result
                // is null.
                null
            }
        }
    }
}
