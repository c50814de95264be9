/*
 * Silences the controller's beeper. The command force-locks the selected device with the session
 * password, calls miscMuteBeeper, prints the outcome and then unlocks. The arguments are split
 * into tokens, but the command never reads them.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

import java.util.StringTokenizer;

public class MUTE implements ICommand {

	public MUTE() {
	}

	public void execute(RaidCmd raidcmd, String strParams ) {

		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;
		
		StringTokenizer st = new StringTokenizer(strParams, " ");
		String arrayParms[] = new String[st.countTokens()];
		
		int i = 0;
		while (st.hasMoreTokens()) {
			arrayParms[i++] = st.nextToken();
		}
		
		if (device == null) {
			raidcmd.println("Select Device first !\n");
			return;
		}
		
		try {
			device.forceLock(password, 0);
		} catch (AgentException ae) {
			raidcmd.println("Device lock failed");
			return;
		}

		// Any exception from the mute is reported as a general message, and control still falls
		// through to the unlock.
		try {
			device.miscMuteBeeper();
			raidcmd.println("Mute beep completed.\n");
		} catch (Exception e) {
			raidcmd.println("MUTE: Exception received !\n");
		}
		
		try {
			device.unLock();
		} catch (AgentException ae) {
		}

	}

	public String getFullHelpString(RaidCmd raidcmd) {
		String	str = "Silence the controller's audible alarm, and the next fault condition\ncauses the alarm to sound again.\n";
		return str;
	}

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return ("Mute beeper.");
	}
}
