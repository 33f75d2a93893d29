/*
 * Single-method callback that receives an Android Bundle from its caller.
 */
package com.brisario.msrx6pro.utils;

import android.os.Bundle;

public interface CallbackBundle
{
	public abstract void callback(Bundle bundle);
}
