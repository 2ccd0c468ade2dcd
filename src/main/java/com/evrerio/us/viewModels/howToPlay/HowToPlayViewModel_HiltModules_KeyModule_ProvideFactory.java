package com.evrerio.us.viewModels.howToPlay;

import dagger.internal.Factory;

public final class HowToPlayViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive result for Factory<Boolean>; each call delegates to the module.
    return provide();
  }

  public static HowToPlayViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return HowToPlayViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the single stateless instance is created lazily and thread-safely on first
   * create().
   */
  private static final class InstanceHolder {
    private static final HowToPlayViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HowToPlayViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
