/*
 * Declares one method that takes an IrisWifiActivity to inject dependencies into.
 */
package com.tutk.hestia.main.deviceadding.iris;

public interface IrisWifiActivity_GeneratedInjector {
  void injectIrisWifiActivity(IrisWifiActivity irisWifiActivity);
}
