/*
 * Supplies app-wide singletons to Hilt: the preferences wrapper, the default EventBus and the API
 * client. The client is built inside out, first an HTTP client from the preferences, then Retrofit
 * with a Gson converter, then the ApiClient, so it uses the same single PrefsWrapper instance as
 * the rest of the app.
 */
package com.evrerio.us.di

import android.content.Context
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.network.NetworkConfig
import com.evrerio.us.core.preferences.PrefsWrapper
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import org.greenrobot.eventbus.EventBus
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun providePrefsWrapper(@ApplicationContext context: Context): PrefsWrapper = PrefsWrapper(context)

    @Provides
    @Singleton
    fun provideEventBus(): EventBus = EventBus.getDefault()

    @Provides
    @Singleton
    fun provideApiClient(prefs: PrefsWrapper): ApiClient = NetworkConfig.getApiClient(
        NetworkConfig.getRetrofit(NetworkConfig.getHttpClient(prefs), GsonConverterFactory.create())
    )
}
