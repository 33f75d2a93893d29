/*
 * Base for the product screens. A subclass calls initReader from onCreate with its message handler
 * and product type; that builds mDevice and starts a connect thread to the address the device list
 * put in the intent. The handler side then calls setConnectionState, and after a failed connect it
 * calls handleConnectTimeOut, which reuses the stored product type to try again. onDestroy quits
 * the device, so initReader must have run first.
 */
package com.brisario.msrx6pro.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.widget.TextView;

import com.brisario.bluetooth.library.GbtfBluetoothDevice;
import com.brisario.msrx6pro.R;

/**
 * A product screen: connects to the reader whose address the device list passed, and shows
 * whether it is connected.
 */
public abstract class ReaderActivity extends Activity {

	/**
	 * Created by initReader; subclasses send and read through it.
	 */
	protected GbtfBluetoothDevice mDevice;
	private TextView tvState;
	private int mProductType;

	/**
	 * Connects off the main thread; call after setContentView. The handler reports the outcome.
	 */
	protected void initReader(Handler handler, int productType) {
		tvState = (TextView) findViewById(R.id.tv_state);
		mDevice = new GbtfBluetoothDevice(this, handler);
		mProductType = productType;
		connect();
	}

	private void connect() {
		// The address extra comes from BluetoothDeviceListActivity and is read again on every
		// retry.
		final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
				getIntent().getStringExtra(BluetoothDeviceListActivity.EXTRA_DEVICE_ADDRESS));
		new Thread() {
			@Override
			public void run() {
				mDevice.connect(device, mProductType);
			}
		}.start();
	}

	public void setConnectionState(boolean connected) {
		tvState.setText(connected ? "Connected" : "Disconnected");
	}

	public boolean getSelectFromWhichList() {
		return getIntent().getBooleanExtra(BluetoothDeviceListActivity.EXTRA_FROM_PAIRED_LIST, false);
	}

	/**
	 * After a failed connect: true connects again, false closes the screen.
	 */
	public void handleConnectTimeOut(boolean retry) {
		if (retry) {
			connect();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDevice.doQuit();
	}
}
