/*
 * Builds OtaUpgradeViewModel instances for Dagger. The constructor keeps a CloudDelegates
 * provider. Each get call draws a value from that provider and hands it to newInstance, which
 * calls the view model's constructor.
 */
package com.tutk.hestia.main.ota.model;

import com.tutk.hestia.main.CloudDelegates;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OtaUpgradeViewModel_Factory implements Factory<OtaUpgradeViewModel> {
  private final Provider<CloudDelegates> vSaaSDelegatesProvider;

  public OtaUpgradeViewModel_Factory(Provider<CloudDelegates> vSaaSDelegatesProvider) {
    this.vSaaSDelegatesProvider = vSaaSDelegatesProvider;
  }

  @Override
  public OtaUpgradeViewModel get() {
    // The provider is asked on every call, so each call returns a new view model. Whether the
    // CloudDelegates is shared between them depends on how it is scoped in the graph.
    return newInstance(vSaaSDelegatesProvider.get());
  }

  public static OtaUpgradeViewModel_Factory create(
      Provider<CloudDelegates> vSaaSDelegatesProvider) {
    return new OtaUpgradeViewModel_Factory(vSaaSDelegatesProvider);
  }

  public static OtaUpgradeViewModel newInstance(CloudDelegates vSaaSDelegates) {
    return new OtaUpgradeViewModel(vSaaSDelegates);
  }
}
