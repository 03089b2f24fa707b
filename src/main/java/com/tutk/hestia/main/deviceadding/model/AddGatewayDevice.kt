/*
 * Adds node listing to Nebula gateway devices. It sends a "getNodes" command, decodes the JSON
 * reply as a ComplexCommandResponse with Content, and returns its nodes. The companion version
 * works with any DeviceConnection, and the instance version uses the subclass's DittoConnector.
 * Both log failures under the "Nodes" tag and still pass the error on to the subscriber.
 */
package com.tutk.hestia.main.deviceadding.model

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.ComplexCommandResponse
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.hestia.device.DeviceConnection
import com.tutk.hestia.main.deviceadding.model.CommandNodesResponse.Content
import com.tutk.hestia.main.deviceadding.model.CommandNodesResponse.Content.Node
import com.tutk.tutkDevice.controllers.DittoConnector
import io.reactivex.rxjava3.core.Single
import kotlinx.serialization.json.Json
import timber.log.Timber
import java.util.ArrayList

abstract class AddGatewayDevice : AddNebulaDevice() {
    companion object {
        /**
         * One request object is shared by both the DeviceConnection path and the DittoConnector
         * path.
         */
        private val request = CommandRequest(ProtocolType.Nebula, funName = "getNodes")

        fun getNodes(connector: DeviceConnection): Single<List<Node>> {
            return connector.sendJsonCommand(request)
                .map {
                    // sendJsonCommand emits an object that is turned into text with toString
                    // before decoding; the DittoConnector path below decodes the string it
                    // receives directly.
                    Json.decodeFromString(ComplexCommandResponse.serializer(Content.serializer()), it.toString())
                }.map {
                    // If content or its nodes list is missing, the result is an empty list, so it
                    // cannot be told apart from a gateway with no nodes.
                    it.content?.nodes ?: ArrayList<Node>()
                }.doOnError {
                    // Only logs the error; the Single still fails with it.
                    Timber.tag("Nodes").w("getNodes failed: ${it.message}")
                }
        }
    }

    private fun getNodes(connector: DittoConnector): Single<List<Node>> {
        return connector.request(request)
            .map {
                Json.decodeFromString(ComplexCommandResponse.serializer(Content.serializer()), it)
            }.map {
                it.content?.nodes ?: ArrayList<Node>()
            }.doOnError {
                Timber.tag("Nodes").w("getNodes failed: ${it.message}")
            }
    }

    /**
     * Uses whichever connector the subclass supplies, for example the AP-mode connector built in
     * AddApModeDevice.
     */
    fun getNodes(): Single<List<Node>> = getNodes(getDittoConnector())
}
