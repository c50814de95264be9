/*
 * Runs the "create" family of commands against the selected RAID device. execute splits the
 * command line on spaces, force-locks the device with the session password and dispatches on the
 * first token to a parser. Parsers exist for logical drives, logical volumes, partitions, host LUN
 * maps, WWN aliases, scheduled media scans, snapshot objects (sas, bas, bat, only while the
 * supportSnapshot setting is "true") and iSCSI initiators (only while supportIscsiIQN is set).
 * Each parser checks its tokens against the lists held by the device's dataManager, then calls a
 * helper that makes the device call and returns a message string, which raidcmd prints. The device
 * is unlocked after dispatch whatever the outcome, and the getFullHelpString methods assemble the
 * matching usage text.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Device;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.data.PAGE110;
import jalterix.data.ValidValueList;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import jalterix.data.IscsiIQN;
import java.util.LinkedHashMap;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds no fields; every handler works on the Device in raidcmd.m_device, which execute checks for
 * null and locks before any handler runs.
 */
public class CREATE implements ICommand {

	/**
	 * Registers Name as the symbolic alias of host WWPN ID and returns the accumulated messages.
	 * ID is left-padded with zeros to 16 characters, refused if longer, and refused unless every
	 * character is a hex digit after upper-casing. Only the first fibre channel in host mode is
	 * used, because every branch inside it sets found, which ends the channel loop. With no such
	 * channel nothing is added and the empty string is returned.
	 */
	String AddHbaWWnAlias(Device device, String ID, String Name) {

		String str = "";
		boolean found = false;

		Channel[] chs = device.getHostChannel();

		if (ID.length() < 16) {
			// Example: ID "ABC" has length 3, so the 19-character string "0000000000000000ABC" is
			// cut from index 3 to 19, giving "0000000000000ABC".
			ID = ("0000000000000000" + ID).substring(ID.length(), 16
					+ ID.length());
		} else if (ID.length() > 16) {
			str += "The value of Host Id/WWN name is invalid!\n";
			return str;
		}

		ID = ID.toUpperCase();
		// Lower-case hex digits pass because of the upper-casing above; any character outside 0-9
		// and A-F, such as "G" or "-", returns the invalid message at once.
		for (int i = 0; i < ID.length(); i++) {
			if (ID.charAt(i) > '9' || ID.charAt(i) < '0') {
				if (ID.charAt(i) > 'F' || ID.charAt(i)<'A') {
					str += "The value of Host Id/WWN name is invalid!\n";
					return str;
				}
			}
		}

		for (int i = 0; !found && i < chs.length; i++) {
			Channel ch = chs[i];

			// Only the low six bits of the channel type are compared with Channel.FIBER, so higher
			// bits do not affect the match.
			if ((ch.getChannelType() & 0x3f) == Channel.FIBER
					&& ch.getDriveHostMode() == Channel.HOST) {
				String[][] ids = null; // port names
				try {
					// The identifier table is read for the channel's logical number; column 2 of
					// each row is the port name compared with ID, ignoring case.
					ids = device.getHostIdentifier(ch
							.getLogicalChannelNumber(), 0);
				} catch (jalterix.AgentException ae) {
					str += "Get host identifier failed with Agent exception !\n";
					return str;
				} catch (jalterix.EIException ee) {
					str += "Get host identifier failed with EI exception !\n";
					return str;
				}

				if (ids.length != 0) {
					// The loop calls addWwn exactly once: on the row whose port name equals ID, or
					// on the last row when none does. Both calls pass the same ID and Name, so the
					// same alias is stored either way and only the path differs.
					for (int j = 0; j < ids.length; j++) {
						// compare by lib interface
						if (ids[j][2].compareToIgnoreCase(ID) == 0) {
							found = true;
							try {
								device.addWwn(ID, Name);
								str += "Create specified symbolic name for Host-WWPN success.\n";
							} catch (jalterix.AgentException ae) {
								str += "Create specified symbolic name failed with Agent exception !\n";
							} catch (jalterix.EIException ee) {
								str += "Create specified symbolic name failed with EI exception !\n";
							}
							break;
						}
						// A match on the last row breaks out above before this test, so addWwn is
						// not called a second time for it.
						if (j == ids.length - 1)
							try {
								device.addWwn(ID,Name);
								str += "Create specified symbolic name for Host-WWPN success.\n";
							} catch (jalterix.AgentException ae) {
								str += "Create specified symbolic name failed with Agent exception !\n";
							} catch (jalterix.EIException ee) {
								str += "Create specified symbolic name failed with EI exception !\n";
							}
						found = true;
					}

				} else {
					// With an empty identifier table the alias is still added once for this
					// channel.
					try {
						device.addWwn(ID,Name);
						str += "Create specified symbolic name for Host-WWPN success.\n";
					} catch (jalterix.AgentException ae) {
						str += "Create specified symbolic name failed with Agent exception !\n";
					} catch (jalterix.EIException ee) {
						str += "Create specified symbolic name failed with EI exception !\n";
					}
					found = true;
				}
			}
		}

		return str;
	}

	/**
	 * Parses "create bas {ld|lv} index part=N level=N [sasid=0x...] [-y]" and creates a block
	 * association set on that partition. Tokens may come in any order, and a later token of the
	 * same kind overwrites an earlier one; if both ld and lv are given, ld wins. The confirmation
	 * prompt comes before the index and partition are checked against the device. Without sasid,
	 * the first SAS in the device list supplies the uid; an empty SAS list then throws out to
	 * execute's general handler.
	 */
	private void CreateBlockAssocSet(RaidCmd raidcmd, String[] arrayParms) {
		// CREATE BLOCK ASSOCIATE SET
		boolean bIsLD = false;
		boolean bIsLV = false;
		int partIdx = -1;
		int idx = -1; /* ld or lv index */
		int ldlvId = -1;
		long SASUid = -1; /* SAS Uid */
		int maxBATBlks = -1;
		// Data block index passed unchanged to createBAS; no token sets it.
		int dataBlkIndex = 9;

		boolean bPrompt = true; // 1:prompt
		// 0: no prompt

		ArrayList p = null;
		Vector pVec = null;

		Device device = raidcmd.m_device;
		// Read once up front because the SAS list serves both the sasid check and the default uid.
		ArrayList aSASs = device.dataManager.getEIObjects(DataManager.SASs);

		for (int j = 1; j < arrayParms.length; j++) {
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

			} else if (arrayParms[j].toLowerCase().startsWith("level=")) {
				String parm = arrayParms[j].substring(6);
				try {
					maxBATBlks = Integer.parseInt(parm);
				} catch (NumberFormatException nfe) {
					raidcmd.println("Invalid number of snapshot level: "
							+ parm + " !\n");
					return;
				}

			} else if (arrayParms[j].toLowerCase().startsWith("sasid=")) {
				boolean found = false;
				String parm = arrayParms[j].substring(6);
				try {
					if (!parm.toUpperCase().startsWith("0X")) {
						raidcmd
								.println("Please input SAS Uid start with \"0X\" !\n");
						return;
					}
					// Long.parseLong with radix 16 refuses values above Long.MAX_VALUE, so a
					// 16-digit uid starting with 8 through F, such as 0x8000000000000000, is
					// reported as an invalid SAS Uid.
					SASUid = Long.parseLong(parm.substring(2), 16);

					// The uid must equal the id of a SAS already known to the data manager; the
					// loop keeps going after a match, which only sets found again.
					for (int i = 0; i < aSASs.size(); i++) {
						SAS sas = (SAS) aSASs.get(i);
						if (SASUid == sas.getSASId()) {
							found = true;
						}
					}
					if (!found) {
						raidcmd
								.println("Specified section allocation system Uid: "
										+ arrayParms[j].substring(6)
										+ " not exist !\n");
						return;
					}
				} catch (NumberFormatException nfe) {
					raidcmd.println("Invalid SAS Uid: " + parm + " !\n");
					return;
				}
			} else if (arrayParms[j].compareToIgnoreCase("-y") == 0) {
				bPrompt = false;
			} else {
				// Any token not matched above is taken as the LD or LV index, so a misspelled
				// option such as "lvl=3" ends the command with the help hint.
				try {
					idx = Integer.parseInt(arrayParms[j]);
				} catch (NumberFormatException nfe) {
					raidcmd
							.println("Invalid input parameters, please refer to the \"help create bas\".\n ");
					return;
				}
			}
		}

		// Each of ld/lv, index, part= and level= is required, and -1 marks a value never set, so a
		// part or level typed as -1 also counts as missing.
		if (bIsLD == false && bIsLV == false) {
			raidcmd
					.println("Please specify logical drive[ld] or logical volume[lv] !\n");
			return;
		}

		if (idx == -1) {
			raidcmd.println("Please specify logical drive or logical volume index !\n");
			return;
		}

		if (partIdx == -1) {
			raidcmd.println("Please specify partition index !\n");
			return;
		}

		if (maxBATBlks == -1) {
			raidcmd.println("Please specify the maximum numbef of snapshot level !\n");
			return;
		}

		if (bPrompt) {
			PromptMessage pt = new PromptMessage(raidcmd,
					"Are you sure to create bas ? (y or n)");
			if (pt.DoAsk("y", "n") == false) {
				raidcmd.print("\n");
				return;
			}
		}

		// The index selects an entry of the data manager's LD list; the drive's own id, not the
		// index, goes to the partition lookup and to createBAS.
		if (bIsLD) {

			ArrayList aLDs = device.dataManager
					.getEIObjects(DataManager.LOGICAL_DRIVES);
			LogicalDrive ld = null;
			if (idx >= aLDs.size()) {
				raidcmd.println("Specified logical drive index: " + idx
						+ " not exist !\n");
				return;
			} else {
				ld = (LogicalDrive) aLDs.get(idx);
			}

			ldlvId = ld.getLogicalDriveID();

			try {
				// p.get(partIdx) throws for an index past the list, and execute's general handler
				// reports it.
				p = device.getPartitionAllList(ldlvId);
				pVec = (Vector) p.get(partIdx);
			} catch (jalterix.AgentException ae) {
				raidcmd
						.println("Get specified logical drive partition with Agent Exception !\n");
				return;
			} catch (jalterix.EIException ee) {
				raidcmd
						.println("Get specified logical drive partition with EI Exception !\n");
				return;
			}

			// Example: with no sasid and a SAS list whose first entry has id 5, createBAS receives
			// 5; with sasid=0x10 it receives 16.
			raidcmd.println(createBAS(device,
					(SASUid == -1) ? ((SAS) aSASs.get(0)).getSASId() : SASUid,
					ldlvId, partIdx,
					dataBlkIndex, maxBATBlks));
		} else {

			ArrayList aLVs = device.dataManager
					.getEIObjects(DataManager.LOGICAL_VOLUMES);

			LogicalVolume lv = null;
			if (idx >= aLVs.size()) {
				raidcmd.println("Specified logical volume index: " + idx
						+ " not exist !\n");
				return;
			} else {
				lv = (LogicalVolume) aLVs.get(idx);
			}

			ldlvId = lv.getId();
			try {
				p = device.getPartitionAllList(ldlvId);
				// pVec is read only so that an out-of-range partition index throws before any
				// create call, the same as in the drive branch.
				pVec = (Vector) p.get(partIdx);
			} catch (jalterix.AgentException ae) {
				raidcmd
						.println("Get specified logical volume partition with Agent Exception !\n");
				return;
			} catch (jalterix.EIException ee) {
				raidcmd
						.println("Get specified logical volume partition with EI Exception !\n");
				return;
			}

			raidcmd.println(createBAS(device,
					(SASUid == -1) ? ((SAS) aSASs.get(0)).getSASId() : SASUid,
					ldlvId, partIdx,
					dataBlkIndex, maxBATBlks));
		}

	}

	/**
	 * Parses "create bat index [-y]" and creates a block association table in the BAS at that list
	 * position. Only the token right after "bat" is read as the index. A parse failure prints a
	 * message and leaves idx at -1, so the missing-index message follows. The new table is
	 * requested with BAT uid 0.
	 */
	private void CreateBlockAssocTable(RaidCmd raidcmd, String[] arrayParms) {
		// CREATE BLOCK ASSOCIATE TABLE
		int partIdx = -1;
		int idx = -1;
		long BASUid = 0;
		int SASidx = -1;
		int maxBATBlks = 0; /* the amount of Block Association Tables (BAT) to allow to be
							   created.
							   */
		/* The size of data block, default is 512bytes (2^9) */
		int dataBlkIndex = 9;

		boolean bPrompt = true; // 1:prompt
		// 0: no prompt

		for (int j = 1; j < arrayParms.length; j++) {
			// Position 1 is the only place an index is accepted, and "-y" is recognised only from
			// position 2 on; a "-y" placed first is reported as a bad BAS ID.
			if (j == 1) {
				String parm = arrayParms[j];

				try {
					idx = Integer.parseInt(parm);
				} catch (NumberFormatException nfe) {
					raidcmd.print("Invalid BAS ID: " + parm + " !\n");
				}
			} else if (arrayParms[j].compareToIgnoreCase("-y") == 0)
				bPrompt = false;
		}

		if (idx == -1) {
			raidcmd.println("Please specify block association set index !\n");

			return;
		}

		if (bPrompt) {
			PromptMessage pt = new PromptMessage(raidcmd,
					"Are you sure to create bat ? (y or n)");
			if (pt.DoAsk("y", "n") == false) {
				raidcmd.print("\n");
				return;
			}
		}

		Device device = raidcmd.m_device;
		// The prompt has already been answered when the index is checked against this list.
		ArrayList aBASs = device.dataManager.getEIObjects(DataManager.BASs);

		BAS bas = null;
		if (idx >= aBASs.size()) {
			raidcmd.println("Specified block association set index: " + idx
					+ " not exist !\n");
			return;
		} else {
			bas = (BAS) aBASs.get((idx == -1) ? 0 : idx);
		}

		BASUid = bas.getBASId();
		// The BAS's own uid, not its list index, is handed to createBAT.
		raidcmd.println(createBAT(device, BASUid, 0));

	}

	/**
	 * Parses "create map {ld|lv|bas|bat} target chPhyID scsiID lun part=N [wwpn=] [mask=] [name=]
	 * [type=] [mode=]" and maps a partition, or a snapshot object, to a host LUN through setMap.
	 * Seven tokens are required in every form, so part= must also be given for bas and bat. The
	 * target is a list index for ld and lv, and a 0x-prefixed id string for bas and bat, which is
	 * turned into the owning LD or LV list index. The optional scan starts at position 6, where
	 * the part= token matches no option and is passed over.
	 */
	private void CreateHostLunMap(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length < 7) {
			raidcmd.println("Too few Parameters, please see \"help create map\" !\n");
			return;
		}

		// init lib
		try {
			// Called before the BAS and BAT lookups below; any exception is ignored, and the
			// lookups then use whatever lists the data manager holds.
			raidcmd.m_device.initAllSASAndBASAndBAT();
		} catch (Exception ex) {
		}

		boolean bIsLd = false;
		boolean bIsBAS = false;
		boolean bSnapshotAlloc = false;
		if (arrayParms[1].compareToIgnoreCase("bas") == 0) {
			bSnapshotAlloc = true;
			bIsBAS = true;
		} else if (arrayParms[1].compareToIgnoreCase("bat") == 0) {
			bSnapshotAlloc = true;
			bIsBAS = false;
		}

		// Any kind word other than ld leaves bIsLd false, so bas, bat and unknown words take the
		// volume path unless the snapshot search below finds a drive.
		if (arrayParms[1].compareToIgnoreCase("ld") == 0) {
			bIsLd = true;
		} else if (arrayParms[1].compareToIgnoreCase("lv") == 0) {
			bIsLd = false;
		}

		int ldlvIdx = -1;
		long basbatUid = -1;

		if (bSnapshotAlloc == true) {
			if (!arrayParms[2].toUpperCase().startsWith("0X")) {
				raidcmd.println("Please input SAS Uid start with \"0X\" !\n");
				return;
			}

			// The id string is matched without its 0X prefix; -1 means neither a BAS nor a BAT has
			// it.
			basbatUid = getBasBatIdByIdString(raidcmd, arrayParms[2]
					.substring(2));
			if (basbatUid == -1) {
				raidcmd.println("Invalid BAS or BAT Uid: "
						+ arrayParms[2] + " !\n");
				return;
			}
			// ldlvIdx first holds the LD or LV id that owns the BAS or BAT, and the loops replace
			// it with that object's list position, searching drives first and volumes only if no
			// drive matched. Example: an owning id held by the third drive gives ldlvIdx 2 and
			// bIsLd true. If neither list holds the id, ldlvIdx keeps the id value.
			ldlvIdx = getLdLvIdFromBasBat(raidcmd,
					arrayParms[2].substring(2));
			// setMap takes the index of that LD or LV in its list
			ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
			ArrayList aLVs = raidcmd.m_device.dataManager.getEIObjects(DataManager.LOGICAL_VOLUMES);
			for (int i = 0; i < aLDs.size(); ++i) {
				if (((LogicalDrive) aLDs.get(i)).getLogicalDriveID() == ldlvIdx) {
					bIsLd = true;
					ldlvIdx = i;
					break;
				}
			}
			for (int i = 0; !bIsLd && i < aLVs.size(); ++i) {
				if (((LogicalVolume) aLVs.get(i)).getId() == ldlvIdx) {
					ldlvIdx = i;
					break;
				}
			}
		} else {
			// check the pattern.
			try {
				ldlvIdx = Integer.parseInt(arrayParms[2]);
			} catch (NumberFormatException nfe) {
				raidcmd
						.println("Invalid logical drive or logical volume index: "
								+ arrayParms[2] + " !\n");

				return;
			}
		}
		// check the pattern.
		int chId = -1;
		try {
			// Positions 3, 4 and 5 are plain decimal integers: host channel physical number, SCSI
			// ID and LUN; a bad one ends the command with its own message.
			chId = Integer.parseInt(arrayParms[3]);
		} catch (NumberFormatException nfe) {
			raidcmd.println("Invalid host channel physical ID: "
					+ arrayParms[3] + " !\n");
			return;
		}

		int scsiId = -1;
		try {
			scsiId = Integer.parseInt(arrayParms[4]);
		} catch (NumberFormatException nfe) {
			raidcmd.println("Invalid host channel SCSI ID: " + arrayParms[4]
					+ " !\n");

			return;
		}

		int lunId = -1;
		try {
			lunId = Integer.parseInt(arrayParms[5]);
		} catch (NumberFormatException nfe) {
			raidcmd.println("Invalid lun index: " + arrayParms[5] + " !\n");
			return;
		}

		int partIdx = -1;
		String parm = null;
		// part= is mandatory at position 6; any other token there is rejected as an invalid
		// partition index.
		if (arrayParms[6].toLowerCase().startsWith("part=")) {
			parm = arrayParms[6].substring(5);
			try {
				partIdx = Integer.parseInt(parm);
			} catch (NumberFormatException nfe) {
				raidcmd.println("Invalid partition index: " + parm + " !\n");
				return;
			}
		} else {
			raidcmd.println("Invalid partition index: " + arrayParms[6]
					+ " !\n");

			return;
		}

		// optional parameters

		String wwn = null;
		String mask = "FFFFFFFFFFFFFFFF";
		String name = null;
		int type = 0; // 0:INCLUDE 1:EXCLUDE
		int mode = 0; // 0:READ-WRITE 1:READ-ONLY

		// Later tokens of one kind overwrite earlier ones; tokens that match no option are
		// ignored.
		for (int i = 6; i < arrayParms.length; i++) {
			if (arrayParms[i].toLowerCase().startsWith("wwpn=")) {
				wwn = arrayParms[i].substring(5);

				if (wwn.length() < 16) {
					// left-pad with zeros to 16 hex digits
					wwn = ("0000000000000000" + wwn).substring(wwn.length(),
							16 + wwn.length());
				}
				wwn = wwn.toUpperCase();

				// Unlike the mask, the port name is upper-cased and padded before this check, and
				// a name longer than 16 characters is not cut, so its acceptance rests on
				// checkIsValudFilterHexID.
				if (RaidToolLib.checkIsValudFilterHexID(wwn) != true) {
					raidcmd.println("Invalid fibre port name: "
							+ arrayParms[i].substring(5) + " !\n");
					return;
				}

			} else if (arrayParms[i].toLowerCase().startsWith("mask=")) {

				// The mask is neither padded nor upper-cased; it must already be exactly 16
				// characters and pass CheckIsValidFilterHexID with width 16.
				mask = arrayParms[i].substring(5);

				// check format
				if ((mask.length() != 16)
						|| (RaidToolLib.CheckIsValidFilterHexID(mask, 16) == false)) {
					raidcmd
							.println("Invalid fibre port name mask: " + mask
									+ " !\n");
					return;
				}

			} else if (arrayParms[i].toLowerCase().startsWith("name=")) {

				name = arrayParms[i].substring(5);

			} else if (arrayParms[i].toLowerCase().startsWith("type=")) {

				parm = arrayParms[i].substring(5);
				// Values are matched by prefix, so "type=exclusive" also selects exclude.
				if (parm.toLowerCase().startsWith("include")) {
					type = 0;
				} else if (parm.toLowerCase().startsWith("exclude")) {
					type = 1;
				} else {
					raidcmd.println("Invalid filter type: " + parm + " !\n");

					return;
				}
			} else if (arrayParms[i].toLowerCase().startsWith("mode=")) {

				parm = arrayParms[i].substring(5);
				// snapshot mappings only allow read-write
				if (bSnapshotAlloc != true) {
					if (parm.toLowerCase().startsWith("read-write")) {
						mode = 0;
					} else if (parm.toLowerCase().startsWith("read-only")) {
						mode = 1;
					} else {
						raidcmd.println("Invalid access mode: " + parm
								+ " !\n");

						return;
					}
				} else {
					if (parm.toLowerCase().startsWith("read-only")) {
						raidcmd.println("Invalid access mode: read-only !\n");
						return;
					} else if (parm.toLowerCase().startsWith("read-write")) {
						mode = 0;
					} else {
						raidcmd.println("Invalid access mode: " + parm
								+ " !\n");
						return;
					}
				}

			}
		}

		// With primary 0, setMap takes the controller from whichever host ID list holds scsiId.
		// basbatUid stays -1 for ld and lv, and a null wwn makes setMap use a plain LUN mapping
		// instead of a port filter.
		raidcmd.println(setMap(raidcmd.m_device, ldlvIdx, basbatUid, partIdx,
				chId, scsiId, lunId, bSnapshotAlloc, bIsLd, bIsBAS, 0, wwn,
				mask, name, type, mode));
	}

	/**
	 * Parses "create ld level [assign=ctlrA|ctlrB] disk-list [size=] [stripe=]
	 * [mode=online|offline]" into the numeric codes used by createLD and the capacity helpers. The
	 * RAID keyword must be the second token; all others may come in any order. Here the tokens are
	 * checked only for syntax and against the controller configuration pages; disk existence,
	 * state and capacity are checked in createLD.
	 */
	private void CreateLogicalDrive(RaidCmd raidcmd, String[] arrayParms) {

		int raidLevel = 0;
		Device device = raidcmd.m_device;

		if (arrayParms.length < 3) {
			raidcmd.println("Parameters too few, please see \"help create ld\" !\n");
			return;
		}

		// Level codes: nr 1, r0 2, r1 3, r3 4, r4 5, r5 6, r6 7. getMaxRaidCapacity has no rule
		// for code 5, so r4 cannot pass the capacity check in createLD.
		if (arrayParms[1].compareToIgnoreCase("nr") == 0) {
			raidLevel = 1;
		} else if (arrayParms[1].compareToIgnoreCase("r0") == 0) {
			raidLevel = 2;
		} else if (arrayParms[1].compareToIgnoreCase("r1") == 0) {
			raidLevel = 3;
		} else if (arrayParms[1].compareToIgnoreCase("r3") == 0) {
			raidLevel = 4;
		} else if (arrayParms[1].compareToIgnoreCase("r4") == 0) {
			raidLevel = 5;
		} else if (arrayParms[1].compareToIgnoreCase("r5") == 0) {
			raidLevel = 6;
		}
		/*
		 * RAID6 support is checked against the controller's option rather
		 * than the firmware string
		 */
		else if (arrayParms[1].compareToIgnoreCase("r6") == 0) {
			// RAID6 needs support347FW; a missing page 110 is accepted, but a page 110 that
			// reports no RAID6 support is refused.
			PAGE110 page110 = device.getPage110();

			if (device.support347FW == false
					|| (page110 != null && page110.isSupportRAID6() == false)) {
				raidcmd.println("Current FW not support RAID6 !\n");
				return;
			}
			raidLevel = 7;
		} else {

			raidcmd.println("Raid level parameter error !\n");
			return;
		}

		// With support347FW the default becomes 2, the one value the page 52 check below lets
		// through, and ctlrB then maps to 3 instead of 1.
		int primary = 0; // 0:primary 1:secondary
		if (device.support347FW)
			primary = 2;

		int size = -1;
		int on_line = 1;
		int stripe = 0;
		String parm = null;
		int[] diskArray = null;
		for (int i = 2; i < arrayParms.length; i++) {
			if (arrayParms[i].toLowerCase().startsWith("assign=")) {
				parm = arrayParms[i].substring(7);
				// Only ctlrB changes primary; ctlrA or any other value keeps the default, so with
				// support347FW "assign=ctlrA" still leaves 2.
				if (parm.compareToIgnoreCase("ctlrB") == 0) {
					primary = 1;
					if (device.support347FW)
						primary = 3;
				}

				/*
				 * When secondary can not do anything, and FW before 3.51B check
				 * if have secondary and trying to assign to it
				 */
				if (((device.getPage51().getRControllerConfig() & 7) == 0) || ((device
						.getPage51().getRControllerConfig() & 7) == 7)) {
					// The low three bits of the page 51 controller config are tested; 0 or 7
					// refuses the secondary code for the firmware in use, 1 without support347FW
					// or 3 with it.
					if ((device.support347FW == false) && (primary == 1)) {
						raidcmd
								.println("Can't assign to Secondary controller !\n");
						return;
					} else if ((device.support347FW) && (primary == 3)) {
						raidcmd
								.println("Can't assign to Secondary controller !\n");
						return;
					}
				}

				// Firmware before 3.51B should not assign to controller
				if ((device.getPage52().isAssignByCtlrRole() == false)
						&& (primary != 2)) { // 2 - auto assign
					// Example: without support347FW primary stays 0 even for ctlrA, so when page
					// 52 reports no assignment by controller role, any assign= token is refused.
					// With support347FW and assign=ctlrA, primary is 2 and passes.
					raidcmd
							.println("Please don't use the option of \"assign\" at current firmware !\n");
					return;
				}

			} else if (arrayParms[i].toLowerCase().startsWith("size=")) {
				// Sizes are in MB: an "mb" suffix is cut off, a "gb" suffix multiplies by 1024
				// (36GB gives 36864), and a bare number is MB. The multiplication is int
				// arithmetic, so more than 2097151 GB overflows.
				parm = arrayParms[i].substring(5);

				// get unit
				try {
					if (parm.toLowerCase().indexOf("mb") >= 0) {
						size = Integer.parseInt(parm.substring(0, parm
								.toLowerCase().indexOf("mb")));
					} else if (parm.toLowerCase().indexOf("gb") >= 0) {
						size = Integer.parseInt(parm.substring(0, parm
								.toLowerCase().indexOf("gb")));
						size *= 1024;
					} else {
						size = Integer.parseInt(parm);
					}
				} catch (NumberFormatException nfe) {
					raidcmd.println("Invalid logical drive size: " + parm
							+ " !\n");

					return;
				}
			} else if (arrayParms[i].toLowerCase().startsWith("stripe=")) {
				parm = arrayParms[i].substring(7);

				try {
					stripe = Integer.parseInt(parm);
				} catch (NumberFormatException e) {
					raidcmd.println("Invalid stripe size: " + parm + " !\n");
					raidcmd.println(e.toString());
					return;
				}
			} else if (arrayParms[i].toLowerCase().startsWith("mode=")) {
				parm = arrayParms[i].substring(5);
				// Only "online" or "offline", ignoring case, is accepted. Any other value is
				// refused.
				if (parm.compareToIgnoreCase("online") == 0) {
					on_line = 1;
				} else if (parm.compareToIgnoreCase("offline") == 0) {
					on_line = 0;
				} else {
					raidcmd.println("Invalid create logical drive mode valeu: "
							+ parm + " !\n");
					return;
				}
			} else { // disk array list
				// Any token not matched above is a comma-separated disk index list that replaces
				// an earlier one, so a stray word such as "fast" fails as an invalid disk index.
				String[] ids = arrayParms[i].split(",");
				diskArray = new int[ids.length];

				for (int j = 0; j < ids.length; ++j) {
					try {
						diskArray[j] = Integer.parseInt(ids[j]);
					} catch (NumberFormatException e) {
						raidcmd.println("Invalid Disk index: " + ids[j]
								+ " !\n");

						return;
					}
				}
			}
		}

		// A disk list is required; size may stay -1, which createLD turns into all available
		// capacity, and stripe 0 makes createLD use the level's default stripe index.
		if (diskArray == null) {
			raidcmd.println("Please specify disk indexes to create logical drive !\n");
			return;
		}
		raidcmd.println(createLD(device, raidLevel, diskArray, size, primary,
				on_line, stripe));
	}

	/**
	 * Parses "create lv ld-list [assign=ctlrA|ctlrB]" and builds a volume from the listed drive
	 * indexes through createLV. A lone assign= token is refused as too few parameters. With
	 * support351FW the default controller code is 2, and a 2 left after parsing becomes 0 before
	 * createLV.
	 */
	private void CreateLogicalVolume(RaidCmd raidcmd, String[] arrayParms) {

		if (arrayParms.length < 2) {
			raidcmd.println("Parameters too few, please see \"help create lv\" !\n");
			return;
		} else if ((arrayParms.length == 2)
				&& (arrayParms[1].toLowerCase().startsWith("assign="))) {
			raidcmd.println("Parameters too few, please see \"help create lv\" !\n");
			return;
		}

		Device device = raidcmd.m_device;
		int primary = 0; // 0: Primary Ctrl 1: Secondary Ctrl
		// 2 for Contrl assigned automatically (FW>=3.51B)

		if (device.support351FW)
			primary = 2;

		String parm = null;
		int[] ldArray = null;
		for (int i = 1; i < arrayParms.length; i++) {
			if (arrayParms[i].toLowerCase().startsWith("assign=")) {
				// Here ctlrA sets 0, which the page 52 check below refuses when assignment by
				// controller role is off; other values leave primary unchanged.
				parm = arrayParms[i].substring(7);
				if (parm.compareToIgnoreCase("ctlrA") == 0)
					primary = 0;
				else if (parm.compareToIgnoreCase("ctlrB") == 0)
					primary = 1;

				/*
				 * When secondary can not do anything, and FW before 3.51B check
				 * if have secondary and trying to assign to it
				 */
				if (((device.getPage51().getRControllerConfig() & 7) == 0)
						|| ((device.getPage51().getRControllerConfig() & 7) == 7)) {
					// Code 1, the secondary controller, is refused when the low three bits of the
					// page 51 controller config are 0 or 7.
					if ((primary == 1)) {
						raidcmd
								.println("Can't assign to Secondary controller !\n");
						return;
					}
				}

				// Firmware before 3.51B should not assign to controller
				if ((device.getPage52().isAssignByCtlrRole() == false)
						&& (primary != 2)) { // 2 - auto assign
					raidcmd
							.println("Please don't use the option of \"assign\" at current firmware !\n");
					return;
				}

			} else {
				// logical drive array list
				String[] ids = arrayParms[i].split(",");
				ldArray = new int[ids.length];

				for (int j = 0; j < ids.length; ++j) {
					try {
						ldArray[j] = Integer.parseInt(ids[j]);
					} catch (NumberFormatException e) {
						raidcmd.println("Invalid logical drive index: "
								+ ids[j] + " !\n");
						raidcmd.println(e.toString());
						return;
					}
				}
			}
		}

		if (primary == 2)
			primary = 0; // Assign to A, default
		raidcmd.println(createLV(device, ldArray, primary));
	}

	/**
	 * Parses "create part {ld|lv} index size [part=N] [-y]" and splits a partition of the chosen
	 * drive or volume; four to six tokens are accepted. A size is recognised only by an "mb" or
	 * "gb" suffix, so a bare number is read as the index instead. Number errors in the size are
	 * not caught here and reach execute's NumberFormatException handler. Mapped partitions are
	 * refused before the split: the one named by part=, or every partition when part= is absent.
	 */
	private void CreatePartition(RaidCmd raidcmd, String[] arrayParms) {

		if (arrayParms.length < 4) {
			raidcmd.println("Too few parameter, please see \"help create part\" !\n");
			return;
		} else if (arrayParms.length > 6) {
			raidcmd.println("Too many parameter, please see \"help create part\" !\n");
			return;
		}

		boolean bIsLD = false;
		boolean bIsLV = false;
		int idx = -1; /* ld or lv index */
		int size = -1; /* partition size in MB */
		int partIdx = -1;
		boolean bPrompt = true; // 1:prompt

		for (int j = 1; j < arrayParms.length; j++) {
			if (arrayParms[j].compareToIgnoreCase("ld") == 0) {
				bIsLD = true;
			} else if (arrayParms[j].compareToIgnoreCase("lv") == 0) {
				bIsLV = true;
			} else if (arrayParms[j].toLowerCase().indexOf("mb") >= 0) {
				// Example: "5GB" gives 5 * 1024 = 5120 MB, so "create part ld 1 5GB part=2" sets
				// idx 1, size 5120 and partIdx 2.
				size = Integer.parseInt(arrayParms[j].substring(0,
						arrayParms[j].toLowerCase().indexOf("mb")));
			} else if (arrayParms[j].toLowerCase().indexOf("gb") >= 0) {
				size = Integer.parseInt(arrayParms[j].substring(0,
						arrayParms[j].toLowerCase().indexOf("gb")));
				size *= 1024;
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
			} else {
				try {
					idx = Integer.parseInt(arrayParms[j]);
				} catch (NumberFormatException nfe) {
					raidcmd
							.println("Invalid logical drive or volume index: "
									+ arrayParms[j] + " !\n");
					return;
				}
			}
		}

		if (bIsLD == false && bIsLV == false) {
			raidcmd
					.println("Please specify logical drive[ld] or logical volume[lv] !\n");
			return;
		}
		if (idx == -1) {
			raidcmd.println("Please specify logical drive or logical volume index !\n");
			return;
		}
		if (size == -1) {
			raidcmd.println("Please specify partition size !\n");
			return;
		}

		// When both ld and lv are given, ld is used here and below; the checks above ensure pt is
		// set before DoAsk.
		if (bPrompt) {
			PromptMessage pt = null;
			if (bIsLD)
				pt = new PromptMessage(raidcmd,
						"Are you sure to create partition of specified logical drive ? (y or n)");
			else if (bIsLV)
				pt = new PromptMessage(raidcmd,
						"Are you sure to create partition of specified logical volume ? (y or n)");

			if (pt.DoAsk("y", "n") == false) {
				raidcmd.print("\n");
				return;
			}
		}

		Device device = raidcmd.m_device;
		int id = -1;
		if (bIsLD) {

			ArrayList aLDs = device.dataManager
					.getEIObjects(DataManager.LOGICAL_DRIVES);
			LogicalDrive ld = null;
			if (idx >= aLDs.size()) {
				raidcmd.println("Specified logical drive index: " + idx
						+ " not exist !\n");
				return;
			} else {
				ld = (LogicalDrive) aLDs.get(idx);
			}

			id = ld.getLogicalDriveID();
			// mapped partitions must not be changed
			ArrayList p = null;
			try {
				p = device.getPartitionAllList(id);

				for (int i = 0; i < p.size(); ++i) {
					// With part= given, only that partition is tested; an index beyond the list
					// matches no entry and the split request goes ahead.
					if (partIdx != -1 && partIdx != i)
						continue;
					if (RaidToolLib.IsLdLvMapped(device, id, i)) {
						raidcmd.println("Mapped partition " + i
								+ " can't be changed !\n");
						return;
					}
				}
			} catch (jalterix.AgentException ae) {
				raidcmd
						.println("Get specified logical drive partition with Agent Exception !\n");
				return;
			} catch (jalterix.EIException ee) {
				raidcmd
						.println("Get specified logical drive partition with EI Exception !\n");
				return;
			}

			// The drive's list index is passed here, and its id serves only the mapped check
			// above; the volume branch passes the volume id instead.
			raidcmd.println(RaidToolLib.setLDPartition(device, idx, partIdx,
					size));
		} else {

			ArrayList aLVs = device.dataManager
					.getEIObjects(DataManager.LOGICAL_VOLUMES);

			LogicalVolume lv = null;
			if (idx >= aLVs.size()) {
				raidcmd.println("Specified logical volume index: " + idx
						+ " not exist !\n");
				return;
			} else {
				lv = (LogicalVolume) aLVs.get(idx);
			}

			id = lv.getId();
			// mapped partitions must not be changed
			ArrayList p = null;
			try {
				p = device.getPartitionAllList(id);
				for (int i = 0; i < p.size(); ++i) {
					if (partIdx != -1 && partIdx != i)
						continue;
					if (RaidToolLib.IsLdLvMapped(device, id, i)) {
						raidcmd.println("Mapped partition " + i
								+ " can't be changed !\n");
						return;
					}
				}
			} catch (jalterix.AgentException ae) {
				raidcmd
						.println("Get specified logical volume partition with Agent Exception !\n");
				return;
			} catch (jalterix.EIException ee) {
				raidcmd
						.println("Get specified logical volume partition with EI Exception !\n");
				return;
			}

			raidcmd.println(RaidToolLib.setLVPartition(device, id, partIdx,
					size));
		}
	}

	/**
	 * Parses "create schedule {once yyyyMMdd hhmmss | daily hhmmss | weekly day hhmmss} {disk|ld}
	 * scan list [priority=] [mode=]" and registers one media scan schedule per listed object. The
	 * controller clock, read once as curdate, drives both the start-time arithmetic and the check
	 * that the start lies in the future. idx marks where the command words begin after the
	 * policy's own tokens. Missing policy tokens throw array index errors, which execute reports
	 * as a failed command.
	 */
	private void CreateScheduleTask(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length < 2) {
			raidcmd.println("Too few parameter !\n");
			return;
		}

		Device device = raidcmd.m_device;
		int[] vPeriod = null;
		int[] vPriority = null;
		Date curdate = null;

		try {
			// This is an early limit check before parsing. The reads below fill vPeriod, vPriority
			// and curdate. An Agent or EI error here ends the command with a message.
			if (device.getScheduledTaskList().size() > device
					.getScheduleValueList(0)[0]) {
				raidcmd.println("Exceed maximum supported schedule task count !\n");
				return;
			}
			// The arrays read with selectors 20 and 12 are searched below for the period in
			// seconds and for the priority value, and each is replaced by a code based on its
			// position.
			vPeriod = device.getScheduleValueList(20);
			vPriority = device.getScheduleValueList(12);
			// The first element of getTime() is treated as seconds; adding the offset from SHOW
			// gives curdate in milliseconds.
			curdate = new Date((Long) raidcmd.m_device.getTime().get(0) * 1000
					+ SHOW.getCtlrTimeOffset(raidcmd, false));
		} catch (jalterix.AgentException ae) {
			raidcmd.println("Get schedule information failed with Agent exception !\n");
			return;
		} catch (jalterix.EIException ee) {
			raidcmd.println("Get schedule information failed with EI exception !\n");
			return;
		}

		int idx = 0;
		int period = 0;
		long startDate = 0;
		if (arrayParms[1].compareToIgnoreCase("once") == 0) {
			// The date must be exactly eight characters that parse as an int and pass
			// SET.CheckDateYYYYMMDD; the time token is checked the same way at six characters.
			if (arrayParms[2].length() != 8) {
				raidcmd.println("Invalid yyyyMMdd date format !\n");
				return;
			}
			try {
				Integer.parseInt(arrayParms[2]);

				if (!SET.CheckDateYYYYMMDD(arrayParms[2])) {
					raidcmd
							.println("Invalid yyyyMMdd date value: "
									+ arrayParms[2] + " !\n");
					return;
				}
			} catch (NumberFormatException nfe) {
				raidcmd.println("Invalid yyyyMMdd date format !\n");
				return;
			}
			if (arrayParms[3].length() != 6) {
				raidcmd.println("Invalid hhmmss date format !\n");
				return;
			}
			try {
				Integer.parseInt(arrayParms[3]);

				if (!SET.CheckDateHHMMSS(arrayParms[3])) {
					raidcmd.println("Invalid hhmmss date value: "
							+ arrayParms[3] + " !\n");
					return;
				}
			} catch (NumberFormatException nfe) {
				raidcmd.println("Invalid hhmmss date format !\n");
				return;
			}
			period = 0;
			idx = 4;
			// startDate is kept in seconds, the unit in which it is compared with curdate below.
			startDate = SET
					.SetControllerDateYYYYMMDD(raidcmd, arrayParms[2])
					+ SET.SetControllerDateHHMMSS(arrayParms[3]);
		} else if (arrayParms[1].compareToIgnoreCase("daily") == 0) {
			period = 86400;
			if (arrayParms[2].length() != 6) {
				raidcmd.println("Invalid hhmmss date format !\n");
				return;
			}
			try {
				Integer.parseInt(arrayParms[2]);

				if (!SET.CheckDateHHMMSS(arrayParms[2])) {
					raidcmd.println("Invalid hhmmss date value: "
							+ arrayParms[2] + " !\n");
					return;
				}
			} catch (NumberFormatException nfe) {
				raidcmd.println("Invalid hhmmss date format !\n");
				return;
			}

			// curdate.getTime() / 86400000 * 86400 is the start of the current day in seconds, cut
			// at UTC day boundaries of the offset-adjusted clock, and the hhmmss seconds are added
			// to it.
			startDate = (curdate.getTime() / 86400000) * 86400
					+ SET.SetControllerDateHHMMSS(arrayParms[2]);
			// A time already past today moves one day on; 0x15180 equals 86400. Example with zero
			// offset: at 10:00, "080000" gives today 08:00, which is not after now, so the start
			// becomes 08:00 tomorrow. This comparison removes the offset from curdate, unlike the
			// final check below.
			if (startDate <= (curdate.getTime() - SHOW.getCtlrTimeOffset(
					raidcmd, false))
					/ 1000)
				startDate += 0x15180;

			// The period in seconds becomes i - 4 for the vPeriod entry from index 5 on that
			// equals it; if vPeriod[6] is 86400, the value sent is 2. Without a match the seconds
			// value is sent as is.
			for (int i = 5; i < vPeriod.length; ++i) {
				if (period == vPeriod[i])
					period = (i - 4);
			}
			idx = 3;
		} else if (arrayParms[1].compareToIgnoreCase("weekly") == 0) {
			period = 604800;
			if (arrayParms[3].length() != 6) {
				raidcmd.println("Invalid hhmmss date format !\n");
				return;
			}
			try {
				Integer.parseInt(arrayParms[3]);

				if (!SET.CheckDateHHMMSS(arrayParms[3])) {
					raidcmd.println("Invalid hhmmss date value: "
							+ arrayParms[3] + " !\n");
					return;
				}
			} catch (NumberFormatException nfe) {
				raidcmd.println("Invalid hhmmss date format !\n");
				return;
			}

			// The hhmmss token is validated before the weekday token, so a bad time is reported
			// first.
			int weekday = 0;
			try {
				weekday = Integer.parseInt(arrayParms[2]);
				if (weekday < 1 || weekday > 7) {
					raidcmd.println("Invalid week-day value !\n");
					return;
				}
			} catch (NumberFormatException nfe) {
				raidcmd.println("Invalid week-day value !\n");
				return;
			}

			// cal starts at today's date with the requested time, and Calendar's default time zone
			// decides its DAY_OF_WEEK.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(((curdate.getTime() / 86400000) * 86400 + SET
					.SetControllerDateHHMMSS(arrayParms[3])) * 1000);

			// convert week-day 1-7 (Mon-Sun) to Calendar day of week,
			// then to the number of days until that day
			if (weekday == 7)
				weekday = 0;
			// Example: input 1 becomes 2 (Calendar.MONDAY), and input 7 becomes 0 then 1
			// (Calendar.SUNDAY).
			++weekday;
			// weekday now becomes the number of days to add. On the same day it is 7 if the time
			// has passed (Calendar.SATURDAY is 7), else 0. For a day earlier in the week it is 7 -
			// today + target: today Wednesday (4) and target Monday (2) give 5. For a later day it
			// is target - today: Friday (6) from Wednesday gives 2.
			if (weekday == cal.get(Calendar.DAY_OF_WEEK)) {
				if (curdate.getTime() - SHOW.getCtlrTimeOffset(raidcmd, false) >= cal
						.getTimeInMillis())
					weekday = Calendar.SATURDAY;
				else {
					weekday = 0;
				}
			} else if (weekday < cal.get(Calendar.DAY_OF_WEEK))
				weekday = 7 - cal.get(Calendar.DAY_OF_WEEK) + weekday;
			else if (weekday >= cal.get(Calendar.DAY_OF_WEEK)) {
				weekday -= cal.get(Calendar.DAY_OF_WEEK);
			}

			startDate = cal.getTimeInMillis() / 1000;
			startDate += (86400 * weekday);
			for (int i = 5; i < vPeriod.length; ++i) {
				if (period == vPeriod[i])
					period = (i - 4);
			}
			idx = 4;
		} else if (arrayParms[1].compareToIgnoreCase("monthly") == 0) {
			idx = 4;
			raidcmd.println("Currently not support monthly policy !\n");
			return;
		} else {
			raidcmd.println("Invalid schedule policy " + arrayParms[1]
					+ " !\n");

			return;
		}

		// At least the object word and "scan" must follow the policy tokens.
		if (arrayParms.length <= idx + 1) {
			raidcmd.println("Too few parameters !\n");
			return;
		}
		// The start must be strictly after the controller's current second, so a past date for
		// once ends here.
		if (startDate <= (curdate.getTime() / 1000)) {
			raidcmd.println("Invalid Date Time !\n");
			return;
		}

		int taskType = -1;
		int objType = -1;

		// Only "disk scan" and "ld scan" set taskType; any other command word leaves it -1. The
		// method then returns after the option loop without creating anything, and prints nothing
		// unless an option fails to parse.
		if ((arrayParms[idx].compareToIgnoreCase("disk") == 0)
				&& (arrayParms[idx + 1].compareToIgnoreCase("scan") == 0)) {
			taskType = 0;
			objType = 0;
		} else if ((arrayParms[idx].compareToIgnoreCase("ld") == 0)
				&& (arrayParms[idx + 1].compareToIgnoreCase("scan") == 0)) {
			taskType = 0;
			objType = 0x11;
		}

		int[] list = null;
		int opType = -1;
		int priority = 30;
		ArrayList disks = device.dataManager.getEIObjects(DataManager.DISKS);
		ArrayList aLDs = device.dataManager
				.getEIObjects(DataManager.LOGICAL_DRIVES);
		// Option tokens start after "scan"; mode= and priority= are matched by prefix on the
		// lower-cased value, and any other token is a comma list of indexes that replaces an
		// earlier list.
		for (int i = idx + 2; i < arrayParms.length; i++) {
			String param = null;

			if (arrayParms[i].toLowerCase().startsWith("mode=")) {
				param = arrayParms[i].toLowerCase().substring(5);
				if (param.startsWith("continues")) {
					opType = 0x11;
				} else if (param.startsWith("one-pass")) {
					opType = 0x12;
				} else if (param.startsWith("abort")) {
					opType = 0x91;
				} else {
					raidcmd.println("Invalid parameter: " + param + " !\n");
					return;
				}
				continue;
			}

			// Priority words map to 0, 30, 60 and 90; default and normal both give 30, the value
			// used when no priority= is given.
			if (arrayParms[i].toLowerCase().startsWith("priority=")) {
				param = arrayParms[i].toLowerCase().substring(9);
				if (param.startsWith("default")) {
					priority = 30;
				} else if (param.startsWith("low")) {
					priority = 0;
				} else if (param.startsWith("normal")) {
					priority = 30;
				} else if (param.startsWith("improved")) {
					priority = 60;
				} else if (param.startsWith("high")) {
					priority = 90;
				} else {
					raidcmd.println("Invalid Parameter: " + param + " !\n");
					return;
				}
				continue;
			} else {
				String[] ids = arrayParms[i].split(",");
				list = new int[ids.length];
				for (int j = 0; j < ids.length; ++j) {
					try {
						list[j] = Integer.parseInt(ids[j]);

						/*
						 * Media scan is only supported on global spares
						 */
						if (objType == 0) {
							// Every index is checked against the disk or LD list before any
							// schedule is written, so one bad index leaves nothing created.
							if (list[j] >= disks.size()) {
								raidcmd.println("specified disk: " + list[j]
										+ " not exist !\n");
								return;
							}
							if (((Disk) disks.get(list[j])).getDriveStatus() != 9) {
								raidcmd
										.println("Please select one global spare.\n");
								return;
							}
						} else if (objType == 0x11) {
							if (list[j] >= aLDs.size()) {
								raidcmd.println("specified logical drive: "
										+ list[j] + " not exist !\n");
								return;
							}
						}

					} catch (NumberFormatException nfe) {
						raidcmd.println("Invalid Parameter: " + ids[j]
								+ " !\n");
						return;
					}
				}
				continue;
			}
		}

		// do operations
		if (taskType == 0) {
			if (list != null) {
				try {
					Vector v = device.getScheduledTaskList();
					// Element 0 of the task list is left out of the count. Example: 4 elements, 2
					// new tasks and a limit of 5 give 4 - 1 + 2 = 5, which is allowed; a third
					// task would exceed it.
					if ((v.size() - 1 + list.length) > device
							.getScheduleValueList(0)[0]) {
						raidcmd.println("Exceed maximum supported schedule task count !\n");
						return;
					}
					// The priority becomes i - 3 for the first vPriority entry from index 3 that
					// equals it; if vPriority[5] is 60, "improved" sends 2. Without a match the
					// raw value is sent.
					for (int i = 3; i < vPriority.length; ++i) {
						if (priority == vPriority[i]) {
							priority = (i - 3);
							break;
						}
					}
					// Disks are identified by physical channel, SCSI ID and LUN, and drives by
					// their id. One schedule call and one success line are made per listed object,
					// and an exception stops the remaining ones.
					for (int i = 0; i < list.length; i++) {
						int[] arg = null;
						if (objType == 0) {
							arg = new int[3];
							Disk disk = (Disk) disks.get(list[i]);
							arg[0] = disk.getPhysicalChannelNumber();
							arg[1] = disk.getScsiID();
							arg[2] = disk.getScsiLun();
						} else if (objType == 0x11) {
							arg = new int[1];
							LogicalDrive ld = (LogicalDrive) aLDs.get(list[i]);
							arg[0] = ld.getLogicalDriveID();
						}

						// startDate is turned back into milliseconds for the call.
						device.setMediaScanSchedule(
								(Integer) v.get(0) /* task id */, 0, true,
								startDate * 1000, period, true, priority,
								objType, arg);
						raidcmd
								.println("Create specified job schedule success.\n");
					}
				} catch (jalterix.AgentException ae) {
					raidcmd.println("Create schedule failed with Agent exception !\n");
					return;
				} catch (jalterix.EIException ee) {
					raidcmd.println("Create schedule failed with EI exception !\n");
					return;
				}
			} else {
				// A scan command without any index list ends here.
				if (objType == 0) {
					raidcmd.println("Please specify disk index !\n");
				} else if (objType == 0x11) {
					raidcmd.println("Please specify logical drive index !\n");
				}
				return;
			}
		}
	}

	/**
	 * Parses: create sas {ld|lv} index [part=N] [sasid=0x...] [-y]. Without part= partition 0 is
	 * used. Without sasid, 0 is sent as the SAS uid. The media extent starts at offset 0.
	 */
	private void CreateSectionAllocSystem(RaidCmd raidcmd, String[] arrayParms) {
		// CREATE SECTION ALLOCATION SYSTEM
		boolean bIsLD = false;
		boolean bIsLV = false;
		int partIdx = -1;
		int idx = -1; /* ld or lv index */
		long ldlvId = -1;
		long SASUid = -1; /* SAS Uid */
		int MEOffset = 0;
		long MESize = 0;

		boolean bPrompt = true; // 1:prompt
		// 0: no prompt

		ArrayList p = null;
		Vector pVec = null;
		for (int j = 1; j < arrayParms.length; j++) {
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
			} else if (arrayParms[j].toLowerCase().startsWith("sasid=")) {
				String parm = arrayParms[j].substring(6);
				try {
					// Unlike the bas command, the uid is not checked against existing SASs here.
					if (parm.toUpperCase().startsWith("0X")) {
						SASUid = Long.parseLong(parm.substring(2), 16);
					} else {
						raidcmd
								.println("Please input SAS Uid start with \"0X\" !\n");
						return;
					}
				} catch (NumberFormatException nfe) {
					raidcmd.println("Invalid SAS Uid: " + parm
							+ " !\n");
					return;
				}
			} else if (arrayParms[j].compareToIgnoreCase("-y") == 0) {
				bPrompt = false;
			} else {
				try {
					// Any token not matched above is taken as the LD or LV index, and a later one
					// overwrites an earlier one.
					idx = Integer.parseInt(arrayParms[j]);
				} catch (NumberFormatException nfe) {
					raidcmd
							.println("Invalid input parameters, please refer to the \"help create sas\".\n ");
					return;
				}
			}
		}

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

		if (bPrompt) {
			PromptMessage pt = new PromptMessage(raidcmd,
					"Are you sure to create sas ? (y or n)");
			if (pt.DoAsk("y", "n") == false) {
				raidcmd.print("\n");
				return;
			}
		}

		Device device = raidcmd.m_device;
		if (bIsLD) {

			ArrayList aLDs = device.dataManager
					.getEIObjects(DataManager.LOGICAL_DRIVES);

			LogicalDrive ld = null;
			if (idx >= aLDs.size()) {
				raidcmd.println("Specified logical drive index: " + idx
						+ " not exist !\n");
				return;
			} else {
				ld = (LogicalDrive) aLDs.get(idx);
			}

			ldlvId = ld.getLogicalDriveID();
			long sasId;
			try {
				p = device.getPartitionAllList(ldlvId);
				pVec = (Vector) p.get((partIdx == -1) ? 0 : partIdx);

				// The last element of the partition vector is parsed as a long and passed as the
				// media extent size.
				MESize = Long.parseLong(pVec.elementAt(pVec.size() - 1)
						.toString());
				sasId = (SASUid == -1) ? 0 : SASUid;
			} catch (jalterix.AgentException ae) {
				raidcmd
						.println("Get specified logical drive partition with Agent Exception !\n");
				return;
			} catch (jalterix.EIException ee) {
				raidcmd
						.println("Get specified logical drive partition with EI Exception !\n");
				return;
			}
			raidcmd.println(createSAS(device, sasId, ldlvId, (partIdx == -1) ? 0 : partIdx, MEOffset,
					MESize));
		} else {

			ArrayList aLVs = device.dataManager
					.getEIObjects(DataManager.LOGICAL_VOLUMES);

			LogicalVolume lv = null;
			if (idx >= aLVs.size()) {
				raidcmd.println("Specified logical volume index: " + idx
						+ " not exist !\n");
				return;
			} else {
				lv = (LogicalVolume) aLVs.get(idx);
			}

			// In the volume branch idx is reused to hold the volume id, which then goes to the
			// partition lookup and to createSAS.
			idx = lv.getId();
			long sasId;
			try {
				p = device.getPartitionAllList(idx);
				pVec = (Vector) p.get((partIdx == -1) ? 0 : partIdx);

				MESize = Long.parseLong(pVec.elementAt(pVec.size() - 1)
						.toString());
				sasId = (SASUid == -1) ? 0 : SASUid;
			} catch (jalterix.AgentException ae) {
				raidcmd
						.println("Get specified logical volume partition with Agent Exception !\n");
				return;
			} catch (jalterix.EIException ee) {
				raidcmd
						.println("Get specified logical volume partition with EI Exception !\n");
				return;
			}
			raidcmd.println(createSAS(device, sasId, idx, (partIdx == -1) ? 0 : partIdx, MEOffset,
					MESize));
		}
	}

	/**
	 * Wraps createAndGetBAS. Any exception becomes a failure message, and the value the call
	 * returns is not kept.
	 */
	String createBAS(Device device, long SASUid, int ldlvId, int partIdx,
			int dataBlkIdx, int maxBATBlks) {
		String str = "";

		try {
			device.createAndGetBAS(SASUid, ldlvId, partIdx,
					dataBlkIdx, maxBATBlks);

			str = "Block association set has been created !\n";
		} catch (Exception e) {
			str += "Create block association set failed !\n";
		}

		return str;
	}

	/**
	 * Wraps createAndGetBAT the same way; CreateBlockAssocTable passes BATUid 0.
	 */
	String createBAT(Device device, long BASUid, long BATUid) {
		String str = "";

		try {
			device.createAndGetBAT(BASUid, BATUid);
			str = "Block association table has been created !\n";
		} catch (Exception e) {
			str += "Create block association table failed !\n";
		}

		return str;
	}

	/**
	 * @param size
	 *            in MB
	 */
	String createLD(Device device, int raidLevel, int[] diskArray, int size,
			int primary, int on_line, int stripeSize) {
		// stripe size - KB, default 0
		String str = "";

		// get stripe size index
		int stripeIdx = -1;
		ValidValueList[] raidLvList = null;

		try {
			// The stripe lists are indexed by RAID code starting at r0: code 2 uses entry 0 and
			// code 7 (r6) uses entry 5.
			if (raidLevel >= 2) {
				raidLvList = device.getLogicalDriveStripeValueList();
				ValidValueList v = raidLvList[raidLevel - 2];
				if (stripeSize != 0) // input specificed stripe size
				{
					int[] vList = v.getValueList();
					for (int i = 0; i < vList.length; ++i) {

						// Entries are exponents: an entry v stands for 1 << (v - 1) KB, so v = 8
						// matches stripe=128. The index sent is the list's base index plus the
						// position found; no match leaves -1.
						if ((1 << (vList[i] - 1)) == stripeSize) {
							stripeIdx = v.getBaseIndex() + i;
							break;
						}
					}
				} else // stripe size not specified, use optimized size.
				{
					// get default stripe index of specified raid level.
					stripeIdx = v.getDefaultIndex();
				}
			} else if (stripeSize >= 0) // Non raid
			{
				// Non-RAID takes stripe index 0 for any stripe of 0 or more; a negative stripe
				// leaves -1, as does a RAID stripe with no matching entry, and both are refused
				// below.
				stripeIdx = 0;
			}

			if (stripeIdx < 0) {
				return "Invalid stripe size !\n";
			}
		} catch (Exception e) {
			// Any exception from the stripe lookup, including an index past the stripe list, ends
			// here with the message below.
			e.printStackTrace();
			return "Init all drives with Agent exception !\n";
		}

		ArrayList aDiskPool = new ArrayList();

		ArrayList disksTotal = device.dataManager
				.getEIObjects(DataManager.DISKS);

		// init disk pool by diskArray
		for (int i = 0; i < diskArray.length; ++i) {
			// check if disk exist
			if (diskArray[i] >= disksTotal.size()) {
				// Disks are chosen by position in the data manager's disk list.
				return "Specified Disk(" + diskArray[i] + ") not found !\n";
			}

			Disk disk = (Disk) disksTotal.get(diskArray[i]);

			// A disk whose logical drive id is not 0 is refused.
			if (disk.getLogicalDriveID() != 0) {
				return "Disk can't be the member of any LD !\n";
			}

			// refresh disk
			try {
				// The disk is refreshed before its status is read; a refresh error is ignored and
				// the cached status is used.
				device.refreshEIObjectData(disk);
			} catch (jalterix.AgentException ae) {

			} catch (jalterix.EIException ee) {

			}

			int driveType = disk.getDriveStatus();

			if (driveType != 0
					&& driveType != 2) {
				// Only statuses 0 and 2 pass. The message names the position i within the given
				// list, not the disk index: for list 3,5, a bad disk 5 is reported as "Disk 1".
				return "Disk " + i + " in status "
						+ disk.getDriveStatusString() + " !\n";
			}

			// Indexes are not checked for repeats, so a disk listed twice is added twice and
			// counted twice by the capacity rules.
			aDiskPool.add(disk);
		}

		StringBuffer strBuf = new StringBuffer();
		// capacity is the largest LD size in MB for these disks at this level; on a rule failure
		// it is -1 and strBuf holds the reason.
		int capacity = getMaxRaidCapacity(aDiskPool, raidLevel, strBuf);

		if (capacity == -1) {
			str = strBuf.toString();
			return str;
		}

		// size is per disk, so it is scaled to the LD total before the comparison. Example: r5 on
		// three disks of at least 100000 MB gives capacity 200000; size=36864 totals 73728 and
		// passes. With size -1 the total is negative and does not exceed capacity.
		if (getTotalDiskSize(raidLevel, size, aDiskPool.size()) > capacity) {
			str = "Size is too large !\n";
			return str;
		}

		if (capacity == -1) {
			return strBuf.toString();
		}

		// The requested total is turned back into a per-disk size: continuing the example, 73728 /
		// (3 - 1) = 36864 MB per disk, and without size, capacity 200000 gives 100000 per disk.
		int ldSize = (size == -1) ? capacity : getTotalDiskSize(raidLevel,
				size, aDiskPool.size());
		int singleSize = getSingleDiskSize(raidLevel, ldSize, aDiskPool.size());

		try {
			// The extended create call is used only with support347FW, unless a page 110 that is
			// present does not report RAID6. raidVar 1 and nLev 2 are set only for code 7 (r6).
			if ((device.support347FW) && (device.getPage110() == null
					|| device.getPage110().isSupportRAID6())) {
				int raidVar = 0;
				int nLev = 0;
				if (raidLevel == 7)
					++raidVar;
				if (raidLevel == 7)
					nLev = 2;
				if (primary == 2)
					primary = 0;
				device.createAndGetLogicalDrive347(raidLevel, raidVar, nLev,
						stripeIdx, false, false, false, (on_line == 1),
						0, primary, singleSize,
						aDiskPool, 0, 0, 0);
			} else {
				// The other create call receives the same values without the RAID variant and
				// level count, with code 2 turned into 0 inline.
				device.createAndGetLogicalDrive342(raidLevel, stripeIdx,
						false, false, false, (on_line == 1), 0,
						(primary == 2) ? 0 : primary, singleSize,
						aDiskPool, 0, 0);
			}

			// refresh all disks
			for (int j = 0; j < aDiskPool.size(); ++j) {
				Disk d = (Disk) aDiskPool.get(j);
				device.refreshEIObjectData(d);
			}
			// Each pool disk is refreshed after the create call; an exception there also lands in
			// the catch below.
			str = "Logical drive has been created !\n";
		} catch (Exception e) {
			str += "Create logical drive failed !\n";
		}

		// free the disk pool array
		strBuf = null;
		aDiskPool = null;
		return str;
	}

	/**
	 * Checks the drive indexes and creates a logical volume from them on the given controller
	 * code, returning a message.
	 */
	String createLV(Device device, int[] ldArray, int primary) {
		String str = "";

		// check LD exist
		ArrayList aLDs = device.dataManager
				.getEIObjects(DataManager.LOGICAL_DRIVES);

		ArrayList aLdPool = new ArrayList();

		// Sorting changes the caller's array and lets repeats be found as neighbours: 2,0,2
		// becomes 0,2,2 and is refused.
		Arrays.sort(ldArray);

		for (int i = 1; i < ldArray.length; ++i) {
			if (ldArray[i - 1] == ldArray[i]) {
				return "The input logical drive ids should be difference !\n";
			}
		}
		for (int i = 0; i < ldArray.length; ++i) {
			if (ldArray[i] >= aLDs.size()) {
				return "Specified LD(" + ldArray[i] + ") not found !\n";
			}

			LogicalDrive ld = (LogicalDrive) aLDs.get(ldArray[i]);

			if (RaidToolLib.IsLdLvMapped(device, ld.getLogicalDriveID())) {
				return "Specified LD(" + ldArray[i]
						+ ") already mapped to host LUN !\n";
			}

			if (ld.getLogicalVolumeID() != 0) {
				return "Specified LD(" + ldArray[i]
						+ ") already belong to a logical volume !\n";
			}

			aLdPool.add(ld);
		}

		// Reached only with an empty index array, for example from the token ",".
		if (aLdPool.size() == 0) {
			str += "Specified LD is belong to LV or not found !\n";
			return str;
		}

		try {
			// The drives are passed as list objects in ascending index order.
			device.createAndGetLogicalVolume(aLdPool, 0, primary, 0, 0);

			// refresh all LD
			for (int j = 0; j < aLdPool.size(); ++j) {
				LogicalDrive ld = (LogicalDrive) aLdPool.get(j);
				device.refreshEIObjectData(ld);
			}

			str += "Create logical volume successful !\n";
			return str;
		} catch (Exception e) {
			str += "Create logical volume failed !\n";
		}

		return str;
	}

	/**
	 * Wraps createAndGetSAS. Any exception becomes a failure message, and the value the call
	 * returns is not kept.
	 */
	String createSAS(Device device, long SASUid, long ldId, int partIdx,
			long MEOffset, long MESize) {
		String str = "";
		try {
			device.createAndGetSAS(SASUid, ldId, partIdx, MEOffset,
					MESize);
			str = "Section allocation system has been created !\n";
		} catch (Exception e) {
			str += "Create section allocation system failed !\n";
		}

		return str;
	}

	/**
	 * Entry point for every create subcommand; the lock taken here spans the handler call and is
	 * released at the end.
	 */
	public void execute(RaidCmd raidcmd, String strParams) {
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;

		// Tokens are split on spaces with no quote handling, so a quoted name containing a space
		// yields extra tokens, and "create wwn" then reports too many parameters.
		StringTokenizer st = new StringTokenizer(strParams, " ");
		String[] arrayParms = new String[st.countTokens()];

		int i = 0;
		while (st.hasMoreTokens()) {
			arrayParms[i] = st.nextToken();
			i++;
		}

		if (device == null) {
			raidcmd.println("Select Device first !\n");
			return;
		}

		try {
			// Only an AgentException is turned into the lock failure message, and no handler runs
			// without the lock.
			device.forceLock(password, 0);
		} catch (jalterix.AgentException ae) {
			raidcmd.println("Lock device failed !\n");
			return;
		}

		String retStr;
		try {
			// Subcommand words are compared ignoring case.
			if (arrayParms[0].compareToIgnoreCase("ld") == 0) {
				CreateLogicalDrive(raidcmd, arrayParms);
			} else if (arrayParms[0].compareToIgnoreCase("lv") == 0) {
				CreateLogicalVolume(raidcmd, arrayParms);
			} else if (arrayParms[0].compareToIgnoreCase("part") == 0) {
				CreatePartition(raidcmd, arrayParms);
			} else if (arrayParms[0].compareToIgnoreCase("map") == 0) {
				CreateHostLunMap(raidcmd, arrayParms);
			} else if (arrayParms[0].compareToIgnoreCase("wwn") == 0) {
				// wwn needs exactly three tokens: wwn, the port name and the alias.
				if (arrayParms.length < 3) {
					raidcmd.println("Too few parameters !\n");
				} else if (arrayParms.length > 3) {
					raidcmd.println("Too many parameters !\n");
				} else {
					retStr = AddHbaWWnAlias(device, arrayParms[1],
							arrayParms[2]);
					raidcmd.println(retStr);
				}
			} else if (arrayParms[0].compareToIgnoreCase("schedule") == 0) {
				CreateScheduleTask(raidcmd, arrayParms);
			} else if (RaidCmd.getSets("supportSnapshot").equals("true")
					&& (arrayParms[0].compareToIgnoreCase("sas") == 0)) {
				// Snapshot words are accepted only while the supportSnapshot setting reads "true";
				// otherwise they fall through to the invalid parameter message.
				CreateSectionAllocSystem(raidcmd, arrayParms);
			} else if (RaidCmd.getSets("supportSnapshot").equals("true")
					&& (arrayParms[0].compareToIgnoreCase("bas") == 0)) {
				CreateBlockAssocSet(raidcmd, arrayParms);
			} else if (RaidCmd.getSets("supportSnapshot").equals("true")
					&& (arrayParms[0].compareToIgnoreCase("bat") == 0)) {
				CreateBlockAssocTable(raidcmd, arrayParms);
			} else if (raidcmd.supportIscsiIQN && arrayParms[0].compareToIgnoreCase("iqn") == 0) {
				CreateIscsiIQN(raidcmd, arrayParms);
			} else {
				raidcmd.println("Invalid parameter "
						+ arrayParms[0].toString() + " \n!");
			}
		} catch (NumberFormatException e) {
			// Number parse errors that a handler does not catch itself, such as a partition size
			// "xMB", end here; the message goes to standard error and, if printing works, to the
			// session.
			System.err.println("Parameter must be numberic !\n");
			try {
				raidcmd.println("Parameter must be numberic !\n");
			} catch (Exception except) {

			}
		} catch (Exception e) {
			// Any other exception, such as an index beyond a list, is reported with its text; a
			// failure to print it is ignored.
			try {
				raidcmd.println("Create command failed: " + e.toString() + " !\n");
			} catch (Exception except) {

			}
		}

		// Unlock runs after any subcommand outcome. Other exceptions, including an empty command
		// line, were reported above, so this is always reached.
		try {
			device.unLock();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the id of the BAS, else of the BAT, whose id string equals the argument, ignoring
	 * case; -1 when none has it.
	 */
	long getBasBatIdByIdString(RaidCmd raidcmd, String BasBatIdString) {
		long rc = -1;
		ArrayList aBASs = raidcmd.m_device.dataManager
				.getEIObjects(DataManager.BASs);
		ArrayList aBATs = raidcmd.m_device.dataManager
				.getEIObjects(DataManager.BATs);
		BAS bas = null;
		BAT bat = null;

		// bas is reset to null after each miss, so null after the loop means no BAS matched.
		for (int i = 0; i < aBASs.size(); ++i) {
			bas = (BAS) aBASs.get(i);
			if (BasBatIdString.equalsIgnoreCase(bas.getBASIdString())) {
				break;
			}
			bas = null;
		}

		// BAS ids are searched before BAT ids, so a string shared by both resolves to the BAS.
		if (bas == null) // BasBatIdString is referenced to BAT
		{
			for (int i = 0; i < aBATs.size(); ++i) {
				bat = (BAT) aBATs.get(i);
				if (BasBatIdString.equalsIgnoreCase(bat.getBATIdString())) {
					break;
				}
				bat = null;
			}
			if (bat != null) {
				rc = bat.getBATId();
			}
			return rc;
		}

		rc = bas.getBASId();
		return rc;
	}

	/**
	 * Concatenates the per-subcommand usage texts in syntax order.
	 */
	public String getFullHelpString(RaidCmd raidcmd) {
		String str = "";
		str += getFullHelpStringLD(raidcmd);
		str += getFullHelpStringLV(raidcmd);
		str += getFullHelpStringPART(raidcmd);
		str += getFullHelpStringMAP(raidcmd);
		str += getFullHelpStringWWN(raidcmd);
		str += getFullHelpStringSCHEDULE(raidcmd);
		// Snapshot sections appear only while the supportSnapshot setting reads "true".
		if (RaidCmd.getSets("supportSnapshot").equals("true")) {
			str += getFullHelpStringSAS(raidcmd);
			str += getFullHelpStringBAS(raidcmd);
			str += getFullHelpStringBAT(raidcmd);
		}
		// The IQN text is appended in every case, and it says itself when the command is
		// unsupported.
		str += getFullHelpStringIQN(raidcmd);
		return str;
	}

	/**
	 * CreateBlockAssocSet accepts ld, lv, part=, level=, sasid= and -y, and parses every other
	 * token as the index.
	 */
	public String getFullHelpStringBAS(RaidCmd raidcmd) {
		String str = "";
		if (RaidCmd.getSets("supportSnapshot").equals("true")) {
			str += "<syntax 8> create bas [ld | lv] [index] [part={index}]\n";
			str += "                       [sasid={SAS-ID}] [basid={BAS-ID}]  [fid={ID}]\n";
			str += "                      [dsize={value}] [level={value}] [quota={value}]\n";
			str += " Create BAS (Block Association Set) for a dedicated source to create snapshot.\n";
			str += " - [ld | lv]: Specify logical drive or volume as the source to create snapshot.\n";
			str += " - index: Specify the index of logical drive or volume as the target which you\n";
			str += "          want to backup.\n";
			str += " - part={index}: Specify the specific partition belong to specific logical\n";
			str += "                 drive or volume as the backup target.\n";
			str += " - sasid={SAS-ID}: Specify the SAS ID the BAS belong to. If not specified,\n";
			str += "                   the BAS will belong to the first SAS.\n";
			str += " - basid={BAS-ID}: Specify the BAS unique ID manually. If no specified,\n";
			str += "                   system will assign an ID to this BAS automatically.\n";
			str += " - fid={ID}: Specify the SAS File Unique ID.\n";
			str += " - dsize={value}: Specify the data block size as a power-of-2 sectors. If\n";
			str += "                  not specified, the size will be set to same value as SAS\n";
			str += "                  data area section size. Otherwise, must be set to\n";
			str += "                  value >= SAS Data Area section size.\n";
			str += " - level={value}: The maximum number of snapshot level, the amount of Block\n";
			str += "                  Association Tables (BAT) to allow to be created.\n";
			str += " Ex. create bas lv 0 part=2 level=16 (Create a bas belong to first SAS for\n";
			str += "        the partition 2 of logical volume 0 with maximum snapshot level 16)\n";
			str += " Ex. create bas ld 1 sasid=0x0000000000000001\n";
		} else {
			str += "The parameter create bas is not support!\n";
		}
		return str;
	}

	/**
	 * CreateBlockAssocTable reads the index only from the token after "bat" and accepts -y after
	 * it.
	 */
	public String getFullHelpStringBAT(RaidCmd raidcmd) {
		String str = "";
		if (RaidCmd.getSets("supportSnapshot").equals("true")) {
			str += "<syntax 9> create bat [bas-ID]\n";
			str += " Create BAT (Block Association Table) as a snapshot in BAS belongs to\n";
			str += " specific LUN manually.\n";
			str += " - bas-ID: Specify the BAS ID (source of snapshot) the BAT belong to.\n";
			str += " Ex. create bat 1\n\n";
		} else {
			str += "The parameter create bat is not support!\n";
		}
		return str;
	}

	/**
	 * Shown only while raidcmd.supportIscsiIQN is set, the same flag execute checks before
	 * dispatching "iqn".
	 */
	public String getFullHelpStringIQN(RaidCmd raidcmd) {
		String str = "";
		if (raidcmd.supportIscsiIQN == true) {
			str += "<syntax 10> create iqn [IQN] [name={IQN-alias-name}] [chap=secret]\n";
			str += " Append a iSCSI initiator manually for configuration\n";
			str += " - IQN: Specify the IQN (iSCSI-Qualified Names) of specific iSCSI\n";
			str += "        initiator for appending manually.\n";
			str += " - name={IQN-alias-name}: Specify the user-defined alias name for initiator.\n";
			str += " - chap={password}: the secret string for CHAP.\n";
			str += " Ex. create iqn iqn.2006-05.example.storage:hba1 name=Host1 chap=xyz\n";
		} else {
			str += "The parameter \"create iqn\" is not support!\n";
		}
		return str;
	}

	// create iqn [IQN] [name={IQN-alias-name}] [chap=secret]
	void CreateIscsiIQN(RaidCmd raidcmd, String[] arrayParms) {
		// Attributes are parsed from all tokens by RaidToolLib before the length check; a null map
		// is treated as invalid input.
		LinkedHashMap attri = RaidToolLib.getIscsiAttributes(arrayParms);
		if (arrayParms.length < 2) {
			raidcmd.println("Too few parameters !\n");
		} else if (attri == null) {
			raidcmd.println("Invalid input parameters, please refer to the \"help create\".\n");
		} else {
			// The IQN string is stored under key 2, replacing any value getIscsiAttributes put
			// there.
			attri.put(new Integer(2), arrayParms[1]);
			try {
				// Constructing IscsiIQN with the map and the device is the only device step here;
				// any exception from it is reported as a failure.
				new IscsiIQN(0, attri, raidcmd.m_device);
				raidcmd.println("Create iSCSI initiator: " + arrayParms[1] + " success.\n");
			} catch (Exception e) {
				raidcmd.println("Create iSCSI initiator: " + arrayParms[1] + " failed !\n");
			}
		}
	}

	/**
	 * CreateLogicalDrive reads a size with an mb or gb suffix or as a bare MB number.
	 */
	public String getFullHelpStringLD(RaidCmd raidcmd) {
		String str = "";

		str += "<syntax 1> create ld [RAID-level] [assign={controller}] [disk-list]\n";
		str += "                     [size={allocated-disk-capacity}] [stripe={stripe-size}]\n";
		str += "                     [mode={value}]\n";
		str += " Create a logical drive with a RAID level and disk drives, and assigns the\n";
		str += " logical drive to a RAID controller A or B.\n";
		str += " - RAID-level: Specify the RAID level to assign to the logical drive.\n";
		str += "           Valid values: nr(Non-RAID), r0(RAID 0), r1(RAID 1), r3(RAID 3),\n";
		str += "           r5(RAID 5), r6(RAID 6, supported for firmware v3.47 above).\n";
		str += " - assign: Specify to map the logical drive to the controller A(default) or\n";
		str += "           controller B. Valid values: ctlrA, ctlrB.\n";
		str += " - disk-list: Specify a comma-separated list of disk indexes to use for the\n";
		str += "           RAID set.\n";
		str += " - size: Allocate only specific size of each disk(default in MB). If the\n";
		str += "         parameter is not specified, then allocated the maximum free size.\n";
		str += "         (Also used for Non-RAID). Specify the size followed by KB, MB, or GB.\n";
		str += " - stripe: Specify the stripe block size in KB. Valid values: 4, 8, 16, 32, 64,\n";
		str += "          128, 256, 512, 1024. Depending on the RAID level and cache optimiza-\n";
		str += "          tion  setting, some of  the  values may  not be  available for your\n";
		str += "          configuration. Use  \"show stripe\"  command to view the valid values\n";
		str += "          for a specific RAID level. If no stripe size specified, the default\n";
		str += "          optimization value is used for specific RADI level.\n";
		str += " - mode: Specify the initialization mode. Valid values: online, offline.\n";
		str += "          The default value is online.\n";
		str += " Ex: create ld r5 0,1,2 (Create a logical drive of RAID level 5 with physical\n";
		str += "          disk 0-2 assign to controller A allocated all disk space.)\n";
		str += " Ex. create ld r0 assign=ctlrA 0,1 size=10000 stripe=128 mode=online (Create a\n";
		str += "          logical drive of  RAID level 0 with physical disk 0 and 1 and online\n";
		str += "          mode assign to controller A allocated 10GB [10000MB] per disk.)\n";
		str += " Ex. create ld r5 assign=ctlrB 1,2,3 size=36GB ( Create a logical  drive of RAID\n";
		str += "          level 5 with  physical disk 2 and 3 assign to controller B allocated\n";
		str += "          36GB per disk.)\n\n";

		return str;
	}

	public String getFullHelpStringLV(RaidCmd raidcmd) {
		String str = "";

		str += "<syntax 2> create lv [ld-index-list] [assign={assign-to}]\n";
		str += " Create a logical volume from the specified logical drives on the specified\n";
		str += " controller.\n";
		str += " - ld-index-list: A comma-separated list of logical drive indexes.\n";
		str += " - assign: Specify to map the logical volume to the controller A (default) or\n";
		str += "    controller B. Valid values: ctlrA, ctlrB. (If the parameter not specified,\n";
		str += "    it would default assign to controller A with  firmware  v3.47,  and would\n";
		str += "    assign to specific controller dynamically and automatically with firmware\n";
		str += "    v3.51)\n";
		str += " Ex. create lv 0,1 assign=ctlrB\n\n";

		return str;
	}

	/**
	 * CreateHostLunMap needs seven tokens in every form, with part= at position 6.
	 */
	public String getFullHelpStringMAP(RaidCmd raidcmd) {
		String str = "";

		str += "<syntax 4> create map [ld|lv] [index] [chPhyID] [chScsiID] [lun-index]\n";
		str += "                      [part={index}] [wwpn={fibre-port-name}]\n";
		str += "                      [mask={port-name-mask}] [type={filter-type}]\n";
		str += "                      [mode={access-mode}] [name={filter-alias-name}]\n";
		str += " Map a  partition to the  specified host  channel, target,  and LUN on the\n";
		str += " specified controller.\n";
		if (RaidCmd.getSets("supportSnapshot").equals("true")) {
			str += "<syntax 10> create map [bas | bat] [index] [chPhyID] [chScsiID] [lun-index]\n";
			str += "                       [wwpn={fibre-port-name}] [mask={port-name-mask}]\n";
			str += "                       [type={filter-type}] [mode={access-mode}]\n";
			str += "                       [name={filter-alias-name}]\n";
			str += " Map a specified BAS or BAT to the specified host channel, target, and LUN\n";
			str += " on the specified controller. (Extended command from traditional LUN mapping)\n";
		}
		str += " - [ld|lv]: Specify to map of logical drive or logical volume.\n";
		str += " - index: Specify a index of logical drive or logical volume.\n";
		str += " - chPhyID: Specify a host channel physical ID.\n";
		str += " - chScsiID: Specify a host channel target number (SCSI ID).\n";
		str += " - lun-index: Specify a host channel LUN number.\n";
		str += " - part: Index of partition of specific LD or LV for mapping.\n";
		str += " - wwpn: Specify fibre port name in hex string, ex.210000E08B0AADE1.\n";
		str += "         This is for FC only\n";
		str += " - mask: Specify port name mask in hex string, default is FFFFFFFFFFFFFFFF.\n";
		str += "         This is for FC only\n";
		str += " - type: Specify the filter type, valid values: include(default), exclude.\n";
		str += "         This is for FC only\n";
		str += " - mode: Specify the access mode of mapped LUN, valid values: read-only,\n";
		str += "         read-write(default). This is for FC only.\n";
		str += " - name: Specify the filter alias name. This is for FC only.\n";
		str += " Ex. create map ld 0 0 112 0 part=1\n";
		str += " Ex. create map lv 1 1 113 1 part=2 wwpn=210000E08B0AADE1 mode=read-only\n";
		if (RaidCmd.getSets("supportSnapshot").equals("true")) {
			str += " Create a mapping of shadow volume which is the snapshot source of specific\n";
			str += " BAS. This snapshot mapping consists with the source volume.\n";
			str += " - [bas | bat]: Specify to map of BAS or BAT.\n";
			str += " - index: Specify a index of BAS or BAT.\n";
			str += " - chPhyID: Specify a host channel physical ID.\n";
			str += " - chScsiID: Specify a host channel target number (SCSI ID) between 0 and 126.\n";
			str += " - wwpn={fibre-port-name}: Specify fibre port name in hex string,\n";
			str += "     ex. 210000E08B0AADE1, for FC only.\n";
			str += " - mask={port-name-mask}: Specify port name mask in hex string, default\n";
			str += "        is FFFFFFFFFFFFFFFF, for FC only.\n";
			str += " - type={filter-type}: Specify the filter type, valid values: include(default),\n";
			str += "        exclude, for FC only.\n";
			str += " - mode={access-mode}: Specify the access mode of mapped LUN,\n";
			str += "     valid values: read-write(default), read-only, for FC only.\n";
			str += " - name={filter-alias-name}: Specify the filter alias name, for FC only.\n";
			str += " Ex. create map bas 1 0 0 (Create a mapping to host with the source volume of BAS 1)\n";
			str += " Ex. create map bat 2 0 112 wwpn=210000E08B0AADE1 type=include mode=read-only\n";
		}

		return str;
	}

	/**
	 * CreatePartition recognises the size only by an MB or GB suffix.
	 */
	public String getFullHelpStringPART(RaidCmd raidcmd) {
		String str = "";

		str += "<syntax 3> create part [ld|lv] [index] [size] [part={index}] [-y]\n";
		str += " Create partitions on specific logical drive, volume or existing partition.\n";
		str += " - [ld|lv]: Specify logical drive or logical volume to create to a partition.\n";
		str += " - index: Specify a index of logical drive or logical volume for creation.\n";
		str += " - size: Specify the partition size in MB or GB. The parameter is required.\n";
		str += " - part: Specify the  existing  partition  index of  specific  LD or LV for\n";
		str += "      separating. If the parameter not specified, the new partition would be\n";
		str += "      divided from the whole LD, LV or partition index 0.\n";
		str += " -y: Execute this command without prompt. If this parameter not specified, it\n";
		str += "     would prompt a warning message and ask user to confirm. (y or n).\n";
		str += " Ex. create part lv 0 36GB (Divide the logical volume 0 [lv0] and create\n";
		str += "       a new partition sized 36GB, remaining space would be another partition.)\n";
		str += " Ex. create part ld 1 5GB part=2 ( Separate the  existing  partition 2 of\n";
		str += "       logical drive 1 [ld1] into two partitions, one 5GB partition and another\n";
		str += "       allocated remaining capacity.)\n\n";

		return str;
	}

	/**
	 * CreateSectionAllocSystem reads ld, lv, part=, sasid= and -y, and parses every other token as
	 * the index.
	 */
	public String getFullHelpStringSAS(RaidCmd raidcmd) {
		String str = "";
		if (RaidCmd.getSets("supportSnapshot").equals("true")) {
			str += "<syntax 7> create sas [ld | lv] [index] [part={index}]\n";
			str += "                      [sasid={SAS-ID}] [mid={ID}] [base={value}] [msize={value}]\n";
			str += "                      [dsize={value}] [isize={value}] [icount={value}]\n";
			str += " Create SAS (Section Allocation System) for snapshot.\n";
			str += " - [ld | lv]: Specify logical drive or volume to create to a snapshot SAS.\n";
			str += " - index: Specify the index of specific logical drive or volume for creation.\n";
			str += " - part={index}: Specify the specific partition belong to specific logical\n";
			str += "                 drive or volume for creating SAS.\n";
			str += " - sasid={SAS-ID}: Specify the SAS unique ID manually. If no specified,\n";
			str += "                 system will assign an ID to this SAS automatically.\n";
			str += " - mid={ID}: Specify the Media Extent Unique ID.\n";
			str += " - base={value}: Media extent base offset - offset in sectors from specified\n";
			str += "                 logical media base of start of media extent. Note that this\n";
			str += "                  may be adjusted slightly to preserve alignment. msize={value}:\n";
			str += "                  Specify the media extent size, the total number of sectors\n";
			str += "                  to be allocated for media extent. Note that there may be a\n";
			str += "                 slight adjustment upward of this value to preserve alignment.\n";
			str += "                 dsize={value}: Specify data area section size as a power-of-2\n";
			str += "                 sectors (e.g., 7 ==> 64K). Note that the data area section size\n";
			str += "                 of every media extent in a SAS must be the same, so this must\n";
			str += "                 be set to the same value (or not specified) each time it is\n";
			str += "                 called. isize={value}: Specify inode table entry size as a\n";
			str += "                 power-of-2 bytes. If not > minimum constraint, then use the\n";
			str += "                 default value. Note that the inode size of every media extent\n";
			str += "                 in a SAS must be the same, so this must be set to the same\n";
			str += "                 value (or not specified) each time it is called.\n";
			str += " - icount={value}: Specify the count of inode. If not specified, use the\n";
			str += "                   default value. Note that this may be adjusted upward to\n";
			str += "                   meet alignment constraints.\n";
			str += " Ex. create sas ld 2\n";
			str += " Ex. create sas lv 1 part=3\n\n";
		} else {
			str += "The parameter create sas is not support!\n";
		}
		return str;
	}

	/**
	 * CreateScheduleTask accepts the monthly word and then refuses it before reading any further
	 * tokens.
	 */
	public String getFullHelpStringSCHEDULE(RaidCmd raidcmd) {
		String str = "";

		str += "<syntax 6> create schedule [schedule-policy] [command]\n";
		str += " Schedule the specific job to run at specific time.\n";
		str += " - schedule-policy: Valid values are:\n";
		str += "      {once [yyyyMMdd] [hhmmss]}: Run once at specific time.\n";
		str += "      {daily [hhmmss]}: Run everyday at specific time.\n";
		str += "      {weekly [week-day] [hhmmss]}: Run weekly at specific date and time.\n";
		str += "      {monthly [day] [hhmmss]}: Run monthly at specific date and time.\n";
		str += "                                NOTE: the monthly policy is not supported yet.\n";
		str += "    yyyyMMdd: Specify the controller date. yyyy: Specify the 4 digit year,\n";
		str += "      MM: Specify the month, valid value: 1-12, dd: Specify the day of the\n";
		str += "      month, valid value: 1-31.\n";
		str += "    hhmmss: Specify the controller time based on a 24-hour system. hh: Specify\n";
		str += "      the hour, valid values: 0-23. mm: Specify the minute, valid values: 0-59.\n";
		str += "      ss: Specify the seconds, valid values: 0-59.\n";
		str += "    week-day: Specify the day of week, valid values: 1-7.\n";
		str += "    day: Also specify the day of the month, valid value: 1-31.\n";
		str += " - command: Valid value: disk scan [parameters], ld scan [parameters], the\n";
		str += "    parameters are reference to the media scan commands like \"set disk scan\"\n";
		str += "    and \"set ld scan\".\n";
		str += " Ex. create schedule once 20050110 080000 disk scan 1 priority=normal\n";
		str += "     (Ask physical drive 1 to media-scan with normal priority at specific time.)\n";
		str += " Ex. create schedule weekly 7 235900 ld scan 2 priority=low (Ask logical drive\n";
		str += "     2 to media-scan with default one-pass mode and low priority every Sunday.)\n\n";

		return str;
	}

	/**
	 * AddHbaWWnAlias accepts up to 16 hex digits and pads shorter ones with leading zeros.
	 */
	public String getFullHelpStringWWN(RaidCmd raidcmd) {
		String str = "";

		str += "<syntax 5> create wwn [WWN] [name]\n";
		str += " Create a list of Host ID/WWN name entries to associate a symbolic\n";
		str += "        name with a host WWPN.\n";
		str += " - WWN: Specify the specific WWN for creating name.\n";
		str += " - name: Specify a symbolic name for the HBA port. Names that contain special\n";
		str += "      characters, such as spaces, must be enclosed in double quotation marks.\n\n";

		return str;
	}

	/**
	 * Returns the LD or LV id that owns the BAS whose id string equals the argument, or else the
	 * BAS named by a matching BAT. Unlike getBasBatIdByIdString, the BAT loop and the second BAS
	 * loop do not reset on a miss, so without a match they end on the last list element.
	 * CreateHostLunMap calls it only after getBasBatIdByIdString has found the string.
	 */
	int getLdLvIdFromBasBat(RaidCmd raidcmd, String BasBatIdString) {
		int rc = -1;
		ArrayList aBASs = raidcmd.m_device.dataManager
				.getEIObjects(DataManager.BASs);
		ArrayList aBATs = raidcmd.m_device.dataManager
				.getEIObjects(DataManager.BATs);
		BAS bas = null;
		BAT bat = null;

		for (int i = 0; i < aBASs.size(); ++i) {
			bas = (BAS) aBASs.get(i);
			if (BasBatIdString.equalsIgnoreCase(bas.getBASIdString())) {
				break;
			}
			bas = null;
		}

		if (bas == null) // BasBatIdString is referenced to BAT
		{
			for (int i = 0; i < aBATs.size(); ++i) {
				bat = (BAT) aBATs.get(i);
				if (BasBatIdString.equalsIgnoreCase(bat.getBATIdString())) {
					break;
				}
			}

			// A BAT is tied to its BAS by comparing their BAS id strings, ignoring case.
			for (int i = 0; i < aBASs.size(); ++i) {
				bas = (BAS) aBASs.get(i);
				if (bat.getBASIdString().equalsIgnoreCase(bas.getBASIdString())) {
					break;
				}
			}

			rc = bas.getLdLvId();
			return rc;
		}

		rc = bas.getLdLvId();
		return rc;

	}

	/**
	 * Returns the largest LD size for the pool at a RAID code, taking the smallest disk for every
	 * level but non-RAID: r0 n*min, r1 n*min/2 with an even count, r3 and r5 (n-1)*min, r6
	 * (n-2)*min, and non-RAID the sum of all disks. On a rule failure it appends the reason to
	 * strRet and returns -1. Example: r6 on five disks with smallest 100000 gives 300000.
	 */
	int getMaxRaidCapacity(ArrayList diskArray, int raidLevel, StringBuffer strRet) {
		int totalCap = 0;
		int minCap = 0;
		int maxCap = 0;

		int diskCount = diskArray.size();
		Disk disk = null;

		// An empty pool leaves minCap and totalCap at 0, so only non-RAID passes, with capacity 0.
		if (diskCount > 0) {
			disk = (Disk) diskArray.get(0);
			minCap = (int) disk.getDiskSize();
		}

		// Starting from disk 0's size and taking the minimum over all disks, disk 0 included,
		// gives the smallest size; sizes are cast to int before summing.
		for (int i = 0; i < diskCount; ++i) {
			disk = (Disk) diskArray.get(i);
			minCap = Math.min(minCap, (int) disk.getDiskSize());
			totalCap += (int) disk.getDiskSize();
		}

		if (raidLevel == 1) // nr
		{
			maxCap = totalCap;
		} else if (raidLevel == 2) // r0
		{

			if (diskCount < 2) {
				strRet.append("Raid 0 need at least 2 drives !\n");
				return -1;
			}
			maxCap = minCap * diskCount;
		} else if (raidLevel == 3) // r1
		{
			if (diskCount < 2) {
				strRet.append("Raid 1 need at least 2 drives !\n");
				return -1;
			}

			if ((diskCount % 2) != 0) {
				strRet.append("Raid 1 need even drivers !\n");
				return -1;
			}

			maxCap = minCap * diskCount / 2;
		} else if (raidLevel == 4) // r3
		{
			if (diskCount < 3) {
				strRet.append("Raid 3 need at least 3 drives !\n");
				return -1;
			}

			maxCap = minCap * (diskCount - 1);
		} else if (raidLevel == 6) // r5
		{
			if (diskCount < 3) {
				strRet.append("Raid 5 need at least 3 drives !\n");
				return -1;
			}

			maxCap = minCap * (diskCount - 1);
		} else if (raidLevel == 7) // r6
		{
			if (diskCount < 4) {
				strRet.append("Raid 6 need at least 4 drives !\n");
				return -1;
			}

			maxCap = minCap * (diskCount - 2);
		} else {
			strRet.append("Raid level not support !\n");

			return -1;
		}

		return maxCap;
	}

	/**
	 * Inverse of getTotalDiskSize: turns an LD total into the per-disk size. Example: r1 with
	 * total 200000 on four disks gives 200000 * 2 / 4 = 100000. Integer division drops any
	 * remainder, and an unknown code returns 0.
	 */
	int getSingleDiskSize(int raidLevel, int totalSize, int diskCnt) {
		int singleDriveSize = 0;

		if (raidLevel == 1) // nr
			singleDriveSize = totalSize;
		else if (raidLevel == 2) // r0
			singleDriveSize = totalSize / diskCnt;
		else if (raidLevel == 3) // r1
			singleDriveSize = totalSize * 2 / diskCnt;
		else if (raidLevel == 4) // r3
			singleDriveSize = totalSize / (diskCnt - 1);
		else if (raidLevel == 6) // r5
			singleDriveSize = totalSize / (diskCnt - 1);
		else if (raidLevel == 7) // r6
			singleDriveSize = totalSize / (diskCnt - 2);

		return singleDriveSize;
	}

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return "Create logical drive, volume, partition, LUN, WWN alias";
	}

	/**
	 * @param singleDriveSize
	 *            in MB
	 * @return total size in MB
	 */
	int getTotalDiskSize(int raidLevel, int singleDriveSize, int diskCnt) {
		// Example: r5 with 36864 per disk on three disks gives 36864 * 2 = 73728. An unknown code
		// returns 0, and a size of -1 gives a negative total.
		int totalSize = 0;

		if (raidLevel == 1) // nr
			totalSize = singleDriveSize * diskCnt;
		else if (raidLevel == 2) // r0
			totalSize = singleDriveSize * diskCnt;
		else if (raidLevel == 3) // r1
			totalSize = singleDriveSize * diskCnt / 2;
		else if (raidLevel == 4) // r3
			totalSize = singleDriveSize * (diskCnt - 1);
		else if (raidLevel == 6) // r5
			totalSize = singleDriveSize * (diskCnt - 1);
		else if (raidLevel == 7) // r6
			totalSize = singleDriveSize * (diskCnt - 2);

		return totalSize;
	}

	/**
	 * Maps a partition of an LD or LV, chosen by list index, or a BAS or BAT by uid, to LUN lunId
	 * of target chScsiId on the host channel with physical number chPhyID, and returns a message.
	 * It checks the channel, the partition, the host mode and which controller's ID list holds the
	 * SCSI ID, then walks the LUNs from 0 up to lunId. primary 0 lets the ID lists decide the
	 * controller; 1 and 2 limit the search to the primary or the secondary list.
	 */
	public String setMap(Device device, int ldlvIdx, long basbatUid,
			int partIdx, int chPhyID, int chScsiId, int lunId,
			boolean bSnapshotAlloc, boolean bIsLd, boolean bIsBAS,
			int primary,
			// optional, for fibre
			String filter, String mask, String name, int filterType,
			int accessMode) {
		String str = "";

		// Package type compared below; a LUN entry of this type does not block a filtered mapping.
		final int HOST_LUN_FILTER_ALL = 2;

		int rc = 0;
		boolean bFlag = false;
		boolean bIsMapping = false; // flag of setHostLun()

		// check that the channel is valid
		Channel[] chs = device.getHostChannel();
		Channel ch = null;

		for (int i = 0; i < chs.length; ++i) {
			if (chs[i].getPhysicalChannelNumber() == chPhyID) {
				ch = chs[i];
				break;
			}
		}

		if (ch == null)
			return "Specified channel " + chPhyID + " not exists !\n";

		// 1. check LD/LV partition exist

		ArrayList partList = null;
		ArrayList LDorLV = null;
		ArrayList BASorBAT = null;
		int ldlvAssignment = 0;
		int ldlvId = 0;

		// ldlvIdx is a list position, and an out-of-range value throws to execute's general
		// handler. The assignment is the controller code plus one, so that it compares with
		// primary values 1 and 2 below.
		if (bIsLd == true) {
			LDorLV = device.dataManager
					.getEIObjects(DataManager.LOGICAL_DRIVES);
			LogicalDrive ld = (LogicalDrive) LDorLV.get(ldlvIdx);
			ldlvId = ld.getLogicalDriveID();
			ldlvAssignment = (ld.getAssignController()) + 1;

			// an LD that is a member of a logical volume can't be mapped
			if (ld.getLogicalVolumeID() != 0)
				return "Can't map the logical drive of logical volume member !\n";
		} else if (bIsLd == false) {
			LDorLV = device.dataManager
					.getEIObjects(DataManager.LOGICAL_VOLUMES);
			ldlvId = ((LogicalVolume) LDorLV.get(ldlvIdx)).getId();
			ldlvAssignment = (((LogicalVolume) LDorLV.get(ldlvIdx))
					.getAssignController()) + 1;
		}

		try {
			partList = device.getPartitionAllList(ldlvId);
		} catch (jalterix.AgentException ae) {
			return "Get Ld/LV partition failed !\n";
		} catch (jalterix.EIException ee) {
			return "Get Ld/LV partition failed !\n";
		}

		if (partIdx >= partList.size()) {
			str = "Specified partition " + partIdx + " not exist !\n";
			return str;
		}

		// 2. check that it is a host channel
		if (ch.getDriveHostMode() != Channel.HOST) {
			str = "It's not a host channel! Can't do this action !\n";
			return str;
		}

		int[] idList = null;

		// Example: primary 0 with chScsiId 112 in the primary list gives primary 1; found only in
		// the secondary list, it gives 2. idList keeps the list searched last, which is the list
		// holding the ID whenever bFlag is set.
		if (primary == 0 || primary == 1)
		{
			idList = ch.getHostIdList(true); // host scsi id of primary
												// controller
			for (int i = 0; i < idList.length; ++i) {
				if (idList[i] == chScsiId) {
					if (primary == 0)
						primary = 1;
					bFlag = true;
					break;
				}
			}
		}

		if (bFlag == false) {
			if (primary == 0 || primary == 2)
			{
				idList = ch.getHostIdList(false); // host scsi id of
				// secondary controller
				for (int i = 0; i < idList.length; ++i) {
					if (idList[i] == chScsiId) {
						if (primary == 0)
							primary = 2;
						bFlag = true;
						break;
					}
				}
			}
		}

		if (bFlag == false) {
			return "Host channel phisycal ID: " + chPhyID + ", scsi ID: "
					+ chScsiId + " not found !\n";
		}
		// Example: an LD assigned to controller 0 has assignment 1; an ID found only in the
		// secondary list gives primary 2, so the map is refused unless CheckFwVersion("3.51A",
		// device) succeeds.
		if ((primary != ldlvAssignment)
				&& RaidToolLib.CheckFwVersion("3.51A", device) == false) {
			return "Can't map to " + ((primary == 1) ? "Primary" : "Secondary")
					+ " channels id !\n";
		}

		// 3. create host lun
		int maxLun = ch.getMaxSupportLun();

		// The outer loop finds chScsiId again in idList, which holds it whenever this point is
		// reached.
		outer: if (idList != null && idList.length > 0) {
			for (int i = 0; i < idList.length; ++i) {
				if (idList[i] == chScsiId) {
					Vector v = null;
					LunPackage Lun = null;

					try {
						// LUNs 0 to lunId are read in turn, and only j == lunId creates the
						// mapping. A lunId at or above getMaxSupportLun() never maps and ends with
						// the "had been mapping" message: with 32 supported LUNs, lunId 40 walks 0
						// to 31 and maps nothing.
						for (int j = 0; j < maxLun; ++j) {
							v = device.getHostLun(ch.getLogicalChannelNumber(),
									chScsiId, j);

							// Without a port filter an occupied LUN is passed over, so an occupied
							// lunId is never overwritten and the walk ends with the "had been
							// mapping" message.
							if (v != null && v.size() > 0) {
								Lun = (LunPackage) v.get(0);
								// an occupied LUN index is skipped
								if (filter == null)
									continue;
								// With a filter, a single entry that is not of the filter-all type
								// blocks that LUN the same way. With several entries, a first
								// entry that is not filter-all and carries lunId refuses the
								// command at once, even while j is still below lunId.
								if (v.size() == 1) {
									if (Lun.getPackageType() != HOST_LUN_FILTER_ALL)
										continue;
								} else if (Lun.getPackageType() != HOST_LUN_FILTER_ALL
										&& Lun.getLunNo() == lunId) {
									str = "Can't map to a mapped lun index again !\n";
									return "Can't map to a mapped lun index again !\n";
								}
							}

							if (j == lunId) {
								// Snapshot maps send basbatUid and ignore ldlvId, partIdx and the
								// port name; plain maps pass -1 for type and filter id; filtered
								// maps send mask, port name and alias.
								if (bSnapshotAlloc == true)
									device
											.addSnapshotLunFilter(
													ch
															.getLogicalChannelNumber(),
													chScsiId, j, filterType,
													accessMode, basbatUid,
													mask, name);
								else if (filter == null) {
									device.setHostLun(ch
											.getLogicalChannelNumber(),
											chScsiId, j, -1 /* type */,
											-1 /* host_filter_id */, ldlvId,
											partIdx);
								} else {
									device.addHostLunFilter(ch
											.getLogicalChannelNumber(),
											chScsiId, j, filterType, accessMode,
											ldlvId, partIdx, mask, filter,
											name);
								}
								bIsMapping = true; // set to true if
								// setHostLun()
								str = "Map host lun success.\n";
								break outer;
							}
						}
					} catch (jalterix.AgentException ae) {
						return "Map host LUN failed with Agent Exception !\n";
					} catch (jalterix.EIException ee) {
						return "Map host LUN failed with EI Exception !\n";
					}
					break outer;
				}
			}
		}
		// Reached without a mapping when the LUN walk ends before lunId or passes over it.
		if (bIsMapping == false) {
			str = "All luns in host channel " + chPhyID + "ID " + chScsiId
					+ " had been mapping !\n";
		}

		return str;
	}
}
