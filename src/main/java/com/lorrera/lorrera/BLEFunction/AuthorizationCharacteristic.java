/*
 * Builds password writes and status reads for the authorization characteristic in two forms. One
 * form queues a ResponseBLE request through the shared WatchCommunicationsService, and the other
 * acts directly on a supplied BluetoothGatt. The password travels as its UTF-8 bytes, and a status
 * read carries an empty buffer.
 */
package com.lorrera.lorrera.BLEFunction;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.lorrera.lorrera.Model.Models.BLEComunication.ResponseBLE;
import com.lorrera.lorrera.Services.WatchCommunicationsService;

import java.nio.charset.Charset;

public class AuthorizationCharacteristic {
    /**
     * Returns the same request object it handed to the service, so the caller can match it against
     * later responses.
     */
    public static ResponseBLE setPassword(String password) {
        byte[] buffer = password.getBytes(Charset.forName("UTF-8"));

        ResponseBLE responseBLE = new ResponseBLE(0, ResponseBLE.WRITE_ACTION, UUIDAdresses.AUTHORIZATION_SERVICE.toString(), UUIDAdresses.AUTHORIZATION_CHRACTERISTIC.toString(), buffer, ResponseBLE.APPLICATION_MODE, BluetoothGatt.GATT_SUCCESS);

        WatchCommunicationsService.getInstance().writeCharacteristic(responseBLE);

        Log.d("WatchService", "Passrord 2");

        return responseBLE;
    }

    public static BluetoothGattCharacteristic setPassword(BluetoothGatt bluetoothGatt, String password) {
        byte[] buffer = password.getBytes(Charset.forName("UTF-8"));
        BluetoothGattService gattService = bluetoothGatt.getService(UUIDAdresses.AUTHORIZATION_SERVICE);
        // If the watch exposes no authorization service, the connection is torn down through the
        // service with code 33 and null is returned. Callers of this overload must handle null.
        if (gattService == null) {
            WatchCommunicationsService.getInstance().fatalDisconnectWithCloseFragment(33);
            return null;
        }
        BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(UUIDAdresses.AUTHORIZATION_CHRACTERISTIC);
        // The value has to be stored on the characteristic before writeCharacteristic, because
        // that call sends the characteristic's current value.
        characteristic.setValue(buffer);

        bluetoothGatt.writeCharacteristic(characteristic);
        Log.d("WatchService", "Passrord ");
        return characteristic;
    }

    public static void readAuthorizationStatus() {
        // A read sends no payload, so the empty buffer only fills the request's value field.
        byte[] buffer = new byte[0];
        ResponseBLE responseBLE = new ResponseBLE(0, ResponseBLE.READ_ACTION, UUIDAdresses.AUTHORIZATION_SERVICE.toString(), UUIDAdresses.AUTHORIZATION_CHRACTERISTIC.toString(), buffer, ResponseBLE.APPLICATION_MODE, BluetoothGatt.GATT_SUCCESS);

        WatchCommunicationsService.getInstance().readCharacteristic(responseBLE);
        Log.d("WatchService", "Read password");
    }

    public static BluetoothGattCharacteristic readAuthorizationStatus(BluetoothGatt bluetoothGatt) {
        BluetoothGattService gattService = bluetoothGatt.getService(UUIDAdresses.AUTHORIZATION_SERVICE);
        BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(UUIDAdresses.AUTHORIZATION_CHRACTERISTIC);
        // Empties the characteristic's cached value before the read is requested.
        characteristic.setValue(new byte[0]);
        bluetoothGatt.readCharacteristic(characteristic);
        Log.d("WatchService", "Read password2");

        return characteristic;
    }
}
