/*
 * Integer codes shared across the library. BluetoothResult values go in Message.what and select
 * the BluetoothHandler hook, while Result values travel in arg1 of BLUETOOTH_SUCCESS messages.
 * Instruction values run parallel to Result, with the same number for each operation, and CANCEL
 * shares 0 with RESULT_FAILURE.
 */
package com.brisario.bluetooth.library;

public class Messages {

	/**
	 * The private constructor keeps the holder from being instantiated. The inner classes are not
	 * static, yet their compile-time constants can still be read as Messages.Result.RESULT_CONNECT
	 * and so on.
	 */
	private Messages() {
	}

	public class Result {
		public static final int RESULT_FAILURE = 0;
		public static final int RESULT_CONNECT = 1;
		public static final int RESULT_DISCONNECT = 2;
		public static final int RESULT_RESET = 3;
		public static final int RESULT_GET_NAME = 4;
		public static final int RESULT_GET_VERSION = 5;
		public static final int RESULT_GET_SNR = 6;
		public static final int RESULT_GET_KSN = 7;
		public static final int RESULT_DOWNLOAD_KEY_KSN = 8;
		public static final int RESULT_DOWNLOAD_PARAMETER = 9;
		public static final int RESULT_READ_PARAMETER = 10;
		public static final int RESULT_GET_CARD_DATE = 11;
	}

	public class Instruction {
		public static final int CANCEL = 0;
		public static final int CONNECT = 1;
		public static final int DISCONNECT = 2;
		public static final int RESET = 3;
		public static final int GET_NAME = 4;
		public static final int GET_VERSION = 5;
		public static final int GET_SNR = 6;
		public static final int GET_KSN = 7;
		public static final int DOWNLOAD_KEY_KSN = 8;
		public static final int DOWNLOAD_PARAMETER = 9;
		public static final int READ_PARAMETER = 10;
		public static final int GET_CARD_DATE = 11;
	}

	/**
	 * Codes 0x01 to 0x07 map one to one onto BluetoothHandler's abstract hooks. The remaining
	 * codes have no hook there.
	 */
	public class BluetoothResult {
		public static final int BLUETOOTH_SUCCESS = 0x01;
		public static final int BLUETOOTH_NONE_ADAPTER = 0x02;
		public static final int BLUETOOTH_DISABLED_ADAPTER = 0x03;
		public static final int BLUETOOTH_UNPAIRED_ADAPTER = 0x04;
		public static final int BLUETOOTH_CONFLICTING_DEVICE_NAME = 0x05;
		public static final int BLUETOOTH_SOCKET_TIMEOUT = 0x06;
		public static final int BLUETOOTH_SOCKET_EXCEPTION = 0x07;
		public static final int BLUETOOTH_PAIRED_DEVICES = 0x08;
		public static final int BLUETOOTH_SCAN_DEVICES = 0x09;
		public static final int BLUETOOTH_DISCOVERY_FINISHED = 0x0A;
		public static final int BLUETOOTH_CONNECT_DEVICE = 0x0B;
	}

}
