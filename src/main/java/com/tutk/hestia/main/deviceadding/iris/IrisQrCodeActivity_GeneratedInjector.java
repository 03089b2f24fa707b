/*
 * Declares one method that takes an IrisQrCodeActivity to inject dependencies into.
 */
package com.tutk.hestia.main.deviceadding.iris;

public interface IrisQrCodeActivity_GeneratedInjector {
  void injectIrisQrCodeActivity(IrisQrCodeActivity irisQrCodeActivity);
}
