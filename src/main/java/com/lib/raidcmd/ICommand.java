/*
 * Contract for command handlers: execute with parameters and return help text.
 */
package com.lib.raidcmd;

public interface ICommand
{
	public void execute(RaidCmd raidCmd, String strParams);
	public String getFullHelpString(RaidCmd raidCmd);
	public String getSingleLineHelpString(RaidCmd raidCmd);
}
