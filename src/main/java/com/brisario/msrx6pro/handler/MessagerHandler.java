/*
 * Handles Bluetooth link callbacks for MainActivity. RESULT_CONNECT responses set its connection
 * state, while RESULT_DISCONNECT responses and exceptions clear it. A missing adapter raises a
 * short toast, and a timeout shows an error dialog. Conflicting, disabled and unpaired callbacks
 * are left empty. The static helpers for hex output and 4-byte unsigned reads stand apart from the
 * callbacks and use no fields.
 */
package com.brisario.msrx6pro.handler;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.brisario.bluetooth.library.BluetoothHandler;
import com.brisario.bluetooth.library.Messages;
import com.brisario.msrx6pro.ui.MainActivity;
import com.brisario.msrx6pro.utils.SharedDialog;

public class MessagerHandler extends BluetoothHandler {

	private MainActivity context;

	public MessagerHandler(MainActivity context) {
		this.context = context;
	}

	@Override
	public void handleConflicting(Message msg) {

	}

	@Override
	protected void handleDisabled(Message msg) {

	}

	@Override
	public void handleException(Message msg) {
		context.setConnectionState(false);
	}

	@Override
	public void handleNone(Message msg) {
		Toast.makeText(context, "None adapter of bluetooth!",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void handleTimeout(Message msg) {
		// When getSelectFromWhichList() is true, the general Bluetooth error dialog is shown;
		// otherwise the address error dialog is shown. This handler passes 1 to either.
		if (context.getSelectFromWhichList())
			SharedDialog.showBuletoothErrorDialog(context,
					1);
		else
			SharedDialog.showBuletoothAddressErrorDialog(context,
					1);
	}

	@Override
	public void handleUnpaired(Message msg) {

	}

	@Override
	public void handleResponse(Message msg) {
		Log.e("MessagerHandler", "msg.arg1 = " + msg.arg1);
		// RESULT_CONNECT sets the connected state and RESULT_DISCONNECT clears it. Other values
		// are only logged.
		switch (msg.arg1) {
		case Messages.Result.RESULT_CONNECT:
			context.setConnectionState(true);
			break;
		case Messages.Result.RESULT_DISCONNECT:
			context.setConnectionState(false);
			break;
		default:
			break;
		}

	}

	/**
	 * Each byte becomes exactly two uppercase hex digits, so the result is twice the array's
	 * length; an empty array gives an empty string.
	 */
	public static String toHexString(byte[] bytes) {
		StringBuffer sb = new StringBuffer(bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			String sTemp = Integer.toHexString(0xFF & bytes[i]);
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * Needs buf.length >= pos + 4, else indexing throws. The four bytes are read most significant
	 * first, and the long mask keeps values of 0x80000000 and above positive.
	 */
	public static long unsigned4BytesToInt(byte[] buf, int pos) {
		int firstByte = 0;
		int secondByte = 0;
		int thirdByte = 0;
		int fourthByte = 0;
		int index = pos;
		firstByte = (0x000000FF & buf[index]);
		secondByte = (0x000000FF & buf[index + 1]);
		thirdByte = (0x000000FF & buf[index + 2]);
		fourthByte = (0x000000FF & buf[index + 3]);
		return ((long) (firstByte << 24 | secondByte << 16 | thirdByte << 8 | fourthByte))
				& 0xFFFFFFFFL;
	}

}
