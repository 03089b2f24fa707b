/*
 * Assembles the application's dependency graph for Android injection: a builder creates one
 * application-wide component, and that component hands out builders for retained-activity,
 * activity, fragment, view, view-model and service components, each keeping references to its
 * ancestors. Bindings that must be shared are cached in DoubleCheck or SingleCheck providers,
 * while every other binding is built anew by a private factory method on each request. In each
 * component, a SwitchingProvider maps an integer id to one construction path, so a binding needs
 * both a provider field assignment and a matching switch case. The tracking database, repository,
 * root service, worker factories, app database, rule engine and token store live at application
 * level, and cloud, device and plan use cases live per view-model component. Activities and
 * fragments receive no field injection here.
 */
package com.tutk.hestia;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.tutk.hestia.base.DummyViewModel;
import com.tutk.hestia.base.DummyViewModel_HiltModules;
import com.tutk.hestia.base.DummyViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.base.DummyViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.dao.AppDatabase;
import com.tutk.hestia.dao.DaoTutkTokenInterface;
import com.tutk.hestia.device.DeviceCommandsUseCase;
import com.tutk.hestia.device.DeviceCommandsUseCaseImpl;
import com.tutk.hestia.di.CloudModule;
import com.tutk.hestia.di.CloudModule_ProvideDeviceRemoteFactory;
import com.tutk.hestia.di.CloudModule_ProvideVsaasEventRemoteFactory;
import com.tutk.hestia.di.CloudModule_ProvideVsaasPlanRemoteFactory;
import com.tutk.hestia.di.HausetopiaModule_ProvideAppDatabaseFactory;
import com.tutk.hestia.di.HausetopiaModule_ProvideAuthUseCaseFactory;
import com.tutk.hestia.di.HausetopiaModule_ProvideCloudDelegatesFactory;
import com.tutk.hestia.di.HausetopiaModule_ProvideDeviceDataSourceFactory;
import com.tutk.hestia.di.HausetopiaModule_ProvideRuleEnginFactory;
import com.tutk.hestia.di.HausetopiaModule_ProvideScheduleMainViewModelFactory;
import com.tutk.hestia.di.HausetopiaModule_ProvideTutkTokensFactory;
import com.tutk.hestia.main.CloudDelegates;
import com.tutk.hestia.main.CloudRepository;
import com.tutk.hestia.main.MainActivity;
import com.tutk.hestia.main.MainViewModel;
import com.tutk.hestia.main.MainViewModel_HiltModules;
import com.tutk.hestia.main.MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.MainViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.account.MeFragment;
import com.tutk.hestia.main.account.MeViewModel;
import com.tutk.hestia.main.account.MeViewModel_HiltModules;
import com.tutk.hestia.main.account.MeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.account.MeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.account.WebPageActivity;
import com.tutk.hestia.main.account.user.AccountActivity;
import com.tutk.hestia.main.account.user.AccountViewModel;
import com.tutk.hestia.main.account.user.AccountViewModel_HiltModules;
import com.tutk.hestia.main.account.user.AccountViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.account.user.AccountViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.account.user.ChangeAccountPasswordActivity;
import com.tutk.hestia.main.account.user.ChangeAccountPasswordViewModel;
import com.tutk.hestia.main.account.user.ChangeAccountPasswordViewModel_HiltModules;
import com.tutk.hestia.main.account.user.ChangeAccountPasswordViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.account.user.ChangeAccountPasswordViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.account.user.DeleteAccountActivity;
import com.tutk.hestia.main.account.user.DeleteAccountViewModel;
import com.tutk.hestia.main.account.user.DeleteAccountViewModel_HiltModules;
import com.tutk.hestia.main.account.user.DeleteAccountViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.account.user.DeleteAccountViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.account.user.DeleteAccountWebActivity;
import com.tutk.hestia.main.account.version.VersionActivity;
import com.tutk.hestia.main.account.version.VersionViewModel;
import com.tutk.hestia.main.account.version.VersionViewModel_HiltModules;
import com.tutk.hestia.main.account.version.VersionViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.account.version.VersionViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.control.ControlPagFragment;
import com.tutk.hestia.main.control.ControlPageActivity;
import com.tutk.hestia.main.control.NewControlPageActivity;
import com.tutk.hestia.main.control.component.NewControlPageViewModel;
import com.tutk.hestia.main.control.component.NewControlPageViewModel_HiltModules;
import com.tutk.hestia.main.control.component.NewControlPageViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.control.component.NewControlPageViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.control.model.ControlViewModel;
import com.tutk.hestia.main.control.model.ControlViewModel_HiltModules;
import com.tutk.hestia.main.control.model.ControlViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.control.model.ControlViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.control.smartplug.PlugHistoryFragment;
import com.tutk.hestia.main.control.smartplug.PlugHistoryViewModel;
import com.tutk.hestia.main.control.smartplug.PlugHistoryViewModel_HiltModules;
import com.tutk.hestia.main.control.smartplug.PlugHistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.control.smartplug.PlugHistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.control.smoke.SmokeViewModel;
import com.tutk.hestia.main.control.smoke.SmokeViewModel_HiltModules;
import com.tutk.hestia.main.control.smoke.SmokeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.control.smoke.SmokeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.debug.DeveloperCertKeyActivity;
import com.tutk.hestia.main.debug.DeveloperCertKeyViewModel;
import com.tutk.hestia.main.debug.DeveloperCertKeyViewModel_HiltModules;
import com.tutk.hestia.main.debug.DeveloperCertKeyViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.debug.DeveloperCertKeyViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.debug.DeveloperOptionsActivity;
import com.tutk.hestia.main.deviceadding.AddDeviceActivity;
import com.tutk.hestia.main.deviceadding.BindViewModel;
import com.tutk.hestia.main.deviceadding.BindViewModel_HiltModules;
import com.tutk.hestia.main.deviceadding.BindViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.deviceadding.BindViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.deviceadding.apmode.APModeViewModel;
import com.tutk.hestia.main.deviceadding.apmode.APModeViewModel_HiltModules;
import com.tutk.hestia.main.deviceadding.apmode.APModeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.deviceadding.apmode.APModeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.deviceadding.bluetooth.BluetoothViewModel;
import com.tutk.hestia.main.deviceadding.bluetooth.BluetoothViewModel_HiltModules;
import com.tutk.hestia.main.deviceadding.bluetooth.BluetoothViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.deviceadding.bluetooth.BluetoothViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.deviceadding.iris.IrisQrCodeActivity;
import com.tutk.hestia.main.deviceadding.iris.IrisQrCodeViewModel;
import com.tutk.hestia.main.deviceadding.iris.IrisQrCodeViewModel_HiltModules;
import com.tutk.hestia.main.deviceadding.iris.IrisQrCodeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.deviceadding.iris.IrisQrCodeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.deviceadding.iris.IrisWifiActivity;
import com.tutk.hestia.main.deviceadding.setwifi.WiFiSettingActivity;
import com.tutk.hestia.main.deviceadding.setwifi.WiFiSettingFragment;
import com.tutk.hestia.main.devicelist.DeviceListFragment;
import com.tutk.hestia.main.devicelist.DeviceListViewModel;
import com.tutk.hestia.main.devicelist.DeviceListViewModel_HiltModules;
import com.tutk.hestia.main.devicelist.DeviceListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.devicelist.DeviceListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.eventlist.EventListActivity;
import com.tutk.hestia.main.eventlist.model.EventListViewModel;
import com.tutk.hestia.main.eventlist.model.EventListViewModel_HiltModules;
import com.tutk.hestia.main.eventlist.model.EventListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.eventlist.model.EventListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.eventlist.model.EventSnapshotUseCase;
import com.tutk.hestia.main.liveview.IncomingCallActivity;
import com.tutk.hestia.main.liveview.IncomingCallViewModel;
import com.tutk.hestia.main.liveview.IncomingCallViewModel_HiltModules;
import com.tutk.hestia.main.liveview.IncomingCallViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.liveview.IncomingCallViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.liveview.LiveViewActivity;
import com.tutk.hestia.main.liveview.LiveViewViewModel;
import com.tutk.hestia.main.liveview.LiveViewViewModel_HiltModules;
import com.tutk.hestia.main.liveview.LiveViewViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.liveview.LiveViewViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.login.LoginPageActivity;
import com.tutk.hestia.main.login.LoginPageViewModel;
import com.tutk.hestia.main.login.LoginPageViewModel_HiltModules;
import com.tutk.hestia.main.login.LoginPageViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.login.LoginPageViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.ota.OtaUpgradeActivity;
import com.tutk.hestia.main.ota.model.OtaUpgradeViewModel;
import com.tutk.hestia.main.ota.model.OtaUpgradeViewModel_HiltModules;
import com.tutk.hestia.main.ota.model.OtaUpgradeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.ota.model.OtaUpgradeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.push.PushActivity;
import com.tutk.hestia.main.push.PushActivityViewModel;
import com.tutk.hestia.main.push.PushActivityViewModel_HiltModules;
import com.tutk.hestia.main.push.PushActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.push.PushActivityViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.scene.SceneActivity;
import com.tutk.hestia.main.scene.list.SceneFragment;
import com.tutk.hestia.main.scene.list.SceneViewModel;
import com.tutk.hestia.main.scene.list.SceneViewModel_HiltModules;
import com.tutk.hestia.main.scene.list.SceneViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.scene.list.SceneViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.scene.menu.SceneMenuFragment;
import com.tutk.hestia.main.scene.model.RuleEngineDataSource;
import com.tutk.hestia.main.scene.model.RuleEngineRepository;
import com.tutk.hestia.main.scene.model.ScheduleMainViewModel;
import com.tutk.hestia.main.scene.model.ScheduleMainViewModel_HiltModules;
import com.tutk.hestia.main.scene.model.ScheduleMainViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.scene.model.ScheduleMainViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.scene.schedule.ScheduleFragment;
import com.tutk.hestia.main.scene.selectionlist.SelectActionFragment;
import com.tutk.hestia.main.scene.selectionlist.SelectDeviceFragment;
import com.tutk.hestia.main.scene.selectionlist.SelectWeekFragment;
import com.tutk.hestia.main.scene.shortcut.ShortcutFragment;
import com.tutk.hestia.main.scene.shortcut.ShortcutMenuFragment;
import com.tutk.hestia.main.scene.trigger.TriggerFragment;
import com.tutk.hestia.main.setting.AiRecognizedFaceListActivity;
import com.tutk.hestia.main.setting.SettingActivity;
import com.tutk.hestia.main.setting.viewModel.AiRecognizedFaceListViewModel;
import com.tutk.hestia.main.setting.viewModel.AiRecognizedFaceListViewModel_HiltModules;
import com.tutk.hestia.main.setting.viewModel.AiRecognizedFaceListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.setting.viewModel.AiRecognizedFaceListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.setting.viewModel.SettingViewModel;
import com.tutk.hestia.main.setting.viewModel.SettingViewModel_HiltModules;
import com.tutk.hestia.main.setting.viewModel.SettingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.setting.viewModel.SettingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.share.NebulaLinkActivity;
import com.tutk.hestia.main.share.models.NebulaLinkViewModel;
import com.tutk.hestia.main.share.models.NebulaLinkViewModel_HiltModules;
import com.tutk.hestia.main.share.models.NebulaLinkViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.share.models.NebulaLinkViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.splash.SplashActivity;
import com.tutk.hestia.main.splash.SplashViewModel;
import com.tutk.hestia.main.splash.SplashViewModel_HiltModules;
import com.tutk.hestia.main.splash.SplashViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.splash.SplashViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.uiprofile.pages.DeviceInformationActivity;
import com.tutk.hestia.main.uiprofile.themes.fragments.ColorFragment;
import com.tutk.hestia.main.uiprofile.themes.fragments.ColorFragmentViewModel;
import com.tutk.hestia.main.uiprofile.themes.fragments.ColorFragmentViewModel_HiltModules;
import com.tutk.hestia.main.uiprofile.themes.fragments.ColorFragmentViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.uiprofile.themes.fragments.ColorFragmentViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.uiprofile.themes.widget.FirmwareUpgradeItem;
import com.tutk.hestia.main.uiprofile.themes.widget.FirmwareUpgradeItem_MembersInjector;
import com.tutk.hestia.main.vsaas.events.VsaasEventFragment;
import com.tutk.hestia.main.vsaas.events.VsaasEventPlayFragment;
import com.tutk.hestia.main.vsaas.events.VsaasEventPlayViewModel;
import com.tutk.hestia.main.vsaas.events.VsaasEventPlayViewModel_HiltModules;
import com.tutk.hestia.main.vsaas.events.VsaasEventPlayViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.vsaas.events.VsaasEventPlayViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.vsaas.events.VsaasEventViewModel;
import com.tutk.hestia.main.vsaas.events.VsaasEventViewModel_HiltModules;
import com.tutk.hestia.main.vsaas.events.VsaasEventViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.vsaas.events.VsaasEventViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.vsaas.plan.VsaasDeviceBindToPlanActivity;
import com.tutk.hestia.main.vsaas.plan.VsaasDeviceBindToPlanViewModel;
import com.tutk.hestia.main.vsaas.plan.VsaasDeviceBindToPlanViewModel_HiltModules;
import com.tutk.hestia.main.vsaas.plan.VsaasDeviceBindToPlanViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.vsaas.plan.VsaasDeviceBindToPlanViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.vsaas.plan.VsaasPurchasedPlanActivity;
import com.tutk.hestia.main.vsaas.plan.VsaasPurchasedPlanViewModel;
import com.tutk.hestia.main.vsaas.plan.VsaasPurchasedPlanViewModel_HiltModules;
import com.tutk.hestia.main.vsaas.plan.VsaasPurchasedPlanViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.vsaas.plan.VsaasPurchasedPlanViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.main.vsaas.plan.VsaasSubscriptionActivity;
import com.tutk.hestia.main.vsaas.plan.VsaasSubscriptionViewModel;
import com.tutk.hestia.main.vsaas.plan.VsaasSubscriptionViewModel_HiltModules;
import com.tutk.hestia.main.vsaas.plan.VsaasSubscriptionViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tutk.hestia.main.vsaas.plan.VsaasSubscriptionViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tutk.hestia.usecase.AuthUseCase;
import com.tutk.hestia.usecase.BindingUseCase;
import com.tutk.hestia.usecase.DeviceUseCase;
import com.tutk.hestia.usecase.FunctionSetCheckUseCase;
import com.tutk.hestia.usecase.GetDevicesUseCase;
import com.tutk.hestia.usecase.VsaasBasicUseCase;
import com.tutk.hestia.usecase.VsaasContractUseCase;
import com.tutk.hestia.usecase.VsaasEventUseCase;
import com.tutk.service.AuthService;
import com.tutk.service.DeviceService;
import com.tutk.service.EventService;
import com.tutk.service.IdentityStore;
import com.tutk.service.PlanService;
import com.tutk.service.TrackingService;
import com.tutk.tutkanalytics.core.ITrackingService;
import com.tutk.tutkanalytics.core.NetworkStateSubject;
import com.tutk.tutkanalytics.core.TrackingDataSource;
import com.tutk.tutkanalytics.core.TrackingRepository;
import com.tutk.tutkanalytics.core.id.IdentityDataSource;
import com.tutk.tutkanalytics.core.job.AddEventWorker;
import com.tutk.tutkanalytics.core.job.AddEventWorker_AssistedFactory;
import com.tutk.tutkanalytics.core.job.CheckEventWorker;
import com.tutk.tutkanalytics.core.job.CheckEventWorker_AssistedFactory;
import com.tutk.tutkanalytics.di.CloudProvideModule;
import com.tutk.tutkanalytics.di.CloudProvideModule_ProvideAuthRepositoryFactory;
import com.tutk.tutkanalytics.di.CloudProvideModule_ProvideIdentityDataFactory;
import com.tutk.tutkanalytics.di.CloudProvideModule_ProvideTrackingDataFactory;
import com.tutk.tutkanalytics.di.CloudProvideModule_ProvideTrackingLocalDataFactory;
import com.tutk.tutkanalytics.di.TAProvideModule_ProvideConnectivityManagerFactory;
import com.tutk.tutkanalytics.di.TAProvideModule_ProvideEventDaoFactory;
import com.tutk.tutkanalytics.di.TAProvideModule_ProvideIdentityDAOFactory;
import com.tutk.tutkanalytics.di.TAProvideModule_ProvideRootServiceFactory;
import com.tutk.tutkanalytics.di.TAProvideModule_ProvideTrackingDataFactory;
import com.tutk.tutkanalytics.di.TAProvideModule_ProvideTrackingDatabaseFactory;
import com.tutk.tutkanalytics.di.TAProvideModule_ProvideTrackingLocalDataFactory;
import com.tutk.tutkanalytics.di.TAProvideModule_ProvideTrackingRemoteDataFactory;
import com.tutk.tutkanalytics.di.TAProvideModule_ProvideTrackingScopeFactory;
import com.tutk.tutkanalytics.di.TAProvideModule_ProvideWorkManagerFactory;
import com.tutk.tutkanalytics.di.TrackingServiceInitializer;
import com.tutk.tutkanalytics.di.TrackingServiceInitializer_MembersInjector;
import com.tutk.tutkanalytics.local.EventDao;
import com.tutk.tutkanalytics.local.IdentityDao;
import com.tutk.tutkanalytics.local.TADatabase;
import com.tutk.tutkanalytics.local.TrackingLocalData;
import com.tutk.tutkanalytics.remote.TrackingRemoteData;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

/**
 * Callers reach the application-wide component only through builder(), and every other component
 * below is reached from that one through the builder methods it exposes. The suppressions cover
 * the raw Provider casts used when filling the worker and view-model maps, and the unchecked (T)
 * casts in the switch cases.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerHestiaApplication_HiltComponents_SingletonC {
  // Private, so the class can't be instantiated; it only carries the static builder() entry point
  // and the nested component classes.
  private DaggerHestiaApplication_HiltComponents_SingletonC() {
  }

  // Returns a fresh Builder on every call with nothing cached, so two builds yield two independent
  // graphs, each with its own set of singletons.
  public static Builder builder() {
    return new Builder();
  }

  // Collects the two modules the application component is built from. applicationContextModule
  // must be set before build(), while cloudModule may be left out.
  public static final class Builder {
    /**
     * Source of the application Context. Every binding that needs a Context reads it through
     * ApplicationContextModule_ProvideContextFactory, including both databases,
     * ConnectivityManager, WorkManager, the token store and many view models.
     */
    private ApplicationContextModule applicationContextModule;

    /**
     * Optional. It is passed as the receiver to the CloudModule factories that create
     * DeviceService, PlanService and EventService.
     */
    private CloudModule cloudModule;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull rejects null at once, so a null module fails here with a
     * NullPointerException rather than later inside a provider.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Lets a caller supply a specific CloudModule instance instead of the default; null is
     * rejected as in applicationContextModule().
     */
    public Builder cloudModule(CloudModule cloudModule) {
      this.cloudModule = Preconditions.checkNotNull(cloudModule);
      return this;
    }

    /**
     * Validates the required module, fills in the default, and constructs the application
     * component. Calling it twice yields two separate components.
     */
    public HestiaApplication_HiltComponents.SingletonC build() {
      // Throws IllegalStateException if applicationContextModule(...) was never called, because
      // the Builder has no fallback for it, unlike cloudModule.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      // A missing CloudModule is replaced by one made with its no-argument constructor, so build()
      // succeeds with only the context module set.
      if (cloudModule == null) {
        this.cloudModule = new CloudModule();
      }
      return new SingletonCImpl(applicationContextModule, cloudModule);
    }
  }

  // Application-scoped component. It owns the providers whose values last as long as it does: the
  // tracking database, repository and root service, the worker factories, the app database, the
  // rule engine, the token store and ScheduleMainViewModel. It also holds the helper methods that
  // build unscoped services. Every child component keeps a reference to this instance to reach
  // those providers.
  private static final class SingletonCImpl extends HestiaApplication_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;

    private final CloudModule cloudModule;

    /**
     * Self-reference handed to each SwitchingProvider, so that the static nested class can reach
     * this component's fields and helper methods from get().
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * Cached with DoubleCheck, so every get() returns the single NetworkStateSubject built from
     * the first ConnectivityManager lookup. TrackingRepository (case 1) is its only consumer in
     * this component.
     */
    private Provider<NetworkStateSubject> networkStateSubjectProvider;

    /**
     * One CoroutineScope shared by TrackingRepository (case 1) and the ITrackingService root (case
     * 7), so both receive the same scope object.
     */
    private Provider<CoroutineScope> provideTrackingScopeProvider;

    /**
     * Single TADatabase instance. identityDao() and eventDao() both derive their DAOs from it, so
     * both DAOs come from one database object.
     */
    private Provider<TADatabase> provideTrackingDatabaseProvider;

    /**
     * SingleCheck caches without locking. The TrackingLocalData that wraps the EventDao is
     * normally built once, but two threads racing on the first get() could each build one.
     */
    private Provider<TrackingLocalData> trackingLocalDataProvider;

    /**
     * DoubleCheck guarantees a single TrackingRepository even under concurrent first access. It is
     * shared by the root service and by every TrackingDataSource made for workers.
     */
    private Provider<TrackingRepository> trackingRepositoryProvider;

    /**
     * Holds the anonymous factory from case 0. AddEventWorker instances are created through it by
     * way of the worker map.
     */
    private Provider<AddEventWorker_AssistedFactory> addEventWorker_AssistedFactoryProvider;

    private Provider<CheckEventWorker_AssistedFactory> checkEventWorker_AssistedFactoryProvider;

    /**
     * Tracking root service. It is injected into TrackingServiceInitializer and built only on the
     * first get(), which also forces creation of the repository and scope and a WorkManager
     * lookup.
     */
    private Provider<ITrackingService> provideRootServiceProvider;

    /**
     * Single AppDatabase. Many view models and use cases in ViewModelCImpl take it from here, so
     * they share one database object across all components.
     */
    private Provider<AppDatabase> provideAppDatabaseProvider;

    /**
     * Repository over the AppDatabase. Only case 9 reads it, to build the RuleEngineDataSource.
     */
    private Provider<RuleEngineRepository> ruleEngineRepositoryProvider;

    /**
     * Shared at application level by ControlViewModel, SceneViewModel and the
     * ScheduleMainViewModel singleton. Those three normally hold the same data-source object;
     * SingleCheck can duplicate it only under a concurrent first get().
     */
    private Provider<RuleEngineDataSource> provideRuleEnginProvider;

    /**
     * One DaoTutkTokenInterface for the component. VsaasBasicUseCase and VsaasEventPlayViewModel
     * both take it from here.
     */
    private Provider<DaoTutkTokenInterface> provideTutkTokensProvider;

    /**
     * ScheduleMainViewModel is cached at application level rather than per view model, so
     * getHiltViewModelMap() hands every requester the same instance for the life of this
     * component.
     */
    private Provider<ScheduleMainViewModel> provideScheduleMainViewModelProvider;

    /**
     * Stores the modules before initialize(). SwitchingProvider code reads
     * applicationContextModule and cloudModule only when get() runs, so it finds them set. No
     * provider is called during construction.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam,
        CloudModule cloudModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      this.cloudModule = cloudModuleParam;
      initialize(applicationContextModuleParam, cloudModuleParam);

    }

    /**
     * Not cached: each call asks the module for a ConnectivityManager from the application
     * Context. Only NetworkStateSubject (case 2) calls it, and that result is cached.
     */
    private ConnectivityManager connectivityManager() {
      return TAProvideModule_ProvideConnectivityManagerFactory.provideConnectivityManager(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Each call builds a new IdentityStore from CloudProvideModule's service factory. Its only
     * consumer is identityDataSource().
     */
    private IdentityStore identityStore() {
      return CloudProvideModule_ProvideTrackingLocalDataFactory.provideTrackingLocalData(CloudProvideModule.INSTANCE.provideServiceFactory());
    }

    /**
     * Builds a DAO from the shared TADatabase on every call. Calling it forces the database
     * provider, so the database is created lazily on first use.
     */
    private IdentityDao identityDao() {
      return TAProvideModule_ProvideIdentityDAOFactory.provideIdentityDAO(provideTrackingDatabaseProvider.get());
    }

    /**
     * Combines a fresh IdentityStore with an IdentityDao into a new IdentityDataSource on each
     * call. TrackingRepository gets one at construction, and every trackingDataSource() call gets
     * another.
     */
    private IdentityDataSource identityDataSource() {
      return CloudProvideModule_ProvideIdentityDataFactory.provideIdentityData(identityStore(), identityDao());
    }

    /**
     * Like identityDao(), it derives a DAO from the shared TADatabase. Only TrackingLocalData
     * (case 5) calls it, so in practice it runs once per cached TrackingLocalData.
     */
    private EventDao eventDao() {
      return TAProvideModule_ProvideEventDaoFactory.provideEventDao(provideTrackingDatabaseProvider.get());
    }

    /**
     * Adapts the cached TrackingLocalData to TrackingDataSource.Local through the module, so
     * callers depend on the interface while sharing one TrackingLocalData.
     */
    private TrackingDataSource.Local local() {
      return TAProvideModule_ProvideTrackingLocalDataFactory.provideTrackingLocalData(trackingLocalDataProvider.get());
    }

    /**
     * Each call creates a TrackingService from CloudProvideModule's service factory. It is used
     * only to back TrackingRemoteData.
     */
    private TrackingService trackingService() {
      return CloudProvideModule_ProvideTrackingDataFactory.provideTrackingData(CloudProvideModule.INSTANCE.provideServiceFactory());
    }

    /**
     * New TrackingRemoteData over a new TrackingService on each call, with no caching.
     */
    private TrackingRemoteData trackingRemoteData() {
      return new TrackingRemoteData(trackingService());
    }

    /**
     * Adapts a fresh TrackingRemoteData to TrackingDataSource.Remote. The repository and each
     * worker's data source therefore get their own remote chain.
     */
    private TrackingDataSource.Remote remote() {
      return TAProvideModule_ProvideTrackingRemoteDataFactory.provideTrackingRemoteData(trackingRemoteData());
    }

    /**
     * Builds the data source handed to each worker from the shared TrackingRepository plus a fresh
     * IdentityDataSource and Remote. For example, creating an AddEventWorker and then a
     * CheckEventWorker calls this twice. The result is two data sources that wrap the same
     * repository but have separate identity stores and remote services.
     */
    private TrackingDataSource trackingDataSource() {
      return TAProvideModule_ProvideTrackingDataFactory.provideTrackingData(trackingRepositoryProvider.get(), identityDataSource(), remote());
    }

    /**
     * Maps worker class names to their assisted factories for HiltWorkerFactory. The map is
     * rebuilt on each call, but its values are the cached factory providers, so the factory
     * objects themselves are reused.
     */
    private Map<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>> mapOfStringAndProviderOfWorkerAssistedFactoryOf(
        ) {
      // Keys are fully qualified class names written as string literals. If either worker class is
      // renamed or moved, its key no longer matches the class name being looked up, and that
      // worker gets no factory from this map. Adding a worker needs a new key, a new provider
      // field and a new SwitchingProvider case.
      return ImmutableMap.<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>>of("com.tutk.tutkanalytics.core.job.AddEventWorker", (Provider) addEventWorker_AssistedFactoryProvider, "com.tutk.tutkanalytics.core.job.CheckEventWorker", (Provider) checkEventWorker_AssistedFactoryProvider);
    }

    /**
     * Looks up WorkManager from the application Context on each call. Only the root service (case
     * 7) uses it.
     */
    private WorkManager workManager() {
      return TAProvideModule_ProvideWorkManagerFactory.provideWorkManager(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Builds a DeviceService through the cloudModule instance on every call, with no caching.
     * CloudRepository, BindingUseCase and FirmwareUpgradeItem each trigger their own call.
     */
    private DeviceService deviceService() {
      return CloudModule_ProvideDeviceRemoteFactory.provideDeviceRemote(cloudModule, CloudProvideModule.INSTANCE.provideServiceFactory());
    }

    /**
     * Calls the AuthService factory anew on each request. DeleteAccountViewModel,
     * GetDevicesUseCase and VsaasBasicUseCase use it.
     */
    private AuthService authService() {
      return CloudProvideModule_ProvideAuthRepositoryFactory.provideAuthRepository(CloudProvideModule.INSTANCE.provideServiceFactory());
    }

    /**
     * Calls the PlanService factory via cloudModule on each request. VsaasContractUseCase is its
     * only consumer.
     */
    private PlanService planService() {
      return CloudModule_ProvideVsaasPlanRemoteFactory.provideVsaasPlanRemote(cloudModule, CloudProvideModule.INSTANCE.provideServiceFactory());
    }

    /**
     * Calls the EventService factory via cloudModule on each request. Only VsaasEventUseCase uses
     * it.
     */
    private EventService eventService() {
      return CloudModule_ProvideVsaasEventRemoteFactory.provideVsaasEventRemote(cloudModule, CloudProvideModule.INSTANCE.provideServiceFactory());
    }

    /**
     * Wraps each SwitchingProvider in a caching provider. The order of assignment here doesn't
     * matter, because SwitchingProvider reads these fields only inside get() and nothing calls
     * get() until construction has finished. Each id must still match its case below. DoubleCheck
     * gives one instance under concurrency, while SingleCheck caches without locking.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam,
        final CloudModule cloudModuleParam) {
      // Ids follow the switch cases, not the order of these lines. For example, TrackingRepository
      // has id 1 but is assigned after ids 2 to 5.
      this.networkStateSubjectProvider = DoubleCheck.provider(new SwitchingProvider<NetworkStateSubject>(singletonCImpl, 2));
      this.provideTrackingScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonCImpl, 3));
      this.provideTrackingDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<TADatabase>(singletonCImpl, 4));
      this.trackingLocalDataProvider = SingleCheck.provider(new SwitchingProvider<TrackingLocalData>(singletonCImpl, 5));
      this.trackingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<TrackingRepository>(singletonCImpl, 1));
      // The worker factories are cached with SingleCheck, but each create() call on them still
      // builds a new worker with a new trackingDataSource().
      this.addEventWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<AddEventWorker_AssistedFactory>(singletonCImpl, 0));
      this.checkEventWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<CheckEventWorker_AssistedFactory>(singletonCImpl, 6));
      this.provideRootServiceProvider = DoubleCheck.provider(new SwitchingProvider<ITrackingService>(singletonCImpl, 7));
      this.provideAppDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<AppDatabase>(singletonCImpl, 8));
      this.ruleEngineRepositoryProvider = SingleCheck.provider(new SwitchingProvider<RuleEngineRepository>(singletonCImpl, 10));
      this.provideRuleEnginProvider = SingleCheck.provider(new SwitchingProvider<RuleEngineDataSource>(singletonCImpl, 9));
      this.provideTutkTokensProvider = DoubleCheck.provider(new SwitchingProvider<DaoTutkTokenInterface>(singletonCImpl, 11));
      this.provideScheduleMainViewModelProvider = DoubleCheck.provider(new SwitchingProvider<ScheduleMainViewModel>(singletonCImpl, 12));
    }

    /**
     * Empty body: the application object receives no member injection from this component, and
     * calling this has no effect.
     */
    @Override
    public void injectHestiaApplication(HestiaApplication hestiaApplication) {
    }

    /**
     * Builds a HiltWorkerFactory from a freshly assembled worker map each time it is called.
     * AddEventWorker and CheckEventWorker are then created with the tracking data source supplied
     * by cases 0 and 6.
     */
    @Override
    public HiltWorkerFactory workerFactory() {
      return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(mapOfStringAndProviderOfWorkerAssistedFactoryOf());
    }

    /**
     * Forwards to the private injector, so the TrackingServiceInitializer receives the cached root
     * service.
     */
    @Override
    public void inject(TrackingServiceInitializer trackingServiceInitializer) {
      injectTrackingServiceInitializer(trackingServiceInitializer);
    }

    /**
     * Returns an empty set, so this component contributes no value to Hilt's flag for the fragment
     * getContext fix.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    /**
     * Each call returns a new builder bound to this component, so every retained-activity
     * component it builds shares these application singletons.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Returns a new builder for a service component, which keeps only a reference back to this
     * one.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Sets the trackingService member from provideRootServiceProvider. That provider is cached
     * with DoubleCheck, so every initializer injected by this component gets the same
     * ITrackingService. The first injection builds the whole tracking chain: scope, WorkManager
     * lookup, repository and TADatabase.
     */
    private TrackingServiceInitializer injectTrackingServiceInitializer(
        TrackingServiceInitializer instance) {
      TrackingServiceInitializer_MembersInjector.injectTrackingService(instance, provideRootServiceProvider.get());
      return instance;
    }

    /**
     * One provider class serves every application-level binding. The id chosen in initialize()
     * selects a switch case, and each get() runs that case's construction again, leaving caching
     * to the DoubleCheck or SingleCheck wrapper around it.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      /**
       * Fixed at construction and used to select the case in get(). An id with no case makes get()
       * throw AssertionError.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Cases resolve dependencies through singletonCImpl at call time, so one case may trigger
        // others. For example, case 7 calls trackingRepositoryProvider.get(), which runs case 1.
        // Case 1 in turn runs cases 2 and 3, builds the TADatabase via case 4 through
        // identityDao(), and runs case 5 through local().
        switch (id) {
          // Returns an anonymous AddEventWorker factory. Each create() supplies a freshly built
          // TrackingDataSource along with the Context and WorkerParameters it receives.
          case 0: // com.tutk.tutkanalytics.core.job.AddEventWorker_AssistedFactory 
          return (T) new AddEventWorker_AssistedFactory() {
            @Override
            public AddEventWorker create(Context context, WorkerParameters params) {
              return new AddEventWorker(singletonCImpl.trackingDataSource(), context, params);}
          };

          // Builds the shared repository from the cached network subject and scope, a new
          // IdentityDataSource, the Local adapter over the cached TrackingLocalData, and a new
          // Remote chain.
          case 1: // com.tutk.tutkanalytics.core.TrackingRepository 
          return (T) new TrackingRepository(singletonCImpl.networkStateSubjectProvider.get(), singletonCImpl.provideTrackingScopeProvider.get(), singletonCImpl.identityDataSource(), singletonCImpl.local(), singletonCImpl.remote());

          // Constructs the network-state subject from a ConnectivityManager fetched at this
          // moment; DoubleCheck keeps the result.
          case 2: // com.tutk.tutkanalytics.core.NetworkStateSubject 
          return (T) new NetworkStateSubject(singletonCImpl.connectivityManager());

          // The scope comes from the module with no arguments; DoubleCheck makes the repository
          // and root service share it.
          case 3: // kotlinx.coroutines.CoroutineScope 
          return (T) TAProvideModule_ProvideTrackingScopeFactory.provideTrackingScope();

          // Creates the tracking database from the application Context. DoubleCheck holds it, so
          // both DAOs use one instance.
          case 4: // com.tutk.tutkanalytics.local.TADatabase 
          return (T) TAProvideModule_ProvideTrackingDatabaseFactory.provideTrackingDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Wraps the EventDao. Requesting it forces creation of the tracking database if that is
          // not built yet.
          case 5: // com.tutk.tutkanalytics.local.TrackingLocalData 
          return (T) new TrackingLocalData(singletonCImpl.eventDao());

          // Same shape as case 0, for CheckEventWorker: a new worker and a new TrackingDataSource
          // on each create() call.
          case 6: // com.tutk.tutkanalytics.core.job.CheckEventWorker_AssistedFactory 
          return (T) new CheckEventWorker_AssistedFactory() {
            @Override
            public CheckEventWorker create(Context context, WorkerParameters params) {
              return new CheckEventWorker(singletonCImpl.trackingDataSource(), context, params);}
          };

          // Root tracking service, built from the shared scope, a fresh WorkManager lookup and the
          // shared repository.
          case 7: // com.tutk.tutkanalytics.core.ITrackingService 
          return (T) TAProvideModule_ProvideRootServiceFactory.provideRootService(singletonCImpl.provideTrackingScopeProvider.get(), singletonCImpl.workManager(), singletonCImpl.trackingRepositoryProvider.get());

          // App database created from the application Context. It is cached, so every consumer in
          // every component shares it.
          case 8: // com.tutk.hestia.dao.AppDatabase 
          return (T) HausetopiaModule_ProvideAppDatabaseFactory.provideAppDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Data source over the cached RuleEngineRepository. Requesting it builds the repository,
          // and the AppDatabase if needed.
          case 9: // com.tutk.hestia.main.scene.model.RuleEngineDataSource 
          return (T) HausetopiaModule_ProvideRuleEnginFactory.provideRuleEngin(singletonCImpl.ruleEngineRepositoryProvider.get());

          // Repository over the shared AppDatabase.
          case 10: // com.tutk.hestia.main.scene.model.RuleEngineRepository 
          return (T) new RuleEngineRepository(singletonCImpl.provideAppDatabaseProvider.get());

          // Token store created from the application Context and kept once per application
          // component.
          case 11: // com.tutk.hestia.dao.DaoTutkTokenInterface 
          return (T) HausetopiaModule_ProvideTutkTokensFactory.provideTutkTokens(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // The only view model created at application level. It takes the shared
          // RuleEngineDataSource, so it uses the same data source as SceneViewModel and
          // ControlViewModel.
          case 12: // com.tutk.hestia.main.scene.model.ScheduleMainViewModel 
          return (T) HausetopiaModule_ProvideScheduleMainViewModelFactory.provideScheduleMainViewModel(singletonCImpl.provideRuleEnginProvider.get());

          // Reached only if a provider was constructed with an id that has no case; the error
          // carries the id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Builds retained-activity components; the SavedStateHandleHolder must be set before build().
  private static final class ActivityRetainedCBuilder implements HestiaApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      // Null is rejected here with a NullPointerException.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public HestiaApplication_HiltComponents.ActivityRetainedC build() {
      // Throws IllegalStateException if savedStateHandleHolder(...) was not called.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  // Component that Hilt keeps across configuration changes of one activity. It owns one
  // ActivityRetainedLifecycle and passes the application component on to its children.
  private static final class ActivityRetainedCImpl extends HestiaApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Cached with DoubleCheck, so getActivityRetainedLifecycle() returns the same lifecycle object
     * for the whole life of this component.
     */
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // Wraps the only case of this component's SwitchingProvider, id 0, in DoubleCheck.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    /**
     * Returns a new ActivityCBuilder carrying this retained component and the application
     * component. Every activity component built from it therefore shares the same retained
     * lifecycle.
     */
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * The first call builds the lifecycle, and later calls return the cached one.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Dispatches on id like the application-level provider; this component has one binding, id 0.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          // Obtains the lifecycle object from the lifecycle module's factory, which takes no
          // arguments.
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // Any other id is a wiring error and fails with AssertionError.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Builds one activity component per Activity; the Activity must be supplied before build().
  private static final class ActivityCBuilder implements HestiaApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // Null activities are rejected at once.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public HestiaApplication_HiltComponents.ActivityC build() {
      // Throws IllegalStateException if activity(...) was not called.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  // Activity-level component. It performs no member injection into activities and mainly hands out
  // builders for view-model, fragment and view components, plus the set of view-model keys.
  private static final class ActivityCImpl extends HestiaApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;



    }

    /**
     * Pairs the view-model key map with a new ViewModelCBuilder, which Hilt's default factory uses
     * to create the view models listed in getViewModelKeys(). The builder receives only the
     * application and retained components, so no activity-level binding can reach a view model.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Every injectXxx method in this component has an empty body: the listed activities are
     * accepted but receive no fields from it, so these calls have no effect.
     */
    @Override
    public void injectAccountActivity(AccountActivity accountActivity) {
    }

    @Override
    public void injectAddDeviceActivity(AddDeviceActivity addDeviceActivity) {
    }

    @Override
    public void injectAiRecognizedFaceListActivity(
        AiRecognizedFaceListActivity aiRecognizedFaceListActivity) {
    }

    @Override
    public void injectChangeAccountPasswordActivity(
        ChangeAccountPasswordActivity changeAccountPasswordActivity) {
    }

    @Override
    public void injectControlPageActivity(ControlPageActivity controlPageActivity) {
    }

    @Override
    public void injectDeleteAccountActivity(DeleteAccountActivity deleteAccountActivity) {
    }

    @Override
    public void injectDeleteAccountWebActivity(DeleteAccountWebActivity deleteAccountWebActivity) {
    }

    @Override
    public void injectDeveloperCertKeyActivity(DeveloperCertKeyActivity developerCertKeyActivity) {
    }

    @Override
    public void injectDeveloperOptionsActivity(DeveloperOptionsActivity developerOptionsActivity) {
    }

    @Override
    public void injectDeviceInformationActivity(
        DeviceInformationActivity deviceInformationActivity) {
    }

    @Override
    public void injectEventListActivity(EventListActivity eventListActivity) {
    }

    @Override
    public void injectIncomingCallActivity(IncomingCallActivity incomingCallActivity) {
    }

    @Override
    public void injectIrisQrCodeActivity(IrisQrCodeActivity irisQrCodeActivity) {
    }

    @Override
    public void injectIrisWifiActivity(IrisWifiActivity irisWifiActivity) {
    }

    @Override
    public void injectLiveViewActivity(LiveViewActivity liveViewActivity) {
    }

    @Override
    public void injectLoginPageActivity(LoginPageActivity loginPageActivity) {
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }

    @Override
    public void injectNebulaLinkActivity(NebulaLinkActivity nebulaLinkActivity) {
    }

    @Override
    public void injectNewControlPageActivity(NewControlPageActivity newControlPageActivity) {
    }

    @Override
    public void injectOtaUpgradeActivity(OtaUpgradeActivity otaUpgradeActivity) {
    }

    @Override
    public void injectPushActivity(PushActivity pushActivity) {
    }

    @Override
    public void injectSceneActivity(SceneActivity sceneActivity) {
    }

    @Override
    public void injectSettingActivity(SettingActivity settingActivity) {
    }

    @Override
    public void injectSplashActivity(SplashActivity splashActivity) {
    }

    @Override
    public void injectVersionActivity(VersionActivity versionActivity) {
    }

    @Override
    public void injectVsaasDeviceBindToPlanActivity(
        VsaasDeviceBindToPlanActivity vsaasDeviceBindToPlanActivity) {
    }

    @Override
    public void injectVsaasPurchasedPlanActivity(
        VsaasPurchasedPlanActivity vsaasPurchasedPlanActivity) {
    }

    @Override
    public void injectVsaasSubscriptionActivity(
        VsaasSubscriptionActivity vsaasSubscriptionActivity) {
    }

    @Override
    public void injectWebPageActivity(WebPageActivity webPageActivity) {
    }

    @Override
    public void injectWiFiSettingActivity(WiFiSettingActivity wiFiSettingActivity) {
    }

    /**
     * Same kind of builder that getHiltInternalFactoryFactory() uses: a new one per call, tied
     * only to the application and retained components.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Returns a new FragmentCBuilder per call carrying this activity component, so each fragment
     * component built from it can reach the activity's view-model key map.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Returns a new ViewCBuilder per call. Views built through it reach the application component
     * for member injection, as FirmwareUpgradeItem does.
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Lists the 35 view models Hilt may create for this activity. LazyClassKeyMap keys by
     * class-name strings and resolves a Class lookup by its name, so these classes are not loaded
     * just to build the map. The list matches getHiltViewModelMap() entry for entry, and that map
     * supplies the instances.
     */
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      return LazyClassKeyMap.<Boolean>of(ImmutableMap.<String, Boolean>builderWithExpectedSize(35).put(APModeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, APModeViewModel_HiltModules.KeyModule.provide()).put(AccountViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AccountViewModel_HiltModules.KeyModule.provide()).put(AiRecognizedFaceListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AiRecognizedFaceListViewModel_HiltModules.KeyModule.provide()).put(BindViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, BindViewModel_HiltModules.KeyModule.provide()).put(BluetoothViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, BluetoothViewModel_HiltModules.KeyModule.provide()).put(ChangeAccountPasswordViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ChangeAccountPasswordViewModel_HiltModules.KeyModule.provide()).put(ColorFragmentViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ColorFragmentViewModel_HiltModules.KeyModule.provide()).put(ControlViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ControlViewModel_HiltModules.KeyModule.provide()).put(DeleteAccountViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DeleteAccountViewModel_HiltModules.KeyModule.provide()).put(DeveloperCertKeyViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DeveloperCertKeyViewModel_HiltModules.KeyModule.provide()).put(DeviceListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DeviceListViewModel_HiltModules.KeyModule.provide()).put(DummyViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DummyViewModel_HiltModules.KeyModule.provide()).put(EventListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, EventListViewModel_HiltModules.KeyModule.provide()).put(IncomingCallViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, IncomingCallViewModel_HiltModules.KeyModule.provide()).put(IrisQrCodeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, IrisQrCodeViewModel_HiltModules.KeyModule.provide()).put(LiveViewViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LiveViewViewModel_HiltModules.KeyModule.provide()).put(LoginPageViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LoginPageViewModel_HiltModules.KeyModule.provide()).put(MainViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MainViewModel_HiltModules.KeyModule.provide()).put(MeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MeViewModel_HiltModules.KeyModule.provide()).put(NebulaLinkViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NebulaLinkViewModel_HiltModules.KeyModule.provide()).put(NewControlPageViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NewControlPageViewModel_HiltModules.KeyModule.provide()).put(OtaUpgradeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OtaUpgradeViewModel_HiltModules.KeyModule.provide()).put(PlugHistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PlugHistoryViewModel_HiltModules.KeyModule.provide()).put(PushActivityViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PushActivityViewModel_HiltModules.KeyModule.provide()).put(SceneViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SceneViewModel_HiltModules.KeyModule.provide()).put(ScheduleMainViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ScheduleMainViewModel_HiltModules.KeyModule.provide()).put(SettingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SettingViewModel_HiltModules.KeyModule.provide()).put(SmokeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SmokeViewModel_HiltModules.KeyModule.provide()).put(SplashViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SplashViewModel_HiltModules.KeyModule.provide()).put(VersionViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, VersionViewModel_HiltModules.KeyModule.provide()).put(VsaasDeviceBindToPlanViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, VsaasDeviceBindToPlanViewModel_HiltModules.KeyModule.provide()).put(VsaasEventPlayViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, VsaasEventPlayViewModel_HiltModules.KeyModule.provide()).put(VsaasEventViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, VsaasEventViewModel_HiltModules.KeyModule.provide()).put(VsaasPurchasedPlanViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, VsaasPurchasedPlanViewModel_HiltModules.KeyModule.provide()).put(VsaasSubscriptionViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, VsaasSubscriptionViewModel_HiltModules.KeyModule.provide()).build());
    }
  }

  // Builds one ViewModelCImpl per call to build(); both the SavedStateHandle and the
  // ViewModelLifecycle are required.
  private static final class ViewModelCBuilder implements HestiaApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // Null is rejected immediately with a NullPointerException.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public HestiaApplication_HiltComponents.ViewModelC build() {
      // A missing input throws IllegalStateException, with the handle checked first. A successful
      // build makes a fresh view-model component, so cached bindings inside it are never shared
      // with another build.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  // Builds a view component nested under a fragment; the View is required before build().
  private static final class ViewWithFragmentCBuilder implements HestiaApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public HestiaApplication_HiltComponents.ViewWithFragmentC build() {
      // Throws IllegalStateException when view(...) was skipped.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  // Builds a view component directly under an activity; the View is required.
  private static final class ViewCBuilder implements HestiaApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public HestiaApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  // Builds one fragment component per Fragment. It keeps the activity component, so the fragment
  // reuses the activity's view-model keys.
  private static final class FragmentCBuilder implements HestiaApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public HestiaApplication_HiltComponents.FragmentC build() {
      // Throws IllegalStateException when fragment(...) was skipped.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  // View component nested in a fragment. It holds references to all its ancestors and declares no
  // injection methods of its own.
  private static final class ViewWithFragmentCImpl extends HestiaApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  // Fragment-level component. It keeps its ancestors, forwards view-model factory requests to the
  // activity, and performs no member injection into fragments.
  private static final class FragmentCImpl extends HestiaApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;



    }

    /**
     * Delegates to the enclosing activity component, so a fragment's Hilt view models use the same
     * 35-key set and a new ViewModelCBuilder made there.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Passes this fragment component down, so views inside the fragment get a component chained to
     * it.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    /**
     * As in the activity component, every fragment injectXxx body here is empty, so these calls
     * set nothing.
     */
    @Override
    public void injectColorFragment(ColorFragment colorFragment) {
    }

    @Override
    public void injectControlPagFragment(ControlPagFragment controlPagFragment) {
    }

    @Override
    public void injectDeviceListFragment(DeviceListFragment deviceListFragment) {
    }

    @Override
    public void injectMeFragment(MeFragment meFragment) {
    }

    @Override
    public void injectPlugHistoryFragment(PlugHistoryFragment plugHistoryFragment) {
    }

    @Override
    public void injectSceneFragment(SceneFragment sceneFragment) {
    }

    @Override
    public void injectSceneMenuFragment(SceneMenuFragment sceneMenuFragment) {
    }

    @Override
    public void injectScheduleFragment(ScheduleFragment scheduleFragment) {
    }

    @Override
    public void injectSelectActionFragment(SelectActionFragment selectActionFragment) {
    }

    @Override
    public void injectSelectDeviceFragment(SelectDeviceFragment selectDeviceFragment) {
    }

    @Override
    public void injectSelectWeekFragment(SelectWeekFragment selectWeekFragment) {
    }

    @Override
    public void injectShortcutFragment(ShortcutFragment shortcutFragment) {
    }

    @Override
    public void injectShortcutMenuFragment(ShortcutMenuFragment shortcutMenuFragment) {
    }

    @Override
    public void injectTriggerFragment(TriggerFragment triggerFragment) {
    }

    @Override
    public void injectVsaasEventFragment(VsaasEventFragment vsaasEventFragment) {
    }

    @Override
    public void injectVsaasEventPlayFragment(VsaasEventPlayFragment vsaasEventPlayFragment) {
    }

    @Override
    public void injectWiFiSettingFragment(WiFiSettingFragment wiFiSettingFragment) {
    }
  }

  // Activity-bound view component; FirmwareUpgradeItem is its only injection target.
  private static final class ViewCImpl extends HestiaApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * The public entry point forwards to the private helper, which does the field assignment.
     */
    @Override
    public void injectFirmwareUpgradeItem(FirmwareUpgradeItem firmwareUpgradeItem) {
      injectFirmwareUpgradeItem2(firmwareUpgradeItem);
    }

    /**
     * Assigns the result of singletonCImpl.deviceService(), which is not cached, so the module
     * factory runs again for every FirmwareUpgradeItem injected.
     */
    private FirmwareUpgradeItem injectFirmwareUpgradeItem2(FirmwareUpgradeItem instance) {
      FirmwareUpgradeItem_MembersInjector.injectDeviceService(instance, singletonCImpl.deviceService());
      return instance;
    }
  }

  // View-model component, one instance per build() of ViewModelCBuilder. Its view-model providers
  // are unscoped, so each get() builds a new view model. The SingleCheck-wrapped use cases and
  // cloud objects are shared by everything built from this same instance.
  private static final class ViewModelCImpl extends HestiaApplication_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Unscoped: every get() runs SwitchingProvider case 0 and constructs a new APModeViewModel.
     * The other view-model fields below follow the same pattern.
     */
    private Provider<APModeViewModel> aPModeViewModelProvider;

    /**
     * Cached per component, so BindViewModel, IrisQrCodeViewModel and FunctionSetCheckUseCase
     * built here share one BindingUseCase.
     */
    private Provider<BindingUseCase> bindingUseCaseProvider;

    /**
     * CloudDelegates shared within this component. Many use cases and view models below take it,
     * and it wraps the cached CloudRepository.
     */
    private Provider<CloudDelegates> provideCloudDelegatesProvider;

    /**
     * The concrete implementation is cached, so the DeviceCommandsUseCase binding (case 15) adapts
     * a single instance.
     */
    private Provider<DeviceCommandsUseCaseImpl> deviceCommandsUseCaseImplProvider;

    /**
     * Interface view of the cached implementation. DeviceListViewModel, PlugHistoryViewModel,
     * SmokeViewModel and FunctionSetCheckUseCase built in this component share it.
     */
    private Provider<DeviceCommandsUseCase> provideDeviceDataSourceProvider;

    /**
     * Cached per component; DeviceListViewModel is its only consumer here.
     */
    private Provider<FunctionSetCheckUseCase> functionSetCheckUseCaseProvider;

    private Provider<DummyViewModel> dummyViewModelProvider;

    private Provider<EventListViewModel> eventListViewModelProvider;

    /**
     * Cached AuthUseCase, shared by the account, change-password, device list, login, main and
     * splash view models built through this component.
     */
    private Provider<AuthUseCase> provideAuthUseCaseProvider;

    /**
     * Cached per component. CloudDelegates wraps it, and DeveloperCertKeyViewModel takes it
     * directly.
     */
    private Provider<CloudRepository> cloudRepositoryProvider;

    private Provider<AccountViewModel> accountViewModelProvider;

    private Provider<AiRecognizedFaceListViewModel> aiRecognizedFaceListViewModelProvider;

    private Provider<BindViewModel> bindViewModelProvider;

    private Provider<BluetoothViewModel> bluetoothViewModelProvider;

    private Provider<ChangeAccountPasswordViewModel> changeAccountPasswordViewModelProvider;

    private Provider<ColorFragmentViewModel> colorFragmentViewModelProvider;

    private Provider<ControlViewModel> controlViewModelProvider;

    private Provider<DeleteAccountViewModel> deleteAccountViewModelProvider;

    private Provider<DeveloperCertKeyViewModel> developerCertKeyViewModelProvider;

    private Provider<DeviceListViewModel> deviceListViewModelProvider;

    private Provider<IncomingCallViewModel> incomingCallViewModelProvider;

    private Provider<IrisQrCodeViewModel> irisQrCodeViewModelProvider;

    private Provider<LiveViewViewModel> liveViewViewModelProvider;

    private Provider<LoginPageViewModel> loginPageViewModelProvider;

    private Provider<MainViewModel> mainViewModelProvider;

    private Provider<MeViewModel> meViewModelProvider;

    private Provider<NebulaLinkViewModel> nebulaLinkViewModelProvider;

    private Provider<NewControlPageViewModel> newControlPageViewModelProvider;

    private Provider<OtaUpgradeViewModel> otaUpgradeViewModelProvider;

    private Provider<PlugHistoryViewModel> plugHistoryViewModelProvider;

    private Provider<PushActivityViewModel> pushActivityViewModelProvider;

    private Provider<SceneViewModel> sceneViewModelProvider;

    private Provider<SettingViewModel> settingViewModelProvider;

    private Provider<SmokeViewModel> smokeViewModelProvider;

    private Provider<SplashViewModel> splashViewModelProvider;

    private Provider<VersionViewModel> versionViewModelProvider;

    private Provider<VsaasDeviceBindToPlanViewModel> vsaasDeviceBindToPlanViewModelProvider;

    private Provider<VsaasEventPlayViewModel> vsaasEventPlayViewModelProvider;

    private Provider<VsaasEventViewModel> vsaasEventViewModelProvider;

    private Provider<VsaasPurchasedPlanViewModel> vsaasPurchasedPlanViewModelProvider;

    private Provider<VsaasSubscriptionViewModel> vsaasSubscriptionViewModelProvider;

    /**
     * Handle supplied by the builder. Every view model below that takes a SavedStateHandle
     * receives this same object.
     */
    private final SavedStateHandle savedStateHandle;

    /**
     * Stores the parents and the handle, then wires the providers in two passes. Neither pass
     * calls get(), so no view model or use case is built until a factory requests one.
     */
    ViewModelCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam, viewModelLifecycleParam);
      // The second pass continues the assignments of the first. Together they must cover every
      // field read by getHiltViewModelMap() and the factory methods, or those reads hit a null
      // provider.
      initialize2(savedStateHandleParam, viewModelLifecycleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.aPModeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      // Cached providers are assigned in the same passes as unscoped ones. SwitchingProvider
      // resolves fields lazily, so a provider may be assigned before or after those it depends on.
      this.provideAuthUseCaseProvider = SingleCheck.provider(new SwitchingProvider<AuthUseCase>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2));
      this.accountViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.aiRecognizedFaceListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.cloudRepositoryProvider = SingleCheck.provider(new SwitchingProvider<CloudRepository>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7));
      this.provideCloudDelegatesProvider = SingleCheck.provider(new SwitchingProvider<CloudDelegates>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6));
      this.bindingUseCaseProvider = SingleCheck.provider(new SwitchingProvider<BindingUseCase>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5));
      this.bindViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.bluetoothViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.changeAccountPasswordViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.colorFragmentViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.controlViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.deleteAccountViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.developerCertKeyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.deviceCommandsUseCaseImplProvider = SingleCheck.provider(new SwitchingProvider<DeviceCommandsUseCaseImpl>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16));
      this.provideDeviceDataSourceProvider = SingleCheck.provider(new SwitchingProvider<DeviceCommandsUseCase>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15));
      this.functionSetCheckUseCaseProvider = SingleCheck.provider(new SwitchingProvider<FunctionSetCheckUseCase>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17));
      this.deviceListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.dummyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.eventListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.incomingCallViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.irisQrCodeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.liveViewViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.loginPageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.mainViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
    }

    @SuppressWarnings("unchecked")
    private void initialize2(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.meViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.nebulaLinkViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.newControlPageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
      this.otaUpgradeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
      this.plugHistoryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
      this.pushActivityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
      this.sceneViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
      this.settingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 32);
      this.smokeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 33);
      this.splashViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 34);
      this.versionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 35);
      this.vsaasDeviceBindToPlanViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 36);
      this.vsaasEventPlayViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 37);
      this.vsaasEventViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 38);
      this.vsaasPurchasedPlanViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 39);
      this.vsaasSubscriptionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 40);
    }

    /**
     * Supplies the instance providers Hilt uses for the 35 keyed view models; the raw Provider
     * casts let the differently typed fields share one map type. ScheduleMainViewModel is the
     * exception: its entry is the application-level DoubleCheck provider, so unlike the others it
     * is not rebuilt on each request.
     */
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(35).put(APModeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) aPModeViewModelProvider)).put(AccountViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) accountViewModelProvider)).put(AiRecognizedFaceListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) aiRecognizedFaceListViewModelProvider)).put(BindViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) bindViewModelProvider)).put(BluetoothViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) bluetoothViewModelProvider)).put(ChangeAccountPasswordViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) changeAccountPasswordViewModelProvider)).put(ColorFragmentViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) colorFragmentViewModelProvider)).put(ControlViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) controlViewModelProvider)).put(DeleteAccountViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) deleteAccountViewModelProvider)).put(DeveloperCertKeyViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) developerCertKeyViewModelProvider)).put(DeviceListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) deviceListViewModelProvider)).put(DummyViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) dummyViewModelProvider)).put(EventListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) eventListViewModelProvider)).put(IncomingCallViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) incomingCallViewModelProvider)).put(IrisQrCodeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) irisQrCodeViewModelProvider)).put(LiveViewViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) liveViewViewModelProvider)).put(LoginPageViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) loginPageViewModelProvider)).put(MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) mainViewModelProvider)).put(MeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) meViewModelProvider)).put(NebulaLinkViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) nebulaLinkViewModelProvider)).put(NewControlPageViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) newControlPageViewModelProvider)).put(OtaUpgradeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) otaUpgradeViewModelProvider)).put(PlugHistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) plugHistoryViewModelProvider)).put(PushActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) pushActivityViewModelProvider)).put(SceneViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) sceneViewModelProvider)).put(ScheduleMainViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) singletonCImpl.provideScheduleMainViewModelProvider)).put(SettingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) settingViewModelProvider)).put(SmokeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) smokeViewModelProvider)).put(SplashViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) splashViewModelProvider)).put(VersionViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) versionViewModelProvider)).put(VsaasDeviceBindToPlanViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) vsaasDeviceBindToPlanViewModelProvider)).put(VsaasEventPlayViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) vsaasEventPlayViewModelProvider)).put(VsaasEventViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) vsaasEventViewModelProvider)).put(VsaasPurchasedPlanViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) vsaasPurchasedPlanViewModelProvider)).put(VsaasSubscriptionViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) vsaasSubscriptionViewModelProvider)).build());
    }

    /**
     * Empty: none of these view models is created through an assisted factory.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return ImmutableMap.<Class<?>, Object>of();
    }

    /**
     * Creates an AuthUseCase from the application Context. It is reached through the SingleCheck
     * in provideAuthUseCaseProvider, so it normally runs once per component.
     */
    private AuthUseCase authUseCase() {
      return HausetopiaModule_ProvideAuthUseCaseFactory.provideAuthUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    /**
     * Combines the Context, the application-wide AppDatabase and this component's cached
     * AuthUseCase.
     */
    private AccountViewModel accountViewModel() {
      return new AccountViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideAppDatabaseProvider.get(), provideAuthUseCaseProvider.get());
    }

    /**
     * Takes only the component's SavedStateHandle.
     */
    private AiRecognizedFaceListViewModel aiRecognizedFaceListViewModel() {
      return new AiRecognizedFaceListViewModel(savedStateHandle);
    }

    /**
     * Receives the component's shared BindingUseCase.
     */
    private BindViewModel bindViewModel() {
      return new BindViewModel(bindingUseCaseProvider.get());
    }

    private BluetoothViewModel bluetoothViewModel() {
      return new BluetoothViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    private ChangeAccountPasswordViewModel changeAccountPasswordViewModel() {
      return new ChangeAccountPasswordViewModel(provideAuthUseCaseProvider.get());
    }

    /**
     * Has no dependencies and is built with its no-argument constructor each time.
     */
    private ColorFragmentViewModel colorFragmentViewModel() {
      return new ColorFragmentViewModel();
    }

    /**
     * Takes the application-level RuleEngineDataSource, shared with SceneViewModel and
     * ScheduleMainViewModel, plus the component's SavedStateHandle.
     */
    private ControlViewModel controlViewModel() {
      return new ControlViewModel(singletonCImpl.provideRuleEnginProvider.get(), savedStateHandle);
    }

    /**
     * Built through the SingleCheck in cloudRepositoryProvider. It gets a DeviceService from a
     * fresh factory call and the shared AppDatabase.
     */
    private CloudRepository cloudRepository() {
      return new CloudRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.deviceService(), singletonCImpl.provideAppDatabaseProvider.get());
    }

    /**
     * Uses a fresh AuthService rather than the cached AuthUseCase.
     */
    private DeleteAccountViewModel deleteAccountViewModel() {
      return new DeleteAccountViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.authService(), singletonCImpl.provideAppDatabaseProvider.get());
    }

    /**
     * Takes the cached CloudRepository directly instead of the CloudDelegates wrapper.
     */
    private DeveloperCertKeyViewModel developerCertKeyViewModel() {
      return new DeveloperCertKeyViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), cloudRepositoryProvider.get(), singletonCImpl.provideAppDatabaseProvider.get());
    }

    /**
     * The largest graph here. A first request runs case 15, which runs case 16 for the
     * AppDatabase-backed implementation. It then builds a new DeviceUseCase over CloudDelegates,
     * where case 6 runs case 7. Next it runs case 17, which builds BindingUseCase (case 5) and
     * reuses the already cached cases 6 and 15. Finally it builds new GetDevicesUseCase and
     * VsaasContractUseCase objects and reads the cached AuthUseCase.
     */
    private DeviceListViewModel deviceListViewModel() {
      return new DeviceListViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), provideDeviceDataSourceProvider.get(), deviceUseCase(), functionSetCheckUseCaseProvider.get(), getDevicesUseCase(), vsaasContractUseCase(), provideAuthUseCaseProvider.get(), singletonCImpl.provideAppDatabaseProvider.get());
    }

    /**
     * Not cached: each call makes a new DeviceUseCase. DeviceListViewModel,
     * NewControlPageViewModel and SettingViewModel each get their own, all over this component's
     * CloudDelegates and the shared AppDatabase.
     */
    private DeviceUseCase deviceUseCase() {
      return new DeviceUseCase(provideCloudDelegatesProvider.get(), singletonCImpl.provideAppDatabaseProvider.get());
    }

    /**
     * New on each call, combining the Context, the cached CloudDelegates, a fresh AuthService and
     * the shared AppDatabase. DeviceListViewModel and LiveViewViewModel call it.
     */
    private GetDevicesUseCase getDevicesUseCase() {
      return new GetDevicesUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), provideCloudDelegatesProvider.get(), singletonCImpl.authService(), singletonCImpl.provideAppDatabaseProvider.get());
    }

    private IncomingCallViewModel incomingCallViewModel() {
      return new IncomingCallViewModel(savedStateHandle);
    }

    private IrisQrCodeViewModel irisQrCodeViewModel() {
      return new IrisQrCodeViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), bindingUseCaseProvider.get(), singletonCImpl.provideAppDatabaseProvider.get());
    }

    /**
     * Receives its own GetDevicesUseCase and the component's SavedStateHandle.
     */
    private LiveViewViewModel liveViewViewModel() {
      return new LiveViewViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), getDevicesUseCase(), singletonCImpl.provideAppDatabaseProvider.get(), savedStateHandle);
    }

    private LoginPageViewModel loginPageViewModel() {
      return new LoginPageViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), provideAuthUseCaseProvider.get());
    }

    /**
     * Both Vsaas use cases are built new for this view model; only the AuthUseCase and AppDatabase
     * are shared.
     */
    private MainViewModel mainViewModel() {
      return new MainViewModel(provideAuthUseCaseProvider.get(), vsaasBasicUseCase(), vsaasContractUseCase(), singletonCImpl.provideAppDatabaseProvider.get());
    }

    /**
     * New on each call over a fresh PlanService. DeviceListViewModel, MainViewModel and the three
     * plan view models each get their own.
     */
    private VsaasContractUseCase vsaasContractUseCase() {
      return new VsaasContractUseCase(singletonCImpl.planService());
    }

    /**
     * Pairs a fresh AuthService with the application-wide token store.
     */
    private VsaasBasicUseCase vsaasBasicUseCase() {
      return new VsaasBasicUseCase(singletonCImpl.authService(), singletonCImpl.provideTutkTokensProvider.get());
    }

    private MeViewModel meViewModel() {
      return new MeViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideAppDatabaseProvider.get());
    }

    private NebulaLinkViewModel nebulaLinkViewModel() {
      return new NebulaLinkViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), savedStateHandle);
    }

    /**
     * Gets a new DeviceUseCase together with the cached CloudDelegates and the SavedStateHandle.
     */
    private NewControlPageViewModel newControlPageViewModel() {
      return new NewControlPageViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), deviceUseCase(), provideCloudDelegatesProvider.get(), savedStateHandle);
    }

    private OtaUpgradeViewModel otaUpgradeViewModel() {
      return new OtaUpgradeViewModel(provideCloudDelegatesProvider.get());
    }

    private PlugHistoryViewModel plugHistoryViewModel() {
      return new PlugHistoryViewModel(provideDeviceDataSourceProvider.get());
    }

    private PushActivityViewModel pushActivityViewModel() {
      return new PushActivityViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideAppDatabaseProvider.get());
    }

    /**
     * Shares the application-level RuleEngineDataSource.
     */
    private SceneViewModel sceneViewModel() {
      return new SceneViewModel(singletonCImpl.provideRuleEnginProvider.get());
    }

    /**
     * Gets the cached CloudDelegates, a new DeviceUseCase and the SavedStateHandle.
     */
    private SettingViewModel settingViewModel() {
      return new SettingViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), provideCloudDelegatesProvider.get(), deviceUseCase(), savedStateHandle);
    }

    /**
     * Shares the component's DeviceCommandsUseCase, as PlugHistoryViewModel does.
     */
    private SmokeViewModel smokeViewModel() {
      return new SmokeViewModel(provideDeviceDataSourceProvider.get());
    }

    private SplashViewModel splashViewModel() {
      return new SplashViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), provideAuthUseCaseProvider.get(), singletonCImpl.provideAppDatabaseProvider.get());
    }

    private VersionViewModel versionViewModel() {
      return new VersionViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideAppDatabaseProvider.get());
    }

    private VsaasDeviceBindToPlanViewModel vsaasDeviceBindToPlanViewModel() {
      return new VsaasDeviceBindToPlanViewModel(vsaasContractUseCase(), provideCloudDelegatesProvider.get(), savedStateHandle);
    }

    /**
     * New on each call, built from the cached CloudDelegates, a fresh EventService and the shared
     * AppDatabase. VsaasEventPlayViewModel and VsaasEventViewModel each build their own.
     */
    private VsaasEventUseCase vsaasEventUseCase() {
      return new VsaasEventUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), provideCloudDelegatesProvider.get(), singletonCImpl.eventService(), singletonCImpl.provideAppDatabaseProvider.get());
    }

    /**
     * Also takes the application-wide token store, the same one VsaasBasicUseCase uses.
     */
    private VsaasEventPlayViewModel vsaasEventPlayViewModel() {
      return new VsaasEventPlayViewModel(vsaasEventUseCase(), singletonCImpl.provideTutkTokensProvider.get());
    }

    private VsaasEventViewModel vsaasEventViewModel() {
      return new VsaasEventViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), vsaasEventUseCase(), provideCloudDelegatesProvider.get());
    }

    /**
     * The purchased-plan and subscription view models each hold a separate VsaasContractUseCase.
     */
    private VsaasPurchasedPlanViewModel vsaasPurchasedPlanViewModel() {
      return new VsaasPurchasedPlanViewModel(vsaasContractUseCase());
    }

    private VsaasSubscriptionViewModel vsaasSubscriptionViewModel() {
      return new VsaasSubscriptionViewModel(vsaasContractUseCase());
    }

    /**
     * Serves every view-model-level binding by id. Cases 0 to 40 here are numbered independently
     * of the application-level and retained-level providers, so the same id means a different
     * binding in each component.
     */
    @SuppressWarnings("unchecked")
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @Override
      public T get() {
        // Most cases forward to a factory method on viewModelCImpl, and a few construct inline.
        // Each get() runs its case again, so only the SingleCheck wrappers around ids 2, 5, 6, 7,
        // 15, 16 and 17 prevent duplicates.
        switch (id) {
          case 0: // com.tutk.hestia.main.deviceadding.apmode.APModeViewModel 
          // Built inline from the application Context only.
          return (T) new APModeViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 1: // com.tutk.hestia.main.account.user.AccountViewModel 
          return (T) viewModelCImpl.accountViewModel();

          // Backs the SingleCheck for AuthUseCase and is reached only through
          // provideAuthUseCaseProvider.
          case 2: // com.tutk.hestia.usecase.AuthUseCase 
          return (T) viewModelCImpl.authUseCase();

          case 3: // com.tutk.hestia.main.setting.viewModel.AiRecognizedFaceListViewModel 
          return (T) viewModelCImpl.aiRecognizedFaceListViewModel();

          case 4: // com.tutk.hestia.main.deviceadding.BindViewModel 
          return (T) viewModelCImpl.bindViewModel();

          // Constructs the binding use case from the Context, the cached CloudDelegates, a fresh
          // DeviceService and the shared AppDatabase.
          case 5: // com.tutk.hestia.usecase.BindingUseCase 
          return (T) new BindingUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), viewModelCImpl.provideCloudDelegatesProvider.get(), singletonCImpl.deviceService(), singletonCImpl.provideAppDatabaseProvider.get());

          // Adapts the cached CloudRepository into CloudDelegates via the module, so asking for
          // CloudDelegates first builds the repository.
          case 6: // com.tutk.hestia.main.CloudDelegates 
          return (T) HausetopiaModule_ProvideCloudDelegatesFactory.provideCloudDelegates(viewModelCImpl.cloudRepositoryProvider.get());

          case 7: // com.tutk.hestia.main.CloudRepository 
          return (T) viewModelCImpl.cloudRepository();

          case 8: // com.tutk.hestia.main.deviceadding.bluetooth.BluetoothViewModel 
          return (T) viewModelCImpl.bluetoothViewModel();

          case 9: // com.tutk.hestia.main.account.user.ChangeAccountPasswordViewModel 
          return (T) viewModelCImpl.changeAccountPasswordViewModel();

          case 10: // com.tutk.hestia.main.uiprofile.themes.fragments.ColorFragmentViewModel 
          return (T) viewModelCImpl.colorFragmentViewModel();

          case 11: // com.tutk.hestia.main.control.model.ControlViewModel 
          return (T) viewModelCImpl.controlViewModel();

          case 12: // com.tutk.hestia.main.account.user.DeleteAccountViewModel 
          return (T) viewModelCImpl.deleteAccountViewModel();

          case 13: // com.tutk.hestia.main.debug.DeveloperCertKeyViewModel 
          return (T) viewModelCImpl.developerCertKeyViewModel();

          case 14: // com.tutk.hestia.main.devicelist.DeviceListViewModel 
          return (T) viewModelCImpl.deviceListViewModel();

          // Exposes the cached implementation (case 16) as the DeviceCommandsUseCase interface.
          case 15: // com.tutk.hestia.device.DeviceCommandsUseCase 
          return (T) HausetopiaModule_ProvideDeviceDataSourceFactory.provideDeviceDataSource(viewModelCImpl.deviceCommandsUseCaseImplProvider.get());

          case 16: // com.tutk.hestia.device.DeviceCommandsUseCaseImpl 
          return (T) new DeviceCommandsUseCaseImpl(singletonCImpl.provideAppDatabaseProvider.get());

          // Depends on three cached bindings of this component, so it reuses whatever
          // BindingUseCase, CloudDelegates and DeviceCommandsUseCase were already built here.
          case 17: // com.tutk.hestia.usecase.FunctionSetCheckUseCase 
          return (T) new FunctionSetCheckUseCase(viewModelCImpl.bindingUseCaseProvider.get(), viewModelCImpl.provideCloudDelegatesProvider.get(), viewModelCImpl.provideDeviceDataSourceProvider.get());

          // Has no dependencies.
          case 18: // com.tutk.hestia.base.DummyViewModel 
          return (T) new DummyViewModel();

          // Each EventListViewModel gets a new EventSnapshotUseCase, created inline.
          case 19: // com.tutk.hestia.main.eventlist.model.EventListViewModel 
          return (T) new EventListViewModel(new EventSnapshotUseCase());

          case 20: // com.tutk.hestia.main.liveview.IncomingCallViewModel 
          return (T) viewModelCImpl.incomingCallViewModel();

          case 21: // com.tutk.hestia.main.deviceadding.iris.IrisQrCodeViewModel 
          return (T) viewModelCImpl.irisQrCodeViewModel();

          case 22: // com.tutk.hestia.main.liveview.LiveViewViewModel 
          return (T) viewModelCImpl.liveViewViewModel();

          case 23: // com.tutk.hestia.main.login.LoginPageViewModel 
          return (T) viewModelCImpl.loginPageViewModel();

          case 24: // com.tutk.hestia.main.MainViewModel 
          return (T) viewModelCImpl.mainViewModel();

          case 25: // com.tutk.hestia.main.account.MeViewModel 
          return (T) viewModelCImpl.meViewModel();

          case 26: // com.tutk.hestia.main.share.models.NebulaLinkViewModel 
          return (T) viewModelCImpl.nebulaLinkViewModel();

          case 27: // com.tutk.hestia.main.control.component.NewControlPageViewModel 
          return (T) viewModelCImpl.newControlPageViewModel();

          case 28: // com.tutk.hestia.main.ota.model.OtaUpgradeViewModel 
          return (T) viewModelCImpl.otaUpgradeViewModel();

          case 29: // com.tutk.hestia.main.control.smartplug.PlugHistoryViewModel 
          return (T) viewModelCImpl.plugHistoryViewModel();

          case 30: // com.tutk.hestia.main.push.PushActivityViewModel 
          return (T) viewModelCImpl.pushActivityViewModel();

          case 31: // com.tutk.hestia.main.scene.list.SceneViewModel 
          return (T) viewModelCImpl.sceneViewModel();

          case 32: // com.tutk.hestia.main.setting.viewModel.SettingViewModel 
          return (T) viewModelCImpl.settingViewModel();

          case 33: // com.tutk.hestia.main.control.smoke.SmokeViewModel 
          return (T) viewModelCImpl.smokeViewModel();

          case 34: // com.tutk.hestia.main.splash.SplashViewModel 
          return (T) viewModelCImpl.splashViewModel();

          case 35: // com.tutk.hestia.main.account.version.VersionViewModel 
          return (T) viewModelCImpl.versionViewModel();

          case 36: // com.tutk.hestia.main.vsaas.plan.VsaasDeviceBindToPlanViewModel 
          return (T) viewModelCImpl.vsaasDeviceBindToPlanViewModel();

          case 37: // com.tutk.hestia.main.vsaas.events.VsaasEventPlayViewModel 
          return (T) viewModelCImpl.vsaasEventPlayViewModel();

          case 38: // com.tutk.hestia.main.vsaas.events.VsaasEventViewModel 
          return (T) viewModelCImpl.vsaasEventViewModel();

          case 39: // com.tutk.hestia.main.vsaas.plan.VsaasPurchasedPlanViewModel 
          return (T) viewModelCImpl.vsaasPurchasedPlanViewModel();

          case 40: // com.tutk.hestia.main.vsaas.plan.VsaasSubscriptionViewModel 
          return (T) viewModelCImpl.vsaasSubscriptionViewModel();

          // Ids outside 0 to 40 fail with an AssertionError carrying the id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Builds one service component per Service; the Service is required.
  private static final class ServiceCBuilder implements HestiaApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public HestiaApplication_HiltComponents.ServiceC build() {
      // Throws IllegalStateException when service(...) was skipped.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  // Service-level component. It keeps only the application component and declares no bindings or
  // injection methods, so a service receives nothing from it.
  private static final class ServiceCImpl extends HestiaApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }
}
