package com.lorrera.lorrera.BLEFunction;

import android.util.Log;

import com.lorrera.lorrera.Model.Models.BLEComunication.ResponseBLE;
import com.lorrera.lorrera.Model.Models.Dis.DisModel;

import java.io.UnsupportedEncodingException;

/**
 * Reads the Device Information fields. nextData queues a request for each field in turn, and each
 * reply passed to gattResponse is stored; the reply to the last one delivers the whole read. The
 * state is static and shared across instances, and the last constructed callback wins.
 */
public class DIS {
    private static AsyncDIS asyncDis;
    private static DisModel dis;
    private static boolean readAllData = true;
    private static int counter = -1;

    /**
     * Forces a full read while any required field is missing: serial number, hardware revision or
     * software revision. Otherwise it follows the flag.
     */
    public boolean doReadAllData(){

        if(dis==null || dis.getSerialNumber()==null || dis.getHardwareRevision()==null || dis.getSoftwareRevision()==null){
            return true;
        }else{
            return readAllData;
        }
    }

    public void setReadAllData(boolean readAllData) {
        DIS.readAllData = readAllData;
    }

    public DIS(AsyncDIS callback){
        DIS.asyncDis=callback;
    }

    /**
     * Matches the reply by UUID string, stores it and forwards it to the callback. The hardware
     * revision is asked for last, so its reply completes a read in progress. A battery reply
     * forwards only the first byte as a signed number, so 200 shows as "-56", and an empty value
     * throws. Battery is never requested by nextData.
     */
    public void gattResponse(ResponseBLE responseBLE){
        Log.d("MH", "gattResponse");
        if(dis==null){
            dis=new DisModel();
        }

        try {
            if (responseBLE.getCharacteristicUUID().compareTo(UUIDAdresses.MANUFACTURER_NAME_CHAR.toString()) == 0) {
                asyncDis.onManufacturerNameRead(new String(responseBLE.getValues(),"UTF-8"));
                dis.setManufacturerName(new String(responseBLE.getValues(),"UTF-8"));
            }else if (responseBLE.getCharacteristicUUID().compareTo(UUIDAdresses.MODEL_NUMBER_CHAR.toString()) == 0) {
                asyncDis.onModelNumberRead(new String(responseBLE.getValues(),"UTF-8"));
                dis.setModelNumber(new String(responseBLE.getValues(),"UTF-8"));
            }else if (responseBLE.getCharacteristicUUID().compareTo(UUIDAdresses.SERIAL_NUMBER_CHAR.toString()) == 0) {
                asyncDis.onSerialNumberRead(new String(responseBLE.getValues(),"UTF-8"));
                dis.setSerialNumber(new String(responseBLE.getValues(),"UTF-8"));
            }else if(responseBLE.getCharacteristicUUID().compareTo(UUIDAdresses.HARDWARE_REVISION_CHAR.toString()) == 0){
                asyncDis.onHardwareRevisionRead(new String(responseBLE.getValues(),"UTF-8"));
                dis.setHardwareRevision(new String(responseBLE.getValues(),"UTF-8"));
            }else if(responseBLE.getCharacteristicUUID().compareTo(UUIDAdresses.SOFTWARE_REVISION_CHAR.toString()) == 0){
                asyncDis.onSoftwareRevisionRead(new String(responseBLE.getValues(),"UTF-8"));
                dis.setSoftwareRevision(new String(responseBLE.getValues(),"UTF-8"));
            }else if (responseBLE.getCharacteristicUUID().compareTo(UUIDAdresses.BATTERY_CHAR_UUID.toString()) == 0) {
                asyncDis.onBatteryLevelRead(String.valueOf(responseBLE.getValues()[0]));
            }
        } catch (UnsupportedEncodingException e) {
            Log.d("MH", "UnsupportedEncodingException");
        }

        if (counter >= 5 && responseBLE.getCharacteristicUUID().compareTo(UUIDAdresses.HARDWARE_REVISION_CHAR.toString()) == 0) {
            asyncDis.onAllDataRead(dis);
            readAllData = false;
            counter = -1;
        }
    }

    public ResponseBLE getManufacturerName(){
        Log.d("MH", "getManufacturerName()" + DisCharacteristic.getManufacturerName());
        return DisCharacteristic.getManufacturerName();
    }

    public ResponseBLE getHardwareRevision(){
        return DisCharacteristic.getHardwareRevision();
    }
    public ResponseBLE getModelNumber(){
        return DisCharacteristic.getModelNumber();
    }
    public ResponseBLE getSerialNumber(){
        return DisCharacteristic.getSerialNumber();
    }
    public ResponseBLE getSoftwareRevision(){
        return DisCharacteristic.getSoftwareRevision();
    }
    public ResponseBLE getBatteryLevel(){
        return DisCharacteristic.getBatteryLevel();
    }

    /**
     * Starts a fresh read from the manufacturer name, throwing away any values read before.
     */
    public void getAlldata(){
        Log.d("MH", "getAlldata");
        dis = new DisModel();
        readAllData=true;
        counter = 0;
        nextData();
    }

    /**
     * Order: 0 manufacturer, 1 model, 2 serial, 3 software, 4 hardware. A non-null request has been
     * queued, so the next step runs recursively; a null one stops the read. At 5 every request is
     * queued, and the reply to the hardware revision delivers the result and resets the state to -1.
     */
    private void nextData(){
        Log.d("DIS", "nextData: " + counter);
        Log.d("MH", "Counter #" + counter);
        switch (counter){
            case 0:
                if(getManufacturerName()!=null){
                    counter++;
                    nextData();
                }
                break;
            case 1:
                if(getModelNumber()!=null){
                    counter++;
                    nextData();
                }
                break;
            case 2:
                if(getSerialNumber()!=null){
                    counter++;
                    nextData();
                }
                break;
            case 3:
                if(getSoftwareRevision()!=null){
                    counter++;
                    nextData();
                }
                break;
            case 4:
                if(getHardwareRevision()!=null){
                    counter++;
                    nextData();
                }
                break;
        }

    }

    public interface AsyncDIS{

        void onFail(String msg);

        void onHardwareRevisionRead(String repley);
        void onManufacturerNameRead(String repley);
        void onModelNumberRead(String repley);
        void onSerialNumberRead(String repley);
        void onSoftwareRevisionRead(String repley);
        void onBatteryLevelRead(String repley);
        void onAllDataRead(DisModel dis);
    }
}
