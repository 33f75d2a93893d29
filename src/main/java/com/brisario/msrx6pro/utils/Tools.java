/*
 * Converts byte arrays into uppercase hexadecimal strings with two characters per byte; both
 * shorts2String overloads copy bytes and delegate to toHexString.
 */
package com.brisario.msrx6pro.utils;

public class Tools
{
	public static String toHexString(byte[] data) // byte[] =====> String HexString
	{
		StringBuffer stringbuffer = new StringBuffer(data.length);
		String s = null;

		for (int i = 0; i < data.length; i++)
		{
			// Masking with 0xff stops sign extension, so byte -1 gives ff rather than ffffffff,
			// and 0x0A gives a, padded below to 0A.
			s = Integer.toHexString(data[i] & 0xff);
			if (s.length() < 2)
			{
				stringbuffer.append(0);
			}
			stringbuffer.append(s.toUpperCase());
		}
		return stringbuffer.toString();
	}

	public static String shorts2String(byte[] b) // byte[] =====> String HexString
	{
		byte bb[];
		bb = new byte[b.length];
		for (int i = 0; i < b.length; i++)
		{
			bb[i] = (byte) (b[i] & 0xFF);
		}
		return toHexString(bb);
	}

	public static String shorts2String(byte[] intArray, int start, int length) // byte[] =====> String HexString
	{
		int i;
		int ii;
		byte bb[];
		bb = new byte[length];
		// start plus length must not exceed the array length.
		for (i = 0, ii = start; i < length; ii++, i++)
		{
			bb[i] = (byte) (intArray[ii] & 0xFF);
		}
		return toHexString(bb);
	}
}
