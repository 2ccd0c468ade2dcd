package com.evrerio.us.viewModels.howToPlay;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class HowToPlayViewModel_HiltModules {
  private HowToPlayViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds into the ViewModel map under a lazy class key so the class is not loaded until
     * requested.
     */
    @Binds
    @IntoMap
    @LazyClassKey(HowToPlayViewModel.class)
    public abstract ViewModel binds(HowToPlayViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(HowToPlayViewModel.class)
    public static boolean provide() {
      // The value is only a marker; the map key is what records HowToPlayViewModel as a Hilt view
      // model.
      return true;
    }
  }
}
