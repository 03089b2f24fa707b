package com.tutk.ditto.core.tkclient

/**
 * Creates connectors, identified by a connector id.
 */
interface AsConnector {
  val connectorId: String
  /**
   * Each call yields a Connector.
   */
  fun createConnector(): Connector
}
