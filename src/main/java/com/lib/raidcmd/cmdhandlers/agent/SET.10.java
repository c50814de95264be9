package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.dataService.SAS;
import jalterix.dataService.SpaceThresholdDes;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;

import java.util.ArrayList;
import java.util.Vector;

/**
 * SET command handler.
 */
public class SET implements ICommand
{

private void SetLogicalVolumeExpand(RaidCmd raidcmd, String sParameters[]) {
// Index 0 and 1 hold the command words, so at least one argument must follow EXPAND.
if (sParameters.length <= 2) {
	raidcmd.println("Can't expand, no specified logical volume !\n");
	return;
}
boolean online = true;
int size = -1;

String parm = "";
int[] lvs = null;
// The first argument after EXPAND is the comma separated index list, such as "0,2". Size tokens
// may appear anywhere, and the last one wins.
for (int i = 2; i < sParameters.length; i++) {
	// "mb" may appear anywhere in the token, and the digits before it are parsed. "10mb" gives 10.
	if (sParameters[i].toLowerCase().indexOf("mb") >= 0) {
		parm = sParameters[i].substring(0, sParameters[i]
				.toLowerCase().indexOf("mb"));
		try {
			size = Integer.parseInt(parm);
		} catch (NumberFormatException nfe) {
			raidcmd.println("Invalid expand size: " + parm + " !\n");
			return;
		}
		continue;
	}
	if (sParameters[i].toLowerCase().indexOf("gb") >= 0) {
		parm = sParameters[i].substring(0, sParameters[i]
				.toLowerCase().indexOf("gb"));
		try {
			size = Integer.parseInt(parm);
			// GB is converted with 1024, so "2gb" gives 2048 MB.
			size *= 1024;

		} catch (NumberFormatException nfe) {
			raidcmd.println("Invalid expand size: " + parm + " !\n");
			return;
		}
		continue;
	}
	// If a size token takes position 2, no index list is parsed and the "No specified logical
	// volume" message follows.
	if (i == 2) {
		ArrayList LVs = raidcmd.m_device.dataManager.getEIObjects(DataManager.LOGICAL_VOLUMES);
		String[] ids = sParameters[i].split(",");
		lvs = new int[ids.length];
		for (int j = 0; j < ids.length; j++) {
			try {
				lvs[j] = Integer.parseInt(ids[j]);
				
				if (lvs[j] >= LVs.size()) {
					raidcmd.println("Specified logical volume index: "
							+ lvs[j] + " not exist !\n");
					return;
				}

			} catch (NumberFormatException nfe) {
				raidcmd.println("Invalid logical volume index: "
						+ ids[j] + " !\n");
				return;
			}			
		}
	} else {
		raidcmd.println("Invalid input parameter: " + sParameters[i]
				+ "\n");
		return;
	}
}

// Each volume is expanded separately, and every result line is printed. The size stays -1 when no
// size token was given.
if (lvs != null && lvs.length > 0) {
	for (int i = 0; i < lvs.length; i++) {
		// type 1 selects a logical volume
		raidcmd.println(expandLdLv(raidcmd.m_device, 1, lvs[i], size, online));
	}
} else {
	raidcmd.println("No specified logical volume !\n");
	return;
}

}

/**

* SET LV command related function.

*/
private void SetLogicalVolumeSetting(RaidCmd raidcmd, String sParameters[])
{
if (( sParameters.length < 2) )
{
	raidcmd.println("Too few parameter !\n");
	return;
}
if( sParameters[1].compareToIgnoreCase( "expand" ) == 0 )
{
	SetLogicalVolumeExpand(raidcmd, sParameters);
}


else
{
	raidcmd.println("Invalid parameter: " + sParameters[1] +
						" of SET LV command !\n");
	return;
}
}

/**
* @param sParameters
* SET RS232_PORT [COM1|COM2] BAUD=[rate] PPP=[number] TERM=[ENABLE|DISABLE]
*/
private void SetRs232Port(RaidCmd raidcmd, String sParameters[]) {
Device device = raidcmd.m_device;
boolean changed = false;
if (sParameters.length < 3)
{
	raidcmd.println("Too few Parameters !\n");
	return;
}

// Controller attribute page entries to refresh after a change
int[][] cfg =new int[1][];
// Single refresh entry {2, 1, 24} passed to initControllerPagesData once a setting changes.
cfg[0] = new int[3];
cfg[0][0] = 2;
cfg[0][1] = 1;
cfg[0][2] = 24;

int baudRate = -1;
int terEmuStatus = -1;//enable/disable
int PPPStatus = -1;
byte com1 = -1;

if (sParameters[1].compareToIgnoreCase("com1") == 0)
	com1 = 0;// com1
else if (sParameters[1].compareToIgnoreCase("com2") == 0)
	com1 = 1;// com2
else {
	raidcmd.println("Invalid COM port !\n");
	return;
}

// Supported baud rates and their index codes
int[] baudArray = { 2400, 4800, 9600, 19200, 38400 };
int[] baudIdx = { 3, 4, 5, 6, 7 };
boolean flag;
for(int p = 2; p < sParameters.length; p++ )
{
	if( sParameters[p].toLowerCase().indexOf("baud=") == 0 )
	{
		baudRate = Integer.parseInt( sParameters[p].substring(5) );
		flag = false;
		for (int i = 0; i < baudArray.length; i++) {
			if (baudRate == baudArray[i]) {
				flag = true;
				baudRate = baudIdx[i];
				break;
			}
		}
		if( flag == false ) {
			raidcmd.println("No such baud rate !\n");
			return;	
		}
	}
	else if( sParameters[p].compareToIgnoreCase("ppp=") == 0 )
	{
		PPPStatus = Integer.parseInt( sParameters[p].substring(4) );
	}
	else if( sParameters[p].toLowerCase().indexOf("term=") == 0 )
	{
		if( sParameters[p].substring(5).toLowerCase().equalsIgnoreCase("enable") )
		{
			terEmuStatus = 1;
		}
		else if( sParameters[p].substring(5).toLowerCase().equalsIgnoreCase("disable") )
		{
			terEmuStatus = 0;
		}
		else
		{
			raidcmd.println("Invalid paramter: " + sParameters[p] + " !\n");
			return;	
		}
	}
	else
	{
		raidcmd.println("Invalid parameters !\n");
		return;
	}
}

// Termination is sent only when TERM= was given, and before the baud rate.
if( terEmuStatus == 0 || terEmuStatus == 1)
{
	try {
		// Exceptions from the device calls are swallowed, so the completion message below is
		// printed regardless.
		device.setRs232Termination( com1, terEmuStatus );
		changed = true;
	} catch (AgentException ae) {
	} catch (EIException ee) {
	}
}

// baudRate holds the index code by now, not the rate.
if( baudRate >= 0 )
{
	try {
		device.setRs232Baudrate(com1, baudRate);
		changed = true;
	} catch (AgentException ae) {
	} catch (EIException ee) {
	}
}

// Refresh the controller attributes once something changed
if (changed) {
	try {
		device.initControllerPagesData(cfg);
	} catch (AgentException ae) {
	} catch (EIException ee) {
	}
}

raidcmd.println("Set " + sParameters[1].toUpperCase() + " Successful.\n");
return;

}


/**
* Set SAS extend
*
* @param sParameters
*            SET SAS EXTEND [LD | LV] [logical drive or logical volume
*            index] SASID=[sas uid] PART=[partition index] [-y]
*/
private void SetSASExtend(RaidCmd raidcmd, String sParameters[]) {
	
boolean bIsLD = false, bIsLV = false;
int partIdx = -1;
int idx = -1;
int ldlvId = -1;
long SASUid = -1;
int MEOffset = 0;
long MESize = 0;
boolean bPrompt = true;
for (int j = 2; j < sParameters.length; j++) {
	if (sParameters[j].compareToIgnoreCase("ld") == 0) {
		bIsLD = true;
	} else if (sParameters[j].compareToIgnoreCase("lv") == 0) {
		bIsLV = true;
	} else if (sParameters[j].toLowerCase().startsWith("part=")) {
		String parm = sParameters[j].substring(5);
		try {
			partIdx = Integer.parseInt(parm);
		} catch (NumberFormatException nfe) {
			raidcmd.println("Invalid partition index: " + parm + " !\n");
			return;
		}
		
	}
	else if (sParameters[j].toLowerCase().startsWith("sasid=")) {
		String parm = sParameters[j].substring(6);
		try {
			if( !parm.toUpperCase().startsWith("0X") )
			{
				raidcmd.println("Please input SAS Uid start with \"0X\" !\n");
				return;
			}
			  
			// The text after the prefix is read as hexadecimal, so "0x1F" gives 31.
			SASUid = Long.parseLong(parm.substring(2), 16);			
		} catch (NumberFormatException nfe) {
			raidcmd.println("Invalid partition index: " + parm + " !\n");
			return;
		}
		
	}
	else if (sParameters[j].compareToIgnoreCase("-y") == 0) {
		bPrompt = false;
	}
	
	else {
		try {
			
			idx = Integer.parseInt(sParameters[j]);
		} catch (NumberFormatException nfe) {
			raidcmd
					.println("Invalid input parameters, please refer to the \"help extend sas\".\n ");
			return;
		}
	}
}

if (!bIsLD && !bIsLV) {
	raidcmd
			.println("Please specify logical drive[ld] or logical volume[lv] !\n");
	return;
}

// A bare number is taken as the drive or volume index. When several are given, the last one is
// used.
if (idx == -1) {
	raidcmd.println("Please specify logical drive or logical volume index !\n");
	return;
}

if (bPrompt) {
	PromptMessage prompt = new PromptMessage(raidcmd,
			"Are you sure to extend sas ? (y or n)");
	if (!prompt.DoAsk("y", "n"))
	{
		raidcmd.print("\n");
		return;
	}
}

Device device = raidcmd.m_device;
try {
	// The SAS list is refreshed before the lookups below. A failed refresh is ignored and the
	// cached list is used.
	device.initAllSASAndBASAndBAT();// Refresh all SAS
} catch (Exception ex) {
}

if (bIsLD) {
	ArrayList aLDs = device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
	if (idx >= aLDs.size()) {
		raidcmd.println("Specified logical drive index: " + idx
				+ " not exist !\n");
		return;
	}
	LogicalDrive ld = (LogicalDrive)aLDs.get(idx);
	ldlvId = ld.getLogicalDriveID();

	try {
		ArrayList p = device.getPartitionAllList(ldlvId);
		// With no PART= the first partition entry is read. MESize is the last element of that
		// entry's vector.
		Vector pVec = (Vector) p.get((partIdx == -1) ? 0 : partIdx);
		MESize = Long.parseLong(pVec.elementAt(pVec.size() - 1)
				.toString());
	} catch (AgentException ae) {
		raidcmd.println("Get specified logical drive partition with Agent Exception !\n");
		return;
	} catch (EIException ee) {
		raidcmd.println("Get specified logical drive partition with EI Exception !\n");
		return;
	}

	// Find SAS instance by uid
	ArrayList aSASs = device.dataManager.getEIObjects(DataManager.SASs);
	SAS sas = null;

	for (int i = 0; i < aSASs.size(); i++) {
		if (SASUid == ((SAS) aSASs.get(i)).getSASId()) {
			sas = (SAS) aSASs.get(i);
			break;
		}
	}

	// Only when neither SASID= nor PART= was given, the first SAS holding any partition of this
	// drive is picked, and partIdx and SASUid are taken from that match. If no SAS matches, both
	// stay -1.
	if (SASUid == -1 && partIdx == -1 && aSASs.size() != 0) {
		boolean found = false;
		try {
			ArrayList pList = device.getPartitionAllList(ldlvId);
			for (int i = 0; i < aSASs.size(); i++) {
				sas = (SAS) aSASs.get(i);
				for (int j = 0; j < pList.size(); j++) {
					if (sas.containsPartition(ldlvId, j)) {
						partIdx = j;
						found = true;
						break;
					}
				}
				if (found == true) {
					SASUid = sas.getSASId();
					break;
				}
			}
		} catch (Exception ex) {
		}

	}
	else
	{
		// Outside the automatic case, giving SASID= or PART= ends here with the usage message, so
		// expendSAS is reached only through the automatic lookup.
		if( SASUid != -1 || partIdx != -1 )
		{
			raidcmd.println("Invalid input parameters, please refer to \"help set sas extend\".\n");
			return;
		}
		if( aSASs.size() == 0 )
		{
			raidcmd.println("There has no section allocation system.\n");
			return;
		}
	}

	raidcmd.println(expendSAS(device, SASUid, ldlvId, partIdx,
			MEOffset, MESize));

	return;
} else {
	ArrayList aLVs = device.dataManager.getEIObjects(DataManager.LOGICAL_VOLUMES);
	if (idx >= aLVs.size()) {
		raidcmd.println("Specified logical volume index: " + idx
				+ " not exist !\n");
		return;
	}
	LogicalVolume lv = (LogicalVolume)aLVs.get(idx);
	ldlvId = lv.getId();
	
	// The size is the last element of the partition entry
	try {
		ArrayList p = device.getPartitionAllList(ldlvId);
		Vector pVec = (Vector) p.get((partIdx == -1) ? 0 : partIdx);
		MESize = Long.parseLong(pVec.elementAt(pVec.size() - 1)
				.toString());
	} catch (AgentException ae) {
		raidcmd
				.println("Get specified logical volume partition with Agent Exception !\n");
		return;
	} catch (EIException ee) {
		raidcmd
				.println("Get specified logical volume partition with EI Exception !\n");
		return;
	}

	ArrayList aSASs = device.dataManager.getEIObjects(DataManager.SASs);
	SAS sas = null;
	for (int i = 0; i < aSASs.size(); i++) {
		if (SASUid == ((SAS) aSASs.get(i)).getSASId()) {
			sas = (SAS) aSASs.get(i);
			break;
		}
	}

	// Same automatic SAS and partition lookup as the logical drive branch, keyed by the volume id.
	if (SASUid == -1 && partIdx == -1 && aSASs.size() != 0) {
		boolean found = false;
		try {
			ArrayList pList = device.getPartitionAllList(ldlvId);
			for (int i = 0; i < aSASs.size(); i++) {
				sas = (SAS) aSASs.get(i);
				for (int j = 0; j < pList.size(); j++) {
					if (sas.containsPartition(ldlvId, j)) {
						partIdx = j;
						found = true;
						break;
					}
				}
				if (found == true) {
					SASUid = sas.getSASId();
					break;
				}
			}
		} catch (Exception ex) {
		}
	}
	else
	{
		if( SASUid != -1 || partIdx != -1 ) {
			raidcmd.println("Invalid input parameters, please refer to \"help set sas extend\".\n");
			return;
		}
		if( aSASs.size() == 0 )
		{
			raidcmd.println("There has no section allocation system.\n");
			return;
		}
	}

	raidcmd.println(expendSAS(device, SASUid, ldlvId, partIdx,
			MEOffset, MESize));

	return;
}
}

/**
* SET SAS command related function.
* 
* @param sParameters
*            The sub parameters
*/

private void SetSASSetting(RaidCmd raidcmd, String sParameters[])
{
if (( sParameters.length < 2) )
{
	raidcmd.println("Too few parameter !\n");
	return;
}
if( sParameters[1].compareToIgnoreCase( "extend" ) == 0 )
{
	// EXTEND is allowed only when the supportSASExtend setting is exactly "true".
	if (RaidCmd.getSets("supportSASExtend").equals("true")) 
	{
		SetSASExtend(raidcmd, sParameters);
	} 
	else 
	{
		raidcmd
			.println("Current firmware does not support \"set sas extend\".\n");
		return;
	}
}
else if( sParameters[1].compareToIgnoreCase( "usage" ) == 0 )
{
	SetSASUsage(raidcmd, sParameters);
}

else
{
	raidcmd.println("Invalid parameter: " + sParameters[1] +
						" of SET SAS command !\n");
	return;
}
}


/**
* Set the SAS utilization threshold.
*/
private void SetSASUsage(RaidCmd raidcmd, String sParameters[] )
{
if( sParameters.length < 3 )
{
	raidcmd.println("Too few parameters !\n");
	return;
}
int idx = -1;
long SASUid = -1;
boolean isClearAll = false;

ArrayList aSASs = raidcmd.m_device.dataManager.getEIObjects(DataManager.SASs);

ArrayList parmList = new ArrayList();
Vector rowData = null;

int value = 0;
int type = 0;

String strValue = "";
for (int i = 2; i < sParameters.length; i++)
{

	// Arguments after USAGE come in pairs: a threshold at an even index, then its policy code at
	// the next index. A GB value counts as 1000 MB here, so "2gb" gives 2000.
	if( (( i % 2 ) == 0) 
			&& ( sParameters[ i ].toLowerCase().endsWith("b") 
					|| sParameters[ i ].toLowerCase().endsWith("%") ) )
	{
		value = 0;
		type = -1;
		strValue = "";
		// type 0: size value, type 1: percentage
		if( sParameters[ i ].toLowerCase().endsWith("gb") )
		{
			strValue = sParameters[ i ].substring( 0, sParameters[ i ].toLowerCase().indexOf("gb") );
			value = Integer.parseInt( strValue );
			value *= 1000;
			type = 0;
		}
		else if( sParameters[ i ].toLowerCase().endsWith("mb") )
		{
			strValue = sParameters[ i ].substring( 0, sParameters[ i ].toLowerCase().indexOf("mb") );
			value = Integer.parseInt( strValue );
			type = 0;
		}
		else if( sParameters[ i ].toLowerCase().endsWith("%") )
		{
			strValue = sParameters[ i ].substring( 0, sParameters[ i ].toLowerCase().indexOf("%") );
			value = Integer.parseInt( strValue );
			type = 1;
		}
		// Row layout is value, type, policy code. Size values are multiplied by 2048 and kept in
		// an int, so the MB value must stay at or below 1048575; "2gb" is stored as 4096000.
		// Percentages are stored unchanged.
		rowData = new Vector();
		if( type == 0 )
			rowData.add( new Integer( value * 2048 ) );
		else
			rowData.add( new Integer( value ) );
		rowData.add( new Integer( type ) );

		rowData.add( Integer.valueOf(sParameters[ i + 1 ]));
		parmList.add(rowData);
	}
	else if( (( (i) % 2 ) == 0) &&  sParameters[ i ].toLowerCase().startsWith("sasid="))
	{
		if( ! sParameters[ i ].substring( 6 ).toUpperCase().startsWith("0X") )
		{
			raidcmd.println("Please input SAS Uid start with \"0X\" !\n");
			return;
		}
		
		
		// Offset 8 skips "sasid=" plus the "0x" prefix checked above.
		SASUid = Long.parseLong( sParameters[ i ].substring( 8 ), 16 );
		boolean found = false;
		
		//Find SAS is exist or not
		for (int j = 0; j < aSASs.size(); j++) {
			if (SASUid == ((SAS) aSASs.get(j)).getSASId()) {
				idx = j;
				found = true;
				break;
			}
		}
		if( found == false )
		{
			raidcmd.println("Invalid section allocation system index: " + sParameters[ i ].substring( 6 ) + " !\n");
			return;
		}
	}
	else if( i ==2 && sParameters[ i ].equalsIgnoreCase("clear") )
	{
		isClearAll = true;
	}
}

int[] levValue = new int[ parmList.size() ];
int[] levType = new int[ parmList.size() ];
int[] PolicyCode = new int[ parmList.size() ];
Vector v = null;
for( int i = 0; i < parmList.size(); i ++ )
{
	v = (Vector)parmList.get( i );
	levValue[ i ] = Integer.valueOf( v.get(0).toString() );
	levType[ i ] = Integer.valueOf( v.get( 1 ).toString() );
	PolicyCode[ i ] = Integer.valueOf( v.get( 2 ).toString() );
}

// Without SASID= the first SAS in the list is used.
SAS sas = (SAS)aSASs.get( (idx==-1) ? 0 : idx );

try{
	sas.spaceThres = raidcmd.m_device.getSpaceThreadHold( sas );
}catch(Exception ex){}
if( isClearAll == false )
{
	sas.spaceThres = new SpaceThresholdDes( 0x9,//dwTotalThreshold
			new int[levValue.length],//dwThresholdValue 
			new int[levType.length],//byThresholdType
			new int[PolicyCode.length] );//dwPolicyCode

	for( int p = 0; p < levValue.length; p ++ )
	{
		sas.spaceThres.levValue[ p ] = levValue[ p ];
		sas.spaceThres.levType[ p ] = levType[ p ];
		sas.spaceThres.policyCode[ p ] = PolicyCode[ p ];
	}
}
else
sas.spaceThres = new SpaceThresholdDes( 0x9,//dwTotalThreshold
									new int[0],//dwThresholdValue 
									new int[0],//byThresholdType
									new int[0] );//dwPolicyCode
try {
	raidcmd.m_device.setSpaceThreadHold( sas );
	raidcmd.print("Set the SAS utilization threshold success.\n");
} catch (Exception e) {
	raidcmd.print("Set the SAS utilization threshold failed.\n");
}
	
}



private String addDrive(Device device, int ldIdx, int[] drvIdx)
{
String retStr = "";
ArrayList aLDs = device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);

if(ldIdx >= aLDs.size())
{
	retStr = "Logical Drive index [" + ldIdx + "] not exist !\n";
	return retStr;
}

LogicalDrive ld = (LogicalDrive)aLDs.get(ldIdx);

try {
	device.refreshEIObjectData( ld );
} catch (Exception e) {
}

int[] code = RaidToolLib.getLdStatusAndProgressTaskCode( device,
		ld );

// Only parity and rebuild tasks may be running. Any other task code on the drive blocks the add
// and is reported.
for (int i = 0; i < code.length; i++) {
	if ((code[i] != RaidToolLib.TASK_PARITY)
			&& (code[i] != RaidToolLib.TASK_REBUILD))
	{
		retStr = "Can't add drive to specified logical drive, " + RaidToolLib.getLdTaskStatusAndProgress( device, ld, code[i] ) + " !\n";
		return retStr;
	}
}

int raidLevel = ld.getRaidLevel();
// Level code 1 is rejected outright. Level code 3 needs an even number of added disks.
if(raidLevel == 1)
{
	retStr = "Non-raid does not support add disk !\n";
	return retStr;
}
else if( raidLevel == 3 )
{
	if( ( drvIdx.length % 2 ) != 0 )
	{
		retStr = "Raid1 needs even disks to add !\n";
		return retStr;
	}
}

ArrayList aDisks = device.dataManager.getEIObjects(DataManager.DISKS);
ArrayList aAddedDisks = new ArrayList();

//Find disk instance and check disk status
for(int d = 0; d < drvIdx.length; d++)
{
	if(drvIdx[d] >= aDisks.size())
	{
		retStr = "Specified Disk index " + drvIdx[d] + " not exist !\n";
		return retStr;
	}

	Disk disk = (Disk)aDisks.get(drvIdx[d]);
	// Only disks with status 0 or 2 are accepted. The first disk that is out of range or has
	// another status aborts the call before anything is added.
	if(disk.getDriveStatus() != 0 && 
			disk.getDriveStatus() != 2)
	{
		retStr = "Specified Disk " + drvIdx[d] + " is " 
		+ disk.getDriveStatusString() + " !\n";		
		return retStr;
	}
	aAddedDisks.add(disk);
}

try {
	ld.AddDisks(aAddedDisks);
	retStr = "Add " + aAddedDisks.size() 
		+ " disk(s) to Logical drive " + ldIdx + " successfully.\n"; 
	
	// The added disks and the drive are refreshed so cached status reflects the change. A refresh
	// exception lands in the catch below and replaces the success text with the failure text.
	for(int j = 0; j < aAddedDisks.size(); j++)
	{
		Disk d = (Disk)aAddedDisks.get(j);
		device.refreshEIObjectData( d );
	}
	device.refreshEIObjectData( ld );
	return retStr;
} catch (AgentException ae) {
	retStr = "Add disk to Logical drive " + ldIdx + " failed !\n";
} catch (EIException ee) {
	retStr = "Add disk to Logical drive " + ldIdx + " failed !\n";
}

return retStr;
}

}
