/*
 * Implements the upload command, which sends the controller's saved configuration to the disk
 * reserved space, a file or an XML writer, or prints an identifier value to the console. execute
 * splits the parameters on spaces, checks that a device is selected, and takes the device lock
 * with the stored password. It then dispatches on the first word: config goes to one of three save
 * methods by its -d, -f or -x switch, while sn, mc and fi call UploadSnMcodeFruId with codes 1, 2
 * and 4. Every path that gets past the lock releases it before returning, including the error
 * branches that return early.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.data.DataManager;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.WRITE;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class UPLOAD implements ICommand
{
	/**
	 * Copies the configuration image to strPath in chunks. Any exception, including one from
	 * opening or writing the file, is caught here and reported as a failure, so the caller never
	 * sees it.
	 */
	public void SaveNvramToFile(RaidCmd raidcmd, String strPath)
	{
		Device dev = raidcmd.m_device;
		try
		{
			// The returned size bounds the read loop below; when it is not positive no file is
			// created.
			int iCfgSize = dev.miscInitUploadCfgData();
			if (iCfgSize > 0)
			{
				FileOutputStream nvos = new FileOutputStream(strPath);
				try
				{
				int iOffset = 0;
				while (iOffset < iCfgSize)
				{
					// Each request asks for up to 512 bytes at the current offset, and the offset
					// moves by the length actually returned. For example, records of 512, 512 and
					// 176 bytes for a size of 1200 leave the loop at offset 1200.
					byte[] bytes = dev.miscGetUploadCfgDataRecord(512, iOffset);
					nvos.write(bytes, 0, bytes.length);
					iOffset += bytes.length;
				}
				nvos.flush();
				}
				finally
				{
					// The finally block closes the stream even when a write throws; that exception
					// then reaches the outer catch and the failure message.
					nvos.close();
				}
			}
			raidcmd.println("Upload system configuration to file success.");
		}
		catch(Exception e)
		{
			raidcmd.println("Upload system configuration to file failed !");
			return;
		}		
	}

	/**
	 * Saves the configuration to reserved space only when the data manager reports at least one
	 * logical drive; with none it prints a message and asks the device for nothing.
	 */
	public void SaveNvramToReservedSpace(RaidCmd raidcmd)
	{
		Device dev = raidcmd.m_device;
		DataManager mgr = dev.dataManager;
		ArrayList aLD = mgr.getEIObjects(DataManager.LOGICAL_DRIVES);
		
		try
		{
			if (aLD.size() <= 0)
			{
				raidcmd.println("No Logical Drive defined!");
				return;
			}

			dev.miscSaveRestoreCfgData(17, false, 0);
			raidcmd.println("Save NVRAM to Reserved Space Success.");
		}
		catch(Exception e)
		{
			raidcmd.println("Save NVRAM to Reserved Space failed !");
			return;
		}
	}

	public void SaveNvramToXML(RaidCmd raidcmd, String strPath)
	{
		Device dev = raidcmd.m_device;
		WRITE writeXML = new WRITE();
		
		try
		{
			// Releases the lock that execute took before handing the same path to WRITE; an empty
			// path is passed when no file name was given.
			dev.unLock();
			writeXML.execute(raidcmd, strPath);
		}
		catch(AgentException ae)

		{
		}
	}

	// where: 1 = serial number, 2 = module code, 4 = FRU id
	private boolean UploadSnMcodeFruId(RaidCmd raidcmd, String strPath, int where)
	{
		boolean ret = true;
		HashMap map = null;
		int imageLen = 0;
		String data = null;

		try
		{
			// The first call gets the length of the stored value, which then becomes the length
			// argument of the upload call.
			imageLen = raidcmd.m_device.miscGetSnOrMcOrFruId(
					where, 3);
			
			map = raidcmd.m_device.miscUploadSnOrMcOrFruId(
				where, 3, 2048,
				0, imageLen);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}

		// The value sits under a different map key for each code: key 0 holds an Integer for code
		// 1, and keys 1 and 2 hold byte arrays for codes 2 and 4. Any other code leaves data null,
		// which prints as "null".
		if (where == 1)
		{
			Integer i = (Integer)map.get(new Integer(0));
			data = "" + i.intValue();
		}
		else if (where == 2)
		{
			byte[] values = (byte[])map.get(new Integer(1));
			// new String(byte[]) decodes with the platform default charset.
			data = new String(values);
		}
		else if (where == 4)
		{
			byte[] values = (byte[])map.get(new Integer(2));
			data = new String(values);
		}

		raidcmd.println("type: " + where + ", data: " + data);
		
		return ret;
	}

	public void execute(RaidCmd raidcmd, String strParams)
	{
		Device dev = raidcmd.m_device;
		String passwd = raidcmd.m_strPasswd;
		StringTokenizer stringTokenizer =
			new StringTokenizer(strParams, " ");
		String strCmd = "";
		// The array is sized from the token count before any token is read, so it holds exactly
		// one entry per space-separated word.
		String[] arrayParms = new String[stringTokenizer.countTokens()];
		int arg = 0;
		while (stringTokenizer.hasMoreTokens())
		{
			strCmd = "";
			strCmd = stringTokenizer.nextToken();
			arrayParms[arg] = strCmd;
			arg++;
		}
		
		if(null == dev)
		{
			raidcmd.println("Select Device first !\n");
			return;
		}

		if (arrayParms.length < 1)
		{
			try
			{
				raidcmd.println("Parameters too few!");
					return;
			}
			catch (Exception e)
			{		
			}
		}

		try
		{
			// The lock comes after both argument checks, so those early returns have no lock to
			// release.
			dev.forceLock(passwd, 0);
		}
		catch (Exception e)
		{
			raidcmd.println("Lock device failed !");
			return;
		}
	
		try
		{
			if (arrayParms[0].compareToIgnoreCase("config") == 0)
			{
				if (arrayParms.length == 1)
				{
					SaveNvramToReservedSpace(raidcmd);
				}
				else if (arrayParms.length == 2 && arrayParms[1].compareToIgnoreCase("-d") == 0)
				{
					SaveNvramToReservedSpace(raidcmd);
				}
				else if (arrayParms.length > 2 && arrayParms[1].compareToIgnoreCase("-d") == 0)
				{
					// Branches that return here skip the unlock at the end of execute, so each one
					// unlocks first.
					raidcmd.println("Too many parameters !");
					dev.unLock();
					return;
				}
				else if (arrayParms.length >= 2 && arrayParms[1].compareToIgnoreCase("-f") == 0)
				{
					if (arrayParms.length == 3)
					{
						SaveNvramToFile(raidcmd, arrayParms[2]);
					}
					else if (arrayParms.length == 2)
					{
						SaveNvramToFile(raidcmd, "nvram.bin");
					}
					else
					{
						raidcmd.println("Invalid parameter !");
						dev.unLock();
						return;
					}
				}
				else if (arrayParms.length >= 2 && arrayParms[1].compareToIgnoreCase("-x") == 0)
				{
					if (arrayParms.length == 2)
					{
						SaveNvramToXML(raidcmd, "");
					}
					else if (arrayParms.length == 3)
					{
						SaveNvramToXML(raidcmd, arrayParms[2]);
					}
					else
					{
						raidcmd.println("Invalid parameter !");
						dev.unLock();
						return;
					}
				}
			}	
			else if (arrayParms[0].compareToIgnoreCase("sn") == 0)
			{
				if (arrayParms.length < 2)
				{
					UploadSnMcodeFruId(raidcmd, null, 
							1);
				}
				else
				{
					UploadSnMcodeFruId(raidcmd, arrayParms[1], 
							1);
				}
			}
			else if (arrayParms[0].compareToIgnoreCase("mc") == 0)
			{
				if (arrayParms.length < 2)
				{
					UploadSnMcodeFruId(raidcmd, null,
						2);
				}
				else
				{	
					UploadSnMcodeFruId(raidcmd, arrayParms[1],
						2);
				}
			}
			else if (arrayParms[0].compareToIgnoreCase("fi") == 0)
			{
				if (arrayParms.length < 2)
				{
					UploadSnMcodeFruId(raidcmd, null, 
						4);
				}
				else
				{
					UploadSnMcodeFruId(raidcmd, arrayParms[1], 
						4);
				}
			}
			else
			{
				raidcmd.println("Paremeter undefined!");
			}
		}
		catch (Exception e1)
		{
			raidcmd.println("Upload failed !");
		}
		
		// Reached even when a subcommand throws, because the exception above is caught.
		try
		{
			dev.unLock();
		}
		catch (Exception e2)
		{
		}	
	}

	/**
	 * The full help covers only the config subcommand.
	 */
	public String getFullHelpString(RaidCmd raidcmd){
		return getFullHelpStringCONFIG(raidcmd);
	}

	public String getFullHelpStringCONFIG(RaidCmd raidcmd){
		String str = "Save the system configuration from NVRAM to reserved space or specific file.\n";
		str += "<syntax1> upload config [parameter] [filename]\n";
		str += " - Use parameter to distinguish the destination of configuration to saved:\n";
		str += "       -d: Save to disk reserved space, If not specified, it will apply this parameter.\n";
		str += "       -f: Save to user specific file, the default file name is: nvram.bin.\n";
		str += "       -x: Save to XML format file, the default file name is: config.xml.\n";
		str += " - filename: The name of the configuration file.\n";
		str += " Ex. upload config (The same with upload config -d, save configuration \n";
		str += "                    to disk reserved space.)\n";
		str += " Ex. upload config -f \\usr\\config.dat\n";
		str += " Ex. upload config -x (Save to config.xml)\n";
		return str;
	}

	public String getSingleLineHelpString(RaidCmd raidcmd){
		return "Save the system configuration from NVRAM to reserved space\n" + "\t\tor specific file.";
	}
}
