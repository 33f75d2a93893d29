/*
 * Shows the card data of a type 2 or type 3 reader. The read button sends the one-byte
 * GET_CARD_DATE command and then reads the answer. A type 3 reader also gets this screen as its
 * card-data listener, so a swipe leads to the same read. Both paths end in showCardData, which
 * must run on the UI thread because it sets the TextView.
 */
package com.brisario.msrx6pro.minidx;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brisario.bluetooth.library.GbtfBluetoothDevice;
import com.brisario.bluetooth.library.Messages;
import com.brisario.msrx6pro.R;
import com.brisario.msrx6pro.ui.ReaderActivity;

/**
 * Product types 2 and 3: reads the card data the reader holds. A type 3 reader also sends it by
 * itself when a card is swiped.
 */
public class MiniActivity extends ReaderActivity implements GbtfBluetoothDevice.ReceiveCardDataListener {

	/**
	 * The device list sets this extra, because this one screen serves two product types.
	 */
	public static final String EXTRA_PRODUCT_TYPE = "product_type";

	private TextView tvCardData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mini);
		tvCardData = (TextView) findViewById(R.id.tv_card_data);
		findViewById(R.id.btn_read).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				byte[] cmd = { (byte) Messages.Instruction.GET_CARD_DATE };
				mDevice.miniSendCmd(cmd.length, cmd);
				showCardData();
			}
		});
		// Without the extra, the screen treats the reader as type 2.
		int productType = getIntent().getIntExtra(EXTRA_PRODUCT_TYPE, 2);
		initReader(new MiniMessageHandler(this), productType);
		// The listener is set after initReader, because mDevice exists only from then.
		if (productType == 3) {
			mDevice.setCardDataListener(this);
		}
	}

	private void showCardData() {
		byte[] buffer = new byte[1024];
		int length = mDevice.miniReadData(buffer);
		// A length of zero or less shows the fallback text. Otherwise the bytes are decoded with
		// the platform default charset.
		tvCardData.setText(length > 0 ? new String(buffer, 0, length) : "No card data");
	}

	/**
	 * Called on the receiving thread when a type 3 reader sends a swiped card.
	 */
	@Override
	public void ReceiveCardData() {
		// The TextView may only be touched on the UI thread, so the read is posted there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showCardData();
			}
		});
	}
}
