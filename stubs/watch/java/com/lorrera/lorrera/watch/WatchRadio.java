/*
 * Stand-in for the watch device: its radio, over Robolectric's Bluetooth shadows. The phone's
 * scans get the watch's advertisement every 100 ms while no link is up (ShadowBluetoothLeScanner
 * does not hand results to a scan with an empty filter list, so the watch calls the ScanCallback
 * itself). connectGatt on the watch's BluetoothDevice is intercepted: the watch puts itself
 * between ShadowBluetoothGatt and the app's BluetoothGattCallback, and answers every operation
 * later, on the main looper, one operation at a time in the order issued, as a GATT stack does
 * (an operation issued while another is in flight waits its turn; Android would refuse it).
 * BluetoothManager.getConnectionState reports the link through ShadowBluetoothManager.
 */
package com.lorrera.lorrera.watch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the watch's side of a Bluetooth LE link for tests, running each GATT event later on the
 * main looper in the order it was queued. Unlike a real GATT stack, it reports status 0 for
 * service discovery, characteristic reads and phone-side disconnects, whatever status came in.
 */
final class WatchRadio {

    static final String ADDRESS = "E8:1A:2B:00:00:A7";
    private static final long ADVERTISING_INTERVAL_MS = 100;
    private static final long REBOOT_MS = 500;
    private static final int RSSI = -60;
    private static final int GATT_CONN_TIMEOUT = 8;
    private static final int GATT_ERROR = 133;

    private final StandInWatch watch;
    private final Application app;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final ArrayDeque<Runnable> operations = new ArrayDeque<>();
    private final Runnable tick = this::tick;
    private boolean running;
    private boolean inRange;
    private boolean quiet;
    private long silentUntil;
    private Link link;

    WatchRadio(StandInWatch watch, Context app) {
        this.watch = watch;
        this.app = (Application) app;
        shadowOf(this.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = manager().getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(device).setGattConnectionInterceptor(this::connecting);
    }

    boolean servesApplication(Context app) {
        return this.app == app;
    }

    boolean isConnected() {
        return link != null;
    }

    void start() {
        if (!inRange) {
            inRange = true;
            shadowOf(device).setName(watch.name());
            handler.post(tick);
        }
    }

    void stop() {
        inRange = false;
        handler.removeCallbacks(tick);
        enqueue(() -> drop(GATT_CONN_TIMEOUT));
    }

    private BluetoothManager manager() {
        return (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /** Notices a link the phone closed, and advertises while no link is up. */
    private void tick() {
        if (link != null && shadowOf(link.gatt).isClosed()) {
            linkDown();
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (link == null && scanner != null && SystemClock.uptimeMillis() >= silentUntil) {
            ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(watch.advertisement()), RSSI,
                    SystemClock.elapsedRealtimeNanos());
            // Every registered scan callback gets the advertisement here, whatever its filters or
            // settings, unlike Android, which delivers results only to scans whose filters match.
            for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
        if (inRange) {
            handler.postDelayed(tick, ADVERTISING_INTERVAL_MS);
        }
    }

    /** connectGatt on the watch's device: from now on the watch sees this gatt's operations. */
    private void connecting(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        Link l = new Link(gatt, shadow.getGattCallback());
        shadow.setGattCallback(l);
        enqueue(() -> linkUp(l));
    }

    private void linkUp(Link l) {
        ShadowBluetoothGatt shadow = shadowOf(l.gatt);
        if (shadow.isClosed()) {
            return;
        }
        if (!inRange || SystemClock.uptimeMillis() < silentUntil) {
            quietly(() -> shadow.notifyDisconnection(ADDRESS));
            l.app.onConnectionStateChange(l.gatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        if (link != null && link != l) {
            linkDown();
        }
        link = l;
        for (BluetoothGattService service : l.services) {
            shadow.removeDiscoverableService(service);
        }
        l.services = watch.services();
        for (BluetoothGattService service : l.services) {
            shadow.addDiscoverableService(service);
        }
        watch.linkUp();
        shadowOf(manager()).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
        quietly(() -> shadow.notifyConnection(ADDRESS));
        l.app.onConnectionStateChange(l.gatt, 0, BluetoothProfile.STATE_CONNECTED);
    }

    private void linkDown() {
        Link l = link;
        link = null;
        ShadowBluetoothManager.reset();
        if (l != null) {
            quietly(() -> shadowOf(l.gatt).notifyDisconnection(ADDRESS));
        }
    }

    /** The watch drops the link by itself (reboot, out of range): the phone sees a timeout. */
    private void drop(int status) {
        Link l = link;
        linkDown();
        if (l != null && !shadowOf(l.gatt).isClosed()) {
            l.app.onConnectionStateChange(l.gatt, status, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    /** After a reboot command, once the phone has nothing more in flight, the watch restarts. */
    private void reboot(int mode) {
        watch.rebooted(mode);
        shadowOf(device).setName(watch.name());
        silentUntil = SystemClock.uptimeMillis() + REBOOT_MS;
        drop(GATT_CONN_TIMEOUT);
    }

    private void quietly(Runnable action) {
        quiet = true;
        try {
            action.run();
        } finally {
            quiet = false;
        }
    }

    private synchronized void enqueue(Runnable operation) {
        operations.add(operation);
        if (!running) {
            running = true;
            handler.post(this::runNext);
        }
    }

    private void runNext() {
        Runnable operation;
        synchronized (this) {
            operation = operations.poll();
            running = operation != null;
        }
        if (operation == null) {
            int mode = watch.takeReboot();
            if (mode >= 0) {
                reboot(mode);
            }
            return;
        }
        try {
            operation.run();
        } finally {
            handler.post(this::runNext);
        }
    }

    /** Stands between ShadowBluetoothGatt and the app's callback for one BluetoothGatt. */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        List<BluetoothGattService> services = new ArrayList<>();

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        private boolean live() {
            return link == this && !shadowOf(gatt).isClosed();
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (quiet) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                enqueue(() -> linkUp(this));
            } else {
                enqueue(() -> {
                    if (link == this) {
                        linkDown();
                    }
                    if (!shadowOf(gatt).isClosed()) {
                        app.onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_DISCONNECTED);
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            enqueue(() -> {
                if (live()) {
                    app.onServicesDiscovered(gatt, 0);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] written = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            enqueue(() -> {
                if (live()) {
                    app.onCharacteristicWrite(gatt, characteristic, watch.write(characteristic.getUuid(), written));
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            enqueue(() -> {
                if (live()) {
                    byte[] answer = watch.read(characteristic.getUuid());
                    characteristic.setValue(answer);
                    app.onCharacteristicRead(gatt, characteristic, answer, 0);
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            onCharacteristicRead(g, characteristic, characteristic.getValue(), status);
        }
    }
}
