/*
 * Sends diagnostic SCSI commands that set fault LED bits for device slots behind a drive-side
 * target given by channel and SCSI ID. "light" sends one command with the chosen slots set, or all
 * 16 for -1. "seq" sends one command per slot, 0 to 15, repeated for a count or endlessly. Input
 * is fully validated before the device is force-locked, and it is unlocked after sending.
 * `setSendData` builds the parameter data, `send` wraps it in a six-byte command block, and the
 * hex and log helpers stand apart from this path.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;

public class ISSUETEST implements ICommand {
	/**
	 * Incremented after each `issueScsiCommand` that returns. It is never reset, so it counts
	 * across every run on the same instance.
	 */
	long cmdTag = 0;


	/**
	 * Walks the bytes (platform charset) backwards, appending a space, then the low nibble, then
	 * the high nibble. Reversing the buffer then gives each byte in order, high nibble first. For
	 * example, bytes {0x1A, 0x2B} build " b2 a1", which reverses to "1A 2B ".
	 */
	String byteArrayToHexString(String str) {
		byte[] b = str.getBytes();

		StringBuffer sb = new StringBuffer();

		for ( int i = b.length - 1; i >=0; i -- ) {

			sb.append(" ");

			sb.append(Integer.toHexString(b[i] & 0x0f));

			sb.append(Integer.toHexString((b[i] & 0xf0) >> 4 ));

		}

		sb.reverse();
		return sb.toString().toUpperCase();
	}// end byteArrayToHexString


	/**
	 * Same nibble-and-reverse scheme as the String overload, applied to raw bytes.
	 */
	String byteArrayToHexString(byte[] b) {
		StringBuffer sb = new StringBuffer();

		for ( int i = b.length - 1; i >=0; i -- ) {
			sb.append(" ");
			sb.append(Integer.toHexString(b[i] & 0x0f));
			sb.append(Integer.toHexString((b[i] & 0xf0) >> 4 ));
		}

		sb.reverse();
		return sb.toString().toUpperCase();
	}// end byteArrayToHexString


	/**
	 * Values above 0x7F are wrapped by subtracting 256, so 0x80 becomes -128 and 0x48 stays 72.
	 */
	byte byteValue(int value) {
		byte b = 0;
		if (value > 0x7F) {
			b = (byte) (value - 256);
		}
		else {
			b = (byte) value;
		}
		return b;
	}// end byteValue


	public void execute(RaidCmd raidcmd, String strParams) {
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;

		StringTokenizer st = new StringTokenizer(strParams, " ");
		String[] arrayParms = new String[st.countTokens()];
		for (int i = 0; st.hasMoreTokens(); i++) {
			arrayParms[i] = st.nextToken();
		}

		if (device == null) {
			raidcmd.println("Select Device first !\n");
			return;
		}
		// "light" needs at least one device ID, while "seq" may omit its count.
		if (arrayParms.length < 3 || (arrayParms[2].equals("light") && arrayParms.length < 4)) {
			raidcmd.println("Too few parameters !\n");
			return;
		}

		int chl, id, count = -1;
		// Every token after the third goes here. For "seq", only the first one is used, as the
		// loop count.
		int[] deviceId = new int[arrayParms.length - 3];
		try {
			chl = Integer.parseInt(arrayParms[0]);
			id = Integer.parseInt(arrayParms[1]);
			for (int i = 3; i < arrayParms.length; i++) {
				deviceId[i - 3] = Integer.parseInt(arrayParms[i]);
			}
		} catch (NumberFormatException e) {
			raidcmd.println("Parameter must be numberic !\n");
			return;
		}
		if (arrayParms[2].equals("seq")) {
			// A missing count leaves -1, which makes the loop below run without end.
			count = (deviceId.length > 0) ? deviceId[0] : -1;
		} else if (!arrayParms[2].equals("light")) {
			raidcmd.println("Invalid parameter: " + arrayParms[2] + " !\n");
			return;
		} else {
			for (int i = 0; i < deviceId.length; i++) {
				// -1 is accepted only as the single ID, where `setSendData` takes it to mean all
				// 16 slots. For example, "light 3 -1" is rejected.
				if ((deviceId[i] < 0 || deviceId[i] > 15) && !(deviceId[i] == -1 && deviceId.length == 1)) {
					raidcmd.println("Invalid device id: " + deviceId[i] + ", must be 0~15 !\n");
					return;
				}
			}
		}

		try {
			// The lock is taken only after validation, so bad input returns without locking.
			device.forceLock(password, 0);
		} catch (Exception e) {
			raidcmd.println("Lock device failed !\n");
			return;
		}

		try {
			if (arrayParms[2].equals("light")) {
				send(device, chl, id, deviceId);
			} else {
				// an empty loop count lights them on and on
				for (int n = 0; count == -1 || n < count; n++) {
					// Each pass sends 16 commands, each with one slot set, lighting the slots one
					// after another.
					for (int d = 0; d < 16; d++) {
						send(device, chl, id, new int[] {d});
					}
				}
			}
			raidcmd.println("Issue SCSI command to channel " + chl + " id " + id + " success.\n");
		} catch (Exception e) {
			// The first exception stops every remaining send.
			raidcmd.println("Issue SCSI command to channel " + chl + " id " + id + " failed !\n");
		}

		try {
			device.unLock();
		} catch (Exception e) {
		}
	} // end execute


	/**
	 * SEND DIAGNOSTIC (PF) with the enclosure control page of 16 devices (72 bytes after its head).
	 */
	void send(Device device, int chl, int id, int[] deviceId) throws Exception {
		// Allocates 72 bytes plus a 4-byte head, 76 in all. The last field written, for slot 15,
		// is index 75.
		byte[] data = setSendData(72, deviceId);
		// Byte 4 of the command block carries the parameter length, 76, which fits in one byte.
		device.issueScsiCommand(chl, id, new byte[] {0x1D, 0x10, 0, 0, byteValue(data.length), 0}, data);
		cmdTag++;
	}


	public String getFullHelpString(RaidCmd raidcmd) {
		String str = "";
		str += "<syntax> issuetest [logicalChl] [scsiId] light [-1|<device-list>]\n";
		str += " Make issue SCSI command to drive-side-device, set device fault LED.\n";
		str += " Use -1 to set all devices.\n";
		str += " - logicalChl: Logical channel\n";
		str += " - scsiId: SCSI id\n";
		str += " - device-list: device id to set, must be 0~15\n\n";
		str += "Example: issuetest 0 8 15\n";
		str += " Set device 0, 8, 15 fault LED.\n\n";

		str += "<syntax> issuetest [logicalChl] [scsiId] seq [loop-counts]\n";
		str += " Sequncial light the 16 devices N times\n";
		str += " - logicalChl: Logical channel\n";
		str += " - scsiId: SCSI id\n";
		str += " - loop-counts: Loop times to sequncial light the 16 devices, if empty, it'll an infinite loop\n\n";
		str += "Example: issuetest 1 10 seq 10\n";
		str += " Logical channel 1, scsi ID 10, sequencial light 16 device by 10 times.";

		return str;
	} // end getFullHelpString


	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return "Issue SCSI command test";
	}// end getSingleLineHelpString


	/**
	 * Fills a 4-byte head, with byte 0 set to 0x02 and byte 3 to the length. After that, each slot
	 * owns a 4-byte element starting at 12 + id*4, and bytes 4 to 11 stay zero. For example, slot
	 * 2 sets bytes 24 and 25 and ORs 0x20 into byte 27. `deviceId` must be non-empty, which
	 * `execute` ensures for "light" and which "seq" meets by passing {d}.
	 */
	byte[] setSendData(int length, int[] deviceId) {
		byte[] data = new byte[length + 4];
		data[0] = 0x02;
		data[3] = byteValue(length);

		// If use -1, default devices count is 16(0~15)
		if (-1 == deviceId[0]) {
			int deviceCount = 16;

			for (int i = 0; i < deviceCount; i++) {
				data[12 + i * 4] = byteValue(0x80);
				data[13 + i * 4] = byteValue(0x0);
				data[15 + i * 4] |= 0x20;
			}

			return data;
		}

		// set fault led by device id.
		for (int i = 0; i < deviceId.length; i++) {
			// IDs were checked to be 0 to 15 in `execute`, so indexes stay within the 76 bytes.
			data[12 + deviceId[i] * 4] = byteValue(0x80);
			data[13 + deviceId[i] * 4] = byteValue(0x0);
			data[15 + deviceId[i] * 4] |= 0x20;
		}

		return data;
	} // end setSendData


	/**
	 * Opens the file for append with auto-flush on every call, writes without a newline and closes
	 * it. If the open fails, the stack trace is printed and the text is dropped.
	 */
	void writeLog(String str) {
		PrintWriter file;

		try {
			file = new PrintWriter(new FileOutputStream("c:/issueLog.txt", true), true);
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}

		file.print(str);
		file.flush();
		file.close();
	}// end writeLog


	/**
	 * Same as `writeLog`, but ends the text with a line separator.
	 */
	void writeLogln(String str) {
		PrintWriter file;

		try {
			file = new PrintWriter(new FileOutputStream("c:/issueLog.txt", true), true);
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}

		file.println(str);
		file.flush();
		file.close();
	}// end writeLogln
}// end class ISSUETEST
