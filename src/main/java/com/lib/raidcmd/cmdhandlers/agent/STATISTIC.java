/*
 * Drives controller statistics gathering: start and stop switch gathering on the selected device,
 * dump writes per-drive statistics pages to a file, and print reads such a file back as a table.
 * print needs only the file, so it is handled before the device check and without a lock; the
 * other subcommands run between forceLock and unLock using the password stored by select.
 * setDumpGather and setPrintGather share one file layout: a 4-byte drive count, then for each
 * drive a 4-byte length followed by a page of DRIVEPAGESIZE + 20 bytes.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.DataManager;
import jalterix.data.Disk;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import tool.Tool;

public class STATISTIC implements ICommand {
	/**
	 * Pages are DRIVEPAGESIZE + 20 = 148 bytes; dump writes exactly that size and print rejects
	 * any longer record.
	 */
	final int DRIVEPAGESIZE = 128;
	public void execute(RaidCmd raidcmd, String strParams) {

		Agent agent = raidcmd.m_agent;
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;

		StringTokenizer st = new StringTokenizer(strParams, " ");
		String[] arrayParms = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) { 
			arrayParms[i] = st.nextToken();
			i++;
		}
		
		
		
		if( arrayParms.length >= 1 && arrayParms[0].compareToIgnoreCase("print") == 0 ) {
			if (arrayParms.length < 2) {
				raidcmd.println("Too few Parameter!");					
				return;	
			}
			
			raidcmd.println(setPrintGather(arrayParms[1]));
			return;
		}
		
		if (device == null) {
			raidcmd.println("Select Device first !\n");
			return;
		}
		
		try{
			device.forceLock(password, 0);
		}catch(AgentException ae){
			raidcmd.println("Lock device failed !");		
			return;
		}
		
		// Any exception from a subcommand prints "Command failed !" and still reaches the unlock
		// below.
		try {
		 if (arrayParms.length < 1) {
			 raidcmd.println("Too few Parameter!");
			 device.unLock();
			 return;
		 }
		 else if (arrayParms[0].compareToIgnoreCase("start") == 0) {
				raidcmd.println(setStartStopGather(device ,true));
		 } 
		 else if (arrayParms[0].compareToIgnoreCase("stop") == 0) {
				raidcmd.println(setStartStopGather(device ,false));
		 } 
		 else if ( arrayParms[0].compareToIgnoreCase("dump") == 0 ) {
			 if (arrayParms.length < 2) {
				 raidcmd.println("Too few Parameter!");
				 device.unLock();
				 return;
			 }
			 
			 raidcmd.println(setDumpGather(device, arrayParms[1]));
		 } else {
			 raidcmd.println("Parameter " + arrayParms[0] + " not support!");
		 }
			
		}catch(Exception e){
			raidcmd.println("Command failed !");		
		}
		
		try{
			raidcmd.println("");
			device.unLock();
		}catch(AgentException ae){}
		
		
	}

	public String getFullHelpString(RaidCmd raidcmd) {
		String str = "";

		str += "<syntax> statistic [start|stop|dump] {<filename>}\n";
		str += " Get and Set controller Statistics\n";
		str += " - start: start statistics gathering\n";
		str += " - stop: stop statistics gathering\n";
		str += " - dump: dump statistics informations\n";
		str += " - filename: needed for dump, ignore for others, overwrite if file exist\n";
		str += " e.g. statistic start\n";
		str += " e.g. statistic dump file.name\n\n";		
		
		return str;
	}

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return "Get/Set Specified statistics.";
	}

	/**
	 * The file is opened, and truncated, before drive data is fetched, so a failed fetch leaves an
	 * empty or partial file; the finally block closes it on every return inside the try. For two
	 * drives the file holds 4 + 2 × (4 + 148) = 308 bytes.
	 */
	public String setDumpGather(Device device, String filename) {
		String ret = "";

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filename);

			/* Get Disk values */
			ArrayList disks;
			try {
				device.initAllDisks();
			} catch (Exception e) { return "Get controller drive data failed !"; } 
			disks = device.dataManager.getEIObjects(DataManager.DISKS);
			
			byte[] len = new byte[4];
			byte[] outputData = new byte[DRIVEPAGESIZE + 20];
			byte[] parameterTargetQualifier = new byte[8];
			byte[] dataQualifier = new byte[8];
			// The data qualifier gets 0xFFFFFFFF written into both of its 4-byte halves, and the
			// target qualifier keeps bytes 0-3 and 7 at zero.
			Tool.setValue(dataQualifier, 0xFFFFFFFF, 0, 4);
			Tool.setValue(dataQualifier, 0xFFFFFFFF, 4, 4);
			Tool.setValue(parameterTargetQualifier, 0x0, 0, 4);
			Tool.setValue(parameterTargetQualifier, 0x0, 7, 1);
			Disk disk;
			Tool.setValue(len, disks.size(), 0, 4);
			try {
				fos.write(len, 0, 4);
			} catch (IOException fio) { return "Write statistics data to file failed !"; }
			for (int i = 0; i < disks.size(); i++) {
				disk = (Disk) disks.get(i);

				// Only bytes 4, 5 and 6 of the target qualifier change per drive, holding its
				// logical channel, SCSI ID and LUN.
				Tool.setValue(parameterTargetQualifier, disk.getLogicalChannelNumber(), 4, 1);
				Tool.setValue(parameterTargetQualifier, disk.getScsiID(), 5, 1);
				Tool.setValue(parameterTargetQualifier, disk.getScsiLun(), 6, 1);
				
				try {
					device.getStatistics((byte)0x3, 8, (byte)0x2, parameterTargetQualifier, dataQualifier, outputData);
				} catch (Exception e) {
					e.printStackTrace(System.out);
					return "Get Specified drive statistics failed !";
				}

				try {
					// outputData is reused for every drive and written whole, so every record's
					// length field is 148.
					Tool.setValue(len, outputData.length, 0, 4);
					fos.write(len, 0, 4);
					fos.write(outputData, 0, outputData.length);
				} catch (IOException fio) { return "Write statistics data to file failed !"; }
			}
			
			ret = "Command success.";
		} catch (FileNotFoundException fnfe) {
			ret = "Cannot open specified file !";
		} finally {
		/* close FileOutputStream */
		if (fos != null)
			try { fos.close(); } catch (IOException e) { }
		}

		return ret;
	}
	
	/**
	 * Reads the count, then for each record its length and that many bytes into data, and appends
	 * one tab-separated row from bytes 16, 17 and 18 and the 4 bytes at offset 56; a length
	 * outside 0..148 aborts with the read error message. The table is returned only when ret stays
	 * empty, so any error replaces the whole output with its message.
	 */
	public String setPrintGather(String filename){
		String ret = "";
		String out = "Drive Statistics Page - Error Counts:\nCH#\tSCSIID#\tSCSILUN#\tOverrun/Underrun\n";
		byte[] data = new byte[DRIVEPAGESIZE + 20];
		byte[] value = new byte[4];
		int len;
		int count;
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(filename);

			len = fis.read(value, 0, 4);
			count = Tool.getInt(value, 0, 4);

				
			for(int i = 0; i < count; i++){
				len = fis.read(value, 0, 4);
				len = Tool.getInt(value, 0, 4);
				if (len < 0 || len > data.length)
					throw new IOException();
				len = fis.read(data, 0, len);

				/* ch# + scsiid# + Lun# + Overrun/Underrun */
				out += ( (int)(data[16]) + "\t" + (int)(data[17]) + "\t" +
						 (int)(data[18]) + "\t\t" + Tool.getLong(data, 56, 4) + "\n" );
			}

		} catch (FileNotFoundException fnfe) {
			ret = "Cannot open or create specified file !";
		} catch (IOException ie){
			ret = "Cannot read specified file !";
		}

		/* close FileInputStream */
		if (fis != null)
			try { fis.close(); } catch (IOException e) { }		

		if( ret.equalsIgnoreCase("") ){
			return out;
		}
		return ret;
	}

	/**
	 * setStatistics(true) starts gathering and false stops it; EI and agent failures map to
	 * separate messages.
	 */
	public String setStartStopGather(Device device, boolean start) {
		String ret = "";
		try{
			device.setStatistics(start);
			ret = "Command success.";
		}catch(EIException ee){
			ret = "Start statistics gathering failed, EI error !";
		}catch(AgentException ae){
			ret = "Start statistics gathering failed, Agent error !";
		}
		
		return ret;
	}

}
