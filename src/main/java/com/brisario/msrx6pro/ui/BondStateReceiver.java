/*
 * Reacts to bond-state broadcasts. When the new state is bonded, the device list is alive and its
 * pair flag is set, it asks the list's search manager to carry on to the device's screen.
 */
package com.brisario.msrx6pro.ui;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When a bond asked for from the device list is made, opens the device's screen through the
 * list's search manager.
 */
public class BondStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// When saveInstance is null, the broadcast is ignored.
		BluetoothDeviceListActivity list = BluetoothDeviceListActivity.saveInstance;
		// A missing state extra defaults to BOND_NONE, so it never counts as bonded.
		if (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE) == BluetoothDevice.BOND_BONDED
				&& list != null && list.getPairFlag()) {
			list.getManager().canConnectMybtDevice();
		}
	}
}
