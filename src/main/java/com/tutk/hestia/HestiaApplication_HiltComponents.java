/*
 * Declares the application's Hilt component tree as one Dagger component and a set of
 * subcomponents, each nested type being one scope level. SingletonC is the root. Builder modules
 * make ActivityRetainedC and ServiceC its children, ActivityC and ViewModelC children of
 * ActivityRetainedC, FragmentC and ViewC children of ActivityC, and ViewWithFragmentC a child of
 * FragmentC. Each @Binds method exposes a nested Builder under Hilt's own builder interface.
 * Hilt's component managers reach a child only by asking its already built parent through the
 * entry-point interfaces that parent implements, so parents must exist first. Per-screen inject
 * methods and ViewModel modules are merged in at the level where that screen or ViewModel lives.
 */
package com.tutk.hestia;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.tutk.hestia.base.DummyViewModel_HiltModules;
import com.tutk.hestia.di.CloudModule;
import com.tutk.hestia.di.HausetopiaModule;
import com.tutk.hestia.main.MainActivity_GeneratedInjector;
import com.tutk.hestia.main.MainViewModel_HiltModules;
import com.tutk.hestia.main.account.MeFragment_GeneratedInjector;
import com.tutk.hestia.main.account.MeViewModel_HiltModules;
import com.tutk.hestia.main.account.WebPageActivity_GeneratedInjector;
import com.tutk.hestia.main.account.user.AccountActivity_GeneratedInjector;
import com.tutk.hestia.main.account.user.AccountViewModel_HiltModules;
import com.tutk.hestia.main.account.user.ChangeAccountPasswordActivity_GeneratedInjector;
import com.tutk.hestia.main.account.user.ChangeAccountPasswordViewModel_HiltModules;
import com.tutk.hestia.main.account.user.DeleteAccountActivity_GeneratedInjector;
import com.tutk.hestia.main.account.user.DeleteAccountViewModel_HiltModules;
import com.tutk.hestia.main.account.user.DeleteAccountWebActivity_GeneratedInjector;
import com.tutk.hestia.main.account.version.VersionActivity_GeneratedInjector;
import com.tutk.hestia.main.account.version.VersionViewModel_HiltModules;
import com.tutk.hestia.main.control.ControlPagFragment_GeneratedInjector;
import com.tutk.hestia.main.control.ControlPageActivity_GeneratedInjector;
import com.tutk.hestia.main.control.NewControlPageActivity_GeneratedInjector;
import com.tutk.hestia.main.control.component.NewControlPageViewModel_HiltModules;
import com.tutk.hestia.main.control.model.ControlViewModel_HiltModules;
import com.tutk.hestia.main.control.smartplug.PlugHistoryFragment_GeneratedInjector;
import com.tutk.hestia.main.control.smartplug.PlugHistoryViewModel_HiltModules;
import com.tutk.hestia.main.control.smoke.SmokeViewModel_HiltModules;
import com.tutk.hestia.main.debug.DeveloperCertKeyActivity_GeneratedInjector;
import com.tutk.hestia.main.debug.DeveloperCertKeyViewModel_HiltModules;
import com.tutk.hestia.main.debug.DeveloperOptionsActivity_GeneratedInjector;
import com.tutk.hestia.main.deviceadding.AddDeviceActivity_GeneratedInjector;
import com.tutk.hestia.main.deviceadding.BindViewModel_HiltModules;
import com.tutk.hestia.main.deviceadding.apmode.APModeViewModel_HiltModules;
import com.tutk.hestia.main.deviceadding.bluetooth.BluetoothViewModel_HiltModules;
import com.tutk.hestia.main.deviceadding.iris.IrisQrCodeActivity_GeneratedInjector;
import com.tutk.hestia.main.deviceadding.iris.IrisQrCodeViewModel_HiltModules;
import com.tutk.hestia.main.deviceadding.iris.IrisWifiActivity_GeneratedInjector;
import com.tutk.hestia.main.deviceadding.setwifi.WiFiSettingActivity_GeneratedInjector;
import com.tutk.hestia.main.deviceadding.setwifi.WiFiSettingFragment_GeneratedInjector;
import com.tutk.hestia.main.devicelist.DeviceListFragment_GeneratedInjector;
import com.tutk.hestia.main.devicelist.DeviceListViewModel_HiltModules;
import com.tutk.hestia.main.eventlist.EventListActivity_GeneratedInjector;
import com.tutk.hestia.main.eventlist.model.EventListViewModel_HiltModules;
import com.tutk.hestia.main.liveview.IncomingCallActivity_GeneratedInjector;
import com.tutk.hestia.main.liveview.IncomingCallViewModel_HiltModules;
import com.tutk.hestia.main.liveview.LiveViewActivity_GeneratedInjector;
import com.tutk.hestia.main.liveview.LiveViewViewModel_HiltModules;
import com.tutk.hestia.main.login.LoginPageActivity_GeneratedInjector;
import com.tutk.hestia.main.login.LoginPageViewModel_HiltModules;
import com.tutk.hestia.main.ota.OtaUpgradeActivity_GeneratedInjector;
import com.tutk.hestia.main.ota.model.OtaUpgradeViewModel_HiltModules;
import com.tutk.hestia.main.push.PushActivityViewModel_HiltModules;
import com.tutk.hestia.main.push.PushActivity_GeneratedInjector;
import com.tutk.hestia.main.scene.SceneActivity_GeneratedInjector;
import com.tutk.hestia.main.scene.list.SceneFragment_GeneratedInjector;
import com.tutk.hestia.main.scene.list.SceneViewModel_HiltModules;
import com.tutk.hestia.main.scene.menu.SceneMenuFragment_GeneratedInjector;
import com.tutk.hestia.main.scene.model.ScheduleMainViewModel_HiltModules;
import com.tutk.hestia.main.scene.schedule.ScheduleFragment_GeneratedInjector;
import com.tutk.hestia.main.scene.selectionlist.SelectActionFragment_GeneratedInjector;
import com.tutk.hestia.main.scene.selectionlist.SelectDeviceFragment_GeneratedInjector;
import com.tutk.hestia.main.scene.selectionlist.SelectWeekFragment_GeneratedInjector;
import com.tutk.hestia.main.scene.shortcut.ShortcutFragment_GeneratedInjector;
import com.tutk.hestia.main.scene.shortcut.ShortcutMenuFragment_GeneratedInjector;
import com.tutk.hestia.main.scene.trigger.TriggerFragment_GeneratedInjector;
import com.tutk.hestia.main.setting.AiRecognizedFaceListActivity_GeneratedInjector;
import com.tutk.hestia.main.setting.SettingActivity_GeneratedInjector;
import com.tutk.hestia.main.setting.viewModel.AiRecognizedFaceListViewModel_HiltModules;
import com.tutk.hestia.main.setting.viewModel.SettingViewModel_HiltModules;
import com.tutk.hestia.main.share.NebulaLinkActivity_GeneratedInjector;
import com.tutk.hestia.main.share.models.NebulaLinkViewModel_HiltModules;
import com.tutk.hestia.main.splash.SplashActivity_GeneratedInjector;
import com.tutk.hestia.main.splash.SplashViewModel_HiltModules;
import com.tutk.hestia.main.uiprofile.pages.DeviceInformationActivity_GeneratedInjector;
import com.tutk.hestia.main.uiprofile.themes.fragments.ColorFragmentViewModel_HiltModules;
import com.tutk.hestia.main.uiprofile.themes.fragments.ColorFragment_GeneratedInjector;
import com.tutk.hestia.main.uiprofile.themes.widget.FirmwareUpgradeItem_GeneratedInjector;
import com.tutk.hestia.main.vsaas.events.VsaasEventFragment_GeneratedInjector;
import com.tutk.hestia.main.vsaas.events.VsaasEventPlayFragment_GeneratedInjector;
import com.tutk.hestia.main.vsaas.events.VsaasEventPlayViewModel_HiltModules;
import com.tutk.hestia.main.vsaas.events.VsaasEventViewModel_HiltModules;
import com.tutk.hestia.main.vsaas.plan.VsaasDeviceBindToPlanActivity_GeneratedInjector;
import com.tutk.hestia.main.vsaas.plan.VsaasDeviceBindToPlanViewModel_HiltModules;
import com.tutk.hestia.main.vsaas.plan.VsaasPurchasedPlanActivity_GeneratedInjector;
import com.tutk.hestia.main.vsaas.plan.VsaasPurchasedPlanViewModel_HiltModules;
import com.tutk.hestia.main.vsaas.plan.VsaasSubscriptionActivity_GeneratedInjector;
import com.tutk.hestia.main.vsaas.plan.VsaasSubscriptionViewModel_HiltModules;
import com.tutk.tutkanalytics.core.job.AddEventWorker_HiltModule;
import com.tutk.tutkanalytics.core.job.CheckEventWorker_HiltModule;
import com.tutk.tutkanalytics.di.CloudProvideModule;
import com.tutk.tutkanalytics.di.HiltWorkerFactoryEntryPoint;
import com.tutk.tutkanalytics.di.InitializerEntryPoint;
import com.tutk.tutkanalytics.di.TAProvideModule;
import com.tutk.tutkanalytics.di.WorkerModule;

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
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * A collection of Dagger components needed to do Hilt injection at runtime.
 * This class contains declarations of the components, as well as how to merge
 * modules and dependencies throughout the component graph in order to build the components
 * at runtime.
 */
public final class HestiaApplication_HiltComponents {
  /**
   * The private constructor keeps the outer class from being instantiated. It only groups the
   * nested components and modules, which Dagger reads through their annotations.
   */
  private HestiaApplication_HiltComponents() {}

  /**
   * Component that persists from the creation of the {@link ActivityRetainedComponent} to the
   * destruction of the {@link ActivityRetainedComponent}.
   */
  @Subcomponent(
      modules =  {
          APModeViewModel_HiltModules.KeyModule.class,
          AccountViewModel_HiltModules.KeyModule.class,
          AiRecognizedFaceListViewModel_HiltModules.KeyModule.class,
          BindViewModel_HiltModules.KeyModule.class,
          BluetoothViewModel_HiltModules.KeyModule.class,
          ChangeAccountPasswordViewModel_HiltModules.KeyModule.class,
          ColorFragmentViewModel_HiltModules.KeyModule.class,
          ControlViewModel_HiltModules.KeyModule.class,
          DeleteAccountViewModel_HiltModules.KeyModule.class,
          DeveloperCertKeyViewModel_HiltModules.KeyModule.class,
          DeviceListViewModel_HiltModules.KeyModule.class,
          DummyViewModel_HiltModules.KeyModule.class,
          EventListViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          IncomingCallViewModel_HiltModules.KeyModule.class,
          IrisQrCodeViewModel_HiltModules.KeyModule.class,
          LiveViewViewModel_HiltModules.KeyModule.class,
          LoginPageViewModel_HiltModules.KeyModule.class,
          MainViewModel_HiltModules.KeyModule.class,
          MeViewModel_HiltModules.KeyModule.class,
          NebulaLinkViewModel_HiltModules.KeyModule.class,
          NewControlPageViewModel_HiltModules.KeyModule.class,
          OtaUpgradeViewModel_HiltModules.KeyModule.class,
          PlugHistoryViewModel_HiltModules.KeyModule.class,
          PushActivityViewModel_HiltModules.KeyModule.class,
          SceneViewModel_HiltModules.KeyModule.class,
          ScheduleMainViewModel_HiltModules.KeyModule.class,
          SettingViewModel_HiltModules.KeyModule.class,
          SmokeViewModel_HiltModules.KeyModule.class,
          SplashViewModel_HiltModules.KeyModule.class,
          VersionViewModel_HiltModules.KeyModule.class,
          VsaasDeviceBindToPlanViewModel_HiltModules.KeyModule.class,
          VsaasEventPlayViewModel_HiltModules.KeyModule.class,
          VsaasEventViewModel_HiltModules.KeyModule.class,
          VsaasPurchasedPlanViewModel_HiltModules.KeyModule.class,
          VsaasSubscriptionViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {

    // Dagger implements this builder for ActivityRetainedC. Because it extends
    // ActivityRetainedComponentBuilder, the @Binds in ActivityRetainedCBuilderModule can hand it
    // out under that interface, and SingletonC exposes it through the activity-retained builder
    // entry point. In Hilt this component outlives configuration changes, so the ViewModel
    // KeyModules and saved-state module installed on it serve every ActivityC built beneath it
    // during that lifetime.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Installing this module in ActivityRetainedC is what makes ViewModelC its child. Dagger treats
   * the subcomponents attribute as a parent link and makes ViewModelC.Builder injectable inside
   * ActivityRetainedC. A ViewModelC can therefore use bindings from ActivityRetainedC and
   * SingletonC, but not from ActivityC or FragmentC, so a ViewModel cannot be given an activity or
   * fragment instance.
   */
  @Module(subcomponents = ViewModelC.class)
  abstract interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, this makes ActivityC its child. An activity's graph then sees
   * retained-level and singleton bindings, but those parents never see activity bindings.
   */
  @Module(subcomponents = ActivityC.class)
  abstract interface ActivityCBuilderModule {
    /**
     * Exposes ActivityC.Builder as ActivityComponentBuilder. ActivityRetainedC hands it out
     * through ActivityComponentBuilderEntryPoint, which is why Hilt's activity component manager
     * must obtain the ActivityRetainedC before it can build an ActivityC.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * ViewModelC is where ViewModel instances are constructed. Each BindsModule contributes one
   * ViewModel's provider, and HiltViewModelFactory reads them through
   * ViewModelFactoriesEntryPoint. Every ViewModel named here by its BindsModule is also named by
   * its KeyModule on ActivityRetainedC, so adding or removing a ViewModel means changing both
   * lists together. The trailing comma after the last module is legal in a Java annotation array.
   */
  @Subcomponent(
      modules = {
          AiRecognizedFaceListViewModel_HiltModules.BindsModule.class,
          APModeViewModel_HiltModules.BindsModule.class,
          AccountViewModel_HiltModules.BindsModule.class,
          BindViewModel_HiltModules.BindsModule.class,
          BluetoothViewModel_HiltModules.BindsModule.class,
          ChangeAccountPasswordViewModel_HiltModules.BindsModule.class,
          ColorFragmentViewModel_HiltModules.BindsModule.class,
          ControlViewModel_HiltModules.BindsModule.class,
          DeleteAccountViewModel_HiltModules.BindsModule.class,
          DeveloperCertKeyViewModel_HiltModules.BindsModule.class,
          DeviceListViewModel_HiltModules.BindsModule.class,
          DummyViewModel_HiltModules.BindsModule.class,
          EventListViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          IncomingCallViewModel_HiltModules.BindsModule.class,
          IrisQrCodeViewModel_HiltModules.BindsModule.class,
          LiveViewViewModel_HiltModules.BindsModule.class,
          LoginPageViewModel_HiltModules.BindsModule.class,
          MainViewModel_HiltModules.BindsModule.class,
          MeViewModel_HiltModules.BindsModule.class,
          NebulaLinkViewModel_HiltModules.BindsModule.class,
          NewControlPageViewModel_HiltModules.BindsModule.class,
          OtaUpgradeViewModel_HiltModules.BindsModule.class,
          PlugHistoryViewModel_HiltModules.BindsModule.class,
          PushActivityViewModel_HiltModules.BindsModule.class,
          SceneViewModel_HiltModules.BindsModule.class,
          ScheduleMainViewModel_HiltModules.BindsModule.class,
          SettingViewModel_HiltModules.BindsModule.class,
          SmokeViewModel_HiltModules.BindsModule.class,
          SplashViewModel_HiltModules.BindsModule.class,
          VersionViewModel_HiltModules.BindsModule.class,
          VsaasDeviceBindToPlanViewModel_HiltModules.BindsModule.class,
          VsaasEventPlayViewModel_HiltModules.BindsModule.class,
          VsaasEventViewModel_HiltModules.BindsModule.class,
          VsaasPurchasedPlanViewModel_HiltModules.BindsModule.class,
          VsaasSubscriptionViewModel_HiltModules.BindsModule.class,
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent ,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent
     {

    // Hilt builds a separate ViewModelC for each ViewModel instance through this builder.
    // ViewModelComponentBuilder also takes that instance's SavedStateHandle before build, so two
    // ViewModels never share a component or a handle.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          TAProvideModule.class,
          CloudModule.class,
          CloudProvideModule.class,
          HausetopiaModule.class,
          CheckEventWorker_HiltModule.class,
          AddEventWorker_HiltModule.class,
          WorkerModule.class,
          HiltWrapper_WorkerFactoryModule.class,
      }
  )
  @Singleton
  public abstract static class SingletonC implements HestiaApplication_GeneratedInjector ,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      InitializerEntryPoint,
      HiltWorkerFactoryEntryPoint,
      GeneratedComponent,SingletonComponent {
  }

  /**
   * Attaches ActivityRetainedC beneath SingletonC. The activity-retained builder entry point on
   * SingletonC is how Hilt gets this builder from the application graph.
   */
  @Module(subcomponents = ActivityRetainedC.class)
  abstract interface ActivityRetainedCBuilderModule {
    /**
     * Hilt's activity-retained manager only asks for ActivityRetainedComponentBuilder, so it
     * receives ActivityRetainedC.Builder without naming the concrete component.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Makes ServiceC a child of SingletonC, so a service graph sees singleton bindings.
   * ServiceComponentBuilderEntryPoint on SingletonC returns the builder bound below.
   */
  @Module(subcomponents = ServiceC.class)
  abstract interface ServiceCBuilderModule {
    /**
     * Hilt's service component manager asks SingletonC for a ServiceComponentBuilder and receives
     * ServiceC.Builder through this upcast.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * ServiceC installs no modules and implements no service inject interface. A component built
   * from it offers only what it inherits from SingletonC.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent ,
      GeneratedComponent
       {

    /**
     * Dagger implements this builder for ServiceC. ServiceComponentBuilder takes the service
     * instance before build, so each service gets its own ServiceC.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * ViewC serves views whose context is an activity rather than a fragment. Because it sits under
   * ActivityC, a view injected through FirmwareUpgradeItem_GeneratedInjector can use activity,
   * retained and singleton bindings, but not fragment bindings.
   */
  @Subcomponent
  public abstract static class ViewC implements FirmwareUpgradeItem_GeneratedInjector,
      ViewComponent,
      GeneratedComponent {

    /**
     * Dagger implements this builder for ViewC. ViewComponentBuilder takes the View being injected
     * before build.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Installed in ActivityC, which gives ViewC its parent. This also lets ActivityC return
   * ViewC.Builder through ViewComponentBuilderEntryPoint.
   */
  @Module(subcomponents = ViewC.class)
  abstract interface ViewCBuilderModule {
    /**
     * Hilt's view component manager uses this upcast binding when a view hosted directly in an
     * activity asks to be injected.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * FragmentC carries the inject methods of the listed fragments.
   * DefaultViewModelFactories.FragmentEntryPoint lets a fragment obtain the Hilt ViewModel
   * factory, and the view-with-fragment entry point hands out ViewWithFragmentC.Builder. For
   * example, a view inside a fragment is served by ViewWithFragmentC, four levels below SingletonC
   * along SingletonC, ActivityRetainedC, ActivityC, FragmentC and ViewWithFragmentC, and it sees
   * bindings from all five components.
   */
  @Subcomponent(modules =  {
      ViewWithFragmentCBuilderModule.class
  })
  public abstract static class FragmentC implements MeFragment_GeneratedInjector,
      ControlPagFragment_GeneratedInjector,
      PlugHistoryFragment_GeneratedInjector,
      WiFiSettingFragment_GeneratedInjector,
      DeviceListFragment_GeneratedInjector,
      SceneFragment_GeneratedInjector,
      SceneMenuFragment_GeneratedInjector,
      ScheduleFragment_GeneratedInjector,
      SelectActionFragment_GeneratedInjector,
      SelectDeviceFragment_GeneratedInjector,
      SelectWeekFragment_GeneratedInjector,
      ShortcutFragment_GeneratedInjector,
      ShortcutMenuFragment_GeneratedInjector,
      TriggerFragment_GeneratedInjector,
      ColorFragment_GeneratedInjector,
      VsaasEventFragment_GeneratedInjector,
      VsaasEventPlayFragment_GeneratedInjector,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent,
      FragmentComponent {

    // Hilt builds one FragmentC per fragment instance through this builder, which takes the
    // fragment before build. The host activity's ActivityC must supply the builder.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Installed in ActivityC, so every FragmentC is a child of its host activity's ActivityC.
   * FragmentComponentBuilderEntryPoint on ActivityC returns this builder.
   */
  @Module(subcomponents = FragmentC.class)
  abstract interface FragmentCBuilderModule {
    /**
     * Hilt's fragment component manager uses this upcast binding to receive FragmentC.Builder.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * ViewWithFragmentC installs no modules and no inject interfaces. Such a view uses only bindings
   * inherited from its FragmentC and the components above it.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements GeneratedComponent,
      ViewWithFragmentComponent {

    /**
     * This builder takes the View but is obtained from a FragmentC rather than from ActivityC.
     * That difference in parent is what separates it from ViewC.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Installed only in FragmentC, making ViewWithFragmentC its child.
   */
  @Module(subcomponents = ViewWithFragmentC.class)
  abstract interface ViewWithFragmentCBuilderModule {
    /**
     * FragmentC returns this binding through
     * ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * ActivityC gathers the inject methods of every listed activity into one component. All those
   * activities share one graph and differ only in which inject method Hilt calls.
   * HiltWrapper_ActivityModule supplies bindings for the activity instance. The ViewModel entry
   * points let an activity obtain the Hilt factory, which uses keys from ActivityRetainedC and
   * builds ViewModelC instances through the builder bound there.
   */
  @Subcomponent(modules =  {
      FragmentCBuilderModule.class,
      ViewCBuilderModule.class,
      HiltWrapper_ActivityModule.class,
      HiltWrapper_DefaultViewModelFactories_ActivityModule.class
  })
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      WebPageActivity_GeneratedInjector,
      AccountActivity_GeneratedInjector,
      ChangeAccountPasswordActivity_GeneratedInjector,
      DeleteAccountActivity_GeneratedInjector,
      DeleteAccountWebActivity_GeneratedInjector,
      VersionActivity_GeneratedInjector,
      ControlPageActivity_GeneratedInjector,
      NewControlPageActivity_GeneratedInjector,
      DeveloperCertKeyActivity_GeneratedInjector,
      DeveloperOptionsActivity_GeneratedInjector,
      AddDeviceActivity_GeneratedInjector,
      IrisQrCodeActivity_GeneratedInjector,
      IrisWifiActivity_GeneratedInjector,
      WiFiSettingActivity_GeneratedInjector,
      EventListActivity_GeneratedInjector,
      IncomingCallActivity_GeneratedInjector,
      LiveViewActivity_GeneratedInjector,
      LoginPageActivity_GeneratedInjector,
      OtaUpgradeActivity_GeneratedInjector,
      PushActivity_GeneratedInjector,
      SceneActivity_GeneratedInjector,
      AiRecognizedFaceListActivity_GeneratedInjector,
      SettingActivity_GeneratedInjector,
      NebulaLinkActivity_GeneratedInjector,
      SplashActivity_GeneratedInjector,
      DeviceInformationActivity_GeneratedInjector,
      VsaasDeviceBindToPlanActivity_GeneratedInjector,
      VsaasPurchasedPlanActivity_GeneratedInjector,
      VsaasSubscriptionActivity_GeneratedInjector,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent,
      ActivityComponent {

    // One ActivityC is built per activity instance, from that activity's ActivityRetainedC.
    // Activity-scoped bindings are therefore rebuilt on a configuration change, while
    // retained-scoped ones are kept.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }
}
