/*
 * Reads a configuration XML file and applies its settings to the selected device, as the read
 * command. execute first checks the file and the device, then takes a forced lock with the stored
 * password. It loads two UTF-16 property resources found next to RaidCmd and hands them, with the
 * device, to an InfoTreePanel whose configuration list parses the file. The lock is released at
 * the end, whether or not the apply step succeeded.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.xmlobject.InfoTreePanel;

import java.io.File;
import java.util.StringTokenizer;

import tool.UnicodeProperties;

public class READ implements ICommand
{

    /** Creates a new instance of READ */
    public READ() 
    {
    }
    static Class raidCmdClass;
    /**
     * Resolves a class by name and turns a ClassNotFoundException into an unchecked
     * NoClassDefFoundError; the result fills raidCmdClass so later calls reuse it.
     */
    static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (java.lang.ClassNotFoundException e) {
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }
    public void execute(RaidCmd raidcmd, String strParams)
    {
        String strSource = strParams;
        String retstr = "";
        String xmlFileName = "config.xml";
        StringTokenizer st = new StringTokenizer(strSource," ");
        int numoftoken = 0;
        
        // Only the first space-separated token is used as the file name; further tokens are
        // ignored, and with no argument the name stays config.xml.
        if(st.hasMoreTokens())
        {
            xmlFileName = st.nextToken();
        }
         
        File file = new File(xmlFileName);
        // The file is checked before the device, so a missing file returns without ever taking the
        // lock.
        if( !file.exists() ){
            raidcmd.println("File " + xmlFileName + " not exist !");
            return;
        }
        if(raidcmd.m_device == null)
        {
            raidcmd.println("Select Device first !\n");
            return ;
        }
        try
        {
            raidcmd.m_device.forceLock(raidcmd.m_strPasswd,0);
        }catch(Exception e)
        {
            raidcmd.println("Lock device failed !");
            return ;
        }
        UnicodeProperties lang = new UnicodeProperties();
        UnicodeProperties fwDef = new UnicodeProperties();
        try{
          
          lang.clear();
          // The resource is looked up relative to the RaidCmd class, and that class is cached in
          // raidCmdClass the first time it is needed.
          lang.load((raidCmdClass == null ? (raidCmdClass = loadClass("com.lib.raidcmd.RaidCmd")) : raidCmdClass).getResourceAsStream(
              "raidwatch.en.lang"), "UTF-16");
          fwDef.clear();
          fwDef.load((raidCmdClass == null ? (raidCmdClass = loadClass("com.lib.raidcmd.RaidCmd")) : raidCmdClass).getResourceAsStream(
          "firmware.support.def"), "UTF-16");
            InfoTreePanel infotree = new InfoTreePanel( raidcmd.m_device, RaidCmd.setsDef, lang, fwDef );
            // An empty return means success; any other text is printed as the result message.
            retstr = infotree.cfgInfoList.readXmlAndSetting( xmlFileName );
        }catch(Exception e)
        {	
            retstr = "Read settings from XML failed !";
        }
        
        if( retstr.equals( "" ) )
        {
        	retstr = "Read settings from XML success.\n";
        	retstr += "***Settings will take effect only after controller reset !";
        }
        
        raidcmd.println( retstr + "\n" );
        
        try
        {
            raidcmd.m_device.unLock();
        }catch(Exception e){;}
    }
    
    public String getSingleLineHelpString(RaidCmd raidcmd)
    {
        return "Read system parameters from XML file, default is config.xml";
    }

    public String getFullHelpString(RaidCmd raidcmd)
    {
        String str = "Read system parameters from XML file, default is config.xml.\n";
        str += "<syntax> read <filename>\n";
        str += " - filename: file name of XML\n";
        return str;
    }

}
