/*
 * Robolectric tests of the type 1 reader screen. Each test first starts a ReaderStandIn on the
 * device at ADDRESS, then a MainActivity that is already connected to it. The tests press buttons
 * and check the screen's text views and the settings bytes the reader received. ConfigActivity is
 * started by hand from the intent MainActivity asked a result of. Screens.press then hands the
 * result back, so MainActivity's result handling runs as it would on a device.
 */
package com.brisario.msrx6pro;

import static com.brisario.msrx6pro.Screens.ADDRESS;
import static com.brisario.msrx6pro.Screens.idleUntil;
import static com.brisario.msrx6pro.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brisario.msrx6pro.ui.ConfigActivity;
import com.brisario.msrx6pro.ui.MainActivity;
import com.brisario.msrx6pro.ui.SegWriteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ReaderStandIn reader;
	private MainActivity main;

	@Before
	public void connect() throws IOException {
		// The reader is built before the screen connects, so its thread is already reading the
		// socket when the screen sends its first command. Product type 1 makes it answer
		// MainActivity's CMD_READ_CARD and CMD_SET_CONFIG commands.
		reader = new ReaderStandIn(Screens.device(ADDRESS, "MSRX6-01"), 1);
		// Screens.connected returns only once tv_state reads "Connected", so every test starts
		// with the link up.
		main = Screens.connected(MainActivity.class, new Intent());
	}

	/** Opens ConfigActivity from MainActivity, laid out. */
	private ConfigActivity openConfig() {
		main.findViewById(R.id.btn_config).performClick();
		// Builds ConfigActivity from the intent MainActivity started for a result, after checking
		// that intent names ConfigActivity.
		ConfigActivity config = Screens.open(main, ConfigActivity.class);
		// Idling lets the pager create its pages, so the tests can find the fields on them.
		Screens.idle();
		return config;
	}

	@Test
	public void readingACardShowsItsThreeTracks() {
		// Type 1 keeps the tracks until the read command arrives. It then sends each track after
		// its own escape marker and ends with a '0' status.
		reader.swipe("%B4111111111111111^DOE/JOHN^2512?", ";4111111111111111=2512?", ";0123456789?");
		main.findViewById(R.id.btn_read).performClick();
		assertEquals("%B4111111111111111^DOE/JOHN^2512?", text(main, R.id.tv_track1));
		assertEquals(";4111111111111111=2512?", text(main, R.id.tv_track2));
		assertEquals(";0123456789?", text(main, R.id.tv_track3));
		assertEquals("Read card: done", text(main, R.id.tv_result));
	}

	@Test
	public void anEmptyReaderShowsAFailedRead() {
		// No card was swiped, so the reader answers three empty tracks and a '1' status, which the
		// screen shows as a failed read.
		main.findViewById(R.id.btn_read).performClick();
		assertEquals("Read card: failed", text(main, R.id.tv_result));
	}

	@Test
	public void settingsChosenInConfigReachTheReaderAndComeBackNextTime() {
		ConfigActivity config = openConfig();
		((EditText) config.findViewById(R.id.et_leading_value1)).setText("40");
		((EditText) config.findViewById(R.id.et_leading_value2)).setText("");
		((CheckBox) config.findViewById(R.id.cb_enable_parse)).setChecked(true);
		// Leaving the first page and coming back keeps what was typed; the emptied field keeps 22.
		ViewPager pager = (ViewPager) config.findViewById(R.id.vPager);
		// False skips the scroll animation. Idling after each move lets the pager drop and rebuild
		// the first page before OK is pressed.
		pager.setCurrentItem(2, false);
		Screens.idle();
		pager.setCurrentItem(0, false);
		Screens.idle();
		// Clicking OK must finish ConfigActivity. Its result then goes to MainActivity, which
		// sends the settings command that fills reader.settings.
		Screens.press(main, config, R.id.btn_config_ok);
		assertEquals("Settings: done", text(main, R.id.tv_result));
		// Leading zeros, BPI, BPC 7 5 5, odd parity, sentinels '%' ';' ';' and '?', then the options.
		assertArrayEquals(new byte[] { 40, 22, 1, 0, 1, 7, 5, 5, 1, 1, 1, '%', ';', ';', '?', '?', '?', 1, 1, 1 },
				reader.settings);

		// The next ConfigActivity intent carries what MainActivity kept from the last result, so
		// the typed 40 and the checked parse box come back.
		Bundle next = openConfig().getIntent().getExtras();
		assertEquals(40, next.getInt("Leading_210"));
		assertEquals(1, next.getInt("Enable_Parse"));
		assertEquals(3, next.getInt("ItemIndex_BPC1"));
	}

	@Test
	public void cancelledConfigSendsNothing() {
		ConfigActivity config = openConfig();
		// A cancelled screen returns RESULT_CANCELED. No settings command is sent, so
		// reader.settings stays null, as the reader only sets it on CMD_SET_CONFIG.
		Screens.press(main, config, R.id.btn_config_cancel);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
		assertEquals(null, reader.settings);
	}

	@Test
	public void configRestoresWhatItIsGivenEvenOnPagesNeverShown() {
		// These keys cover pages the pager never shows in this test, so ConfigActivity must hold
		// them without those pages' views.
		Bundle given = new Bundle();
		given.putInt("Leading_75", 30);
		given.putInt("Index_TK2BPI", 1);
		given.putInt("ItemIndex_BPC1", 1);
		given.putInt("ItemIndex_Parity1", 1);
		given.putInt("ItemIndex_SS1", 3);
		given.putInt("ItemIndex_ES1", 10);
		given.putInt("ItemIndex_BPC3", 2);
		given.putInt("ItemIndex_ES3", 4);
		given.putInt("Enable_Sound", 0);
		given.putInt("Enable_Parse", 1);
		Intent intent = new Intent(main, ConfigActivity.class).putExtras(given);
		// ConfigActivity is built straight from this intent, not through MainActivity, so its
		// extras are exactly the given bundle.
		ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
		Screens.idle();
		config.findViewById(R.id.btn_config_ok).performClick();
		Bundle back = shadowOf(config).getResultIntent().getExtras();
		// Every given key must come back with the same int. The key is the failure message, so a
		// mismatch names it.
		for (String key : given.keySet()) {
			assertEquals(key, given.getInt(key), back.getInt(key));
		}
		// The derived values trace from the given indexes: BPC1 index 1 gives 5, parity index 1
		// gives 2, SS1 index 3 gives '7', ES1 index 10 gives ':', BPC3 index 2 gives 6, an unset
		// Parity3 gives 0 and ES3 index 4 gives '$'.
		assertEquals(5, back.getInt("User_BPC1"));
		assertEquals(2, back.getInt("User_Parity1"));
		assertEquals('7', back.getByte("User_SS1"));
		assertEquals(':', back.getByte("User_ES1"));
		assertEquals(6, back.getInt("User_BPC3"));
		assertEquals(0, back.getInt("User_Parity3"));
		assertEquals('$', back.getByte("User_ES3"));
	}

	@Test
	public void aReaderThatPowersOffShowsDisconnected() {
		// The reader sends ESC 0xAA without being asked. The screen learns of it on its reader
		// thread, so the test runs the main looper until the state text changes.
		reader.powerOff();
		idleUntil(() -> "Disconnected".equals(text(main, R.id.tv_state)));
	}

	@Test
	public void segmentWriteOpensAndCopiesTheSegmentNumberIntoTheTrackData() {
		main.findViewById(R.id.btn_segwrite).performClick();
		// The click only records the started intent; the test builds SegWriteActivity from it
		// itself.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SegWriteActivity.class.getName(), intent.getComponent().getClassName());
		SegWriteActivity segWrite = Robolectric.buildActivity(SegWriteActivity.class, intent).setup().get();
		((EditText) segWrite.findViewById(R.id.et_seg_number)).setText("12345");
		EditText trackData = (EditText) segWrite.findViewById(R.id.et_track_data);
		// Typing a segment number copies it straight into the track data field.
		assertEquals("12345", trackData.getText().toString());
		segWrite.findViewById(R.id.okBtn).performClick();
		// With "12345" the OK button selects characters 2 to 4. With "1" the selection collapses
		// to position 1.
		assertEquals(2, trackData.getSelectionStart());
		assertEquals(4, trackData.getSelectionEnd());
		((EditText) segWrite.findViewById(R.id.et_seg_number)).setText("1");
		segWrite.findViewById(R.id.okBtn).performClick();
		assertEquals(1, trackData.getSelectionStart());
		assertEquals(1, trackData.getSelectionEnd());
	}
}
