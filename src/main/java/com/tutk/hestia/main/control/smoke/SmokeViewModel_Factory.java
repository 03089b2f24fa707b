/*
 * Builds SmokeViewModel instances from a provider of DeviceCommandsUseCase. create stores the
 * provider once, get draws a dependency from it for each request, and newInstance is the one place
 * where the constructor is called.
 */
package com.tutk.hestia.main.control.smoke;

import com.tutk.hestia.device.DeviceCommandsUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SmokeViewModel_Factory implements Factory<SmokeViewModel> {
    private final Provider<DeviceCommandsUseCase> deviceDataSourceProvider;

    public SmokeViewModel_Factory(Provider<DeviceCommandsUseCase> deviceDataSourceProvider) {
        this.deviceDataSourceProvider = deviceDataSourceProvider;
    }

    @Override
    public SmokeViewModel get() {
        // Each call queries the provider again, so every get returns a new view model.
        return newInstance(deviceDataSourceProvider.get());
    }

    public static SmokeViewModel_Factory create(
            Provider<DeviceCommandsUseCase> deviceDataSourceProvider) {
        return new SmokeViewModel_Factory(deviceDataSourceProvider);
    }

    public static SmokeViewModel newInstance(DeviceCommandsUseCase deviceDataSource) {
        return new SmokeViewModel(deviceDataSource);
    }
}
