/*
 * Declares one method through which a Hilt component injects dependencies into an
 * OtaUpgradeActivity.
 */
package com.tutk.hestia.main.ota;

public interface OtaUpgradeActivity_GeneratedInjector {
  void injectOtaUpgradeActivity(OtaUpgradeActivity otaUpgradeActivity);
}
