package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

import java.util.ArrayList;

public class SET implements ICommand {

	private void SetControllerDiskMediaScan(RaidCmd raidcmd, String[] arrayParms) {
		int[] diskIds = null;
		int opType = 18; // one-pass
		int priority = 0; // default
		if ( arrayParms.length < 3 ) {
			raidcmd.println("Too few Parameter !\n");
			return;
		}
		// Arguments 0 and 1 are the command words, so at most three parameters may follow.
		if ( arrayParms.length >= 6 ) {
			raidcmd.println("Too many parameters !\n");
			return;
		}
		
		for ( int i = 2 ; i < arrayParms.length ; i++ ) {
			String param = null;
            if ( arrayParms[i].toLowerCase().startsWith("mode=") ) {
            	param = arrayParms[i].toLowerCase().substring(5);
            	// Values match by prefix after lowercasing, so "Mode=One-Pass-X" still selects
            	// one-pass.
            	if ( param.startsWith("continues")) {
            		opType = 17;
            	} else if ( param.startsWith("one-pass")) {
            		opType = 18;
            	} else if ( param.startsWith("abort")) {
            		opType = 145;
            	} else {
            		raidcmd.println("Invalid parameter: " + param + " !\n");            		
            		return;
            		
            	}
            } else if ( arrayParms[i].toLowerCase().startsWith("priority=") ) {
            	param = arrayParms[i].toLowerCase().substring(9);
            	if ( param.startsWith("default")) {
            		priority = 0;
            	} else if ( param.startsWith("low")) {
            		priority = 1;
            	} else if ( param.startsWith("normal")) {
            		priority = 2;
            	} else if ( param.startsWith("improved")) {
            		priority = 3;
            	} else if ( param.startsWith("high")) {
            		priority = 4;
            	} else {
            		raidcmd.println("Invalid Parameter: " + param + " !\n");
            		return;
            	}
            } else {
                // Any argument that is not mode= or priority= is a disk list, and each list
                // replaces the previous one, so only the last list is scanned.
                String[] ids = arrayParms[i].split(",");
                diskIds = new int[ids.length];
                
                for ( int j = 0 ; j < ids.length ;j++ ) {
                	try {
    	            	diskIds[j] = Integer.parseInt(ids[j]);
                	} catch  ( NumberFormatException nfe ) {
                		raidcmd.println("Invalid Parameter: " + ids[j] + " !\n");
                		return;    		
                	}
                }
            }
		}
		
		// Priority is scaled by three before sending: default 0, low 3, normal 6, improved 9, high
		// 12.
		if ( diskIds != null && diskIds.length > 0 ) 
			DiskMediaScan(raidcmd, diskIds, opType, priority * 3);
		else
			raidcmd.println("No specified disk !\n");
		
	}

	private void SetControllerDiskRaidParams(RaidCmd raidcmd, String[] arrayParms) {

		Device device = raidcmd.m_device;
		SetPageData pageData = new SetPageData();
		device.getPage41();
		long fnValue = 0L;
		long fnMask = 0L;
		long priority = -1L;
		long avValue = 0L;
		long avMask = 0L;
		long timeout = -1L;
		
		pageData.clearPageData();
		pageData.setPageNumber(4, 1);
		if ( arrayParms.length < 3 ) {
			raidcmd.println("Too few Parameter !\n");
			return;
		}
		
		for ( int i = 2 ; i < arrayParms.length ; i++ ) {
			String param = "";
			if ( arrayParms[i].toLowerCase().startsWith("normal-verify=") ) {
				// The mask records which feature bits were named and the value holds only the
				// enabled ones, so "disable" clears a bit. Example: normal-verify=enable
				// rebuild-verify=disable gives mask 0x5, value 0x1.
				fnMask |= 0x1L;
				param = arrayParms[i].toLowerCase().substring(14);
				if (param.startsWith("enable")) {
					fnValue |= 0x1L;
	            } else if ( param.startsWith("disable")) {
	            	fnValue |= 0L;
	            } else {
	        		raidcmd.println("Invalid Parameter: " + param + " !\n");
	        		return;
	            }
			} else if ( arrayParms[i].toLowerCase().startsWith("init-verify=") ) {
				fnMask |= 0x2L;
				param = arrayParms[i].toLowerCase().substring(12);
				if (param.startsWith("enable")) {
					fnValue |= 0x2L;
	            } else if ( param.startsWith("disable")) {
	            	fnValue |= 0L;
	            } else {
	        		raidcmd.println("Invalid Parameter: " + param + " !\n");
	        		return;
	            }
			} else if ( arrayParms[i].toLowerCase().startsWith("rebuild-verify=") ) {
				fnMask |= 0x4L;
				param = arrayParms[i].toLowerCase().substring(15);
				if (param.startsWith("enable")) {
					fnValue |= 0x4L;
	            } else if ( param.startsWith("disable")) {
	            	fnValue |= 0L;
	            } else {
	        		raidcmd.println("Invalid Parameter: " + param + " !\n");
	        		return;
	            }			
			} else if ( arrayParms[i].toLowerCase().startsWith("priority=") ) {
				param = arrayParms[i].toLowerCase().substring(9);
				if (param.startsWith("low")) {
					priority = 0L;
				} else if ( param.startsWith("normal")) {
					priority = 1L;
				} else if ( param.startsWith("improved")) {
					priority = 2L;
				} else if ( param.startsWith("high")) {
					priority = 3L;
				} else {
	        		raidcmd.println("Invalid Parameter: " + param + " !\n");
	        		return;
				}
			} else if ( arrayParms[i].toLowerCase().startsWith("av-optimization=") ) {
				param = arrayParms[i].toLowerCase().substring(16);
				if (param.startsWith("disable")) {
					avValue = 0L;
					avMask = 1L;
				} else if ( param.startsWith("fewer")) {
					avValue = 1L;
					avMask = 1L;
				} else if ( param.startsWith("multi")) {
					avValue = 2L;
					avMask = 1L;
				} else {
	        		raidcmd.println("Invalid Parameter: " + param + " !\n");
	        		return;
				}
			} else if ( arrayParms[i].toLowerCase().startsWith("max-response=")) {
				try {
					ValidValueList vl = device.getPageDataValueList(4, 1, 4 );
					param = arrayParms[i].toLowerCase().substring(13);				
					// A trailing "ms" is dropped, so "max-response=500ms" is parsed as 500.
					if ( param.toLowerCase().endsWith("ms"))
						param = param.substring(0, param.length() - 2);
					int[] v = vl.getValueList(); 
					if ( param.startsWith("disable") ) {
						timeout = 0L;
					} else {
						int iV = Integer.parseInt(param);
						boolean found = false;
						// the timeout is sent as the index of the value in the valid list
						for ( int j = 0 ; j < v.length ; j++ ) {
							if ( iV == v[j] ) {
								found = true;
								timeout = (long )(j);
							}
						}
						if ( found == false ) {
							raidcmd.println("Invalid maximum drive reponse timeout !");
			    			raidcmd.print("Valid values: ");
							for ( int j = 0 ; j < v.length ; j++ ) 
								raidcmd.print(v[j] + " ms");
							return;
						}
					}
				} catch (  AgentException ae ) {
					// If the valid list cannot be read, max-response is ignored, timeout stays -1
					// and no timeout block is sent.
					continue; //Do next one
				} catch (  EIException ee ) {
					continue; // Do next one
				} catch ( NumberFormatException nfe ) {
	        		raidcmd.println("Invalid Parameter: " + param + " !\n");
	        		return;
				}				
			} else {
        		raidcmd.println("Invalid Parameter: " + arrayParms[i] + " !\n");
        		return;
			}
		}
		
		// Set Feature Parameter
		if ( fnMask > 0L ) 
			pageData.addDataBlock(3, fnMask, fnValue);
		// The -1 defaults mean "not given"; blocks are added only for settings that were named.
		if ( priority >= 0 )
			pageData.addDataBlock(2, 0L, priority);
		// avMask only flags that av-optimization was given; the block itself is sent with a zero
		// mask.
		if ( avMask > 0L )
			pageData.addDataBlock(5, 0L, avValue);
		if ( timeout >= 0L ) {
			pageData.addDataBlock(4, 0L, timeout);
		}
			
        try {
        	device.setPageData(pageData);
    		raidcmd.println("Set Controller parameters for writing success.\n");	        	
        } catch ( EIException eiEx ) {
    		raidcmd.println("Set Controller parameters for writing failed !\n");	        	
        } catch ( AgentException agEx ) {
    		raidcmd.println("Set Controller parameters for writing failed !\n");	        	
        } 
	}

	
	
	/**
	 * Starts or aborts (-a) a read-write test on the listed disks. Disk ids are indexes into the
	 * DISKS list.
	 */
	private void SetControllerDiskScrub(RaidCmd raidcmd, String[] arrayParms) {
		boolean bAbort = false;
		
		Device device = raidcmd.m_device;
		
		if ( !device.support347FW ) {
			raidcmd.println("Current FW not support disk scrub !\n");
			return;
		}
		
		if ( arrayParms.length < 3 ) {
			raidcmd.println("Too few Parameter !\n");
			return;
		}
		// At most two parameters: one disk list and "-a", in any order.
		if ( arrayParms.length > 4 ) {
			raidcmd.println("Too many parameters !\n");
			return;
		}
		
    	ArrayList aDisks = device.dataManager.getEIObjects(DataManager.DISKS);
    	String[] ids = null;
    	int[] diskIds = null;
		
		for ( int i = 2 ; i < arrayParms.length ; i++ ) {
			if ( arrayParms[i].compareToIgnoreCase("-a") != 0) {
	            ids = arrayParms[i].split(",");
	            diskIds = new int[ids.length];
	            
	            for ( int j = 0 ; j < ids.length ;j++ ) {
	            	try {
		            	diskIds[j] = Integer.parseInt(ids[j]);
		            	// A valid id must fall in 0 to size-1 of the DISKS list.
		            	if ( diskIds[j] < 0 || diskIds[j] >= aDisks.size()) {
		            		raidcmd.println("Specified disk drive " + diskIds[j] + " cannot found !\n");
		            		return ;
		            	}
	            	} catch  ( NumberFormatException nfe ) {
	            		raidcmd.println("Invalid Parameter: " + ids[j] + " !\n");
	            		return;    		
	            	}
	            }
			} else {
				bAbort = true;
			}
		}
			
        if ( diskIds != null && diskIds.length > 0 ) {
        	
        	
        	// Every disk is checked before any test is started, so one disk in the wrong state
        	// stops the whole command with no disk touched. Exceptions during this check are
        	// ignored and that disk still goes on to the second pass.
        	int[] status = null;
        	Disk disk = null;
        	for ( int i = 0 ; i < diskIds.length ; i++ ) {
    			disk = (Disk) aDisks.get(diskIds[i]);
    			try {
			        status = device.getFormatReadWriteStatus(disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun(), 9, 0);
			        if ( bAbort ) {
				        // Abort is allowed only on a disk whose status shows a test running. 0x17
				        // is the same code passed to readWriteTestDrive below.
				        if ( disk.getDriveStatus() != 0x19 || status[0] != 1 || (status[1] != 0x17 && status[1] != 0x14)) {
				        	raidcmd.println("Disk drive " + diskIds[i] + " read-write test not in progress !\n");
				        	return;
				        }
			        } else {
				        // A test is started only on a disk with status 0 and no reserved space.
				        if ( disk.getDriveStatus() != 0 || disk.getReservedSpaceSize() > 0) {
				        	raidcmd.println("Disk drive " + diskIds[i] + " status: " + RaidToolLib.getStatusAndProgress(device, disk) + " !\n");
				        	return;
				        } 			        	
			        }
				} catch ( AgentException ae ) {} catch ( EIException ei ) {}
    		}
			
        	
        	// Each disk has its own try, so a failure on one disk does not stop the others.
        	for ( int i = 0 ; i < diskIds.length ; i++ ) {
        		disk = (Disk) aDisks.get(diskIds[i]);
    			try {	   
    				if ( bAbort ) {
	        			device.lowLevelFormatDrive(disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun(), 9, 16);
	    				raidcmd.print("Disk " + diskIds[i] + " abort read-write-test success.\n");    					
    				} else {
	        			device.readWriteTestDrive(disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun(), 0x09, 0x17, 0x50);
	    				raidcmd.print("Disk " + diskIds[i] + " execute read-write-test success.\n");
    				}
	        		// The disk data is refreshed only after its command succeeded.
	        		disk.refreshData();
    			} catch ( AgentException ae ) {
    				raidcmd.print("Disk " + diskIds[i] + " execute read-write-test failed with Agent Exception !\n");
    			} catch ( EIException ee ) {
    				raidcmd.print("Disk " + diskIds[i] + " execute read-write-test failed with EI Exception !\n");
    			}    			
        	}
        	raidcmd.print("\n");
        } else {
            raidcmd.println("No specified disk !\n");
        }
	}

	
	/**
	 * Dispatches on arrayParms[1], ignoring case; an unknown subcommand prints nothing.
	 */
	private void SetControllerDiskSetting(RaidCmd raidcmd, String[] arrayParms) {
        if ( arrayParms.length <= 1 ) {
            raidcmd.println("Too few Parameter !\n");
        } else if ( arrayParms[1].compareToIgnoreCase("parm") == 0 ) {
            SetControllerDriveSideParameter(raidcmd, arrayParms);
        } else if ( arrayParms[1].compareToIgnoreCase("spare") == 0 ) {
            SetControllerLocalSpare(raidcmd, arrayParms);
        } else if ( arrayParms[1].compareToIgnoreCase("gspare") == 0 ) {
            SetControllerGlobalSpare(raidcmd, arrayParms);
        } else if ( arrayParms[1].compareToIgnoreCase("clone") == 0 ) {
            SetControllerDiskClone(raidcmd, arrayParms);
        } else if ( arrayParms[1].compareToIgnoreCase("copy") == 0 ) {
            SetControllerDiskCopy(raidcmd, arrayParms);
        } else if ( arrayParms[1].compareToIgnoreCase("scan") == 0 ) {
        	SetControllerDiskMediaScan(raidcmd, arrayParms);
        } else if ( arrayParms[1].compareToIgnoreCase("scrub") == 0 ) {
        	SetControllerDiskScrub(raidcmd, arrayParms);
        } else if ( arrayParms[1].compareToIgnoreCase("format") == 0 ) {
        	SetControllerDiskFormat(raidcmd, arrayParms);
        } 
		
	}

}
