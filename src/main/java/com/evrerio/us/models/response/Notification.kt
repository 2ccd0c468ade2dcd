package com.evrerio.us.models.response

/**
 * One notification: filled key by key from a push payload, or by Gson from the notifications list.
 * The ids are kept as text, as the push payload carries them; an empty id means none.
 */
class Notification {
    /**
     * id and user_id are Ints, unlike the other ids, which stay text with empty meaning none.
     */
    var id: Int = 0
    var user_id: Int = 0
    var from_user_id: String = ""
    var bet_id: String = ""
    var contest_parlay_entry_id: String = ""
    var contest_parlay_id: String = ""
    var contest_pool_id: String = ""
    var content_id: String = ""
    var post: String = ""
    var to_user_id: String = ""
    var notification_type: String = ""
    var image: String = ""
    var destination: String = ""
    var message: String = ""
    var created: String = ""
}
