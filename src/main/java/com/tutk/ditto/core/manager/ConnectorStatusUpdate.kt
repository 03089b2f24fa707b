/*
 * Broadcasts connector status events through an RxJava PublishSubject. Each notify method wraps
 * its arguments in a ConnectorStatus and emits it, and observers subscribe through subject.
 */
package com.tutk.ditto.core.manager

import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

class ConnectorStatusUpdate(private val connectorLatestState: PublishSubject<ConnectorStatus> = PublishSubject.create()){
    /**
     * This is the same subject, typed as Subject. A PublishSubject gives each subscriber only the
     * events emitted after it subscribes.
     */
    val subject: Subject<ConnectorStatus> = connectorLatestState
    fun notifyConnect(udid: String, isConnectSuccess: Boolean) {
        connectorLatestState.onNext(ConnectorStatus.CONNECT(udid, isConnectSuccess))
    }

    fun notifyConnecting(udid: String, isStart: Boolean) {
        connectorLatestState.onNext(ConnectorStatus.CONNECTING(udid, isStart))
    }

    fun notifyForceStop(udid: String) {
        connectorLatestState.onNext(ConnectorStatus.FORCESTOP(udid))
    }

    fun notifyWrongPassword(udid: String) {
        connectorLatestState.onNext(ConnectorStatus.WRONGPASSWORD(udid))
    }

    /**
     * Emits any prebuilt ConnectorStatus unchanged.
     */
    fun notify(connectorStatus: ConnectorStatus) {
        connectorLatestState.onNext(connectorStatus)
    }
}
