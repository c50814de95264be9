/*
 * Force-locks the selected device with the session password and prints whether it worked. Unlike
 * the other commands it does not call `unLock`.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

public class FORCE implements ICommand {
	public void execute(RaidCmd raidcmd, String strParams) {
		if (raidcmd.m_device == null) {
			raidcmd.println("Select Device first !\n");
			return;
		}

		try	{
			raidcmd.m_device.forceLock(raidcmd.m_strPasswd, 0);
			raidcmd.println("Force Lock success !");
		}
		catch (Exception ae) {
			raidcmd.println("Lock device failed !");
		}
	}

	public String getFullHelpString(RaidCmd raidcmd) {
		StringBuffer sb = new StringBuffer(200);
		sb.append("To Force lock controller.\n");
		return sb.toString();
	}

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return new String("Controler Force Lock");
	}
}
