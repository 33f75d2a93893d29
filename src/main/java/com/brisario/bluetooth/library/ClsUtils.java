/*
 * Starts bonding by finding the public no-argument createBond method on the given class and
 * invoking it on the device, returning its boolean result.
 */
package com.brisario.bluetooth.library;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Calls BluetoothDevice's bonding method by reflection.
 */
public class ClsUtils {

	/**
	 * Starts bonding with the remote device.
	 */
	public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice)
			throws Exception {
		Method createBondMethod = btClass.getMethod("createBond");
		return (Boolean) createBondMethod.invoke(btDevice);
	}
}
