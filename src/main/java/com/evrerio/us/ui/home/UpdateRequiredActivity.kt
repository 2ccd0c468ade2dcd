/*
 * Shows a blank Compose screen and, on creation, requests the PERMISSIONS_EXTERNAL_STORAGE
 * permissions through the inherited requestPermissionsLauncher. Its runUpdate override hands this
 * activity to Updater.download.
 */
package com.evrerio.us.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent

import com.evrerio.us.core.activity.WannaAbstractActivity
import com.evrerio.us.utils.autoupdate.PERMISSIONS_EXTERNAL_STORAGE
import com.evrerio.us.utils.autoupdate.Updater

class UpdateRequiredActivity : WannaAbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {

        }

        requestPermissionsLauncher.launch(PERMISSIONS_EXTERNAL_STORAGE)

    }

    override fun runUpdate() {
        Updater.download(this)
    }

    companion object {
        /**
         * Launches the activity with a plain explicit intent that carries no extras or flags.
         */
        fun start(context: Context) =
            context.startActivity(Intent(context, UpdateRequiredActivity::class.java))
    }
}
