package com.brisario.msrx6pro;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.brisario.bluetooth.library.Messages;
import com.brisario.msrx6pro.easymsr.EasymsrMainActivity;
import com.brisario.msrx6pro.ui.MainActivity;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for a Bluetooth magnetic-card reader, a device that is not rebuilt here. It plays the
 * reader's half of the protocol of product types 1 to 4 on Robolectric's shared Bluetooth socket:
 * it keeps the card it is given, the settings, the parameter block and the PIN, and answers from
 * them. It reads and writes from its own long-lived thread, as the socket's pipes need.
 */
public class ReaderStandIn extends Thread {

	private static final byte ESC = 0x1B;
	private static final byte STX = 0x02;
	private static final byte CR = 0x0D;

	private final int productType;
	private final InputStream commands;
	private final OutputStream answers;
	private final LinkedBlockingQueue<byte[]> unasked = new LinkedBlockingQueue<>();
	private volatile String[] tracks;
	/** Type 1: the settings bytes of the last settings command. */
	public volatile byte[] settings;
	/** Type 4: the parameter block. */
	public volatile byte[] parameters = new byte[16];
	/** Type 4: the PIN. */
	public volatile byte[] pin = { '0', '0', '0', '0' };

	public ReaderStandIn(BluetoothDevice device, int productType) throws IOException {
		super("reader stand-in");
		this.productType = productType;
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(
				UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		ShadowBluetoothSocket shadow = Shadow.extract(socket);
		commands = shadow.getOutputStreamSink();
		answers = shadow.getInputStreamFeeder();
		setDaemon(true);
		start();
	}

	/**
	 * Puts a card in the reader. A type 3 reader sends its data at once, unasked.
	 */
	public void swipe(String track1, String track2, String track3) {
		tracks = new String[] { track1, track2, track3 };
		if (productType == 3) {
			unasked.add(frame(trackText()));
		}
	}

	/**
	 * A type 1 reader that is switched off says so.
	 */
	public void powerOff() {
		unasked.add(new byte[] { ESC, (byte) 0xAA });
	}

	@Override
	public void run() {
		byte[] buffer = new byte[1024];
		while (true) {
			try {
				byte[] out = unasked.poll(5, java.util.concurrent.TimeUnit.MILLISECONDS);
				if (out != null) {
					answers.write(out);
				}
				if (commands.available() > 0) {
					int length = commands.read(buffer);
					byte[] answer = answer(Arrays.copyOf(buffer, length));
					if (answer != null) {
						answers.write(answer);
					}
				}
			} catch (IOException e) {
				// A pipe whose other side is gone for now; go on.
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private byte[] answer(byte[] command) {
		if (productType == 1) {
			return answerType1(command);
		}
		if (command[0] != STX) {
			return null;
		}
		if (productType == 2) {
			byte[] payload = Arrays.copyOfRange(command, 1, command.length - 1);
			if (payload[0] != Messages.Instruction.GET_CARD_DATE) {
				return null;
			}
			byte[] text = trackText();
			byte[] answer = new byte[text.length + 2];
			answer[0] = STX;
			System.arraycopy(text, 0, answer, 1, text.length);
			answer[answer.length - 1] = CR;
			return answer;
		}
		byte[] payload = Arrays.copyOfRange(command, 3, command.length - 1);
		if (productType == 3) {
			return payload[0] == Messages.Instruction.GET_CARD_DATE ? frame(trackText()) : null;
		}
		return frame(answerType4(payload));
	}

	private byte[] answerType1(byte[] command) {
		if (command[1] == MainActivity.CMD_READ_CARD) {
			String[] card = card();
			String answer = "\u001bs\u001b\u0001" + card[0] + "\u001b\u0002" + card[1] + "\u001b\u0003"
					+ card[2] + "?\u001c\u001b" + (tracks == null ? '1' : '0');
			return answer.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
		}
		if (command[1] == MainActivity.CMD_SET_CONFIG) {
			settings = Arrays.copyOfRange(command, 2, command.length);
			return new byte[] { ESC, '0' };
		}
		return new byte[] { ESC, '1' };
	}

	private byte[] answerType4(byte[] payload) {
		byte[] data = Arrays.copyOfRange(payload, 1, payload.length);
		switch (payload[0]) {
		case Messages.Instruction.READ_PARAMETER:
			return status(0, parameters);
		case Messages.Instruction.DOWNLOAD_PARAMETER:
			parameters = data;
			return status(0, new byte[0]);
		case Messages.Instruction.GET_CARD_DATE:
			return tracks == null ? status(1, new byte[0]) : status(0, trackText());
		case EasymsrMainActivity.CMD_LOGIN:
			return status(Arrays.equals(pin, data) ? 0 : 1, new byte[0]);
		case EasymsrMainActivity.CMD_UPDATE_PIN:
			pin = data;
			return status(0, new byte[0]);
		default:
			return status(1, new byte[0]);
		}
	}

	private String[] card() {
		return tracks == null ? new String[] { "", "", "" } : tracks;
	}

	/** The tracks, a line each; an empty reader answers empty lines. */
	private byte[] trackText() {
		return String.join("\n", card()).getBytes();
	}

	private static byte[] status(int status, byte[] data) {
		byte[] answer = new byte[data.length + 1];
		answer[0] = (byte) status;
		System.arraycopy(data, 0, answer, 1, data.length);
		return answer;
	}

	/** STX, two length bytes, the payload, and the XOR of the length and payload bytes. */
	private static byte[] frame(byte[] payload) {
		byte[] frame = new byte[payload.length + 4];
		frame[0] = STX;
		frame[1] = (byte) (payload.length >> 8);
		frame[2] = (byte) payload.length;
		System.arraycopy(payload, 0, frame, 3, payload.length);
		byte checkSum = 0;
		for (int i = 1; i < frame.length - 1; i++) {
			checkSum ^= frame[i];
		}
		frame[frame.length - 1] = checkSum;
		return frame;
	}
}
