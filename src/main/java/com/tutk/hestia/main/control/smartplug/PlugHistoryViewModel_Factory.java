/*
 * Builds PlugHistoryViewModel instances from a provider of DeviceCommandsUseCase. create stores
 * the provider once, get asks it for a dependency each time a view model is requested, and
 * newInstance is the one place where the constructor is called.
 */
package com.tutk.hestia.main.control.smartplug;

import com.tutk.hestia.device.DeviceCommandsUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlugHistoryViewModel_Factory implements Factory<PlugHistoryViewModel> {
    private final Provider<DeviceCommandsUseCase> deviceDataSourceProvider;

    public PlugHistoryViewModel_Factory(
            Provider<DeviceCommandsUseCase> deviceDataSourceProvider) {
        this.deviceDataSourceProvider = deviceDataSourceProvider;
    }

    @Override
    public PlugHistoryViewModel get() {
        // The provider is queried on every call, so each get yields a new view model built with
        // whatever instance that provider hands out.
        return newInstance(deviceDataSourceProvider.get());
    }

    public static PlugHistoryViewModel_Factory create(
            Provider<DeviceCommandsUseCase> deviceDataSourceProvider) {
        return new PlugHistoryViewModel_Factory(deviceDataSourceProvider);
    }

    public static PlugHistoryViewModel newInstance(DeviceCommandsUseCase deviceDataSource) {
        return new PlugHistoryViewModel(deviceDataSource);
    }
}
