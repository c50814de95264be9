package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

import java.util.ArrayList;

public class SET implements ICommand
{
	private void SetControllerPassword(RaidCmd raidcmd, String[] arrayParms) {
		// With no arguments, the interactive PASSWORD command runs. Unlock failure is ignored so
		// the prompt still appears.
		if (arrayParms.length == 1) {
            PASSWORD pass = new PASSWORD();
            try{
                raidcmd.m_device.unLock();
            }catch(AgentException ae){}
            pass.execute(raidcmd, "");
			return;
		}

		// Only the first "-y" or bare "\"\"" token is acted on; if neither is present, nothing
		// happens and nothing is printed.
		for(int i = 1; i < arrayParms.length; i++) {
			if(arrayParms[i].compareToIgnoreCase("-y")==0) {
				String pass = null;
				if((i+1) < arrayParms.length) {
					// A literal "\"\"" token, or "-y" as the last token, sets an empty password.
					if(arrayParms[(i+1)].compareToIgnoreCase("\"\"")==0) {
						pass = "";
					} else
						pass = arrayParms[(i+1)];
				} else
					pass = "";

				try{
					raidcmd.m_device.setPassword(0, pass);
					// The cached password is updated only after the controller accepts it.
					raidcmd.m_strPasswd = pass;
					raidcmd.println("Set password ok!");
				} catch(Exception e) {
					raidcmd.println("Set password failed");
				}

				return;
			} else if(arrayParms[i].compareToIgnoreCase("\"\"")==0) {
				try{
					raidcmd.m_device.setPassword(0, "");
					raidcmd.m_strPasswd = "";
					raidcmd.println("Remove password ok!");
				} catch(Exception e) {
					raidcmd.println("Remove password failed");
				}

				return;
			}
		}
	}

	private void SetControllerSetting(RaidCmd raidcmd, String[] arrayParms) {
		if(arrayParms.length <= 1) {
			raidcmd.println("Too few Parameter !\n");
			return;
		}

		if(arrayParms[1].compareToIgnoreCase("name")==0) {
			SetControllerName(raidcmd, arrayParms);
		} else if(arrayParms[1].compareToIgnoreCase("date")==0) {
			SetControllerDate(raidcmd, arrayParms);
		} else if(arrayParms[1].compareToIgnoreCase("trigger")==0) {
			SetControllerTrigger(raidcmd, arrayParms);
		} else if(arrayParms[1].compareToIgnoreCase("parm")==0) {
			SetControllerDiskRaidParams(raidcmd, arrayParms);
		} else if(arrayParms[1].compareToIgnoreCase("uid")==0) {
			SetControllerUID(raidcmd, arrayParms);
		} else if(arrayParms[1].compareToIgnoreCase("default")==0) {
			SetControllerDefault(raidcmd, arrayParms);
		} else {
			raidcmd.println("Invalid parameter: "+arrayParms[1]+" !\n");
		}
	}

	private void SetControllerTask(RaidCmd raidcmd, String[] arrayParms) {
		// Exactly one argument after the command word is accepted.
		if(arrayParms.length < 2) {
			raidcmd.println("Too few Parameter !\n");
			return;
		}

		if(arrayParms.length > 2) {
			raidcmd.println("Parameter is too many !\n");
			return;
		}

		if(arrayParms[1].toLowerCase().startsWith("abort=")==true)
			SetControllerTaskAbort(raidcmd, arrayParms);
		else {
			raidcmd.println("Invalid parameter: "+arrayParms[1]+" !\n");
		}
	}

	/**
	 * The argument after "abort=" is hex: two digits of task code, then the logical drive number,
	 * or for disk tasks two digits of channel and two of SCSI id. For example, "abort=1A0105"
	 * gives code 0x1A, channel 1, id 5.
	 */
	private void SetControllerTaskAbort(RaidCmd raidcmd, String[] arrayParms) {
		String taskId = arrayParms[1].substring(6);
		int taskCode = Integer.parseInt(taskId.substring(0,2), 16);

		// These range checks rely on the logical drive task codes lying between TASK_OFF_INIT and
		// TASK_ADD_MIGRATE_PAUSE, and the disk task codes between TASK_CLONE and
		// TASK_READ_WRITE_FORMAT.
		if(taskCode >= RaidToolLib.TASK_OFF_INIT && taskCode <= RaidToolLib.TASK_ADD_MIGRATE_PAUSE) {
			int ldid = Integer.parseInt(taskId.substring(2), 16);
			if(raidcmd.m_device.getLogicalDriveObject(ldid) == null) {
				raidcmd.println("Invalid task ID !\n");
				return;
			}

			if(taskCode == RaidToolLib.TASK_OFF_INIT || taskCode == RaidToolLib.TASK_ON_INIT) {
				raidcmd.println("Can't abort initialization of Logical Drive !\n");
				return;
			}

			if(taskCode == RaidToolLib.TASK_REBUILD) {
				SetControllerTaskAbortRebuild(raidcmd, ldid);
				return;
			}

			if(taskCode == RaidToolLib.TASK_PARITY) {
				SetControllerTaskAbortParity(raidcmd, ldid);
				return;
			}

			if(taskCode == RaidToolLib.TASK_OFF_EXPAND) {
				SetControllerTaskAbortOffExpand(raidcmd, ldid);
				return;
			}

			if(taskCode == RaidToolLib.TASK_ON_EXPAND) {
				raidcmd.println("Can't abort online expand of Logical Drive !\n");
				return;
			}

			if(taskCode == RaidToolLib.TASK_ADDDRIVE) {
				raidcmd.println("Can't abort add drive of Logical Drive !\n");
				return;
			}

			if(taskCode == RaidToolLib.TASK_MIGRATE ) {
				raidcmd.println("Can't abort add drive of Logical Drive !\n");
				return;
			}

			if(taskCode == RaidToolLib.TASK_ADD_MIGRATE_PAUSE) {
				raidcmd.println("Can't abort migrate of Logical Drive !\n");
				return;
			}
		} else if(taskCode >= RaidToolLib.TASK_CLONE && taskCode <= RaidToolLib.TASK_READ_WRITE_FORMAT) {
			// Disk task IDs need at least six hex digits after "abort="; any digits after the
			// sixth are ignored.
			int chno = Integer.parseInt(taskId.substring(2,4), 16);
			int id = Integer.parseInt(taskId.substring(4,6), 16);

			if(raidcmd.m_device.getDiskObject(chno, id) == null) {
				raidcmd.println("Invalid task ID !\n");
				return;
			}

			if(taskCode == RaidToolLib.TASK_CLONE) {
				SetControllerTaskAbortClone(raidcmd, chno, id);
				return;
			}

			if(taskCode == RaidToolLib.TASK_COPY) {
				SetControllerTaskAbortCopy(raidcmd, chno, id);
				return;
			}

			if(taskCode == RaidToolLib.TASK_READ_WRITE_FORMAT) {
				SetControllerTaskAbortReadWriteFormat(raidcmd, chno, id);
				return;
			}

			if(taskCode == RaidToolLib.TASK_MEDIA_SCAN) {
				SetControllerTaskAbortMediaScan(raidcmd, chno, id);
				return;
			}
		} else {
			raidcmd.println("Unknown Task ID: "+arrayParms[1]+" !\n");
			return;
		}
	}

	private void SetControllerTaskAbortClone(RaidCmd raidcmd, int logChNo, int scsiId) {
		Device device = raidcmd.m_device;
		Disk disk = device.getDiskObject(logChNo, scsiId);
		int nStatus = disk.getDriveStatus();
		// The abort is sent only when the drive status equals 0x11; otherwise only the "not in
		// progress" message is printed. If the abort throws, nothing is printed.
		if(nStatus == 0x11) {
			try {
				disk.setCopyAndReplaceAbort(logChNo, scsiId, disk.getScsiLun());
				raidcmd.println("Abort disk clone success.\n");
				return;
			}catch(AgentException ae) {}
			catch(EIException ee) {}
		} else
			raidcmd.println("Disk clone not in progress !\n");
	}

	private void SetControllerTaskAbortCopy(RaidCmd raidcmd, int logChNo, int scsiId) {
		Device device = raidcmd.m_device;
		Disk disk = device.getDiskObject(logChNo, scsiId);
		int nStatus = disk.getDriveStatus();
		if(nStatus == 0x13) {
			try {
				disk.setCopyAndReplaceAbort(logChNo, scsiId, disk.getScsiLun());
				raidcmd.println("Abort disk copy success.\n");
				return;
			}catch(AgentException ae) {}
			catch(EIException ee) {}
		} else
			raidcmd.println("Disk copy and replace not in progress !\n");
	}

	private void SetControllerTaskAbortMediaScan(RaidCmd raidcmd, int logChNo, int scsiId) {
		Device device = raidcmd.m_device;
		Disk disk = device.getDiskObject(logChNo, scsiId);
		int state = disk.getDriveState();
		// Bit 0 of the drive state marks a media scan in progress.
		if((state & 1) == 1) {
			try {
				disk.setMediaScanAbort();
				raidcmd.println("Abort disk media scan success.\n");
				return;
			}catch(AgentException ae) {}
			catch(EIException ee) {}
		} else
			raidcmd.println("Disk media scan not in progress !\n");
	}

	private void SetControllerTaskAbortOffExpand(RaidCmd raidcmd, int ldid) {
		Device device = raidcmd.m_device;
		LogicalDrive ld = device.getLogicalDriveObject(ldid);
		int nStatus = ld.getStatus();
		long state = ld.getState();

		// Abort is allowed when bits 2-3 of state equal 1 on 347 firmware with status 0 (for
		// example state 0x04), or when bit 1 is set in any status.
		if((nStatus == 0 && device.support347FW && ((state>>2) & 3) == 1) || (state & 2) == 2) {
			try {
				ld.setLogicalDriveExpandAbort();
				raidcmd.println("Abort LD offline expand success.\n");
				return;
			}catch(AgentException ae) {}
			catch(EIException ee) {}
		} else
			raidcmd.println("Expand not in progress !\n");
	}

	private void SetControllerTaskAbortParity(RaidCmd raidcmd, int ldid) {
		Device device = raidcmd.m_device;
		LogicalDrive ld = device.getLogicalDriveObject(ldid);
		int nStatus = ld.getStatus();
		long state = ld.getState();

		if(nStatus == 0 && (state&1)==1) {
			try {
				ld.abortRegenerateParity();
				raidcmd.println("Abort LD parity checking success.\n");
				return;
			}catch(AgentException ae) {}
			catch(EIException ee) {}
		} else
			raidcmd.println("Check parity not in progress !\n");
	}

	private void SetControllerTaskAbortReadWriteFormat(RaidCmd raidcmd, int logChNo, int scsiId) {
		Device device = raidcmd.m_device;
		Disk disk = device.getDiskObject(logChNo, scsiId);
		int nStatus = disk.getDriveStatus();
		if(nStatus == 0x19) {
			try {
				// The abort goes through lowLevelFormatDrive with the fixed arguments 0x09 and
				// 0x10, not through a dedicated abort call.
				device.lowLevelFormatDrive(logChNo, scsiId, disk.getScsiLun(), 0x09, 0x10);
				raidcmd.println("Abort disk Read-Write/Format success.\n");
				return;
			}catch(AgentException ae) {}
			catch(EIException ee) {}
		} else
			raidcmd.println("Disk Read-Write/Format not in progress !\n");
	}

	private void SetControllerTaskAbortRebuild(RaidCmd raidcmd, int ldid) {
		Device device = raidcmd.m_device;
		LogicalDrive ld = device.getLogicalDriveObject(ldid);
		int nStatus = ld.getStatus();
		long state = ld.getState();
		// On 347 firmware with status 0, bits 4-5 of state equal to 1 (for example state 0x10)
		// also mean a rebuild is running.
		if(nStatus == 0x01 || (nStatus == 0x03 && (state & 1) == 1) ||
			(nStatus == 0x00 && device.support347FW && ((state>>4) & 3) == 1)) {
			try {
				ld.setLogicalDriveRebuildAbort();
				raidcmd.println("Abort LD Rebuild success.\n");
				return;
			}catch(AgentException ae) {}
			catch(EIException ee) {}
		} else
			raidcmd.println("Rebuild not in progress !\n");
	}

	private void SetControllerTrigger(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;
		SetPageData pageData = new SetPageData();
		device.getPage51();
		long value = 0, mask = 0;
		char curIdx = 0xff;

		pageData.clearPageData();
		pageData.setPageNumber(5, 1);

	    if(arrayParms.length < 2) {
        	raidcmd.println("Too few Parameter !\n");
	        return;
	    }

	    String param = null;
	    // Each option that is named sets its bit in mask, and "enable" also sets it in value, so
	    // only the named triggers are written. For example, controller-fail=enable
	    // fan-fail=disable gives mask 0x11 and value 0x01.
	    for(int i = 2; i < arrayParms.length; i++) {
	    	param = null;
			if(arrayParms[i].toLowerCase().startsWith("controller-fail=")==true) {
				mask |= 0x01;
				// The substring offset is the length of the "controller-fail=" prefix. startsWith
				// also accepts values such as "enabled".
				param = arrayParms[i].toLowerCase().substring(16);
				if(param.startsWith("enable")==true)
					value |= 0x01;
				else if(param.startsWith("disable")==true)
					value |= 0x00;
				else {
					raidcmd.println("Invalid Parameter: "+param+" !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().startsWith("battery-fail=")==true) {
				mask |= 0x02;
				param = arrayParms[i].toLowerCase().substring(13);
				if(param.startsWith("enable")==true)
					value |= 0x02;
				else if(param.startsWith("disable")==true)
					value |= 0x00;
				else {
					raidcmd.println("Invalid Parameter: "+param+" !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().startsWith("power-loss=")==true) {
				mask |= 0x04;
				param = arrayParms[i].toLowerCase().substring(11);
				if(param.startsWith("enable")==true)
					value |= 0x04;
				else if(param.startsWith("disable")==true)
					value |= 0x00;
				else {
					raidcmd.println("Invalid Parameter: "+param+" !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().startsWith("power-fail=")==true) {
				mask |= 0x08;
				param = arrayParms[i].toLowerCase().substring(11);
				if(param.startsWith("enable")==true)
					value |= 0x08;
				else if(param.startsWith("disable")==true)
					value |= 0x00;
				else {
					raidcmd.println("Invalid Parameter: "+param+" !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().startsWith("fan-fail=")==true) {
				mask |= 0x10;
				param = arrayParms[i].toLowerCase().substring(9);
				if(param.startsWith("enable")==true)
					value |= 0x10;
				else if(param.startsWith("disable")==true)
					value |= 0x00;
				else {
					raidcmd.println("Invalid Parameter: "+param+" !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().startsWith("temp-exceed-delay=")==true) {
				mask |= 0x20;
				param = arrayParms[i].toLowerCase().substring(18);
				if(param.startsWith("disable")==true)
					value |= 0x00;
				else if(param.startsWith("enable")==true)
					value |= 0x20;
				else {
					try {
						// A numeric delay is taken in minutes and must equal, after times 60, an
						// entry of the controller's list. For example, 5 becomes 300, and if v[2]
						// is 300 then curIdx is 3. If 300 appears more than once, the last match
						// wins.
						int secs = Integer.parseInt(param);
						secs *= 60;
						ValidValueList valid = device.getPageDataValueList(5,1,12);
						int[] v = valid.getValueList();
						for(int j = 0; j < v.length; j++) {
							if(v[j] == secs)
								curIdx = (char)(j+1);
						}
						if(curIdx == 0xff) {
							raidcmd.println("Invalid Parameter: "+param+" !\n");
							return;
						}
						value |= 0x20;
					}catch(NumberFormatException nfe) {
						raidcmd.println("Invalid Parameter: "+param+" !\n");
						return;
					}catch(AgentException ae){}
					catch(EIException ee){}
				}
			} else {
				raidcmd.println("Invalid Parameter: "+arrayParms[i]+" !\n");
				return;
			}
		}

		if(mask > 0)
			pageData.addDataBlock(8L, mask, value);

		// Only the low four bits (mask 15) at offset 12 carry the delay index.
		if(curIdx != 0xff)
			pageData.addDataBlock(12L, 15L, curIdx);

		try{
        	device.setPageData(pageData);
        	raidcmd.println("Set Controller event trigger success.\n");
        	return;
		}catch(EIException eiEx) {
			raidcmd.println("Set Controller event trigger failed !\n");
			return;
		}catch(AgentException agEx) {
			raidcmd.println("Set Controller event trigger failed !\n");
			return;
		}
	}

	private void SetControllerUID(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;
		if(arrayParms.length < 3) {
			raidcmd.println("Too few Parameter !\n");
			return;
		}

		SetPageData pageData = new SetPageData();
		pageData.clearPageData();
		pageData.setPageNumber(0x01, 0x08);

		String param = null;
		// The UID is parsed as hex with or without a "0x" prefix; for example, "0x1A2B" and "1a2b"
		// both give 6699. Values above 0x7FFFFFFF do not parse.
		if(arrayParms[2].toLowerCase().startsWith("0x")==true)
			param = arrayParms[2].substring(2);
		else
			param = arrayParms[2];

		pageData.addDataBlock(9L, 0L, 4L, Integer.parseInt(param, 16));

		try{
        	device.setPageData(pageData);
            raidcmd.println("Set Controller Unique Identifier success.");
			raidcmd.println("Change the controller name will not take effect until the controller is \"RESET\".\n");
        	return;
		}catch(EIException eiEx) {
			raidcmd.println("Set Controller Unique Identifier failed !\n");
			return;
		}catch(AgentException agEx) {
			raidcmd.println("Set Controller Unique Identifier failed !\n");
			return;
		}
	}

	private void SetLogicalDriveAdd(RaidCmd raidcmd, String[] arrayParms) {
		// Exactly four tokens are required: the command, a subcommand, a decimal logical drive
		// index and a comma list of disk indexes.
		if (arrayParms.length <= 3) {
			raidcmd.println("Can't add disk, too few parameter !\n");
			return;
		}

		if (arrayParms.length >= 5) {
			raidcmd.println("Can't add disk, too many parameter !\n");
			return;
		}

		int index = -1;
		try{
			index = Integer.parseInt(arrayParms[2]);
		}catch(NumberFormatException nfe) {
			raidcmd.println("Can't add disk, invalid logical drive index "+arrayParms[2]+" !\n");
			return;
		}

		int[] drvIdx = null;
		String[] ids = arrayParms[3].split(",");
		// split yields no elements only for input made of commas alone, such as ",". A plain empty
		// string still gives one element and fails to parse.
		if (ids.length > 0) {
			drvIdx = new int[ids.length];
			for(int i=0; i<ids.length; i++) {
				try{
					drvIdx[i] = Integer.parseInt(ids[i]);
				}catch(NumberFormatException nfe) {
					raidcmd.println("Can't add disk, invalid disk index "+ids[i]+" !\n");
					return;
				}
			}
		}
		else {
			raidcmd.println("Can't add disk, invalid disk index "+arrayParms[3]+" !\n");
			return;
		}

		if (drvIdx.length > 0)
			raidcmd.println(addDrive(raidcmd.m_device, index, drvIdx));
	}

	private void SetLogicalDriveExpand(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length <= 2) {
			raidcmd.println("Can't expand, no specified logical drive !\n");
			return;
		}

		boolean online = true;
		int size = -1, lds[] = null;
		String parm = "";

		// Tokens may come in any order. The first token that is not a mode or size is the logical
		// drive list, and any later bare number is a size in MB.
		for(int i=2; i<arrayParms.length; i++) {
			if(arrayParms[i].toLowerCase().startsWith("mode=")==true) {
				parm = arrayParms[i].substring(5);
				if (parm.compareToIgnoreCase("online")==0)
					online = true;
				else if (parm.compareToIgnoreCase("offline")==0)
					online = false;
				else {
					raidcmd.println("Invalid expand mode: "+parm+" !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().indexOf("mb")>=0) {
				parm = arrayParms[i].substring(0, arrayParms[i].toLowerCase().indexOf("mb"));
				try {
					size = Integer.parseInt(parm);
				}catch(NumberFormatException nfe) {
					raidcmd.println("Invalid expand size: "+parm+" !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().indexOf("gb")>=0) {
				parm = arrayParms[i].substring(0, arrayParms[i].toLowerCase().indexOf("gb"));
				try {
					size = Integer.parseInt(parm);
					// GB is converted to MB; for example, "2gb" gives 2048.
					size = size * 1024;
				}catch(NumberFormatException nfe) {
					raidcmd.println("Invalid expand size: "+parm+" !\n");
					return;
				}
			} else if (lds == null) {
				ArrayList LDs = raidcmd.m_device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
				String[] ids = arrayParms[i].split(",");
				lds = new int[ids.length];
				for(int j=0; j<ids.length; j++) {
					try {
						lds[j] = Integer.parseInt(ids[j]);
						// Only the upper bound is checked against the number of logical drives
						// known to the data manager.
						if (lds[j] >= LDs.size()) {
							raidcmd.println("Specified logical drive index: "+ids[j]+" not exist !\n");
							return;
						}
					}catch(NumberFormatException nfe) {
						raidcmd.println("Invalid logical drive index: "+ids[j]+" !\n");
						return;
					}
				}
			} else {
				try{
					size = Integer.parseInt(arrayParms[i]);
				}catch(NumberFormatException nfe) {
					raidcmd.println("Invalid expand size: "+arrayParms[i]+" !\n");
					return;
				}
			}
		}

		if (lds != null && lds.length > 0) {
			// Each listed drive is expanded separately with the same size and mode. A size of -1
			// means none was given.
			for (int i=0; i<lds.length; i++)
				raidcmd.println(expandLdLv(raidcmd.m_device, 0, lds[i], size, online));
		} else
			raidcmd.println("No specified logical drive !\n");
	}

}
