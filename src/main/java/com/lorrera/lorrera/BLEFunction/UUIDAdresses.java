package com.lorrera.lorrera.BLEFunction;

import android.os.ParcelUuid;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class UUIDAdresses
{

    public static final UUID CONFIG_SERVICE = UUID.fromString("4D165000-37B9-E213-60DE-C20A3692E96F");

    public static final UUID DATE_TIME_CHAR = UUID.fromString("4D165001-37B9-E213-60DE-C20A3692E96F");
    public static final UUID DAILY_WATCH_CHAR = UUID.fromString("4D165002-37B9-E213-60DE-C20A3692E96F");
    public static final UUID DISTANCE_TRACKING_CHAR = UUID.fromString("4D165003-37B9-E213-60DE-C20A3692E96F");
    public static final UUID CALORIES_TRACKING_CHAR = UUID.fromString("4D165004-37B9-E213-60DE-C20A3692E96F");
    public static final UUID VIBRATIONS_CHAR = UUID.fromString("4D165005-37B9-E213-60DE-C20A3692E96F");
    public static final UUID DEFAULT_FACTORY_CHRACTERISTIC = UUID.fromString("4D165006-37B9-E213-60DE-C20A3692E96F");

    public static final UUID WORKOUTS_SERVICE = UUID.fromString("4d165100-37b9-e213-60de-c20a3692e96f");
    public static final UUID WORKOUTS_TYPES_CHAR = UUID.fromString("4D165101-37B9-E213-60DE-C20A3692E96F");
    public static final UUID WORKOUTS_CHAR = UUID.fromString("4D165102-37B9-E213-60DE-C20A3692E96F");


    public static final UUID FIRMWARE_UPDATE_SERVICE = UUID.fromString("4D160000-37B9-E213-60DE-C20A3692E96F");
    public static final UUID COMAND_INTERFACE_CHAR = UUID.fromString("4D160001-37B9-E213-60DE-C20A3692E96F");




    public static final UUID BATTERY_SERVICE_UUID = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_CHAR_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    public static final UUID DIS_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID MANUFACTURER_NAME_CHAR = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    public static final UUID MODEL_NUMBER_CHAR = UUID.fromString("00002A24-0000-1000-8000-00805f9b34fb");
    public static final UUID SERIAL_NUMBER_CHAR = UUID.fromString("00002A25-0000-1000-8000-00805f9b34fb");
    public static final UUID HARDWARE_REVISION_CHAR = UUID.fromString("00002A27-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_REVISION_CHAR = UUID.fromString("00002A26-0000-1000-8000-00805f9b34fb");
    public static final UUID SOFTWARE_REVISION_CHAR = UUID.fromString("00002A28-0000-1000-8000-00805f9b34fb");
    public static final UUID SYSTEM_ID_CHAR = UUID.fromString("00002A23-0000-1000-8000-00805f9b34fb");
    public static final UUID REGULATORY_CERTYFICATION_DATA_CHAR = UUID.fromString("00002A2A-0000-1000-8000-00805f9b34fb");

    public static final UUID AUTHORIZATION_SERVICE = UUID.fromString("4D165200-37B9-E213-60DE-C20A3692E96F");
    public static final UUID AUTHORIZATION_CHRACTERISTIC = UUID.fromString("4D165201-37B9-E213-60DE-C20A3692E96F");

    //shutdown
    public static final UUID SHUTDOWN_SERVICE = UUID.fromString("4D165400-37B9-E213-60DE-C20A3692E96F");
    public static final UUID SHUTDOWN_CHRACTERISTIC = UUID.fromString("4D165403-37B9-E213-60DE-C20A3692E96F");


    /**
     * Walks the AD structures of a raw scan record and returns the data of the last
     * manufacturer-specific (0xFF) structure. Returns an empty array when there is none.
     */
    public static byte[] getNamufactureData(byte[] scanRecord){
        byte[] result = new byte[0];

        // Ad Structure from the Bluetooth Specification:
        // ----------------------------------------------
        // 1) <Length>      - 1 Byte  - Value: n
        // 2) <Type>        - 1 Byte
        // 3) <Data>        - (n-1) Bytes

        int currentPos = 0;
        // The loop stops two bytes short of the end, so a trailing structure of one or two bytes
        // is never read.
        while (currentPos < scanRecord.length - 2)
        {
            int length = scanRecord[currentPos++] & 0xFF;

            // Valid AD structures must contain at least type + data and
            // consist of (len+1) bytes.
            if (length == 0)
            {
                // Early termination of the advertisement packet
                break;
            }

            // The structure must fit inside the scan record.
            if (length > scanRecord.length - currentPos)
            {
                // A length byte that runs past the record ends parsing and keeps whatever was
                // found so far.
                break;
            }

            // The first byte following length represents the type, followed by the data.
            int type = scanRecord[currentPos++] & 0xFF;

            switch (type)
            {
                // Incomplete or complete list of 16-bit Service Class UUIDs.
                case 0x02:
                case 0x03:
                    // Only skips the 16-bit UUID pairs. After the loop, length is 1 for an even
                    // data size, so the skip below adds nothing.
                    while (length > 2) {
                        //Little endian
                        byte chars1 = scanRecord[currentPos++];
                        byte chars2 = scanRecord[currentPos++];
                        length -= 2;
                    }
                    // Skips a leftover odd byte. For example, length 4 gives one pair, then length
                    // 2, then a skip of 1.
                    currentPos += length - 1;
                    break;

                // Incomplete or complete list of 128-bit Service Class UUIDs.
                case 0x06:
                case 0x07:
                    while (length >= 16) {
                        try {
                            // The buffer is created only to trigger the bounds check. Its contents
                            // are unused, and the 16 bytes are stepped over either way.
                            ByteBuffer buffer = ByteBuffer.wrap(scanRecord, currentPos, 16).order(ByteOrder.LITTLE_ENDIAN);
                        } catch(IndexOutOfBoundsException e) {

                            Log.e("Exeption", e.toString());
                        }

                        currentPos += 16;
                        length -= 16;
                    }
                    break;

                case 0xFF:
                    // Reads the length byte back (two positions before the data) and subtracts the
                    // type byte. For example, a length of 7 gives a 6-byte result.
                    int uuidLength32 = (scanRecord[currentPos-2]&0xFF)-1;
                    result = new byte[uuidLength32];
                    int j=0;
                    while (length > 1) {
                        if(j<uuidLength32) {
                            // Copies exactly the length minus 1 data bytes, which matches
                            // uuidLength32. A later 0xFF structure replaces the result.
                            result[j++] = scanRecord[currentPos++];
                        }
                        length--;
                    }
                    Log.d("Manufacture data", "Manufacturer Specific Data saved." + result.length);
                    break;

                // For all other advertisement packet types we skip.
                // E.g. 0x01 is flags, or 0x08/0x09 for device local name, 0x0A for Tx power, etc.
                default:
                    currentPos += length - 1;
                    break;
            }

        }
        return result;

    }


    /**
     * Returns every 16-bit and 128-bit service UUID found in an advertisement. Returns null if the
     * data is null or any read runs past the end.
     */
    public static List<UUID> parseUUIDs(final byte[] advertisedData)
    {
        try {


            List<UUID> uuids = new ArrayList<UUID>();

            // Ad Structure from the Bluetooth Specification:
            // ----------------------------------------------
            // 1) <Length>      - 1 Byte  - Value: n
            // 2) <Type>        - 1 Byte
            // 3) <Data>        - (n-1) Bytes

            int currentPos = 0;
            while (currentPos < advertisedData.length - 2)
            {
                int length = advertisedData[currentPos++] & 0xFF;

                // Valid AD structures must contain at least type + data and
                // consist of (len+1) bytes.
                if (length == 0)
                {
                    // Early termination of the advertisement packet
                    break;
                }

                // The first byte following length represents the type, followed by the data.
                int type = advertisedData[currentPos++] & 0xFF;

                switch (type)
                {
                    // Incomplete or complete list of 16-bit Service Class UUIDs.
                    case 0x02:
                    case 0x03:
                        // Each 16-bit value is widened into the Bluetooth base UUID. For example,
                        // bytes 0x0F 0x18 become 0000180f-0000-1000-8000-00805f9b34fb.
                        while (length > 1) {
                            //Little endian
                            UUID uuid = UUID.fromString(
                                    String.format("%08x-0000-1000-8000-00805f9b34fb",
                                            (advertisedData[currentPos++] & 0xFF)+((advertisedData[currentPos++] & 0xFF)<<8)));
                            // With an even data size, length ends at 1 and no skip is needed. An
                            // odd leftover byte is not skipped.
                            length -= 2;
                            uuids.add(uuid);
                        }
                        break;

                    // Incomplete or complete list of 128-bit Service Class UUIDs.
                    case 0x06:
                    case 0x07:
                        while (length >= 16) {
                            try {
                                // Little endian
                                ByteBuffer buffer = ByteBuffer.wrap(advertisedData, currentPos, 16).order(ByteOrder.LITTLE_ENDIAN);
                                // Both halves are read little-endian, so the first eight bytes
                                // hold the low half. That is why the arguments to the UUID
                                // constructor are swapped.
                                long mostSigBits = buffer.getLong();
                                long leastSigBits = buffer.getLong();
                                UUID uuid = new UUID(leastSigBits,mostSigBits);
                                uuids.add(uuid);
                            } catch(IndexOutOfBoundsException e) {

                                Log.e("Exeption", e.toString());
                            }

                            currentPos += 16;
                            length -= 16;
                        }
                        break;

                    case 0xFF:
                        // Only the first 32 bytes are logged. Any bytes past that are not copied,
                        // and currentPos does not advance over them.
                        byte[] result2 = new byte[32];
                        int j=0;
                        while (length > 1) {
                            if(j<32) {
                                result2[j++] = advertisedData[currentPos++];
                            }
                            length--;
                        }
                        Log.d("Manufacture data", "Manufacturer Specific Data saved (parseUUIDs)." + Arrays.toString(result2));

                        break;

                    // For all other advertisement packet types we skip.
                    // E.g. 0x01 is flags, or 0x08/0x09 for device local name, 0x0A for Tx power, etc.
                    default:
                        // Skips the data bytes of this structure. The type byte has already been
                        // consumed.
                        currentPos += length - 1;
                        break;
                }

            }
            return uuids;

        } catch (Exception e) {
            Log.d("WatchService", "Error data, data:"+Arrays.toString(advertisedData));
            return null;
        }
    }

    //Returns true if the list contains the workouts service UUID
    public static boolean isWorkoutUUID(List<UUID> uuid){
        for(UUID id: uuid){
            // Compares by value through compareTo, so a different UUID instance with the same bits
            // still matches.
            if((id.compareTo(UUIDAdresses.WORKOUTS_SERVICE) == 0)){
                return true;
            }
        }
        return false;
    }
    //Returns true if the list contains the workouts service UUID
    public static boolean isWorkoutUUIDNewSdk(List<ParcelUuid> uuid){
        for(ParcelUuid id: uuid){
            // Same check as isWorkoutUUID, for the ParcelUuid lists that the newer scan API
            // returns.
            if((id.getUuid().compareTo(UUIDAdresses.WORKOUTS_SERVICE) == 0)){
                return true;
            }
        }
        return false;
    }

    //Returns true if any of the given service UUIDs is in the list
    public static boolean isLorreraDevice(List<UUID> list, UUID[] uuids){
        boolean found = false;
        for (UUID service : uuids) {
            if (found) {
                break;
            }
            for (UUID serv : list) {

                if (service.compareTo(serv) == 0) {
                    found = true;
                    break;
                }
            }
        }
        return found;

    }

    /**
     * Reads an int from offset 18 of the scan record. A null record gives -1, and a record of 2
     * bytes or fewer also gives -1.
     */
    public static int getDeviceID(byte[] scanRecord){
        try {
            if(scanRecord.length > 2) {
                return CharacteristicValueHelper.getIntValue(scanRecord, 18, 0);
            }
        } catch (NullPointerException e) {
            return -1;
        }
        return -1;
    }

    /**
     * Same check as isLorreraDevice for ParcelUuid lists. A null list counts as no match rather
     * than an error.
     */
    public static boolean isLorreraDevicesv5(List<ParcelUuid> list, UUID[] uuids){
        boolean found = false;


        for (UUID service : uuids) {

            if(list != null) {
                for (ParcelUuid serv : list) {

                    if (service.compareTo(serv.getUuid()) == 0) {
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                break;
            }

        }


        return found;

    }

    /**
     * Copies numberOfBytes starting at startOffset. It throws if the range runs past the end of
     * the array.
     */
    private static byte[] extractBytes(byte[] scanRecord, int startOffset, int numberOfBytes)
    {
        byte data[] = new byte[numberOfBytes];
        System.arraycopy(scanRecord, startOffset, data, 0, numberOfBytes);

        return data;
    }

}
