/*
 * Prints a question on the command processor, reads one reply line from its shared reader and
 * matches it, ignoring case, against given words. The message is stored in m_msg, so the overloads
 * without a message reuse whatever the constructor or the last message-taking overload set. DoAsk
 * maps the reply to a boolean, and DoMultiAsk maps it to 0, 1 or -1.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.RaidCmd;

import java.io.IOException;

public class PromptMessage
{
	String              m_msg = null;
	RaidCmd			    m_raidcmd = null;

	public PromptMessage( RaidCmd raidcmd, String msg )
	{
		m_raidcmd = raidcmd;
		m_msg = msg;
	}
	public boolean DoAsk( String msg, String accept, String deny )
	{
		m_msg = msg;
		return DoAsk( accept, deny );
	}
	/**
	 * Returns true only for the accept word. The deny word, end of input, an IOException and any
	 * other reply all give false; an unrecognized reply also prints a message. For example, with
	 * "y"/"n", "Y" gives true and "no" gives false with the message.
	 */
	public boolean DoAsk( String accept, String deny )
	{
		boolean ret = false;
        m_raidcmd.print( m_msg + ": " );
		try {
			String              str;

			str = m_raidcmd.buf.readLine();
			if( str == null )
				return ret;
			if( str.compareToIgnoreCase( accept ) == 0 )
				ret = true;
			else if( str.compareToIgnoreCase( deny ) == 0 )
				ret = false;
			else
                m_raidcmd.println( "Invalid input paramter !" );
		}
		catch( IOException ie ){}
		return ret;
	}

	public int DoMultiAsk( String msg, String accept0, String accept1, String cancel )
	{
		m_msg = msg;
		return DoMultiAsk( accept0, accept1, cancel );
	}
	/**
	 * Returns 0 for accept0 and 1 for accept1. The cancel word, an unrecognized reply, end of
	 * input and an IOException all return -1, so the return value alone does not tell cancel apart
	 * from bad input.
	 */
	public int DoMultiAsk( String accept0, String accept1, String cancel )
	{
		int ret = -1;
        m_raidcmd.print( m_msg + ": " );
		try {
			String              str;

			str = m_raidcmd.buf.readLine();
			if( str == null )
				return ret;
			if( str.compareToIgnoreCase( accept0 ) == 0 )
				ret = 0;
			else if( str.compareToIgnoreCase( accept1 ) == 0 )
				ret = 1;
			else if( str.compareToIgnoreCase( cancel ) == 0 )
				ret = -1;
			else
                m_raidcmd.println( "Invalid input paramter !" );
		}
		catch( IOException ie ){}
		return ret;
	}
}
