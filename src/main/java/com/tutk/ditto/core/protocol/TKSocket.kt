/*
 * Provides a plain TCP socket transport behind the Protocol interface. connect resolves the
 * configured server URL, opens a java.net.Socket with retries and stores it on ConnectInfo, which
 * is the shared state every other method reads. checkAlive inspects that stored socket and tears
 * it down when it looks dead, so reconnect calls connect only when checkAlive reports
 * NEED_RECONNECT. sendAudio streams a header and then each frame's bytes over the same socket on
 * the IO dispatcher.
 */
package com.tutk.ditto.core.protocol

import com.tutk.ditto.api.iotc.general.AVFrame
import com.tutk.ditto.api.iotc.general.SocketHead
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.logProcess
import com.tutk.ditto.core.logProcessAwait
import com.tutk.ditto.core.logResult
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.protocol.attribute.Soundable
import com.tutk.ditto.core.tkclient.ConnectInfo
import com.tutk.ditto.core.utils.repeatUntilReturn
import com.tutk.ditto.core.utils.timeout
import io.ktor.http.Url
import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile

class TKSocket : Protocol, Soundable {

    private val SERVER_ERROR = 500
    private val LOOPING_INTERVAL = 10000

    override suspend fun connect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        // Fails before any network work when no server is configured.
        val server = additionalConfig.socketConnectedServer ?: throw DittoError.RequiredParamNull("Missing the socketConnectedServer.")

        logProcessAwait(server.toString(), "Socket connect") {
            // The whole retry window is bounded by timeoutMS, narrowed to Int.
            val socket = getConnectedSocketClient(server, additionalConfig.timeoutMS.toInt())
            // A null socket means no attempt succeeded within the window.
            if (socket == null || !socket.isConnected) {
                throw DittoError.BadRequest(SERVER_ERROR, "connect socket failed", server.toString())
            }

            // The stored socket is what disconnect, checkAlive and sendAudio later read.
            connectInfo.putSocket(socket)
        }
    }

    // Retries the connection every LOOPING_INTERVAL until a socket is returned or totalTimeout elapses.
    private suspend fun getConnectedSocketClient(server: Url, totalTimeout: Int): Socket? {
        return repeatUntilReturn(LOOPING_INTERVAL, totalTimeout) {
            socket(server)
        }
    }

    private fun socket(serverUrl: Url): Socket? {
        // Host lookup sits outside the try, so a resolution failure escapes this method instead of
        // becoming null.
        val inetAddress = InetAddress.getByName(serverUrl.host)
        return try {
            // This constructor connects immediately and throws IOException on refusal, which the
            // catch turns into null so the caller retries.
            val unConnectedSocket = Socket(inetAddress, serverUrl.port)
            return if (unConnectedSocket.isConnected) {
                unConnectedSocket
            } else {
                unConnectedSocket.close()
                null
            }

        } catch (e: IOException) {
            logResult(serverUrl.toString(), "try connect but$e")
            null
        }
    }

    override suspend fun reconnect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        // checkAlive may already have closed and cleared a dead socket before connect opens a new
        // one.
        if (checkAlive(connectInfo, additionalConfig) == AliveState.IS_ALIVE) {
            return
        }

        connect(connectInfo, additionalConfig)
    }

    override suspend fun disconnect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        // With no stored socket there is nothing to close or clear.
        val socket = connectInfo.socket ?: return

        logProcess(socket.toString(), "Socket disconnect") {
            try {
                socket.close()
            } catch (e: IOException) {
                logResult(socket.toString(), e.message.toString())
            }

            // Cleared even when close throws, so a later checkAlive reports NEED_RECONNECT.
            connectInfo.clearSocket()
        }
    }

    override suspend fun checkAlive(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig): AliveState {
        val socket = connectInfo.socket ?: return AliveState.NEED_RECONNECT
        // These flags reflect only local socket state, so a peer that has gone away can still pass
        // as alive.
        return if (socket.isClosed || !socket.isConnected || socket.isOutputShutdown) {
            disconnect(connectInfo, additionalConfig)
            AliveState.NEED_RECONNECT
        } else {
            AliveState.IS_ALIVE
        }
    }

    override fun isSupportingType(protocolType: ProtocolType.SingleProtocol): Boolean {
        return protocolType == ProtocolType.Socket
    }

    override fun deInit() {}

    override fun sendAudio(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
        avFrames: SharedFlow<AVFrame>
    ): Flow<Int> {
        // The header is written once when collection starts, before any frame; with no socket both
        // writes are skipped silently.
        return avFrames.onStart {
            connectInfo.socket?.getOutputStream()?.write(
                SocketHead.getHeader(additionalConfig.socketConnectedServer ?: Url("")).toByteArray()
            )
        }
        .onEach { frame ->
            connectInfo.socket?.getOutputStream()
                    ?.write(frame.data, 0, frame.data?.size ?: 0)
            // takeWhile sits downstream, so the final frame's bytes are still written and logged,
            // but its number is not emitted.
            logResult(connectInfo.udid, "end of avSendAudioData: ${frame.number}")
        }
        .flowOn(Dispatchers.IO)
        .timeout(additionalConfig.timeoutMS)
        .takeWhile { !it.isFinal }
        .onCompletion { logResult(connectInfo.udid, "sendAudio is finished") }
        .map { it.number }
    }

    override fun receiveAudio(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig): Flow<AVFrame> {
        // No inbound audio over this transport; the flow completes at once.
        return emptyFlow()
    }
}
