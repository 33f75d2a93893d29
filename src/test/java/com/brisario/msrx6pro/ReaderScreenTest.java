/*
 * Checks how reader screens handle their Bluetooth connection. A screen given ADDRESS connects to
 * the socket the reader uses. When the connect is refused, the screen shows an error dialog, and
 * that dialog's buttons either retry the connect or close the screen. failToConnect sets up the
 * refused connect and waits for the dialog, and each test then presses one of the buttons.
 */
package com.brisario.msrx6pro;

import static com.brisario.msrx6pro.Screens.ADDRESS;
import static com.brisario.msrx6pro.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;

import com.brisario.msrx6pro.easymsr.EasymsrMainActivity;
import com.brisario.msrx6pro.minidx.MiniActivity;
import com.brisario.msrx6pro.ui.BluetoothDeviceListActivity;
import com.brisario.msrx6pro.ui.MainActivity;
import com.brisario.msrx6pro.ui.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ReaderScreenTest {

	/**
	 * Asks for the socket with the same device and UUID as ReaderStandIn, so the tests see the
	 * socket the screen connects on.
	 */
	private static BluetoothSocket socket() throws IOException {
		return Screens.device(ADDRESS, "MSRX6-01")
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
	}

	/** Opens the screen with the connect refused, and waits for the dialog. */
	private static <T extends ReaderActivity> T failToConnect(Class<T> screen, Intent intent) throws IOException {
		// The shadow socket refuses a connect once it is closed.
		socket().close();
		// With this exception set, the screen's connect fails.
		shadowOf(socket()).setConnectException(new IOException("refused"));
		// This is the same setup as Screens.connected, but the test waits for the error dialog
		// instead of "Connected".
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra(BluetoothDeviceListActivity.EXTRA_DEVICE_ADDRESS, ADDRESS);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return activity;
	}

	@Test
	public void aScreenConnectsToTheAddressItIsGiven() throws IOException {
		new ReaderStandIn(Screens.device(ADDRESS, "MSRX6-01"), 1);
		MainActivity main = Screens.connected(MainActivity.class, new Intent());
		assertTrue(socket().isConnected());
		assertEquals("Connected", Screens.text(main, R.id.tv_state));
	}

	@Test
	public void aFailedConnectFromTheSearchListClosesTheScreen() throws IOException {
		MainActivity main = failToConnect(MainActivity.class, new Intent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Without EXTRA_FROM_PAIRED_LIST, the dialog's neutral button must finish the screen.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Screens.idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void retryConnectsAgainAndCancelCloses() throws IOException {
		MiniActivity mini = failToConnect(MiniActivity.class, new Intent());
		// Resetting the device shadows drops the refused socket, so the retry's connect can
		// succeed.
		ShadowBluetoothDevice.reset();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		idleUntil(() -> "Connected".equals(Screens.text(mini, R.id.tv_state)));

		// The old dialog is forgotten, so failToConnect waits for the new screen's dialog instead
		// of finding the earlier one at once.
		ShadowAlertDialog.reset();
		Intent fromPairedList = new Intent().putExtra(BluetoothDeviceListActivity.EXTRA_FROM_PAIRED_LIST, true);
		// With the paired-list flag set, pressing the negative button must close the screen.
		EasymsrMainActivity easymsr = failToConnect(EasymsrMainActivity.class, fromPairedList);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertTrue(easymsr.isFinishing());
	}
}
