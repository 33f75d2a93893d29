/*
 * Application subclass that adds nothing to the platform's own onCreate.
 */
package com.brisario.msrx6pro;

import android.app.Application;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
