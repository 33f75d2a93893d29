/*
 * Helpers that all the reader screen tests share. bluetoothOn grants the Bluetooth and location
 * permissions and turns the shadow adapter on, and device builds on it to name the device at an
 * address. connected starts a screen pointed at ADDRESS and runs the main looper until the screen
 * reports "Connected". open and press pass a child screen's intent and result between activities,
 * since Robolectric does not do that by itself. idleUntil is the way to wait for work that the
 * reader's threads post to the main looper.
 */
package com.brisario.msrx6pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brisario.msrx6pro.ui.BluetoothDeviceListActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What the app's tests share: Bluetooth on, permissions, a reader, and waiting for the screen. */
public final class Screens {

	/**
	 * Every test uses this one address, for both the reader's socket and the screen's
	 * EXTRA_DEVICE_ADDRESS.
	 */
	public static final String ADDRESS = "00:11:22:33:44:55";

	private Screens() {
	}

	public static BluetoothAdapter bluetoothOn() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		return adapter;
	}

	public static BluetoothDevice device(String address, String name) {
		// Calling bluetoothOn here means a test that only asks for a device also has the
		// permissions and an enabled adapter.
		BluetoothDevice device = bluetoothOn().getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}

	/** Starts a product screen for a reader of the given type at ADDRESS, and waits until it is connected. */
	public static <T extends Activity> T connected(Class<T> screen, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra(BluetoothDeviceListActivity.EXTRA_DEVICE_ADDRESS, ADDRESS);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// The connect happens off the main thread, so setup alone does not end with the screen
		// connected.
		idleUntil(() -> "Connected".equals(text(activity, R.id.tv_state)));
		return activity;
	}

	/** Starts the screen that the parent asked a result of, as the system would. */
	public static <T extends Activity> T open(Activity parent, Class<T> screen) {
		// This takes the pending request off the parent. The class check fails the test if the
		// parent started some other screen.
		Intent intent = shadowOf(parent).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Presses a button of that screen and hands its result back to the parent. */
	public static void press(Activity parent, Activity screen, int button) {
		screen.findViewById(button).performClick();
		// A button that did not finish the screen has set no result, so nothing would be handed
		// back.
		assertTrue(screen.isFinishing());
		// The screen's own intent is the request that receiveResult matches against the parent's
		// started intent, and it then calls the parent's onActivityResult.
		shadowOf(parent).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void idle() {
		// This runs only the tasks already posted to the main looper; it does not wait for other
		// threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; the reader's threads post to it. */
	public static void idleUntil(BooleanSupplier condition) {
		// Each round checks the condition, runs the posted tasks, then sleeps 5 ms so other
		// threads can post more. The test fails after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
