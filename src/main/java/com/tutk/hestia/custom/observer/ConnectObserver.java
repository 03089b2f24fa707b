/*
 * Keeps one process-wide list of connection listeners and passes each connection event to all of
 * them on the caller's thread. Registration and removal lock the list, and each notify call works
 * on a copy taken under that lock.
 */
package com.tutk.hestia.custom.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the device connection events to every registered listener.
 */
public class ConnectObserver {
    /**
     * Static and shared by every caller; guarded by synchronizing on the list itself.
     */
    private static final List<ConnectListener> listeners = new ArrayList<>();

    public interface ConnectListener {
        /**
         * A connection state or command reply of a device channel.
         */
        default void connectCallback(String udid, int channel, String arg1, String arg2, int state) {
        }

        /**
         * The result of a connection attempt.
         */
        default void connectResult(String udid, int channel, int result) {
        }
    }

    public static void registerObserver(ConnectListener listener) {
        synchronized (listeners) {
            // Registering the same listener twice (by equals) leaves a single entry, so that
            // listener is told once per event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void unRegisterObserver(ConnectListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public static void clear() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Listeners may register or unregister while being notified without upsetting the loop,
     * because the loop runs over this copy outside the lock.
     */
    private static List<ConnectListener> snapshot() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    public static void notifyCallback(String udid, int channel, String arg1, String arg2, int state) {
        for (ConnectListener listener : snapshot()) {
            listener.connectCallback(udid, channel, arg1, arg2, state);
        }
    }

    public static void notifyCallback(String udid, int channel, int result) {
        for (ConnectListener listener : snapshot()) {
            listener.connectResult(udid, channel, result);
        }
    }
}
