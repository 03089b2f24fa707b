package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's log levels.
 */
public enum LogLevel {
    LEVEL_VERBOSE, LEVEL_DEBUG, LEVEL_INFO, LEVEL_WARNING, LEVEL_ERROR, LEVEL_SILENCE
}
