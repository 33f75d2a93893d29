/*
 * Maps Bluetooth link callbacks onto MiniActivity. A connect response sets its connection state,
 * and a disconnect response or an exception clears it. No adapter shows a toast, and a timeout
 * always opens the general Bluetooth error dialog. Other callbacks are no-ops. The static byte
 * helpers format hex and read unsigned big-endian 32-bit values.
 */
package com.brisario.msrx6pro.minidx;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.brisario.bluetooth.library.BluetoothHandler;
import com.brisario.bluetooth.library.Messages;
import com.brisario.msrx6pro.utils.SharedDialog;

public class MiniMessageHandler extends BluetoothHandler {

	private MiniActivity context;

	public MiniMessageHandler(MiniActivity context) {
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
		// Unlike the other handlers, there is no choice of dialog here; the second argument is 2.
		SharedDialog.showBuletoothErrorDialog(context,
				2);
	}

	@Override
	public void handleUnpaired(Message msg) {

	}

	@Override
	public void handleResponse(Message msg) {
		Log.e("MessagerHandler", "msg.arg1 = " + msg.arg1);
		// arg1 values other than RESULT_CONNECT and RESULT_DISCONNECT change nothing.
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
	 * {0x01, 0x2B} gives "012B": 0x01 renders as "1" and is padded to "01".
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
	 * Bytes 00 00 01 00 starting at pos give 256; pos + 3 must be a valid index.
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
