/*
 * Mutable holder for one channel's AV index, which starts at -1, plus its abort flag and client
 * start config.
 */
package com.tutk.tutkDevice.utils

import com.tutk.IOTC.NebulaAbort
import com.tutk.IOTC.St_AVClientStartOutConfig

class AvChannelConfigs(var channel:Int){
  var avIndex:Int = -1
  var abortFlag: NebulaAbort = NebulaAbort()
  var avClientStartOutConfig = St_AVClientStartOutConfig()
}
