/*
 * Drives a type 4 reader from four buttons. Login and PIN change go through dialogs whose results
 * onActivityResult turns into commands. The parameter button reads the 16-byte block and hands it
 * to BaseSettingDialog, whose result is written back. The read button shows the card data. Every
 * exchange goes through command, which puts the command byte before its data, sends it, reads one
 * answer and reports done or refused in tvResult.
 */
package com.brisario.msrx6pro.easymsr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brisario.bluetooth.library.Messages;
import com.brisario.msrx6pro.R;
import com.brisario.msrx6pro.dialog.BaseSettingDialog;
import com.brisario.msrx6pro.dialog.LoginDialog;
import com.brisario.msrx6pro.dialog.UpdateDialog;
import com.brisario.msrx6pro.handler.EasymsrMessagerHandler;
import com.brisario.msrx6pro.ui.ReaderActivity;

import java.util.Arrays;

/**
 * Product type 4: login, PIN change, the 16-byte parameter block, and card reads. Each command's
 * answer starts with a status byte, 0 when done.
 */
public class EasymsrMainActivity extends ReaderActivity {

	/** Logs in with the 4 PIN bytes that follow. */
	public static final byte CMD_LOGIN = 0x0C;
	/** Sets the PIN to the 4 bytes that follow. */
	public static final byte CMD_UPDATE_PIN = 0x0D;

	/**
	 * Request codes that onActivityResult uses to choose which command a dialog's result becomes.
	 */
	private static final int REQUEST_LOGIN = 1;
	private static final int REQUEST_UPDATE_PIN = 2;
	private static final int REQUEST_BASE_SETTING = 3;

	private TextView tvCardData, tvResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_easymsr);
		tvCardData = (TextView) findViewById(R.id.tv_card_data);
		tvResult = (TextView) findViewById(R.id.tv_result);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(EasymsrMainActivity.this, LoginDialog.class), REQUEST_LOGIN);
			}
		});
		findViewById(R.id.btn_update_pin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(EasymsrMainActivity.this, UpdateDialog.class), REQUEST_UPDATE_PIN);
			}
		});
		findViewById(R.id.btn_base_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// READ_PARAMETER carries no data. A refused read, or an answer shorter than 16
				// bytes, opens no dialog.
				byte[] answer = command("Read parameters", (byte) Messages.Instruction.READ_PARAMETER, new byte[0]);
				if (answer != null && answer.length >= 16) {
					Intent intent = new Intent(EasymsrMainActivity.this, BaseSettingDialog.class);
					// Only the first 16 bytes after the status are handed on. BaseSettingDialog
					// returns the block under the same my_arg key, which onActivityResult writes
					// back.
					intent.putExtra("my_arg", Arrays.copyOf(answer, 16));
					startActivityForResult(intent, REQUEST_BASE_SETTING);
				}
			}
		});
		findViewById(R.id.btn_read).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				byte[] answer = command("Read card", (byte) Messages.Instruction.GET_CARD_DATE, new byte[0]);
				if (answer != null) {
					// The bytes after the status byte are decoded with the platform default
					// charset.
					tvCardData.setText(new String(answer));
				}
			}
		});
		initReader(new EasymsrMessagerHandler(this), 4);
	}

	/**
	 * Sends the command byte and its data, and shows whether the reader did it.
	 *
	 * @return what follows the status byte, or null when the reader did not do it.
	 */
	private byte[] command(String name, byte cmd, byte[] data) {
		// The payload is the command byte followed by the data, so a login with PIN bytes 1 2 3 4
		// sends five bytes: 0x0C 1 2 3 4. The data must not be null, because its length is read
		// here.
		byte[] payload = new byte[1 + data.length];
		payload[0] = cmd;
		System.arraycopy(data, 0, payload, 1, data.length);
		mDevice.easymsrSendCmd(payload.length, payload);
		// At most 1024 bytes of one answer are taken.
		byte[] answer = new byte[1024];
		int length = mDevice.easymsrReadData(answer);
		// A read of zero or fewer bytes counts as refused, the same as a nonzero status.
		boolean done = length > 0 && answer[0] == 0;
		tvResult.setText(name + (done ? ": done" : ": refused"));
		// Example: the answer 0, 'A', 'B' with length 3 is done and returns 'A', 'B'. An answer
		// holding only the status byte 0 returns an empty array, not null.
		return done ? Arrays.copyOfRange(answer, 1, length) : null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing button_index defaults to 1, so only an explicit OK (index 0) sends anything.
		// Cancel returns RESULT_OK with index 1 and is dropped here.
		if (resultCode != RESULT_OK || data == null || data.getIntExtra("button_index", 1) != 0) {
			return;
		}
		switch (requestCode) {
		case REQUEST_LOGIN:
			// The PIN bytes that LoginDialog returns under my_pin follow CMD_LOGIN.
			command("Login", CMD_LOGIN, data.getByteArrayExtra("my_pin"));
			break;
		case REQUEST_UPDATE_PIN:
			command("Change PIN", CMD_UPDATE_PIN, data.getByteArrayExtra("new_pin"));
			break;
		case REQUEST_BASE_SETTING:
			// The edited 16-byte block goes back under DOWNLOAD_PARAMETER.
			command("Write parameters", (byte) Messages.Instruction.DOWNLOAD_PARAMETER, data.getByteArrayExtra("my_arg"));
			break;
		default:
			break;
		}
	}
}
