/*
 * Implements the delete command of the RAID command shell: execute splits the argument text on
 * spaces, handles "history" without a device, otherwise takes the device lock, dispatches on the
 * first token, and releases the lock in a finally block. The private Delete* handlers parse and
 * validate tokens such as 0X-prefixed hex IDs, comma-separated index lists, "*" and "-y". The BAS,
 * BAT, LD, LV and SAS handlers then call the public delete* methods, which ask for confirmation
 * unless -y was given and return a text report that the handler prints. Logical drive and volume
 * deletion skips objects that checkLdLvMapped finds in a host LUN map. The getFullHelpString*
 * methods build the usage text, adding the snapshot and iSCSI sections only when those features
 * are enabled.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import jalterix.data.IscsiIQN;
import com.lib.raidcmd.cmdhandlers.history.GLOBALCOMMANDHISTORY;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds no fields: every method reads the device from raidcmd.m_device when it runs, so one
 * instance can serve repeated commands.
 */
public class REMOVE implements ICommand {
	/**
	 * Handles "bas [0Xid] [-y]": it resolves the hex ID to a BAS object from the device's data
	 * manager and hands it to deleteBAS, which does the prompting and the delete.
	 */
	private void DeleteBlockAssocSet(RaidCmd raidcmd, String[] arrayParms) {

		boolean bPrompt = true;
		boolean found = false;
		long BASUid = -1;
		BAS bas = null;

		// With three or more tokens the last one must be -y. "bas 0x101 -y" passes, but "bas 0x101
		// 0x102" is rejected before anything is looked up.
		if (arrayParms.length >= 3
				&& arrayParms[arrayParms.length - 1]
						.compareToIgnoreCase("-y") != 0) {
			raidcmd.println("Too many parameters !\n");
			return;
		}
		// The BAS list is fetched once, before the loop, so each ID token is checked against the
		// same snapshot of objects.
		ArrayList aBASs = raidcmd.m_device.dataManager
				.getEIObjects(DataManager.BASs);
		for (int i = 1; i < arrayParms.length; i++) {
			if (arrayParms[i].compareToIgnoreCase("-y") == 0) {
				bPrompt = false;
			} else if (arrayParms[i].toUpperCase().startsWith("0X")) {
				try {
					// Only the text after the two-character prefix is parsed as base 16, so
					// "0x101" gives 257. Tokens that are neither -y nor 0X-prefixed are ignored
					// here.
					BASUid = Long.parseLong(arrayParms[i].substring(2), 16);
				} catch (NumberFormatException nfe) {
					raidcmd.println("Invalid block association set ID: "
							+ arrayParms[i] + " !\n");
					return;
				}
				for (int j = 0; j < aBASs.size(); j++) {
					// Matching is numeric on getBASId, so leading zeros and letter case in the
					// typed ID do not matter.
					if (((BAS) aBASs.get(j)).getBASId() == BASUid) {
						bas = ((BAS) aBASs.get(j));
						found = true;
						break;
					}
				}
				if (found == false) {
					raidcmd.println("Specified block association set : "
							+ arrayParms[i] + " does not exist !\n");
					return;
				}
			}

		}

		// Reached when no 0X token was given at all, for example "bas -y".
		if (bas == null) {
			raidcmd.println("No specified block association set !\n");
			return;
		}
		// Exceptions from the delete are reported as a failure.
		try {
			raidcmd.println(deleteBAS(raidcmd, bas, bPrompt));
		} catch (Exception e) {
			raidcmd.println("Delete block association set failed !\n");
		}
	}

	/**
	 * Handles "bat [0Xid] [-y]". It checks that the ID names an existing BAT, then passes the
	 * numeric ID to deleteBAT, which resolves the object again.
	 */
	private void DeleteBlockAssocTable(RaidCmd raidcmd, String[] arrayParms) {

		boolean bPrompt = true;
		boolean found = false;
		long BATUid = -1;

		if (arrayParms.length >= 3
				&& arrayParms[arrayParms.length - 1]
						.compareToIgnoreCase("-y") != 0) {
			raidcmd.println("Too many parameters !\n");
			return;
		}
		ArrayList aBATs = raidcmd.m_device.dataManager
				.getEIObjects(DataManager.BATs);
		// An empty BAT list is reported before any token is parsed, so even a malformed ID gets
		// this message.
		if (aBATs.size() == 0) {
			raidcmd.println("Block association table does not exist !\n");
			return;
		}

		for (int i = 1; i < arrayParms.length; i++) {
			if (arrayParms[i].compareToIgnoreCase("-y") == 0) {
				bPrompt = false;
			} else if (arrayParms[i].toUpperCase().startsWith("0X")) {
				try {
					BATUid = Long.parseLong(arrayParms[i].substring(2), 16);
				} catch (NumberFormatException nfe) {
					raidcmd.println("Invalid BAT ID: " + arrayParms[i] + " !\n");
					return;
				}
				BAT bat;
				for (int j = 0; j < aBATs.size(); j++) {
					bat = (BAT) aBATs.get(j);
					// Here the match is textual: the characters after "0x" must equal
					// getBATIdString exactly, unlike the numeric comparison deleteBAT uses later.
					if ((arrayParms[i].substring(2))
							.equals(bat.getBATIdString())) {
						found = true;
						break;
					}
				}
				if (found == false) {
					raidcmd.println("Specified block association table : "
							+ arrayParms[i] + " does not exist !\n");
					return;
				}
			}
		}

		// BATUid stays -1 when no token had the 0X prefix. "bat" alone reports a missing ID, while
		// "bat 1010" reports its first argument as invalid.
		if (BATUid == -1) {
			if (arrayParms.length < 2)
				raidcmd.println("No specified block association table !\n");
			else
				raidcmd.println("Invalid BAT ID: " + arrayParms[1] + " !\n");
			return;
		}

		try {
			raidcmd.println(deleteBAT(raidcmd, BATUid, bPrompt));
		} catch (Exception e) {
		}
	}

	/**
	 * Handles "map chPhyID chScsiID lun [wwpn=...] [-y]". Without wwpn the whole host LUN is
	 * unmapped. With wwpn, only the fibre host entry with that port name is cleared.
	 */
	private void DeleteHostLunMap(RaidCmd raidcmd, String[] arrayParms) {

		int chId = -1;
		int scsiId = -1;
		int lunId = -1;

		// The three positional IDs are required. Each is parsed in turn, and the first that is not
		// a decimal integer ends the command with a message naming it.
		if (arrayParms.length < 4) {
			raidcmd.println("Parameters too few, please see \"help delete map\" !\n");
			return;
		}

		try {
			chId = Integer.parseInt(arrayParms[1]);
		} catch (NumberFormatException nfe) {
			raidcmd.println("Invalid host channel physical ID: "
					+ arrayParms[1] + " !\n");
			return;
		}
		try {
			scsiId = Integer.parseInt(arrayParms[2]);
		} catch (NumberFormatException nfe) {
			raidcmd.println("Invalid host channel SCSI ID: "
					+ arrayParms[2] + " !\n");
			return;
		}
		try {
			lunId = Integer.parseInt(arrayParms[3]);
		} catch (NumberFormatException nfe) {
			raidcmd.println("Invalid host channel LUN index: "
					+ arrayParms[3] + " !\n");
			return;
		}

		boolean bPrompt = true;
		String wwn = null;

		// Option tokens start after the three IDs. Anything other than wwpn= or -y is rejected, so
		// option order does not matter but unknown words do.
		for (int i = 4; i < arrayParms.length; i++) {
			if (arrayParms[i].toLowerCase().startsWith("wwpn=")) {
				wwn = arrayParms[i].substring(5);
				if (wwn.length() < 16) {
					// A short port name is left-padded with zeros to 16 characters. For
					// wwpn=E08B0AADE1 (10 chars) the 26-character string is cut from index 10 to
					// 26, giving 000000E08B0AADE1.
					wwn = ("0000000000000000" + wwn).substring(wwn.length(),
							wwn.length() + 16);
				}
				wwn = wwn.toUpperCase();
				// Names longer than 16 characters are not truncated and fail this length test.
				// Otherwise the padded name must pass the 16-digit hex check.
				if (wwn.length() != 16
						|| (!RaidToolLib.CheckIsValidFilterHexID(wwn, 16))) {
					raidcmd.println("Invalid fibre port name: " + wwn
							+ " !\n");
					return;
				}
			}

			else if (arrayParms[i].compareToIgnoreCase("-y") == 0) {
				bPrompt = false;
			} else {
				raidcmd.println("Invalid parameter: " + arrayParms[i]
						+ " !\n");
				return;
			}
		}

		// Existence is checked before the wwpn lookup and before the prompt, so a missing LUN is
		// reported without asking for confirmation.
		if (RaidToolLib.IsLunExist(raidcmd.m_device, chId, scsiId, lunId) == false) {
			raidcmd.println("Specified host lun not exist !\n");
			return;
		}

		try {
			int startIdx = -1;
			LunPackage fLun = null;
			if (wwn != null) {
				// The entries for this channel, target and LUN are scanned in order. The first
				// fibre entry whose host ID matches the name case-insensitively supplies both its
				// position and its package.
				Vector v = raidcmd.m_device.getHostLun(chId, scsiId, lunId);
				for (int i = 0; i < v.size(); i++) {
					LunPackage lun = (LunPackage) v.get(i);
					// package type 2: fibre host port entry
					if (lun.getPackageType() == 2
							&& lun.getHostId().compareToIgnoreCase(wwn) == 0) {
						startIdx = i;
						fLun = lun;
						break;
					}
				}
				if (startIdx == -1) {
					raidcmd.println("Specified fibre port name not exist !\n");
					return;
				}
			}

			// The confirmation comes after all lookups succeed. Declining prints a newline and
			// returns without the success message.
			if (bPrompt) {
				PromptMessage prompt = new PromptMessage(raidcmd,
						"Are you sure to Un-Map lun ? (y or n)");
				if (prompt.DoAsk("y", "n") == false) {
					raidcmd.print("\n");
					return;
				}
			}
			if (wwn == null) {
				raidcmd.m_device.deleteHostLun(chId, scsiId, lunId);
			} else {
				// Instead of deleting the LUN, the matched entry's position is rewritten through
				// setHostLun with -1 and the entry's own volume ID and partition number.
				raidcmd.m_device.setHostLun(chId, scsiId, lunId, startIdx, -1,
						fLun.getLogicalVolumeId(), fLun.getPartitionNo());
			}
		} catch (AgentException ae) {
			raidcmd.println("Unmap host lun failed with Agent Exception !\n");
			return;
		} catch (EIException ee) {
			raidcmd.println("Unmap host lun failed with EI Exception !\n");
			return;
		}

		raidcmd.println("Unmap host lun success.\n");
	}

	/**
	 * Handles "ld list|* [-y]". A comma list such as "0,2" becomes {0,2}, and "*" becomes an empty
	 * array, which deleteLD reads as "delete all".
	 */
	private void DeleteLogicalDrive(RaidCmd raidcmd, String[] arrayParms) {

		boolean bPrompt = true;
		boolean bDelAll = false;

		int[] ldList = null;

		// The same token-count rule as the BAS handler applies: with three or more tokens, the
		// last must be -y.
		if (arrayParms.length >= 3
				&& arrayParms[arrayParms.length - 1]
						.compareToIgnoreCase("-y") != 0) {
			raidcmd.println("Too many parameters !\n");
			return;
		}
		ArrayList aLDs = raidcmd.m_device.dataManager
				.getEIObjects(DataManager.LOGICAL_DRIVES);
		for (int i = 1; i < arrayParms.length; i++) {
			if (arrayParms[i].compareToIgnoreCase("-y") == 0) {
				bPrompt = false;
			} else if (arrayParms[i].compareToIgnoreCase("*") == 0) {
				bDelAll = true;
			} else {
				// Indexes are positions in the data manager's logical drive list, not drive IDs.
				// "ld 0,5" with four drives fails on 5 before anything is deleted.
				String lds[] = arrayParms[i].split(",");
				ldList = new int[lds.length];
				for (int j = 0; j < lds.length; j++) {
					try {
						ldList[j] = Integer.parseInt(lds[j]);
						if (ldList[j] >= aLDs.size() || ldList[j] < 0) {
							raidcmd.println("Specified logical drive index: "
									+ lds[j] + " not exist !\n");
							return;
						}
					} catch (NumberFormatException nfe) {
						raidcmd.println("Invalid logical drive index !\n");
						return;
					}
				}
			}
		}

		// A command such as "ld -y" has neither a list nor "*" and stops here.
		if (bDelAll == false && ldList == null) {
			raidcmd.println("No specified logical drive index !\n");
			return;
		}

		if (bDelAll) {
			// An empty array signals "all" to deleteLD, so the index list never has to be built
			// from the device.
			ldList = new int[0];
		}

		try {
			raidcmd.println(deleteLD(raidcmd, ldList, bPrompt));
		} catch (Exception e) {
		}
	}

	/**
	 * Handles "lv list|* [-y]" with the same list, "*" and -y parsing as the logical drive
	 * handler. The result goes to deleteLV, where an empty array means all volumes.
	 */
	private void DeleteLogicalVolume(RaidCmd raidcmd, String[] arrayParms) {
		boolean bPrompt = true;
		boolean bDelAll = false;

		int[] lvList = null;

		ArrayList aLVs = raidcmd.m_device.dataManager
				.getEIObjects(DataManager.LOGICAL_VOLUMES);
		for (int i = 1; i < arrayParms.length; i++) {
			if (arrayParms[i].compareToIgnoreCase("-y") == 0) {
				bPrompt = false;
			} else if (arrayParms[i].compareToIgnoreCase("*") == 0) {
				bDelAll = true;
			} else {
				String lvs[] = arrayParms[i].split(",");
				lvList = new int[lvs.length];
				for (int j = 0; j < lvs.length; j++) {
					try {
						lvList[j] = Integer.parseInt(lvs[j]);
						if (lvList[j] >= aLVs.size() || lvList[j] < 0) {
							raidcmd.println("Specified logical volume index: "
									+ lvs[j] + " not exist !\n");
							return;
						}
					} catch (NumberFormatException nfe) {
						raidcmd.println("Invalid logical volume index !\n");
						return;
					}
				}
			}
		}

		if (bDelAll == false && lvList == null) {
			raidcmd.println("No specified logical volume index !\n");
			return;
		}

		if (bDelAll) {
			lvList = new int[0];
		}

		try {
			raidcmd.println(deleteLV(raidcmd, lvList, bPrompt));
		} catch (Exception e) {
		}
	}

	/**
	 * Handles "part ld|lv index [part=n] [-y]". Without part= the partition index stays -1, which
	 * is passed on to mean every partition of the drive or volume.
	 */
	private void DeletePartition(RaidCmd raidcmd, String[] arrayParms) {

		boolean bIsLD = false;
		boolean bIsLV = false;
		int idx = -1;
		int partIdx = -1;

		// Between three and five tokens are accepted: "part", the ld/lv keyword, the index, and
		// optionally part=n and -y.
		if (arrayParms.length < 3) {
			raidcmd
					.println("Too few parameters, please see \"help delete part\" !\n");
			return;
		}

		if (arrayParms.length > 5) {
			raidcmd
					.println("Too many parameters, please see \"help delete part\" !\n");
			return;
		}

		boolean bPrompt = true;
		// The scan starts at token 0, and the final else-if skips the literal "part". Any other
		// unrecognised word is parsed as the drive or volume index, and a later number overwrites
		// an earlier one.
		for (int j = 0; j < arrayParms.length; j++) {
			if (arrayParms[j].compareToIgnoreCase("ld") == 0) {
				bIsLD = true;
			} else if (arrayParms[j].compareToIgnoreCase("lv") == 0) {
				bIsLV = true;
			} else if (arrayParms[j].toLowerCase().startsWith("part=")) {
				String parm = arrayParms[j].substring(5);
				try {
					partIdx = Integer.parseInt(parm);
				} catch (NumberFormatException nfe) {
					raidcmd.println("Invalid partition index: " + parm
							+ " !\n");
					return;
				}
			} else if (arrayParms[j].compareToIgnoreCase("-y") == 0) {
				bPrompt = false;
			} else if (arrayParms[j].compareToIgnoreCase("part") != 0) {
				try {
					idx = Integer.parseInt(arrayParms[j]);
				} catch (NumberFormatException nfe) {
					raidcmd
							.println("Invalid Logical Drive or logical volume index: "
									+ arrayParms[j] + " !\n");
					return;
				}
			}
		}

		// If both "ld" and "lv" appear, the logical drive path is taken, because bIsLD is tested
		// first below.
		if (bIsLD == false && bIsLV == false) {
			raidcmd
					.println("Please specify logical drive[ld] or logical volume[lv] !\n");
			return;
		}

		if (idx == -1) {
			raidcmd
					.println("Please specify logical drive or logical volume index !\n");
			return;
		}

		// The confirmation is asked before the index is checked against the device lists, so an
		// out-of-range index is reported after the user answers y.
		if (bPrompt) {
			PromptMessage prompt = null;
			if (bIsLD) {
				prompt = new PromptMessage(raidcmd,
						"Are you sure to delete partition of specified logical drive ? (y or n)");
			} else if (bIsLV) {
				prompt = new PromptMessage(raidcmd,
						"Are you sure to delete partition of specified logical volume ? (y or n)");
			}
			if (prompt.DoAsk("y", "n") == false) {
				raidcmd.print("\n");
				return;
			}
		}
		Device device = raidcmd.m_device;
		int id = -1;
		int idInList = -1;
		if (bIsLD) {
			ArrayList aLDs = device.dataManager
					.getEIObjects(DataManager.LOGICAL_DRIVES);

			if (idx >= aLDs.size() || idx < 0) {
				raidcmd.println("Specified logical drive index: " + idx
						+ " not exist !\n");
				return;
			}
			// With no part= given, every partition is checked for a host mapping. Otherwise only
			// partition partIdx is checked. In both cases a single mapped partition aborts the
			// whole change.
			if (partIdx == -1) {// delete all
				LogicalDrive ld = (LogicalDrive) aLDs.get(idx);
				id = ld.getLogicalDriveID();
				// idInList becomes the last list position whose getId equals the selected drive's
				// logical drive ID. That position, not the ID, is what setLDPartition receives
				// below.
				for (int i = 0; i < aLDs.size(); i++) {
					if (((LogicalDrive) aLDs.get(i)).getId() == id) {
						idInList = i;
					}
				}
				try {
					ArrayList p = device.getPartitionAllList(id);
					for (int i = 0; i < p.size(); i++) {
						if (partIdx == -1 || partIdx == i) {
							if (RaidToolLib.IsLdLvMapped(device, id, i)) {
								raidcmd.println("Mapped partition " + i
										+ " can't be delete !\n");
								return;
							}
						}
					}
				} catch (AgentException ae) {
					raidcmd
							.println("Get specified logical drive partition with Agent Exception !\n");
					return;
				} catch (EIException ee) {
					raidcmd
							.println("Get specified logical drive partition with EI Exception !\n");
					return;
				}

			} else {
				LogicalDrive ld = (LogicalDrive) aLDs.get(idx);
				id = ld.getLogicalDriveID();
				for (int i = 0; i < aLDs.size(); i++) {
					if (((LogicalDrive) aLDs.get(i)).getId() == id) {
						idInList = i;
					}
				}
				try {
					ArrayList p = device.getPartitionAllList(id);
					for (int i = 0; i < p.size(); i++) {
						if (partIdx == -1 || partIdx == i) {
							if (RaidToolLib.IsLdLvMapped(device, id, i)) {
								raidcmd.println("Mapped partition " + i
										+ " can't be delete !\n");
								return;
							}
						}
					}
				} catch (AgentException ae) {
					raidcmd
							.println("Get specified logical drive partition with Agent Exception !\n");
					return;
				} catch (EIException ee) {
					raidcmd
							.println("Get specified logical drive partition with EI Exception !\n");
					return;
				}

			}
			// The result string of setLDPartition is printed as is. -1 is passed as its last
			// argument, and the logical volume path does the same with setLVPartition.
			raidcmd.println(RaidToolLib
					.setLDPartition(device, idInList, partIdx, -1));
		} else if (bIsLV) {
			ArrayList aLVs = device.dataManager
					.getEIObjects(DataManager.LOGICAL_VOLUMES);

			if (idx >= aLVs.size() || idx < 0) {
				raidcmd.println("Specified logical volume index: " + idx
						+ " not exist !\n");
				return;
			}
			// Volumes go straight from list position to ID. The partition list and the mapping
			// check use that ID, and setLVPartition is called with the ID, not the list position.
			LogicalVolume lv = (LogicalVolume) aLVs.get(idx);
			id = lv.getId();
			try {
				ArrayList p = device.getPartitionAllList(id);
				for (int i = 0; i < p.size(); i++) {
					if (partIdx == -1 || partIdx == i) {
						if (RaidToolLib.IsLdLvMapped(device, id, i)) {
							raidcmd.println("Mapped partition " + i
									+ " can't be changed !\n");
							return;
						}
					}
				}
			} catch (AgentException ae) {
				raidcmd
						.println("Get specified logical volume partition with Agent Exception !\n");
				return;
			} catch (EIException ee) {
				raidcmd
						.println("Get specified logical volume partition with EI Exception !\n");
				return;
			}
			raidcmd
					.println(RaidToolLib.setLVPartition(device, id, partIdx, -1));
		}
	}

	/**
	 * Handles "sas [0Xid] [-y]". Unlike the BAS handler, any token that is neither -y nor
	 * 0X-prefixed is rejected with a help pointer.
	 */
	private void DeleteSectionAllocSystem(RaidCmd raidcmd, String[] arrayParms) {
		long SASUid = -1;
		boolean bPrompt = true;
		boolean found = false;
		if (arrayParms.length >= 3
				&& arrayParms[arrayParms.length - 1]
						.compareToIgnoreCase("-y") != 0) {
			raidcmd.println("Too many parameters !\n");
			return;
		}
		ArrayList aSASs = raidcmd.m_device.dataManager
				.getEIObjects(DataManager.SASs);
		for (int i = 1; i < arrayParms.length; i++) {
			if (arrayParms[i].compareToIgnoreCase("-y") == 0) {
				bPrompt = false;
			} else if (arrayParms[i].toUpperCase().startsWith("0X")) {
				try {
					SASUid = Long.parseLong(arrayParms[i].substring(2), 16);
				} catch (NumberFormatException nfe) {
					raidcmd.println("Invalid section allocation system ID: "
							+ arrayParms[i] + " !\n");
					return;
				}
				for (int j = 0; j < aSASs.size(); j++) {
					SAS sas = (SAS) aSASs.get(j);
					// The typed hex digits must equal getSASIdString character for character to
					// count as existing.
					if ((arrayParms[i].substring(2))
							.equals(sas.getSASIdString())) {
						found = true;
						break;
					}
				}
				if (found == false) {
					raidcmd.println("Specified section allocation system : "
							+ arrayParms[i] + " does not exist !\n");
					return;
				}
			} else {
				raidcmd
						.println("Invalid input parameters, please refer to the \"help create sas\".\n ");
				return;
			}
		}
		try {
			// With no ID given, SASUid is still -1, so deleteSAS finds no match and falls back to
			// the first SAS, which is the documented "delete the first one" behaviour.
			raidcmd.println(deleteSAS(raidcmd, SASUid, bPrompt));
		} catch (Exception e) {
		}
	}

	/**
	 * Handles "schedule id": exactly one decimal job ID is accepted.
	 */
	private void DeleteTaskSchedule(RaidCmd raidcmd, String[] arrayParms) {

		if (arrayParms.length < 2) {
			raidcmd.println("Too few parameter !\n");
			return;
		}

		if (arrayParms.length > 2) {
			raidcmd.println("Too many parameter !\n");
			return;
		}

		int id = -1;
		try {
			id = Integer.parseInt(arrayParms[1]);
		} catch (NumberFormatException nfe) {
			raidcmd.println("Invalid scheduled job ID " + arrayParms[1]
					+ " !\n");
			return;
		}

		try {
			Vector v = raidcmd.m_device.getScheduledTaskList();
			// The first element of the scheduled task list is read as an Integer sequence number
			// and sent together with the job ID. The job ID is not checked against the list before
			// clearing.
			int seqNum = ((Integer) v.get(0)).intValue();
			raidcmd.m_device.clearScheduledTask(seqNum, id);
			raidcmd.println("Delete scheduled job ID: " + id + " success.\n");
		} catch (AgentException ae) {
			raidcmd.println("Delete scheduled job failed with Agent exception !\n");
			return;
		} catch (EIException ee) {
			raidcmd.println("Delete scheduled job failed with EI exception !\n");
			return;
		}

	}

	/**
	 * Decides whether a logical drive or volume ID appears in a host LUN map. It walks each host
	 * channel's LUN slots and returns true at the first LunPackage whose volume ID equals LdLvId.
	 */
	public boolean checkLdLvMapped(Device device, int LdLvId) {

		try {
			// Host channels are visited by logical number from 0 to count-1. For each number, the
			// channel list is searched for a channel with that logical number and bit 0 of its
			// mode set.
			int chCnt = device.getPage00().getHostChannelCount();
			for (int i = 0; i < chCnt; i++) {
				Channel ch = null;
				ArrayList chls = device.dataManager
						.getEIObjects(DataManager.CHANNELS);
				for (Iterator k = chls.iterator(); k.hasNext();) {
					Channel tt = (Channel) k.next();
					if (tt.getLogicalChannelNumber() == i) {
						if ((tt.getChannelMode() & 1) == 1) {
							ch = tt;
							break;
						}
					}
				}
				int lunCnt = ch.getMaxSupportLun();
				// Two host ID lists are taken from the channel, one for true and one for false.
				// Every ID in both lists is probed over LUN numbers 0 to getMaxSupportLun()-1.
				int[] pids = ch.getHostIdList(true);
				int[] sids = ch.getHostIdList(false);
				for (int j = 0; j < pids.length; j++) {
					for (int k = 0; k < lunCnt; k++) {
						Vector v = device.getHostLun(i, pids[j], k);
						for (int s = 0; s < v.size(); s++) {
							LunPackage lun = (LunPackage) v.elementAt(s);
							if (lun.getLogicalVolumeId() == LdLvId)
								return true;
						}
					}
				}
				for (int j = 0; j < sids.length; j++) {
					for (int k = 0; k < lunCnt; k++) {
						Vector v = device.getHostLun(i, sids[j], k);
						for (int s = 0; s < v.size(); s++) {
							LunPackage lun = (LunPackage) v.elementAt(s);
							if (lun.getLogicalVolumeId() == LdLvId)
								return true;
						}
					}
				}
			}
			return false;
		} catch (Exception E) {
			return true;
		}
	}

	/**
	 * Deletes one BAS after an optional y/n prompt and returns the report line. Agent and EI
	 * failures become a "failed" line carrying the BAS ID.
	 */
	public String deleteBAS(RaidCmd raidcmd, BAS bas, boolean bPrompt) {
		Device device = raidcmd.m_device;
		String str = "";
		ArrayList aBASs = device.dataManager.getEIObjects(DataManager.BASs);
		if (aBASs.size() == 0) {
			str = "Block association set does not exist !\n";
			return str;
		}
		if (bPrompt) {
			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to delete specified BAS ? (y or n)");
			if (prompt.DoAsk("y", "n") == false) {
				// Declining returns an empty string. The caller still prints it, which yields a
				// blank line.
				return "";
			}
		}
		try {
			device.deleteBAS(bas);
			str += "Delete block association set successful !\n";

		} catch (AgentException ae) {

			str += "Delete block association set: 0X"
					+ bas.getBASIdString() + " failed !\n";
		} catch (EIException ee) {
			str += "Delete block association set: 0X"
					+ bas.getBASIdString() + " failed !\n";
		}

		return str;
	}

	/**
	 * Resolves the BAT by numeric ID, asks for confirmation, deletes it and returns a success or
	 * failure line carrying the BAT's ID string.
	 */
	public String deleteBAT(RaidCmd raidcmd, long BATUid, boolean bPrompt) {
		Device device = raidcmd.m_device;
		String str = "";
		ArrayList aBATs = device.dataManager.getEIObjects(DataManager.BATs);
		if (aBATs.size() == 0) {
			str = "Block association table does not exist !\n";
			return str;
		}

		if (bPrompt) {
			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to delete specified BAT ? (y or n)");
			if (prompt.DoAsk("y", "n") == false) {
				return "";
			}
		}
		BAT bat = null;
		// The loop stops at the first BAT whose numeric ID equals BATUid. If none matches, bat is
		// left at the last element of the list.
		for (int i = 0; i < aBATs.size(); i++) {
			bat = (BAT) aBATs.get(i);
			if (bat.getBATId() == BATUid)
				break;
		}
		try {
			device.deleteBAT(bat);
			str += "Delete block association table: " + bat.getBATIdString()
					+ " successful !\n";
		} catch (AgentException ae) {
			str += "Delete block association table: " + bat.getBATIdString()
					+ " failed !\n";
		} catch (EIException ee) {
			str += "Delete block association table: " + bat.getBATIdString()
					+ " failed !\n";
		}
		return str;
	}

	/**
	 * Deletes logical drives by list position and returns one report line per drive. An empty
	 * ldList deletes every drive with a single generic prompt. A non-empty list first shows a
	 * table of the chosen drives in the prompt.
	 */
	public String deleteLD(RaidCmd raidcmd, int[] ldList, boolean bPrompt) {
		Device device = raidcmd.m_device;
		String str = "";
		int rc = 0;
		ArrayList aLDs = device.dataManager
				.getEIObjects(DataManager.LOGICAL_DRIVES);
		LogicalDrive ld = null;

		// An empty list is the "*" case from DeleteLogicalDrive. An empty device list is reported
		// before any prompt.
		if (ldList.length == 0) {
			if (aLDs.size() == 0) {
				str = "Logical volume not exists !\n";
				return str;
			}

			if (bPrompt) {
				PromptMessage prompt = new PromptMessage(raidcmd,
						"Are you sure to delete all logical drives ? (y or n)");
				if (prompt.DoAsk("y", "n") == false) {
					return "";
				}
			}

			int i = 0;
			// The drives are copied into a local array first, so the loop below works on a fixed
			// set of objects rather than on the list it reads from the device.
			LogicalDrive[] lds = new LogicalDrive[aLDs.size()];
			for (i = 0; i < aLDs.size(); i++)
				lds[i] = (LogicalDrive) aLDs.get(i);
			for (i = 0; i < lds.length; i++) {
				ld = lds[i];
				// Mapped drives are reported and skipped, and the loop goes on with the rest, so
				// one command can partly succeed.
				if (checkLdLvMapped(device, ld.getLogicalDriveID())) {
					str += ("Can't delete mapped logical drive " + i + " !\n");
				} else {
					try {
						// The disk list is taken before the drive is deleted. Each member disk is
						// then refreshed so its cached data reflects that the drive is gone.
						ArrayList disks = ld.getDiskList();
						device.deleteLogicalDrive(ld);
						for (int k = 0; k < disks.size(); k++) {
							Disk disk = ((Disk) disks.get(k));
							device.refreshEIObjectData(disk);
						}
						str += ("Delete logical drive " + i + " successful !\n");
					} catch (AgentException ae) {
						str += ("Delete logical drive " + i + " failed !\n");
					} catch (EIException ee) {
						str += ("Delete logical drive " + i + " failed !\n");
					}
				}
			}
			return str;
		}

		// lds[i] corresponds to ldList[i]. Messages use the user's index ldList[i], while the
		// all-drives branch above uses the array position.
		LogicalDrive[] lds = new LogicalDrive[ldList.length];
		// create confirmation message
		String strLdInfor = "	ID	RAID	Size	Stripe	Max Size	Status	LV\n";
		strLdInfor += "---------------------------------------------------------------------------\n";
		// Each table row shows the controller letter, the user's index, hex drive ID, RAID level,
		// size, stripe, max capacity, status and hex volume ID. The stripe is 1 << (stripeIndex -
		// 10) KB, so index 16 shows 64KB.
		for (int i = 0; i < ldList.length; i++) {
			lds[i] = (LogicalDrive) aLDs.get(ldList[i]);
			String lvid = "";
			// The LV column stays empty when the drive's volume ID is 0.
			if (lds[i].getLogicalVolumeID() != 0)
				lvid = Integer.toHexString(lds[i].getLogicalVolumeID())
						.toUpperCase();
			// The controller letter depends on isAssignByLocation. When it is false, controller 0
			// is P and other values S. When it is true, 0 is A and other values B. A max-capacity
			// text shorter than 8 characters gets two tabs so the columns line up.
			strLdInfor += (!device.isAssignByLocation() ? (lds[i]
					.getAssignController() == 0 ? "P" : "S") : (lds[i]
					.getAssignController() == 0 ? "A" : "B"))
					+ "[" + Integer.toString(ldList[i]) + "] "
					+ Integer.toHexString(lds[i].getLogicalDriveID())
							.toUpperCase()
					+ "	"
					+ RaidToolLib.getRaidLevelString(lds[i].getRaidLevel())
					+ "	"
					+ lds[i].getLogicalDriveSize()
					+ "	"
					+ (1 << (lds[i].getStripeIndex() - 10))
					+ "KB	"
					+ RaidToolLib.getLdMaxCap(lds[i], device)
					+ (String.valueOf(RaidToolLib.getLdMaxCap(lds[i], device))
							.length() < 8 ? "		" : "	")
					+ RaidToolLib.getLdStatusAndProgress(device, lds[i]) + "	"
					+ lvid + "\n";
		}

		if (bPrompt) {
			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to delete specified logical drive(s) list below ?\n"
							+ strLdInfor + "(y or n)");
			if (prompt.DoAsk("y", "n") == false) {
				return "";
			}
		}

		// Deletion follows the order the user typed. A drive that checkLdLvMapped reports as
		// mapped, or that throws, gives its own line without stopping the others.
		for (int i = 0; i < ldList.length; i++) {
			ld = lds[i];
			if (checkLdLvMapped(device, ld.getLogicalDriveID())) {
				str += ("Can't delete mapped logical drive " + ldList[i] + " !\n");
			} else {
				try {
					ArrayList disks = ld.getDiskList();
					device.deleteLogicalDrive(ld);
					for (int k = 0; k < disks.size(); k++) {
						Disk disk = ((Disk) disks.get(k));
						device.refreshEIObjectData(disk);
					}
					str += ("Delete logical drive " + ldList[i] + " successful !\n");
				} catch (AgentException ae) {
					str += ("Delete logical drive " + ldList[i] + " failed !\n");
				} catch (EIException ee) {
					str += ("Delete logical drive " + ldList[i] + " failed !\n");
				}
			}
		}
		return str;
	}

	/**
	 * Deletes logical volumes by list position with the same structure as deleteLD. After each
	 * volume is deleted, its member drives are refreshed by ID through getLogicalDriveObject.
	 */
	public String deleteLV(RaidCmd raidcmd, int[] lvList, boolean bPrompt) {
		Device device = raidcmd.m_device;
		String str = "";
		int rc = 0;
		ArrayList aLVs = device.dataManager
				.getEIObjects(DataManager.LOGICAL_VOLUMES);
		LogicalVolume lv = null;

		if (lvList.length == 0) {
			if (aLVs.size() == 0) {
				str = "Logical volume not exists !\n";
				return str;
			}

			if (bPrompt) {
				PromptMessage prompt = new PromptMessage(raidcmd,
						"Are you sure to delete logical volume ? (y or n)");
				if (prompt.DoAsk("y", "n") == false) {
					return "";
				}
			}
			int i = 0;
			// As in deleteLD, the volumes are copied to an array before the loop starts deleting.
			LogicalVolume[] lvs = new LogicalVolume[aLVs.size()];
			for (i = 0; i < aLVs.size(); i++)
				lvs[i] = (LogicalVolume) aLVs.get(i);

			for (i = 0; i < lvs.length; i++) {
				lv = lvs[i];
				if (checkLdLvMapped(device, lv.getId())) {
					str += ("Can't delete mapped logical volume " + i + " !\n");
				} else {
					try {
						// The member drive IDs are read before deleteLogicalVolume runs, so they
						// can still be refreshed once the volume is removed.
						int[] lds = lv.getLdsId();
						device.deleteLogicalVolume(lv);
						for (int k = 0; k < lds.length; k++) {
							LogicalDrive ld = device
									.getLogicalDriveObject(lds[k]);
							device.refreshEIObjectData(ld);
						}
						str += ("Delete logical volume " + i + " successful!\n");
					} catch (AgentException ae) {
						str += ("Delete logical volume " + i + " failed!\n");
					} catch (EIException ee) {
						str += ("Delete logical volume " + i + " failed!\n");
					}
				}
			}
			return str;
		}

		// newLVs is a separate ArrayList holding the same volume objects. Both the confirmation
		// table and the delete loop read volumes from it by the user's index.
		ArrayList newLVs = new ArrayList(aLVs);
		ArrayList aLDs = device.dataManager
				.getEIObjects(DataManager.LOGICAL_DRIVES);
		LogicalVolume[] lvs = new LogicalVolume[lvList.length];
		// create confirmation message
		String strLvInfor = "	ID	Size(MB)	LD list\n";
		strLvInfor += "----------------------------------------------------------------\n";
		for (int i = 0; i < lvList.length; i++) {
			lvs[i] = (LogicalVolume) newLVs.get(lvList[i]);
			// The controller letter follows the same P/S or A/B rule as the drive table. Here a
			// size text longer than 8 characters gets two tabs.
			strLvInfor += (!device.isAssignByLocation() ? (lvs[i]
					.getAssignController() == 0 ? "P" : "S") : (lvs[i]
					.getAssignController() == 0 ? "A" : "B"))
					+ "["
					+ Integer.toString(lvList[i])
					+ "] "
					+ lvs[i].getIdString().toUpperCase()
					+ "	"
					+ lvs[i].getSize()
					+ "	"
					+ (String.valueOf(lvs[i].getSize()).length() > 8 ? "		"
							: "	") + "LD(s) = {";
			// A volume's member list is built by scanning all logical drives for a matching volume
			// ID. Each match is refreshed first, with failures ignored, so the size shown is
			// current when possible.
			for (int j = 0; j < aLDs.size(); j++) {
				LogicalDrive ld = (LogicalDrive) aLDs.get(j);
				if (lvs[i].getId() == ld.getLogicalVolumeID()) {
					try {
						device.refreshEIObjectData(ld);
					} catch (Exception e) {
					}
					strLvInfor += ld.toString() + " size:"
							+ ld.getLogicalDriveSize() + ", ";
				}
			}
			strLvInfor += "}\n";
		}

		if (bPrompt) {
			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to delete specified logical drive(s) list below ?\n"
							+ strLvInfor + "(y or n)");
			if (prompt.DoAsk("y", "n") == false) {
				return "";
			}
		}

		for (int i = 0; i < lvList.length; i++) {
			lv = (LogicalVolume) newLVs.get(lvList[i]);
			if (checkLdLvMapped(device, lv.getId())) {
				str += ("Can't delete mapped logical volume " + lvList[i] + " !\n");
			} else {
				try {
					int[] lds = lv.getLdsId();
					device.deleteLogicalVolume(lv);
					for (int k = 0; k < lds.length; k++) {
						LogicalDrive ld = device
								.getLogicalDriveObject(lds[k]);
						device.refreshEIObjectData(ld);
					}
					str += ("Delete logical volume " + lvList[i] + " successful!\n");
				} catch (AgentException ae) {
					str += ("Delete logical volume " + lvList[i] + " failed!\n");
				} catch (EIException ee) {
					str += ("Delete logical volume " + lvList[i] + " failed!\n");
				}
			}
		}
		return str;
	}

	/**
	 * Deletes the SAS whose numeric ID equals SASUid after an optional prompt and returns a report
	 * line with its ID string.
	 */
	public String deleteSAS(RaidCmd raidcmd, long SASUid, boolean bPrompt) {
		Device device = raidcmd.m_device;
		String str = "";
		int rc = 0;
		ArrayList aSASs = device.dataManager.getEIObjects(DataManager.SASs);
		if (aSASs.size() == 0) {
			str = "Section Allocation System does not exist !\n";
			return str;
		}
		if (bPrompt) {
			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to delete specified SAS ? (y or n)");
			if (prompt.DoAsk("y", "n") == false) {
				return "";
			}
		}

		// The first SAS is the default and is replaced only on an exact ID match, so SASUid -1 or
		// an unknown ID deletes the first one.
		SAS sas = (SAS) aSASs.get(0);
		for (int i = 0; i < aSASs.size(); i++) {
			if (((SAS) aSASs.get(i)).getSASId() == SASUid) {
				sas = (SAS) aSASs.get(i);
				break;
			}
		}
		try {
			device.deleteSAS(sas);
			str += "Delete section allocation system: 0X"
					+ sas.getSASIdString() + " successful !\n";
		} catch (AgentException ae) {
			str += "Delete section allocation system: 0X"
					+ sas.getSASIdString() + " failed !\n";
		} catch (EIException ee) {
			str += "Delete section allocation system: 0X"
					+ sas.getSASIdString() + " failed !\n";
		}
		return str;
	}

	/**
	 * Entry point for the command. It tokenizes the text, handles "history" before anything else,
	 * requires a selected device, locks it, and runs the matching sub-command inside try/finally
	 * so the lock release is attempted on every path.
	 */
	public void execute(RaidCmd raidcmd, String strParams) {
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;
		// Splitting is on single spaces only, and repeated spaces produce no empty tokens. For "ld
		// 0,1 -y", arrayParms is {"ld","0,1","-y"}.
		StringTokenizer st = new StringTokenizer(strParams, " ");
		String[] arrayParms = new String[st.countTokens()];
		for (int i = 0; st.hasMoreTokens(); i++)
			arrayParms[i] = st.nextToken();

		if (arrayParms.length < 1) {
			raidcmd.println("Too few Parameter!\n");
			return;
		}

		// History clearing is delegated to the history command with "REMOVEALL". It runs before
		// the device check, so it works with no device selected and takes no lock.
		if (arrayParms[0].compareToIgnoreCase("history") == 0) {
			GLOBALCOMMANDHISTORY cmd = new GLOBALCOMMANDHISTORY();
			cmd.execute(raidcmd, "REMOVEALL");
			return;
		}

		if (device == null) {
			raidcmd.println("Select Device first !\n");
			return;
		}
		try {
			// The lock is forced using the session password. If it fails, the message is printed
			// but the sub-command still runs.
			device.forceLock(password, 0);
		} catch (AgentException e) {
			raidcmd.println("Lock device failed !\n");
		}
		try {

		// delete ld
		// delete ld [index-list] [-y]
		if (arrayParms[0].compareToIgnoreCase("ld") == 0) {
			// The ld branch unlocks and returns itself. The lv branch starts a new if, and the
			// rest of the dispatch chain hangs from it.
			DeleteLogicalDrive(raidcmd, arrayParms);
			try {
				device.unLock();
			} catch (Exception e) {
			}
			return;
		}// END DELETE LD

		// delete lv
		// delete lv [index-list] [-y]
		if (arrayParms[0].compareToIgnoreCase("lv") == 0) {
			DeleteLogicalVolume(raidcmd, arrayParms);
			try {
				device.unLock();
			} catch (Exception e) {
			}
		}// END DELETE LV

		// delete partition
		// delete part [ld|lv] [index] [part={index}] [-y]
		else if (arrayParms[0].compareToIgnoreCase("part") == 0) {
			DeletePartition(raidcmd, arrayParms);
			try {
				device.unLock();
			} catch (Exception e) {
			}
		}// END DELETE PART

		// Delete Host Lun Map
		// delete map [chPhyID] [chScsiID] [lun-index] [-y]
		else if (arrayParms[0].compareToIgnoreCase("map") == 0) {
			DeleteHostLunMap(raidcmd, arrayParms);
			try {
				device.unLock();
			} catch (Exception e) {
			}
		}// END DELETE MAP

		// Delete Section Allocation System
		// delete sas [SAS-ID] [-y]
		else if (RaidCmd.getSets("supportSnapshot").equals("true") && arrayParms[0].compareToIgnoreCase("sas") == 0) {
			// The sas, bas and bat sub-commands are recognised only when the supportSnapshot
			// setting is "true". Otherwise these words fall through to "Illegal parameter".
			DeleteSectionAllocSystem(raidcmd, arrayParms);
			try {
				device.unLock();
			} catch (Exception e) {
			}
		}// END Delete Section Allocation System

		// Delete Block Association Set
		else if (RaidCmd.getSets("supportSnapshot").equals("true") && arrayParms[0].compareToIgnoreCase("bas") == 0) {
			DeleteBlockAssocSet(raidcmd, arrayParms);
			try {
				device.unLock();
			} catch (Exception e) {
			}
		}

		// Delete Block Association Table
		else if (RaidCmd.getSets("supportSnapshot").equals("true") && arrayParms[0].compareToIgnoreCase("bat") == 0) {
			DeleteBlockAssocTable(raidcmd, arrayParms);
			try {
				device.unLock();
			} catch (Exception e) {
			}
		}

		// Delete event log
		// delete event [n]
		else if (arrayParms[0].compareToIgnoreCase("event") == 0) {
			boolean isClearAll = false;
			try {
				// With no argument, 0L is passed. With "event n", n+1 is passed, so "delete event
				// 5" sends 6. A non-numeric n is reported and nothing is cleared.
				if (arrayParms.length == 1) { // clear all events
					device.clearAgentEventLog(0L);
					isClearAll = true;
				} else if (arrayParms.length == 2) { // clear specific event
					try {
						device.clearAgentEventLog(Integer.parseInt(arrayParms[1]) + 1);
					} catch (NumberFormatException nfe) {
						raidcmd.println("Event index must be numberic !\n");
						device.unLock();
						return;
					}
				} else if (arrayParms.length > 2) {// exceed param size
					raidcmd.println("Too many Parameters !\n");
					device.unLock();
					return;
				}
				raidcmd.println("Clear event success.\n");
			} catch (AgentException ae) {
				if (isClearAll)
					raidcmd.println("Clear all event log failed !\n");
				else
					raidcmd.println("Clear event log failed !\n");
			}
		}// END DELETE EVENT

		// delete wwn
		else if (arrayParms[0].compareToIgnoreCase("wwn") == 0) {
			try {
				if (arrayParms.length == 1) { // too few param
					raidcmd.println("Too few Parameter !\n");
					raidcmd.print(getFullHelpStringWWN(raidcmd));
					device.unLock();
					return;
				} else if (arrayParms.length == 2) {
					Vector wwns = null;
					boolean found = false;
					try {
						// 0xff is passed for channel, target and LUN, and the returned packages
						// are searched for host name entries.
						wwns = device.getHostLun(0xff, 0xff, 0xff);
						if (wwns != null && wwns.size() > 0) {
							LunPackage lun = null;
							for (int k = 0; k < wwns.size(); k++) {
								lun = (LunPackage) wwns.get(k);
								// package type 1: host name entry
								if (lun.getPackageType() == 1) {
									if (lun.getName().compareToIgnoreCase(
											arrayParms[1]) == 0) {
										// The first type 1 entry whose name equals the argument,
										// ignoring case, is removed by its entry index. Later
										// entries with the same name stay.
										device.deleteWwn(lun.getEntryIndex());
										found = true;
										break;
									}
								}
							}
						}
						if (found == false) {
							raidcmd
									.println("Can't find specified symbolic name !\n");
							device.unLock();
							return;
						}
					} catch (AgentException ae) {
						raidcmd.println("Delete symbolic name failed with Agent Exception !\n");
						return;
					} catch (EIException ee) {
						raidcmd.println("Delete symbolic name failed with EI Exception !\n");
						return;
					}
				}
				// exceed param size
				else if (arrayParms.length > 2) {
					raidcmd.println("Too many Parameters !\n");
					raidcmd.print(getFullHelpStringWWN(raidcmd));
					device.unLock();
					return;
				}
				raidcmd.println("Delete symbolic name success.\n");
			} catch (AgentException ae) {
				raidcmd.println("Clear all event log failed !\n");
			}
		}// END DELETE WWN

		// delete iqn [IQN | name]
		else if (raidcmd.supportIscsiIQN && arrayParms[0].compareToIgnoreCase("iqn") == 0) {
			// Available only when the session reports iSCSI IQN support. This branch relies on the
			// finally block to unlock.
			DeleteIscsiIQN(raidcmd, arrayParms);
		}

		// delete schedule [job-ID]
		else if (arrayParms[0].compareToIgnoreCase("schedule") == 0) {
			DeleteTaskSchedule(raidcmd, arrayParms);
			try {
				device.unLock();
			} catch (Exception e) {
			}
		}// END DELETE SCHEDULE
		else {
			raidcmd.println("Illegal parameter");
		}

		} finally {
		// Runs after every branch, including ld and the early returns; several branches have already
		// unlocked, and an AgentException here is ignored.
		try {
			device.unLock();
		} catch (AgentException ae) {
		}
		}
	}

	/**
	 * Concatenates the per-sub-command help texts with a blank line after each. The SAS, BAS and
	 * BAT sections are added only when supportSnapshot is "true". The IQN section is always
	 * appended and prints its own "not support" line when the feature is off.
	 */
	public String getFullHelpString(RaidCmd raidcmd) {
		String str = "";

		str += getFullHelpStringLD(raidcmd) + "\n";
		str += getFullHelpStringLV(raidcmd) + "\n";
		str += getFullHelpStringPART(raidcmd) + "\n";
		str += getFullHelpStringMAP(raidcmd) + "\n";
		str += getFullHelpStringWWN(raidcmd) + "\n";
		str += getFullHelpStringEVENT(raidcmd) + "\n";
		str += getFullHelpStringHISTORY(raidcmd) + "\n";
		str += getFullHelpStringSCHEDULE(raidcmd) + "\n";
		if (RaidCmd.getSets("supportSnapshot").equals("true")) {
			str += getFullHelpStringSAS(raidcmd) + "\n";
			str += getFullHelpStringBAS(raidcmd) + "\n";
			str += getFullHelpStringBAT(raidcmd) + "\n";
		}
		// iSCSI IQN
		str += getFullHelpStringIQN(raidcmd) + "\n";
		return str;
	}

	public String getFullHelpStringBAS(RaidCmd raidcmd) {
		String str = "";
		if (RaidCmd.getSets("supportSnapshot").equals("true")) {
			str += "<syntax 10>  delete bas [bas-ID] [-y] \n";
			str += " Delete BAS (Block Association Set.) for a dedicated source.\n";
			str += " - BAS-ID: Specify the specific BAS to be delete.\n";
			str += " -y: Execute this command without prompt. If this parameter not specified,\n";
			str += "     it would prompt a warning message and ask user to confirm.  (\u2018y\u2019 or \u2018n\u2019)\n";
			str += " Ex. delete bas 0x0000000000000101 -y\n";
		} else
			str += "The parameter remove bas is not support!\n";
		return str;
	}

	public String getFullHelpStringBAT(RaidCmd raidcmd) {
		String str = "";
		if (RaidCmd.getSets("supportSnapshot").equals("true")) {
			str += "<syntax 11>  delete bat [bat-index] [-y]\n";
			str += " Delete BAT (Block Association Table), specific snapshot of a LUN.\n";
			str += " - bat-index: Specify the specific BAT to be delete. If not specified,\n";
			str += "             delete the last snapshot of specific BAS.\n";
			str += " -y: Execute this command without prompt. If this parameter not specified,\n";
			str += "    it would prompt a warning message and ask user to confirm. (y or n)\n";
			str += " Ex. delete bat 0x1010 \u2013y\n";
		} else
			str += "The parameter remove bat is not support!\n";
		return str;
	}

	public String getFullHelpStringEVENT(RaidCmd raidcmd) {
		String str = "";

		str += "<syntax 6> delete event [n]\n";
		str += " Clear the RAID controller event log.\n";
		str += " - n: Clear the events precede the index \"n\".\n";
		str += "     If no number is specified, the command will clear all events.\n";

		return str;
	}

	public String getFullHelpStringHISTORY(RaidCmd raidcmd) {
		String str = "";
		str += "<syntax 7> delete history\n";
		str += " Delete all historical command records.\n";
		return str;
	}

	public String getFullHelpStringIQN(RaidCmd raidcmd) {
		String str = "";
		if (raidcmd.supportIscsiIQN) {
			str += "<syntax 12> delete iqn [IQN | name]\n";
			str += " Remove all configuration of specific iSCSI initiator\n";
			str += "     [IQN | name]: Specify the IQN or alias name of specific iSCSI\n";
			str += "                   initiator for deletion.\n";
			str += " Ex. delete iqn iqn.2006-05.com.example.storage:hba1\n";
		} else
			str += "The parameter \"delete iqn\" is not support!\n";
		return str;
	}

	/**
	 * Requires exactly "iqn name". The argument is resolved through RaidToolLib.getIscsiIQN, a
	 * null result is reported as not found, and any exception from the lookup or delMe is reported
	 * as a failure.
	 */
	void DeleteIscsiIQN(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length != 2) {
			raidcmd.println((arrayParms.length < 2) ? "Too few Parameter !\n" : "Too many Parameters !\n");
			return;
		}
		try {
			IscsiIQN iqn = RaidToolLib.getIscsiIQN(raidcmd.m_device, arrayParms[1]);
			if (iqn == null) {
				raidcmd.println("Can't find specified iSCSI initiator: " + arrayParms[1] + " !\n");
				return;
			}
			iqn.delMe();
			raidcmd.println("Delete iSCSI initiator: " + arrayParms[1] + " success.\n");
		} catch (Exception e) {
			raidcmd.println("Delete iSCSI initiator: " + arrayParms[1] + " failed !\n");
		}
	}

	public String getFullHelpStringLD(RaidCmd raidcmd) {
		String str = "<syntax 1> delete ld [index-list] [-y]\n";
		str += " Delete the specified logical drives and disassociates all disks that are\n";
		str += " assigned to the logical drive.\n";
		str += " - index_list: Specify the logical drives to be deleted.\n";
		str += " -y: Execute this command without prompt. If this parameter not specified,\n";
		str += "     it would prompt a warning message and ask user to confirm. (y or n)\n";

		return str;
	}

	public String getFullHelpStringLV(RaidCmd raidcmd) {
		String str = "<syntax 2> delete lv [lv-index-list] [-y]\n";
		str += " - lv-index-list: Specify the logical volumes to be deleted.\n";
		str += " -y: Execute this command without prompt. If this parameter not specified, it\n";
		str += "     would prompt a warning message and ask user to confirm. (y or n).\n";
		return str;
	}

	public String getFullHelpStringMAP(RaidCmd raidcmd) {
		String str = "";
		str += "<syntax 4> delete map [chPhyID] [chScsiID] [lun-index]\n";
		str += "                      [wwpn={fibre-port-name}] [-y]\n";
		str += " Un-Map a partition from the specified host channel, target, and LUN on the\n";
		str += " specified controller.\n";
		str += " Un-map a snapshot (The same command with traditional LUN un-mapping).\n";
		str += " - chPhyID: Specify a host channel physical ID.\n";
		str += " - chScsiID: Specify a host channel target number (SCSI ID).\n";
		str += " - lun-index: Specify a host channel LUN number.\n";
		str += " - wwpn: Specify fibre port name in hex string, ex.210000E08B0AADE1.\n";
		str += "         This is for FC only\n";
		str += " -y: Execute this command without prompt. If this parameter not specified, it\n";
		str += "     would prompt a warning message and ask user to confirm. (y or n)\n";
		str += " Ex. delete map 0 0 3 (Un-map snapshot mapping assign to host channel 0, host\n";
		str += "     channel 0, SCSI ID 0, LUN 3)\n";
		return str;
	}

	public String getFullHelpStringPART(RaidCmd raidcmd) {
		String str = "<syntax 3> delete part [ld|lv] [index] [part={index}] [-y]\n";
		str += " Delete specific partition or the partitions on specific logical drive or\n";
		str += " volume. The deleted partition would be merged with previous partition.\n";
		str += " - [ld|lv]: Specify logical drive or logical volume to delete partition.\n";
		str += " - index: Specify a index of logical drive or logical volume for deletion.\n";
		str += " - part: Specify the  partition index for  deletion. If not  specified, all\n";
		str += "      partitions on specific LD or LV would be deleted.\n";
		str += " -y: Execute this command without prompt. If this parameter not specified, it\n";
		str += "     would prompt a warning message and ask user to confirm. (y or n).\n";
		str += " Ex. delete part ld 0 (Delete all the partitions on the logical drive 0)\n";
		str += " Ex. delete part lv 0 part=1 (Delete the partition 1 of logical volume 0,\n";
		str += "        its capacity would be merged with partition 0.)\n";

		return str;
	}

	public String getFullHelpStringSAS(RaidCmd raidcmd) {
		String str = "";
		if (RaidCmd.getSets("supportSnapshot").equals("true")) {
			str += "<syntax 9>  delete sas [SAS-ID] [-y] \n";
			str += " Delete SAS (Section Allocation System) for snapshot.\n";
			str += " - SAS-ID: Specify the specific SAS unique ID to be deleted. If not specified,\n";
			str += "           delete the first one.\n";
			str += " -y: Execute this command without prompt. If this parameter not specified,\n";
			str += "     it would prompt a warning message and ask user to confirm. (\u2018y\u2019 or \u2018n\u2019)\n";
			str += " Ex. delete sas 0x0000000000000001 (delete the SAS with specific ID)\n";
		} else
			str += "The parameter remove sas is not support!\n";
		return str;
	}

	public String getFullHelpStringSCHEDULE(RaidCmd raidcmd) {
		String str = "";
		str += "<syntax 8> delete schedule [job-ID]\n";
		str += " Delete the specific scheduled job with its schedule ID.\n";
		str += " Ex. delete schedule 3\n";
		return str;
	}

	public String getFullHelpStringWWN(RaidCmd raidcmd) {
		String str = "";
		str += "<syntax 5> delete wwn [name]\n";
		str += " Delete a Host/WWN name entry.\n";
		str += " - name: The Host ID/worldwide name (WWN) entry for deleting.\n";

		return str;
	}

	/**
	 * Short summary shown in the command list. It does not mention the sas, bas, bat, iqn or
	 * schedule sub-commands.
	 */
	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return "Delete logical drive, logical volume, partition, LUN, history, wwn and event";
	}
}
