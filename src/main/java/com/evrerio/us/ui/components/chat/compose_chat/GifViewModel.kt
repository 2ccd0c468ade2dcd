package com.evrerio.us.ui.components.chat.compose_chat

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.response.Gif
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

/** The GIFs offered by the chat's add-media sheet. */
@HiltViewModel
class GifViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    constructor() : this(null)

    var gifs by mutableStateOf<List<Gif>>(emptyList())

    fun getGifs() {
        load(false) { val client = doWhenOnline() ?: return@load
            val res = client.getGifs()
            res?.result(this@GifViewModel, {
                gifs = it.data
            }, {
                println("error gifs $it")
            })
        }
    }
}
