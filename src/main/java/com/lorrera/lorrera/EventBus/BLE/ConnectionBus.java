/*
 * Defines Bluetooth connection event types as non-static inner classes of ConnectionBus, so each
 * is built through an outer instance. Many are empty markers whose type alone is the signal. The
 * rest carry one of the following: a status code with an address string or a BluetoothDevice, a
 * device id, a fail counter, or a boolean flag. Nothing here posts or receives them.
 */
package com.lorrera.lorrera.EventBus.BLE;

import android.bluetooth.BluetoothDevice;

public class ConnectionBus {

    public class Connect {
    }

    public class TurnOnBluetooth {

    }

    public class Disconnect {

        /**
         * Unlike the flag in UnexpectedDisconnect, this one can be changed after construction
         * through setInteruptAction.
         */
        public Disconnect(boolean interuptAction) {
            this.interuptAction = interuptAction;
        }

        public boolean isInteruptAction() {
            return interuptAction;
        }

        public void setInteruptAction(boolean interuptAction) {
            this.interuptAction = interuptAction;
        }

        private boolean interuptAction;

    }

    public class StartScan {

    }

    public class StopLeScan {
    }

    public class NoBLESupport {
    }

    public class BluetoothOn {
    }


    /**
     * Holds a status code and address for the five request and notification events below. It has
     * only the implicit constructor, so a bare instance has status 0 and adress null.
     */
    public class BaseConnectInformation{

        protected int status;
        protected String adress;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getAdress() {
            return adress;
        }

        public void setAdress(String adress) {
            this.adress = adress;
        }
    }

    public class ConnectRequest extends BaseConnectInformation{

        /**
         * Assigns the inherited protected fields directly, because the base class has no
         * constructor that takes them. The four subclasses below follow the same pattern.
         */
        public ConnectRequest(int status, String adress) {
            this.status = status;
            this.adress = adress;
        }

    }

    public class DisconnectRequest extends BaseConnectInformation{

        public DisconnectRequest(int status, String adress) {
            this.status = status;
            this.adress = adress;
        }

    }

    public class DeviceConnected extends BaseConnectInformation{

        public DeviceConnected(int status, String adress) {
            this.status = status;
            this.adress = adress;
        }

    }

    public class DeviceDisconnected extends BaseConnectInformation{

        public DeviceDisconnected(int status, String adress) {
            this.status = status;
            this.adress = adress;
        }

    }

    public class BlueToothDiscoverServices extends BaseConnectInformation{

        public BlueToothDiscoverServices(int status, String adress) {
            this.status = status;
            this.adress = adress;
        }

    }

    /**
     * Carries a BluetoothDevice instead of an address string and does not extend
     * BaseConnectInformation, so it declares its own status field and accessors.
     */
    public class ConnectRequestByDevice {



        public ConnectRequestByDevice(int status, BluetoothDevice device) {
            this.status = status;
           this.device = device;
        }

        protected int status;
        protected BluetoothDevice device;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public BluetoothDevice getDevice() {
            return device;
        }

        public void setDevice(BluetoothDevice device) {
            this.device = device;
        }
    }




    public class AuthorizationFail{

        /**
         * This constructor leaves deviceId null, so getDeviceId returns null until setDeviceId is
         * called.
         */
        public AuthorizationFail() {

        }

        public AuthorizationFail(String deviceId) {
            this.deviceId = deviceId;
        }

        private String deviceId;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }


    public class SearchWithAuthorizationFail{

        /**
         * failCounter is a public field, so holders read or change it directly; no getter exists.
         */
        public SearchWithAuthorizationFail(int failCounter) {
            this.failCounter = failCounter;
        }

        public int failCounter;
    }

    public class ChangeModeFail{

    }


    public class EndWatchAction{  }

    public class CloseConnectionFragment{  }

    public class UnexpectedDisconnect{

        /**
         * The explicit false matches the field's default value, so it changes nothing at runtime.
         */
        public UnexpectedDisconnect() {
            this._closeImmediately=false;
        }

        public UnexpectedDisconnect(boolean closeImmediately) {
            this._closeImmediately = closeImmediately;
        }

        /**
         * There is no setter, so the value chosen at construction stays for the event's lifetime.
         */
        private boolean _closeImmediately;

        public boolean isCloseImmediately() {
            return _closeImmediately;
        }



    }

    /**
     * StartConnectTimer and StopConnectTimer, like the other empty classes, carry no data, and
     * subscribers tell them apart only by type.
     */
    public class StartConnectTimer {

    }


    public class StopConnectTimer {

    }

    public class NotFindDevces{

    }

    public class AuthorizationErrorOnDevices{

    }

    public class LocationPermissionAsk{

    }

    public class PermissionAdded{

    }

    public class TurnOnLocation{

    }

    public class UnexpectedError{

    }

}
