/*
 * Gson shape of a Device record as plain JSON: model, firmware and hardware revisions, serial
 * number, language, object id, and the created and updated timestamps as strings. The two date
 * fields are transient, so Gson neither reads nor writes them. Their nested types mirror the Parse
 * REST date object, a __type tag with an iso string, and are filled only by code that calls the
 * setters. It carries the same keys as the Device ParseObject but has no server access of its own.
 */
package com.lorrera.lorrera.Model.Models.Parse;

import butterknife.Optional;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceJson {

    @SerializedName("modelName")@Expose @Optional private String modelName;
    @SerializedName("revFirmware")@Expose @Optional private String revFirmware;
    @SerializedName("serialNo")@Expose @Optional private String serialNo;
    /**
     * transient keeps these out of Gson in both directions, so after parsing they are null even if
     * the JSON has workoutsSyncedAt or firmwareUpdatedAt.
     */
    private transient WorkoutsSyncedAt workoutsSyncedAt;
    private transient FirmwareUpdatedAt firmwareUpdatedAt;
    @SerializedName("revHardware")@Expose @Optional private String revHardware;
    @SerializedName("language")@Expose @Optional private String language;
    /**
     * Parse metadata. objectId, createdAt and updatedAt arrive as strings, not Date, so callers
     * must parse the timestamps themselves.
     */
    @SerializedName("objectId")@Expose @Optional private String objectId;
    @SerializedName("createdAt")@Expose @Optional private String createdAt;
    @SerializedName("updatedAt")@Expose @Optional private String updatedAt;

    /**
     *
     * @return
     * The firmwareUpdatedAt
     */
    public FirmwareUpdatedAt getFirmwareUpdatedAt() {
        return firmwareUpdatedAt;
    }

    /**
     *
     * @param firmwareUpdatedAt
     * The firmwareUpdatedAt
     */
    public void setFirmwareUpdatedAt(FirmwareUpdatedAt firmwareUpdatedAt) {
        this.firmwareUpdatedAt = firmwareUpdatedAt;
    }

    /**
     *
     * @return
     * The modelName
     */
    public String getModelName() {
        return modelName;
    }

    /**
     *
     * @param modelName
     * The modelName
     */
    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     *
     * @return
     * The revFirmware
     */
    public String getRevFirmware() {
        return revFirmware;
    }

    /**
     *
     * @param revFirmware
     * The revFirmware
     */
    public void setRevFirmware(String revFirmware) {
        this.revFirmware = revFirmware;
    }

    /**
     *
     * @return
     * The revHardware
     */
    public String getRevHardware() {
        return revHardware;
    }

    /**
     *
     * @param revHardware
     * The revHardware
     */
    public void setRevHardware(String revHardware) {
        this.revHardware = revHardware;
    }

    /**
     *
     * @return
     * The workoutsSyncedAt
     */
    public WorkoutsSyncedAt getWorkoutsSyncedAt() {
        return workoutsSyncedAt;
    }

    /**
     *
     * @param workoutsSyncedAt
     * The workoutsSyncedAt
     */
    public void setWorkoutsSyncedAt(WorkoutsSyncedAt workoutsSyncedAt) {
        this.workoutsSyncedAt = workoutsSyncedAt;
    }

    /**
     *
     * @return
     * The serialNo
     */
    public String getSerialNo() {
        return serialNo;
    }

    /**
     *
     * @param serialNo
     * The serialNo
     */
    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     *
     * @return
     * The language
     */
    public String getLanguage() {
        return language;
    }

    /**
     *
     * @param language
     * The language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     *
     * @return
     * The objectId
     */
    public String getObjectId() {
        return objectId;
    }

    /**
     *
     * @param objectId
     * The objectId
     */
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     *
     * @return
     * The createdAt
     */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     *
     * @param createdAt
     * The createdAt
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     *
     * @return
     * The updatedAt
     */
    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     *
     * @param updatedAt
     * The updatedAt
     */
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Inner (non-static) class, so building one in Java needs a DeviceJson instance, as in
     * json.new FirmwareUpdatedAt(). Type holds the __type tag, and iso holds the timestamp text.
     */
    public class FirmwareUpdatedAt {

        /**
         * The field is named Type (capitalized), but it maps to the JSON key __type.
         */
        @SerializedName("__type")
        @Expose
        private String Type;
        @SerializedName("iso")
        @Expose
        private String iso;

        /**
         *
         * @return
         * The Type
         */
        public String getType() {
            return Type;
        }

        /**
         *
         * @param Type
         * The __type
         */
        public void setType(String Type) {
            this.Type = Type;
        }

        /**
         *
         * @return
         * The iso
         */
        public String getIso() {
            return iso;
        }

        /**
         *
         * @param iso
         * The iso
         */
        public void setIso(String iso) {
            this.iso = iso;
        }

    }

    /**
     * Same layout as FirmwareUpdatedAt, kept as a separate type for the workoutsSyncedAt field.
     */
    public class WorkoutsSyncedAt {

        @SerializedName("__type")
        @Expose
        private String Type;
        @SerializedName("iso")
        @Expose
        private String iso;

        /**
         *
         * @return
         * The Type
         */
        public String getType() {
            return Type;
        }

        /**
         *
         * @param Type
         * The __type
         */
        public void setType(String Type) {
            this.Type = Type;
        }

        /**
         *
         * @return
         * The iso
         */
        public String getIso() {
            return iso;
        }

        /**
         *
         * @param iso
         * The iso
         */
        public void setIso(String iso) {
            this.iso = iso;
        }

    }
}
