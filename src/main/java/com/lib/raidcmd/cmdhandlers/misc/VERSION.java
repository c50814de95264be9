package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.utils.Config;

public class VERSION implements ICommand
{
    public static String version = Config.getProperty("VERSION");
    public static String revision = Config.getProperty("REVISION");
    public static String build = Config.getProperty("BuildNumber");
    public static String copyRight = "";
    public static String productName = "";

    /** Creates a new instance of VERSION */
    public VERSION()
    {
    }
    
    public void execute(RaidCmd raidcmd, String strParams)
    {
        copyRight = RaidCmd.getSets( "copyRight" );
        productName = RaidCmd.getSets( "productName" );

        try
        {
            raidcmd.println( "CLI RAID Management Utility" );
            raidcmd.println( productName + " " + copyRight + "\n" );
            // Build is appended straight after revision with no separator, so version 2, revision
            // 1 and build 05 print as "2.105".
            raidcmd.println( "Version : " + version + "." + revision + build + "\n" );
        }
        catch( Exception e )
        {
        }
    }    
    
    public String getSingleLineHelpString(RaidCmd raidcmd)
    {    
        return "RAIDcmd version.";
    }

    public String getFullHelpString(RaidCmd raidcmd)
    {
        String str2 = " Display RAIDcmd version.";
        return str2;
    }
}
