/*
 * Converts byte arrays into uppercase hex text with two digits per byte. Both toHexString methods
 * do the conversion directly, and toHexString1 converts only the first iLen bytes. The
 * shorts2String overloads copy the bytes, or a slice of them, into a new array and pass it to
 * toHexString.
 */
package com.brisario.bluetooth.library;

public class Tools {

	/**
	 * byte转16进制
	 */
	public static String toHexString(byte[] bytes) {
		StringBuffer recvHexSB = new StringBuffer(bytes.length);
		String sTemp;
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF turns negative bytes into 0..255, so -1 gives "ff", which becomes
			// "FF", and 5 gives "5", which is padded to "05".
			sTemp = Integer.toHexString(0xFF & bytes[i]);
			if (sTemp.length() < 2)
				recvHexSB.append(0);
			recvHexSB.append(sTemp.toUpperCase());
		}
		return recvHexSB.toString();
	}

	/**
	 * iLen must not exceed bytes.length.
	 */
	public static String toHexString1(byte[] bytes, int iLen) {
		StringBuffer recvHexSB = new StringBuffer(iLen);
		String sTemp;
		for (int i = 0; i < iLen; i++) {
			sTemp = Integer.toHexString(0xFF & bytes[i]);
			if (sTemp.length() < 2)
				recvHexSB.append(0);
			recvHexSB.append(sTemp.toUpperCase());
		}
		return recvHexSB.toString();
	}

	public static String shorts2String(byte[] shorts) {
		byte[] data = new byte[shorts.length];
		for (int i = 0; i < shorts.length; i++) {
			data[i] = shorts[i];
		}
		return Tools.toHexString(data);
	}
	/**
	 * Copies ilen bytes starting at ioffset, so offset 2 and length 3 convert bytes 2, 3 and 4.
	 */
	public static String shorts2String(byte[] shorts,int ioffset,int ilen) {
		byte[] data = new byte[ilen];
		for (int i = 0; i < ilen; i++) {
			data[i] = shorts[ioffset+i];
		}
		return Tools.toHexString(data);
	}
}
