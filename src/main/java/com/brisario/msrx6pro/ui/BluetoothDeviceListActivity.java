/*
 * Finds nearby Bluetooth devices whose names match a filter chosen by the product type in the
 * launching intent, and hands a chosen device's address to the activity for that product.
 * Discovery starts on every onStart, on the Search button and after the enable-Bluetooth prompt,
 * each time on a new thread. The onStart and button paths first check coarse location on Android M
 * and later. myHandler, given to BluetoothSearchManager, fills the list with scanned names,
 * restores the button when discovery ends, connects on BLUETOOTH_CONNECT_DEVICE and asks to enable
 * a disabled adapter.
 */
package com.brisario.msrx6pro.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brisario.bluetooth.library.BluetoothSearchManager;
import com.brisario.bluetooth.library.Messages;
import com.brisario.msrx6pro.R;
import com.brisario.msrx6pro.easymsr.EasymsrMainActivity;
import com.brisario.msrx6pro.minidx.MiniActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists Bluetooth devices found by discovery. When a device is chosen by the
 * user, the activity matching the product type is started with the MAC address
 * of the device.
 */
public class BluetoothDeviceListActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback  {

	private static final String TAG = "BluetoothDeviceListActivity";
	private static final boolean D = true;

	/**
	 * Intent extras
	 */
	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	public static String EXTRA_PRODUCT_TYPE = "device_type";
	/**
	 * Sent to MainActivity and EasymsrMainActivity with bExtraFromPairedList, which the row click
	 * sets to false.
	 */
	public static String EXTRA_FROM_PAIRED_LIST = "from_paired_list";

	/**
	 * Member fields
	 */
	private ArrayAdapter<String> mPairedDevicesArrayAdapter;
	/**
	 * Backs the discovered-devices list; entries are unique names, or the single none_found text
	 * after an empty discovery.
	 */
	private ArrayAdapter<String> mNewDevicesArrayAdapter;
	private BluetoothSearchManager mBluetoothSearchManager = null;

	private boolean bExtraFromPairedList;
	/**
	 * Read from EXTRA_PRODUCT_TYPE in onCreate, defaulting to 1; it picks both the name filter and
	 * the activity that connectMyDevice starts. Values outside 1–4 leave the filter empty and
	 * start nothing.
	 */
	private int iProduectType = 1;
	private Button btnSearch;
	private ProgressBar progressBar;
	private static final int REQUEST_ENABLE_BT = 1;

	/***
	 * 配对标志：点击设备后设为true，收到配对结果消息时清0
	 */
	private boolean bPaired = false;

	private static final String DEVICE_NAME = "MSRX6";
	private static final String DEVICE_NAME1 = "MiniDx5";
	private static final String DEVICE_NAME2 = "miniDX4B";
	private static final String DEVICE_NAME6 = "MiniDx4B";
	private static final String DEVICE_NAME3 = "MiniDx6";
	private static final String DEVICE_NAME4 = "EasyMSR";

	/**
	 * YC1021 joins the filter for every product type from 1 to 4.
	 */
	private static final String DEVICE_NAME5 = "YC1021";//Common

	/**
	 * 用来保存此类返回的句柄
	 */
	public static BluetoothDeviceListActivity saveInstance = null;

	/**
	 * Created on the main thread with the activity, so the UI updates below run there.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case Messages.BluetoothResult.BLUETOOTH_SCAN_DEVICES: // 查询到设备
					String deviceName = (String) msg.obj;

					// getPosition compares with equals, so a name reported several times in one
					// discovery is listed once.
					if (mNewDevicesArrayAdapter
							.getPosition(deviceName) < 0) {
						mNewDevicesArrayAdapter.add(deviceName);
					}
					break;
				case Messages.BluetoothResult.BLUETOOTH_DISCOVERY_FINISHED: // 查询结束

					// Ending discovery undoes what onStart and the Search button set up: progress
					// hidden, button enabled again.
					progressBar.setVisibility(View.GONE);
					btnSearch.setEnabled(true);
					btnSearch.setText("Search Devices");

					/**
					 * 如果没找到新设备，则进行“添加没有新设备”
					 */
					if (mNewDevicesArrayAdapter.getCount() == 0) {
						// This placeholder row is ignored by the click listener.
						String noDevices = getResources().getText(
								R.string.none_found).toString();
						mNewDevicesArrayAdapter.add(noDevices);
					}

					break;
				case Messages.BluetoothResult.BLUETOOTH_CONNECT_DEVICE: // 配对完成，连接设备

					// bPaired is cleared here but not checked: the connection goes ahead either
					// way.
					if (bPaired) {
						bPaired = false;
					}

					String address = (String) msg.obj;
					connectMyDevice(address);

					break;
				case Messages.BluetoothResult.BLUETOOTH_DISABLED_ADAPTER: // 蓝牙未打开

					handleDisabled();

					break;
				default:
					break;
			}
			super.handleMessage(msg);
		};
	};

	// Listener
	/**
	 * The on-click listener for all devices in the ListViews
	 */
	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
			String info = ((TextView) v).getText().toString();
			// Placeholder rows (none_paired, none_found) carry no address, so taps on them do
			// nothing.
			if (info.equals(getResources().getText(R.string.none_paired)
					.toString())
					|| info.equals(getResources().getText(R.string.none_found)
					.toString())) {
				return;
			}

			/**
			 * 先把进度圈关闭调
			 */
			if (progressBar.getVisibility() == View.VISIBLE) {
				// The UI returns to its idle state, since this tap ends the search.
				progressBar.setVisibility(View.GONE);
			}

			if (!btnSearch.isEnabled()) {
				btnSearch.setEnabled(true);
				btnSearch.setText("Search Devices");
			}

			/*
			 * 首先停止搜索
			 */
			mBluetoothSearchManager.stopDiscovery();
			// Discovery and its receiver are both shut down before the pairing check begins.
			mBluetoothSearchManager.cancelReceiver();

			// Get the device MAC address, which is the last 17 chars in the
			// View
			String address = info.substring(info.length() - 17);

			bExtraFromPairedList = false;

			/***
			 * 设置配对标志，然后检查是否需要配对
			 */
			bPaired = true;
			// A row ending in "00:11:22:33:44:55" gives that address. bPaired stays true until
			// myHandler receives BLUETOOTH_CONNECT_DEVICE, and other code reads or sets it through
			// getPairFlag and setPairFlag.
			mBluetoothSearchManager.checkIfNeedPair(address);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// saveInstance is published before anything else and cleared in onDestroy, giving other
		// code access to getManager or setPairFlag.
		saveInstance = this;
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.device_list);

		Intent intent = getIntent();
		iProduectType = intent.getIntExtra(EXTRA_PRODUCT_TYPE,
				1);

		mPairedDevicesArrayAdapter = new ArrayAdapter<>(this, R.layout.device_name);
		mNewDevicesArrayAdapter = new ArrayAdapter<>(this, R.layout.device_name);

		//add device name FilterList
		List<String> deviceNameFilterList =  new ArrayList<>();
		// Filters per type: 1 adds MSRX6; 2 adds miniDX4B; 3 adds MiniDx5, MiniDx6 and MiniDx4B; 4
		// adds EasyMSR.
		if(iProduectType == 1){
			deviceNameFilterList.add(DEVICE_NAME);
			deviceNameFilterList.add(DEVICE_NAME5);
		}else if (iProduectType == 2) {
			deviceNameFilterList.add(DEVICE_NAME2);
			deviceNameFilterList.add(DEVICE_NAME5);
		} else if (iProduectType == 3) {
			deviceNameFilterList.add(DEVICE_NAME1);
			deviceNameFilterList.add(DEVICE_NAME3);

			deviceNameFilterList.add(DEVICE_NAME5);
			deviceNameFilterList.add(DEVICE_NAME6);
		} else if (iProduectType == 4) {
			deviceNameFilterList.add(DEVICE_NAME4);
			deviceNameFilterList.add(DEVICE_NAME5);
		}

		// Passing myHandler here is what links the manager to the message cases above.
		mBluetoothSearchManager = new BluetoothSearchManager(
				BluetoothDeviceListActivity.this,
				BluetoothAdapter.getDefaultAdapter(), myHandler, deviceNameFilterList);

		progressBar = (ProgressBar) findViewById(R.id.search_progressbar);

		// Find and set up the ListView for newly discovered devices
		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);

		btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The button stays disabled until BLUETOOTH_DISCOVERY_FINISHED, and the list is
				// cleared so each search shows only its own results.
				btnSearch.setEnabled(false);
				btnSearch.setText("Is Searching");

				if (mNewDevicesArrayAdapter.getCount() > 0) {
					mNewDevicesArrayAdapter.clear();
				}

				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				mayRequestLocation();
			}
		});

	}

	@Override
	protected void onStart() {
		// The UI is first reset to idle and then set to searching, so every start, including a
		// return from a launched activity, begins a fresh search with empty lists.
		super.onStart();

		/**
		 * 开始运行就要自动搜索设备调
		 */
		if (mPairedDevicesArrayAdapter.getCount() > 0) {
			mPairedDevicesArrayAdapter.clear();
		}
		if (mNewDevicesArrayAdapter.getCount() > 0) {
			mNewDevicesArrayAdapter.clear();
		}

		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
		}

		if (!btnSearch.isEnabled()) {
			btnSearch.setEnabled(true);
			btnSearch.setText("Search Devices");
		}

		btnSearch.setEnabled(false);
		btnSearch.setText("Is Searching");

		if (progressBar.getVisibility() == View.GONE) {
			progressBar.setVisibility(View.VISIBLE);
		}

		mayRequestLocation();
	}

	@Override
	protected void onDestroy() {
		// Receiver and discovery are stopped here as well as on a row tap, because the activity
		// can close mid-search.
		super.onDestroy();

		if (mBluetoothSearchManager != null) {
			// Make sure we're not doing discovery anymore
			mBluetoothSearchManager.cancelReceiver();
			mBluetoothSearchManager.stopDiscovery();
		}

		saveInstance = null;
	}

	private void mayRequestLocation() {
		// Before Android M no runtime check is needed, so discovery starts straight away.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int locationPermission = ContextCompat.checkSelfPermission(BluetoothDeviceListActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
			if (locationPermission != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
					Toast.makeText(BluetoothDeviceListActivity.this, R.string.ble_need_location, Toast.LENGTH_LONG).show();
				}
				// Request code 1 is what onRequestPermissionsResult looks for; on this path,
				// discovery starts there if the permission is granted.
				ActivityCompat.requestPermissions(BluetoothDeviceListActivity.this, new String[]{
						Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

			} else {
				// findMyDevices runs on a new thread, keeping it off the main thread.
				new Thread() {
					@Override
					public void run() {
						mBluetoothSearchManager.findMyDevices();
					}
				}.start();
			}
		} else {

			new Thread() {
				@Override
				public void run() {
					mBluetoothSearchManager.findMyDevices();
				}
			}.start();

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (requestCode == 1) {

			// A denial, or an empty result, closes the activity instead of searching.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				new Thread() {
					@Override
					public void run() {
						mBluetoothSearchManager.findMyDevices();
					}
				}.start();
			} else {
				finish();
			}

		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * 请求打开系统蓝牙
	 */
	public void handleDisabled() {
		Intent serverIntent = null;
		serverIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// The outcome is picked up by onActivityResult under REQUEST_ENABLE_BT.
		startActivityForResult(serverIntent, REQUEST_ENABLE_BT);
		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// resultCode is not read: the lists are cleared and discovery restarts whether or not
			// Bluetooth was turned on, without the location check.
			case REQUEST_ENABLE_BT:

				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				if (mPairedDevicesArrayAdapter.getCount() > 0) {
					mPairedDevicesArrayAdapter.clear();
				}
				if (mNewDevicesArrayAdapter.getCount() > 0) {
					mNewDevicesArrayAdapter.clear();
				}

				/**
				 * 一打开蓝牙就搜索可以设备
				 */
				new Thread() {
					@Override
					public void run() {
						mBluetoothSearchManager.findMyDevices();
					}
				}.start();

				break;

			default:
				break;
		}
	}

	private boolean hasExtra(String pExtraKey) {
		// Guards against a null intent; only the "data" extra is checked this way.
		return getIntent() != null ? getIntent().hasExtra(pExtraKey) : false;
	}

	/**
	 * Connect to the modules
	 *
	 * @param address
	 */
	public void connectMyDevice(String address) {

		// Types 1 and 4 forward the address, the paired-list flag and any "data" extra; types 2
		// and 3 share MiniActivity and pass the type instead. This activity stays open behind the
		// new one.
		if (iProduectType == 1) {

			Intent intent = new Intent(BluetoothDeviceListActivity.this,
					MainActivity.class);
			intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
			intent.putExtra(EXTRA_FROM_PAIRED_LIST, bExtraFromPairedList);
			if (hasExtra("data")) {
				intent.putExtra("data",
						getIntent().getSerializableExtra(
								"data"));
			}
			startActivity(intent);

		} else if (iProduectType == 2
				|| iProduectType == 3) {

			Intent intent = new Intent(BluetoothDeviceListActivity.this,
					MiniActivity.class);

			intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
			intent.putExtra(MiniActivity.EXTRA_PRODUCT_TYPE, iProduectType);

			startActivity(intent);
		} else if (iProduectType == 4) {

			Intent intent = new Intent(BluetoothDeviceListActivity.this,
					EasymsrMainActivity.class);
			intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
			intent.putExtra(EXTRA_FROM_PAIRED_LIST, bExtraFromPairedList);
			if (hasExtra("data")) {
				intent.putExtra("data",
						getIntent().getSerializableExtra(
								"data"));
			}
			startActivity(intent);
		}

	}

	public BluetoothSearchManager getManager() {
		return mBluetoothSearchManager;
	}

	/**
	 * 供外部调用时设置配对标志
	 *
	 * @param bArg
	 */
	public void setPairFlag(boolean bArg) {
		// Lets other code mark a pairing in progress; myHandler clears it on
		// BLUETOOTH_CONNECT_DEVICE.
		bPaired = bArg;
	}

	public boolean getPairFlag() {
		return bPaired;
	}
}
