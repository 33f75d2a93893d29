/*
 * Holds one RFCOMM connection to a remote device. connect opens the socket and its streams, then
 * starts a background thread that keeps reading and passes every non-empty chunk to the registered
 * ReceiveData callback, while writes go straight to the output stream. Failures are reported as
 * Messages.BluetoothResult codes through the handler given to the constructor, and the socket is
 * closed. stop clears the shared reading flag before closing the socket, so the read that the
 * close interrupts ends the thread without reporting an error.
 */
package com.brisario.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

class BluetoothManager {
	private static String logTag = BluetoothManager.class.getSimpleName();

	// Service uuid
	private static final UUID sppUuid = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// Socket to communicate.
	private BluetoothSocket socket = null;

	// Input stream
	private InputStream inputStream = null;

	// Output stream
	private OutputStream outputStream = null;

	// Connected flag
	private boolean connected = false;

	// Bluetooth device.
	private BluetoothDevice device = null;

	// Handler for sending the status
	private Handler handler = null;

	// Reading condition for receiving data.
	private volatile boolean reading = false;

	/**
	 * Set the data receive callback.
	 */
	public final void setReceiveData(ReceiveData receiveData) {
		this.receiveData = receiveData;
	}

	private ReceiveData receiveData = null;

	/**
	 * Constructor of bluetooth manager
	 */
	public BluetoothManager(Context context, BluetoothAdapter adapter,
			Handler handler) {
		this.handler = handler;
	}

	/**
	 * Connect to the bluetooth.
	 */
	public final boolean connect(BluetoothDevice device) {
		this.device = device;

		try {
			// The socket is built from the fixed service UUID above, and connect blocks until the
			// link is up or fails. Any failure here is reported as BLUETOOTH_SOCKET_TIMEOUT, not
			// as a socket exception.
			this.socket = this.device
					.createRfcommSocketToServiceRecord(sppUuid);
			this.socket.connect();

		} catch (IOException ex) {
			Log.e("znh", "znh==znh==");
			sendMessage(Messages.BluetoothResult.BLUETOOTH_SOCKET_TIMEOUT);
			Log.e(logTag, ex.getMessage());
			this.closeSocket();
			return false;
		}

		try {
			this.inputStream = this.socket.getInputStream();
			this.outputStream = this.socket.getOutputStream();

		} catch (IOException ex) {
			this.sendMessage(Messages.BluetoothResult.BLUETOOTH_SOCKET_EXCEPTION);
			Log.e(logTag, ex.getMessage());
			this.closeSocket();
			return false;
		}

		// connected must be true before the receive thread starts, because write refuses to send
		// otherwise. The thread starts itself from its constructor.
		this.connected = true;
		new ReceiveThread();
		return true;
	}

	/**
	 * Write data to the bluetooth device.
	 */
	public final boolean write(byte[] buffer, int length) {
		// Returns false without sending when no connection is open. A failed write closes the
		// socket, so later writes also return false until connect succeeds again.
		if (this.connected) {
			try {
				this.outputStream.write(buffer, 0, length);
				return true;

			} catch (IOException ex) {
				this.sendMessage(Messages.BluetoothResult.BLUETOOTH_SOCKET_EXCEPTION);
				Log.e(logTag, ex.getMessage());
				this.closeSocket();
			}
		}

		return false;
	}

	private void closeSocket() {
		try {
			if (this.socket != null) {
				this.socket.close();
			}

		} catch (IOException ex) {
			this.sendMessage(Messages.BluetoothResult.BLUETOOTH_SOCKET_EXCEPTION);
			Log.e(logTag, ex.getMessage());
		}

		this.connected = false;
	}

	/**
	 * Shutdown bluetooth.
	 */
	public final void stop() {
		this.reading = false;
		this.closeSocket();
	}

	private void sendMessage(int message) {
		Message msg = this.handler.obtainMessage(message);
		msg.sendToTarget();
	}

	/**
	 * Reads up to 1024 bytes per call. The callback runs on this thread, not on the handler's
	 * thread, and gets the same buffer every time, so it must copy the bytes before returning.
	 */
	private final class ReceiveThread extends Thread {
		private byte[] buffer = new byte[1024];
		private int amount = 0;
		private BluetoothManager manager = null;

		ReceiveThread() {
			super();
			this.manager = BluetoothManager.this;
			this.start();
		}

		@Override
		public final void run() {
			super.run();

			this.manager.reading = true;

			while (this.manager.reading) {
				try {
					this.amount = this.manager.inputStream.read(buffer, 0,
							buffer.length);

					if (this.amount > 0 && this.manager.receiveData != null) {
						this.manager.receiveData.ReceiveDataCallback(buffer,
								this.amount);
					}

				} catch (IOException ex) {
					// A read that fails while still reading means the link was lost.
					if (this.manager.reading) {
						this.manager.sendMessage(Messages.BluetoothResult.BLUETOOTH_SOCKET_EXCEPTION);
						this.manager.closeSocket();
					}
					this.manager.reading = false;
				}
			}
		}
	}

	/**
	 * Receiving fragment
	 */
	public interface ReceiveData {

		void ReceiveDataCallback(byte[] buffer, int size);
	}
}
