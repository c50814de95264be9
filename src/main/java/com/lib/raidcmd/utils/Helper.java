package com.lib.raidcmd.utils;

import java.util.Map;
import java.util.Vector;

/**
 * Small text and class-loading helpers of the command processor.
 */
public class Helper
{
	/**
	 * Names the class that keeps className from loading, or null when it loads.
	 */
	public static String getMissingDependantClass(String className)
	{
		try
		{
			Class.forName(className);
			return null;
		}
		catch (ClassNotFoundException e)
		{
			return className;
		}
		catch (NoClassDefFoundError e)
		{
			String missing = e.getMessage();
			return missing == null ? className : missing.replace('/', '.');
		}
		catch (Throwable t)
		{
			return className;
		}
	}

	/**
	 * The current environment as NAME=value strings for Runtime.exec.
	 */
	public static String[] getEnvironment()
	{
		Map env = System.getenv();
		String[] rc = new String[env.size()];
		int i = 0;
		for (java.util.Iterator it = env.entrySet().iterator(); it.hasNext(); i++)
		{
			Map.Entry e = (Map.Entry) it.next();
			rc[i] = e.getKey() + "=" + e.getValue();
		}
		return rc;
	}

	/**
	 * Pads s with pad up to width; right=false pads on the left. Longer text is returned as is.
	 */
	public static String padString(String s, char pad, int width, boolean right)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = s.length(); i < width; i++)
			sb.append(pad);
		return right ? s + sb : sb + s;
	}

	/**
	 * Splits a parameter line on blanks; a double-quoted run stays one token, with its quotes
	 * when keepQuotes is set.
	 */
	public static Vector splitParams(String s, boolean keepQuotes)
	{
		Vector rc = new Vector();
		StringBuffer cur = null;
		boolean quoted = false;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '"')
			{
				quoted = !quoted;
				if (cur == null)
					cur = new StringBuffer();
				if (keepQuotes)
					cur.append(c);
			}
			else if (Character.isWhitespace(c) && !quoted)
			{
				if (cur != null)
					rc.add(cur.toString());
				cur = null;
			}
			else
			{
				if (cur == null)
					cur = new StringBuffer();
				cur.append(c);
			}
		}
		if (cur != null)
			rc.add(cur.toString());
		return rc;
	}

	public static String underline(String s, char c)
	{
		return padString("", c, s.length(), false);
	}
}
