/*
 * Handles the fail command, which forces a redundant controller pair into a failed or reset state,
 * or reports its status. After checking that a device is selected, it force-locks the device,
 * initializes its peripheral data, then dispatches on the first parameter. "u", "1" and "0" go to
 * `setSimulateFail`. That method checks the redundant configuration and status, writes one data
 * block to page (5, 2), waits one second and refreshes peripheral status. "info" prints the
 * current redundant status. Every path that gets the lock ends by calling `unLock`.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.message.SetPageData;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

import java.util.StringTokenizer;

public class FAIL implements ICommand {
	public void execute(RaidCmd raidcmd, String strParams) {
		Agent agent = raidcmd.m_agent;
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;

		// Tokens are split on spaces. Only `arrayParms[0]` is read, so extra tokens are ignored.
		StringTokenizer st = new StringTokenizer(strParams, " ");
		String[] arrayParms = new String[st.countTokens()];
		for (int i = 0; st.hasMoreTokens(); i++) {
			arrayParms[i] = st.nextToken();
		}
		
		// Nothing is locked yet, so returning here needs no unlock.
		if (null == device) {
			raidcmd.println("Select Device first !\n");
			return;
		}

		try	{
			device.forceLock(password, 0);
		}
		catch (AgentException ae) {
			raidcmd.println("Lock device failed !");  // Throws an AgentException if unable to lock the device
			return;
		}

		try	{
			// Errors are ignored, and the command goes on with whatever data the device already
			// holds.
			device.initPeripheralDevice();
		}
		catch (AgentException e) {
		}
		catch (EIException e) {
		}

		try	{
			if (arrayParms.length < 1) {
				raidcmd.println("Too few Parameter!");
				// This return skips the shared unlock at the end, so the device is unlocked here
				// instead.
				device.unLock();
				return;
			}
			else if (0 == arrayParms[0].compareToIgnoreCase("u")) {
				raidcmd.println(setSimulateFail(device, false, false));  // De-assert reset
			} else if (0 == arrayParms[0].compareToIgnoreCase("1")) {
				raidcmd.println(setSimulateFail(device, true, true));  // Primary fail
			} else if (0 == arrayParms[0].compareToIgnoreCase("0")) {
				raidcmd.println(setSimulateFail(device, true, false));  // Second fail
			}
			else if (0 == arrayParms[0].compareToIgnoreCase("info")) {
				// The configuration counts as disabled when it is zero or its low three bits are
				// all set. For example, 0x0F & 0x7 = 7 is disabled, while 0x0B & 0x7 = 3 is not.
				// `setSimulateFail` uses the same test.
				if (0 == device.getRedundantCfg()
				|| 7 == (device.getRedundantCfg() & 0x7)) {
					raidcmd.println("Current Redundant Configuration: Disabled");
				}
				else {
					// Statuses other than 17, 18, 0, 1 and 63 print nothing.
					if (17 == device.getRedundantStatus()
					|| 18 == device.getRedundantStatus()) {
						raidcmd.println("Current Redundant Configuration: " + device.getRedundantStatusString());
					}
					else if (0 == device.getRedundantStatus()
					|| 1 == device.getRedundantStatus()) {
						raidcmd.println("Current Redundant Configuration: " + device.getRedundantStatusString());
					}
					else if (63 == device.getRedundantStatus()) {
						raidcmd.println("Current Redundant Configuration: Degraded");
					}
				}
			}
			else {
				raidcmd.println("Parameter " + arrayParms[0] + " not support!");
			}
		}
		catch (Exception e) {
			// Any exception here, including one from the status getters, gives this one message,
			// and the unlock below still runs.
			raidcmd.println("Command failed !");
		}
		
		try	{
			raidcmd.println("");
			device.unLock();
		}
		catch (AgentException ae) {}
	}

	public String getFullHelpString(RaidCmd raidcmd) {
		String str = "";
		str += "<syntax> fail [u|1|0|info]\n";
		str += " Force fail primary|secondary controller\n";
		str += " - u: Deassert reset.\n";
		str += " - 1: Fail Primary controller\n";
		str += " - 0: Fail Secondary controller\n";
		str += " - info: display resundant controller status\n\n";
		return str;
	}

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return "Force primary/secondary controller failure.";
	}
	
	
	
	/**
	 * Returns a message string rather than throwing for errors from the page write. When failing,
	 * it refuses in disabled mode and on statuses 0, 1 and 63, and proceeds on 17, 18 or any other
	 * status. When deasserting reset, it refuses in disabled mode and on 17, 18, 0 and 1, and
	 * proceeds on 63 or any other status.
	 */
	public String setSimulateFail(Device device, boolean fail, boolean primary) {
		String str = "";
		int rc = 0;
		int cfg = 0;
		SetPageData pageData = new SetPageData();
		
		// Fail the controller.
		if (true == fail) {
			if (0 == device.getRedundantCfg()  // Check redundant mode first
			|| 7 == (device.getRedundantCfg() & 0x7)) {
				return "Cannot fail " + (true == primary ? "Primary" : "Secondary") + " in Disabled mode !";
			}
			else {
				// Statuses not matched by any branch fall through to the page write, just as 17
				// and 18 do.
				if (0 == device.getRedundantStatus()
				|| 1 == device.getRedundantStatus()) {
					return "Cannot fail " + (true == primary ? "Primary" : "Secondary") + " in " + device.getRedundantStatusString() + " mode !";
				}
				else if (17 == device.getRedundantStatus()
				|| 18 == device.getRedundantStatus()) {
					// Do it !
				}
				else if (63 == device.getRedundantStatus()) {
					return "Cannot fail " + (true == primary ? "Primary" : "Secondary") + " in Degraded mode !";
				}
			}
			
			// Primary writes 0xc3 and secondary writes 0xc4. This value is the only field that
			// differs between the two fail requests.
			cfg = (true == primary ? 0xc3 : 0xc4);

			// The page is cleared first so that only this one block, at offsets 2 and 0, is sent.
			pageData.clearPageData();
			pageData.setPageNumber(5, 2);
			pageData.addDataBlock(2L, 0L, cfg);

			try {
				device.setPageData(pageData);
				pageData.updatePageData(device);
				// `sleep` is static and pauses the current thread for one second before peripheral
				// status is re-read. An `InterruptedException` from it falls into the generic
				// catch below.
				Thread.currentThread().sleep(1000L);

				device.getPeripheralDeviceStatus().refreshData();
			}
			catch (AgentException ae) {
				// Only opcode 0 with status 902 returns here, with a success message for primary.
				// Any other AgentException returns a failure message.
				if (0 == ae.opcode
				&&  902 == ae.status) {
					ae.printStackTrace();
					str = (true == primary ? "Fail success.\nPlease re-connect to controller." : "Force fail secondary controller failed !");
					return str;
				}
				ae.printStackTrace();
				str = (true == primary ? "Force fail primary controller failed !" : "Force fail secondary controller failed !");
				return str;
			}
			catch (Exception ex) {
				ex.printStackTrace();
				str = (true == primary ? "Force fail primary controller failed !" : "Force fail secondary controller failed !");
				return str;
			}

			// Display result message
			if (true == primary) str = "Force fail primary controller successful.";
			else str = "Force fail secondary controller successful.";
		}
		// De-Assert reset.
		else {
			if (0 == device.getRedundantCfg()
			|| 7 == (device.getRedundantCfg() & 0x7)) {
				return "Cannot Deassert reset in Disabled mode !";
			}
			else {
				if (17 == device.getRedundantStatus()
				|| 18 == device.getRedundantStatus()) {
					return "Cannot deassert reset in " + device.getRedundantStatusString() + " mode !";
				}
				else if (0 == device.getRedundantStatus()
				|| 1 == device.getRedundantStatus()) {
					return "Cannot deassert reset in " + device.getRedundantStatusString() + " mode !";
				}
				else if (63 == device.getRedundantStatus()) {
				}
			}
			
			// Cfg 0x81 : de-assert reset
			cfg = 0x81;

			// Same page number and block layout as the fail path, with only the value changed.
			pageData.clearPageData();
			pageData.setPageNumber(5, 2);
			pageData.addDataBlock(2L, 0L, cfg);

			try {
				device.setPageData(pageData);
				pageData.updatePageData(device);
				Thread.currentThread().sleep(1000L);

				device.getPeripheralDeviceStatus().refreshData();
				// The success message is set only after the refresh returns without throwing.
				str = "Deassert Reset controller successful.";
			}
			catch (AgentException ae) {
				ae.printStackTrace();
				str = "Deassert Reset controller failed !";
			}
			catch (Exception ex) {
				ex.printStackTrace();
				str = "Deassert Reset controller failed !";
			}
		}
		
		return str;
	}
}
