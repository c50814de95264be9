/*
 * Handles the get-all-channels command, which prints a text listing of the device's channels and
 * their disks. It needs a selected device, force-locks it, and builds the whole listing with
 * `getPhysicalElements` before printing it, then unlocks. `getPhysicalElements` walks the channel
 * list, skipping network channels, and refreshes each remaining channel. For each one it writes
 * mode, termination, width, clock, IDs and host ID lists, and for drive-mode channels it also
 * writes one row per disk on the same physical channel. `getNetwork` separately formats IP, mask
 * and gateway for network channels.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

import java.util.ArrayList;
import java.util.Iterator;

public class GETALLCHANNEL implements ICommand {
	public void execute(RaidCmd raidcmd, String strParams) {
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;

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
		// Any failure while building the listing is reported, and the unlock below
		// still runs.
		try	{

			       // Per-channel read errors are caught inside `getPhysicalElements`. Only errors
			       // outside that loop reach the catch below.
			       String test = getPhysicalElements(device, raidcmd);
				   raidcmd.println(test);
				   
		}
		catch (Exception e) {
			raidcmd.println("Get all channels failed ! " + e);
		}

		try	{
			device.unLock();
		}
		catch (AgentException le) {
		}
	}

	public String getFullHelpString(RaidCmd raidcmd) {
		StringBuffer sb = new StringBuffer(200);
		sb.append("get all channels.");
		sb.append(System.getProperty("line.separator"));
		return sb.toString();
	}
	
	/**
	 * Writes one line per network channel with IP, mask and gateway decoded from the IP entry that
	 * `getIPEntry` returns. The line has the same format whatever `mechList` ends up holding.
	 */
	public String getNetwork(Device device) {
		    String retstr = "";
			Channel[] chs = device.getNetworkChannel();
			Channel ch = null;
			for (int i=0; i<chs.length; i++) {
				ch = chs[i];
				ArrayList mechList = new ArrayList();
				byte[] IPEntry = ch.getIPEntry(mechList);
				if (mechList.size() <= 1
				&& !(1 == mechList.size()
				&& 0 == ((Integer) (mechList.get(0))).intValue() )) {
					retstr += "\t[Chl Pysical ID=" + ch.getPhysicalChannelNumber() + "] IP=";
					retstr += ch.getIPString(IPEntry) + " Mask=";
					retstr += ch.getIPMaskString(IPEntry) + " Gateway=";
					retstr += ch.getIPGateString(IPEntry) + "\n";
				}
				else {
					retstr += "\t[Chl Pysical ID=" + ch.getPhysicalChannelNumber() + "] IP=";
					retstr += ch.getIPString(IPEntry) + " Mask=";
					retstr += ch.getIPMaskString(IPEntry) + " Gateway=";
					retstr += ch.getIPGateString(IPEntry) + "\n";
				}
			}  // Next ch loop
			return retstr;
		}

		
		public String getPhysicalElements(Device device, RaidCmd raidcmd) {
			String retstr =  "";

			String Ldid = null;
			String drvSize = null;

			// Both lists are fetched once, and the disk list is rescanned for every drive channel.
			ArrayList chls = device.dataManager.getEIObjects(DataManager.CHANNELS);
			ArrayList disks = device.dataManager.getEIObjects(DataManager.DISKS);
			Iterator iter = chls.iterator();
			// `i` is the display index and advances for every channel, including skipped network
			// channels and failed reads, so it matches the position in `chls`. For example,
			// channels [SCSI, Network, SCSI] print as <0> and <2>.
			int i = 0;
			String modestr = "";
			while (iter.hasNext()) {
				Channel ch = (Channel) iter.next();
				if(Channel.Network == ch.getChannelType()){
					// Network channels are skipped but still counted
					i++;
					continue;
				}
				
				// Print SCSI channels
				int start = retstr.length();
				// `start` marks where this channel's text begins, so a failed read can cut off its
				// half-built output.
				try {
					device.refreshEIObjectData(ch);
					
					// Bit 0x40 of the channel type selects the RCCOM labels. For example, a type
					// with 0x40 set and drive/host mode 0 prints "Drive+RCCOM".
					if (0 < (ch.getChannelType() & 0x40)) {
						if (0 == ch.getDriveHostMode()) {
							modestr = "Drive+RCCOM";
						}
						else {
							modestr = "RCCOM";
						}
					}
					else if (0 == ch.getDriveHostMode()) {
						modestr = "Drive";
					}
					else {
						modestr = "Host";
					}
					
					retstr += "\t";
					retstr += "<" + i + ">" + modestr + " "
						+ (true == ch.getTerminatorEnable() ? "Term" : "Not Term") + " "
						+ (ch.getCurrentXferWidth() == 1 ? "Wide" : "Narrow") + " "
						+ raidcmd.getSyncTransferClockString(true, ch) + " ";
					retstr += "LogicalId=" + ch.getLogicalChannelNumber() + " PhysicalId=" + ch.getPhysicalChannelNumber()
						+ "\n\t ChannelType=" + RaidToolLib.getChannelTypeString(ch.getChannelType()) + " ";
					retstr += " <PID|SID> ";
					// `true` lists the IDs shown under PID and `false` those under SID, matching
					// the "<PID|SID>" label. An empty list prints NA, and IDs {0, 1} print "[ID 0,
					// 1]".
					if (0 == ch.getHostIdList(true).length) {
						retstr += "NA";
					} else {
						int ids[] = ch.getHostIdList(true);
						String tmp = "";
						for (int p = 0; p < ids.length; p++) {
							tmp += (0 == p ? "ID " : ", ") + ids[p];
						}
						retstr += "[" + tmp + "]";
					}
					if (0 == ch.getHostIdList(false).length) {
						retstr += "NA";
					} else {
						int ids[] = ch.getHostIdList(false);
						String tmp = "";
						for (int p = 0; p < ids.length; p++) {
							tmp += (0 == p ? "ID " : ", ") + ids[p];
						}
						retstr += "[" + tmp + "]";
					}
				} catch(Exception e) {
					// Cuts the output back to `start`, replaces the partial line with a failure
					// line and separator, and skips the disk rows for this channel.
					retstr = retstr.substring(0, start) + "\t<" + i + ">Read channel failed ! " + e
						+ "\n\t================================================================================\n";
					i++;
					continue;
				}
				
				// Only drive-mode channels get disk rows.
				if (Channel.DRIVE == ch.getChannelMode()) {
					retstr += "\n";
					/* Add details for getAllChl (phy chls)*/
					for (int j = 0; j < disks.size(); j++) {
						Disk disk = (Disk) disks.get(j);
						// Disks are matched by physical channel number, so each disk is tested
						// against every drive channel.
						if (disk.getPhysicalChannelNumber() == ch.getPhysicalChannelNumber()) {
							// Refresh the status
							RaidToolLib.getStatusAndProgress(device, disk);
							
							//ldid
							if (0 == disk.getLogicalDriveID()) {
								Ldid = "\t\t";
							} else {
								// The ID is printed as uppercase hex. IDs shorter than 8 hex
								// digits get two tabs to keep the columns aligned, so 0x1A2B gives
								// "1A2B\t\t", and ID 0 prints only the tabs.
								Ldid = Integer.toHexString(disk.getLogicalDriveID()).toUpperCase() + (Integer.toHexString(disk.getLogicalDriveID()).length() < 8 ? "\t\t" : "\t");
							}
							
							//phy capacity
							if (0 == disk.getDiskSize()) {
								drvSize = "";  // Emtpy
							} else {
								// Adds 256 to the disk size unless the reserved size is nonzero
								// and at most 1. For example, size 1000 with reserved 0 prints
								// "1256", and with reserved 1 prints "1000".
								drvSize = (disk.getDiskSize() + (disk.getReservedSpaceSize() <= 1 && disk.getReservedSpaceSize() != 0 ? 0 : 256)) + "";
							}
							
							// The speed column is blank when the drive status is 63.
							retstr += "\t" + disk.getSlotNumber()
								+ "\t" + disk.getScsiID() + "\t" + drvSize + "\t"
								+ (disk.getDriveStatus() != 63 ? disk.getSpeedString() : "") + "\t" + Ldid
								+ disk.getVendor() + "\t" + disk.getSerialNumber() + "\n";
						}
					}
				}  // Endif Physical channel - is Drive
				retstr +="\n\t================================================================================\n";
				// Successful channels advance the index here, while failed ones advanced it in the
				// catch.
				i++;
			}//while loop for all channel
			
			return retstr;
		}
	
	
	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return new String("get all channels");
	}
}
