package com.tutk.kalaymodule.avmodule.feature;

/**
 * Result of a sensitivity query from MotionDetect.
 */
public interface MotionDetectCallback {
  
  /* @param fCH     Channel ID.
   * @param fErr    The error code.
   *                  @1) SUCCESS        : 0
   *                  @2) TIMEOUT        : -40017
   *                  @3) Otherwise a negative error code.
   * @param fMode   The motion detection sensitivity.
   *                  @1) OFF            : 0
   *                  @2) MAX            : 100
   */
  public void getSens(int fCH, int fErr, int fMode);
}
