/*
 * Handles "reset ctlr" or "reset controller". The command checks the keyword and asks for
 * confirmation through a y/n prompt unless "-y" is the second token. It then hands the shutdown
 * and restart to ResetThread and polls that thread's canBeReturn flag every 500 ms. On the paths
 * where the reset goes ahead, unlocking and clearing raidcmd.m_device are left to the thread.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;

import java.util.StringTokenizer;

public class RESET implements ICommand {

	public RESET() {
	}

	public void execute(RaidCmd raidcmd, String strParams) {

		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;

		StringTokenizer st = new StringTokenizer(strParams, " ");
		String arrayParms[] = new String[st.countTokens()];
		ResetThread m_resetThread = null;
		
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
			raidcmd.println("Device lock failed !");
			return;
		}

		// The lock is already held, so each rejection below unlocks before returning.
		if (arrayParms.length < 1) {
			try {
				raidcmd.println("Too few Parameter!");
				device.unLock();
			} catch (AgentException e) {
			}
			return;
		} else {
			// Both keyword spellings are accepted without regard to case; anything else is
			// rejected.
			if ((arrayParms[0].compareToIgnoreCase("ctlr") != 0)
					&& (arrayParms[0].compareToIgnoreCase("controller") != 0) ) {
				raidcmd.println("Invalid conmmand: " + arrayParms[0]
						+ " !");
				try {
					device.unLock();
				} catch (AgentException ae) {
				}
				return;
			}
		}

		boolean confirm = false;
		// Only an exact "-y" (any case) in the second position skips the prompt; other extra
		// tokens are ignored.
		if ( arrayParms.length >= 2 && 
				arrayParms[1].compareToIgnoreCase("-y") == 0 ){
			confirm = true ;
		}else{
			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to Reset controller ? (y or n)");
			confirm = prompt.DoAsk("y", "n");
			if (!confirm) {
				raidcmd.print("\n");
				try {
					device.unLock();
				} catch (AgentException ae) {
				}
				return;
			}
		}
		// the reset thread unlocks the device itself
		m_resetThread = new ResetThread( raidcmd );
		m_resetThread.Tstart();
		
		try{
			// Waits until the thread sets its volatile flag; an exception while sleeping, such as
			// an interrupt, ends the wait early.
			while ( m_resetThread.canBeReturn != true ){					
				Thread.currentThread().sleep( 500 );
			}
		}catch( Exception eee ){
			
		}	

	}

	public String getFullHelpString(RaidCmd raidcmd) {
		return getFullHelpStringCONTROLLER(raidcmd);
	}

	/**
	 * Shared help text; getFullHelpString and getFullHelpStringCTLR both return it.
	 */
	public String getFullHelpStringCONTROLLER(RaidCmd raidcmd) {
		String str = "<syntax> reset controller [-y] \n";
		str += " Shutdown controller, flushes its cache to disk, and then restart controller.\n";
		str += " -y: Proceed this command without prompt. If this parameter not specified, it\n";
		str += "     would prompt a warning message and ask user to confirm.(y or n)\n\n";
		return str;
	}

	public String getFullHelpStringCTLR(RaidCmd raidcmd) {
		return getFullHelpStringCONTROLLER(raidcmd);
	}

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return ("Shutdown controller, flush cache and then restart the controller.");
	}

}
