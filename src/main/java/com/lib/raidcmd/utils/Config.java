package com.lib.raidcmd.utils;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Set;

/**
 * Class used for application configuration.
 */
public abstract class Config
{
	//----------------------------------------------------------------------
	// Data:
	//----------------------------------------------------------------------
	/**
	 * The name of the property representing the save config on exit flag.
	 */
	public static final String SAVE_CONFIG_ON_EXIT =
		new String("save.config.on.exit");

	/**
	 * The default config file.
	 */
	protected static String m_strConfigFile = null;
	
	/**
	 * The default prop prefix.
	 */
	protected static String m_strPropPrefix = null;
	
	/**
	 * Reference to the main class.
	 */
	static Class raidCmdClass = null;
	
	//----------------------------------------------------------------------
	// Construction:
	//----------------------------------------------------------------------
	/**
	 * Constructor.
	 */
	private Config()
	{
	}
	
	/**
	 * Loads the class with the specified name.
	 * 
	 * @param strClassName - the name of the class to load.
	 */
	static Class classForName(String strClassName)
	{
		// Wraps the checked exception in an unchecked error that keeps only its message, so static
		// callers need no throws clause.
		try
		{
			return Class.forName(strClassName);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Returns the names available with the specified prefix.
	 * 
	 * <p>
	 * For example: Using m_strPropPrefix = "app." and
	 * a system property "app.command.list", the strPrefix of "command."
	 * will return "list".
	 * 
	 * @param strPrefix - config prefix to look for.
	 * @return a sorted list of names.
	 */
	public static String[] getNames(String strPrefix)
	{
		if (strPrefix == null)
		{
			throw new IllegalArgumentException(
				"Cannot pass in null prefix.");
		}

		// Get all the properties with the specified prefix.
		Enumeration enumCommands = System.getProperties().keys();
		Properties propHandlers = new Properties();

		String strCur = null;
		while (enumCommands.hasMoreElements())
		{
			strCur = (String)enumCommands.nextElement();

			// The match is on the full key (m_strPropPrefix + strPrefix), so initialize must have
			// set the prefix first. A key equal to the full prefix is kept under the empty name,
			// which sorts first.
			if (strCur.startsWith(m_strPropPrefix + strPrefix))
			{
				propHandlers.setProperty(
					strCur.substring(
						(m_strPropPrefix + strPrefix).length()),
					System.getProperty(strCur));
			}
		}// while

		// Get the keyset.
		Set set = propHandlers.keySet();

		// Sort and place into an array.
		Object [] objarr = set.toArray();
		// Properties keys are unique, so the result holds no duplicates, and the Strings sort in
		// natural (case-sensitive) order.
		Arrays.sort(objarr);
		String [] strarr = new String [objarr.length];
		System.arraycopy(objarr, 0, strarr, 0, objarr.length);

		return strarr;
	}// getNames()

	/**
	 * Returns the specified boolean property.
	 * 
	 * @param strName - name of property to find.
	 * @param bDefault - the default to return when null or exception occurs.
	 * @return the boolean representation of the property.
	 */
	public static boolean getProperty(String strName, boolean bDefault)
	{
		boolean bRetVal = bDefault;
		String strValue = getProperty(strName);

		// A missing or unreadable value is written back as the default, so a later save persists
		// it to the config file.
		if (strValue != null)
		{
			try
			{
				// Boolean.valueOf maps any text other than "true" (in any case) to false, so "yes"
				// or "1" yields false, not bDefault.
				bRetVal = Boolean.valueOf(strValue).booleanValue();
			}
			catch (Exception e)
			{
				setProperty(strName, bDefault);
				bRetVal = bDefault;
			}
		}// if(non-null)
		else
		{
			// If the name if not found in the property file,
			// then use the default.
			setProperty(strName, bDefault);
		}

		return bRetVal;
	}

	/**
	 * Returns the specified int property.
	 * 
	 * @param strName - name of property to find.
	 * @param iDefault - the default to return when null or exception occurs.
	 * @return the int representation of the property.
	 */
	public static int getProperty(String strName, int iDefault)
	{
		int iRetVal = iDefault;
		String strValue = getProperty(strName);

		// A missing or unparsable value is written back as the default, so a later save persists
		// it to the config file.
		if (strValue != null)
		{
			try
			{
				// parseInt allows a leading sign but no spaces: " 5" or "5x" falls back to
				// iDefault and overwrites the stored text.
				iRetVal = Integer.parseInt(strValue);
			}
			catch (Exception e)
			{
				setProperty(strName, iDefault);
				iRetVal = iDefault;
			}
		}// if(non-null)
		else
		{
			// If the name if not found in the property file,
			// then use the default.
			setProperty(strName, iDefault);
		}

		return iRetVal;
	}// getProperty(int)

	/**
	 * Returns the specified property value based on strName as the key.
	 *
	 * @param strName	name of property to find.
	 * @param strDefault	the default to return when null occurs.
	 * @return value for strName property.
	 */
	public static String getProperty(String strName, String strDefault)
	{
		// The default is stored back through setProperty, which refuses null values, so a null
		// default is rejected here.
		if (strDefault == null)
		{
			throw new IllegalArgumentException(
				"Cannot pass in null default.");
		}

		String strRet = getProperty(strName);

		if (strRet == null)
		{
			setProperty(strName, strDefault);
			return strDefault;
		}// if

		return strRet;
	}// getProperty(string)

	/**
	 * Retrieves the property specified by namePrefix and name, up to the
	 * first comma.
	 * 
	 * @param strName	name of property to find.
	 * @return		the string representation of the property.
	 */
	public static String getProperty(String strName)
	{
		if (strName == null)
		{
			throw new IllegalArgumentException(
				"Cannot pass in null name.");
		}

		String strRet = System.getProperty(m_strPropPrefix + strName);

		if (strRet != null)
		{
			// Only the text before the first comma is the value. For "ls,-l" this returns "ls",
			// and getPropertyParams returns "-l".
			int iCommaPos = strRet.indexOf(',');
			if (iCommaPos != -1)
			{
				strRet = strRet.substring(0, iCommaPos);
			}
		}

		return strRet;
	}// getProperty(string)

	/**
	 * Retrieves the property specified by namePrefix and name.
	 * 
	 * @param strName	name of property to find.
	 * @return		the parameter attached to the specified property.
	 */
	public static String getPropertyParams(String strName)
	{
		if (strName == null)
		{
			throw new IllegalArgumentException(
				"Cannot pass in null name.");
		}

		// Never null. Returns "" when the property is missing or has no comma.
		String strRet = "";
		String strValue = System.getProperty(m_strPropPrefix + strName);

		if (strValue != null)
		{
			int iCommaPos = strValue.indexOf(',');
			if (iCommaPos != -1)
			{
				strRet = strValue.substring(iCommaPos + 1);
			}
		}

		return strRet;
	}
	
	/**
	 * Call this method to initialize this module.
	 * 
	 * @param strConfigFile - the default config file to load from.
	 * @param strPropPrefix - the default prefix to use for all properties.
	 * @return true if okay, false if not.
	 */
	public static boolean initialize(String strConfigFile, String strPropPrefix)
	{
		if (strConfigFile == null || strPropPrefix == null)
		{
			throw new IllegalArgumentException("Cannot pass in null param.");
		}

		// Set the class variables.
		m_strConfigFile = strConfigFile;
		// The prefix is set before reading, and every getter and setter prepends it to the name.
		m_strPropPrefix = strPropPrefix;

		// Returns false for a missing resource and for an empty one alike.
		return readToProps(m_strConfigFile);		
	}
	
	/**
	 * Reads the specified history properties file into a prop and returns it.
	 * 
	 * @param strConfigFile	name of file to read.
	 * @return Properties containing the history file contents.
	 */
	protected static Properties loadHistoryProp(String strConfigFile)
	{
		InputStream input = null;
		Properties prop = new Properties();
			
		try
		{
			// If the open fails, input stays null, the close below throws and that is absorbed,
			// and an empty Properties is returned.
			input = new FileInputStream(strConfigFile);
			prop.load(input);
		}
		catch (Exception e)
		{
			// Swallow it. Can't throw checked exceptions.
		}
		finally
		{
			try
			{
				input.close();
			}
			catch (Exception e2)
			{
				// Swallow it. Can't throw checked exceptions.	
			}
		}

		return prop;
	}// loadHistoryProp()

	/**
	 * Reads the specified properties resource into a prop and returns it.
	 * 
	 * @param strConfigFile - name of resource to read.
	 * @return Properties containing the file contents.
	 */
	protected static Properties loadPropFile(String strConfigFile)
	{
		InputStream is = null;
		Properties propHistory = new Properties();
			
		try
		{
			// The class is looked up once and cached for later calls.
			if (raidCmdClass == null)
			{
				raidCmdClass = classForName("com.lib.raidcmd.RaidCmd");
			}

			is = raidCmdClass.getResource(strConfigFile).openStream();
			propHistory.load(is);
		}
		catch (Exception e)
		{
			// Swallow it. Can't throw checked exceptions.
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (Exception e2)
			{
				// Swallow it. Can't throw checked exceptions.	
			}
		}

		return propHistory;
	}// loadPropFile()
	
	/**
	 * Reads the specified file into System properties.
	 * 
	 * @param strFile - file to read into system properties.
	 * @return true if okay, false if not.
	 */
	protected static boolean readToProps(String strFile)
	{
		// Read in the specified file.
		Properties propConfig = Config.loadPropFile(strFile);

		if (propConfig.size() == 0)
			return false;

		Enumeration enumConfig = propConfig.keys();
		while (enumConfig.hasMoreElements())
		{
			String strCurKey = (String)enumConfig.nextElement();
			// Keys are copied unchanged, without adding the prefix, so the file's keys must
			// already carry it to be seen by getProperty.
			System.setProperty(strCurKey,
				propConfig.getProperty(strCurKey));
		}

		return true;
	}// readToProps()
	
	
	/**
	 * Removes any properties found with the specified prefix.
	 * 
	 * @param strName	name of properties to remove.
	 */
	public static void removeProperties(String strName)
	{
		if (strName == null)
		{
			throw new IllegalArgumentException(
				"Cannot pass in null name.");
		}

		// Get all the properties with the specified prefix.
		Properties sysProps = System.getProperties();
		Enumeration enumConfig = sysProps.keys();
		while (enumConfig.hasMoreElements())
		{
			String strCurKey = (String)enumConfig.nextElement();
			if (strCurKey.startsWith(m_strPropPrefix + strName))
			{
				sysProps.remove(strCurKey);
			}
		}
	} // removeProperties()

	/**
	 * Checks the property to see if the user's config file should be
	 * saved or not. If true, save the file.
	 * 
	 * @param bExiting true - means it is exiting, false - means it is not.
	 */
	public static void save(boolean bExiting)
	{
		if (bExiting)
		{
			// Reading the flag also stores its default, so the flag itself ends up in the saved
			// file.
			if (getProperty(SAVE_CONFIG_ON_EXIT, true))
			{
				saveConfig(m_strConfigFile);
			}
		}
		else
		{
			// Saving when not exiting ignores the flag.
			saveConfig(m_strConfigFile);
		}
	}// save()

	/**
	 * Save the config file.
	 * @param strConfigFile - filename to save to.
	 */
	protected static void saveConfig(String strConfigFile)
	{
		FileOutputStream fos = null;
		try
		{
			// Collect the properties with the prefix.
			Properties propConfig = new Properties();
			Enumeration enumConfig = System.getProperties().keys();
			while (enumConfig.hasMoreElements())
			{
				String strCurKey = (String)enumConfig.nextElement();
				// Keys keep their prefix, matching how readToProps loads them back unchanged.
				// Backslashes and line breaks in values are escaped for Properties.load.
				if (strCurKey.startsWith(m_strPropPrefix))
				{
					propConfig.setProperty(strCurKey,
						System.getProperty(strCurKey).replace("\\", "\\\\")
							.replace("\n", "\\n").replace("\r", "\\r"));
				}
			}// while

			fos = new FileOutputStream(strConfigFile);

			// store writes lines as-is apart from non-ASCII characters, without the other
			// escaping Properties.store would add, so the values were escaped above.
			Config.store(propConfig, fos,
				"This file specifies the config for " + m_strPropPrefix,
				true,
				null);
		}
		catch (Exception e)
		{
			// Swallow it. Can't throw checked exceptions.
			System.err.println("Could not write to specified " +
				"config file : " + strConfigFile);
		}
		finally
		{
			try
			{
				fos.close();
			}
			catch (Exception e2)
			{
			}
		}
	}// saveConfig()

	/**
	 * Sets the specified property to a boolean.
	 * 
	 * @param strName	name of property to set.
	 * @param bValue	the boolean value of the property.
	 */
	public static void setProperty(String strName, boolean bValue)
	{
		// Convert the boolean to string and call appropriate method.
		String strValue = new String(bValue + "");
		setProperty(strName, strValue);
	}
	
	/**
	 * Sets the specified property to an int.
	 * 
	 * @param strName name of property to set.
	 * @param iValue the int value of the property.
	 */
	public static void setProperty(String strName, int iValue)
	{
		// Convert the int to string and call appropriate method.
		String strValue = new String(iValue + "");
		setProperty(strName, strValue);
	}
	
	/**
	 * Set the specific property to the given value. This will save only
	 * in memory, not to file. For the value to be saved to file, the save
	 * method must be called.
	 * 
	 * @param strName name of property to set.
	 * @param strValue value to set property to.
	 */
	public static void setProperty(String strName, String strValue)
	{
		if (strName == null || strValue == null)
		{
			throw new IllegalArgumentException(
				"Cannot pass in null param.");
		}

		System.setProperty(m_strPropPrefix + strName, strValue);
	} // setProperty()
	
	/**
	 * Outputs the propFile to the output stream targeting for files.
	 * 
	 * @param propFile - the prop file to save.
	 * @param out - the outputstream to save the props to.
	 * @param header - the file header to put into the top of the file.
	 * @param bDate - true = include the date in the file, false = do not.
	 * @param strTitle - outputs a comment just after the header (if any).
	 */
	protected static void store(Properties propFile, OutputStream out,
		String header, boolean bDate, String strTitle)
	{
		// Keys and values are written with non-ASCII characters as \\uXXXX escapes, so the
		// output reads back the same under Properties.load(InputStream).
		PrintWriter pwriter =
			new PrintWriter(new BufferedWriter(new OutputStreamWriter(out)));
		
		try
		{
			if (header != null)
			{
				pwriter.println("#" + header);
			}

			if (bDate)
			{
				pwriter.println("#" + new Date().toString());
			}

			if (strTitle != null)
			{
				pwriter.println("#" + strTitle);
			}

			Properties propSorted = new Properties();
	
			// Get the keyset for all the properties.
			Set set = propFile.keySet();

			// Sort and place into an array.
			Object [] objarr = set.toArray();
			Arrays.sort(objarr);

			// Display all the values.
			for (int iFind = 0; iFind < objarr.length; iFind++)
			{
				String strCurKey = (String)objarr[iFind];
				pwriter.println(escapeNonAscii(strCurKey) + "=" +
					escapeNonAscii(propFile.getProperty(strCurKey)));
			}
		}
		finally
		{
			// Flushes but never closes; the caller owns out and closes it.
			pwriter.flush();
		}
	}// store()

	/**
	 * Replaces each character above 0x7e with a \\uXXXX escape.
	 */
	private static String escapeNonAscii(String str)
	{
		StringBuffer sb = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			if (c > 0x7e)
			{
				String strHex = Integer.toHexString(c);
				sb.append("\\u");
				for (int iPad = strHex.length(); iPad < 4; iPad++)
				{
					sb.append('0');
				}
				sb.append(strHex);
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}
}// class Config
