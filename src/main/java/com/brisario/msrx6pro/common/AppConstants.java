/*
 * Holds one mutable static int, shared process-wide, starting at zero.
 */
package com.brisario.msrx6pro.common;

public class AppConstants {
	public static int selecteddevice = 0;
}
