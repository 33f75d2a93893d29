/*
 * Walks the whole flow once. The start screen's button opens the device list, discovery finds a
 * bonded reader, tapping its row opens MainActivity, and a swiped card is read. After each screen,
 * show prints the visible texts and list rows by walking the view tree. Each step idles the main
 * looper, so broadcasts and posted work land before the next step reads the screen.
 */
package com.brisario.msrx6pro;

import static com.brisario.msrx6pro.Screens.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brisario.msrx6pro.ui.BluetoothDeviceListActivity;
import com.brisario.msrx6pro.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as a person would use it, with the reader stand-in nearby,
 * and prints what each screen shows. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Bluetooth must be on before the list opens; otherwise the list asks to enable it instead
		// of searching.
		BluetoothAdapter adapter = Screens.bluetoothOn();
		navigationActivity start = Robolectric.setupActivity(navigationActivity.class);
		show(start);

		start.findViewById(R.id.btnStartMsr).performClick();
		// The click only records the intent, and the list is then built from that intent by hand.
		Intent intent = shadowOf(start).getNextStartedActivity();
		BluetoothDeviceListActivity list = Robolectric.buildActivity(BluetoothDeviceListActivity.class, intent)
				.setup().get();
		// The found broadcast is sent only once discovery has begun.
		idleUntil(adapter::isDiscovering);
		BluetoothDevice device = Screens.device(Screens.ADDRESS, "MSRX6-0001");
		// The reader is already bonded, so tapping its row opens the screen directly instead of
		// bonding first.
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		// The ReaderStandIn is created before the screen connects, with product type 1 to match
		// MainActivity.
		ReaderStandIn reader = new ReaderStandIn(device, 1);
		Intent found = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		RuntimeEnvironment.getApplication().sendBroadcast(found);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		Screens.idle();
		show(list);

		ListView rows = (ListView) list.findViewById(R.id.new_devices);
		// performItemClick needs a row view, so one is built from the adapter for position 0.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Screens.idle();
		intent = shadowOf(list).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The connection runs on another thread, so this waits until the state text reads
		// Connected before swiping.
		idleUntil(() -> "Connected".equals(Screens.text(main, R.id.tv_state)));
		// Loads three tracks into the reader; the read button then fetches them into the track
		// views.
		reader.swipe("%B4111111111111111^DOE/JOHN^2512101?", ";4111111111111111=2512101?", ";0123456789?");
		main.findViewById(R.id.btn_read).performClick();
		show(main);
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		show(activity.getWindow().getDecorView().findViewById(android.R.id.content));
	}

	/**
	 * A ListView prints each adapter item on one line, a group recurses into its children, and
	 * only visible TextViews print.
	 */
	private static void show(View view) {
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				System.out.println("  [row] " + list.getAdapter().getItem(i).toString().replace('\n', ' '));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				show(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println("  " + ((TextView) view).getText());
		}
	}
}
