/*
 * Build scaffold, not the program's class: the real WRITE.java (src/main/java) is not built yet (it
 * needs the desktop program's classes), but DOWNLOAD and UPLOAD name it. javac finds this file
 * through -sourcepath and builds it in the real one's place. It does nothing: "upload config -x"
 * does nothing for now, and "write" is not a command ("command not found"). Delete this
 * directory and the -sourcepath argument in pom.xml when READ and WRITE come into the build.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.RaidCmd;

public class WRITE
{
	public void execute(RaidCmd raidcmd, String strParams)
	{
	}
}
