package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

import java.util.ArrayList;

/**
 * Handles the SET agent subcommands for disk clone, copy and replace, and low level format.
 * Options start at arrayParms[2].
 */
public class SET implements ICommand
{
	/**
	 * Accepts 3 to 5 arguments: -l lists clones, -r replaces, -a aborts, and otherwise a clone of
	 * the given disk index is started.
	 */
	private void SetControllerDiskClone( RaidCmd raidcmd, String[] arrayParms )
	{
		if( arrayParms.length < 3 )
		{
			raidcmd.println( "Too few Parameter !\n" );
			return;
		}

		if( arrayParms.length >= 6 )
		{
			raidcmd.println( "Too many parameters !\n" );
			return;
		}

		ArrayList disks = raidcmd.m_device.dataManager.getEIObjects( DataManager.DISKS );
		Disk drv = null;
		// Spare pool support changes which status and logical drive ID pairs count as a spare.
		boolean supportSparePool = raidcmd.m_device.isEISupport( "support_Enclosure_Spare", "" );
		boolean hasSpare = false, hasClonedDrv = false, isCloning = false;
		for( int i = 0; i < disks.size(); i++ )
		{
			drv = (Disk)disks.get( i );
			if( drv.getDriveStatus() == 18 )
				hasClonedDrv = true;
			else if( drv.getDriveStatus() == 17 )
				isCloning = true;
			else if( !supportSparePool && drv.getDriveStatus() == 3 && 
					drv.getLogicalDriveID() != 0 )
				hasSpare = true;
			else if( !supportSparePool && drv.getDriveStatus() == 9 && 
					drv.getLogicalDriveID() == 0 )
				hasSpare = true;
			else if( supportSparePool && drv.getDriveStatus() == 9 && 
					drv.getLogicalDriveID() == 1 )
				hasSpare = true;
			else if( supportSparePool && drv.getDriveStatus() == 3 && 
					drv.getLogicalDriveID() != 0 )
				hasSpare = true;
			else if( supportSparePool && drv.getDriveStatus() == 9 && 
					drv.getLogicalDriveID() == 0 )
				hasSpare = true;
		}

		// The command is refused unless some disk sets one of the three flags above.
		if( hasSpare == false && hasClonedDrv == false && isCloning == false )
		{
			raidcmd.println( "Has no spare drive for clone !\n" );
			return;
		}

		int priority = 0;
		boolean bList = false, bReplace = false, bAbort = false,
		bType = true;
		int diskId = -1;
		String param = null;

		// Options begin at index 2. A later numeric argument overwrites an earlier disk index.
		for( int i = 2; i < arrayParms.length; i++ )
		{
			param = null;

			if( arrayParms[ i ].compareToIgnoreCase( "-l" ) == 0 )
			{
				bList = true;
			}
			else if( arrayParms[ i ].compareToIgnoreCase( "-r" ) == 0 )
			{
				bReplace = true;
			}
			else if( arrayParms[ i ].compareToIgnoreCase( "-a" ) == 0 )
			{
				bAbort = true;
			}
			else if( arrayParms[ i ].compareToIgnoreCase( "-p" ) == 0 )
			{
				// -p clears bType, which is passed as the first argument of setDiskClone.
				bType = false;
			}
			else if( arrayParms[i].toLowerCase().startsWith( "priority=" ) )
			{
				// Nine characters strip "priority=". Values match by prefix, so "lowest" reads as
				// low.
				param = arrayParms[i].toLowerCase().substring( 9 );
				// check parameter
				if( param.startsWith( "default" ) )
					priority = 0;
				else if( param.startsWith( "low" ) )
					priority = 1;
				else if( param.startsWith( "normal" ) )
					priority = 2;
				else if( param.startsWith( "improved" ) )
					priority = 3;
				else if( param.startsWith( "high" ) )
					priority = 4;
				else
				{
					raidcmd.println( "Invalid Parameter: " + param + " !\n" );
					return;
				}
			}
			else
			{
				try
				{
					diskId = Integer.parseInt( arrayParms[i] );
				}
				catch( NumberFormatException nfe )
				{
					raidcmd.println( "Invalid Parameter: " + arrayParms[i] + " !\n" );
					return;
				}
			}
		}

		// List mode is the only mode that runs without a disk index.
		if( diskId == -1 && bList == false )
		{
			raidcmd.println( "No specified disk !\n" );
			return;
		}

		//get disk object
		Device device = raidcmd.m_device;
		ArrayList aDisks = device.dataManager.getEIObjects( DataManager.DISKS );
		if( diskId >= aDisks.size() )
		{
			raidcmd.println( "Specified Disk index " + diskId + " not exist !\n" );
			return;
		}

		Disk disk = null, sDisk = null, cDisk = null;
		try
		{
			// List mode returns before diskId is read, so diskId can still be -1 here.
			if( bList )
			{
				int cnt = 0;
				int j = 0;
				for( int i = 0; i < aDisks.size(); i++ )
				{
					disk = (Disk)aDisks.get( i );
					if( disk.getDriveStatus() == 18 )
					{
						cnt ++ ;

						for( j = 0; j < aDisks.size(); j++ )
						{
							sDisk = (Disk)aDisks.get( j );

							// A clone is tied to its source by the triple of logical channel, SCSI
							// ID and LUN.
							if( disk.getLdChannelNumOfCloned() == sDisk.getLogicalChannelNumber()
							&&  disk.getScsiIDOfCloned() == sDisk.getScsiID()
							&&  disk.getScsiLunOfCloned() == sDisk.getScsiLun() )
							{
								raidcmd.print( "Disk drive " + i + " is a valid clone of source disk drive " + j + ".\n" );
							}
						}
					}
				}

				if( cnt <= 0 )
				{
					raidcmd.println( "No perpetual mode of clone !\n" );
					return;
				}
				
				raidcmd.print( "\n" );
				return;
			}

			sDisk = (Disk)aDisks.get( diskId );

			// A clone is looked up only when the source is in neither status 17 nor 18. The
			// matching disk records this source's channel, SCSI ID and LUN.
			if( sDisk.getDriveStatus() != 17
			&&  sDisk.getDriveStatus() != 18 )
			{
				for( int i = 0; i < aDisks.size(); i++ )
				{
					cDisk = (Disk)aDisks.get( i );

					if( cDisk.getDriveStatus() >= 17
					&&  cDisk.getDriveStatus() <= 18
					&&  cDisk.getLdChannelNumOfCloned() == sDisk.getLogicalChannelNumber()
					&&  cDisk.getScsiIDOfCloned() == sDisk.getScsiID()
					&&  cDisk.getScsiLunOfCloned() == sDisk.getScsiLun() )
					{
						break;
					}

					// Cleared on every pass without a match, so cDisk is null when the loop ends
					// without a break.
					cDisk = null;
				}
			}

			if( bReplace )
			{
				// Replace and abort need either a matching clone disk or a source that is itself
				// in status 17 or 18.
				if( cDisk == null
				&&  sDisk.getDriveStatus() != 17
				&&  sDisk.getDriveStatus() != 18 )
				{
					raidcmd.println( "There is no valid clone of source disk drive " + diskId + " !\n" );
					return;
				}

				// With no clone disk found, the device call is keyed by the source address and
				// zeros for the target.
				if( cDisk != null )
					cDisk.setReplaceClone();
				else
					device.setReplaceClone( sDisk.getLogicalChannelNumber(),
											sDisk.getScsiID(),
											sDisk.getScsiLun(),
											0,	//channel
											0,	//scsi id
											0 );//scsi lun

				raidcmd.println( "Replace source disk drive " + diskId + " with valid clone success.\n" );
			}
			else if( !bAbort )
			{
				// A new clone is refused while another disk already clones this source.
				if( cDisk != null )
				{
					raidcmd.println( "Cannot clone specified source disk drive !\n" );
					return;
				}

				if( sDisk.getLogicalDriveID() == 0 )
				{
					raidcmd.println( "Specified source Disk not Logical Drive member !\n" );
					return;
				}

				if( sDisk.getDriveStatus() != 1 )
				{
					raidcmd.println( "Specified source Disk status: " + sDisk.getDriveStatusString() + " !\n" );
					return;
				}					

				LogicalDrive ld = device.getLogicalDriveObject( sDisk.getLogicalDriveID() );
				if( ld == null )
				{
					raidcmd.println( "Specified Logical Drive not found !\n" );
					return;
				}

				// Logical drives with a RAID level below 2 cannot be cloned.
				if( ld.getRaidLevel() < 2 )
				{
					raidcmd.println( RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + " cannot clone !\n" );
					return;
				}

				// Cloning waits until no offline expand or offline initialize task is running on
				// the logical drive.
				int[] taskCode = RaidToolLib.getLdStatusAndProgressTaskCode( device, ld );
				for( int i = 0; i < taskCode.length; i++ )
				{
					if( taskCode[i] == RaidToolLib.TASK_OFF_EXPAND )
					{
						raidcmd.println( "Cannot clone, offline expand in progress !\n" );
						return;
					}
					else if( taskCode[i] == RaidToolLib.TASK_OFF_INIT )
					{
						raidcmd.println( "Cannot clone, offline initialize in progress !\n" );
						return;
					}
				}

				device.setDiskClone( bType,
									 sDisk.getLogicalChannelNumber(),
									 sDisk.getScsiID(),
									 sDisk.getScsiLun(),
									 0,		//channel
									 0,		//scsi id
									 0);	//scsi lun

				raidcmd.println( "Clone disk drive " + diskId + " success.\n" );
			}
			else // bAbort = true
			{
				if( cDisk == null
				&&  sDisk.getDriveStatus() != 17
				&&  sDisk.getDriveStatus() != 18 )
				{
					raidcmd.println( "There is no valid clone of source disk drive " + diskId + " !\n" );
					return;
				}

				if( cDisk != null )
					cDisk.deleteClone();
				else
					sDisk.setCopyAndReplaceAbort( sDisk.getLogicalChannelNumber(), sDisk.getScsiID(), sDisk.getScsiLun() );

				raidcmd.println( "Abort valid clone of disk drive " + diskId + " success.\n" );
			}

			// Reached only when the device calls above did not throw.
			device.initAllDisks();
		}
		catch( AgentException ae )
		{
		}
		catch( EIException ee )
		{
		}
	}

	/**
	 * Takes a source and destination disk index, with an optional priority, or a source index with
	 * -a to abort a running copy.
	 */
	private void SetControllerDiskCopy( RaidCmd raidcmd, String[] arrayParms )
	{
		if( arrayParms.length < 4 )
		{
			raidcmd.println( "Too few Parameter !\n" );
			return;
		}

		if( arrayParms.length >= 6 )
		{
			raidcmd.println( "Too many parameters !\n" );
			return;
		}

		Device device = raidcmd.m_device;
		ArrayList aDisks = device.dataManager.getEIObjects( DataManager.DISKS );
		int srcIdx = -1, desIdx = -1;
		boolean bAbort = false;

		// Any -a switches this command to abort mode, and the destination and priority are then
		// not read.
		for( int i = 2; i < arrayParms.length; i++ )
		{
			if( arrayParms[ i ].compareToIgnoreCase( "-a" ) == 0 )
			{
				bAbort = true;
				break;
			}
		}

		if( bAbort )
		{
			try
			{
				// In abort mode the source index is always arrayParms[2], wherever -a appears; for
				// example "5 -a" aborts disk 5, while "-a 5" fails to parse.
				srcIdx = Integer.parseInt( arrayParms[2] );
			}
			catch( NumberFormatException nfe )
			{
				raidcmd.println( "Invalid Parameter: " + arrayParms[2] + " !\n" );
				return;
			}

			if( srcIdx >= aDisks.size() )
			{
				raidcmd.println( "Specified Disk index " + srcIdx + " not exist !\n" );
				return;
			}

			try
			{
				Disk sDisk = (Disk)aDisks.get( srcIdx );
				// An abort is sent only for a source disk in status 19.
				if( sDisk.getDriveStatus() == 19 )
				{
					sDisk.setCopyAndReplaceAbort( sDisk.getLogicalChannelNumber(), 
												  sDisk.getScsiID(), 
												  sDisk.getScsiLun() );
					raidcmd.println( "Abort copy and Replace of disk drive " + srcIdx + " success.\n" );
					sDisk.refreshData();
				}
				else
				{
					raidcmd.println( "Specified Disk " + srcIdx + " copy and replace not in progress !\n" );
					return;
				}
			}
			catch( AgentException ae )
			{
				raidcmd.println( "Abort copy and Replace failed with Agent exception !\n" );
				return;
			}
			catch( EIException ee )
			{
				raidcmd.println( "Abort copy and Replace failed with EI exception !\n" );
				return;
			}

			return;
		}

		try
		{
			srcIdx = Integer.parseInt( arrayParms[2] );
			if( srcIdx >= aDisks.size() )
			{
				raidcmd.println( "Specified Disk index " + srcIdx + " not exist !\n" );
				return;
			}
		}
		catch( NumberFormatException nfe )
		{
			raidcmd.println( "Invalid Parameter: " + arrayParms[2] + " !\n" );
			return;
		}

		try
		{
			desIdx = Integer.parseInt( arrayParms[3] );
			if( desIdx >= aDisks.size() )
			{
				raidcmd.println( "Specified Disk index " + desIdx + " not exist !\n" );
				return;
			}
		}
		catch( NumberFormatException nfe )
		{
			raidcmd.println( "Invalid Parameter: " + arrayParms[3] + " !\n" );
			return;
		}

		int priority = 0;
		// A priority is read only from arrayParms[4]; any other text in that place is ignored.
		if( arrayParms.length >= 5 )
		{
			if( arrayParms[ 4 ].toLowerCase().startsWith( "priority=" ) )
			{
				String param = arrayParms[4].toLowerCase().substring( 9 );
				// check parameter
				if( param.startsWith( "default" ) )
					priority = 0;
				else if( param.startsWith( "low" ) )
					priority = 1;
				else if( param.startsWith( "normal" ) )
					priority = 2;
				else if( param.startsWith( "improved" ) )
					priority = 3;
				else if( param.startsWith( "high" ) )
					priority = 4;
				else
				{
					raidcmd.println( "Invalid Parameter: " + param + " !\n" );
					return;
				}
			}
		}

		if( srcIdx == -1 || desIdx == -1 || priority == -1 )
		{
			raidcmd.println( "Invalid Parameter !\n" );
			return;
		}

		Disk sDisk = (Disk)aDisks.get( srcIdx );
		Disk dDisk = (Disk)aDisks.get( desIdx );

		if( sDisk.getLogicalDriveID() == 0 )
		{
			raidcmd.println( "Specified source Disk not Logical Drive member !\n" );
			return;
		}

		if( sDisk.getDriveStatus() != 1 )
		{
			raidcmd.println( "Specified source Disk status: " + sDisk.getDriveStatusString() + " !\n" );
			return;
		}

		// The destination must belong to no logical drive and be in status 0 or 2.
		if( dDisk.getLogicalDriveID() != 0 )
		{
			raidcmd.println( "Specified destination Disk is Logical Drive member !\n" );
			return;
		}

		if( dDisk.getDriveStatus() != 0
		&&  dDisk.getDriveStatus() != 2  )
		{
			raidcmd.println( "Specified destination Disk status: " + dDisk.getDriveStatusString() + " !\n" );
			return;
		}

		LogicalDrive ld = device.getLogicalDriveObject( sDisk.getLogicalDriveID() );
		if( ld == null )
		{
			raidcmd.println( "Specified Logical Drive not found !\n" );
			return;
		}

		if( ld.getRaidLevel() < 2 )
		{
			raidcmd.println( RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + " cannot copy and replace !\n" );
			return;
		}

		int[] taskCode = RaidToolLib.getLdStatusAndProgressTaskCode( device, ld );
		for( int i = 0; i < taskCode.length; i++ )
		{
			if( taskCode[i] == RaidToolLib.TASK_OFF_EXPAND )
			{
				raidcmd.println( "Cannot copy and replace, offline expand in progress !\n" );
				return;
			}
			else if( taskCode[i] == RaidToolLib.TASK_OFF_INIT )
			{
				raidcmd.println( "Cannot copy and replace, offline initialize in progress !\n" );
				return;
			}
		}

		try
		{
			// The request goes to the destination disk and carries the source address.
			dDisk.setCopyAndReplace( sDisk.getLogicalChannelNumber(),
										 sDisk.getScsiID(),
										 sDisk.getScsiLun() );

			raidcmd.println( "Copy and Replace from disk drive " + srcIdx + " to " + desIdx + " success.\n" );
			dDisk.refreshData();
		}
		catch( AgentException ae )
		{
			raidcmd.println( "Copy and Replace failed with Agent exception !\n" );
		}
		catch( EIException ee )
		{
			raidcmd.println( "Copy and Replace failed with EI exception !\n" );
		}
	}

	/**
	 * Formats or aborts formatting on a comma separated list of disk indexes, and needs firmware
	 * with support347FW set.
	 */
	private void SetControllerDiskFormat( RaidCmd raidcmd, String[] arrayParms )
	{
		Device device = raidcmd.m_device;

		if( device.support347FW == false )
		{
			raidcmd.println( "Current FW not support disk format !\n" );
			return;
		}

		if( arrayParms.length < 3 )
		{
			raidcmd.println( "Too few Parameter !\n" );
			return;
		}

		if( arrayParms.length > 4 )
		{
			raidcmd.println( "Too many parameters !\n" );
			return;
		}

		ArrayList aDisks = device.dataManager.getEIObjects( DataManager.DISKS );
		String[] ids = null;
		int[] diskIds = null;
		boolean bAbort = false;

		for( int i = 2; i < arrayParms.length; i++ )
		{
			if( arrayParms[ i ].compareToIgnoreCase( "-a" ) == 0 )
			{
				bAbort = true;
				continue;
			}

			// Each argument other than -a replaces diskIds, so only the last index list counts;
			// for example "1,2 3" formats disk 3 alone.
			ids = arrayParms[i].split( "," );
			diskIds = new int[ids.length];
			for( int j = 0; j < ids.length; j++ )
			{
				try
				{
					diskIds[j] = Integer.parseInt( ids[j] );
					if( diskIds[j] >= aDisks.size() )
					{
						raidcmd.println( "Specified disk drive " + diskIds[j] + " cannot found !\n" );
						return;
					}
				}
				catch( NumberFormatException nfe )
				{
					raidcmd.println( "Invalid Parameter: " + ids[j] + " !\n" );
					return;
				}
			}
		}

		if( diskIds != null && diskIds.length > 0 )
		{
			int[] status = null;
			Disk disk = null;
			// Every listed disk is checked before any command is sent, so one disk that fails a
			// check stops the whole batch with nothing started.
			for( int i = 0; i < diskIds.length; i++ )
			{
				disk = (Disk)aDisks.get( diskIds[i] );
				try
				{
					status = device.getFormatReadWriteStatus(	disk.getLogicalChannelNumber(),
																disk.getScsiID(),
																disk.getScsiLun(),
																9,
																0 );
					if( bAbort )
					{
						// Abort is accepted only for status 25 with status[1] equal to 0x11, the
						// same code that is sent below to start a format.
						if( disk.getDriveStatus() == 25
						&&  status[0] == 1
						&&  status[1] == 0x11 )
							continue;
						else
						{
							raidcmd.println( "Disk drive " + diskIds[i] + " format not in progress !\n" );
							return;
						}
					}
					else
					{
						// Only disks whose channel type has all of its low 6 bits clear may be low
						// level formatted.
						if( (disk.getChannelType() & 0x3f) != 0 )
						{
							raidcmd.println( RaidToolLib.getChannelTypeString( disk.getChannelType() & 0x3f ) 
																				+ " disk not support low level format !\n" );
							return;
						}

						// A format can start only on a disk in status 0 that has no reserved
						// space.
						if( disk.getDriveStatus() == 0
						&&  disk.getReservedSpaceSize() <= 0 )
						{
							continue;
						}
						else
						{
							raidcmd.println( "Disk drive " + diskIds[i] + " status: " 
												+ RaidToolLib.getStatusAndProgress( device, disk ) 
												+ " !\n" );
							return;
						}
					}
				}
				catch( AgentException ae )
				{
				}
				catch( EIException ei )
				{
				}
			}

			for( int i = 0; i < diskIds.length; i++ )
			{
				disk = (Disk)aDisks.get( diskIds[i] );
				try
				{
					// Abort sends code 0x10 and start sends 0x11; a failure on one disk is
					// reported and the loop goes on with the next.
					if( bAbort )
					{
						device.lowLevelFormatDrive( disk.getLogicalChannelNumber(), 
												disk.getScsiID(), 
												disk.getScsiLun(),
												9,
												0x10 );
						raidcmd.print( "Disk " + diskIds[i] + " abort format success.\n" );
					}
					else
					{
						device.lowLevelFormatDrive( disk.getLogicalChannelNumber(), 
												disk.getScsiID(), 
												disk.getScsiLun(),
												9,
												0x11 );
						raidcmd.print( "Disk " + diskIds[i] + " execute format success.\n" );
					}
					disk.refreshData();
				}
				catch( AgentException ae )
				{
					raidcmd.print( "Disk " + diskIds[i] + " execute format failed with Agent Exception !\n" );
				}
				catch( EIException ee )
				{
					raidcmd.print( "Disk " + diskIds[i] + " execute format failed with EI Exception !\n" );
				}
			}

			raidcmd.print( "\n" );
		}
		else
		{
			raidcmd.println( "No specified disk !\n" );
		}
	}

}
