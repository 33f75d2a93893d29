/*
 * Turns Bluetooth link callbacks into UI changes on EasymsrMainActivity. Exceptions and
 * RESULT_DISCONNECT responses mark the activity disconnected, and RESULT_CONNECT marks it
 * connected. A missing adapter shows a toast, and a timeout opens an error dialog. Conflicting,
 * disabled and unpaired callbacks do nothing. The two static helpers, a hex formatter and a
 * big-endian 4-byte reader, use none of the instance state.
 */
package com.brisario.msrx6pro.handler;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.brisario.bluetooth.library.BluetoothHandler;
import com.brisario.bluetooth.library.Messages;
import com.brisario.msrx6pro.easymsr.EasymsrMainActivity;
import com.brisario.msrx6pro.utils.SharedDialog;

public class EasymsrMessagerHandler extends BluetoothHandler {

	/**
	 * The activity that the connection-state, toast and dialog callbacks act on.
	 */
	private EasymsrMainActivity context;

	public EasymsrMessagerHandler(EasymsrMainActivity context) {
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
		// The activity's getSelectFromWhichList() result chooses between the two error dialogs;
		// both get 3 as their second argument.
		if (context.getSelectFromWhichList())
			SharedDialog.showBuletoothErrorDialog(context,
					3);
		else
			SharedDialog.showBuletoothAddressErrorDialog(context,
					3);
	}

	@Override
	public void handleUnpaired(Message msg) {

	}

	@Override
	public void handleResponse(Message msg) {
		Log.e("MessagerHandler", "msg.arg1 = " + msg.arg1);
		// RESULT_CONNECT marks the link as connected and RESULT_DISCONNECT as dropped. Any other
		// value is only logged.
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
	 * Masks each byte to 0–255 and writes it as two uppercase hex digits, padding single digits
	 * with 0: {0x0A, (byte) 0xFF} gives "0AFF".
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
	 * Reads buf[pos] to buf[pos + 3], with buf[pos] as the most significant byte.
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
		// The int can come out negative, and the long cast sign-extends it, so the mask restores
		// the unsigned value: bytes 80 00 00 01 at pos give 2147483649, not -2147483647.
		return ((long) (firstByte << 24 | secondByte << 16 | thirdByte << 8 | fourthByte))
				& 0xFFFFFFFFL;
	}

}
