/*
 * Drives one GATT connection to the device chosen on the scan page and reports each step to a
 * single registered GATTCallback. connect starts the link, and once it is connected the client
 * discovers services and reports the first one that is neither Generic Access nor Generic
 * Attribute. The caller then hands over the read/write and network-status characteristics and
 * enables notifications for both, one descriptor write at a time. Commands go out through the
 * read/write characteristic, and each one is answered through a single pending write callback.
 * GATT events reach the callbacks on the thread that delivers them; only bindBleService posts to
 * the main thread.
 */
package com.tutk.hestia.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * The older add-device screens' GATT client: connects to the device chosen on the scan page
 * ({@link #setBluetoothDevice}), hands the device's own service to the callback once discovered,
 * writes commands to the read/write characteristic and passes every notification on, with the
 * UUID of the characteristic it came from.
 */
@SuppressLint("MissingPermission")
public class BleManager {
    /**
     * The Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE to it
     * asks the device to send notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Generic Access and Generic Attribute, which every GATT server has. */
    private static final String GENERIC_ACCESS = "00001800-0000-1000-8000-00805f9b34fb";
    /**
     * These are compared with UUID.toString(), which yields lowercase text, so they must stay
     * lowercase.
     */
    private static final String GENERIC_ATTRIBUTE = "00001801-0000-1000-8000-00805f9b34fb";

    /**
     * Static, so the scan page can set the device and a later screen with its own BleManager can
     * read it.
     */
    private static BluetoothDevice sBluetoothDevice;

    public interface GATTCallback {
        void onServiceConnected(ComponentName name);

        void onServiceDisconnected(ComponentName name);

        void onGATTConnected();

        void onGATTDisconnected();

        void onGATTServiceDiscovered(BluetoothGattService service);

        void onDataAvailable(String udid, byte[] data);
    }

    public interface WriteCallback {
        void onWrite(boolean result);
    }

    public interface ResponseCallback {
        void onResponse(int status);
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GATTCallback mCallback;
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mReadWriteCharacteristic;
    private BluetoothGattCharacteristic mNetStatusCharacteristic;
    /**
     * Each kind of write keeps at most one callback; a new write replaces one that has not been
     * answered yet.
     */
    private WriteCallback mWriteCallback;
    private ResponseCallback mResponseCallback;
    /** Waits until the descriptor write before it has completed; only one may be outstanding. */
    private BluetoothGattCharacteristic mPendingNotification;

    public BleManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void setBluetoothDevice(BluetoothDevice device) {
        sBluetoothDevice = device;
    }

    public static BluetoothDevice getBluetoothDevice() {
        return sBluetoothDevice;
    }

    /** Ready at once (the GATT client needs no service of its own); told to the callback on the main thread. */
    public void bindBleService(Context context) {
        mHandler.post(() -> {
            if (mCallback != null) mCallback.onServiceConnected(new ComponentName(context, BleManager.class));
        });
    }

    public void unbindBleService(Context context) {
        if (mCallback != null) mCallback.onServiceDisconnected(new ComponentName(context, BleManager.class));
    }

    public void registerCallback(Context context, GATTCallback callback) {
        mCallback = callback;
    }

    public void unregisterCallback(Context context) {
        mCallback = null;
    }

    public void connect(BluetoothDevice device) {
        if (device == null) return;
        // autoConnect false asks for a direct connection attempt now; the returned handle serves
        // writes, disconnect and close.
        mGatt = device.connectGatt(mContext, false, mGattCallback);
    }

    public void disconnect() {
        if (mGatt != null) mGatt.disconnect();
    }

    public void close() {
        if (mGatt != null) mGatt.close();
        // With mGatt null, write returns false and enableNotification skips straight to the next
        // queued characteristic.
        mGatt = null;
    }

    public void setReadWriteGattCharacteristic(BluetoothGattCharacteristic characteristic) {
        mReadWriteCharacteristic = characteristic;
    }

    public void setNetStatusGattCharacteristic(BluetoothGattCharacteristic characteristic) {
        mNetStatusCharacteristic = characteristic;
    }

    /** Turns on notifications of both characteristics, so the device's answers reach onDataAvailable. */
    public void setNotificationChannelCallback() {
        // Queued before the first descriptor write, so onDescriptorWrite can start it once the
        // read/write descriptor is done.
        mPendingNotification = mNetStatusCharacteristic;
        enableNotification(mReadWriteCharacteristic);
    }

    private void enableNextNotification() {
        BluetoothGattCharacteristic next = mPendingNotification;
        mPendingNotification = null;
        // Clearing the slot first means a failed enable cannot come back to the same
        // characteristic; the chain stops when nothing is queued.
        if (next != null) enableNotification(next);
    }

    public void writeBluetoothCommand(byte[] data, WriteCallback callback) {
        mWriteCallback = callback;
        // A refused write never produces onCharacteristicWrite, so the failure is reported here at
        // once and the pending callback is dropped.
        boolean written = write(data);
        if (!written) {
            mWriteCallback = null;
            callback.onWrite(false);
        }
    }

    public void writeBleDevice(byte[] data, ResponseCallback callback) {
        mResponseCallback = callback;
        if (!write(data)) {
            mResponseCallback = null;
            // A write refused before it reaches the device is reported with GATT_FAILURE.
            callback.onResponse(BluetoothGatt.GATT_FAILURE);
        }
    }

    /**
     * Returns false when there is no connection or characteristic yet, or when the stack refuses
     * the write, for example while another GATT operation is still running.
     */
    private boolean write(byte[] data) {
        if (mGatt == null || mReadWriteCharacteristic == null) return false;
        mReadWriteCharacteristic.setValue(data);
        return mGatt.writeCharacteristic(mReadWriteCharacteristic);
    }

    private void enableNotification(BluetoothGattCharacteristic characteristic) {
        if (mGatt == null || characteristic == null) {
            enableNextNotification();
            return;
        }
        // Turns on delivery to onCharacteristicChanged on the phone; the descriptor write below is
        // what tells the device to send.
        mGatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (mGatt.writeDescriptor(descriptor)) return;
        }
        // With no descriptor, or with a refused write, no onDescriptorWrite will follow, so the
        // next characteristic is started here to keep the chain moving.
        enableNextNotification();
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            GATTCallback callback = mCallback;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (callback != null) callback.onGATTConnected();
                // Discovery starts only on connection; status is not checked, so any change into
                // STATE_CONNECTED starts it.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (callback != null) callback.onGATTDisconnected();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService deviceService = null;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Example: services 1800, 1801 and one custom service yield the custom one; a
                // failed discovery, or a device with only the two standard services, yields null.
                for (BluetoothGattService service : gatt.getServices()) {
                    String uuid = service.getUuid().toString();
                    if (!GENERIC_ACCESS.equals(uuid) && !GENERIC_ATTRIBUTE.equals(uuid)) {
                        deviceService = service;
                        break;
                    }
                }
            }
            // Called with null as well, so the caller also learns of a failed discovery.
            if (mCallback != null) mCallback.onGATTServiceDiscovered(deviceService);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            WriteCallback writeCallback = mWriteCallback;
            ResponseCallback responseCallback = mResponseCallback;
            // Both slots are cleared before the callbacks run, so a callback that starts the next
            // write can register a new one without it being wiped. Example: GATT_SUCCESS gives
            // onWrite(true) and onResponse with that same status.
            mWriteCallback = null;
            mResponseCallback = null;
            if (writeCallback != null) writeCallback.onWrite(status == BluetoothGatt.GATT_SUCCESS);
            if (responseCallback != null) responseCallback.onResponse(status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The status is ignored; the next queued characteristic is enabled either way.
            enableNextNotification();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Passes the characteristic's UUID text with its current value, so one callback serves
            // both characteristics.
            if (mCallback != null) mCallback.onDataAvailable(characteristic.getUuid().toString(), characteristic.getValue());
        }
    };
}
