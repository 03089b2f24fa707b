/*
 * Supplies four cloud service interfaces to Dagger. Each provider asks CloudFactoryImpl for the
 * service when a factory is injected. If the factory is null, or getService returns null, the
 * provider falls back to the matching fake implementation. All four providers follow the same
 * pattern, so a change to the fallback rule has to be made in each of them.
 */
package com.tutk.hestia.di

import com.tutk.cloud.CloudFactoryImpl
import com.tutk.fake.FakeDeviceService
import com.tutk.fake.FakeEventService
import com.tutk.fake.FakePlanService
import com.tutk.fake.FakeShareService
import com.tutk.service.DeviceService
import com.tutk.service.EventService
import com.tutk.service.PlanService
import com.tutk.service.ShareService

import dagger.Module
import dagger.Provides
import dagger.Reusable

@Module
class CloudModule {

  @Provides
  fun provideDeviceRemote(factory: CloudFactoryImpl?): DeviceService {
    if (factory != null) {
      factory.getService(DeviceService::class)?.let {
        return it
      }
    }
    return FakeDeviceService()
  }

  @Provides
  fun provideVsaasEventRemote(factory: CloudFactoryImpl?): EventService {
    if (factory != null) {
      factory.getService(EventService::class)?.let {
        return it
      }
    }
    return FakeEventService()
  }

  @Provides
  fun provideVsaasPlanRemote(factory: CloudFactoryImpl?): PlanService {
    if (factory != null) {
      factory.getService(PlanService::class)?.let {
        return it
      }
    }
    return FakePlanService()
  }

  /**
   * Reusable lets Dagger cache and share the share service. The other three providers are
   * unscoped, so each injection calls its provider again.
   */
  @Provides
  @Reusable
  fun provideShareService(factory: CloudFactoryImpl?): ShareService {
    if (factory != null) {
      factory.getService(ShareService::class)?.let {
        return it
      }
    }
    return FakeShareService()
  }
}
