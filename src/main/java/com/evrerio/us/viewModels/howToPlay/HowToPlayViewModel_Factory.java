package com.evrerio.us.viewModels.howToPlay;

import com.evrerio.us.core.network.ApiClient;
import com.evrerio.us.core.preferences.PrefsWrapper;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Dagger factory for HowToPlayViewModel; holds providers rather than instances so each get()
 * resolves fresh dependencies.
 */
public final class HowToPlayViewModel_Factory implements Factory<HowToPlayViewModel> {
  private final Provider<ApiClient> apiProvider;

  private final Provider<PrefsWrapper> prefsProvider;

  private final Provider<EventBus> eventBusProvider;

  public HowToPlayViewModel_Factory(Provider<ApiClient> apiProvider,
      Provider<PrefsWrapper> prefsProvider, Provider<EventBus> eventBusProvider) {
    this.apiProvider = apiProvider;
    this.prefsProvider = prefsProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public HowToPlayViewModel get() {
    // Arguments are resolved from the providers on every call, so a new view model is built each
    // time; order must match the constructor.
    return newInstance(apiProvider.get(), prefsProvider.get(), eventBusProvider.get());
  }

  public static HowToPlayViewModel_Factory create(Provider<ApiClient> apiProvider,
      Provider<PrefsWrapper> prefsProvider, Provider<EventBus> eventBusProvider) {
    return new HowToPlayViewModel_Factory(apiProvider, prefsProvider, eventBusProvider);
  }

  /**
   * Static entry point that bypasses the providers, letting generated components construct the
   * view model with already-resolved dependencies.
   */
  public static HowToPlayViewModel newInstance(ApiClient api, PrefsWrapper prefs,
      EventBus eventBus) {
    return new HowToPlayViewModel(api, prefs, eventBus);
  }
}
