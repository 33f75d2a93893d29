/*
 * Checks that MiniActivity shows a card from readers of product types 2 and 3. Each test starts a
 * ReaderStandIn of that type, opens a connected MiniActivity with the same type in
 * EXTRA_PRODUCT_TYPE and swipes a card. It then expects tv_card_data to hold the three tracks, one
 * per line.
 */
package com.brisario.msrx6pro;

import static com.brisario.msrx6pro.Screens.ADDRESS;
import static com.brisario.msrx6pro.Screens.idleUntil;
import static com.brisario.msrx6pro.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.brisario.msrx6pro.minidx.MiniActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MiniActivityTest {

	/**
	 * This is the reader's track text for the swiped card: the three tracks joined by newlines.
	 */
	private static final String CARD = "%B4111^DOE^2512?\n;4111=2512?\n;0123?";

	private static ReaderStandIn reader(int productType) throws IOException {
		return new ReaderStandIn(Screens.device(ADDRESS, "MiniDx5-01"), productType);
	}

	private static MiniActivity connected(int productType) {
		return Screens.connected(MiniActivity.class, new Intent().putExtra(MiniActivity.EXTRA_PRODUCT_TYPE, productType));
	}

	private static void swipeAndRead(int productType) throws IOException {
		ReaderStandIn reader = reader(productType);
		MiniActivity mini = connected(productType);
		reader.swipe("%B4111^DOE^2512?", ";4111=2512?", ";0123?");
		if (productType == 3) {
			// The swipe itself is pushed to the screen; wait for it, then ask again.
			idleUntil(() -> CARD.equals(text(mini, R.id.tv_card_data)));
			((android.widget.TextView) mini.findViewById(R.id.tv_card_data)).setText("");
		}
		// A type 2 reader answers only a GET_CARD_DATE request, so this click is its only way to
		// reach the screen. For type 3, the field was cleared first, so the text proves the
		// requested answer arrived.
		mini.findViewById(R.id.btn_read).performClick();
		assertEquals(CARD, text(mini, R.id.tv_card_data));
	}

	@Test
	public void type2ReadsTheCardDataHeld() throws IOException {
		swipeAndRead(2);
	}

	@Test
	public void type3ReadsTheCardDataHeld() throws IOException {
		swipeAndRead(3);
	}

	@Test
	public void type3ShowsASwipeTheReaderSendsByItself() throws IOException {
		ReaderStandIn reader = reader(3);
		MiniActivity mini = connected(3);
		// There is no click: the frame that swipe queues for type 3 must reach the screen by
		// itself.
		reader.swipe("%B4111^DOE^2512?", ";4111=2512?", ";0123?");
		idleUntil(() -> CARD.equals(text(mini, R.id.tv_card_data)));
	}
}
