package com.lib.raidcmd.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Helper functions for files.
 */
public abstract class FileHelper
{
	//----------------------------------------------------------------------
	// Data: 
	//----------------------------------------------------------------------
	/**
	 * A static String definig the property prefix for all objects dealing
	 * with Search Paths.
	 */
	public static final String SEARCH_PATH = "search.path";

	//----------------------------------------------------------------------
	// Construction:
	//----------------------------------------------------------------------
	/**
	 * Constructor.
	 */
	private FileHelper()
	{
	}

	/**
	 * Returns true if both Files are in the same directory.
	 * Returns false if they are not or if there is an error of any kind.
	 * If the file is not a directory, then the assumption is made that the
	 * user was checking a file at that time and the directory of the File
	 * argument will be used.
	 * 
	 * @param file1 - the reference file to compare to.
	 * @param file2 - the file to compare with.
	 * @return true = same dir, false = different.
	 */
	public static boolean areDirectoriesSame(File file1, File file2)
	{
		if (file1 == null || file2 == null)
		{
			throw new IllegalArgumentException(
				"Cannot pass in null files.");
		}

		// Get copies of each file in case this isn't desired.
		File aFile1 = file1;
		File aFile2 = file2;

		// Did they pass a file in?
		if (file1.isFile())
		{
			// A path that does not exist is not a file, so it is compared as a directory itself.
			aFile1 = file1.getParentFile();	// Yes, so get the parent dir.
		}

		// Did they pass a file in?
		if (file2.isFile())
		{
			aFile2 = file2.getParentFile();	// Yes, so get the parent dir.
		}

		// Compare.
		try
		{
			// Canonical forms resolve ".." and links, so "a/../b" matches "b". A null parent from
			// getParentFile ends in the catch and gives false.
			if (!aFile1.getCanonicalFile().equals(
				aFile2.getCanonicalFile()))
			{
				return false;
			}
		}
		catch (Exception e)
		{
			return false;
		}

		return true;
	}

	/**
	 * Copies the source file over to the destination file location.
	 * 
	 * @param fileSource - the source file to copy from.
	 * @param fileDest - the destination file to copy to.
	 * @param bOverwrite - true = overwrite existing, false = do not overwrite.
	 * @return true if oky-dokey, false if not.
	 */
	public static boolean copyFile(File fileSource, File fileDest,
		boolean bOverwrite)
	{
		if (fileSource == null || fileDest == null)
		{
			throw new IllegalArgumentException(
				"Cannot pass in null files.");
		}

		// Make sure destination does not exist if bOverwrite == false.
		if (fileDest.exists() && !bOverwrite)
		{
			return false;
		}

		// Get the lastModified time.
		try
		{
			// Check to see if they are the same file.
			if (fileSource.getCanonicalFile().equals(
				fileDest.getCanonicalFile()))
			{
				// Refused because opening the destination stream would truncate the source before
				// it is read.
				return false;
			}
			// The timestamp is taken before copying and applied to the destination afterwards.
			long timeSource = fileSource.lastModified();

			// Open the two streams.
			FileInputStream in = new FileInputStream(fileSource);
			FileOutputStream out = null;
			try
			{
			out = new FileOutputStream(fileDest);

			// Use a temp byte[] as intermediary.
			byte [] buffer = new byte[64000];
			int iRead = 0;

			// While the source file has something to read,
			// read it to the dest file.
			while (iRead != -1)
			{
				// Copies in chunks of up to 64000 bytes; -1 marks end of file.
				iRead = in.read(buffer, 0, buffer.length);
				if (iRead != -1)
				{
					out.write(buffer, 0, iRead);
				}
			}

			// Cleanup.
			out.flush();
			}
			finally
			{
				try
				{
					if (out != null)
					{
						out.close();
					}
				}
				finally
				{
					in.close();
				}
			}

			// Set the dest to the source time.
			fileDest.setLastModified(timeSource);
		}
		catch (IOException e)
		{
			return false;
		}

		return true;
	}// copyFile()

	/**
	 * Finds the canonical path for the specified file.
	 * 
	 * @param file - the file to find.
	 * @return file's canonical path, null if none.
	 */
	public static String getCanonicalPath(File file)
	{
		if (file == null)
		{
			throw new IllegalArgumentException(
				"Cannot pass in null file.");
		}
		
		try
		{
			return file.getCanonicalPath();
		}
		catch (Exception e)
		{
		}

		return null;
	}// getCanonicalPath()

	/**
	 * Retrieves the Java file info for aFile, in a format similar to
	 * a directory listing: the modification date, then either a
	 * &lt;DIR&gt; marker or the padded file size, then the file name.
	 * 
	 * @param aFile - the java file to get info for.
	 * @return info string to display, null if the file does not exist.
	 */
	public static String getFileInfoString(File aFile)
	{
		if (aFile == null)
		{
			throw new IllegalArgumentException(
				"Cannot pass in null file.");
		}

		// Make sure it exists.
		if (!aFile.exists())
		{
			return null;
		}

		StringBuffer sbRet = new StringBuffer();

		// Get the last modified date.
		Date aDate = new Date(aFile.lastModified());
		sbRet.append(aDate.toString());

		// Get only the entry, not the contents.
		if (aFile.isDirectory())
		{
			// The marker is 16 characters wide, matching a space, the size padded to 14 and
			// another space, so names line up.
			sbRet.append(" <DIR>          ");
		}
		else
		{
			// Get a variable formatted info (filesize).
			sbRet.append(" " +
				Helper.padString(aFile.length() + "", ' ', 14, false) +
				" ");
		}

		// Append the filename.
		sbRet.append(aFile.getName());

		return sbRet.toString();
	}// getFileInfoString()

	/**
	 * Retrieves the specified file based on fileRoot of the file's ancestor
	 * and the file's specifications (or relative path).
	 * 
	 * @param fileRoot - the root of the file tree.
	 * @param strParams - the extra parms (absolute or relative) of the file.
	 * @param aFilter - filter to use, if wildcard is specified, and valid.
	 * @return the file specified by fileRoot and strParams.
	 */
	public static File getSpecifiedFile(File fileRoot, String strParams,
		WildcardFileFilter aFilter)
	{
		if (fileRoot == null || strParams == null)
		{
			throw new IllegalArgumentException(
				"Cannot pass in null root or params.");
		}

		File aFileRet = null;
		if (isAbsolute(strParams))
		{
			// Just get the file.
			aFileRet = new File(strParams);
		}
		else
		{
			// Append the rel path to the file.
			aFileRet = new File(fileRoot, strParams);
		}

		// If a valid filter was passed and the aFileRet was not found...
		if (aFilter != null && !aFileRet.exists())
		{
			// Adjust the filter to be the base of aFileRet.
			// Find the last file fragment and make it the filter.
			int iLastSlash = strParams.lastIndexOf(File.separatorChar);
			String strFilter = strParams.substring(iLastSlash + 1);

			// Re-assign strParams to contain only the path (no filter).
			String strParamsLessFilter =
				strParams.substring(0, iLastSlash + 1);

			// Set the filter.
			if (isAbsolute(strParamsLessFilter))
			{
				// Just get the file.
				aFileRet = new File(strParamsLessFilter);
			}
			else
			{
				// Append the rel path to the file.
				aFileRet = new File(fileRoot, strParamsLessFilter);
			}

			// Set the filter.
			aFilter.setFilter(strFilter);
		}// if

		return aFileRet;
	}// getSpecifiedFile()
	
	/**
	 * Returns true or false based on whether strString is an absolute path.
	 * 
	 * @param strString - the string to check for absolute path.
	 * @return true or false.
	 */
	public static boolean isAbsolute(String strString)
	{
		if (strString == null)
		{
			throw new IllegalArgumentException(
				"Cannot pass in null string.");
		}
		File aFile = new File(strString);
		if (aFile != null)
		{
			if (aFile.isAbsolute())
			{
				return true;
			}
		}

		// Starting with File.separatorChar.
		String strTrimmed = strString.trim();
		if (strTrimmed.length() > 0)
		{
			// A leading separator counts as absolute even where File.isAbsolute says no, such as
			// "\dir" without a drive on Windows.
			if (strTrimmed.charAt(0) == File.separatorChar)
			{
				return true;
			}
		}// if

		return false;
	}// isAbsolute()

	/**
	 * Turns any pattern of any number of dots into an
	 * <i>OperatingSystem</i> specific relative path.
	 * 
	 * @param strSource - the string to comb through to adjust the dots.
	 * @return fixed up path.
	 */
	public static String replaceMultiDots(String strSource)
	{
		if (strSource == null)
		{
			throw new IllegalArgumentException(
				"Cannot pass in null source.");
		}

		// Walk through the source, looking for pattern ...,
		StringBuffer sbRet = new StringBuffer();
		int iConsecutiveDots = 0;
		for (int i = 0; i < strSource.length(); i++)
		{
			if (strSource.charAt(i) == '.')
			{
				// Increase the consecutive dots.
				iConsecutiveDots++;

				// If it is >= 3...
				if (iConsecutiveDots >= 3)
				{
					// Replace this dot with a
					// /..(OS specific relative dir).
					sbRet.append(File.separatorChar + "..");

					// Continue on with the character loop.
					continue;
				}// if
			}// if
			else
			{
				// Any other character resets the count, so "a...b" becomes "a../..b".
				iConsecutiveDots = 0;
			}

			// Pick this letter off the source.
			sbRet.append(strSource.charAt(i));
		}

		// Return the resulting string.
		return sbRet.toString();
	}// replaceMultiDots()

	/**
	 * Looks for the specified file, next in fileBase, then in the
	 * properties (java.library.path or classpath) of the current system.
	 * When using the property search.path and a file exists in a valid JAR,
	 * then the formatted string of:
	 * 
	 * path/jarfilename!/path/in/jarfile
	 * 
	 * will be returned.
	 * 
	 * @param fileBase - the base of the strFile argument.
	 * @param strFile - the file to search for either relative or absolute.
	 * @return the located file, null if not found.
	 */
	public static String which(File fileBase, String strFile)
	{
		if (fileBase == null || strFile == null)
		{
			throw new IllegalArgumentException(
				"Cannot pass in null param.");
		}

		String strRet = strFile;

		// Relative or Absolute?
		if (!isAbsolute(strRet))
		{
			// First see if it exists in the fileBase.
			File fileOrig = new File(fileBase, strRet);
	
			// If it was not found, then just try everything.
			if (!fileOrig.exists())
			{
				// Go through the classpath/librarypath to see if it exists.
				String strSearchProp =
					Config.getProperty(SEARCH_PATH, "java.library.path");
				StringTokenizer st =
				new StringTokenizer(System.getProperty(strSearchProp),
					System.getProperty("path.separator"));
				while (st.hasMoreTokens())
				{
					// Convert the token to a file, and try to load
					// it first as a top-level, then as a JAR.
					String strCurTok = st.nextToken();
					File fileParent = new File(strCurTok);
	
					// Check to see whether this part of the path is a file.
					if (fileParent.exists() && fileParent.isFile())
					{
						// Every plain file on the path is opened as a zip archive. One that is not
						// an archive throws, is printed, and the search moves on.
						ZipFile zipFile = null;
						try
						{
							zipFile = new ZipFile(fileParent);
	
							// Check to see whether this entry can be opened.
							ZipEntry zipEntry = zipFile.getEntry(strRet);
							// continue still runs the finally block, so the archive is closed.
							if (zipEntry == null)
							{
								// Try the next string.
								continue;
							}
							else
							{
								// Found the entry.
								strRet = getCanonicalPath(fileParent) + "!/" +
									zipEntry.getName();
								// Returned at once because the "!/" form would fail the existence
								// check at the end.
								return strRet;
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							// Make sure this gets closed.
							if (zipFile != null)
							{
								try
								{
									zipFile.close();
								}
								catch(Exception e)
								{
								}
							}
						}
					}
					else
					{
						// It was not a file, so check dir for strRet.
						File fileTry = new File(strCurTok, strRet);
						if (fileTry.exists())
						{
							strRet = getCanonicalPath(fileTry);
							// A directory hit is absolute and still passes through the final
							// existence check.
							break;
						}
					}
				}
			}// if

			// Check to see if it can be loaded directly.	
			if (!isAbsolute(strRet))
			{
				// Make sure it exists in the classpath.
				File fileTryAgain = new File(fileBase, strRet);
				// A relative name reaches here only if it exists under fileBase or the search
				// found nothing. In the latter case this yields null.
				if (!fileTryAgain.exists())
				{
					strRet = null;
				}
				else
				{
					// Change the name to the full canonical filename.
					strRet = getCanonicalPath(fileTryAgain);
				}
			}// if
		}// if

		// Perform canonical if the strRet is not null.
		if (strRet != null)
		{
			// Check to see if it is accessible.
			File fileAbs = new File(strRet);
			// An absolute name given by the caller must also exist, or null is returned.
			if (!fileAbs.exists())
			{
				strRet = null;
			}
			else
			{
				// Set to the canonical path.
				strRet = getCanonicalPath(fileAbs);
			}
		}// if

		return strRet;
	}// which()
}// class FileHelper
