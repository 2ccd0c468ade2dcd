package com.evrerio.us.di;

import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel_HiltModules;
import com.evrerio.us.ui.components.chat.compose_chat.GifViewModel_HiltModules;
import com.evrerio.us.ui.components.chat.compose_chat.ReactionsViewModel_HiltModules;
import com.evrerio.us.ui.components.chat.compose_chat.SupportChatViewModel_HiltModules;
import com.evrerio.us.ui.components.chat.compose_chat.TrashTalkViewModel_HiltModules;
import com.evrerio.us.ui.components.chat.compose_chat.UpdateViewModel_HiltModules;
import com.evrerio.us.ui.home.HomeActivity_GeneratedInjector;
import com.evrerio.us.ui.home.PersonalInformationActivity_GeneratedInjector;
import com.evrerio.us.ui.home.PlaceParlayActivity_GeneratedInjector;
import com.evrerio.us.ui.settings.NotificationSettingsViewModel_HiltModules;
import com.evrerio.us.viewModels.BuzzDetailViewModel_HiltModules;
import com.evrerio.us.viewModels.BuzzViewModel_HiltModules;
import com.evrerio.us.viewModels.CreateParlayViewModel_HiltModules;
import com.evrerio.us.viewModels.DepositViewModel_HiltModules;
import com.evrerio.us.viewModels.EditProfileViewModel_HiltModules;
import com.evrerio.us.viewModels.EmailPasswordViewModel_HiltModules;
import com.evrerio.us.viewModels.FreePlayViewModel_HiltModules;
import com.evrerio.us.viewModels.GlobalSearchViewModel_HiltModules;
import com.evrerio.us.viewModels.InAppPopupViewModel_HiltModules;
import com.evrerio.us.viewModels.LocationViewModel_HiltModules;
import com.evrerio.us.viewModels.LoginViewModel_HiltModules;
import com.evrerio.us.viewModels.OnBoardingViewModel_HiltModules;
import com.evrerio.us.viewModels.PackagesViewModel_HiltModules;
import com.evrerio.us.viewModels.ParlayChampionshipHomeViewModel_HiltModules;
import com.evrerio.us.viewModels.ParlayDetailsViewModel_HiltModules;
import com.evrerio.us.viewModels.PastWinnersViewModel_HiltModules;
import com.evrerio.us.viewModels.PersonalInfoViewModel_HiltModules;
import com.evrerio.us.viewModels.PickCardViewModel_HiltModules;
import com.evrerio.us.viewModels.PickSelectionViewModel_HiltModules;
import com.evrerio.us.viewModels.SettingsViewModel_HiltModules;
import com.evrerio.us.viewModels.TransactionViewModel_HiltModules;
import com.evrerio.us.viewModels.UserProfileViewModel_HiltModules;
import com.evrerio.us.viewModels.contest.ContestProfileViewModel_HiltModules;
import com.evrerio.us.viewModels.home.HomeActivityViewModel_HiltModules;
import com.evrerio.us.viewModels.howToPlay.HowToPlayViewModel_HiltModules;
import com.evrerio.us.viewModels.place_parlay.PlaceParlayViewModel_HiltModules;
import com.evrerio.us.viewModels.referrals.ReferralsViewModel_HiltModules;
import com.evrerio.us.viewModels.sign.RecoverViewModel_HiltModules;
import com.evrerio.us.viewModels.sign.SignUpViewModel_HiltModules;
import com.evrerio.us.viewModels.wanna_club.SubscriptionsViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Declares the Hilt component tree for the application. SingletonC is the root. Each builder
 * module below makes a child component's builder injectable from its parent, which fixes the
 * hierarchy Singleton, then ActivityRetained, then Activity, then Fragment, then ViewWithFragment.
 * View hangs off Activity, ViewModel off ActivityRetained, and Service off Singleton.
 */
public final class BaseApp_HiltComponents {
  private BaseApp_HiltComponents() {
  }

  /**
   * Lists ActivityRetainedC as a subcomponent, so only components that install this module
   * (SingletonC) can create it. Binding the concrete Builder to the generic builder type lets the
   * component managers build it without knowing this class.
   */
  @Module(
      subcomponents = BaseApp_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(BaseApp_HiltComponents.ActivityRetainedC.Builder builder);
  }

  @Module(
      subcomponents = BaseApp_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(BaseApp_HiltComponents.ActivityC.Builder builder);
  }

  @Module(
      subcomponents = BaseApp_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(BaseApp_HiltComponents.ServiceC.Builder builder);
  }

  @Module(
      subcomponents = BaseApp_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(
        BaseApp_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  @Module(
      subcomponents = BaseApp_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(BaseApp_HiltComponents.FragmentC.Builder builder);
  }

  @Module(
      subcomponents = BaseApp_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(BaseApp_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so each ViewModelC is created beneath the retained component
   * and can reach its bindings, such as the SavedStateHandle module, rather than per-activity
   * ones.
   */
  @Module(
      subcomponents = BaseApp_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(BaseApp_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Every ViewModel that takes injection needs its BindsModule here. Adding a ViewModel without
   * listing its BindsModule here, and its KeyModule in ActivityRetainedC, leaves the factory
   * unable to build it. The two lists must name the same ViewModels.
   */
  @Subcomponent(
      modules = {
          ChatViewModel_HiltModules.BindsModule.class,
          BuzzDetailViewModel_HiltModules.BindsModule.class,
          BuzzViewModel_HiltModules.BindsModule.class,
          ContestProfileViewModel_HiltModules.BindsModule.class,
          CreateParlayViewModel_HiltModules.BindsModule.class,
          DepositViewModel_HiltModules.BindsModule.class,
          EditProfileViewModel_HiltModules.BindsModule.class,
          EmailPasswordViewModel_HiltModules.BindsModule.class,
          FreePlayViewModel_HiltModules.BindsModule.class,
          GifViewModel_HiltModules.BindsModule.class,
          GlobalSearchViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeActivityViewModel_HiltModules.BindsModule.class,
          HowToPlayViewModel_HiltModules.BindsModule.class,
          InAppPopupViewModel_HiltModules.BindsModule.class,
          LocationViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          NotificationSettingsViewModel_HiltModules.BindsModule.class,
          OnBoardingViewModel_HiltModules.BindsModule.class,
          PackagesViewModel_HiltModules.BindsModule.class,
          ParlayChampionshipHomeViewModel_HiltModules.BindsModule.class,
          ParlayDetailsViewModel_HiltModules.BindsModule.class,
          PastWinnersViewModel_HiltModules.BindsModule.class,
          PersonalInfoViewModel_HiltModules.BindsModule.class,
          PickCardViewModel_HiltModules.BindsModule.class,
          PickSelectionViewModel_HiltModules.BindsModule.class,
          PlaceParlayViewModel_HiltModules.BindsModule.class,
          ReactionsViewModel_HiltModules.BindsModule.class,
          RecoverViewModel_HiltModules.BindsModule.class,
          ReferralsViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          SignUpViewModel_HiltModules.BindsModule.class,
          SubscriptionsViewModel_HiltModules.BindsModule.class,
          SupportChatViewModel_HiltModules.BindsModule.class,
          TransactionViewModel_HiltModules.BindsModule.class,
          TrashTalkViewModel_HiltModules.BindsModule.class,
          UpdateViewModel_HiltModules.BindsModule.class,
          UserProfileViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Activity-scoped component. It only implements the generated injectors of HomeActivity,
   * PersonalInformationActivity and PlaceParlayActivity, so only those activities can be
   * field-injected through it. Fragment and view components are built from here through the two
   * builder modules.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public abstract static class ActivityC implements HomeActivity_GeneratedInjector,
      PersonalInformationActivity_GeneratedInjector, PlaceParlayActivity_GeneratedInjector,
      ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Holds the KeyModules, which tell the ViewModel factory which ViewModel classes can be
   * injected. The matching BindsModules live in ViewModelC. ActivityC is built from here, which is
   * why activity-level objects sit beneath the retained scope.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          ActivityCBuilderModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          ViewModelCBuilderModule.class,
          BuzzDetailViewModel_HiltModules.KeyModule.class,
          BuzzViewModel_HiltModules.KeyModule.class,
          ChatViewModel_HiltModules.KeyModule.class,
          ContestProfileViewModel_HiltModules.KeyModule.class,
          CreateParlayViewModel_HiltModules.KeyModule.class,
          DepositViewModel_HiltModules.KeyModule.class,
          EditProfileViewModel_HiltModules.KeyModule.class,
          EmailPasswordViewModel_HiltModules.KeyModule.class,
          FreePlayViewModel_HiltModules.KeyModule.class,
          GifViewModel_HiltModules.KeyModule.class,
          GlobalSearchViewModel_HiltModules.KeyModule.class,
          HomeActivityViewModel_HiltModules.KeyModule.class,
          HowToPlayViewModel_HiltModules.KeyModule.class,
          InAppPopupViewModel_HiltModules.KeyModule.class,
          LocationViewModel_HiltModules.KeyModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          NotificationSettingsViewModel_HiltModules.KeyModule.class,
          OnBoardingViewModel_HiltModules.KeyModule.class,
          PackagesViewModel_HiltModules.KeyModule.class,
          ParlayChampionshipHomeViewModel_HiltModules.KeyModule.class,
          ParlayDetailsViewModel_HiltModules.KeyModule.class,
          PastWinnersViewModel_HiltModules.KeyModule.class,
          PersonalInfoViewModel_HiltModules.KeyModule.class,
          PickCardViewModel_HiltModules.KeyModule.class,
          PickSelectionViewModel_HiltModules.KeyModule.class,
          PlaceParlayViewModel_HiltModules.KeyModule.class,
          ReactionsViewModel_HiltModules.KeyModule.class,
          RecoverViewModel_HiltModules.KeyModule.class,
          ReferralsViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          SignUpViewModel_HiltModules.KeyModule.class,
          SubscriptionsViewModel_HiltModules.KeyModule.class,
          SupportChatViewModel_HiltModules.KeyModule.class,
          TransactionViewModel_HiltModules.KeyModule.class,
          TrashTalkViewModel_HiltModules.KeyModule.class,
          UpdateViewModel_HiltModules.KeyModule.class,
          UserProfileViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Services get their own child of the singleton component with no extra modules, so they see
   * only singleton bindings.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements BaseApp_GeneratedInjector,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint, SingletonComponent,
      GeneratedComponent {
  }

  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Fragment component created from ActivityC. It in turn builds ViewWithFragmentC, so views
   * inside fragments can reach fragment-level bindings.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Plain view component created from ActivityC. Views built here see activity bindings but no
   * fragment bindings.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }
}
