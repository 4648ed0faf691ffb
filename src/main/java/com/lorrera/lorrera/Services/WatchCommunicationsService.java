/*
 * Runs the Bluetooth Low Energy link between the phone and one watch. Scanning finds a watch, and
 * the connection is requested through EventBus events before connect or connectDevice opens a GATT
 * client. After authorization, characteristic reads and writes run one at a time from
 * requestQueue: startExeRequestData issues the head, and the GATT callback's exeRequestData drops
 * it and issues the next. A separate background path uses startBgScan, fastConnect and Workout to
 * download and delete workout records, then fastDisconnect. Static flags such as _connecting,
 * _scanning, isBusy and _reconnecting are shared by public callers, scan callbacks, the broadcast
 * receiver and the GATT callback. A CountDownTimer armed by checkIfFrozen closes the connection
 * screens or reconnects when a countdown expires.
 */
package com.lorrera.lorrera.Services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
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
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;

import com.parse.ParseUser;
import com.lorrera.lorrera.App;
import com.lorrera.lorrera.BLEFunction.AuthorizationCharacteristic;
import com.lorrera.lorrera.BLEFunction.BluetoothFunction;
import com.lorrera.lorrera.BLEFunction.CharacteristicValueHelper;
import com.lorrera.lorrera.BLEFunction.ConfigCharacteristics;
import com.lorrera.lorrera.BLEFunction.DisCharacteristic;
import com.lorrera.lorrera.BLEFunction.FirmwareUpdaterCharacteristics;
import com.lorrera.lorrera.BLEFunction.UUIDAdresses;
import com.lorrera.lorrera.BLEFunction.Workout;
import com.lorrera.lorrera.BLEFunction.WorkoutCharacteristic;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.EventBus.Application.UserBus;
import com.lorrera.lorrera.EventBus.BLE.ComunicationBus;
import com.lorrera.lorrera.EventBus.BLE.ConnectionBus;
import com.lorrera.lorrera.Fragments.WatchOperationFragment;
import com.lorrera.lorrera.Function.parse.IParseCallback;
import com.lorrera.lorrera.Function.parse.ParseFunction;
import com.lorrera.lorrera.Function.parse.UserHistoryFunction;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Integration.GoogleFit.GoogleFitPublisher;
import com.lorrera.lorrera.Model.Models.BLEComunication.ResponseBLE;
import com.lorrera.lorrera.Model.Models.Configuration.ConfigurationModel;
import com.lorrera.lorrera.Model.Models.Dis.DisModel;
import com.lorrera.lorrera.Model.Models.GlobalModel.DeviceWithRssiModel;
import com.lorrera.lorrera.Model.Models.Parse.Device;
import com.lorrera.lorrera.Model.Models.Parse.UserHistory;
import com.lorrera.lorrera.Model.Models.Workout.Workout.RecordModel;
import com.lorrera.lorrera.Utils.BleUtils;
import com.lorrera.lorrera.Utils.LocationHelper;
import com.lorrera.lorrera.Utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;

/**
 * Android service that is both started and bound. Most of its state is static, so an instance
 * built by getInstance and one started by the system share one GATT client, one set of flags and
 * one characteristic cache.
 */
public class WatchCommunicationsService extends Service {


    /**
     * Fetched again from the adapter each time a scan starts on Lollipop or later; _stopScan stops
     * whatever scanner was stored last.
     */
    private BluetoothLeScanner scannerNewAPI;

    /**
     * Pending GATT operations in order. While isBusy is true, the head is the operation in flight,
     * and it is removed only when its read or write callback reaches exeRequestData.
     */
    private LinkedList<ResponseBLE> requestQueue;
    /**
     * Each read or write that completes on the generic callback path is appended here along with
     * the matching EventBus Response event.
     */
    private LinkedList<ResponseBLE> responseQueue;
    /**
     * Watches seen while scanning that could not be connected at once. isDeviceIsOnList keeps at
     * most one entry per watch ID and address, and searchDeviceOnList takes the strongest entry
     * out.
     */
    private LinkedList<DeviceWithRssiModel> foundDevices;
    /**
     * Parse record of the watch; getHardwareVersion and getSoftwareVersion fall back to it when
     * the device information model has no value.
     */
    private static Device deviceWatch;

    /**
     * Sequence number given to each ResponseBLE built in the GATT callbacks; initialize resets it
     * to 0.
     */
    private int responseId = 0;
    /**
     * Watch ID parsed from the manufacturer data of the latest scan hit, or -1 when the hit had an
     * empty scan record; both foreground and background scan callbacks overwrite it.
     */
    private int deviceID;

    private List<Byte> workoutRecordBuffer = new ArrayList<>();
    /**
     * Handles the background workout download; created in initialize with workoutCallBack as its
     * listener.
     */
    private Workout workout;


    private static ConfigurationModel configurationModel;
    private static DisModel disModel;
    /**
     * Instance returned by getInstance; set by initialize.
     */
    private static WatchCommunicationsService  service;
    /**
     * Watchdog started by checkIfFrozen; a new timer cancels the previous one before it starts.
     */
    public static CountDownTimer noRequestQueueTimer;
    /**
     * Milliseconds left at the watchdog's latest tick, -1 after it finishes, 0 before any timer
     * ran. A non-forced checkIfFrozen returns early while this is above 0.
     */
    private static long noRequestQueueTimerUntilFinished;
    /**
     * Current GATT client. connectDevice and the connected callback replace it, reconnect keeps
     * the closed client, and disconnect and fatalDisconnect set it to null.
     */
    private static BluetoothGatt bluetoothGatt;
    /**
     * Characteristic objects keyed by UUID string so prepareCharakteristic need not search
     * services. Every new connection and every disconnect clears it, so objects from a closed
     * client are not reused.
     */
    private static Map<String,BluetoothGattCharacteristic> cachedChars = new HashMap<>();
    private static BluetoothManager bluetoothManager;
    private static BluetoothAdapter bluetoothAdapter;
    /**
     * Makes getBluetoothStatus call enable() once; the receiver clears it on every adapter state
     * change, which allows one more attempt.
     */
    private static boolean _alreadyAskedAboutBLE;
    /**
     * Firmware update in progress. When onServicesDiscovered finds the watch in boot mode, this
     * decides between starting the update and switching back to application mode.
     */
    private static boolean _updating;

    /**
     * These accessors read and write static fields, so every instance of the service sees the same
     * values.
     */
    public boolean is_reconnecting() {
        return _reconnecting;
    }

    public void set_reconnecting(boolean _reconnecting) {
        WatchCommunicationsService._reconnecting = _reconnecting;
    }

    public boolean is_connecting() {
        return _connecting;
    }

    public void set_connecting(boolean _connecting) {
        WatchCommunicationsService._connecting = _connecting;
    }

    public boolean is_watchOperation() {
        return _watchOperation;
    }

    public void set_watchOperation(boolean _watchOperation) {
        WatchCommunicationsService._watchOperation = _watchOperation;
    }

    /**
     * True from connectDevice until the link is connected or services are discovered. While set,
     * startConnect only arms the watchdog and addRequestQueue does not post StartConnectTimer.
     */
    private static boolean _connecting;
    /**
     * Set when a mode switch is sent to the watch or an update runs. The disconnect that follows
     * is treated as expected and goes to tryReconnect instead of closing the screens.
     */
    private static boolean _reconnecting;
    private static boolean _watchOperation;
    /**
     * Guards the one-operation-at-a-time rule of GATT: startExeRequestData issues nothing while it
     * is true.
     */
    private static boolean isBusy;
    /**
     * Marks a disconnect that the app asked for; disconnect and fastDisconnect set it.
     */
    private static boolean disconnecting;
    /**
     * APPLICATION_MODE or BOOT_MODE of the connected watch, and -1 until a scan result or device
     * name sets it.
     */
    private static int watchMode = -1;
    /**
     * Set to -1 by batteryLevelRequest. The battery value itself goes out in a BatteryLevel event
     * and is not stored here.
     */
    private static int bateryLevel;
    /**
     * Pre-Lollipop callbacks for foreground and background scanning. initialize creates them only
     * on those versions, and only the ScanCallback pair on Lollipop or later.
     */
    private static BluetoothAdapter.LeScanCallback mLeScanCallback;
    private static BluetoothAdapter.LeScanCallback leScanCallback;
    private static ScanCallback scanCallBackNewApi;
    private static ScanCallback scanCallBackBgNewApi;
    /**
     * Foreground scan running. checkFoundDevice drops hits that arrive after it is cleared;
     * startBgScan does not set it.
     */
    private static boolean _scanning;

    /**
     * Set whenever a background scan callback calls fastConnect with a device. When it is false,
     * fastConnect by address first tries to reopen the kept GATT client.
     */
    private static boolean adressChanged;
    /**
     * MAC address of the watch last connected or seen by the background scan; "" means none.
     * Checks treat fewer than 2 characters, or fewer than 5 in fastConnect, as no address.
     */
    public static String bluetoothDeviceAddress ="";
    /**
     * Watch ID of the device being connected. It is stored as the remembered watch ID after
     * authorization succeeds, or when services are discovered in boot mode.
     */
    private        int _connectingDeviceID;
    /**
     * Limits the LocationPermissionAsk event to one post until initialize, clearDta or onDestroy
     * reset it.
     */
    private boolean locationPermissionAsked = false;

    /**
     * Set while switching to update mode, so a clean disconnect (status 0) is not treated as a
     * lost connection to reconnect.
     */
    private boolean _autoConnectLocked;
    /**
     * Becomes true on the first connected callback; checkReconnectionForConnectionLost only
     * reconnects after a link has existed.
     */
    private boolean _wasConnected;
    /**
     * Reconnect attempts counted by tryReconnect; at 4 the connection is ended. Only initialize,
     * clearDta and onDestroy reset it.
     */
    private int _timoutCounter;

    /**
     * The three service UUIDs passed to isLorreraDevice to recognise a watch in scan results.
     */
    private UUID[] scanUUIDList;

    private final IBinder binder = new LocalBinder();
    /**
     * True while a background workout download runs. It sends GATT callbacks to the Workout path
     * and blocks a second background trigger.
     */
    boolean gettingDataInBG = false;

    /**
     * Returns the LocalBinder, so clients bound in the same process can call getService to reach
     * this instance directly.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
        public WatchCommunicationsService getService() {
            return WatchCommunicationsService.this;
        }
    }

    /**
     * Drops any pending requests and listens for adapter state, classic discovery results and
     * discovery end. START_STICKY asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("F.U.C", "onStartCommand()");
        // clearQueues builds new lists, so it works even before initialize. The scan stop inside
        // it tolerates a missing scanner because _stopScan catches NullPointerException.
        clearQueues();

        // One receiver object is registered with three filters; onDestroy unregisters it once.
        registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));

        return START_STICKY;
    }

    /**
     * Resets the shared flags and unregisters the receiver; the GATT client is left as it is.
     */
    @Override
    public void onDestroy() {
        Log.d("LORRERA_TESTING", "onDestroy()");

        isBusy = false;
        _updating = false;
        _reconnecting = false;
        _connecting = false;
        disconnecting = false;
        locationPermissionAsked = false;
        _timoutCounter = 0;

        if (receiver != null)
            unregisterReceiver(receiver);

        super.onDestroy();
    }

    /**
     * Resets the connection flags, clears the characteristic cache and cancels classic discovery.
     * Queues and the GATT client are left alone; disconnect and fatalDisconnect call it before
     * closing the client.
     */
    public void clearDta()
    {
        Log.d("LORRERA_TESTING", "clearDta()");

        isBusy = false;
        _updating = false;
        _reconnecting = false;
        _connecting = false;
        disconnecting = false;
        locationPermissionAsked = false;
        _timoutCounter = 0;

        cachedChars.clear();

        if(getBluetoothAdapter() != null) {
            getBluetoothAdapter().cancelDiscovery();
        }
    }

    public boolean isUpdating() {
        return _updating;
    }

    public void setUpdating(boolean _updating) {
        WatchCommunicationsService._updating = _updating;
    }

    /**
     * Must run before the queue methods, because it creates requestQueue, responseQueue,
     * foundDevices and workout. Returns false when the phone has no Bluetooth adapter.
     */
    public boolean initialize() {

        Log.d("F.U.C", "initialize()");

        scanUUIDList = new UUID[3];
        scanUUIDList[0] = UUIDAdresses.FIRMWARE_UPDATE_SERVICE;
        scanUUIDList[1] = UUIDAdresses.WORKOUTS_SERVICE;
        scanUUIDList[2] = UUIDAdresses.CONFIG_SERVICE;
        // workoutCallBack is a field initialized when the object is built, so it is already set
        // when Workout receives it here.
        workout = new Workout(workoutCallBack);
        requestQueue = new LinkedList<ResponseBLE>();
        responseQueue = new LinkedList<ResponseBLE>();
        foundDevices = new LinkedList<DeviceWithRssiModel>();
        responseId = 0;
        _timoutCounter = 0;
        _wasConnected = false;

        // From here on getInstance returns this object instead of building a new one.
        service = this;
        locationPermissionAsked = false;

        // Creates only the callback pair for the running version; the other pair stays null, which
        // is why scan start and stop branch on the SDK as well.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            scanCallBackNewApi = newScanCallback();
            scanCallBackBgNewApi = newScanCallbackBg();
        } else {
            mLeScanCallback = newScanCallBack();
            leScanCallback = bgScaner();
        }

        return getBluetoothAdapter() != null;
    }

    /**
     * Lazily cached in a static field. It prefers the BluetoothManager's adapter and falls back to
     * the default adapter before API 18 or when no manager is available; it returns null on phones
     * without Bluetooth.
     */
    private static BluetoothAdapter getBluetoothAdapter() {
        if(bluetoothAdapter == null){
            if(getBluetoothManager() != null) {
                bluetoothAdapter = getBluetoothManager().getAdapter();
            }
            else
            {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
        }
        return bluetoothAdapter;
    }

    /**
     * Created only on API 18 and later. A NullPointerException from a missing application context
     * leaves it null, so the next call tries again.
     */
    private static BluetoothManager getBluetoothManager() {
        if(bluetoothManager == null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                try {
                    bluetoothManager =
                            (BluetoothManager) App.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
                } catch (NullPointerException e) {
                    bluetoothManager = null;
                }
            }
        }
        return bluetoothManager;
    }

    /**
     * Asks the system BluetoothManager for the GATT profile state of the device; without a manager
     * it asks the current bluetoothGatt instead. The public getConnectionState() turns a
     * NullPointerException into STATE_DISCONNECTED.
     */
    @SuppressLint({"NewApi", "MissingPermission", "Override"})
    private static int getConnectionState(BluetoothDevice device)
    {
        if(getBluetoothManager() == null )
        {
            return bluetoothGatt.getConnectionState(device);
        }
        else {
            return getBluetoothManager().getConnectionState(device, BluetoothProfile.GATT);
        }
    }

    public int getBateryLevel() {
        return bateryLevel;
    }

    public DisModel getDisModel() {
        return disModel;
    }

    public boolean isGettingDataInBG() {
        return gettingDataInBG;
    }


    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    /**
     * Besides storing the model, it hands it to ParseFunction to record the watch firmware.
     */
    public void setDisModel(DisModel disModel) {
        this.disModel = disModel;
        ParseFunction.setDeviceFirmware(disModel);
    }

    /**
     * Derives the mode from the advertised service UUIDs; see getWatchMode(List).
     */
    private void setWatchMode(List<UUID> uuids) {
        watchMode = getWatchMode(uuids);
    }

    /**
     * A value of -1 is ignored, so an unknown mode never overwrites a known one.
     */
    private void setWatchMode(int mode) {

        if (mode  != -1) {
            watchMode = mode;
        }
    }

    public ConfigurationModel getConfigurationModel() {
        return configurationModel;
    }

    public void setConfigurationModel(ConfigurationModel configurationModel) {
        this.configurationModel = configurationModel;
    }

    public Device getDeviceWatch() {
        return deviceWatch;
    }

    /**
     * Compares the hardware revision with three fixed strings. A null revision gives false,
     * because equals is called on the literal.
     */
    public boolean isWaterWatch(){
        return  ((new String("7.2")).equals(getHardwareVersion())
                ||(new String("7.4")).equals(getHardwareVersion())
                ||(new String("7.6")).equals(getHardwareVersion())
        );
    }

    /**
     * Picks the first source with a value: the device information read from the watch, then the
     * Parse record, then the stored preference, which defaults to null.
     */
    public String getHardwareVersion(){
        if (disModel!=null && disModel.getHardwareRevision()!=null){
            Log.d("WatchService","getHardwareVersion uses disModel");
        return disModel.getHardwareRevision(); }
        else if (deviceWatch != null && deviceWatch.getRevHardware() != null){
            Log.d("WatchService","getHardwareVersion uses deviceWatch");
            return deviceWatch.getRevHardware();
        }else{
            Log.d("WatchService","getHardwareVersion returns SharePreferencesHelper");
            return  SharePreferencesHelper.getInstance(this).getString(GlobalConstant.WATCH_HARDWARE_VERSION,null);
        }
    }

    /**
     * A revision of "0.0" from the watch counts as missing, so the Parse record or preference is
     * used. For example, disModel "0.0" with deviceWatch "2.1" returns "2.1"; with neither set it
     * returns the preference or "0.0".
     */
    public String getSoftwareVersion(){
        if (disModel!=null && disModel.getSoftwareRevisionVersionOnly()!=null
                && !disModel.getSoftwareRevisionVersionOnly().equalsIgnoreCase("0.0")){
            Log.d("WatchService","getSoftwareVersion uses disModel");
            return disModel.getSoftwareRevisionVersionOnly();
        }
        else
        if (deviceWatch != null && deviceWatch.getRevFirmware() != null){
            Log.d("WatchService","getSoftwareVersion uses deviceWatch");
            return deviceWatch.getRevFirmware();
        }
        else { // fall back to shared preferences or the default
            Log.d("WatchService","getSoftwareVersion returns SharePreferencesHelper");
            return SharePreferencesHelper.getInstance(this).getString(GlobalConstant.WATCH_SOFTWARE_VERSION,"0.0");
        }

    }

    public void setDeviceWatch(Device deviceWatch) {
        this.deviceWatch = deviceWatch;
    }

    /**
     * Same flag as is_reconnecting and set_reconnecting.
     */
    public boolean isReconnect() {
        return _reconnecting;
    }

    public void setReconnect(boolean _reconnect) {
        this._reconnecting = _reconnect;
    }

    public boolean isScanning() {
        return _scanning;
    }


    /**
     * Whatever isWorkoutUUID accepts is application mode; everything else, an empty list included,
     * counts as boot mode.
     */
    private int getWatchMode(List<UUID> uuids) {
        if (UUIDAdresses.isWorkoutUUID(uuids))
            return ResponseBLE.APPLICATION_MODE;
        else
            return ResponseBLE.BOOT_MODE;
    }

    /**
     * Entry point for a foreground connection: it checks scan and connect state, location
     * permission and setting, and Bluetooth status, then scans or posts StartConnectTimer. A null
     * context is replaced by the application context.
     */
    public void startConnect(Context context){
        // A connect or scan is already running, so it only arms the watchdog with reconnect
        // enabled. It is not forced, so a running countdown is kept.
        if(_connecting || _scanning )
        {
            Log.d("WatchService", "startConnect() else");
            checkIfFrozen(true,false);
            return;
        }
        Log.d("WatchService", "startConnect() if #1");

        if(context == null         ) {
            context = App.getContext();
        }

        // Without location permission it posts one LocationPermissionAsk and then returns quietly
        // on later calls until the flag is reset. With permission but location off, it posts
        // TurnOnLocation each time.
        if (!LocationHelper.isLocationGranted(context)){
            if(!locationPermissionAsked) {
                locationPermissionAsked = true;
                EventBus.getDefault().post(new ConnectionBus().new LocationPermissionAsk());
            }
            return;
        }else if (!LocationHelper.isLocationEnable(context)){
            EventBus.getDefault().post(new ConnectionBus().new TurnOnLocation());
            return;
        }




        int status;
        // Set before the status is known, so it is true even when Bluetooth turns out to be off or
        // unsupported.
        _watchOperation = true;

        status = getBluetoothStatus();

        // The turn-on request needs an Activity. With the application context only the
        // TurnOnBluetooth event from sendStatusEvent goes out, besides the single enable() attempt
        // inside getBluetoothStatus.
        if((status == 0) && (context instanceof Activity)){
            Log.d("WatchService", "Status 0 means BLE turned off, requesting permissions");
            BluetoothFunction.turnOnBluetooth((Activity) context);
        }
        Log.d("WatchService", "BLE status = " + status);
        sendStatusEvent(status);


        // Only status 1 (Bluetooth on with Low Energy) scans; statuses 0, -1 and -2 post
        // StartConnectTimer instead.
        if(status == 1){
            Log.d("WatchService", "startConnect() status 1" );
            startScan();
        }
        else{
            Log.d("WatchService", "startConnect() status other" );
            EventBus.getDefault().post(new ConnectionBus().new StartConnectTimer());
        }

        // Arms the watchdog without reconnecting and without forcing, so a countdown already
        // running is left as it is.
        checkIfFrozen(false,false);

    }

    /**
     * A watch that the system already holds connected over GATT is adopted first. Scanning starts
     * only when none is found.
     */
    private void startScan(){

        if(!getConectedDevices()) {
            Log.d("WatchService","BLE startScan");
            scanBLEDevices(true);
        }
    }

    /**
     * Takes the entry with the strongest signal out of foundDevices, adopts its watch ID and mode,
     * and posts a connect request. Returns false with nothing done when the list is empty.
     */
    public boolean searchDeviceOnList()
    {
        if(foundDevices.size() > 0) {

            DeviceWithRssiModel actualDevice = findStrongerDevice();
            _connectingDeviceID =actualDevice.getWatchID();
            setWatchMode(actualDevice.getWatchMode());
            try{
            foundDevices.remove(actualDevice);
            }catch (ConcurrentModificationException cme){
                Log.d("WatchService","searchDeviceOnList() - ConcurrentModificationException... ");
            }
            connectDeviceByDevice(actualDevice.getDevice(),false);
            return true;
        }
        return false;
    }

    public boolean isDeviceOnListAlready()
    {
        return (foundDevices.size() > 0  );
    }

    /**
     * Replaces both queues, which drops any pending or in-flight request, resets the connection
     * flags, clears the cache and stops scanning. The GATT client stays open.
     */
    public void clearQueues() {

        Log.d("F.U.C", "clearQueues()");

        requestQueue = new LinkedList<ResponseBLE>();
        responseQueue = new LinkedList<ResponseBLE>();
        isBusy = false;
        _reconnecting = false;
        _connecting = false;
        disconnecting = false;
        _watchOperation = false;
        cachedChars.clear();
        stopScan();
    }

    /**
     * Maps a getBluetoothStatus result to an event: any negative value (-1 unsupported, -2 no Low
     * Energy) posts NoBLESupport, 0 posts TurnOnBluetooth, and anything above posts BluetoothOn.
     */
    private void sendStatusEvent(int status) {
        if(status < 0){
            EventBus.getDefault().post(new ConnectionBus().new NoBLESupport());
        }
        else if(status == 0){
            EventBus.getDefault().post(new ConnectionBus().new TurnOnBluetooth());
        }
        else{
            EventBus.getDefault().post(new ConnectionBus().new BluetoothOn());
        }
    }

    /**
     * Returns -1 when Bluetooth is unsupported, 0 when it is off, -2 when it is on without Low
     * Energy support, and 1 when Low Energy can be used. Any other result from
     * checkEnableBluetooth also gives -1.
     */
    public int getBluetoothStatus() {
        switch (BluetoothFunction.checkEnableBluetooth(this)){
            case -1:
                //BLE isn't supported
                Log.d("BLE Status", "BLE is NOT supported");
                return -1;
            case 0:
                // BLE is OFF
                if(getBluetoothAdapter() != null && !getBluetoothAdapter().isEnabled()&& !_alreadyAskedAboutBLE ){
                    _alreadyAskedAboutBLE = true;
                    Log.d("BLE Status", "BLE is OFF - ask to enable");
                    try {
                        getBluetoothAdapter().enable();
                    } catch (Exception ignored) {
                        //Ignore this
                    }
                }
                return 0;
            case 1:
                // BLE is ON
                if(!BluetoothFunction.checkIFBTSupportLE(this) ){
                    Log.d("BLE Status", "BLE is ON, Low Energy NOT ok");
                    return -2;
                }
                else{
                    Log.d("BLE Status", "BLE is ON, Low Energy OK");
                    return 1;
                }
            default:
                return -1;
        }
    }
    /**
     * When no instance has run initialize yet, it builds one with new, outside the Android service
     * lifecycle, and initializes it; later calls return that same object.
     */
    public static WatchCommunicationsService getInstance()
    {
        if(service == null )
        {
            service= new WatchCommunicationsService();
            service.initialize();
        }
        return service;
    }

    /**
     * Looks among the system's GATT-connected devices for an LE device whose name contains the
     * checked word. It posts a restoring connect request for the first match and returns true; it
     * returns false when none matches or no manager exists.
     */
    @SuppressLint("MissingPermission")
    private boolean getConectedDevices()
    {
        BluetoothManager manager = getBluetoothManager();

        if(manager == null)
            return false;

        // 7 is BluetoothProfile.GATT. Of the devices connected that way, only LE devices whose
        // name contains "lorrera" are adopted.
        List<BluetoothDevice> connectedDevices= manager.getConnectedDevices(7);
        for (BluetoothDevice device: connectedDevices) {

            if(device.getType()== BluetoothDevice.DEVICE_TYPE_LE){
                String deviceName = device.getName() != null ?  device.getName() : "";

                if(deviceName.toLowerCase().contains("lorrera")) {
                    Log.d("WatchService","Lorrera Watch FOUND in connected devices");
                    // restoreConnection true maps to connection type 10, which lets connect
                    // proceed even when the device is not in the disconnected state.
                    connectDeviceByDevice(device, true );
                    return true;
                }
            }
        }

        Log.d("WatchService","Lorrera Watch NOT found in connected devices");
        return false;
    }

    public void stopScan(){ scanBLEDevices(false);}

    @SuppressLint("MissingPermission")
    public boolean scanBLEDevices(final boolean enable) {
        if (enable) {
            Log.d("WatchService", "scanBLEDevices() enable = 1");
            if (!_scanning) {
                Log.d("WatchService", "scanBLEDevices() _scanning = false");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    scannerNewAPI = getBluetoothAdapter().getBluetoothLeScanner();

                    // Without a scanner, or with the adapter off, it clears the flag, runs the
                    // stop path and returns false, so no StartConnectTimer is posted.
                    if (scannerNewAPI == null) {
                        Log.d("BLE", "Failed to make new Android L scanner");
                        _scanning = false;
                        stopScan();
                        return _scanning;
                    }

                    if (!getBluetoothAdapter().isEnabled()) {
                        Log.d("BLE", "Bluetooth not enabled");
                        _scanning = false;
                        stopScan();
                        return _scanning;
                    }


                    getBluetoothAdapter().startDiscovery();

                    ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder()
                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);

                    // setReportDelay(0) asks for each result at once instead of batches. On
                    // Marshmallow and later the scan matches on one advertisement in aggressive
                    // mode; a NoSuchMethodError from older builds leaves the defaults in place.
                    try {
                        // Only use when supported, otherwise NoSuchMethodError is thrown
                        scanSettingsBuilder.setReportDelay(0);

                        // Only needed for Android M or up
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            scanSettingsBuilder.setNumOfMatches(ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT);
                            scanSettingsBuilder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
                        }
                    } catch (NoSuchMethodError e) {
                        // Nothing to do then
                    }

                    ScanSettings scanSettings = scanSettingsBuilder.build();

                    // An empty filter list lets every advertisement reach the callback;
                    // checkFoundDevice then drops devices that are not watches.
                    ArrayList<ScanFilter> scanFilters = new ArrayList<>();

                    scannerNewAPI.startScan(scanFilters, scanSettings, scanCallBackNewApi);
                    _scanning = true;
                    EventBus.getDefault().post(new ConnectionBus().new StartConnectTimer());
                } else {
                    getBluetoothAdapter().startDiscovery();

                    getBluetoothAdapter().startLeScan(mLeScanCallback);
                    _scanning = true;
                    EventBus.getDefault().post(new ConnectionBus().new StartConnectTimer());

                }
            }
            else
            Log.d("WatchService", "scanBLEDevices() _scanning = true");
        } else {
            Log.d("WatchService", "scanBLEDevices() enable = 0");
            _scanning = false;
            _stopScan();
        }
        return _scanning;
    }

    @SuppressLint("MissingPermission")
    protected void _stopScan()
    {
        _scanning = false;
        try {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Log.d("WatchService","stopScan() lollipop" );
                scannerNewAPI.stopScan(scanCallBackBgNewApi);
                scannerNewAPI.stopScan(scanCallBackNewApi);
            } else {
                Log.d("WatchService","stopScan() old" );
                getBluetoothAdapter().stopLeScan(mLeScanCallback);
                getBluetoothAdapter().stopLeScan(leScanCallback);
            }
            if(getBluetoothAdapter() != null){
                getBluetoothAdapter().cancelDiscovery();
            }
        }catch (NullPointerException e){
            Log.d("WatchService","stopScan() NullPointerException: "+e.getMessage());
        }catch (IllegalStateException ise){
            Log.d("WatchService","stopScan() IllegalStateException: "+ise.getMessage());
        }
    }

    /**
     * Pre-Lollipop foreground callback: it parses the service UUIDs out of the raw advertisement
     * and passes the result on to checkFoundDevice.
     */
    private BluetoothAdapter.LeScanCallback newScanCallBack() {
        return new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                Log.d("BLE", "BLE Found something!");
                List<UUID> foundUUID = UUIDAdresses.parseUUIDs(scanRecord);
                checkFoundDevice(device,rssi,foundUUID,scanRecord);
            }
        };
    }

    /**
     * A null list gives an empty list, so isLorreraDevice and getWatchMode get an empty list
     * rather than null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private List<UUID> parcableUUIDtoUUID (List<ParcelUuid> parcelUuids)
    {
        List<UUID> foundUUID = new ArrayList<UUID>();
        if (parcelUuids != null) {
            for (ParcelUuid parcelUuid : parcelUuids) {
               foundUUID.add(parcelUuid.getUuid());
            }
        }

        return foundUUID;
    }


    /**
     * Lollipop foreground callback; it returns null on older versions, where newScanCallBack is
     * used instead.
     */
    private ScanCallback newScanCallback() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {


                    Log.i("WatchService", "onScanResult: callbackType = " + String.valueOf(callbackType) + "; result = " + result.getDevice() + "; name = " + result.getDevice().getName());
                       List<UUID> foundUUID =parcableUUIDtoUUID(result.getScanRecord().getServiceUuids());
                       checkFoundDevice(result.getDevice(),result.getRssi(),foundUUID,result.getScanRecord().getBytes());
                    }
                }

                // Batched results go through the single-result path one by one with callbackType
                // 0.
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    for (int i = 0; i < results.size(); i++) {
                        onScanResult(0, results.get(i));
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    // TODO: add more detailed status message based on error code
                    Log.e("ScanCallback", "onScanFailed: errorCode = " + errorCode);
                    fatalDisconnectWithCloseFragment(99);
                }
            };
        } else {
            return null;
        }
    }


    /**
     * Handles one scan or discovery result. It ignores devices that do not advertise the Lorrera
     * services, and also ignores results arriving after scanning stopped.
     */
    private void checkFoundDevice(BluetoothDevice device, int rssi, List<UUID> uuids, byte[] scanRecord ) {
        boolean factoryDefaults = false;

        if (!UUIDAdresses.isLorreraDevice(uuids, scanUUIDList) || !_scanning) {
            Log.d("WatchService", "checkFoundDevice NOT LORRERA DEVICE? Name:" + device.getName() );
            return;
        }

        // Hits from classic discovery come with an empty record, so they get ID -1 and
        // factoryDefaults false, and can only connect under the manufacturer rule below.
        if(scanRecord.length > 0) {
            Log.d("WatchService", "checkFoundDevice FILLED SCAN RECORD Name:" + device.getName() );
            byte[] manufactureData = UUIDAdresses.getNamufactureData(scanRecord);
            // Bit 1 of the last manufacturer data byte, as read by getBit, marks a watch in
            // factory defaults.
            factoryDefaults = ConfigCharacteristics.getBit(manufactureData[manufactureData.length - 1],1) > 0;
            deviceID = UUIDAdresses.getDeviceID(manufactureData);
        } else {
            Log.d("WatchService", "checkFoundDevice EMPTY SCAN RECORD Name:" + device.getName() );
            deviceID = -1;
        }

        Log.d("WatchService","factoryDefaults = "+factoryDefaults);

        // Connects at once when the hit carries the remembered watch ID, when the watch is in
        // factory defaults, or on phones whose manufacturer string starts with the checked prefix.
        // Otherwise the hit is kept for searchDeviceOnList. For example, remembered ID 1234 and
        // hit 1234 connects; hit 5678 is listed. With no remembered ID (-1), only factory-defaults
        // watches or that manufacturer rule connect at once.
        if ((getMyWatchID() != -1 && deviceID == getMyWatchID()) || factoryDefaults  || Build.MANUFACTURER.toLowerCase().startsWith("huawei")) {

            // Scanning stops before the connect request is posted, so later hits fail the scanning
            // check above and cannot start a second connection.
            stopScan();
            setWatchMode(uuids);
            _connectingDeviceID = deviceID;

            connectDeviceByDevice(device, false);
        } else {
            adddeviceTolist(new DeviceWithRssiModel(device,rssi,getWatchMode(uuids),deviceID,factoryDefaults));
        }
     }


    private void adddeviceTolist(DeviceWithRssiModel mDeviceWithRssi)
    {
        // Если часы с таким ID уже добавлены , то не перезаписываем
        if (!isDeviceIsOnList(mDeviceWithRssi))
            foundDevices.add(mDeviceWithRssi);
    }

    /**
     * Same ID and same address means the watch is already listed. Same ID with a different
     * address, when the ID is not -1, removes the old entry and returns false so the new one is
     * added. Entries with ID -1 are told apart by address only. It returns right after the
     * removal, so iteration does not go on past the change.
     */
    private boolean isDeviceIsOnList(DeviceWithRssiModel mDeviceWithRssi)
    {
        // Проверим, нет ли в списке доступных для подключения, девайса с таким же деивцем, или адресом
        try {
            for (DeviceWithRssiModel deviceWithRssiModel : foundDevices) {
                if (mDeviceWithRssi.getWatchID() == deviceWithRssiModel.getWatchID()) {
                    if (mDeviceWithRssi.getDevice().getAddress().equalsIgnoreCase(deviceWithRssiModel.getDevice().getAddress()))
                        return true;
                    else if (mDeviceWithRssi.getWatchID() != -1) { // часы одинаковые, а адреса различаются
                        Log.d("WatchService", "FOUND EQUAL DEVICE ID BUT DIFFERENT ADDRESS, REMOVING OLD ONE");
                        foundDevices.remove(deviceWithRssiModel);
                        return false;
                    }
                }
            }
        }catch (ConcurrentModificationException cme)
        {
            Log.d("WatchService","isDeviceIsOnList() - ConcurrentModificationException... ");
        }
        return false;
    }


    /**
     * Issues the battery read directly, outside the request queue, and marks the stored level
     * unknown. The value arrives later as a BatteryLevel event from onCharacteristicRead.
     */
    public void batteryLevelRequest() {
        if(bluetoothGatt != null)
            DisCharacteristic.getBatteryLevel(bluetoothGatt);
        bateryLevel = -1;
    }

    /**
     * Does not connect; it posts ConnectRequest with type 10 when restoring a connection and 0
     * otherwise, for a listener to act on.
     */
    private void connectDevice(String address, boolean restoreConnection) {
        int connectionType;
        if (restoreConnection) {
            connectionType = 10;
            Log.d("WatchService", "restoreConnection=1");
        } else {
            Log.d("WatchService", "restoreConnection=0");
            connectionType = 0;
        }
        EventBus.getDefault().post(new ConnectionBus().new ConnectRequest(connectionType, address));
    }

    private void connectDeviceByDevice(BluetoothDevice device, boolean restoreConnection) {
        int connectionType;
        if (restoreConnection) {
            connectionType = 10;
            Log.d("WatchService", "restoreConnection=1");
        } else {
            Log.d("WatchService", "restoreConnection=0");
            connectionType = 0;
        }
        EventBus.getDefault().post(new ConnectionBus().new ConnectRequestByDevice(connectionType, device));
    }

    /**
     * Resolves the address to a device and connects, returning true. Unless the type is 10, a
     * device that is not fully disconnected is left alone and false is returned; a null adapter or
     * address also gives false.
     */
    public boolean connect(String address, int connectionType) {
        if (getBluetoothAdapter() != null && address != null) {
            BluetoothDevice remoteDevice = getBluetoothAdapter().getRemoteDevice(address);
            int connectionState = getConnectionState(remoteDevice);
            Log.d("WatchService", "connect() connectionState = " + connectionState);
            if (connectionState != BluetoothProfile.STATE_DISCONNECTED && connectionType != 10) {
                return false;
            }
            connectDevice(remoteDevice, connectionType);
            return true;
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    public void connectDevice(BluetoothDevice device, int connectionType) {
        if (device == null) {
            return;
        }
        _connecting = true;
        cachedChars.clear();
        // A device name containing "boot" forces boot mode, whatever mode the scan derived.
        if (device.getName() != null && device.getName().toLowerCase().contains("boot")) {
            setWatchMode(ResponseBLE.BOOT_MODE);
        }
        stopScan();
        Utils.sleepForWhile(500);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // autoConnect false makes a direct connection attempt. On Marshmallow and later
            // TRANSPORT_LE keeps dual-mode phones from trying classic transport.
            bluetoothGatt = device.connectGatt(this, false, mGattCallbacks, BluetoothDevice.TRANSPORT_LE);
        } else {
            bluetoothGatt = device.connectGatt(this, false, mGattCallbacks);
        }
        bluetoothDeviceAddress = device.getAddress();
    }

    /**
     * Reacts to adapter state changes, classic discovery hits and the end of discovery;
     * onStartCommand registers it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) && getBluetoothAdapter() != null ) {
                switch (getBluetoothAdapter().getState()) {
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d("BLE State", "BLE state changed to OFF");

                        _alreadyAskedAboutBLE = false;
                        // BLE OFF,
                        break;
                    // When Bluetooth comes on and the service is not scanning, connecting or
                    // connected, StartConnectTimer is posted so a connection attempt can follow.
                    case BluetoothAdapter.STATE_ON:
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d("BLE State", "BLE state changed to ON");

                        _alreadyAskedAboutBLE = false;
                        // BLE ON
                        if (!_scanning && !_connecting && getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
                            EventBus.getDefault().post(new ConnectionBus().new StartConnectTimer());
                        }
                        break;

                    default:
                        Log.d("BLE State", "BLE state changed to unknown");
                        _alreadyAskedAboutBLE = false;
                        break;
                }
            }

            // Classic discovery hits pass service UUIDs only when the intent carries EXTRA_UUID,
            // otherwise an empty list. The signal is given as 0 and the record as empty, so
            // checkFoundDevice treats them as ID -1.
            if(BluetoothDevice.ACTION_FOUND.equals(action)){
                BluetoothDevice result = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Parcelable[] uuidsKey = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
                byte[] scanRecord = new byte[0];
                List<UUID> uuids = new ArrayList<>();

                Log.d("WatchService","ACTION_FOUND FOUND");

                if(uuidsKey != null) {
                    for (Parcelable uuid : uuidsKey) {
                        uuids.add(((ParcelUuid) uuid).getUuid());
                    }
                }

                checkFoundDevice(result,0,uuids,scanRecord);
            }

            // Cancels discovery once it reports it has finished, so no classic inquiry is left
            // running.
            if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action) && getBluetoothAdapter() != null )
            {
                getBluetoothAdapter().cancelDiscovery();

            }
        }
    };

    /**
     * GATT events arrive on a binder thread. Connection changes are checked in order: failure
     * status 133, then the reconnect statuses, then the new state.
     */
    private BluetoothGattCallback mGattCallbacks = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.d("BleCallbackLog", "onConnectionStateChange status: " + status + ", newState:" + newState);

            // Status 133 without a link goes through tryReconnect, which counts attempts and gives
            // up on the fourth.
            if (status == 133 && newState != BluetoothProfile.STATE_CONNECTED
                    && newState != BluetoothProfile.STATE_CONNECTING) {
                Log.d("BleCallbackLog", "Gatt failure status = " + status + "; newState = " + newState);
                tryReconnect(gatt);
                return;
            }

            // Statuses 8 and 22, or a lost connection as judged by
            // checkReconnectionForConnectionLost, reconnect at once without counting attempts.
            if (status == 8 || status == 22 || checkReconnectionForConnectionLost(newState, status)) {
                reconnect(gatt);
                return;
            }

            String address = gatt.getDevice().getAddress();
            try {
                switch (newState) {
                    case BluetoothProfile.STATE_DISCONNECTED:
                        Log.d("LORRERA_TESTING", "STATE_DISCONNECTED - callback");
                        Log.d("LORRERA_TESTING", "disconnection reason - status: " + status + " newState: " + newState);
                        _connecting = false;
                        // An expected disconnect after a mode switch or during an update: the link
                        // is re-established through the counted reconnect path instead of closing
                        // the screens.
                        if (_reconnecting) {
                            isBusy = false;
                            tryReconnect(gatt);
                            return;
                        }
                        isBusy = false;
                        _connecting = false;
                        // The client is disconnected and closed, disconnecting is reset and both
                        // connection screens are closed before one of the outcomes below is
                        // chosen.
                        disconnectGatt(gatt);
                        gatt.close();
                        disconnecting = false;
                        EventBus.getDefault().post(new ConnectionBus().new CloseConnectionFragment());
                        EventBus.getDefault().post(new UserBus().new CloseConnectionScreen());
                        Utils.sleepForWhile(500);
                        Log.d("LORRERA_TESTING", "_reconnecting close (WCS)");

                        // in the background with no pending requests, wait for the watch again
                        if (!App.isApplicationVisible() && (requestQueue == null || requestQueue.size() == 0)) {
                            startBgScan();
                            return;
                        }
                        if (disconnecting) {
                            disconnecting = false;
                            EventBus.getDefault().post(new ConnectionBus().new DeviceDisconnected(status, address));
                            return;
                        }
                        if (_updating) {
                            EventBus.getDefault().post(new ComunicationBus().new UpdateError());
                        }
                        // Any other disconnect runs fatalDisconnect and posts UnexpectedDisconnect
                        // without asking to inform the user, after an UpdateError when an update
                        // was running.
                        endConnectionForUnexpectedError(false);
                        return;

                    case BluetoothProfile.STATE_CONNECTING:
                    case BluetoothProfile.STATE_CONNECTED:
                        // Both connecting and connected stop scanning and the connect timer, and
                        // record that a link existed for the lost-connection rule.
                        stopScan();
                        EventBus.getDefault().post(new ConnectionBus().new StopConnectTimer());
                        if (_reconnecting) {
                            _reconnecting = false;
                        }
                        disconnecting = false;
                        _wasConnected = true;
                        bluetoothGatt = gatt;

                        // During a background download, no DeviceConnected event is posted. Hidden
                        // with more than 6 services known, it starts downloading; otherwise it
                        // discovers services and authorization follows. Visible, it discovers only
                        // when fewer than 6 services are known.
                        if (gettingDataInBG) {
                            if (!App.isApplicationVisible()) {
                                if (gatt.getServices().size() > 6) {
                                    startDownloadInBG();
                                    return;
                                }
                                gatt.discoverServices();
                                return;
                            }
                            if (gatt.getServices().size() < 6) {
                                gatt.discoverServices();
                            }
                            return;
                        }

                        bluetoothGatt = gatt;
                        // Normal foreground connection: listeners get DeviceConnected after a 200
                        // ms pause, and service discovery is not started from here.
                        EventBus.getDefault().post(new ConnectionBus().new DeviceConnected(status, address));
                        Utils.sleepForWhile(200);
                        _connecting = false;
                        return;

                    default:
                        return;
                }
            } catch (NullPointerException e) {
                Log.e("WatchService", "Change mode exeption:" + e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d("BleCallbackLog", "onServicesDiscovered status: " + status);
            _connecting = false;

            if (gettingDataInBG) {
                if (ParseUser.getCurrentUser() != null) {
                    // The password write is answered in onCharacteristicWrite, which reads the
                    // authorization status; the result lands in getAuthorizationResponse.
                    AuthorizationCharacteristic.setPassword(gatt, ParseUser.getCurrentUser().getObjectId());
                } else {
                    AuthorizationCharacteristic.setPassword(gatt, " ");
                }
            } else if (getWatchMode() == ResponseBLE.BOOT_MODE) {
                setMyWatchID(_connectingDeviceID);
                if (!_updating) {
                    Log.e("WatchService", "Update finished possibly? Switch to APP");
                    // No update is pending in boot mode, so the watch is told to switch to
                    // application mode. _reconnecting makes the disconnect this causes go through
                    // tryReconnect.
                    _reconnecting = true;
                    FirmwareUpdaterCharacteristics.changeToApplicationMode(bluetoothGatt);
                } else {
                    Log.e("WatchService", "START UPDATE PROCESS - WE ARE IN BOOT MODE");
                    EventBus.getDefault().post(new ComunicationBus().new UpdateFirmware());
                }
            } else if (ParseUser.getCurrentUser() != null) {
                AuthorizationCharacteristic.setPassword(gatt, ParseUser.getCurrentUser().getObjectId());
            } else {
                AuthorizationCharacteristic.setPassword(gatt, " ");
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d("LORRERA_TESTING", "onCharacteristicRead status: " + status + ", characteristic:" + characteristic.getUuid());
            if (characteristic.getUuid().equals(UUIDAdresses.WORKOUTS_CHAR)) {
                Log.d("LORRERA_TESTING", "WORKOUT_DATA READ");
            }

            if (characteristic.getUuid().compareTo(UUIDAdresses.BATTERY_CHAR_UUID) == 0) {
                // The first byte is read as an unsigned 8-bit value, so the event carries 0 to
                // 255.
                EventBus.getDefault().post(new ComunicationBus().new BatteryLevel(
                        characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0).intValue()));
            } else if (gettingDataInBG
                    && characteristic.getService().getUuid().compareTo(UUIDAdresses.WORKOUTS_SERVICE) == 0) {
                String serviceUuid = characteristic.getService().getUuid().toString();
                String characteristicUuid = characteristic.getUuid().toString();
                ResponseBLE response = new ResponseBLE(responseId++, ResponseBLE.READ_ACTION,
                        serviceUuid, characteristicUuid, characteristic.getValue(), getWatchMode(), status);
                workout.characteristicRead(response);
            } else if (_reconnecting && characteristic.getValue() != null
                    && characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0).intValue() == 133) {
                changeModeResponse(characteristic);
            } else if (characteristic.getUuid().compareTo(UUIDAdresses.AUTHORIZATION_CHRACTERISTIC) == 0) {
                getAuthorizationResponse(characteristic, status);
            } else {
                // Generic path: the result is wrapped with the next response ID and the current
                // mode, stored, posted as a Response event, and the queue moves to the next
                // request.
                String serviceUuid = characteristic.getService().getUuid().toString();
                String characteristicUuid = characteristic.getUuid().toString();
                ResponseBLE response = new ResponseBLE(responseId++, ResponseBLE.READ_ACTION,
                        serviceUuid, characteristicUuid, characteristic.getValue(), getWatchMode(), status);
                addResponsQueue(response);
                EventBus.getDefault().post(new ComunicationBus().new Response(response));
                exeRequestData(status);
            }
        }

        // A first byte of 2 means the password was accepted: the scan list is cleared, the watch
        // ID is remembered, and either the background download or StartRequest follows. A
        // rejection posts AuthorizationFail only in the foreground; in the background nothing
        // further happens.
        private void getAuthorizationResponse(BluetoothGattCharacteristic characteristic, int status) {
            Log.d("BleCallbackLog", "getAuthorizationResponse characteristic:" + characteristic.getUuid());
            // Cleared first so that the request queue can start once StartRequest is handled.
            isBusy = false;
            if (characteristic.getValue().length > 0 && characteristic.getValue()[0] == 2) {
                clearFindDeviceList();
                setMyWatchID(_connectingDeviceID);
                if (gettingDataInBG) {
                    startDownloadInBG();
                } else {
                    EventBus.getDefault().post(new ComunicationBus().new StartRequest());
                }
            } else if (!gettingDataInBG) {
                EventBus.getDefault().post(new ConnectionBus().new AuthorizationFail(bluetoothDeviceAddress));
            }
        }

        // The second byte of the reply is the result: any nonzero value posts ChangeModeFail, and
        // 0 posts nothing.
        private void changeModeResponse(BluetoothGattCharacteristic characteristic) {
            if (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1).intValue() != 0) {
                EventBus.getDefault().post(new ConnectionBus().new ChangeModeFail());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d("BleCallbackLog", "onCharacteristicWrite characteristic:" + characteristic.getUuid() + ", status: " + status);
            if (characteristic.getUuid().equals(UUIDAdresses.WORKOUTS_CHAR)) {
                Log.d("LORRERA_TESTING", "WORKOUT_DATA WRITE");
            }

            if (gettingDataInBG
                    && characteristic.getService().getUuid().compareTo(UUIDAdresses.WORKOUTS_SERVICE) == 0) {
                // The confirmed delete ends the background download; other writes are read back.
                if (Arrays.equals(characteristic.getValue(), new byte[]{(byte) WorkoutCharacteristic.DELETE_WORKOUTS_REQ})) {
                    // The head is the download's first read, which its answers never removed.
                    // In the foreground the requests queued behind it are kept.
                    if (App.isApplicationVisible()) {
                        requestQueue.pollFirst();
                    } else {
                        requestQueue.clear();
                    }
                    workoutCallBack.onWorkoutDeleted();
                } else {
                    workout.characteristicWrite(gatt, characteristic);
                }
            } else if (_reconnecting
                    && characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0).intValue() == 5) {
                gatt.readCharacteristic(characteristic);
            } else if (characteristic.getUuid().compareTo(UUIDAdresses.AUTHORIZATION_CHRACTERISTIC) == 0) {
                // After the password write, the authorization status is read;
                // getAuthorizationResponse handles the reply.
                AuthorizationCharacteristic.readAuthorizationStatus(gatt);
            } else {
                String serviceUuid = characteristic.getService().getUuid().toString();
                String characteristicUuid = characteristic.getUuid().toString();
                Log.d("LORRERA_TESTING", "onCharacteristicWrite() called " + characteristicUuid);
                ResponseBLE response = new ResponseBLE(responseId++, ResponseBLE.WRITE_ACTION,
                        serviceUuid, characteristicUuid, characteristic.getValue(), getWatchMode(), status);
                addResponsQueue(response);
                EventBus.getDefault().post(new ComunicationBus().new Response(response));
                exeRequestData(status);
            }

            // A write to the shutdown characteristic posts ResetFactoryDefault, blocks the
            // callback thread for 5 seconds, then drops all queued requests and stops scanning.
            if (characteristic.getUuid().compareTo(UUIDAdresses.SHUTDOWN_CHRACTERISTIC) == 0) {
                EventBus.getDefault().post(new ComunicationBus().new ResetFactoryDefault());
                Utils.sleepForWhile(5000);
                clearQueues();
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        }
    };

    /**
     * User-requested disconnect: it flags the disconnect, stops scanning, resets flags, and closes
     * the client without calling disconnect() first. The close is followed by the GATT cache clear
     * with pauses of 500 ms and 200 ms, and then the reference is dropped. Any exception while
     * closing is ignored.
     */
    public void disconnect(Activity activity){

        disconnecting = true;
        _connecting = false;
        _watchOperation = false;

        stopScan();
        cachedChars.clear();
        clearDta();

        Log.d("LORRERA_TESTING", "disconnect with bluetoothGatt");

        try {
            if (bluetoothGatt != null) {
                bluetoothGatt.close();
                Utils.sleepForWhile(500);
                BleUtils.clearGattCache(bluetoothGatt);
                Utils.sleepForWhile(200);
                bluetoothGatt = null;
            }
        }
        catch (Exception e) {
            // Ignore errors
        }

    }

    /**
     * Also forgets the watch address, so fastConnect cannot reopen by address, and empties the
     * workout lists held by WatchOperationFragment before disconnecting.
     */
    public void disconnectAndClear(Activity activity)
    {
        if (bluetoothDeviceAddress != null && bluetoothDeviceAddress.length()> 1 )
        {
            bluetoothDeviceAddress = "";
        }

        WatchOperationFragment.defaultsWorkouts = new ArrayList<>();
        WatchOperationFragment.customWorkouts = new ArrayList<>();

        disconnect(activity);
    }

    /**
     * Teardown after an error: like disconnect, but it also empties the fragment's workout lists
     * and forgets the address, without setting disconnecting. The finally block makes sure the
     * address is forgotten even when closing throws.
     */
    public void fatalDisconnect() {

        _watchOperation = false;
        stopScan();
        cachedChars.clear();
        clearDta();
        WatchOperationFragment.defaultsWorkouts = new ArrayList<>();
        WatchOperationFragment.customWorkouts = new ArrayList<>();

        Log.d("LORRERA_TESTING", "fatal disconnect & close (WCS)");
        try {
            if (bluetoothGatt != null) {
                    bluetoothGatt.close();
                    Utils.sleepForWhile(500);
                BleUtils.clearGattCache(bluetoothGatt);
                    Utils.sleepForWhile(200);
                    bluetoothGatt = null;
            }
            bluetoothDeviceAddress = "";
        }
        catch(Exception e) {
            // Ignore errors
        }  finally {
            bluetoothDeviceAddress = "";
        }
    }

    /**
     * fatalDisconnect plus closing both connection screens; place is only written to the log to
     * tell callers apart.
     */
    public void fatalDisconnectWithCloseFragment(int place) {

        fatalDisconnect();
        Log.d("LORRERA_TESTING", "fatalDisconnectWithCloseFragment disconnect & close (WCS); place="+place);
        EventBus.getDefault().post( new ConnectionBus().new CloseConnectionFragment());
        EventBus.getDefault().post( new UserBus().new CloseConnectionScreen());

    }

    /**
     * Ends a background session. It does nothing unless isDownloadingBgAllow holds, meaning not
     * busy, a user signed in, application mode and an empty queue. With no address it only
     * restarts the background scan. Otherwise it closes the client, keeps the address, and after
     * 200 ms scans in the background again.
     */
    public void fastDisconnect() {

        Log.d("LORRERA_TESTING", "fastDisconnect()");


        if(!isDownloadingBgAllow() )
        {
            Log.d("LORRERA_TESTING", "fastDisconnect() #1");
            return;
        }

        if(bluetoothDeviceAddress == null || bluetoothDeviceAddress.length() < 2){
            Log.d("LORRERA_TESTING", "fastDisconnect() #2");
            startBgScan();
            return;
        }
        disconnecting = true;

        if(getBluetoothAdapter() == null)
        {
            Log.d("LORRERA_TESTING", "fastDisconnect() #3");
        }

            if (bluetoothGatt != null) {
                Log.d("LORRERA_TESTING", "fastDisconnect() #6");
                try {
                    bluetoothGatt.close();
                }catch (NullPointerException e)
                {
                }

                Utils.sleepForWhile(200);
                Log.d("LORRERA_TESTING", "fastDisconnect disconnect & close (WCS)");
                startBgScan();

            }

    }

    /**
     * Stops any running scan, then scans with the background callback at low latency and without
     * filters. _scanning is not set, so startConnect and the receiver still see the service as
     * idle.
     */
    public void startBgScan() {
        stopScan();
        if (getBluetoothAdapter() == null) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            scannerNewAPI = getBluetoothAdapter().getBluetoothLeScanner();
            if (scannerNewAPI == null) {
                Log.d("BLE", "Failed to make new Android L scanner");
                return;
            }
            ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
            ScanSettings scanSettings = scanSettingsBuilder.build();
            ArrayList<ScanFilter> scanFilters = new ArrayList<>();
            scannerNewAPI.startScan(scanFilters, scanSettings, scanCallBackBgNewApi);
        } else {
            getBluetoothAdapter().startLeScan(leScanCallback);

        }

    }

    /**
     * Lollipop background callback: only advertisements carrying the remembered watch ID count,
     * and their address is stored. A download starts when bit 0 of the last manufacturer data byte
     * is 1, the watch is in application mode and no download is running. For example, remembered
     * ID 1234, hit 1234 with that bit set: gettingDataInBG turns on and fastConnect runs with the
     * device.
     */
    private ScanCallback newScanCallbackBg() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        List<UUID> foundUUID = parcableUUIDtoUUID(result.getScanRecord().getServiceUuids());
                        if (foundUUID != null) {
                            if (UUIDAdresses.isLorreraDevice(foundUUID, scanUUIDList)) {

                                byte[] manufactureData = UUIDAdresses.getNamufactureData(result.getScanRecord().getBytes());
                                deviceID = UUIDAdresses.getDeviceID(manufactureData);
                                if (getMyWatchID() != -1 && deviceID == getMyWatchID()) {
                                    bluetoothDeviceAddress = result.getDevice().getAddress();
                                    if (!gettingDataInBG
                                            && ConfigCharacteristics.getBit(manufactureData[manufactureData.length - 1], 0) == 1 &&
                                            getWatchMode(foundUUID) == ResponseBLE.APPLICATION_MODE) {
                                        // Set before connecting, so further advertisements cannot
                                        // start a second download while this one runs.
                                        gettingDataInBG = true;
                                        stopScan();
                                        adressChanged = true;
                                        fastConnect(result.getDevice());
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    for (int i = 0; i < results.size(); i++) {
                        onScanResult(0, results.get(i));
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    // TODO: add more detailed status message based on error code
                    fatalDisconnectWithCloseFragment(99);
                    Log.e("ScanCallback", "onScanFailed: errorCode = " + errorCode);
                }

            };
        } else {
            return null;
        }

    }


    /**
     * Pre-Lollipop version of the background callback, with the same ID, bit and mode rules
     * applied to the raw advertisement.
     */
    private BluetoothAdapter.LeScanCallback bgScaner() {
        return new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                List<UUID> foundUUID = UUIDAdresses.parseUUIDs(scanRecord);
                if (foundUUID != null) {
                    if (UUIDAdresses.isLorreraDevice(foundUUID, scanUUIDList)) {
                        Log.d("BLE", "BLE Found something!");
                        byte[] manufactureData = UUIDAdresses.getNamufactureData(scanRecord);
                        deviceID = UUIDAdresses.getDeviceID(manufactureData);

                        Log.d("BGConnect", "found " + deviceID + ", expected" + getMyWatchID());
                        if (getMyWatchID() != -1 && deviceID == getMyWatchID()) {
                            bluetoothDeviceAddress = device.getAddress();
                            if (!gettingDataInBG
                                    && ConfigCharacteristics.getBit(manufactureData[manufactureData.length - 1], 0) == 1 &&
                                    getWatchMode(foundUUID) == ResponseBLE.APPLICATION_MODE) {
                                Log.d("BGConnect", "lorrera new data");
                                gettingDataInBG = true;
                                stopScan();
                                adressChanged = true;
                                fastConnect(device);
                            } else {
                                Log.d("BGConnect", "no new data");
                            }
                        }
                    }
                }
            }
        };
    }


    /**
     * Reconnects by the stored address rather than by a device object.
     */
    public void fastConnect() {
        fastConnect(null);
    }

    /**
     * Runs on the main looper. With a device it connects directly with type 10. By address it acts
     * only when the device is disconnected. It first tries to reopen the kept client when the
     * address has not changed, and otherwise opens a new connection with type 10.
     */
    public void fastConnect(final BluetoothDevice device) {

        android.os.Handler mainHandler = new android.os.Handler(App.getContext().getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // Without a device, an address shorter than 5 characters, a null address or a
                // missing adapter ends the attempt with only log lines.
                if (device == null && (getBluetoothAdapter() == null || bluetoothDeviceAddress == null || bluetoothDeviceAddress.length() < 5)) {
                    Log.d("BLE", "Fast connect failed!");
                    if (getBluetoothAdapter() == null) {
                        Log.d("BLE", "bluetoothAdapter null");
                    }
                    if (bluetoothDeviceAddress == null) {
                        Log.d("BLE", "bluetoothDeviceAddress null");
                    }
                    if (bluetoothDeviceAddress != null && bluetoothDeviceAddress.length() < 5) {
                        Log.d("BLE", "bluetoothDeviceAddress too short");
                    }
                    return;
                }


                stopScan();


                if (device != null) {
                    Log.d("BGConnect", "fast connect via device object");
                    connectDevice(device,10);
                } else {
                    Log.d("BGConnect", "fast connect via device address");
                    BluetoothDevice bluedevice = getBluetoothAdapter().getRemoteDevice(bluetoothDeviceAddress);

                    if (getConnectionState(bluedevice) == BluetoothProfile.STATE_DISCONNECTED) {
                        if (bluedevice != null) {
                            if (bluetoothGatt != null && !adressChanged) {
                                Utils.sleepForWhile(200);
                                // Reopening the existing client skips creating a new one; if
                                // connect() returns false, it falls through to a fresh connection.
                                if (bluetoothGatt.connect()) {
                                    Log.d("BGConnect", "fast connect");
                                    return;
                                }
                            }
                            connect(bluetoothDeviceAddress, 10);
                            Log.d("BGConnect", "fast connect, adress changed");
                        }

                    }

                }
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Public state of the stored address: fewer than 2 characters, or a NullPointerException
     * during the lookup, counts as STATE_DISCONNECTED.
     */
    public Integer getConnectionState() {
        Integer status = 0;

        try {
            if (bluetoothDeviceAddress != null && bluetoothDeviceAddress.length() >= 2) {
                status = getConnectionState(getBluetoothAdapter().getRemoteDevice(bluetoothDeviceAddress));
            } else {
                status = BluetoothProfile.STATE_DISCONNECTED;
            }
        } catch (NullPointerException e) {
            status = BluetoothProfile.STATE_DISCONNECTED;
        }
        return status;
    }

    /**
     * Authorization reads go to index 1, right behind the operation that may be in flight; every
     * other read is appended to the end.
     */
    public void readCharacteristic(ResponseBLE requestBLEData)
    {
        requestBLEData.setAction(ResponseBLE.READ_ACTION);
        if(UUID.fromString(requestBLEData.getCharacteristicUUID()).compareTo(UUIDAdresses.AUTHORIZATION_CHRACTERISTIC) == 0 )
        {
            Log.d("LORRERA_TESTING", "readCharacteristic() auth");
            addRequestToPositionQueue( 1,requestBLEData);
        }
        else
        if(UUID.fromString(requestBLEData.getCharacteristicUUID()).compareTo(UUIDAdresses.WORKOUTS_CHAR ) == 0 ) {
            Log.d("LORRERA_TESTING", "readCharacteristic() workouts");
            Log.d("LORRERA_TESTING", "READ "+Arrays.toString(requestBLEData.getValues()));
            addRequestQueue(requestBLEData);
        }
        else {
            Log.d("LORRERA_TESTING", "readCharacteristic() other");
            addRequestQueue(requestBLEData);
        }
    }

    /**
     * Same placement rule as readCharacteristic: authorization writes jump to index 1, and the
     * rest go to the end.
     */
    public void writeCharacteristic(ResponseBLE requestBLEData)
    {
        requestBLEData.setAction(ResponseBLE.WRITE_ACTION);

        if(UUID.fromString(requestBLEData.getCharacteristicUUID()).compareTo(UUIDAdresses.AUTHORIZATION_CHRACTERISTIC) == 0 )
        {
            Log.d("LORRERA_TESTING", "writeCharacteristic() auth");
            addRequestToPositionQueue( 1,requestBLEData);
        }
        else
        if(UUID.fromString(requestBLEData.getCharacteristicUUID()).compareTo(UUIDAdresses.WORKOUTS_CHAR) == 0 ) {
            Log.d("LORRERA_TESTING", "writeCharacteristic() workouts");
            Log.d("LORRERA_TESTING", "WRITE "+Arrays.toString(requestBLEData.getValues()));
            addRequestQueue(requestBLEData);
        }
        else {
            Log.d("LORRERA_TESTING", "writeCharacteristic() other");
            addRequestQueue(requestBLEData);
        }
    }

    /**
     * fatalDisconnect followed by UnexpectedDisconnect, which tells listeners whether the user
     * should be informed.
     */
    private void endConnectionForUnexpectedError(boolean informUser)
    {
        fatalDisconnect();
        EventBus.getDefault().post( new ConnectionBus().new UnexpectedDisconnect(informUser));
    }

    /**
     * Counts attempts. Starting from 0, calls 1 to 3 reconnect, and the fourth ends the connection
     * and asks for the user to be told.
     */
    private void tryReconnect(BluetoothGatt gatt)
    {
        ++_timoutCounter;
        Log.d("BleCallbackLog", "Ble timeout handling- count(" + _timoutCounter + ")");
        if(_timoutCounter >= 4) {
            Log.d("BleCallbackLog", "Ble timeout closing connection");
            endConnectionForUnexpectedError(true);
        } else {
            Log.d("BleCallbackLog", "Ble timeout reconnect");
            reconnect(gatt);
        }
    }

    /**
     * A clean disconnect (status 0) after an earlier link counts as lost unless the update-mode
     * lock is set. Status 22 after an earlier link counts regardless of the lock. Before any link
     * existed, neither case applies.
     */
    private boolean checkReconnectionForConnectionLost(int newState, int status) {
        boolean result = false;
        if(newState == BluetoothProfile.STATE_DISCONNECTED && status == BluetoothGatt.GATT_SUCCESS &&
                _wasConnected && !_autoConnectLocked ) {
            result = true;
        }
        if(newState == BluetoothProfile.STATE_DISCONNECTED && status == 22 &&
                _wasConnected ) {
            result = true;
        }
        return result;
    }

    /**
     * Closes the given client and keeps it as bluetoothGatt. It clears the connecting and scanning
     * flags without stopping the scanner, and posts StartConnectTimer instead of connecting
     * itself.
     */
    private void reconnect(BluetoothGatt gatt) {

        Log.d("BleCallbackLog", "reconnect...!");
        bluetoothGatt = gatt;

        if(bluetoothGatt != null) {
            Log.d("BleCallbackLog", "disconnecting current gatt...!");
            bluetoothGatt.close();
            Utils.sleepForWhile(300);
        }

        Log.d("BleCallbackLog", "connecting again");
        _connecting = false;
        _scanning = false;
        EventBus.getDefault().post(new ConnectionBus().new StartConnectTimer());
    }

    private void disconnectGatt(BluetoothGatt gatt) {
        gatt.disconnect();
    }

    /**
     * Copies the boxed bytes into a new array of the same length; an empty list gives an empty
     * array.
     */
    private byte[] toPrimitiveArray(final List<Byte> buffer) {
        final byte[] primitives = new byte[buffer.size()];
        for (int i = 0; i < buffer.size(); i++) {
            primitives[i] = buffer.get(i);
        }

        return primitives;
    }

    /**
     * After appending, a connected link starts execution. Without a link, StartConnectTimer is
     * posted unless a connection is already in progress, in which case the request just waits in
     * the queue.
     */
    private void addRequestQueue(ResponseBLE requestBLE) {
        requestQueue.add(requestBLE);

        if(getConnectionState() == BluetoothProfile.STATE_CONNECTED){
            Log.d("LORRERA_TESTING", "addRequestQueue() connected");
            startExeRequestData();
        }
        else if (!_connecting){
            Log.d("LORRERA_TESTING", "addRequestQueue() -> else -> startConnect()");
            EventBus.getDefault().post(new ConnectionBus().new StartConnectTimer());
        }else{
            Log.d("LORRERA_TESTING", "addRequestQueue() -> else -> limbo");
        }
    }

    /**
     * Authorization requests are put at index 1, behind the request that may be in flight at index
     * 0. When the queue is shorter than that, the request is put at its end.
     */
    private void addRequestToPositionQueue(int position, ResponseBLE requestBLE) {
        // For example, an empty queue puts it at 0, [A] gives [A, auth], and [A, B, C] gives [A,
        // auth, B, C].
        requestQueue.add(Math.min(position, requestQueue.size()), requestBLE);

        if(getConnectionState() == BluetoothProfile.STATE_CONNECTED){
            Log.d("LORRERA_TESTING", "addRequestToPositionQueue() connected");
            startExeRequestData();
        }
        else {
            Log.d("LORRERA_TESTING", "addRequestToPositionQueue() -> else -> startConnect()");
            EventBus.getDefault().post(new ConnectionBus().new StartConnectTimer());
            startConnect(null);
        }
    }

    private void addResponsQueue(ResponseBLE requestBLE){
        responseQueue.add(requestBLE);
    }

    /**
     * Replaces the list, which drops every candidate seen so far.
     */
    public void clearFindDeviceList() {
        foundDevices = new LinkedList<DeviceWithRssiModel>();
    }

    /**
     * Issues the queue head when the link is connected and nothing is in flight. The head stays in
     * the queue until its callback reaches exeRequestData.
     */
    private void startExeRequestData() {

        if(requestQueue != null && requestQueue.size() > 0 && getConnectionState() == BluetoothProfile.STATE_CONNECTED && !isBusy) {
            Log.d("LORRERA_TESTING", "startExeRequestData() condition #1");

            isBusy = true;

            ResponseBLE requestBLE = null;
            try {
                requestBLE = requestQueue.getFirst();
            } catch (NoSuchElementException ex) {
                //ignore this, request was already completed before we got here
            }

            // A head that expects another watch mode triggers a mode switch instead of the
            // operation. _reconnecting makes the resulting disconnect go through tryReconnect.
            if (requestBLE != null && rightMode(requestBLE)) {
                BluetoothGattCharacteristic characteristic  = prepareCharakteristic(requestBLE);
                if (characteristic  != null) {
                    Log.d("LORRERA_TESTING", "startExeRequestData() condition #1A");
                    if (requestBLE.getAction() == ResponseBLE.WRITE_ACTION) {
                        Log.d("LORRERA_TESTING", "writing to Characteristic  (WCS)"+characteristic.getUuid());
                        bluetoothGatt.writeCharacteristic(characteristic);
                    } else {
                        Log.d("LORRERA_TESTING", "reading to Characteristic  (WCS)"+characteristic.getUuid());
                        bluetoothGatt.readCharacteristic(characteristic);
                    }
                } else {
                    // If the characteristic cannot be resolved, isBusy is cleared. Once services
                    // are known the request is skipped; before that it stays at the head and is
                    // retried by a later call.
                    Log.d("LORRERA_TESTING", "startExeRequestData() condition #1B");
                    isBusy = false;
                    // The emptiness test stands for services having been discovered: after
                    // discovery an unknown characteristic is skipped, and before it the head stays
                    // and nothing is issued.
                    if (bluetoothGatt != null && !bluetoothGatt.getServices().isEmpty()) {
                        requestQueue.removeFirst();
                        startExeRequestData();
                    }
                }

            } else {
                Log.d("LORRERA_TESTING", "startExeRequestData() condition #1C");
                _reconnecting = true;
                if (requestBLE != null) {
                    changeMode(requestBLE);
                } else {
                    // The head vanished between the size check and getFirst, so only the forced
                    // watchdog is restarted.
                    checkIfFrozen();
                }
            }
        } else if (requestQueue != null && requestQueue.size() < 1) {
            Log.d("LORRERA_TESTING", "startExeRequestData() condition #2A");
            isBusy = false;
        } else {
            // Busy or not connected: the watchdog is armed without forcing, which keeps a
            // countdown already running.
            Log.d("LORRERA_TESTING", "startExeRequestData() condition #2B");
            checkIfFrozen(false,false);
        }
    }

    /**
     * Called after a generic read or write completes: it drops the finished head and issues the
     * next request. The status is only logged, so a failed operation advances the queue like a
     * successful one.
     */
    private void exeRequestData(int status) {


        Log.d("LORRERA_TESTING", "exeRequestData() status = "+status);





        if (requestQueue != null && requestQueue.size() > 0) {
            Log.d("LORRERA_TESTING", "exeRequestData() condition #1");

            requestQueue.removeFirst();
        }else{
            Log.d("LORRERA_TESTING", "exeRequestData() condition #2");
            isBusy = false;
        }



         if (requestQueue != null && requestQueue.size() > 0) {

            ResponseBLE requestBLEData = null;
            try {
                requestBLEData = requestQueue.getFirst();

            } catch (NoSuchElementException ex) {
                //ignore this, request was already completed before we got here
            }



            // The next request gets the same mode check as in startExeRequestData; a mismatch
            // switches the watch's mode instead.
            if (requestBLEData != null && rightMode(requestBLEData)) {
                Log.d("LORRERA_TESTING", "exeRequestData() condition #3");
                isBusy = true;
                BluetoothGattCharacteristic characteristic = prepareCharakteristic(requestBLEData);

                if (characteristic != null){
                    Log.d("LORRERA_TESTING", "exeRequestData() condition #3 - char NOT null");

                    if (requestBLEData.getAction() == ResponseBLE.WRITE_ACTION) {



                        Log.d("LORRERA_TESTING", "writing to Characteristic  (WCS)"+characteristic.getUuid()+ " values "+ Arrays.toString(characteristic.getValue())+" converted: "+CharacteristicValueHelper.getIntValue(characteristic.getValue(),BluetoothGattCharacteristic.FORMAT_UINT8,0));

                        bluetoothGatt.writeCharacteristic(characteristic);
                    } else {
                        Log.d("LORRERA_TESTING", "reading to Characteristic  (WCS)"+characteristic.getUuid()+ " values "+ Arrays.toString(characteristic.getValue())+" converted: "+CharacteristicValueHelper.getIntValue(characteristic.getValue(),BluetoothGattCharacteristic.FORMAT_UINT8,0));
                        bluetoothGatt.readCharacteristic(characteristic);
                    }

                } else {
                    Log.d("LORRERA_TESTING", "exeRequestData() condition #3 - char IS null");
                }
              } else { // else - Если нет в запросе или не тот мод
                Log.d("LORRERA_TESTING", "exeRequestData() condition #4");
                _reconnecting = true;
                if (requestBLEData != null) {
                    changeMode(requestBLEData);
                } else {
                    checkIfFrozen();
                }
            }

        } else { // не было запроса
            // The last queued request has finished, so the forced watchdog restarts. If no new
            // countdown replaces it in time, onFinish closes the connection screens, or reconnects
            // in boot mode.
            Log.d("LORRERA_TESTING", "exeRequestData() condition #5");
            isBusy = false;
            checkIfFrozen();
        }
    }

    /**
     * Forced restart without reconnecting: any running countdown is replaced.
     */
    public void checkIfFrozen(){
        checkIfFrozen(false,true);
    }

    /**
     * Watchdog: a non-forced call returns while a countdown still has time left. Otherwise the
     * previous timer is cancelled and a new one is started on the main looper, which
     * CountDownTimer needs for its callbacks. It runs 30000 ms, or 60000 ms on phones whose
     * manufacturer string starts with the checked prefix, ticking every 1000 ms.
     */
    public void checkIfFrozen(final boolean try_to_reconnect, boolean force) {

        if((!force) && noRequestQueueTimerUntilFinished >0 )
        {
            Log.d("LORRERA_TESTING", "noRequestQueueTimer already set");
            return;}

        android.os.Handler handler = new android.os.Handler(App.getContext().getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                if(noRequestQueueTimer != null)
                {
                    noRequestQueueTimer.cancel();
                }

                int timeOut = 30*1000; // 30 sec
                if (Build.MANUFACTURER.toLowerCase().startsWith("huawei")) {

                   timeOut +=  30*1000; // 60 sec for Huawei
                }
                noRequestQueueTimer = new CountDownTimer(timeOut, 1000) {

                    public void onTick(long millisUntilFinished) {
                        Log.d("LORRERA_TESTING", "noRequestQueueTimer coundown: " + millisUntilFinished / 1000);
                        noRequestQueueTimerUntilFinished = millisUntilFinished;
                    }

                    public void onFinish() {
                        // -1 marks the countdown as finished, so the next non-forced call is
                        // allowed to start a new one.
                        noRequestQueueTimerUntilFinished = -1;

                        Log.d("LORRERA_TESTING", "noRequestQueueTimer TRIGGERED! ");

                        // In reconnect mode each expiry reconnects and then forces a new
                        // countdown. With the counter at 0, expiries 1 to 3 reconnect and the
                        // fourth ends the connection through tryReconnect.
                        if(try_to_reconnect && bluetoothGatt != null)
                        {
                            tryReconnect(bluetoothGatt);
                            checkIfFrozen(false,true);
                        }
                   else
                        if (getWatchMode() == ResponseBLE.BOOT_MODE)
                            tryReconnect(bluetoothGatt);
                        else {
                            EventBus.getDefault().post(new ConnectionBus().new CloseConnectionFragment());
                            EventBus.getDefault().post(new UserBus().new CloseConnectionScreen());
                        }

                    }
                }.start();
            }
        };
        handler.post(myRunnable);
    }

    /**
     * Sends the watch to the mode the request expects. Boot mode sets the lock that stops a clean
     * disconnect counting as lost, and application mode clears it.
     */
    private void changeMode(ResponseBLE request) {

        int mode = request.getWatchMode();

        if (mode == ResponseBLE.BOOT_MODE) {
            Log.d("BleCallbackLog","change to update mode");
            _autoConnectLocked = true;
            FirmwareUpdaterCharacteristics.changeToUpdateMode(bluetoothGatt);
        } else {
            Log.d("BleCallbackLog","change to application mode");
            _autoConnectLocked = false;
            FirmwareUpdaterCharacteristics.changeToApplicationMode(bluetoothGatt);
        }
    }

    /**
     * Entering an update also sets _reconnecting, so disconnects during the update go to
     * tryReconnect; leaving it clears both flags.
     */
    public void setDuringUpdate( boolean updating)
    {
        _updating = updating;
        _connecting = false;
        _reconnecting = updating;

    }

    /**
     * A null request, or NO_EXPECT_MODE while a client exists, counts as the right mode; otherwise
     * the request's mode must equal the current one. For example, an APPLICATION_MODE request
     * while the watch is in BOOT_MODE gives false and leads to changeMode.
     */
    private boolean rightMode(ResponseBLE data) {

        if( data == null) {
            Log.d("debugVars","request = null; assumming right mode");
            return true;
        }

        if(data.getWatchMode() == ResponseBLE.NO_EXPECT_MODE && bluetoothGatt != null) {
            Log.d("RightMode","No expected - assume true");
            return true;
        } else {
            if(data.getWatchMode() == getWatchMode()) {
                return true;
            }
            Log.d("RightMode","Not right mode, expecting" + data.getWatchMode());
            return false;
        }
    }

    /**
     * Finds the characteristic, in the cache first and then through the service, and loads the
     * request's bytes into it. Cached objects are shared, so the value is whatever the last
     * prepared request set. Returns null when there is no client, or the service or characteristic
     * is not known yet.
     */
    private BluetoothGattCharacteristic prepareCharakteristic(ResponseBLE requestBLE) {

        BluetoothGattCharacteristic selectCaracteristic = null;
        String strUuidCharacteristic = requestBLE.getCharacteristicUUID();

        Log.d("BleCallbackLog", "prepareCharakteristic()");

        if(bluetoothGatt != null && cachedChars.containsKey(strUuidCharacteristic)){
            selectCaracteristic = cachedChars.get(strUuidCharacteristic);
            selectCaracteristic.setValue(requestBLE.getValues());
            return selectCaracteristic;
        }else {
            UUID uuidService = UUID.fromString(requestBLE.getServiceUUID());
            UUID uuidCharacteristic = UUID.fromString(strUuidCharacteristic);
            if(bluetoothGatt != null) {
                BluetoothGattService serviceFound = bluetoothGatt.getService(uuidService);
                if (serviceFound != null) {
                    selectCaracteristic = serviceFound.getCharacteristic(uuidCharacteristic);
                    if (selectCaracteristic != null) {
                        // We haven't cached this char before
                        Log.d("BleCallbackLog", "Cache char " + uuidCharacteristic);
                        cachedChars.put(strUuidCharacteristic, selectCaracteristic);
                        selectCaracteristic.setValue(requestBLE.getValues());
                    }
                }
            }
        }

        return selectCaracteristic;
    }

    /**
     * Returns the static mode, which stays -1 until a scan result or device name sets it.
     */
    public int getWatchMode( ) {
        try {
            return watchMode;
        } catch(Exception e) {
            return ResponseBLE.NO_EXPECT_MODE;
        }
    }


    /**
     * Listener for the background download run by workout; it saves the records, deletes them on
     * the watch, and ends the session.
     */
    Workout.AsyncWorkout workoutCallBack = new Workout.AsyncWorkout() {

        @Override
        public void onWorkoutRead(List<Object> result) {
                Log.d("Workouts Sync", "onWorkoutRead() Method Service/BGConnect");
        }

        @Override
        public void onWorkoutDeleted() {
            Log.d("Workouts Sync", "onWorkoutDeleted() Method Service/BGConnect");
            gettingDataInBG = false;
            isBusy = false;
            if(App.isApplicationVisible()) {
                // continue with the pending requests
                startExeRequestData();
                checkIfFrozen();
            } else {
                fastDisconnect();
            }
        }

        @Override
        public void onError(String error) {
            Log.d("Workouts Sync", "Unexpected error");
            gettingDataInBG = false;
        }

        // After saving, onWorkoutDeleted runs once the watch confirms the delete
        // (onCharacteristicWrite).
        @Override
        public void onRecordsRead(List<RecordModel> records) {
            Log.d("Workouts Sync", "onRecordsRead() Method Service/BGConnect");
            workout.setWorkoutsRead();
            if (records != null && !records.isEmpty()) {
                // The save runs with _saveTrainingCallback, whose onDataLoaded passes the saved
                // history to publishOnGoogleFit.
                UserHistoryFunction.addHistoryData(App.getContext(), records, _saveTrainingCallback);
                Log.d("LORRERA_TESTING", "deleting workouts after saving request (WOF)");
                Log.d("Workouts Sync", "Clearing workouts in the watch");
                workout.deleteWorkouts(bluetoothGatt);

                setHistoryEnable(records.size());
                Log.d("Workouts Sync", "Number of workouts synced: " + records.size());

            } else {
                Log.d("Workouts Sync", "Empty records, continue as they were removed");
                onWorkoutDeleted();
            }

        }

    };

    /**
     * A background download may start only when nothing is in flight, a user is signed in, the
     * watch is in application mode, and the queue exists and is empty.
     */
    private boolean isDownloadingBgAllow()
    {
        if(!isBusy && ParseUser.getCurrentUser() != null && getWatchMode() == ResponseBLE.APPLICATION_MODE) {
            return (requestQueue != null && requestQueue.size() < 1);
        }
        return false;
    }

    /**
     * Starts the workout read only when isDownloadingBgAllow holds; a NullPointerException during
     * the start is logged and ends the attempt.
     */
    private void startDownloadInBG() {

        try {
                if (isDownloadingBgAllow()) {
                    Log.d("BGConnect", "started");
                    workout.readWorkouts();
                } else {
                    Log.d("BGConnect", "Watch disconnected");
                }
            } catch(NullPointerException  e) {
                Log.d("BGConnect", "Error1:" + e.getMessage());
                e.printStackTrace();
            }
    }

    /**
     * At least one synced workout sets the history flag and the two refresh flags; zero leaves the
     * preferences unchanged.
     */
    private void setHistoryEnable(int numberOfWorkouts) {

        if(numberOfWorkouts > 0) {
            SharePreferencesHelper.getInstance(this)
                    .setBoolean(GlobalConstant.IS_HISTORY, true);

            SharePreferencesHelper.getInstance(this)
                    .setBoolean(GlobalConstant.REFRESH_ACHIEVS_OR_HISTORY, true);

            SharePreferencesHelper.getInstance(this)
                    .setBoolean(GlobalConstant.REFRESH_LIST, true);
        }
    }

    /**
     * Stores the watch ID that scans compare against; getMyWatchID returns -1 when none is stored.
     */
    private void setMyWatchID(int ID) {
        SharePreferencesHelper.getInstance(this)
                .setInt(GlobalConstant.WATCH_ID, ID);

    }

    public int getMyWatchID()  {
        return SharePreferencesHelper.getInstance(this)
                .getInt(GlobalConstant.WATCH_ID, -1);

    }

    /**
     * Results of saving the synced workouts; success and error are only logged.
     */
    private IParseCallback _saveTrainingCallback = new IParseCallback() {
        @Override
        public void onSuccess() {
            Log.d("LORRERA_TESTING", "saving training Success");
        }

        @Override
        public void onError() {
            Log.d("LORRERA_TESTING", "saving training error");
        }

        @Override
        public void onDataLoaded(Object object) {
            Log.d("LORRERA_TESTING", "saving training on data loaded");
            // The loaded object is cast to UserHistory and published to Google Fit.
            UserHistory history = (UserHistory) object;
            publishOnGoogleFit(history);
        }
    };



    private void publishOnGoogleFit(UserHistory history) {
        GoogleFitPublisher publisher = new GoogleFitPublisher(App.getContext());
        publisher.upDateGoogleFit(history) ;
    }


    /**
     * Walks the list once and keeps the highest RSSI. Ties keep the earlier entry, and an empty
     * list gives null, which is why searchDeviceOnList checks the size first. For example, signals
     * -70, -55, -55 pick the first -55.
     */
    private DeviceWithRssiModel findStrongerDevice()
    {
        DeviceWithRssiModel actualDevice = null;
        for (DeviceWithRssiModel deviceWithRssiModel: foundDevices)
        {
            if(actualDevice == null)
            {
                actualDevice = deviceWithRssiModel;
            }
            if(deviceWithRssiModel.getRssi() > actualDevice.getRssi())
            {
                actualDevice = deviceWithRssiModel;
            }

        }
        return actualDevice;
    }

    public void debugVars(String comment)
    {
    }

}
