package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.object.OTAInfo;

/**
 * Result of an OTA check.
 */
public interface OTACallback {
  
  /* @param fSrc    Valid ip camera API object.
   * @param fErr    The error code.
   *
   * @param fInfo   OTA information object.
   */
  public void getChecked(IPCamera fSrc, int fErr, OTAInfo fInfo);
}
