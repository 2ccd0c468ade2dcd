/*
 * Starts the Adjust SDK when the Hilt application is created, picking its environment from a
 * flavour string, then registers Adjust activity lifecycle callbacks.
 */
package com.evrerio.us.di

import android.app.Application
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class BaseApp : Hilt_BaseApp() {

    override fun onCreate() {
        super.onCreate()
        // The lowercased string "prodapprelease" has no "stage" in it, so the production
        // environment is chosen.
        val flavour = "ProdAppRelease".lowercase()
        val environment = if (flavour.contains("stage")) {
            AdjustConfig.ENVIRONMENT_SANDBOX
        }else{
            AdjustConfig.ENVIRONMENT_PRODUCTION
        }
        val config = AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", environment)
        config.setOnAttributionChangedListener { _ -> }
        Adjust.initSdk(config)
        registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
    }
}
