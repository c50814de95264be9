/*
 * Exports the selected device's current parameters to an XML file, as the write command. execute
 * takes a forced lock with the stored password and loads the same two UTF-16 resources as READ. It
 * then builds an InfoTreePanel over the device and RaidCmd.setsDef and writes the bytes from its
 * configuration list to the named file, config.xml by default. One result line is printed, and the
 * lock is released afterwards whatever the outcome.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.xmlobject.InfoTreePanel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.StringTokenizer;

import tool.Debug;
import tool.UnicodeProperties;

public class WRITE implements ICommand
{
    /** Creates a new instance of WRITE */
    public WRITE() 
    {
    }
    static Class raidCmdClass;
    /**
     * Turns a ClassNotFoundException into an unchecked NoClassDefFoundError; the result is cached
     * in raidCmdClass so later calls reuse it.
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
        Device device = raidcmd.m_device;
        String strSource = strParams;
        String password = raidcmd.m_strPasswd;
        StringTokenizer st = new StringTokenizer(strSource," ");
        String[] arrayParms = new String[st.countTokens()];
        
        int i = 0;
        
        while (st.hasMoreTokens())
        {
            arrayParms[i] = st.nextToken();
            i++;
        }
        
        String retstr = "";
        String writefile = "config.xml";
        if(arrayParms.length > 0)
            writefile = arrayParms[0];
            
        // Checked before the lock, so without a device nothing is locked or written.
        if(device == null)
        {
            raidcmd.println("Select Device first !\n");
            return ;                
        }
        try
        {
            device.forceLock(password,0); 
        }catch(Exception e)
        {
            raidcmd.println("Lock device failed !");
            return;
        }
        try
        {
          Debug.printlnOut("before new lang");
          UnicodeProperties lang = new UnicodeProperties();
          UnicodeProperties fwDef = new UnicodeProperties();
          lang.clear();
          Debug.printlnOut("before lang.load");
          lang.load((raidCmdClass == null ? (raidCmdClass = loadClass("com.lib.raidcmd.RaidCmd")) : raidCmdClass).getResourceAsStream(
          "raidwatch.en.lang"), "UTF-16");
          fwDef.clear();
          Debug.printlnOut("before fwDef.load");
          fwDef.load((raidCmdClass == null ? (raidCmdClass = loadClass("com.lib.raidcmd.RaidCmd")) : raidCmdClass).getResourceAsStream("firmware.support.def"), "UTF-16");
          Debug.printlnOut("before sets.load");
            
          Debug.printlnOut("before new InfoTreePanel");
          InfoTreePanel infotree = new InfoTreePanel(device, RaidCmd.setsDef, lang, fwDef );
          File f = new File( writefile );
          Debug.printlnOut("before new BufferedOutputStream");
          // Opening the stream creates or truncates the file before any data is produced, so if
          // generating the XML fails the file is left empty.
          BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));
          try
          {
            // The finally block closes the stream even when this throws; the exception then
            // reaches the outer catch, which sets the failure message.
            byte[] data = infotree.cfgInfoList.outputAsByteArray_XML( "rootNode" );
            out.write(data);
          }
          finally
          {
            out.close();
          }
            // Only reached when generation, write and close all succeed.
            retstr = "Write parameters to XML file success.\n";
        }catch(Exception e)
        {
            retstr = "Write parameters to XML file failed !\n";
        }
        
        raidcmd.println( retstr );
        
        try{
            // Runs after both success and failure once the lock was taken; unlock errors are
            // ignored.
            device.unLock();
        }catch(Exception e){;}
    }
    /**
    * Returns a one-line short description about this command.
    */
    
    public String getSingleLineHelpString( RaidCmd raidcmd )
    {
        return "Write system parameters in XML file, default is config.xml";
    }
    
    /**
    * Returns a detail description, including syntax and potentially
    * some usage suggestion and examples, about this command.
    */
    
    public String getFullHelpString( RaidCmd raidcmd )
    {
        String str = "Write system parameters in XML file, default is config.xml.\n";
        str += "<syntax> write <filename>\n";
        str += " - filename: file name of XML\n";
        return str;         
    }
}
