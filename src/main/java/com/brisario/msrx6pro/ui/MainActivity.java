package com.brisario.msrx6pro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brisario.msrx6pro.R;
import com.brisario.msrx6pro.handler.MessagerHandler;

import java.nio.charset.StandardCharsets;

/**
 * Product type 1: reads a card's three tracks, sends ConfigActivity's settings, opens the
 * segment write screen.
 */
public class MainActivity extends ReaderActivity {

	private static final byte ESC = 0x1B;
	private static final byte FS = 0x1C;
	/** Reads a card: ESC 'r'. */
	public static final byte CMD_READ_CARD = 'r';
	/** Sends the settings: ESC 'c', then the values of SETTING_KEYS as bytes. */
	public static final byte CMD_SET_CONFIG = 'c';
	/** ConfigActivity's returned values, in the order it puts them. */
	private static final String[] SETTING_KEYS = { "Leading_210", "Leading_75", "Index_TK1BPI",
			"Index_TK2BPI", "Index_TK3BPI", "User_BPC1", "User_BPC2", "User_BPC3", "User_Parity1",
			"User_Parity2", "User_Parity3", "User_SS1", "User_SS2", "User_SS3", "User_ES1",
			"User_ES2", "User_ES3", "LockIso_TrackLen", "Enable_Sound", "Enable_Parse" };
	private static final int REQUEST_CONFIG = 1;

	private TextView tvTrack1, tvTrack2, tvTrack3, tvResult;
	/** The settings ConfigActivity returned last; null until then. */
	private Bundle mSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tvTrack1 = (TextView) findViewById(R.id.tv_track1);
		tvTrack2 = (TextView) findViewById(R.id.tv_track2);
		tvTrack3 = (TextView) findViewById(R.id.tv_track3);
		tvResult = (TextView) findViewById(R.id.tv_result);
		findViewById(R.id.btn_read).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readCard();
			}
		});
		findViewById(R.id.btn_config).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, ConfigActivity.class);
				if (mSettings != null) {
					intent.putExtras(mSettings);
				}
				startActivityForResult(intent, REQUEST_CONFIG);
			}
		});
		findViewById(R.id.btn_segwrite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SegWriteActivity.class));
			}
		});
		initReader(new MessagerHandler(this), 1);
	}

	/**
	 * The answer: ESC 's', ESC 1 track 1, ESC 2 track 2, ESC 3 track 3, '?', FS, ESC status.
	 */
	private void readCard() {
		byte[] cmd = { ESC, CMD_READ_CARD };
		mDevice.SendCmd(cmd.length, cmd);
		byte[] answer = new byte[1024];
		byte[] b = new byte[1];
		int n = 0;
		while (n < answer.length && mDevice.ReadData(1, b)) {
			answer[n++] = b[0];
			if (n >= 3 && answer[n - 3] == FS && answer[n - 2] == ESC) {
				break;
			}
		}
		boolean done = n >= 3 && answer[n - 3] == FS && answer[n - 1] == '0';
		String data = done ? new String(answer, 0, n - 3, StandardCharsets.ISO_8859_1) : "";
		int track2 = data.indexOf("\u001b\u0002");
		int track3 = data.indexOf("\u001b\u0003");
		if (!data.startsWith("\u001bs\u001b\u0001") || !data.endsWith("?") || track2 < 0
				|| track3 < track2) {
			tvResult.setText("Read card: failed");
			return;
		}
		tvTrack1.setText(data.substring(4, track2));
		tvTrack2.setText(data.substring(track2 + 2, track3));
		tvTrack3.setText(data.substring(track3 + 2, data.length() - 1));
		tvResult.setText("Read card: done");
	}

	private void sendSettings() {
		byte[] cmd = new byte[2 + SETTING_KEYS.length];
		cmd[0] = ESC;
		cmd[1] = CMD_SET_CONFIG;
		for (int i = 0; i < SETTING_KEYS.length; i++) {
			cmd[2 + i] = ((Number) mSettings.get(SETTING_KEYS[i])).byteValue();
		}
		mDevice.SendCmd(cmd.length, cmd);
		byte[] answer = new byte[2];
		boolean done = mDevice.ReadData(2, answer) && answer[0] == ESC && answer[1] == '0';
		tvResult.setText(done ? "Settings: done" : "Settings: failed");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CONFIG && resultCode == RESULT_OK && data != null) {
			mSettings = data.getExtras();
			sendSettings();
		}
	}
}
