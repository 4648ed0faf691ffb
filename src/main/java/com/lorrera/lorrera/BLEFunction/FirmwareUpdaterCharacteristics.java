/*
 * Builds and decodes the command packets that drive a firmware update over one BLE command
 * characteristic, and switches the watch between its updater and application modes. Each request
 * opcode has a response opcode with the high bit set (1 becomes 0x81). A request method fills the
 * shared cached characteristic and writes it through the given or service-held BluetoothGatt. A
 * decode method reads opcode and status, plus layout fields for the information reply, from either
 * a characteristic or a ResponseBLE byte array. The watch must be in boot mode before the
 * information request is sent; otherwise that call reboots it into the updater.
 */
package com.lorrera.lorrera.BLEFunction;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.util.Log;

import com.lorrera.lorrera.Model.Models.BLEComunication.ResponseBLE;
import com.lorrera.lorrera.Model.Models.FirmwareUpdater.InformationModel;
import com.lorrera.lorrera.Model.Models.FirmwareUpdater.PageSelectModel;
import com.lorrera.lorrera.Model.Models.FirmwareUpdater.PageWriteModel;
import com.lorrera.lorrera.Model.Models.FirmwareUpdater.RebootModel;
import com.lorrera.lorrera.Model.Models.FirmwareUpdater.WriteDataModel;
import com.lorrera.lorrera.Services.WatchCommunicationsService;

import java.util.Arrays;

public class FirmwareUpdaterCharacteristics
{
    /**
     * One command characteristic object is shared by every request builder. getInformationRequest
     * and rebootRequest always look it up again, while the other builders only look it up when it
     * is null. Its write type also carries over between calls: writeDataWithoutResponseRequest
     * sets it to no-response and pageWriteRequest sets it back to default.
     */
    private static BluetoothGattCharacteristic cachedCommandChar;

    /**
     * Response opcodes are the request opcode OR 0x80, so a reply can be matched to its request by
     * clearing the top bit.
     */
    public static final int OPCODE_GET_INFORMATION_REQ = 1;
    public static final int OPCODE_GET_INFORMATION_RES = 0x81;
    public static final int OPCODE_PAGE_SELECT_REQ = 2;
    public static final int OPCODE_PAGE_SELECT_RES = 0x82;
    public static final int OPCODE_WRITE_DATA_REQ = 3;
    public static final int OPCODE_WRITE_DATA_RES = 0x83;
    public static final int OPCODE_PAGE_WRITE_REQ = 4;
    public static final int OPCODE_PAGE_WRITE_RES = 0x84;
    public static final int OPCODE_REBOOT_REQ = 5;
    public static final int OPCODE_REBOOT_RES = 0x85;
    /**
     * These are the mode values that rebootRequest sends as the second byte of the reboot command.
     */
    public static final byte APPLICATION_MODE = 1;
    public static final byte UPDATER_MODE = 0;


    /**
     * Definicja Requestu wysyłana na watcha
     */
    public static BluetoothGattCharacteristic getInformationRequest(BluetoothGatt bluetoothGatt){
        Log.d("F.U.C", "getInformationRequest() #1");

        Log.d("RESPONSE", "getInformationRequest() #1");
        // Looking the characteristic up here refreshes the cache. A missing firmware service makes
        // getService return null, and this line then throws NullPointerException to the caller.
        cachedCommandChar = bluetoothGatt.getService(UUIDAdresses.FIRMWARE_UPDATE_SERVICE).getCharacteristic(UUIDAdresses.COMAND_INTERFACE_CHAR);
        // When the watch is not yet in boot mode, this call sends only a reboot into updater mode
        // and no information request. The caller has to issue the request again once the watch
        // reports boot mode.
        if(WatchCommunicationsService.getInstance().getWatchMode() != ResponseBLE.BOOT_MODE)
        {
            Log.d("F.U.C", "CHANGING TO BOOT MODE");
            changeToUpdateMode(bluetoothGatt);
        }
        else{
            // requestConnectionPriority exists only from API 21, so older devices skip the
            // high-priority request and transfer at the default interval.
            if (Build.VERSION.SDK_INT >= 21) {
                Log.d("ChangeMode","ENABLE HIGH SPEED");
                bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            }
            // The information request is a single byte holding only the opcode.
            byte value[] = {(byte)OPCODE_GET_INFORMATION_REQ};
            cachedCommandChar.setValue(value);
            bluetoothGatt.writeCharacteristic(cachedCommandChar);
        }
        return cachedCommandChar;
    }

    /**
     * Reads the GATT from the communications service. A null GATT or a missing service ends as a
     * caught NullPointerException that is only logged, so nothing is sent and the caller gets no
     * signal.
     */
    public static void getInformationRequest(){

        try {
            getInformationRequest(WatchCommunicationsService.getInstance().getBluetoothGatt());

        }
        catch (NullPointerException e){
            Log.d("F.U.C", "NullPointerException in getInformationRequest");

        }
    }

    /**
     * Funkcja do pobierania wartości typu int z charakterystyki
     */
    public static int getResponseID(byte [] val){

        // Returns -1 when the value cannot be read and a NullPointerException is thrown. Otherwise
        // it returns byte 0, the opcode, as 0 to 255.
        int responseID = -1;
        try {
             responseID = CharacteristicValueHelper.getIntValue(val, BluetoothGattCharacteristic.FORMAT_UINT8,0);
        }
        catch(NullPointerException e){

        }
        return responseID;
    }

    public static int getResponseID(BluetoothGattCharacteristic characteristic){

        // Android's getIntValue returns null when the value is shorter than the requested format.
        // Unboxing that null throws, which is caught here, so an empty value gives -1.
        int responseID = -1;
        try {
            responseID = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        }
        catch(NullPointerException e){

        }
        return responseID;
    }

    /**
     * Funkcja oczytująca odpowiedź # 1
     */
    public static InformationModel getGetInformationResponse(ResponseBLE responseBLE){
        Log.d("F.U.C", "getGetInformationResponse()");
        byte[] val = responseBLE.getValues();
        InformationModel informationModel = new InformationModel();
        // The reply is laid out as opcode at 0, status at 1, mode at 2, base address in bytes 3 to
        // 6, max size in bytes 7 to 10, and page size in bytes 11 to 12. That makes 13 bytes in
        // all.
        informationModel.setOpcode(CharacteristicValueHelper.getIntValue(val, BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        informationModel.setStatus(CharacteristicValueHelper.getIntValue(val, BluetoothGattCharacteristic.FORMAT_UINT8, 1));
        informationModel.setMode(CharacteristicValueHelper.getIntValue(val, BluetoothGattCharacteristic.FORMAT_UINT8, 2));
        informationModel.setBase_address(CharacteristicValueHelper.getIntValue(val, BluetoothGattCharacteristic.FORMAT_UINT32, 3));
        informationModel.setMax_size(CharacteristicValueHelper.getIntValue(val, BluetoothGattCharacteristic.FORMAT_UINT32, 7));
        informationModel.setPage_size(CharacteristicValueHelper.getIntValue(val, BluetoothGattCharacteristic.FORMAT_UINT16, 11));
        return informationModel;
    }

    /**
     * Definicja Requestu #2
     */
    public static BluetoothGattCharacteristic pageSelectRequest(BluetoothGatt bluetoothGatt, PageSelectModel pageSelectModel){
        Log.d("F.U.C", "pageSelectRequest() #1");

        // The cache is filled only if nothing has looked it up yet. A characteristic cached
        // earlier is reused without checking the service again.
        if(cachedCommandChar  == null)
            cachedCommandChar = bluetoothGatt.getService(UUIDAdresses.FIRMWARE_UPDATE_SERVICE).getCharacteristic(UUIDAdresses.COMAND_INTERFACE_CHAR);
        // The value is presized to 5 bytes because Android's offset-based setValue refuses writes
        // past the current length. Without this, a shorter value left behind, such as a 2-byte
        // reboot command, would make the address write fail. The fill value does not matter, since
        // the opcode and address overwrite all five bytes.
        byte initialValue[] = new byte[1+4];
        Arrays.fill(initialValue,(byte)1);
        cachedCommandChar.setValue(initialValue);
        cachedCommandChar.setValue(OPCODE_PAGE_SELECT_REQ, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        // The address is written in bytes 1 to 4 with Android's UINT32 encoding, which is
        // little-endian.
        cachedCommandChar.setValue(pageSelectModel.getAddress(), BluetoothGattCharacteristic.FORMAT_UINT32, 1);
        bluetoothGatt.writeCharacteristic(cachedCommandChar);
        Log.d("RESPONSE", "Page start adress #1 " + pageSelectModel.getAddress());
        return cachedCommandChar;
    }

    public static void pageSelectRequest(PageSelectModel pageSelectModel){

        try {
            pageSelectRequest(WatchCommunicationsService.getInstance().getBluetoothGatt(),pageSelectModel);

        }
        catch (NullPointerException e){
            Log.d("F.U.C", "NullPointerException in pageSelectRequest");
        }
    }

    /**
     * Funkcja do pobierania danych
     */
    public static PageSelectModel getPageSelectResponse(ResponseBLE responseBLE){
        Log.d("F.U.C", "getPageSelectResponse()");
        byte[] val = responseBLE.getValues();
        PageSelectModel pageSelectModel = new PageSelectModel();
        pageSelectModel.setOpcode(CharacteristicValueHelper.getIntValue(val, BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        pageSelectModel.setStatus(CharacteristicValueHelper.getIntValue(val, BluetoothGattCharacteristic.FORMAT_UINT8, 1));
        return pageSelectModel;
    }

    /**
     * Definicja Requestu #3 wysyłana na watcha
     */
    public static BluetoothGattCharacteristic writeDataRequest(BluetoothGatt bluetoothGatt, WriteDataModel writeDataModel){
        Log.d("F.U.C", "writeDataRequest() #1");

        if(cachedCommandChar  == null)
            cachedCommandChar = bluetoothGatt.getService(UUIDAdresses.FIRMWARE_UPDATE_SERVICE).getCharacteristic(UUIDAdresses.COMAND_INTERFACE_CHAR);

        // The packet is 18 bytes: opcode, sequence number, then exactly 16 data bytes.
        byte initialValue[] = new byte[1+1+16];
        Arrays.fill(initialValue,(byte)0);

        cachedCommandChar.setValue(initialValue);

        cachedCommandChar.setValue(OPCODE_WRITE_DATA_REQ, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        // UINT8 keeps only the low 8 bits, so a sequence value of 256 goes out as 0.
        cachedCommandChar.setValue(writeDataModel.getSeq(), BluetoothGattCharacteristic.FORMAT_UINT8, 1);
        // Data shorter than 16 bytes is zero-padded: with 10 bytes, positions 12 to 17 become 0.
        // Only the first 16 bytes of longer data are sent. Negative Java bytes keep their bit
        // pattern because UINT8 masks them back to 0 to 255.
        for(int i = 0; i < 16; i++){
            if(i < writeDataModel.getData().length)
                cachedCommandChar.setValue(writeDataModel.getData()[i], BluetoothGattCharacteristic.FORMAT_UINT8, 2+i);
            else
                cachedCommandChar.setValue(0, BluetoothGattCharacteristic.FORMAT_UINT8, 2+i);
        }
        bluetoothGatt.writeCharacteristic(cachedCommandChar);
        return cachedCommandChar;
    }

    public static void writeDataRequest(WriteDataModel writeDataModel){

        try {
            // This wrapper sends data with the no-response variant, not the acknowledged
            // writeDataRequest(BluetoothGatt, WriteDataModel).
            writeDataWithoutResponseRequest(WatchCommunicationsService.getInstance().getBluetoothGatt(),writeDataModel);

        }
        catch (NullPointerException e){
            Log.d("F.U.C", "NullPointerException in writeDataRequest");
        }
    }

    public static BluetoothGattCharacteristic writeDataWithoutResponseRequest(BluetoothGatt bluetoothGatt, WriteDataModel writeDataModel){
        Log.d("F.U.C", "writeDataWithoutResponseRequest()");

        if(cachedCommandChar  == null)
            cachedCommandChar = bluetoothGatt.getService(UUIDAdresses.FIRMWARE_UPDATE_SERVICE).getCharacteristic(UUIDAdresses.COMAND_INTERFACE_CHAR);
        // No-response writes let data chunks go out without waiting for a write acknowledgement.
        // The setting stays on the cached characteristic for later requests until something resets
        // it.
        cachedCommandChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        byte initialValue[] = new byte[1+1+16];
        Arrays.fill(initialValue,(byte)0);

        cachedCommandChar.setValue(initialValue);

        cachedCommandChar.setValue(OPCODE_WRITE_DATA_REQ, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        cachedCommandChar.setValue(writeDataModel.getSeq(), BluetoothGattCharacteristic.FORMAT_UINT8, 1);
        for(int i = 0; i < 16; i++){
            if(i < writeDataModel.getData().length)
                cachedCommandChar.setValue(writeDataModel.getData()[i], BluetoothGattCharacteristic.FORMAT_UINT8, 2+i);
            else
                cachedCommandChar.setValue(0, BluetoothGattCharacteristic.FORMAT_UINT8, 2+i);
        }
        bluetoothGatt.writeCharacteristic(cachedCommandChar);
        return cachedCommandChar;
    }

    /**
     * Odpowiedź #3
     */
    public static WriteDataModel getWriteDataResponse(BluetoothGattCharacteristic characteristic){
        Log.d("F.U.C", "getWriteDataResponse()");
        WriteDataModel writeDataModel = new WriteDataModel();
        // A value shorter than two bytes makes getIntValue return null, and unboxing it throws
        // NullPointerException to the caller.
        writeDataModel.setStatus(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1));
        writeDataModel.setOpcode(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        return writeDataModel;
    }

    /**
     * Definicja Requestu #4
     */
    public static BluetoothGattCharacteristic pageWriteRequest(BluetoothGatt bluetoothGatt, PageWriteModel pageWriteModel){
        Log.d("F.U.C", "pageWriteRequest() #1");

        if(cachedCommandChar  == null)
            cachedCommandChar = bluetoothGatt.getService(UUIDAdresses.FIRMWARE_UPDATE_SERVICE).getCharacteristic(UUIDAdresses.COMAND_INTERFACE_CHAR);
        // This switches back to acknowledged writes after no-response data chunks, so the page
        // commit gets a write response.
        cachedCommandChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        byte initialValue[] = new byte[1+4];
        Arrays.fill(initialValue,(byte)1);
        cachedCommandChar.setValue(initialValue);
        cachedCommandChar.setValue(OPCODE_PAGE_WRITE_REQ, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        // The checksum, usually from calculateCheckSum, goes in bytes 1 to 4 as little-endian
        // UINT32 after the opcode.
        cachedCommandChar.setValue(pageWriteModel.getChecksum(), BluetoothGattCharacteristic.FORMAT_UINT32, 1);
        bluetoothGatt.writeCharacteristic(cachedCommandChar);
        return cachedCommandChar;
    }

    public static void pageWriteRequest(PageWriteModel pageWriteModel){

        try {
            pageWriteRequest(WatchCommunicationsService.getInstance().getBluetoothGatt(),pageWriteModel);

        }
        catch (NullPointerException e){
            Log.d("F.U.C", "NullPointerException in pageWriteRequest");
        }
    }

    /**
     *
     * Dekodowanie odpowiedzi #4
     */
    public static PageWriteModel getPageWriteResponse(BluetoothGattCharacteristic characteristic){
        Log.d("F.U.C", "getPageWriteResponse() #1");
        PageWriteModel pageWriteModel = new PageWriteModel();
        pageWriteModel.setOpcode(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        pageWriteModel.setStatus(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1));
        return pageWriteModel;
    }

    /**
     * This reads the same opcode and status offsets as the characteristic variant, but from the
     * raw bytes held in ResponseBLE.
     */
    public static PageWriteModel getPageWriteResponse(ResponseBLE responseBLE){
        Log.d("F.U.C", "getPageWriteResponse() #2");
        PageWriteModel pageWriteModel = new PageWriteModel();
        pageWriteModel.setOpcode(CharacteristicValueHelper.getIntValue(responseBLE.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        pageWriteModel.setStatus(CharacteristicValueHelper.getIntValue(responseBLE.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 1));
        return pageWriteModel;
    }

    /**
     * Definicja Requestu #5
     */
    public static BluetoothGattCharacteristic rebootRequest(BluetoothGatt bluetoothGatt, RebootModel rebootModel){
        Log.d("F.U.C", "rebootRequest()");

        // The characteristic is always looked up again, so the reboot uses the current GATT even
        // if the cache belongs to an earlier connection.
        cachedCommandChar = bluetoothGatt.getService(UUIDAdresses.FIRMWARE_UPDATE_SERVICE).getCharacteristic(UUIDAdresses.COMAND_INTERFACE_CHAR);
        // The command is two bytes, the opcode and a mode. The mode is cast to a byte, so only its
        // low 8 bits are sent.
        byte val[] = {(byte)OPCODE_REBOOT_REQ, (byte)rebootModel.getMode()};
        cachedCommandChar.setValue(val);
        bluetoothGatt.writeCharacteristic(cachedCommandChar);
        return cachedCommandChar;
    }

    /**
     * Dekodowanie odpowiedzi #5
     */
    public static RebootModel getRebootResponse(BluetoothGattCharacteristic characteristic){
        Log.d("F.U.C", "getRebootResponse()");
        RebootModel rebootModel = new RebootModel();
        rebootModel.setOpcode(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        rebootModel.setStatus(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1));
        return rebootModel;
    }

    /**
     * Zmiana trybu ze zmienszonego Tx, na duży transfer danych bootloader
     */
    public static void changeToUpdateMode(BluetoothGatt bluetoothGatt){
        Log.d("F.U.C", "changeToUpdateMode()");


        WatchCommunicationsService.getInstance().debugVars("changeToUpdateMode");
        // A null argument falls back to the service's GATT. If that is null too, the service
        // lookup below is skipped and the failure path runs.
        if(bluetoothGatt == null)
            bluetoothGatt = WatchCommunicationsService.getInstance().getBluetoothGatt();
        BluetoothGattService bluetoothGattService = bluetoothGatt != null ? bluetoothGatt.getService(UUIDAdresses.FIRMWARE_UPDATE_SERVICE): null;
        // When the GATT or the firmware service is missing, the link is dropped and the service is
        // told with code 10. The method then returns without sending anything.
        if(bluetoothGattService == null){
            if(bluetoothGatt != null)
                bluetoothGatt.disconnect();
            Log.d("LORRERA_TESTING", "changeToUpdateMode disconnect(WCS)");
            WatchCommunicationsService.getInstance().fatalDisconnectWithCloseFragment(10);
            return;
        }
        BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(UUIDAdresses.COMAND_INTERFACE_CHAR);

        // The reboot-to-updater command is written here. After that, the characteristic looked up
        // above is written once more.
        rebootRequest(bluetoothGatt, new RebootModel(0, UPDATER_MODE,0));

        Log.d("SERVICES  ", bluetoothGattCharacteristic.getUuid().toString() + " " + Integer.toHexString(bluetoothGattCharacteristic.getPermissions()) + " "+ Integer.toHexString(bluetoothGattCharacteristic.getProperties()));
        if(bluetoothGattCharacteristic != null) {
            Log.d("ChangeMode","Change to BOOT Mode");
            WatchCommunicationsService.getInstance().debugVars("FirmwareUpdaterCharacteristic");
            bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic);
        }
        else
            WatchCommunicationsService.getInstance().fatalDisconnectWithCloseFragment(11);
    }

    public static void changeToApplicationMode(BluetoothGatt bluetoothGatt){
        Log.d("F.U.C", "changeToApplicationMode()");
        // This follows the same fallback and failure path as changeToUpdateMode, but reports codes
        // 12 and 13 instead.
        if(bluetoothGatt == null)
            bluetoothGatt = WatchCommunicationsService.getInstance().getBluetoothGatt();
        BluetoothGattService bluetoothGattService = bluetoothGatt != null ? bluetoothGatt.getService(UUIDAdresses.FIRMWARE_UPDATE_SERVICE): null;
        if(bluetoothGattService == null){
            if(bluetoothGatt != null)
                bluetoothGatt.disconnect();
            Log.d("LORRERA_TESTING", "changeToApplicationMode disconnect(WCS)");
            WatchCommunicationsService.getInstance().fatalDisconnectWithCloseFragment(12);
            return;
        }
        BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(UUIDAdresses.COMAND_INTERFACE_CHAR);
        rebootRequest(bluetoothGatt, new RebootModel(0, APPLICATION_MODE,0));

        Log.d("SERVICES  ", bluetoothGattCharacteristic.getUuid().toString() + " " + Integer.toHexString(bluetoothGattCharacteristic.getPermissions()) + " "+ Integer.toHexString(bluetoothGattCharacteristic.getProperties()));
        if(bluetoothGattCharacteristic != null) {
            // Returning to balanced priority undoes the high-priority request made for the
            // boot-mode transfer.
            if (Build.VERSION.SDK_INT >= 21) {
                Log.d("ChangeMode","DISABLE HIGH SPEED");
                bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_BALANCED);
            }
            Log.d("ChangeMode","Change to APP Mode");
            bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic);
        }
        else
            WatchCommunicationsService.getInstance().fatalDisconnectWithCloseFragment(13);

    }

    /**
     * Returns the bit at position as 0 or 1. For example, value 10 (binary 1010) at position 1
     * gives 5 & 1 = 1.
     */
    public static int getBit(int value, int position){
        return (value >> position) & 1;
    }

    /**
     * Takes page number page of length size from values and computes a CRC32 over it. For example,
     * size 256 and page 2 covers bytes 512 to 767. Bytes past the end of the image are taken as 0,
     * so the last page is zero-padded to full size.
     */
    public static int calculateCheckSum(byte [] values, int size, int page){
        int[] dataToSend = new int[size];
        for(int i = 0; i < dataToSend.length; i++) {
            // Bytes are widened with sign extension, so 0xFF enters the checksum input as -1 and
            // not 255.
            if (values.length > page * size +i)
                dataToSend[i] = values[page * size +i];
            else
                dataToSend[i] = 0;
        }
        Log.d("CRC3277", page + "  " + CRC32Function.CRC32_ComputeChecksum(dataToSend));
        return CRC32Function.CRC32_ComputeChecksum(dataToSend);
    }

    /**
     * Dekodowanie odpowiedzi #2
     */
    public static PageSelectModel getPageSelectResponse(BluetoothGattCharacteristic characteristic){
        Log.d("F.U.C", "getPageSelectResponse()");
        PageSelectModel pageSelectModel = new PageSelectModel();
        pageSelectModel.setOpcode(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        pageSelectModel.setStatus(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1));
        return pageSelectModel;
    }

    /**
     * Dekowanie odpowiedzi #1
     */
    public static InformationModel getGetInformationResponse(BluetoothGattCharacteristic characteristic){
        // These are the same offsets as the ResponseBLE variant, decoded here with Android's
        // little-endian getIntValue. A reply shorter than 13 bytes makes an unboxing throw.
        Log.d("F.U.C", "getGetInformationResponse()");
        InformationModel informationModel = new InformationModel();
        informationModel.setOpcode(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        informationModel.setStatus(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1));
        informationModel.setMode(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2));
        informationModel.setBase_address(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 3));
        informationModel.setMax_size(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 7));
        informationModel.setPage_size(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 11));
        return informationModel;
    }
}
