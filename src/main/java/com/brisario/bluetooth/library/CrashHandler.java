/*
 * Installs itself, through getInstance().init, as the process-wide handler for uncaught
 * exceptions. On a crash it logs the throwable, shows a centered long toast naming the exception
 * class, waits five seconds so the toast can be seen, and then kills the process. init must run
 * first, because the toast uses the context it stores.
 */
package com.brisario.bluetooth.library;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * Override the application to intercept runtime abnormal exit.
 */
public class CrashHandler implements UncaughtExceptionHandler {
	public static final String LOG_TAG = CrashHandler.class.getSimpleName();

	Context context;

	// / <summary>
	// / Single instance
	// / </summary>
	private static CrashHandler instance;

	// / <summary>
	// / UncaughtException processor
	// / </summary>
	private UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {

	}

	// / <summary>
	// / Returns the single instance of CrashHandler
	// / </summary>
	// / <returns></returns>
	public static synchronized CrashHandler getInstance() {
		if (instance == null)
			instance = new CrashHandler();
		return instance;
	}

	// / <summary>
	// / Initialization
	// / </summary>
	public void init(Context context) {

		// The previous default handler is kept so that uncaughtException can pass a crash back to
		// it.
		this.context = context;
		// Get the system default UncaughtException Processor
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Set the default processor for CrashHandler
		Thread.setDefaultUncaughtExceptionHandler(this);

	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		boolean handled = true;
		if (ex == null) {
			Log.w(LOG_TAG, "handleException --- ex==null");
		} else {
			Log.w(LOG_TAG, ex);

			final String msg = ex.getClass().getName();
			if (msg == null) {
				handled = false;
			} else {
				// A Toast needs a thread with a Looper, so a new thread prepares one and loops to
				// show the toast while the crashing thread sleeps.
				new Thread() {
					@Override
					public void run() {
						Looper.prepare();
						Toast toast = Toast.makeText(context, "程序出错了，即将退出:\r\n"
								+ msg, Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						Looper.loop();
					}
				}.start();
			}
		}

		// While handled is still true, including when ex is null, the crash is never passed to the
		// saved default handler and the process is ended here instead.
		if (!handled && defaultHandler != null) {
			// Not handled here, pass it to the system default processor
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// sleep for 5 seconds, to clear the msg on the screen
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				Log.e(LOG_TAG, "Error : ", e);
			}

			// Exit Application
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}

	}
}
