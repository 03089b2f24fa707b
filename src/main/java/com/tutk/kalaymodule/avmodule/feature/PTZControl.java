/*
 * Drives a camera channel's pan-tilt motor for a fixed burst. move validates the direction and the
 * channel, then sends a PTZ command with that direction at speed 8. A one-shot Timer sends a
 * direction-0 command 1500 ms later and only then reports success, while each validation error is
 * reported at once; all reports go through ErrorsCallback on a new thread.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.error.ErrorsCallback;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class PTZControl extends Feature {
  
  // Defines
  public static final int DEF_PTZ_UP         = 1;
  public static final int DEF_PTZ_DOWN       = 2;
  public static final int DEF_PTZ_LEFT       = 3;
  public static final int DEF_PTZ_LEFT_UP    = 4;
  public static final int DEF_PTZ_LEFT_DOWN  = 5;
  public static final int DEF_PTZ_RIGHT      = 6;
  public static final int DEF_PTZ_RIGHT_UP   = 7;
  /**
   * DEF_PTZ_UP (1) and this value (8) bound the directions move accepts; anything outside 1..8
   * gets -10016, and a valid value is sent as the command's first byte.
   */
  public static final int DEF_PTZ_RIGHT_DOWN = 8;
  
  private static final String TAG = "PTZControl";
  /**
   * Service-type bit that gates PTZ; move proceeds only when it is clear.
   */
  private final int SUPPORT_PAN_TILT = 0x04;
  private final int PTZ_SPEED = 0x08;
  /**
   * Milliseconds the motor runs before the stop command is sent.
   */
  private final int PTZ_DELAY = 1500;
  
  // Variables
  private Camera mCamera = null;
  private AVDelegate mAVDelegate = null;
  
  
  public PTZControl(AVDelegate avDelegate, Camera fCamera) {
    super(TAG);
    mCamera = new WeakReference<>(fCamera).get();
    mAVDelegate = new WeakReference<>(avDelegate).get();
  }
  
  /**
   * True when bit 0x04 of the channel's service type is clear, matching the check in move.
   */
  public boolean getSupported(int fCH) {
    return (mCamera.getChannelServiceType(fCH) & SUPPORT_PAN_TILT) == 0;
  }
  
  public void move(final int fCH, final int fDir, final int fID, final ErrorsCallback fCallback) {
    if (fDir < DEF_PTZ_UP || fDir > DEF_PTZ_RIGHT_DOWN) {
      sendCallback(fID, fCallback, -10016);
      return;
    }
    
    if (!mAVDelegate.checkChannel(fCH)) {
      sendCallback(fID, fCallback, -30010);
      return;
    }
    if (!mCamera.isConnected(fCH)) {
      sendCallback(fID, fCallback, -30007);
      return;
    }
    if ((mCamera.getChannelServiceType(fCH) & SUPPORT_PAN_TILT) != 0) {
      sendCallback(fID, fCallback, -30009);
      return;
    }
    
    // This command goes out on the requested channel itself, with the channel also in the last
    // payload byte.
    mCamera.sendIOCtrl(fCH,
        AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
        AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
            (byte) fDir,
            (byte) PTZ_SPEED,
            (byte) 0,
            (byte) 0,
            (byte) 0,
            (byte) fCH));
    
    // Stop the movement after the delay
    TimerTask stopTask = new TimerTask() {
      @Override
      public void run() {
        // Direction 0, with the channel byte also 0, is the stop command; the success callback
        // with 0 follows it, about 1.5 s after move returned.
        mCamera.sendIOCtrl(fCH,
            AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
            AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
                (byte) 0,
                (byte) PTZ_SPEED,
                (byte) 0,
                (byte) 0,
                (byte) 0,
                (byte) 0));
        sendCallback(fID, fCallback, 0);
      }
    };
    // Each call makes its own Timer, so overlapping moves each schedule their own stop.
    new Timer().schedule(stopTask, PTZ_DELAY);
  }
  
  
  
  // Logic
  // Send callback
  private void sendCallback(final int fID, final ErrorsCallback fCallback, final int fErr) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        if (fCallback != null) {
          fCallback.getErrors(fID, fErr);
        }
      }
    }).start();
  }
}
