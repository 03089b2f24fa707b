package com.tutk.kalaymodule.avmodule.basis;

public interface AVDelegate {

    /**
     * UID of the device this delegate talks to.
     */
    String getUID();

    /**
     * 判断客户端连接设备 channel, 并通知客户端要开启的音视频 channel
     */
    boolean checkChannel(int channel);
}
