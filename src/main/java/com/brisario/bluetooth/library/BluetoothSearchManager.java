/*
 * Finds nearby or bonded Bluetooth devices whose names fit a caller-supplied list of model names
 * and reports them through a Handler. findMyDevices registers a broadcast receiver and starts
 * discovery, and cancelReceiver must follow to unregister it. Each matching device found is posted
 * as BLUETOOTH_SCAN_DEVICES with the name and address joined by a newline, and the end of
 * discovery as BLUETOOTH_DISCOVERY_FINISHED. checkIfNeedPair stores the chosen address and either
 * starts bonding or posts BLUETOOTH_CONNECT_DEVICE right away, while canConnectMybtDevice posts
 * that same message for the stored address later.
 */
package com.brisario.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Class for searching the bluetooth devices nearby.
 */
public class BluetoothSearchManager {

	public static final String TAG = BluetoothSearchManager.class
			.getSimpleName();

	private String address;
	private BluetoothAdapter adapter = null;
	private Context context = null;
	private Handler handler = null;
	private List<String> deviceNames = null;
	private boolean registered = false;
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Devices without a name or address are dropped, and a null deviceNames list makes the
			// receiver ignore every device.
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device != null) {
					String name = device.getName();
					String address = device.getAddress();
					if (name != null && name.length() > 0 && address != null
							&& address.length() > 0) {
						if (BluetoothSearchManager.this.deviceNames == null) {
							return;
						} else {
							// Each configured name is checked on its own, so a list holding the
							// same name twice posts the same device twice. The matching rules
							// mirror isTargetDevice.
							for (int i = 0; i < BluetoothSearchManager.this.deviceNames
									.size(); i++) {
								String deviceName = BluetoothSearchManager.this.deviceNames
										.get(i);
								if ("MSRX6".equals(deviceName)) {
									// This is a prefix match, and the length check keeps substring
									// from throwing. "MSRX6-01" matches, while "MSRX" with 4
									// characters is rejected before substring is reached.
									if (device.getName().length() > 4
											&& "MSRX6".equals(device
													.getName().substring(0, 5))) {
										BluetoothSearchManager.this.handler
												.obtainMessage(
														Messages.BluetoothResult.BLUETOOTH_SCAN_DEVICES,
														device.getName()
																+ "\n"
																+ device.getAddress())
												.sendToTarget();
									}
								}

								if ("MiniDx4B".equals(deviceName)) {
									if (device.getName().length() > 7
											&& "MiniDx4B"
													.equals(device.getName()
															.substring(0, 8))) {
										BluetoothSearchManager.this.handler
												.obtainMessage(
														Messages.BluetoothResult.BLUETOOTH_SCAN_DEVICES,
														device.getName()
																+ "\n"
																+ device.getAddress())
												.sendToTarget();
									}
								} else if ("miniDX4B".equals(deviceName)) {
									// miniDX4B and YC1021 must match the whole name exactly,
									// unlike the prefix checks used for the other models.
									if ("miniDX4B".equals(device.getName())) {
										BluetoothSearchManager.this.handler
												.obtainMessage(
														Messages.BluetoothResult.BLUETOOTH_SCAN_DEVICES,
														device.getName()
																+ "\n"
																+ device.getAddress())
												.sendToTarget();
									}
								} else if ("YC1021".equals(deviceName)) {
									if ("YC1021".equals(device.getName())) {
										BluetoothSearchManager.this.handler
												.obtainMessage(
														Messages.BluetoothResult.BLUETOOTH_SCAN_DEVICES,
														device.getName()
																+ "\n"
																+ device.getAddress())
												.sendToTarget();
									}
								} else if ("MiniDx5".equals(deviceName)) {
									if (device.getName().length() > 6
											&& "MiniDx5"
													.equals(device.getName()
															.substring(0, 7))) {
										BluetoothSearchManager.this.handler
												.obtainMessage(
														Messages.BluetoothResult.BLUETOOTH_SCAN_DEVICES,
														device.getName()
																+ "\n"
																+ device.getAddress())
												.sendToTarget();
									}
								} else if ("MiniDx6".equals(deviceName)) {
									if (device.getName().length() > 6
											&& "MiniDx6"
													.equals(device.getName()
															.substring(0, 7))) {
										BluetoothSearchManager.this.handler
												.obtainMessage(
														Messages.BluetoothResult.BLUETOOTH_SCAN_DEVICES,
														device.getName()
																+ "\n"
																+ device.getAddress())
												.sendToTarget();
									}
								} else if ("EasyMSR".equals(deviceName)) {
									if (device.getName().length() > 6
											&& "EasyMSR"
													.equals(device.getName()
															.substring(0, 7))) {
										BluetoothSearchManager.this.handler
												.obtainMessage(
														Messages.BluetoothResult.BLUETOOTH_SCAN_DEVICES,
														device.getName()
																+ "\n"
																+ device.getAddress())
												.sendToTarget();
									}
								}

							}
						}

					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				// Posted whether or not any device matched, so the caller can tell an empty search
				// from one still running.
				BluetoothSearchManager.this.handler.obtainMessage(
						Messages.BluetoothResult.BLUETOOTH_DISCOVERY_FINISHED)
						.sendToTarget();
			}
		}
	};

	/**
	 * Constructor
	 */
	public BluetoothSearchManager(Context context, BluetoothAdapter adapter,
			Handler handler, List<String> deviceNames) {
		this.context = context;
		this.adapter = adapter;
		this.handler = handler;
		this.deviceNames = deviceNames;
	}

	/**
	 * Looking for the bluetooth devices nearby.
	 */
	public void findMyDevices() {
		// A missing adapter and a disabled adapter are reported as messages instead of starting a
		// search. In both cases the receiver stays unregistered.
		if (this.adapter == null) {
			this.handler.obtainMessage(
					Messages.BluetoothResult.BLUETOOTH_NONE_ADAPTER)
					.sendToTarget();

		} else {
			if (!this.adapter.isEnabled()) {
				this.handler
						.obtainMessage(
								Messages.BluetoothResult.BLUETOOTH_DISABLED_ADAPTER)
						.sendToTarget();

			} else {
				// registered is set so that cancelReceiver knows to unregister, since Android
				// throws when a receiver that is not registered is unregistered.
				this.registered = true;
				IntentFilter filter = new IntentFilter();
				filter.addAction(BluetoothDevice.ACTION_FOUND);
				filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
				this.context.registerReceiver(this.receiver, filter);
				// A discovery already in progress is cancelled and restarted, so results always
				// come from a fresh scan.
				if (this.adapter.isDiscovering()) {
					this.adapter.cancelDiscovery();
				}

				this.adapter.startDiscovery();
			}
		}
	}

	/**
	 * Returns the bonded devices whose names match the target device list.
	 */
	public ArrayList<BluetoothDevice> getPairCount() {
		// Returns only the bonded devices that isTargetDevice accepts, which may be an empty list,
		// and returns null when the adapter gives no bonded set.
		Set<BluetoothDevice> bondDevices = this.adapter.getBondedDevices();
		if (bondDevices != null) {
			ArrayList<BluetoothDevice> list = new ArrayList<BluetoothDevice>();
			for (BluetoothDevice device : bondDevices) {
				if (this.isTargetDevice(device)) {
					list.add(device);
				}
			}
			return list;
		} else {
			return null;
		}
	}

	public void stopDiscovery() {
		if (this.adapter.isDiscovering()) {
			this.adapter.cancelDiscovery();
		}
	}

	/**
	 * Cancel the receiver of bluetooth.
	 */
	public void cancelReceiver() {
		// Calls after the first do nothing, because the flag is cleared before unregistering.
		if ((this.context != null) && this.registered) {
			this.registered = false;
			this.context.unregisterReceiver(this.receiver);
		}
	}

	/**
	 * Check the device is targeted correctly.
	 */
	private boolean isTargetDevice(BluetoothDevice device) {
		// Uses the same rules as the receiver: a prefix match on 5, 8 or 7 characters for MSRX6,
		// MiniDx4B, MiniDx5, MiniDx6 and EasyMSR, and an exact match for miniDX4B and YC1021. For
		// example, "MiniDx5A" matches MiniDx5, while "MiniDx" does not. deviceNames must not be
		// null here.
		String name = device.getName();
		boolean isTarget = false;
		if (name != null && name.length() > 0) {
			for (int i = 0; i < BluetoothSearchManager.this.deviceNames.size(); i++) {
				String deviceName = BluetoothSearchManager.this.deviceNames
						.get(i);

				if ("MSRX6".equals(deviceName)) {
					if (name.length() > 4
							&& deviceName.equals(name.substring(0, 5))) {
						isTarget = true;
					}
				} else if ("MiniDx4B".equals(deviceName)) {
					if (name.length() > 7
							&& deviceName.equals(name.substring(0, 8))) {
						isTarget = true;
					}
				} else if ("miniDX4B".equals(deviceName)) {
					if (deviceName.equals(device.getName())) {
						isTarget = true;
					}
				} else if ("YC1021".equals(deviceName)) {
					if (deviceName.equals(device.getName())) {
						isTarget = true;
					}
				} else if ("MiniDx5".equals(deviceName)) {
					if (name.length() > 6
							&& deviceName.equals(name.substring(0, 7))) {
						isTarget = true;
					}
				} else if ("MiniDx6".equals(deviceName)) {
					if (name.length() > 6
							&& deviceName.equals(name.substring(0, 7))) {
						isTarget = true;
					}
				} else if ("EasyMSR".equals(deviceName)) {
					if (name.length() > 6
							&& deviceName.equals(name.substring(0, 7))) {
						isTarget = true;
					}
				}
			}
		}
		return isTarget;
	}

	public void checkIfNeedPair(String address) {

		this.address = address;

		BluetoothDevice device = this.adapter.getRemoteDevice(this.address);
		// An unbonded device is handed to ClsUtils.createBond and no message is posted, with
		// failures only printed. A bonded device is posted as BLUETOOTH_CONNECT_DEVICE with its
		// address at once.
		if (device.getBondState() != BluetoothDevice.BOND_BONDED) {

			try {
				ClsUtils.createBond(device.getClass(), device);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			handler.obtainMessage(
					Messages.BluetoothResult.BLUETOOTH_CONNECT_DEVICE, this.address)
					.sendToTarget();
		}
	}

	/**
	 * Uses the address stored by checkIfNeedPair, so it must be called after that method. If
	 * called before, the message carries null.
	 */
	public void canConnectMybtDevice() {
		handler.obtainMessage(
				Messages.BluetoothResult.BLUETOOTH_CONNECT_DEVICE, address)
				.sendToTarget();
	}

}
