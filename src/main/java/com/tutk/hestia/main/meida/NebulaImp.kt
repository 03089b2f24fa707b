/*
 * Routes the player's Nebula command calls onto a device connection: Send_Command wraps the JSON
 * request, sends it over the connection and blocks the calling thread until a reply or error
 * arrives, then returns 0 or an error code.
 */
package com.tutk.hestia.main.meida

import com.tutk.ditto.core.DittoError
import com.tutk.hestia.device.DeviceConnection
import com.tutk.tutkDevice.commands.NebulaRequestCommand
import timber.log.Timber
import tv.danmaku.ijk.webrtc.NebulaInterface

class NebulaImp(private val connector: DeviceConnection) : NebulaInterface {

    init {
        Timber.tag("Media").i("[NebulaImp][init] Create NebulaImp with ${connector.nebulaContext} !")
    }

    override fun Send_Command(reqJson: String, response: Array<String>, timeoutMS: Int): Int {
        return NebulaRequestCommand.getRequest(reqJson)
            .let {
                connector.sendJsonCommand(it)
            }
            .map {
                // Only on success is the caller's array written, and only slot 0, so the array
                // must have at least one element.
                response[0] = it.toString()
                0
            }
            .onErrorReturn {
                Timber.w(it)
                (it as? DittoError)?.errorCode ?: -40002
            }
            .blockingGet()
    }

    companion object {
        private const val TAG = "NebulaImp"
    }
}
