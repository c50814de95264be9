/*
 * Changes the device password interactively. After force-locking with the session password, it
 * asks for the old password only when the session password is non-empty and requires an exact,
 * case-sensitive match. It then reads the new and confirm values through PasswordInputStream. On a
 * match it writes password slot 0 on the device and stores the new value in raidcmd.m_strPasswd,
 * so later commands lock with it; every path after the lock unlocks.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.PasswordInputStream;

import java.util.StringTokenizer;

public class PASSWORD implements ICommand {

	public PASSWORD() {
	}

	public void execute(RaidCmd raidcmd, String strParams) {

		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;
		String oldpassword = null;
		String newpassword = null;
		String confirmpass = null;
		StringTokenizer st = new StringTokenizer(strParams, " ");
		String arrayParms[] = new String[st.countTokens()];
		boolean doSet = true;
		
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
			raidcmd.println("Lock device failed !");
			return;
		}

		// We are here, if lock device successful
		PasswordInputStream pis = new PasswordInputStream();

		// An empty session password skips the old-password check entirely.
		if (password.length() > 0) {
			oldpassword = pis.readLine(raidcmd, "\rOld Password: ");
			// A null read counts as a mismatch, and the lock is released before returning.
			if (oldpassword == null || oldpassword.compareTo(password) != 0) {
				raidcmd.println("Compare old password mismatch !");
				try {
					device.unLock();
				} catch (AgentException ae) {
				}
				return;
			}
		}
		
		if (doSet) {
			newpassword = pis.readLine(raidcmd, "\rNew Password: ");
			confirmpass = pis.readLine(raidcmd, "\rConfirm Password: ");
		}
		
		// A mismatch only clears doSet, so nothing is written but the unlock at the end still
		// runs.
		if (confirmpass == null || newpassword.compareTo(confirmpass) != 0) {
			raidcmd.println("New and confirm password mismatch !");
			doSet = false;
		}
		if (doSet) {
			String newPassword = "";
			newPassword = newpassword;
			
			try {
				try {
					device.setPassword(0, newPassword);
					// The session copy changes only after setPassword returns without an
					// exception, so a failed write leaves the old password in use.
					raidcmd.m_strPasswd = newPassword;
					raidcmd.println("Set password ok!");
				} catch (Exception e) {
					raidcmd.println("Set password failed");
				}
			} catch (Exception e) {
			}
		}

		try {
			device.unLock();
		} catch (AgentException ae) {
		}

	}

	public String getFullHelpString(RaidCmd raidcmd) {
		String str = "<syntax> password" + "\n\n";
		return str;
	}

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return ("Set password.");
	}

}
