package com.lib.raidcmd.utils;

import java.io.FileOutputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * Command history.
 */
public class History implements IHistory
{
	//----------------------------------------------------------------------
	// Data:
	//----------------------------------------------------------------------

	/**
	 * vector that holds history commands.
	 */
	protected Vector m_vecItems = new Vector();
	
	/**
	 * cursor index.
	 */
	protected int m_iCurrent;

	/**
	 * maximum number of history commands.
	 */
	protected int m_iMaxHistoryCmd;

	//----------------------------------------------------------------------
	// Construction:
	//----------------------------------------------------------------------
	/**
	 * Constructor.
	 */
	public History()
	{
		// The cursor runs from 0 to size(). size() means past the newest entry, so the first
		// getPrev returns the newest.
		m_iCurrent = 0;
		m_iMaxHistoryCmd = 1000;
	}

	//----------------------------------------------------------------------
	// Methods:
	//----------------------------------------------------------------------

	/**
	 * Set the MaxHistoryCommandCount.
	 * @param iMaxCmd - The count of history command you want to set.
	 */
	public void SetMaxHistoryCmd(int iMaxCmd)
	{
		m_iMaxHistoryCmd = iMaxCmd;

		if (m_vecItems.size() > iMaxCmd)
		{
			// delete all of the elements over commands.
			do
			{
				// The oldest entries at the front are dropped until the list fits.
				m_vecItems.remove(0);
			}
			while (m_vecItems.size() > iMaxCmd);

			if (m_iCurrent > m_vecItems.size())
			{
				m_iCurrent = m_vecItems.size();
			}
		}
	}

	/**
	 * Adds a new command to the end of the history list.
	 * @param strItem strItem
	 */
	public void add(String strItem)
	{
		if (strItem == null)
		{
			throw new IllegalArgumentException("Cannot pass in null item.");
		}

		// we ignore the command starting with "!".
		if (strItem.startsWith("!"))
		{
			return;
		}

		// The oldest entry is dropped only when the new command differs from the last one, so
		// repeating the last command at full capacity keeps the list as it is.
		if (m_vecItems.size() >= m_iMaxHistoryCmd && !(m_vecItems.size() > 0
			&& strItem.equals(m_vecItems.lastElement())))
		{
			// delete (oldest commands).
			m_vecItems.remove(0);
		}

		if (m_vecItems.size() > 0)
		{
			String strLastCommand = (String)
				m_vecItems.elementAt(m_vecItems.size() - 1);
	
			// do not add a command that is same as last command.
			if (!strLastCommand.equals(strItem))
			{
				m_vecItems.add(strItem);
			}
		}
		else
		{
			m_vecItems.add(strItem);
		}

		// The cursor is reset past the newest entry after every add, even when a duplicate was
		// skipped.
		m_iCurrent = m_vecItems.size();
	}// add()

	/**
	 * Returns iCur'th command from the history cache.
	 * @param iCmdIndex - The index of the command you want to retrieve.
	 * @return history_command string  iCur'th command
	 */
	public String getCommand(int iCmdIndex)
	{
		if (iCmdIndex == -1)
		{
			//return latest command.
			return m_vecItems.isEmpty() ? null : (String)m_vecItems.lastElement();
		}

		try
		{
			return (String)m_vecItems.elementAt(iCmdIndex);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			return null;
		}
	}// getCommand()

	
	/**
	 * @return String - all the history command arranged by strSep.
	 * @param strSep strSep
	 * @param strFilter strFilter
	 */
	public String getHistory(String strSep, String strFilter)
	{
		if (strSep == null || strFilter == null)
		{
			throw new IllegalArgumentException("Cannot pass in null param.");
		}

		StringBuffer sbCommands = new StringBuffer(200);
		String strCur = null;
		for (int i = 0; i < m_vecItems.size(); i++)
		{
			strCur = (String)m_vecItems.elementAt(i);
			if (strCur.startsWith(strFilter))
			{
				// The numbers are positions in the full list even when filtered, so they can be
				// passed to getCommand.
				sbCommands.append(i + ": ");
				sbCommands.append(strCur);
				sbCommands.append(strSep);
			}
		}
		
		return sbCommands.toString();
	}// getHistory()
	

	/**
	 * @return String - all the history command arranged by strSep.
	 * @param strSep - the separator to use for the history list.
	 */
	public String getHistory(String strSep)
	{
		if (strSep == null)
		{
			throw new IllegalArgumentException(
				"Cannot pass in null separator.");
		}

		StringBuffer sbCommands = new StringBuffer(200);
		for (int i = 0; i < m_vecItems.size(); i++)
		{
			sbCommands.append(i + ": ");
			sbCommands.append((String)m_vecItems.elementAt(i));
			sbCommands.append(strSep);
		}
		return sbCommands.toString();
	}// getHistory()

	/**
	 * @return String - the next command.
	 */
	public String getNext()
	{
		// nothing to return if there is no history.
		if (m_vecItems.size() > 0)
		{
			if (m_iCurrent < (m_vecItems.size() - 1))
			{
				m_iCurrent++;
			}
			else // end of list.
			{
				// Clamps at the newest entry; from the past-end cursor this returns the newest.
				m_iCurrent = m_vecItems.size() - 1;
			}
	
			return (String)m_vecItems.elementAt(m_iCurrent);
		}
		
		return null;
	}// getNext

	/**
	 * @return String - the next command.
	 * @param strFilter strFilter
	 */
	public String getNextFilter(String strFilter)
	{
		if (strFilter == null)
		{
			throw new IllegalArgumentException(
				"Cannot pass in null filter.");
		}

		// nothing to return if there is no history.
		if (m_vecItems.size() > 0)
		{
			String strCur = null;

			// First start from the current to the end.
			for (int i = m_iCurrent + 1; i < m_vecItems.size(); i++)
			{
				strCur = (String)m_vecItems.elementAt(i);
				if (strCur.startsWith(strFilter))
				{
					// Found it.
					m_iCurrent = i;
					return strCur;
				}
			}

			// Next start from 0 to the current.
			for (int i = 0; i <= m_iCurrent && i < m_vecItems.size(); i++)
			{
				strCur = (String)m_vecItems.elementAt(i);
				if (strCur.startsWith(strFilter))
				{
					// Found it.
					m_iCurrent = i;
					return strCur;
				}
			}
		}
		
		return null;
	}// getNextFilter

	/**
	 * @return String - the previous command.
	 */
	public String getPrev()
	{
		// nothing to return if there is no history.
		if (m_vecItems.size() > 0)
		{
			if (m_iCurrent > 0)
			{
				m_iCurrent--;
			}
			else // first element of list.
			{
				m_iCurrent = 0;
			}
	
			return (String)m_vecItems.elementAt(m_iCurrent);
		}
		return null;
	}// getPrev()

	/**
	 * @return String - the previous command.
	 * @param strFilter strFilter
	 */
	public String getPrevFilter(String strFilter)
	{
		if (strFilter == null)
		{
			throw new IllegalArgumentException(
				"Cannot pass in null filter.");
		}

		// nothing to return if there is no history.
		if (m_vecItems.size() > 0)
		{
			String strCur = null;

			// First start from the current - 1.
			for (int i = m_iCurrent - 1; i >= 0; i--)
			{
				strCur = (String)m_vecItems.elementAt(i);
				if (strCur.startsWith(strFilter))
				{
					// Found it.
					m_iCurrent = i;
					return strCur;
				}
			}

			// Next start from the end to the current.
			for (int i = m_vecItems.size() - 1; i >= m_iCurrent; i--)
			{
				strCur = (String)m_vecItems.elementAt(i);
				if (strCur.startsWith(strFilter))
				{
					// Found it.
					m_iCurrent = i;
					return strCur;
				}
			}
		}
		return null;
	}// getPrevFilter()

	/**
	 * Load history commands from a file named strFilename.
	 * @return boolean - true if successfully loaded.
	 * @param strFilename strFilename
	 */
	public boolean load(String strFilename)
	{
		if (strFilename == null)
		{
			throw new IllegalArgumentException(
				"Cannot pass in null filename.");
		}

		// Read the history file into properties.
		Properties propHistory = Config.loadHistoryProp(strFilename);

		// Read and store all commands.
		int iCur = 0;
		boolean bAdded = false;
		String sMaxHistoryCmd =
			propHistory.getProperty("MaxHistoryCommandCnt");

		if (sMaxHistoryCmd != null)
		{
			// The stored limit replaces the current one. Non-numeric text throws
			// NumberFormatException to the caller.
			m_iMaxHistoryCmd = Integer.parseInt(sMaxHistoryCmd);
		}

		while (true)
		{
			// Keys run History000, History001 and so on. Reading stops at the first missing index,
			// so entries after a gap are ignored. Loaded items are appended to any already held,
			// without trimming.
			String strProperty =
				"History" + Helper.padString(iCur + "", '0', 3, false);
			String strCur = propHistory.getProperty(strProperty);
			if (strCur == null)
			{
				m_iCurrent = m_vecItems.size();
				return bAdded;
			}

			m_vecItems.add(strCur);
			bAdded = true;

			iCur++;
		}
	}// load()

	/**
	 * Remove all the history command from m_vecItems.
	 */
	public void removeAll()
	{
		m_vecItems.removeAllElements();
	}

	/**
	 * Replaces all strFind occurances in source with replacement. This
	 * is a strict replace, only from beginning to end (not middle out).
	 * 
	 * @param source	the source string to convert.
	 * @param find		what to look for in the source.
	 * @param replacement	the substitute text.
	 * @return		the new string with replacement substitutions.
	 */
	public String replace(String find, String source, String replacement)
	{
		// Goes through the placeholder so that a replacement containing find cannot keep
		// replaceAll looping.
		return replaceAll(
			"@#$%",
			replaceAll(find, source, "@#$%"),
			replacement);
	}// replace

	/**
	 * Replaces every occurrence of strFind in source with strReplacement.
	 * @return String
	 * @param strFind strFind
	 * @param source source 
	 * @param strReplacement	strReplacement
	 */
	public String replaceAll(
		String strFind, String source, String strReplacement)
	{
		int i = -1;
		// strFind must be non-empty and must not occur in strReplacement, or this loop never ends.
		while (source.indexOf(strFind) != -1)
		{
			i = source.indexOf(strFind);
			if (i >= 1)
			{
				source =
				source.substring(0, i) +
				strReplacement +
				source.substring(i + strFind.length(), source.length());
			}
			else if (i == 0)
			{
				source =
				strReplacement +
				source.substring(i + strFind.length(), source.length());
			}
		}

		return source;
	}// replaceAll()

	/**
	 * Save history commands to a file named strFilename.
	 * @return boolean - true if successfully saved.
	 * @param strFilename strFilename
	 */
	public boolean save(String strFilename)
	{
		if (strFilename == null)
		{
			throw new IllegalArgumentException(
				"Cannot pass in null filename.");
		}

		Properties propHistory = new Properties();
		FileOutputStream fos = null;

		// Limit to the maximum allowed.
		int iStart = 0;
		if (m_vecItems.size() > m_iMaxHistoryCmd)
		{
			// Only the newest m_iMaxHistoryCmd entries are saved, renumbered from 000. Size 1005
			// with max 1000 starts at 5.
			iStart = m_vecItems.size() - m_iMaxHistoryCmd;
		}

		propHistory.setProperty(
			"MaxHistoryCommandCnt",
			"" + m_iMaxHistoryCmd);

		for (int i = iStart; i < m_vecItems.size(); i++)
		{
			// Backslashes are doubled for Properties.load, so "C:\dir" is written as "C:\\dir" and
			// read back as "C:\dir".
			propHistory.setProperty(
				"History" +
				Helper.padString((i - iStart) + "", '0', 3, false),
				replace("\\",
					replaceAll("\\\\",
						(String)m_vecItems.elementAt(i), "@#$%@#$%"), "\\\\"));
		}
		
		try
		{
			fos = new FileOutputStream(strFilename);
			Config.store(propHistory, fos, "Command History", true, null);
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			try
			{
				// fos is null if the open failed; the resulting exception is absorbed here.
				fos.close();
			}
			catch (Exception e2)
			{
			}
		}
		
		return true;
	}// save()

	/**
	 * Get the number of items in m_vecItems.
	 * @return int number of items in m_vecItems.
	 */
	public int size()
	{
		return m_vecItems.size();
	}
}// class History
