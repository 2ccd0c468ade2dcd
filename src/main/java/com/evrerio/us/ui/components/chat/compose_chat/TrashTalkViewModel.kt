package com.evrerio.us.ui.components.chat.compose_chat

import androidx.compose.runtime.mutableStateOf
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

/** The chat suggestions ("trash talk" phrases) and the add-media sheet's current view. */
@HiltViewModel
class TrashTalkViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    constructor() : this(null)

    /** View of the add-media sheet: "neutral" (menu), "trash", "gif" or "camera". */
    val suggestionSheet = mutableStateOf("neutral")

    val firstOption = mutableStateOf("")
    val secondOption = mutableStateOf("")
    val thirdOption = mutableStateOf("")
    val fourthOption = mutableStateOf("")
    val fifthOption = mutableStateOf("")

    /** Fetches five new phrases into the options. */
    fun getTrashTalk() {
        load(false) { val client = doWhenOnline() ?: return@load
            val res = client.getTrashTalk()
            res?.result(this@TrashTalkViewModel, {
                val phrases = it.data
                firstOption.value = phrases.getOrElse(0) { "" }
                secondOption.value = phrases.getOrElse(1) { "" }
                thirdOption.value = phrases.getOrElse(2) { "" }
                fourthOption.value = phrases.getOrElse(3) { "" }
                fifthOption.value = phrases.getOrElse(4) { "" }
            }, {
                println("error trash talk $it")
            })
        }
    }
}
