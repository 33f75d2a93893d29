/*
 * Exercises EasymsrMainActivity against a ReaderStandIn of product type 4, pressing buttons and
 * filling dialogs as a user would. Screens.open fetches the dialog that the last click started,
 * and Screens.press clicks a button in it so that its result reaches the opener; each test
 * therefore follows the same onActivityResult and command path the app takes. The last few tests
 * build dialogs alone to check their own input rules.
 */
package com.brisario.msrx6pro;

import static com.brisario.msrx6pro.Screens.ADDRESS;
import static com.brisario.msrx6pro.Screens.open;
import static com.brisario.msrx6pro.Screens.press;
import static com.brisario.msrx6pro.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.brisario.msrx6pro.dialog.BaseSettingDialog;
import com.brisario.msrx6pro.dialog.LoginDialog;
import com.brisario.msrx6pro.dialog.UpdateDialog;
import com.brisario.msrx6pro.dialog.UpdateTimeDialog;
import com.brisario.msrx6pro.easymsr.EasymsrMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class EasymsrTest {

	/**
	 * Created fresh before each test, so the PIN and parameters start from the reader's defaults.
	 */
	private ReaderStandIn reader;
	private EasymsrMainActivity easymsr;

	@Before
	public void connect() throws IOException {
		// The reader must exist before the screen connects to ADDRESS.
		reader = new ReaderStandIn(Screens.device(ADDRESS, "EasyMSR-01"), 4);
		easymsr = Screens.connected(EasymsrMainActivity.class, new Intent());
	}

	/**
	 * Types a PIN into LoginDialog and confirms it, which makes the main screen send CMD_LOGIN
	 * with that PIN.
	 */
	private void login(String pin) {
		easymsr.findViewById(R.id.btn_login).performClick();
		LoginDialog dialog = open(easymsr, LoginDialog.class);
		((EditText) dialog.findViewById(R.id.et_password)).setText(pin);
		press(easymsr, dialog, R.id.bt_ok);
	}

	@Test
	public void loginTakesTheReadersPinAndRefusesAnother() {
		// The reader starts with PIN 0000, and any other PIN is refused.
		login("0000");
		assertEquals("Login: done", text(easymsr, R.id.tv_result));
		login("1234");
		assertEquals("Login: refused", text(easymsr, R.id.tv_result));
	}

	@Test
	public void aChangedPinIsTheOneTheReaderTakesNext() {
		easymsr.findViewById(R.id.btn_update_pin).performClick();
		UpdateDialog dialog = open(easymsr, UpdateDialog.class);
		((EditText) dialog.findViewById(R.id.et_password)).setText("4321");
		((EditText) dialog.findViewById(R.id.et_password_again)).setText("4321");
		// Both fields must match for OK to be enabled. The new PIN then becomes the one that login
		// accepts.
		press(easymsr, dialog, R.id.bt_ok);
		assertEquals("Change PIN: done", text(easymsr, R.id.tv_result));
		login("4321");
		assertEquals("Login: done", text(easymsr, R.id.tv_result));
	}

	@Test
	public void baseSettingsWithANewTimeAreWrittenBackToTheReader() {
		// Bytes 0 and 1 hold the time. Bytes 5 and 15 are set to check that fields the dialog does
		// not edit survive the round trip.
		reader.parameters = new byte[] { 0, 0, 0, 0, 0, 0x42, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x17 };
		easymsr.findViewById(R.id.btn_base_setting).performClick();
		BaseSettingDialog settings = open(easymsr, BaseSettingDialog.class);
		// A zero time shows padded, as 00:00:00.
		assertEquals("00:00:00", text(settings, R.id.tv_time_value));

		settings.findViewById(R.id.bt_update_time).performClick();
		UpdateTimeDialog time = open(settings, UpdateTimeDialog.class);
		((NumberPicker) time.findViewById(R.id.np_minute)).setValue(1);
		((NumberPicker) time.findViewById(R.id.np_second)).setValue(30);
		press(settings, time, R.id.bt_ok);
		// UpdateTimeDialog returns unpadded strings, and the settings screen shows them joined as
		// 0:1:30.
		assertEquals("0:1:30", text(settings, R.id.tv_time_value));

		// OK in the settings screen returns the block, and the main screen writes it with
		// DOWNLOAD_PARAMETER.
		press(easymsr, settings, R.id.bt_ok);
		assertEquals("Write parameters: done", text(easymsr, R.id.tv_result));
		// 90 seconds, doubled, big-endian; the bytes the dialog does not edit pass through.
		assertArrayEquals(new byte[] { 0, (byte) 0xB4, 0, 0, 0, 0x42, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x17 },
				reader.parameters);
	}

	@Test
	public void readingACardShowsItsTrackText() {
		easymsr.findViewById(R.id.btn_read).performClick();
		// With no card swiped yet, the reader refuses the read.
		assertEquals("Read card: refused", text(easymsr, R.id.tv_result));
		reader.swipe("%B4111^DOE^2512?", ";4111=2512?", "");
		easymsr.findViewById(R.id.btn_read).performClick();
		assertEquals("Read card: done", text(easymsr, R.id.tv_result));
		// The tracks are joined with newlines, so the empty third track leaves a trailing newline.
		assertEquals("%B4111^DOE^2512?\n;4111=2512?\n", text(easymsr, R.id.tv_card_data));
	}

	@Test
	public void baseSettingsMapEachFieldBothWays() {
		// Bytes 0x1C 0x20 are 7200 read big-endian; halved, that is 3600 seconds, shown as
		// 01:00:00. The 0xFF and 0x01 bytes check that other fields map back unchanged.
		byte[] given = { 0x1C, 0x20, 0x01, 0, (byte) 0xFF, 0, 0, (byte) 0xFF, 0x01, 0, 0, 0, 0, 0, 0, 0 };
		Intent intent = new Intent(easymsr, BaseSettingDialog.class).putExtra("my_arg", given);
		BaseSettingDialog settings = Robolectric.buildActivity(BaseSettingDialog.class, intent).setup().get();
		assertEquals("01:00:00", text(settings, R.id.tv_time_value));
		settings.findViewById(R.id.bt_ok).performClick();
		assertArrayEquals(given, shadowOf(settings).getResultIntent().getByteArrayExtra("my_arg"));

		settings = Robolectric.buildActivity(BaseSettingDialog.class, intent).setup().get();
		// Cancel, as in UpdateTimeDialog, returns RESULT_OK with button_index 1, which
		// EasymsrMainActivity ignores.
		settings.findViewById(R.id.bt_cancel).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertEquals(1, shadowOf(settings).getResultIntent().getIntExtra("button_index", 0));
	}

	@Test
	public void loginRefusesAPinThatIsNotFourLong() {
		LoginDialog dialog = Robolectric.setupActivity(LoginDialog.class);
		((EditText) dialog.findViewById(R.id.et_password)).setText("123");
		// A three-digit PIN keeps the dialog open and shows a toast.
		dialog.findViewById(R.id.bt_ok).performClick();
		assertFalse(dialog.isFinishing());
		assertEquals("sorry,password length is 4", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pinChangeStaysOffWhileTheTwoPinsDiffer() {
		UpdateDialog dialog = Robolectric.setupActivity(UpdateDialog.class);
		// OK starts disabled and stays so while the two PINs differ, with a prompt saying so.
		assertFalse(dialog.findViewById(R.id.bt_ok).isEnabled());
		((EditText) dialog.findViewById(R.id.et_password)).setText("1234");
		((EditText) dialog.findViewById(R.id.et_password_again)).setText("1243");
		assertFalse(dialog.findViewById(R.id.bt_ok).isEnabled());
		assertEquals("Difference Input PIN !", text(dialog, R.id.tv_prompt));
		((EditText) dialog.findViewById(R.id.et_password_again)).setText("1234");
		assertTrue(dialog.findViewById(R.id.bt_ok).isEnabled());
	}
}
