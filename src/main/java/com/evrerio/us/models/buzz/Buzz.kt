package com.evrerio.us.models.buzz

/**
 * One post of the Buzz feed: text, an image, a YouTube video or a poll, with its reaction and
 * comment counts and the signed-in user's own reaction.
 */
data class Buzz(
    val id: Int = 0,
    val text: String? = null,
    val image: ImageBuzz? = null,
    /** YouTube id of the post's video. */
    val video_id: String? = null,
    val poll: Poll? = null,
    val creator: BuzzCreator? = null,
    /** Publication date, ISO-8601. */
    val created: String? = null,
    var num_likes: Int = 0,
    var num_dislikes: Int = 0,
    var viewer_liked: Boolean = false,
    var viewer_disliked: Boolean = false,
    var num_comments: Int? = null,
    var has_commented: Boolean? = null
) {
    /** Reaction drawn on the card: 1 liked, 0 disliked, -1 none. */
    var buzzLike: Int = -1
}

/** Who published a buzz. */
data class BuzzCreator(
    val name: String? = null,
    val image: String? = null
)
