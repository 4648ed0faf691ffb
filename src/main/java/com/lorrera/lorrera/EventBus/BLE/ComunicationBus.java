package com.lorrera.lorrera.EventBus.BLE;

import com.lorrera.lorrera.Model.Models.BLEComunication.ResponseBLE;

/**
 * Events of the data exchange with the watch. Like ConnectionBus, the events are inner classes,
 * created as new ComunicationBus().new X(...).
 */
public class ComunicationBus {

    /**
     * A GATT read or write result that went through the request queue.
     */
    public class Response {

        private ResponseBLE response;

        /**
         * Holds the result of a queued GATT request for the bus subscribers.
         */
        public Response(ResponseBLE response) {
            this.response = response;
        }

        public ResponseBLE getResponse() {
            return response;
        }
    }

    /**
     * The watch accepted the authorization, so requests can start.
     */
    public class StartRequest {
    }

    /**
     * The watch came up in boot mode during an update.
     */
    public class UpdateFirmware {
    }

    public class UpdateError {
    }

    public class ResetFactoryDefault {
    }

    public class UpdateDisData {
    }

    public class BatteryLevel {

        private int level;

        public BatteryLevel(int level) {
            this.level = level;
        }
    }

    /**
     * Percent of the firmware update done; -1 when the update has finished.
     */
    public class PrintUpdateProgress {

        private int progress;

        /**
         * Takes 0..100 while the update runs, and -1 once it has finished. Subscribers must check
         * for -1 before showing a percentage.
         */
        public PrintUpdateProgress(int progress) {
            this.progress = progress;
        }

        public int getProgress() {
            return progress;
        }
    }
}
