package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.ValidValueList;
import jalterix.dataService.SAS;
import jalterix.message.SetPageData;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

import tool.Debug;

/**
 * SET command handler.
 */
public class SET implements ICommand
{
	/**
	 * Parses each key=value argument from index 2 on, case-insensitively, into page 6/2 data. The
	 * first bad or unsupported argument returns before anything is sent, so the settings are
	 * applied all together or not at all.
	 */
	private void SetControllerDriveSideParameter(RaidCmd raidcmd, String[] arrayParms)
	{
		Device device = raidcmd.m_device;

		// Check parameter count
		if(arrayParms.length < 3) {
			raidcmd.println("Too few Parameter !\n");
			return;
		}

		// Init param
		int mask = 0;
		int value = 0;

		// Set drive parameter
		SetPageData pageData = new SetPageData();
		pageData.clearPageData();
		// Each block id below equals the item number passed to getPageDataValueList(6, 2, n) for
		// the same setting.
		pageData.setPageNumber(0x06, 2);

		// Get support channel type
		boolean hasSATA = false;
		boolean hasScsi = false;
		boolean hasFibre = false;
		boolean hasIScsi = false;
		boolean hasSAS = false;

		Channel[] chs = device.getDriveChannel();
		for(int i = 0; i < chs.length; i++) {
			Channel dch = chs[i];
			// Only the low 6 bits of the channel type are compared.
			int chType = dch.getChannelType() & 0x3f;
			if(chType == Channel.FIBER)
				hasFibre = true;
			else if(chType == Channel.SCSI)
				hasScsi = true;
			else if(chType == Channel.SATA)
				hasSATA = true;
			else if(chType == Channel.SAS) {
				hasSAS = true;
				// Stops at the first SAS channel, so channels after it never set hasSATA, hasScsi
				// or hasFibre.
				break;
			}
		}


		for(int i = 2; i < arrayParms.length; i++) {
			String param = null;

			if(arrayParms[i].toLowerCase().startsWith("spin=")) { // support spin up
				// Motor spin-up is refused whenever any SATA drive channel was found, or the
				// firmware check against 3.31A fails.
				if(hasSATA || !RaidToolLib.CheckFwVersion("3.31A", device)) {
					raidcmd.println("Current FW not support Motor Spin Up parameter !");
					return;
				}

				// The mask bit marks which flag to write and value holds its new state. A
				// "disable" still sets the mask bit, so that flag is written as 0 rather than left
				// alone.
				mask |= 0x01;
				param = arrayParms[i].toLowerCase().substring(5);
				if(param.startsWith("enable"))				// enable
					value |= 0x01;
				else if(param.startsWith("disable"))		// disable
					value |= 0x00;
				else {
					raidcmd.println("Invalid spin up value: " + param + " !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().startsWith("power=")) { // support power control
				mask |= 0x02;
				param = arrayParms[i].toLowerCase().substring(6);
				if(param.startsWith("enable"))				// enable
					value |= 0x02;
				else if(param.startsWith("disable"))		// disable
					value |= 0x00;
				else {
					raidcmd.println("Invalid power up value: " + param + " !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().startsWith("smart=")) { // SMART
				// SMART is allowed if the firmware check passes or a SCSI or Fibre drive channel
				// exists. The same rule applies to tag=.
				if(!(RaidToolLib.CheckFwVersion("3.42F", device) || hasScsi  || hasFibre)) {
					raidcmd.println("Can't change SMART parameter !");
					return;
				}

				// SMART is a two-bit field at bits 16-17. Disable, detect-only, perpetual-clone
				// and clone-replace send 0, 1, 2 and 3 there.
				mask |= 0x30000;
				param = arrayParms[i].toLowerCase().substring(6);
				if(param.startsWith("disable"))			// disable
					value |= 0x00;
				else if(param.startsWith("detect-only"))	// detect-only
					value |= 0x10000;
				else if(param.startsWith("detect-perpetual-clone"))	// detect-perpetual-clone
					value |= 0x20000;
				else if(param.startsWith("detect-clone-replace"))	// detect-clone-replace
					value |= 0x30000;
				else {
					raidcmd.println("Invalid SMART value: " + param + " !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().startsWith("autospare=")) { // Auto spare
				mask |= 0x40000;
				param = arrayParms[i].toLowerCase().substring(10);
				if(param.startsWith("enable"))			// enable auto spare
					value |= 0x40000;
				else if(param.startsWith("disable"))		// disable auto spare
					value |= 0;
				else {
					raidcmd.println("Invalid auto spare value: " + param + " !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().startsWith("delay=")) { // Disk access delay
				param = arrayParms[i].toLowerCase().substring(6);
				int delay = -1;
				try {
					delay = Integer.parseInt(param);
				} catch(NumberFormatException nfe) {
					raidcmd.println("Invalid disk acess delay time: " + param + " !\n");
					return;
				}
				// The delay is sent in steps of 5, so 15 sends 3 and 12 is rejected.
				if(delay % 5 != 0) {
					raidcmd.println("Invalid disk acess delay time: " + delay + " !\n");
					return;
				}
				pageData.addDataBlock(0x02, 0, delay / 5);
			} else if(arrayParms[i].toLowerCase().startsWith("tag=")) { // Maximum Tag Count
				if(!(RaidToolLib.CheckFwVersion("3.42F", device) || hasScsi || hasFibre)) {
					raidcmd.println("Can't change maximum tag count parameter !");
					return;
				}

				param = arrayParms[i].toLowerCase().substring(4);
				int tagCount = -1;
				try {
					tagCount = Integer.parseInt(param);
					boolean bIsFound = false;
					// Only powers of two from 1 to 128 are accepted, sent as log2 plus 1. For
					// example, 1 sends 1, 4 sends 3 and 128 sends 8. Zero is also accepted and is
					// sent as 0.
					for(int k1 = 1, j = 1; k1 <= 128; k1 <<= 1, j++) {
						if(tagCount == k1) {
							bIsFound = true;
							tagCount = j;
							break;
						}
					}
					if(bIsFound != true && tagCount != 0) {
						raidcmd.println("Invalid maximum tag count: " + param + " !\n");
						return;
					}
				} catch(NumberFormatException nfe) {
					raidcmd.println("Invalid maximum tag count: " + param + " !\n");
					return;
				}
				pageData.addDataBlock(0x03, 0, tagCount);
			} else if(arrayParms[i].toLowerCase().startsWith("io=")) { // I/O timeout
				// Drive side I/O timeout
				param = arrayParms[i].toLowerCase().substring(3);
				int io = -1;
				try {
					// The input is scaled by 100 and looked up in the device's valid list for item
					// 4. The 1-based position of the match is what gets sent: "0.5" becomes 50,
					// and if 50 is the third entry, 3 is sent. An unmatched value keeps its scaled
					// number and goes to the range check.
					io = (int)(Float.parseFloat(param) * 100);

					// Check value in range
					int[] v = device.getPageDataValueList(6, 2, 4).getValueList();
					for(int j = 0; j < v.length; j++) {
						if(io == v[j]) {
							io = j+1;
							break;
						}
					}
				} catch(NumberFormatException nfe) {
					raidcmd.println("Invalid drive side I/O timeout: " + param + " !\n");
					return;
				} catch(AgentException ae) {
					raidcmd.println("Get drive side I/O timeout valid list with Agent error !\n");
					return;
				} catch(EIException ee) {
					raidcmd.println("Get drive side I/O timeout valid list with EI error !\n");
					return;
				}

				if(io < 0 || io > 10) {
					raidcmd.println("Invalid drive side I/O timeout: " + param + " !\n");
					return;
				}
				pageData.addDataBlock(0x04, 0, io);
			} else if(arrayParms[i].toLowerCase().startsWith("check=")) { // Drive check period
				param = arrayParms[i].toLowerCase().substring(6);
				int check = -1;
				try {
					check = (int)(Float.parseFloat(param) * 100);

					// Check value in range
					int[] v = device.getPageDataValueList(6, 2, 5).getValueList();
					for(int j = 0; j < v.length; j++) {
						if(check == v[j]) {
							check = j+1;
							break;
						}
					}
				} catch(NumberFormatException nfe) {
					raidcmd.println("Invalid drive check period: " + param + " !\n");
					return;
				} catch(AgentException ae) {
					raidcmd.println("Get drive check period valid list with Agent error !\n");
					return;
				} catch(EIException ee) {
					raidcmd.println("Get drive check period valid list with EI error !\n");
					return;
				}

				if(check < 0 || check > 6) {
					raidcmd.println("Invalid drive check period: " + param + " !\n");
					return;
				}
				pageData.addDataBlock(0x05, 0, check);
			} else if(arrayParms[i].toLowerCase().startsWith("poll=")) { // SAF-TE and SES polling period
				param = arrayParms[i].toLowerCase().substring(5);

				int poll = -1;
				try {
					/* Check if SAF-TE polling period is supported */
					ValidValueList v = device.getPageDataValueList(6, 2, 6);
					// On firmware with support347FW, an empty valid list means SAF-TE polling is
					// unsupported.
					if(raidcmd.m_device.support347FW && v.getNumberOfValue() == 0) {
						raidcmd.println("Current FW not support SAF-TE polling period !\n");
						return;
					}

					// Input without a dot is parsed as an integer and scaled the same way, so "3"
					// becomes 300 just as "3.0" does.
					if(param.indexOf(".") == -1) {
						poll = Integer.valueOf(param).intValue(); // throw NumberFormatException when input value is invalid
						poll *= 100;
					} else
						poll = (int)(Float.parseFloat(param) * 100);

					// Check value in range
					int[] iv = device.getPageDataValueList(6, 2, 6).getValueList();
					for(int j = 0; j < iv.length; j++) {
						if(poll == iv[j]) {
							poll = j+1;
							break;
						}
					}
				} catch(NumberFormatException nfe) {
					raidcmd.println("Invalid SAF-TE and SES polling period: " + param + " !\n");
					return;
				} catch(AgentException ae) {
					raidcmd.println("Get SAF-TE and SES polling period valid list with Agent error !\n");
					return;
				} catch(EIException ee) {
					raidcmd.println("Get SAF-TE and SES polling period valid list with EI error !\n");
					return;
				}

				if(poll < 0 || poll > 11) {
					raidcmd.println("Invalid SAF-TE and SES polling period: " + param + " !\n");
					return;
				}

				pageData.addDataBlock(0x06, 0, poll);
			} else if(arrayParms[i].toLowerCase().startsWith("swap=")) { // swapped check
				param = arrayParms[i].toLowerCase().substring(5);
				int swap = -1;
				try {
					swap = (int)(Float.parseFloat(param) * 100);

					// Check value in range
					int[] v = device.getPageDataValueList(6, 2, 7).getValueList();
					for(int j = 0; j < v.length; j++) {
						if(swap == v[j]) {
							swap = j+1;
							break;
						}
					}
				} catch(NumberFormatException nfe) {
					raidcmd.println("Invalid swapped check period: " + param + " !\n");
					return;
				} catch(AgentException ae) {
					raidcmd.println("Get swapped check period valid list with Agent error !\n");
					return;
				} catch(EIException ee) {
					raidcmd.println("Get swapped check period valid list with EI error !\n");
					return;
				}

				if(swap < 0 || swap > 5) {
					raidcmd.println("Invalid swapped check period: " + param + " !\n");
					return;
				}
				pageData.addDataBlock(0x07, 0, swap);
			} else if(arrayParms[i].toLowerCase().startsWith("autodown=")) { // Drive Auto spindown when idle
				if(!(hasSAS || hasSATA) || !RaidToolLib.CheckFwVersion("3.47A", device)) {
					raidcmd.println("Can't change Drive Spindown Idle Delay parameter !");
					return;
				}

				param = arrayParms[i].toLowerCase().substring(9);
				int idle = -1;
				try {
					// This setting is scaled by 4 instead of 100, so "0.5" becomes 2 before the
					// list lookup.
					idle = (int)(Float.parseFloat(param) * 4); // value * 4

					// Check value in range
					int[] v = device.getPageDataValueList(6, 2, 8).getValueList();
					for(int j = 0; j < v.length; j++) {
						if(idle == v[j]) {
							idle = j+1;
							break;
						}
					}
				} catch(NumberFormatException nfe) {
					raidcmd.println("Invalid Drive Spindown Idle delay: " + param + " !\n");
					return;
				} catch(AgentException ae) {
					raidcmd.println("Get Drive Spindown Idle delay. valid list with Agent error !\n");
					return;
				} catch(EIException ee) {
					raidcmd.println("Get Drive Spindown Idle delay. valid list with EI error !\n");
					return;
				}

				if(idle < 0 || idle > 3) {
					raidcmd.println("Invalid Drive Spindown Idle delay: " + param + " !\n");
					return;
				}

				pageData.addDataBlock(0x08, 0, idle);
			} else if(arrayParms[i].toLowerCase().startsWith("cache=")) { // Drive Cache Delay Write
				// Requires both a SATA drive channel and support347FW.
				if(!(hasSATA && device.support347FW)) {
					raidcmd.println("Current FW not support Drive Cache Delay Write parameter !");
					return;
				}

				// This flag is inverted: enable leaves bit 0x04 clear and disable sets it.
				mask |= 0x04;
				param = arrayParms[i].toLowerCase().substring(6);
				if(param.startsWith("enable"))				// enable
					value |= 0x00;
				else if(param.startsWith("disable"))		// disable
					value |= 0x04;
				else {
					raidcmd.println("Invalid Drive Delay Write value: " + param + " !\n");
					return;
				}
			} else {
				raidcmd.println("Invalid parameter: " + arrayParms[i] + " !\n");
				return;
			}
		}

		// Add to page data
		if(mask > 0) {
			pageData.addDataBlock(0x01, mask, value);
		}

		// Set page data
		try {
			// Nothing is sent when no block was added.
			if(pageData.getDataBlock().length > 0) {
				device.setPageData(pageData);
				raidcmd.println("Set drive side parameter success.\n");
			} else {
				raidcmd.println("Drive side parameter not changed !\n");
			}
		} catch(EIException eiEx) {
			// Failures are logged and reported to the user, not rethrown.
			Debug.printStackTrace(eiEx);
			raidcmd.println("Set Drive side parameter failed !");
		} catch(AgentException agEx) {
			Debug.printStackTrace(agEx);
			raidcmd.println("Set Drive side parameter failed !");
		}
	}

	/**
	 * Three arguments add the disk at index 2 as a global spare. Four arguments with "delete"
	 * remove it. Five or more are rejected.
	 */
	private void SetControllerGlobalSpare(RaidCmd raidcmd, String[] arrayParms)
	{
		if(arrayParms.length < 3) {
			raidcmd.println("Too few Parameter !\n");
			return;
		}
		if(arrayParms.length >= 5) {
			raidcmd.println("Too many parameters !\n");
			return;
		}

		try {
			if(arrayParms.length == 3) {
				int diskIdx = Integer.parseInt(arrayParms[2]);
				raidcmd.println(addSpare(raidcmd.m_device, diskIdx, -1) + "\n");
			} else if(arrayParms.length == 4 && arrayParms[3].toLowerCase().startsWith("delete")) {
				int diskIdx = Integer.parseInt(arrayParms[2]);
				raidcmd.println(removeSpare(raidcmd.m_device, diskIdx) + "\n");
			} else
				raidcmd.println("Invalid Parameter !\n");
		} catch(NumberFormatException nfe) {
			// arrayParms[2] is the only argument parsed as a number, so it is the one reported.
			raidcmd.println("Invalid Parameter " + arrayParms[2] + " !\n");
			return;
		}
	}
}
