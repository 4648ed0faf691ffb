package com.lorrera.lorrera.Utils;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import java.lang.reflect.Method;

public class BleUtils
{
	/**
	 * Clears Gatt cache to get updated changes from device. 
	 * Note: Method is hidden from public access
	 * 
	 * @param gatt
	 * @return whether or not the operation was a success
	 */
	public static boolean clearGattCache(BluetoothGatt gatt) 
	{
		Log.d("BleCallbackLog", "Clearing gatt cache");
		try
    	{
	        // refresh is looked up by reflection because it is not in the public BluetoothGatt
	        // API; any failure to find or call it ends in the catch and returns false.
	        Method localMethod = gatt.getClass().getMethod("refresh", new Class[0]);
	        if (localMethod != null) 
	        {
	            return ((Boolean) localMethod.invoke(gatt, new Object[0])).booleanValue();
	        }
       }
       catch (Exception localException) 
       {
           Log.d("BleCallbackLog", "An exception occured while Clearing cache/refreshing device");
       }
       return false;
	}
}
