/*
 * Drives a card reader over a BluetoothManager link. It sends commands in the framing chosen by
 * productType and stores incoming payload bytes in a 1024-byte ring buffer, which the read methods
 * drain by polling for up to one second. writePos and readPos only grow; both index the ring
 * modulo 1024, and their difference is the unread count. The receive callback runs on the
 * manager's reading thread while sends and reads run on the caller's thread, so the positions and
 * dataReady are volatile. Each send first sets readPos to writePos, which discards replies to
 * older commands.
 */
package com.brisario.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

public class GbtfBluetoothDevice implements BluetoothManager.ReceiveData {

	private BluetoothAdapter adapter = null;
	private BluetoothManager manager = null;
	private Handler handler = null;

	private byte[] recvBuffer = new byte[1024];// Store the data from bluetooth

	private volatile int writePos = 0;
	private volatile int readPos = 0;

	/**
	 * flags[0] marks that a frame start was seen and flags[1] marks a frame end or a valid
	 * checksum; together they set dataReady.
	 */
	private boolean[] flags = new boolean[2];
	private volatile boolean dataReady;// Whether data ready.
	/**
	 * Holds one framed packet while its chunks arrive: 4 bytes of header and checksum plus up to
	 * 1024 payload bytes.
	 */
	private byte[] tempBuffer = new byte[1028];
	private int tempPos = 0;
	private int tempTotal = 0;
	private int packetLength;
	private boolean skipCallback = false;
	private ReceiveCardDataListener cardDataListener = null;
	private int productType;// According to the product type to adapt clients

	public GbtfBluetoothDevice(Context context, Handler handler) {
		this.handler = handler;
		this.adapter = BluetoothAdapter.getDefaultAdapter();
		this.manager = new BluetoothManager(context, this.adapter,
				this.handler);
		this.manager.setReceiveData(this);
	}

	public void setCardDataListener(ReceiveCardDataListener listener) {
		cardDataListener = listener;
	}

	/**
	 * productType is set only if the socket opens. It chooses both the outgoing framing and how
	 * ReceiveDataCallback parses incoming bytes.
	 */
	public void connect(BluetoothDevice device, int productType) {
		if (this.manager.connect(device)) {
			this.productType = productType;
			notifyState(Messages.Instruction.CONNECT,
					Messages.Result.RESULT_CONNECT, 48);
		}
	}

	public void disconnect() {
		this.manager.stop();
		notifyState(Messages.Instruction.DISCONNECT,
				Messages.Result.RESULT_DISCONNECT, 48);
	}

	public void doQuit() {
		this.manager.stop();
	}

	/**
	 * The handler receives BLUETOOTH_SUCCESS with the Messages.Result code in arg1 and 48 in arg2.
	 */
	private void notifyState(int instruction, int result, int message) {
		this.handler
				.obtainMessage(Messages.BluetoothResult.BLUETOOTH_SUCCESS,
						result, 48)
				.sendToTarget();
	}

	public String getSerial() {
		return null;
	}

	public boolean CheckRecvLen(int dwtoRead) {
		return (this.writePos - this.readPos) >= dwtoRead;
	}

	public int GetRecvLen() {
		return this.writePos - this.readPos;
	}

	public boolean SendCmd(int size, byte[] cmd) {

		this.readPos = this.writePos;
		return this.sendBytes(cmd, size) == 0;

	}

	public boolean miniSendCmd(int size, byte[] cmd) {
		boolean isSuccess = true;
		int byteLength = 0;
		byte bCheckSum = 0x00;
		int sendSize = 0;
		byte[] buffer = new byte[1029];
		// Type 2 wraps the payload as 0x02, payload, 0x0D. Types other than 2 and 3 send nothing
		// and return false.
		if (this.productType == 2) {
			buffer[byteLength++] = 0x02;
			System.arraycopy(cmd, 0, buffer, 1, size);
			byteLength += size;
			buffer[byteLength++] = 0x0D;
			sendSize = this.prepareAndSend(buffer, byteLength);
		} else if (this.productType == 3) {
			// Frame: STX, 2-byte length, payload, XOR checksum of length and payload
			buffer[byteLength++] = 0x02;
			// For example, cmd {0x10, 0x20} gives 02 00 02 10 20 32, where 0x32 is 0x00 ^ 0x02 ^
			// 0x10 ^ 0x20. A size over 1025 overruns the 1029-byte array and throws.
			buffer[byteLength++] = (byte) (size >> 8);
			bCheckSum ^= 0;
			bCheckSum ^= buffer[byteLength - 1];
			buffer[byteLength++] = (byte) size;
			bCheckSum ^= buffer[byteLength - 1];
			for (int i = 0; i < size; i++) {
				buffer[byteLength++] = cmd[i];
				bCheckSum ^= buffer[byteLength - 1];
			}
			buffer[byteLength++] = bCheckSum;
			sendSize = this.prepareAndSend(buffer, byteLength);
		} else {
			sendSize = 1;
		}
		if (sendSize != 0) {
			isSuccess = false;
		}

		return isSuccess;

	}

	public boolean easymsrSendCmd(int size, byte[] cmd) {
		boolean isSuccess = true;
		int byteLength = 0;
		byte bCheckSum = 0x00;
		int sendSize = 0;
		byte[] buffer = new byte[1029];
		buffer[byteLength++] = 0x02;
		buffer[byteLength++] = (byte) (size >> 8);
		bCheckSum ^= 0;
		bCheckSum ^= buffer[byteLength - 1];
		buffer[byteLength++] = (byte) size;
		bCheckSum ^= buffer[byteLength - 1];
		for (int i = 0; i < size; i++) {
			buffer[byteLength++] = cmd[i];
			bCheckSum ^= buffer[byteLength - 1];
		}
		buffer[byteLength++] = bCheckSum;
		// Resets the same receive state as prepareAndSend does for type 3, but leaves skipCallback
		// alone, so unlike miniSendCmd it does not suppress the card-data callback for the reply.
		this.readPos = this.writePos;
		this.dataReady = false;
		this.flags[0] = false;
		this.flags[1] = false;
		this.tempPos = 0;
		this.tempTotal = 0;
		sendSize = this.sendBytes(buffer, byteLength);
		if (sendSize != 0) {
			isSuccess = false;
		}

		return isSuccess;

	}

	private int prepareAndSend(byte[] buffer, int length) {

		this.readPos = this.writePos;
		this.dataReady = false;
		this.flags[0] = false;
		this.flags[1] = false;

		// skipCallback keeps the reply to this command from being reported to cardDataListener as
		// card data.
		if (this.productType == 3) {
			this.tempPos = 0;
			this.tempTotal = 0;
			this.skipCallback = true;
		}
		return this.sendBytes(buffer, length);

	}

	private int sendBytes(byte[] buffer, int length) {
		if (this.manager.write(buffer, length)) {
			return 0;
		}

		return -1;
	}

	public boolean GetData(int dwtoRead, byte[] lpBuffer) {
		long startTime = SystemClock.uptimeMillis();
		boolean isRead = false;
		int index = 0;
		while ((SystemClock.uptimeMillis() - startTime) < 1000
				&& !isRead) {
			// Copies only once all dwtoRead bytes have arrived, spinning on the caller thread for
			// at most 1000 ms. A false result means nothing was consumed.
			if ((this.readPos + dwtoRead) <= this.writePos) {
				while (index < dwtoRead) {
					lpBuffer[index] = this.recvBuffer[this.readPos % 1024];
					index++;
					this.readPos++;
				}

				isRead = true;
			}

			if (index != 0)
				break;
		}
		return isRead;
	}

	public boolean ReadData(int dwtoRead, byte[] lpBuffer) {
		long startTime = SystemClock.uptimeMillis();
		boolean isReady = false;
		while ((SystemClock.uptimeMillis() - startTime) < 1000
				&& !isReady) {
			if (this.CheckRecvLen(dwtoRead)) {
				isReady = this.GetData(dwtoRead, lpBuffer);
				break;
			}
		}
		return isReady;
	}

	public int miniReadData(byte[] lpBuffer) {
		int result = 0;
		long startTime = SystemClock.uptimeMillis();
		boolean isReady = false;
		while ((SystemClock.uptimeMillis() - startTime) < 1000
				&& !isReady) {
			// Waits for a complete frame, then drains every unread byte, so lpBuffer must hold up
			// to 1024 bytes. Returns the byte count, or 0 after a one-second timeout.
			if (this.dataReady && this.readPos < this.writePos) {
				result = 0;
				while (this.readPos < this.writePos) {
					lpBuffer[result++] = this.recvBuffer[this.readPos % 1024];
					this.readPos++;
				}

				isReady = true;
			}
		}
		return result;

	}

	public int easymsrReadData(byte[] lpBuffer) {
		int result = 0;
		long startTime = SystemClock.uptimeMillis();
		boolean isReady = false;
		while ((SystemClock.uptimeMillis() - startTime) < 1000
				&& !isReady) {
			if (this.dataReady && this.readPos < this.writePos) {
				result = 0;
				while (this.readPos < this.writePos) {
					lpBuffer[result++] = this.recvBuffer[this.readPos % 1024];
					this.readPos++;
				}
				isReady = true;
			}
		}
		return result;
	}

	@Override
	public void ReceiveDataCallback(byte[] buffer, int size) {
		int i = 0;
		// Type 1 stores bytes as they come, except that a chunk of exactly 0x1B 0xAA disconnects
		// instead.
		if (this.productType == 1) {
			if (size == 2 && buffer[0] == 0x1B
					&& (buffer[1] & 0xFF) == 0xAA) {
				disconnect();
				return;
			}

			for (i = 0; i < size; i++) {
				this.recvBuffer[this.writePos % 1024] = buffer[i];
				this.writePos++;
			}
		} else if (this.productType == 2) {
			for (i = 0; i < size; i++) {
				// Type 2 drops every 0x02 and 0x0D byte wherever it occurs and stores the rest as
				// payload.
				if (buffer[i] == 0x02) {
					this.flags[0] = true;
				} else if (buffer[i] == 0x0D) {
					this.flags[1] = true;
				} else {
					this.recvBuffer[this.writePos % 1024] = buffer[i];
					this.writePos++;
				}

			}

			if (flags[0] && flags[1]) {
				this.dataReady = true;
			}
		} else if (this.productType == 3) {
			// A chunk that would not fit discards the partial packet and starts over at offset 0.
			if (this.tempPos + size > this.tempBuffer.length) {
				this.tempPos = 0;
				this.tempTotal = 0;
			}
			System.arraycopy(buffer, 0, this.tempBuffer, this.tempPos, size);
			this.tempPos += size;
			this.tempTotal += size;

			if (tempTotal > 3) {
				if (tempBuffer[0] == 0x02) {
					// The big-endian length sits in bytes 1 and 2. A negative byte 2 is corrected
					// by adding 256, so 0x01 0x80 gives 256 + 128 = 384.
					this.packetLength = ((tempBuffer[1] & 0xFF) << 8)
							+ (tempBuffer[2] < 0 ? (256 + tempBuffer[2])
									: tempBuffer[2]);

					// A packet is complete once the 3 header bytes, the payload and 1 checksum
					// byte are in. For 02 00 02 10 20 32, tempTotal 6 gives 2 <= 2, and the XOR of
					// indices 1 to 4 must equal byte 5, which is 0x32.
					if (this.packetLength <= (this.tempTotal - 4)) {
						this.flags[0] = true;
						byte checkSum = 0;
						for (i = 1; i < this.packetLength + 3; i++) {
							checkSum ^= this.tempBuffer[i];
						}

						if (checkSum == this.tempBuffer[this.packetLength + 3]) {
							this.flags[1] = true;
						}
						// The buffer is reset even when the checksum fails, so a bad packet is
						// dropped whole, and any bytes after it in the same chunk are lost too.
						this.tempPos = 0;
						this.tempTotal = 0;

						if (this.flags[0] && this.flags[1]) {
							for (i = 0; i < this.packetLength; i++) {
								this.recvBuffer[this.writePos % 1024] = this.tempBuffer[i + 3];
								this.writePos++;
							}

							this.dataReady = true;
							if (this.skipCallback == true) {
								this.skipCallback = false;
								return;
							}

							if (cardDataListener != null) {
								cardDataListener.ReceiveCardData();
							}
						}
					}
				}
			}
		} else if (this.productType == 4) {

			// Type 4 parses the same framing as type 3 but never calls cardDataListener.
			if (this.tempPos + size > this.tempBuffer.length) {
				this.tempPos = 0;
				this.tempTotal = 0;
			}
			System.arraycopy(buffer, 0, this.tempBuffer, this.tempPos, size);
			this.tempPos += size;
			this.tempTotal += size;
			if (tempTotal > 3) {
				if (tempBuffer[0] == 0x02) {
					this.packetLength = ((tempBuffer[1] & 0xFF) << 8)
							+ (tempBuffer[2] < 0 ? (256 + tempBuffer[2])
									: tempBuffer[2]);

					if (this.packetLength <= (this.tempTotal - 4)) {
						this.flags[0] = true;
						byte checkSum = 0;
						for (i = 1; i < this.packetLength + 3; i++) {
							checkSum ^= this.tempBuffer[i];
						}

						if (checkSum == this.tempBuffer[this.packetLength + 3]) {
							this.flags[1] = true;
						}
						this.tempPos = 0;
						this.tempTotal = 0;

						if (this.flags[0] && this.flags[1]) {
							for (i = 0; i < this.packetLength; i++) {
								this.recvBuffer[this.writePos % 1024] = this.tempBuffer[i + 3];
								this.writePos++;
							}

							this.dataReady = true;
						}
					}
				}
			}
		}

	}

	public interface ReceiveCardDataListener {
		public void ReceiveCardData();
	}

}
