/*
 * Checks the start screen. Each product button must open BluetoothDeviceListActivity with that
 * product's type number in its extra, and the about text must open a web page with a view intent.
 */
package com.brisario.msrx6pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brisario.msrx6pro.ui.BluetoothDeviceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

	@Test
	public void eachButtonOpensTheDeviceListWithItsProductType() {
		navigationActivity activity = Robolectric.setupActivity(navigationActivity.class);
		// Each pair is a button id and the product type it must pass. Reading the extra with a
		// default of 0 makes a missing extra fail against every expected type.
		int[][] buttons = { { R.id.btnStartMsr, 1 }, { R.id.btnStartEasymsr, 4 }, { R.id.btnStartMiniA, 2 },
				{ R.id.btnStartMiniB, 3 } };
		for (int[] button : buttons) {
			activity.findViewById(button[0]).performClick();
			// getNextStartedActivity takes the intent off the started list, so each pass of the
			// loop sees only the intent of its own click.
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(BluetoothDeviceListActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(button[1], started.getIntExtra(BluetoothDeviceListActivity.EXTRA_PRODUCT_TYPE, 0));
		}
	}

	@Test
	public void theLinkOpensTheMakersSite() {
		navigationActivity activity = Robolectric.setupActivity(navigationActivity.class);
		activity.findViewById(R.id.about_textview_we).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://www.maker.example", started.getDataString());
	}
}
