/*
 * Turns status messages posted by the Bluetooth classes into calls on seven abstract hooks, one
 * per outcome code in Messages.BluetoothResult, so a subclass only implements the reactions.
 */
package com.brisario.bluetooth.library;

import android.os.Handler;
import android.os.Message;

public abstract class BluetoothHandler extends Handler {

	public BluetoothHandler() {
		super();
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.what carries the outcome code. Scan, discovery-finished and connect-device codes
		// match no case and reach only the base Handler, so a subclass that needs them must
		// override handleMessage itself.
		switch (msg.what) {
		case Messages.BluetoothResult.BLUETOOTH_SUCCESS:
			this.handleResponse(msg);
			break;
		case Messages.BluetoothResult.BLUETOOTH_NONE_ADAPTER:
			this.handleNone(msg);
			break;
		case Messages.BluetoothResult.BLUETOOTH_DISABLED_ADAPTER:
			this.handleDisabled(msg);
			break;
		case Messages.BluetoothResult.BLUETOOTH_UNPAIRED_ADAPTER:
			this.handleUnpaired(msg);
			break;
		case Messages.BluetoothResult.BLUETOOTH_CONFLICTING_DEVICE_NAME:
			this.handleConflicting(msg);
			break;
		case Messages.BluetoothResult.BLUETOOTH_SOCKET_TIMEOUT:
			this.handleTimeout(msg);
			break;
		case Messages.BluetoothResult.BLUETOOTH_SOCKET_EXCEPTION:
			this.handleException(msg);
			break;
		}

		super.handleMessage(msg);
	}

	/**
	 * GbtfBluetoothDevice sends BLUETOOTH_SUCCESS with a Messages.Result code in msg.arg1, such as
	 * RESULT_CONNECT after connecting.
	 */
	protected abstract void handleResponse(Message msg);

	protected abstract void handleNone(Message msg);

	protected abstract void handleDisabled(Message msg);

	protected abstract void handleUnpaired(Message msg);

	protected abstract void handleConflicting(Message msg);

	protected abstract void handleTimeout(Message msg);

	protected abstract void handleException(Message msg);

}
