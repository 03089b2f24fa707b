package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's tunnel connection option.
 */
public enum P2PTunnelConnectionType {
    TUNNEL_CONNECT_AUTO, TUNNEL_CONNECT_MANUAL
}
