/*
 * Runs a firmware update on a watch over BLE. It downloads the image over HTTP with OkHttp, or
 * reuses a cached copy. It then drives an opcode exchange: an information request, then for each
 * page a page select, a run of 16-byte data writes and a page write with a checksum, and finally a
 * switch to application mode. The image, the device information, the counters and the flags are
 * all static, so every instance shares one update and one listener. Progress comes from BLE
 * replies passed to characteristicRead; deviceResponse dispatches each reply by its ID and sends
 * the next request.
 */
package com.lorrera.lorrera.BLEFunction;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lorrera.lorrera.App;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.BLEComunication.ResponseBLE;
import com.lorrera.lorrera.Model.Models.FirmwareUpdater.InformationModel;
import com.lorrera.lorrera.Model.Models.FirmwareUpdater.PageSelectModel;
import com.lorrera.lorrera.Model.Models.FirmwareUpdater.PageWriteModel;
import com.lorrera.lorrera.Model.Models.FirmwareUpdater.WriteDataModel;
import com.lorrera.lorrera.Model.Models.Parse.DeviceFirmware;
import com.lorrera.lorrera.Services.WatchCommunicationsService;
import com.lorrera.lorrera.Utils.Utils;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class FirmwareUpdate {


    /**
     * Cached image; it stays across updates until startUpdate is called with isReset true, and
     * while it is null firmwareUpdate does nothing.
     */
    private static byte[] newFirmware;
    /**
     * Filled from the opcode 129 reply; later steps read page size, base address and max size from
     * it.
     */
    private static InformationModel informationModel;
    /**
     * pagesCounter is the zero-based page being written and survives between updates unless
     * shouldClean is set; pageInUpdate is the total page count; partInPage is the count of 16-byte
     * parts per page; writeDataIterator is the next part to send.
     */
    private static int pagesCounter = 0, pageInUpdate = 0, partInPage = 0, writeDataIterator = 0;
    /**
     * shouldClean makes the next startUpdateFirmware restart from page 0; when it is false the
     * update resumes at the current pagesCounter.
     */
    private static boolean updating = false, failedPage = false, shouldClean=false;

    /**
     * Static, so each constructor call replaces the listener for every instance.
     */
    private static AsyncFirmwareUpdate asyncFrimwareUpdate;

    /**
     * Only stores the listener; nothing is downloaded until startUpdate is called.
     */
    public FirmwareUpdate(AsyncFirmwareUpdate asyncFrimwareUpdate) {
        this.asyncFrimwareUpdate = asyncFrimwareUpdate;
    }

    /**
     * Starts the download, or reuses the cached image, at once when the firmware has a URL.
     */
    public FirmwareUpdate(DeviceFirmware df, AsyncFirmwareUpdate asyncFrimwareUpdate) {
        this.asyncFrimwareUpdate = asyncFrimwareUpdate;
        if (df != null && df.getFirmwareUrl() != null) {
            getFileToUpdate(df.getFirmwareUrl());
        }
    }

    /**
     * Keeps any cached image; a null df or URL makes this a no-op.
     */
    public void startUpdate(DeviceFirmware df) {
        if (df != null && df.getFirmwareUrl() != null) {
            getFileToUpdate(df.getFirmwareUrl());
        }
    }

    public void startUpdate(DeviceFirmware df, boolean isReset) {
        /**
         * if isReset is true the cached firmware is dropped and downloaded again,
         * else the update starts with the firmware already held
         */
        Log.d("FirmwareUpdate", "startUpdate()");
        if (isReset)
            newFirmware = null;
        if (df != null && df.getFirmwareUrl() != null) {
            getFileToUpdate(df.getFirmwareUrl());
        }
    }

    private void getFileToUpdate(String url) {
        /**
         * getting file from url
         */
        Log.d("FirmwareUpdate", "getFileToUpdate()");
        // The update starts before the listener hears of success; code 0 and null headers mark
        // that no HTTP call was made.
        if (newFirmware != null) {
            //if already have firmware
            startUpdateFirmware();
            if (asyncFrimwareUpdate != null)
                asyncFrimwareUpdate.onSuccesFileDownloaded(0, null, newFirmware);
        } else {
            //request to download new file firm
            Log.d("FirmwareUpdate", "url " + url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // A new client per download, with 15 s connect and write timeouts and a 30 s read
            // timeout.
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(15, TimeUnit.SECONDS);
            client.setWriteTimeout(15, TimeUnit.SECONDS);
            client.setReadTimeout(30, TimeUnit.SECONDS);
            // enqueue runs the callback on an OkHttp background thread, so the listener's download
            // callbacks arrive off the main thread.
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Request request, IOException e) {
                    Log.d("FirmwareUpdate", "getFileToUpdate()->onFailure");
                    Log.d("RESPONSE", "Unexpected failure " + e.getMessage());
                    // The listener gets code 0 and the IOException, with no headers or data.
                    asyncFrimwareUpdate.onFailureFileDownloaded(0, null, null, e);

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    /**
                     * getting response byte array, setting the service updating flag to true, starting loop to update
                     * calling callback object asyncFrimwareUpdate
                     */
                    Log.d("FirmwareUpdate", "getFileToUpdate()->onResponse");
                    // A non-2xx status reports its code and headers with null data, and nothing is
                    // cached.
                    if (!response.isSuccessful()) {
                        Log.d("FirmwareUpdate", "Unexpected code " + response.code());
                        asyncFrimwareUpdate.onFailureFileDownloaded(response.code(), response.headers(), null, null);
                        return;
                    }

                    byte[] data = null;
                    try {
                        data = response.body().bytes();
                        if (!response.isSuccessful()) {
                            Log.d("FirmwareUpdate", "Unexpected code " + response.code());
                            asyncFrimwareUpdate.onFailureFileDownloaded(response.code(), response.headers(), data, null);
                            return;
                        }
                        if (data != null) {
                            Log.d("FirmwareUpdate", "Byte data received");
                            // The service's updating flag is set before the first BLE request goes
                            // out.
                            WatchCommunicationsService.getInstance().setUpdating(true);
                            // Cached statically, so a later startUpdate without reset skips the
                            // download.
                            newFirmware = data;
                            startUpdateFirmware();
                            if (asyncFrimwareUpdate != null)
                                asyncFrimwareUpdate.onSuccesFileDownloaded(response.code(), response.headers(), data);
                        }
                    } catch (final IOException e) {
                        Log.d("FirmwareUpdate", "Unexpected IOException " + e);
                        // On a body read failure the listener gets the status and headers, but a
                        // null error rather than the exception.
                        asyncFrimwareUpdate.onFailureFileDownloaded(response.code(), response.headers(), data, null);
                        return;
                    }

                }
            });
        }
    }



    /**
     * BELOW events which come from the watch
     */

    public void characteristicWrite(ResponseBLE response) {
        // Called after a write to the watch; it logs the value and then asks the service to read
        // the characteristic back.
        if (response.getValues() == null) {
            Log.d("F.U.C", "Write Characteristic: " + response.getCharacteristicUUID()
                    + " values NULL converted: " +
                    CharacteristicValueHelper.getIntValue(null, BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        } else {
            Log.d("F.U.C", "Write Characteristic: " + response.getCharacteristicUUID()
                    + " values " + Arrays.toString(response.getValues()) + " converted: " +
                    CharacteristicValueHelper.getIntValue(response.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        }
        // The read-back result comes in through characteristicRead, where the next step of the
        // exchange is chosen.
        WatchCommunicationsService.getInstance().readCharacteristic(response);
    }

    /**
     * Logs byte 0 as the opcode, then hands the reply to deviceResponse.
     */
    public void characteristicRead(ResponseBLE response) {
        Log.d("F.U.C", "Read Characteristic: " + response.getCharacteristicUUID()
                + " values " + Arrays.toString(response.getValues()) + " converted: " +
                CharacteristicValueHelper.getIntValue(response.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        deviceResponse(response);
    }


    /**
     * BELOW METHODS WHICH HAVING UPDATE LOGIC
     */

    private void startUpdateFirmware() {
        // Clears the stored new-update-available flag as soon as an update begins.
        SharePreferencesHelper.getInstance(App.getContext()).setBoolean(GlobalConstant.SOFTWARE__NEW_UPDATE_AVAILABLE, false);
        Log.d("FirmwareUpdate", "startUpdateFirmware()");
        // pagesCounter is zeroed only when shouldClean is set. pageInUpdate is always zeroed so
        // firmwareUpdate recomputes the page count and sets updating.
        if(shouldClean)
            pagesCounter=0;
        Log.d("RESPONSE", "shouldClean = "+shouldClean+"; pagesCounter = "+pagesCounter);
        pageInUpdate = 0;
        // First request of the exchange; its reply is handled as ID 129 below.
        FirmwareUpdaterCharacteristics.getInformationRequest();
    }

    private void deviceResponse(ResponseBLE response) {
        Log.d("F.U.C", "deviceResponse():" + FirmwareUpdaterCharacteristics.getResponseID(response.getValues()));
        Log.d("F.U.C", "Opcode:" + CharacteristicValueHelper.getIntValue(response.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        Log.d("F.U.C", "Status:" + CharacteristicValueHelper.getIntValue(response.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 1));


        // response opcodes; a status of 0 means success
        switch (FirmwareUpdaterCharacteristics.getResponseID(response.getValues())) {
            case 5:
                Log.d("F.U.C", "OPCODE_REBOOT_REQ");
                break;

            case 133:
                Log.d("F.U.C", "OPCODE_REBOOT_RES");
                break;

            case 129:
                Log.d("F.U.C", "OPCODE_GET_INFORMATION_RES");
                informationModel = FirmwareUpdaterCharacteristics.getGetInformationResponse(response);
                failedPage = true;
                Log.d("RESPONSE", "129 status "+informationModel.getStatus());
                //CONDITION #1
                if(!updating && informationModel.getStatus()==0) {
                	Log.d("F.U.C", "OPCODE_GET_INFORMATION_RES Condition #1");
                	firmwareUpdate();
                }
                else {
                	//CONDITION #2
                    Log.d("F.U.C", "OPCODE_GET_INFORMATION_RES Condition #2");
                    Log.d("RESPONSE", "Updating ALREADY true (unfinished update most likely / boot mode)");
                    shouldClean = true;
                	firmwareUpdate();
                }
                break;

            case 130:
                Log.d("F.U.C", "OPCODE_PAGE_SELECT_RES");
                PageSelectModel pageSelect = FirmwareUpdaterCharacteristics.getPageSelectResponse(response);
                Log.d("RESPONSE", "130  status "+pageSelect.getStatus());
                Log.d("F.U.C", "130  status "+pageSelect.getStatus());
                Log.d("F.U.C", "pageSelect.getStatus() = " + pageSelect.getStatus());
                // On a nonzero status nothing more is sent from here.
                if (pageSelect.getStatus() == 0) {
                	startWriteData();
                }
                break;
            case 131:
                Log.d("F.U.C-NORESPONSE", "CALL "+pagesCounter+" iter "+writeDataIterator);

                Log.d("F.U.C", "OPCODE_WRITE_DATA_RES");
                Log.d("RESPONSE", "131 status "+CharacteristicValueHelper.getIntValue(response.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 1)+", iterator: "+writeDataIterator);
                // Each data-write reply sends the next part until the page is done. With a
                // page_size of 256, partInPage is 16: parts 0 to 15 go out, and the reply after
                // part 15 (iterator 16) triggers writePage.
                if (updating) {
                	if (writeDataIterator < partInPage ) {
                		Log.d("F.U.C", "writeData() iterator "+writeDataIterator);
                        writeData();
                	} else {
                		Log.d("F.U.C", "writePage()");
                    writePage();
                	}
                }
                break;
            case 132:
                Log.d("F.U.C", "OPCODE_PAGE_WRITE_RES");
                PageWriteModel pageWrite = FirmwareUpdaterCharacteristics.getPageWriteResponse(response);
                Log.d("RESPONSE", "132 status "+pageWrite.getStatus());
                if (updating) {
                    if (pageWrite.getStatus() == 0) {
                        // Progress reports the zero-based page before the increment, so 10 pages
                        // give calls with 0 to 9 of 10. firmwareUpdate then selects the next page,
                        // or reports success once pagesCounter reaches pageInUpdate.
                        if (pagesCounter < pageInUpdate) {
                            WatchCommunicationsService.getInstance().setUpdating(true);
                            asyncFrimwareUpdate.onUpdateProgress(pagesCounter, pageInUpdate);
                            pagesCounter++;
                            Log.d("F.U.C", "PAGE INCREMENT " + pagesCounter + " OUT OF " + pageInUpdate);
                            firmwareUpdate();
                        } else {
                            Log.d("F.U.C", "pagesCounter < pageInUpdate FALSE");
                            Log.d("RESPONSE", "END");
                            // The watch is switched to application mode when a page write succeeds
                            // with pagesCounter no longer below pageInUpdate.
                            FirmwareUpdaterCharacteristics.changeToApplicationMode(WatchCommunicationsService.getInstance().getBluetoothGatt());
                        }
                    } else {
                    	Log.d("F.U.C-NORESPONSE", "UPDATE FAIL PAGE "+pagesCounter);
                        // pagesCounter is not advanced, so firmwareUpdate selects and writes the
                        // same page again.
                        failedPage = true;
                        firmwareUpdate();
                    }
                }
                break;
            // Unknown IDs are also reported to the service's debugVars.
            default:
                Log.d("F.U.C", "OTHER");
                WatchCommunicationsService.getInstance().debugVars("Unknown Response");
                if (response != null)
                    Log.d("RESPONSE", "UNKNOW RESPONSE characteristic: " + response.getCharacteristicUUID()
                            + " values " + Arrays.toString(response.getValues()) + " converted: " +
                            CharacteristicValueHelper.getIntValue(response.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 0));
                else
                    Log.d("RESPONSE", "UNKNOW RESPONSE characteristic empty");
                break;
        }
    }

    /**
     * Sends all remaining parts of the current page back to back without waiting for replies, then
     * requests the page write. It returns false, sending nothing, when no update is running.
     */
    private boolean writeDataNoResponseLoop() {
        Log.d("F.U.C-NORESPONSE", "CALL " + pagesCounter);
        if (updating) {
            while (writeDataIterator < partInPage) {
                Log.d("F.U.C", "writeData() iterator " + writeDataIterator);
                writeDataNoResponseOne();
                // The check runs after the increment, so the pause comes after parts 3, 7, 11 and
                // so on.
                if (writeDataIterator % 4 == 0) {
                    Log.d("F.U.C-NORESPONSE", "SLEEP" + writeDataIterator);
                    Utils.sleepForWhile(10);
                }
            }

            Log.d("F.U.C", "writePage()");
            writePage();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends one part like writeData, and is the step used by the loop above.
     */
    private boolean writeDataNoResponseOne() {
        try {
            if (newFirmware != null) {
                Log.d("F.U.C", "writeData() newFirmware not null");
                final WriteDataModel model = new WriteDataModel();
                model.setSeq((writeDataIterator));
                model.setData(prepareWriteData((writeDataIterator), pagesCounter, informationModel.getPage_size()));
                FirmwareUpdaterCharacteristics.writeDataRequest(model);
                writeDataIterator++;
            } else {
                Log.d("F.U.C", "writeData() newFirmware IS null");
            }
            return true;
        } catch (Exception e) {
            Log.d("F.U.C", "writeData() EXCEPTION");
            return false;
        }
    }


    /**
     * Sends part writeDataIterator of page pagesCounter with seq set to the same index, then
     * advances the index. Any exception gives false, and a null image returns true without
     * writing.
     */
    private boolean writeData() {
        try {
            if (newFirmware != null) {
                Log.d("F.U.C", "writeData() newFirmware not null");
                final WriteDataModel model = new WriteDataModel();
                model.setSeq((writeDataIterator));
                model.setData(prepareWriteData((writeDataIterator), pagesCounter, informationModel.getPage_size()));
                FirmwareUpdaterCharacteristics.writeDataRequest(model);
                writeDataIterator++;
            } else {
                Log.d("F.U.C", "writeData() newFirmware IS null");
            }
            return true;
        } catch (Exception e) {
            Log.d("F.U.C", "writeData() EXCEPTION");
            return false;
        }
    }

    /**
     * The byte offset is pageSize*pageIterator + seq*16 + i. With pageSize 256, page 2 and seq 3
     * that covers bytes 560 to 575. Positions past the end of the image are padded with 0.
     */
    private int[] prepareWriteData(int seq, int pageIterator, int pageSize) {
        Log.d("F.U.C", "prepareWriteData()");
        int[] dt = new int[16];
        for (int i = 0; i < 16; i++) {
            if (newFirmware.length > seq * 16 + i + (pageSize * pageIterator)) {
                // Java bytes are signed, so values above 127 widen to negative ints, in the range
                // -128 to 127.
                dt[i] = newFirmware[seq * 16 + i + (pageSize * pageIterator)];
            } else {
                dt[i] = 0;
            }
        }
        return dt;
    }

    /**
     * The checksum covers page pagesCounter of the image at the device's page size; the reply
     * arrives as ID 132.
     */
    private void writePage() {
        PageWriteModel model = new PageWriteModel();
        model.setChecksum(FirmwareUpdaterCharacteristics.calculateCheckSum(newFirmware, informationModel.getPage_size(), pagesCounter));
        FirmwareUpdaterCharacteristics.pageWriteRequest(model);
    }

    /**
     * Central step: on the first call of an update it computes the page count and sets updating.
     * It then selects the next page, or ends the update with success, lack of space or stop.
     */
    private void firmwareUpdate() {
        Log.d("F.U.C", "firmwareUpdate() called");
        Log.d("RESPONSE", "firmwareUpdate() called");
        Log.d("RESPONSE", "Watch mode: "+WatchCommunicationsService.getInstance().getWatchMode());
        
        if (newFirmware != null) {
        	Log.d("F.U.C", "newFirmware not null");
            if (pageInUpdate == 0) {
            	Log.d("F.U.C", "pageInUpdate == 0");
                // Ceiling division: a 1000-byte image with 256-byte pages gives 3 + 1 = 4 pages.
                pageInUpdate = newFirmware.length / informationModel.getPage_size() + ((newFirmware.length % informationModel.getPage_size()) > 0 ? 1 : 0);
                WatchCommunicationsService.getInstance().setDuringUpdate(true);
                updating = true;
                shouldClean=false;
            }
            if ((pagesCounter < pageInUpdate) && updating  ) {
                if (isEnoughtSpace()) {
                	Log.d("F.U.C", "firmwareUpdate() condition #1");
                	Log.d("RESPONSE", "Page updating "+pagesCounter);
                    // The reply to this page select (ID 130) starts the data writes for the page.
                    FirmwareUpdaterCharacteristics.pageSelectRequest(new PageSelectModel(0, getPageAdress(pagesCounter), 0));
                } else {
                	Log.d("F.U.C", "firmwareUpdate() condition #2");
                    // Lack of space ends the update and sets shouldClean, so the next start begins
                    // at page 0.
                    asyncFrimwareUpdate.onUpdateFail("Not enough space to update.");
                    WatchCommunicationsService.getInstance().setDuringUpdate(false);
                    updating = false;
                    shouldClean=true;
                    Log.d("UPDATE", "Not enough space");
                }
            } else {
                // Reached once pagesCounter reaches pageInUpdate, or when no update is running.
                if (updating ) {
                	Log.d("F.U.C", "firmwareUpdate() condition #3");
                	updating = false;
                	shouldClean=true;
                	asyncFrimwareUpdate.onUpdateSuccess();
                    // After success duringUpdate stays true and only the service's updating flag
                    // is cleared.
                    WatchCommunicationsService.getInstance().setDuringUpdate(true);
                    WatchCommunicationsService.getInstance().setUpdating(false);
                    Log.d("UPDATE", "Update complited, reboot device");
                }else{
                	Log.d("F.U.C", "firmwareUpdate() condition #4");
                	shouldClean=true;
                	asyncFrimwareUpdate.onUpdateStop("Update stopped");
                    WatchCommunicationsService.getInstance().setDuringUpdate(false);
                	Log.d("UPDATE", "Update stopped");
                }
            }
        } else {
        	Log.d("F.U.C", "newFirmware is NULL");
        }
    }

    /**
     * Returns base address + page × page size, for example 4096 + 2 × 256 = 4608; it gives -1
     * before any information reply has arrived.
     */
    private int getPageAdress(int pageNumber) {
        /**
         * return the watch memory address of the given page
         */
        int baseAddr, pageSiz;
        try {
            baseAddr = informationModel.getBase_address();
            pageSiz = informationModel.getPage_size();
        } catch (NullPointerException npe) {
            return -1;
        }
        return baseAddr + pageNumber * pageSiz;
    }

    /**
     * The whole image must be strictly smaller than the device's max size; it is false when the
     * image or the information is missing.
     */
    private boolean isEnoughtSpace() {
    	try {
			return (newFirmware.length < informationModel.getMax_size());
		} catch (NullPointerException e) {
			return false;
		}
    }

    /**
     * Starts the data writes for the selected page; the rest of the page is driven by the ID 131
     * replies.
     */
    private void startWriteData() {
    	Log.d("F.U.C", "startWriteData()");
    	// number of 16-byte parts in one page
    	partInPage = informationModel.getPage_size()/16 + ((informationModel.getPage_size() % 16 > 0 ) ? 1 : 0);
    	// Reset for each page so that seq numbers and the offsets in prepareWriteData restart at
    	// part 0.
    	writeDataIterator =0;
    	writeData();
    }

    /**
     * @return return new byte array (newFirmware) which got from server
     */
    public byte[] getNewFirmware() {
        return newFirmware;
    }


    /**
     * Listener for download and update events. Download events arrive on the OkHttp thread, and
     * update events on whatever thread delivers the BLE replies.
     */
    public interface AsyncFirmwareUpdate {

        void onParseFail(String error);

        void onSuccesFileDownloaded(int code, Headers responseHeaders, byte[] data);

        void onFailureFileDownloaded(int code, Headers responseHeaders, byte[] data, Throwable error);

        void onUpdateProgress(int position, int maxPosition);

        void onUpdateSuccess();

        void onUpdateFail(String error);

        void onUpdateStop(String error);

        void onUpdateFatalFail(String error);
    }

}
