/*
 * Checks BluetoothDeviceListActivity under Robolectric: which found or bonded devices it lists for
 * each product type, how it handles Bluetooth being off or location being refused, and which
 * product screen a tap opens. Helpers open the list with a product type, send ACTION_FOUND
 * broadcasts, finish discovery, read the rows back as strings and tap a row. Each step idles the
 * main looper so the list sees the broadcasts. Most devices share ADDRESS, so a repeated find
 * checks that the list keeps one row per address.
 */
package com.brisario.msrx6pro;

import static com.brisario.msrx6pro.Screens.ADDRESS;
import static com.brisario.msrx6pro.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brisario.bluetooth.library.BluetoothSearchManager;
import com.brisario.msrx6pro.easymsr.EasymsrMainActivity;
import com.brisario.msrx6pro.minidx.MiniActivity;
import com.brisario.msrx6pro.ui.BluetoothDeviceListActivity;
import com.brisario.msrx6pro.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

	/**
	 * The product type extra decides which device names the list accepts and which screen a tap
	 * opens.
	 */
	private static BluetoothDeviceListActivity open(int productType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BluetoothDeviceListActivity.class);
		intent.putExtra(BluetoothDeviceListActivity.EXTRA_PRODUCT_TYPE, productType);
		return Robolectric.buildActivity(BluetoothDeviceListActivity.class, intent).setup().get();
	}

	private static void find(BluetoothDevice device) {
		Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
		found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		RuntimeEnvironment.getApplication().sendBroadcast(found);
	}

	private static void finishDiscovery() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// Idling lets the list handle the broadcast before its rows are read.
		Screens.idle();
	}

	/**
	 * Each row reads as its adapter item's text, which is "name\naddress" for a device.
	 */
	private static List<String> rows(Activity activity) {
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.new_devices)).getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getItem(i).toString());
		}
		return rows;
	}

	private static void tap(Activity activity, int row) {
		ListView list = (ListView) activity.findViewById(R.id.new_devices);
		// performItemClick needs a row view, built here from the adapter; idling lets any work the
		// tap started finish.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Screens.idle();
	}

	/** Opens the list, waits for discovery, lets it find the devices and finish. */
	private static BluetoothDeviceListActivity discover(int productType, BluetoothDevice... devices) {
		// Bluetooth is turned on first, so the list searches rather than asking to enable it.
		BluetoothAdapter adapter = Screens.bluetoothOn();
		BluetoothDeviceListActivity list = open(productType);
		// Waiting makes sure the search is running before the found broadcasts arrive.
		idleUntil(adapter::isDiscovering);
		for (BluetoothDevice device : devices) {
			find(device);
		}
		finishDiscovery();
		return list;
	}

	/**
	 * Every reader shares ADDRESS, so the tests can check the address passed to the opened screen.
	 */
	private static BluetoothDevice reader(String name, int bondState) {
		BluetoothDevice device = Screens.device(ADDRESS, name);
		shadowOf(device).setBondState(bondState);
		return device;
	}

	@Test
	public void discoveryListsEachMatchingDeviceOnce() {
		// For product type 1, the repeated MSRX6-01 at one address gives a single row, EasyMSR-02
		// is left out and YC1021 is kept, in the order they were found.
		BluetoothDeviceListActivity list = discover(1, Screens.device(ADDRESS, "MSRX6-01"),
				Screens.device("00:11:22:33:44:66", "EasyMSR-02"), Screens.device(ADDRESS, "MSRX6-01"),
				Screens.device("00:11:22:33:44:77", "YC1021"));
		assertEquals(List.of("MSRX6-01\n" + ADDRESS, "YC1021\n00:11:22:33:44:77"), rows(list));
	}

	@Test
	public void bondedDevicesMatchByTheProductsNamePrefix() {
		BluetoothAdapter adapter = Screens.bluetoothOn();
		shadowOf(adapter).setBondedDevices(Set.of(Screens.device(ADDRESS, "MiniDx4B-01"),
				Screens.device("00:11:22:33:44:66", "EasyMSR-02")));
		// getPairCount filters the adapter's bonded devices by the given name prefixes. With only
		// MiniDx4B allowed, the EasyMSR device is dropped.
		BluetoothSearchManager search = new BluetoothSearchManager(RuntimeEnvironment.getApplication(), adapter,
				new Handler(Looper.getMainLooper()), List.of("MiniDx4B"));
		List<BluetoothDevice> paired = search.getPairCount();
		assertEquals(1, paired.size());
		assertEquals(ADDRESS, paired.get(0).getAddress());
	}

	@Test
	public void noMatchingDeviceShowsTheNoneFoundRow() {
		// No name here fits product type 4, so the list shows a single none_found row, and tapping
		// that row starts no screen.
		BluetoothDeviceListActivity list = discover(4, Screens.device(ADDRESS, "MSRX6-01"));
		assertEquals(List.of(list.getString(R.string.none_found)), rows(list));
		tap(list, 0);
		assertEquals(null, shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void bluetoothOffAsksToTurnItOnThenSearchesAgain() {
		BluetoothAdapter adapter = Screens.bluetoothOn();
		// With Bluetooth off, opening the list starts ACTION_REQUEST_ENABLE for a result instead
		// of searching.
		shadowOf(adapter).setEnabled(false);
		BluetoothDeviceListActivity list = open(1);
		idleUntil(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
		Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
		// Bluetooth is turned on before the OK result arrives, because the list then starts
		// discovery.
		shadowOf(adapter).setEnabled(true);
		shadowOf(list).receiveResult(request, Activity.RESULT_OK, null);
		idleUntil(adapter::isDiscovering);
	}

	@Test
	public void refusedLocationClosesTheList() {
		BluetoothAdapter adapter = Screens.bluetoothOn();
		// With coarse location denied, the list asks for it on open. Answering request code 1 with
		// a denial closes the list without discovering.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
		BluetoothDeviceListActivity list = open(1);
		assertEquals(android.Manifest.permission.ACCESS_COARSE_LOCATION,
				shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
		list.onRequestPermissionsResult(1, new String[] { android.Manifest.permission.ACCESS_COARSE_LOCATION },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(list.isFinishing());
		assertTrue(!adapter.isDiscovering());
	}

	@Test
	public void tappingABondedDeviceOpensItsProductsScreenWithTheAddress() {
		// Each row gives a product type, a device name and the screen a tap should open. Every row
		// runs its own discovery with a bonded reader.
		Object[][] products = { { 1, "MSRX6-01", MainActivity.class }, { 2, "miniDX4B", MiniActivity.class },
				{ 3, "MiniDx5-01", MiniActivity.class }, { 4, "EasyMSR-01", EasymsrMainActivity.class } };
		for (Object[] product : products) {
			BluetoothDeviceListActivity list = discover((Integer) product[0],
					reader((String) product[1], BluetoothDevice.BOND_BONDED));
			tap(list, 0);
			Intent started = shadowOf(list).getNextStartedActivity();
			assertEquals(((Class<?>) product[2]).getName(), started.getComponent().getClassName());
			assertEquals(ADDRESS, started.getStringExtra(BluetoothDeviceListActivity.EXTRA_DEVICE_ADDRESS));
			// Only MiniActivity gets the product type, because it serves both types 2 and 3.
			if (product[2] == MiniActivity.class) {
				assertEquals(product[0], started.getIntExtra(MiniActivity.EXTRA_PRODUCT_TYPE, 0));
			}
		}
	}

	@Test
	public void tappingAnUnbondedDeviceBondsItThenOpensItsScreen() {
		// The reader is unbonded, so the tap starts bonding instead of opening a screen.
		BluetoothDeviceListActivity list = discover(1, reader("MSRX6-01", BluetoothDevice.BOND_NONE));
		tap(list, 0);
		assertEquals(null, shadowOf(list).getNextStartedActivity());
		// A BOND_BONDED state extra, the value BondStateReceiver checks, is what lets the list go
		// on to MainActivity.
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		Intent bonded = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		bonded.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		bonded.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED);
		RuntimeEnvironment.getApplication().sendBroadcast(bonded);
		Screens.idle();
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(ADDRESS, started.getStringExtra(BluetoothDeviceListActivity.EXTRA_DEVICE_ADDRESS));
	}
}
