/*
 * Finds a nearby BLE device that advertises one of three service UUIDs, connects to its GATT
 * server, discovers services and checks whether the device is in the wanted mode (application or
 * update). If the mode differs, it asks the device to switch, and the disconnect that follows
 * reruns the whole scan-and-connect path. A single shared instance is kept through
 * inicjalizeConnection, while the GATT handle, listener, expected mode and flags are static, so
 * they outlive instance replacement. Control runs from checkBluetoth to startScan (directly, or
 * through the Bluetooth-on broadcast), then the scan callback, stopScan, connect, mGattCallback
 * and finally onFinalConnectToDevice. The Context must be an Activity, because several steps cast
 * it to post work to the UI thread or to request enabling Bluetooth.
 */
package com.lorrera.lorrera.BLEFunction;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.lorrera.lorrera.Model.Models.Configuration.ConfigurationModel;
import com.lorrera.lorrera.Model.Models.FirmwareUpdater.RebootModel;
import com.lorrera.lorrera.Model.Models.GlobalModel.DeviceWithRssiModel;
import com.lorrera.lorrera.Model.Models.Workout.Workout.RecordModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ConnectToDeviceNew {
    /**
     * NO_EXPECTED_MODE skips the mode check entirely; the other two values are also the return
     * values of watchMode, so they compare directly.
     */
    public static final int NO_EXPECTED_MODE = 0;
    public static final int EXPECTED_APP_MODE = 1;
    public static final int EXPECTED_UPDATE_MODE = 2;
    /**
     * Set by closeConnection and cleared by the constructor; while true, a disconnect only reports
     * onDisconnectDevice, and a Bluetooth-on broadcast does not restart scanning.
     */
    private static boolean finalDisconnect;

    private static int expectedWatchMode;
    private static List<Object> workoutsType;
    private static List<RecordModel> workoutRecords;
    private static boolean connected;
    /**
     * Set just before a mode-change request, so the disconnect it causes reruns checkBluetoth
     * instead of reporting "Unexpected disconnect"; reconnect() clears it again.
     */
    private static boolean reconnect;
    private static ConfigurationModel configurationData;
    /**
     * Cleared at each scan start and set when an advertisement matches scanUUIDList.
     */
    public static boolean found;
    private String mBluetoothDeviceAddress;
    private DeviceWithRssiModel deviceToUpdate;
    private UUID[] scanUUIDList;
    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothAdapter.LeScanCallback scanCallback;
    /**
     * Static, so inicjalizeConnection can reuse a live connection across instances; it is null
     * whenever no GATT client is open.
     */
    private static BluetoothGatt connectedGatt;
    private BluetoothLeScanner scanner;
    private ScanCallback scanCallbackv5;
    private static AsyncConnectToDevice asyncConnectToDevice;
    private BroadcastReceiver broadcastReceiver = null;
    private static ConnectToDeviceNew connectToDeviceNew = null;

    /**
     * The first call builds the instance, which starts scanning. Later calls only replace the
     * static mode and listener when a GATT exists: fewer than two services triggers a new
     * discovery whose result goes through onServicesDiscovered, a wrong mode triggers a switch,
     * and otherwise the listener gets onFinalConnectToDevice at once. With no GATT, the old
     * instance's scan and receiver are stopped and a fresh instance starts over.
     */
    public static ConnectToDeviceNew inicjalizeConnection(Context context, int expectedWatchMode, AsyncConnectToDevice asyncConnectToDevice) {
        if (connectToDeviceNew == null) {
            connectToDeviceNew = new ConnectToDeviceNew(context, expectedWatchMode, asyncConnectToDevice);
        } else {
            ConnectToDeviceNew.expectedWatchMode = expectedWatchMode;
            ConnectToDeviceNew.asyncConnectToDevice = asyncConnectToDevice;
            if (connectedGatt != null) {
                if (connectedGatt.getServices().size() < 2) {
                    Log.d("Service", "error");

                    connectedGatt.discoverServices();

                } else {
                    // Example: expected mode 2 (update) and the device exposes CONFIG_SERVICE, so
                    // watchMode returns 1; 1 differs from 2, so reconnect is set and
                    // changeToUpdateMode is sent.
                    if (expectedWatchMode != NO_EXPECTED_MODE && watchMode(connectedGatt) != expectedWatchMode) {
                        ConnectToDeviceNew.reconnect = true;
                        if (ConnectToDeviceNew.expectedWatchMode == EXPECTED_APP_MODE) {
                            FirmwareUpdaterCharacteristics.changeToApplicationMode(connectedGatt);
                        } else {
                            FirmwareUpdaterCharacteristics.changeToUpdateMode(connectedGatt);
                        }

                    } else {

                        ConnectToDeviceNew.asyncConnectToDevice.onFinalConnectToDevice(connectedGatt);
                    }
                }
            } else {
                connectToDeviceNew.stopScanning();
                connectToDeviceNew.unregisterReciever();
                connectToDeviceNew = new ConnectToDeviceNew(context, expectedWatchMode, asyncConnectToDevice);
            }
        }
        return connectToDeviceNew;
    }


    /**
     * The static fields are written through this, so a new instance overrides the listener and
     * mode for every path. Clearing finalDisconnect undoes an earlier closeConnection.
     * checkBluetoth starts work immediately, so the listener must be ready before construction.
     */
    public ConnectToDeviceNew(Context context, int expectedWatchMode, AsyncConnectToDevice asyncConnectToDevice) {
        this.context = context;
        finalDisconnect = false;
        this.asyncConnectToDevice = asyncConnectToDevice;
        this.expectedWatchMode = expectedWatchMode;
        // Any advertisement carrying one of these service UUIDs counts as a match in both scan
        // callbacks.
        this.scanUUIDList = new UUID[]{UUIDAdresses.FIRMWARE_UPDATE_SERVICE, UUIDAdresses.WORKOUTS_SERVICE, UUIDAdresses.CONFIG_SERVICE};
        checkBluetoth();
    }


    // Region - Setter -  getters
    public static void setWorkoutRecords(List<RecordModel> workoutRecords) {
        ConnectToDeviceNew.workoutRecords = workoutRecords;
    }

    public static void setWorkoutsType(List<Object> workoutsType) {
        ConnectToDeviceNew.workoutsType = workoutsType;
    }

    public static void setConfigurationData(ConfigurationModel configurationData) {
        ConnectToDeviceNew.configurationData = configurationData;
    }


    public static List<Object> getWorkoutsType() {
        return workoutsType;
    }

    public static List<RecordModel> getWorkoutRecords() {
        return workoutRecords;
    }

    public static ConfigurationModel getConfigurationData() {
        return configurationData;
    }

    public static BluetoothGatt getConnectedGatt() {
        return connectedGatt;
    }

    public static void setConnectedGatt(BluetoothGatt connectedGatt) {
        ConnectToDeviceNew.connectedGatt = connectedGatt;
    }

    // Region - functions connected with bluetooth status
    private void registerReciever() {
        // Dropping the previous receiver first keeps at most one registered, so a state change is
        // never handled twice.
        unregisterReciever();
        broadcastReceiver = this.bluetoothStatusReciver();
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    public void unregisterReciever() {
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }


    /**
     * Case 0 registers the receiver before asking for Bluetooth to be enabled, so the STATE_ON
     * broadcast can start scanning. Each failure is reported through onFatalFail with its own
     * message.
     */
    private void checkBluetoth() {
        switch (BluetoothFunction.checkEnableBluetooth(context)) {
            //Device dont have a ble and bluettoh
            case -1:
                asyncConnectToDevice.onFatalFail("NO support for bluetooth devices");
                break;

            //Bluetooth is disable, wee need enable
            case 0:
                registerReciever();
                BluetoothFunction.turnOnBluetooth((Activity) context);
                break;

            //Bluetooth is enable, check ble funcionality
            case 1:
                //Check ble funcionality
                if (BluetoothFunction.checkIFBTSupportLE(context)) {
                    startScan();
                } else {
                    asyncConnectToDevice.onFatalFail("NO support for BLE");
                }
                break;

            default:
                asyncConnectToDevice.onFatalFail("Unknown Bluetooth device problem");
                break;
        }
    }

    /**
     * Once Bluetooth is on the receiver is no longer needed. The adapter is fetched lazily, once
     * per instance.
     */
    private void startScan() {
        found = false;
        unregisterReciever();
        if (bluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        startScanInternal();
    }

    private void startScanInternal() {

        // From API 21 the BluetoothLeScanner API is used; older systems use the adapter's
        // startLeScan with the legacy callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            found = false;
            scanner = bluetoothAdapter.getBluetoothLeScanner();
            scanCallbackv5 = setCallbackForAndroid5Scan();
            ScanSettings scanSeting = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();
            // An empty filter list lets every advertisement through, so the UUID matching happens
            // in the scan callbacks.
            List<ScanFilter> filter = new ArrayList<>();
            scanner.startScan(filter, scanSeting, scanCallbackv5);
        } else {

            scanCallback = setCallbackForScan();
            Log.d("RESPONSE", "scan mode" + bluetoothAdapter.getScanMode());
            bluetoothAdapter.startLeScan(scanCallback);
        }
    }

    /**
     * Parses the raw advertisement bytes into service UUIDs and compares them with scanUUIDList; a
     * match records the device with its RSSI and goes to stopScan.
     */
    BluetoothAdapter.LeScanCallback setCallbackForScan() {
        return new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (device.getName() == null) {
                    Log.d("RESPONSE", "Device name " + device.getName());
                }
                if (UUIDAdresses.isLorreraDevice(UUIDAdresses.parseUUIDs(scanRecord), scanUUIDList)) {
                    found = true;
                    deviceToUpdate = new DeviceWithRssiModel(device, rssi, 0, 0, false);
                    stopScan();

                }
            }
        };
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    ScanCallback setCallbackForAndroid5Scan() {
        return new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                if (result.getDevice().getName() == null) {
                    Log.d("RESPONSE", "Device name " + result.getDevice().getName());
                }
                // On API 21 and later the service UUIDs come already parsed from the scan record.
                if (UUIDAdresses.isLorreraDevicesv5(((result.getScanRecord()).getServiceUuids()), scanUUIDList)) {
                    found = true;
                    deviceToUpdate = new DeviceWithRssiModel(result.getDevice(), result.getRssi(), 0, 0, false);
                    stopScan();
                }

            }
        };
    }

    /**
     * Does nothing until a device has been recorded. The stop and the connect are posted together
     * to the UI thread, so the connect always follows the stop; API level 21 here is the same
     * split as in startScanInternal.
     */
    private void stopScan() {
        if (deviceToUpdate != null) {
            Log.d("RESPONSE", "stopScan");
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= 21) {
                        scanner.stopScan(scanCallbackv5);
                        Log.d("RESPONSE", "scan mode3 - ?");

                    } else {

                        bluetoothAdapter.stopLeScan(scanCallback);
                        Log.d("RESPONSE", "scan mode3 - " + bluetoothAdapter.getScanMode());

                    }

                    connect(deviceToUpdate.getDevice().getAddress());
                }
            });
        }
    }

    public void cancelScan() {
        if (scanCallback != null) {
            Handler handler = new Handler(context.getMainLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    startScanInternal();
                }
            });
        }
    }

    /**
     * Returns early when there is no adapter or it is off, then stops whichever scan variant this
     * SDK level started, if its callback exists.
     */
    private void stopScanning() {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (scanner != null && scanCallbackv5 != null) {
                scanner.stopScan(scanCallbackv5);
            }
        } else if (scanCallback != null) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    /**
     * Returns false for a missing adapter or address, or when the GATT profile for the device is
     * not in STATE_DISCONNECTED. The same address with an existing GATT reuses it through
     * connect(); otherwise a new client is opened. True only means an attempt started; the outcome
     * arrives in mGattCallback.
     */
    public boolean connect(final String address) {
        if (bluetoothAdapter == null || address == null) {
            return false;
        }

        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager.getConnectionState(device, BluetoothGatt.GATT) != BluetoothProfile.STATE_DISCONNECTED) {
            return false;
        }

        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress) && connectedGatt != null) {
            return connectedGatt.connect();
        }

        if (device == null) {
            return false;
        }

        // autoConnect false requests a direct connection instead of waiting in the background for
        // the device.
        connectedGatt = device.connectGatt(context, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        return true;
    }

    /**
     * GATT callbacks arrive on a Bluetooth binder thread. Service discovery and the mode check are
     * posted to the UI thread, so onFinalConnectToDevice runs there, while the connect,
     * disconnect, fatal and read/write events reach the listener on the binder thread.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d("BleCallbackLog", "onConnectionStateChange2 status: " + status + ", newState:" + newState);
            super.onConnectionStateChange(gatt, status, newState);
            if (!finalDisconnect) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connected = true;
                    connectedGatt = gatt;
                    // onConnectToDevice comes before services are known; the usable connection is
                    // signalled later by onFinalConnectToDevice.
                    asyncConnectToDevice.onConnectToDevice(gatt);

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gatt.discoverServices();
                        }
                    });
                }
                // The GATT is closed and cleared so the next connect builds a new client. Only a
                // pending mode switch (reconnect true) restarts scanning; any other disconnect is
                // fatal for the caller.
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.d("SERVICES  ", "STATE_DISCONNECTED " + reconnect);

                    asyncConnectToDevice.onDisconnectDevice();
                    connected = false;
                    gatt.close();
                    connectedGatt = null;
                    if (reconnect) {
                        reconnect();
                    } else {
                        asyncConnectToDevice.onFatalFail("Unexpected disconnect");
                    }
                }
            } else {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    asyncConnectToDevice.onDisconnectDevice();
                }
            }
        }

        // A failed discovery status is fatal. Otherwise the mode check runs on the UI thread;
        // example: expected mode 1 and no CONFIG_SERVICE, so watchMode gives 2, reconnect is set
        // and changeToApplicationMode is sent; when the mode matches, or none is expected, the
        // listener gets onFinalConnectToDevice.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d("BleCallbackLog", "onServicesDiscovered2 status: " + status);
            super.onServicesDiscovered(gatt, status);
            connectedGatt = gatt;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                asyncConnectToDevice.onFatalFail("Service discovery failed");
                return;
            }
            // runOnUiThread posts the Runnable from this binder thread, so the catch only covers
            // the posting, not exceptions thrown later inside run.
            try {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (expectedWatchMode == NO_EXPECTED_MODE) {
                            asyncConnectToDevice.onFinalConnectToDevice(gatt);
                        } else {
                            if (expectedWatchMode == EXPECTED_APP_MODE) {
                                if (watchMode(connectedGatt) != EXPECTED_APP_MODE) {
                                    ConnectToDeviceNew.reconnect = true;
                                    FirmwareUpdaterCharacteristics.changeToApplicationMode(connectedGatt);
                                } else {
                                    asyncConnectToDevice.onFinalConnectToDevice(gatt);
                                }
                            } else {
                                if (watchMode(connectedGatt) != EXPECTED_UPDATE_MODE) {
                                    ConnectToDeviceNew.reconnect = true;
                                    FirmwareUpdaterCharacteristics.changeToUpdateMode(connectedGatt);
                                } else {
                                    asyncConnectToDevice.onFinalConnectToDevice(gatt);
                                }
                            }
                        }
                    }
                });
            } catch (Exception ex) {
                Log.d("Error", "Unexpected error66 " + ex.getMessage());
            }
        }

        // The read issued here returns through onCharacteristicRead, so a device reply to a write
        // is parsed by deviceResponse before the listener sees it.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            gatt.readCharacteristic(characteristic);   //For waiting for confirm write operation
            asyncConnectToDevice.onCharactericticWrite(gatt, characteristic, status);
        }

        // deviceResponse runs first, so a failed reboot status yields onChangeModeFail before the
        // plain read event is forwarded.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            deviceResponse(characteristic);
            asyncConnectToDevice.onCharactericticRead(gatt, characteristic, status);
        }

        // Notifications are not forwarded to the listener.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
        }
    };


    /**
     * Opens a GATT to the recorded scan result only when none exists; deviceToUpdate must already
     * be set by a scan match.
     */
    private void connectToDevice() {
        if (connectedGatt == null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connectedGatt = deviceToUpdate.getDevice().connectGatt(context, false, mGattCallback);
                }
            });
        }
    }

    /**
     * The flag is cleared before rescanning, so a later disconnect without a new mode request is
     * reported as fatal. expectedWatchMode is unchanged, so onServicesDiscovered checks the mode
     * again after the reconnect.
     */
    private void reconnect() {
        reconnect = false;
        checkBluetoth();
    }

    /**
     * Only response ID 133 is acted on: it is parsed as a RebootModel, and any non-zero status
     * reports onChangeModeFail. IDs 129 to 132 are accepted without action, and any other ID is
     * only logged.
     */
    private void deviceResponse(BluetoothGattCharacteristic characteristic) {
        switch (FirmwareUpdaterCharacteristics.getResponseID(characteristic)) {
            case 129:
                break;
            case 130:
                break;
            case 131:
                break;
            case 132:

                break;
            case 133:

                RebootModel rebootModel = FirmwareUpdaterCharacteristics.getRebootResponse(characteristic);
                Log.d("RESPONSE", "133 ");
                if (rebootModel.getStatus() != 0) {
                    asyncConnectToDevice.onChangeModeFail();
                    Log.d("RESPONSE", "Problem with change apliaction mode");
                }
                break;
            default:
                Log.d("RESPONSE", "UNKNOW RESPONSE empty characteristic");
                return;
        }
    }

    /**
     * Presence of CONFIG_SERVICE means application mode, absence means update mode. Any exception,
     * such as a null GATT, falls back to application mode.
     */
    public static int watchMode(BluetoothGatt connectedGatt) {
        try {
            if (connectedGatt.getService(UUIDAdresses.CONFIG_SERVICE) != null) {
                return EXPECTED_APP_MODE;
            } else {
                return EXPECTED_UPDATE_MODE;
            }
        } catch (Exception ex) {
            return EXPECTED_APP_MODE;
        }
    }

    /**
     * Reacts only to the final STATE_ON and STATE_OFF values and ignores the transitional states.
     * It is registered only while waiting for Bluetooth to be enabled, since startScan and
     * closeConnection unregister it.
     */
    private BroadcastReceiver bluetoothStatusReciver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                        Log.d("RESPONSE", " BLE on");
                        if (!finalDisconnect) {
                            startScan();
                        }
                    }
                    if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                        Log.d("RESPONSE", " BLE off");
                        asyncConnectToDevice.onFatalFail("Bluetooth off");
                    }
                }
            }
        };
    }

    /**
     * Sets finalDisconnect first so that the coming disconnect callback does not start a
     * reconnect. Any running scan is stopped and the receiver is dropped. The close runs on the UI thread,
     * and it also reports onDisconnectDevice itself.
     */
    public void closeConnection() {
        connected = false;
        finalDisconnect = true;
        reconnect = false;
        stopScanning();
        unregisterReciever();
        if (connectedGatt != null) {

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connectedGatt.disconnect();
                    connectedGatt.close();
                    Log.d("LORRERA_TESTING", "closeConnection() close (WCS)");
                    // With connectedGatt null, the next inicjalizeConnection takes the branch that
                    // stops the old scan and builds a new instance.
                    connectedGatt = null;
                    asyncConnectToDevice.onDisconnectDevice();
                }
            });
        }
    }

    /**
     * The listener is static, so the replacement also receives events from a connection that was
     * started under an earlier listener.
     */
    public void setCallBack(AsyncConnectToDevice asyncConnectToDevice) {
        ConnectToDeviceNew.asyncConnectToDevice = asyncConnectToDevice;
    }

    /**
     * Usual order: onConnectToDevice, then onFinalConnectToDevice once services are found and the
     * mode matches. A mode switch brings onDisconnectDevice and a new connection. onFatalFail
     * carries a readable reason, and onChangeModeFail reports a non-zero reboot status.
     */
    public interface AsyncConnectToDevice {
        void onChangeModeFail();

        void onFatalFail(String msg);

        void onConnectToDevice(BluetoothGatt gatt);

        void onDisconnectDevice();

        void onCharactericticWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

        void onCharactericticRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

        void onFinalConnectToDevice(BluetoothGatt gatt);
    }
}
