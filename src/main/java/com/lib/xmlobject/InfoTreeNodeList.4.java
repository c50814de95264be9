/*
 * Turns controller, channel and logical-drive codes into display text, and applies disk-array
 * settings read from an XML tree to a device. Every label comes through getProperty and every XML
 * tag name through getSets. Both read from the MainFrame when one is set and otherwise from the
 * local Properties objects, so either mainFrame or the property and sets tables must be set before
 * use. The same MainFrame-or-local choice decides which device getRedundantCfg and
 * dskArrayParamParser use. dskArrayParamParser walks element children, matches them to configured
 * tag names, fills a page-data object and sends it with setPageData once per recognised tag.
 */
package com.lib.xmlobject;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.LogicalDrive;
import jalterix.message.SetPageData;
import java.util.Properties;
import veltevan.MainFrame;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InfoTreeNodeList implements SetTextCall
{
    /**
     * Device read and written only when mainFrame is null; with a MainFrame the current device is
     * fetched on each call instead.
     */
    Device device;
    MainFrame mainFrame = null;
    /**
     * Fallback label table for getProperty and tag-name table for getSets, used only when
     * mainFrame is null; a missing key yields the text not-defined.
     */
    Properties property;
    Properties sets;

    /**
     * Keeps only the low three bits of the device's redundant-config value, e.g. 0x0D & 0x7 = 5;
     * in dummy mode the fixed value 1 is returned without touching a device.
     */
    public int getRedundantCfg()
    {
        if (mainFrame != null)
        {
            if (mainFrame.dummyMode)
            {
                return 0x01;
            }
            else
            {
                return (mainFrame.getCurrentDevice().getRedundantCfg() & 0x7);
            }
        }
        else
        {
            return (device.getRedundantCfg() & 0x7);
        }
    }
    
    /**
     * Looks up a display label: the MainFrame answers when present, otherwise the local property
     * table, where an absent key gives not-defined rather than null.
     */
    public String getProperty(String str)
    {
        String value = "";
        if (mainFrame != null)
        {
            value = mainFrame.getProperty(str);
        }
        else if (mainFrame == null)
        {
            value = property.getProperty(str, "not-defined");
        }
        return value;
    }
    
    /**
     * Same lookup as getProperty but against the tag-name tables, so the tag names compared in
     * dskArrayParamParser come from configuration.
     */
    public String getSets(String str)
    {
        String value = "";
        if (mainFrame != null)
        {
            value = mainFrame.getSets(str);
        }
        else if (mainFrame == null)
        {
            value = sets.getProperty(str, "not-defined");
        }
        return value;
    }
    
    /**
     * When isAssignByCtlrRole() is true the label key is PrimaryController or SecondaryController,
     * otherwise SlotAController or SlotBController; assignedTo 0 picks the first of the pair and
     * any other value the second.
     */
    public String getCtlrAssignItem(int assignedTo)
    {
        String propName = null;
        int isUseDefault = 0;
        if (!isAssignByCtlrRole())
        { isUseDefault = 1; }
        if (isUseDefault == 0)
        { propName = (assignedTo == 0) ? "PrimaryController" : "SecondaryController"; }
        else
        { propName = (assignedTo == 0) ? "SlotAController" : "SlotBController"; }
        return getProperty(propName);
    }
	
	/**
	 * Maps codes 0 to 6 to fixed level names, e.g. 6 gives RAID 5; any other code gives an empty
	 * string. Static, so it needs no MainFrame or property table.
	 */
	public static String getRaidLvString(int raidLv)
    {
        String lvString = "";
        switch(raidLv)
        {
	    case 0:
                lvString = "Single Drive";
		break;
	    case 1:
                lvString = "NRAID";
		break;
	    case 2:
                lvString = "RAID 0";
		break;
	    case 3:
                lvString = "RAID 1";
		break;
	    case 4:
                lvString = "RAID 3";
		break;
	    case 5:
                lvString = "RAID 4";
		break;
	    case 6:
                lvString = "RAID 5";
		break;
	    default:
		break;
        }
	
        return lvString;
    }
	
	/**
	 * Builds a list of status labels, each followed by a comma, so a non-empty result ends with a
	 * comma and labels appear in the order of the checks below; several can apply at once. Expand
	 * and OnLineInit exclude each other, and Expand wins.
	 */
	public String getStatusString(LogicalDrive ld)
    {
        String statusString = "";
	int status = ld.getStatus();
	long logicDriveState = ld.getState();
	
	boolean isExpand = false;
	boolean isInitOnline = false;
	boolean isInitOffline = false;
	boolean isGood = false;
   
	// Expansion needs state bit 0x02, a status other than 2 and a current size below the target
	// size; the pair status 0xFF with state 0xFF also counts as expanding.
	if ((status != 2) 
	 && ((logicDriveState & 0x02) > 0)
	 && (ld.getLogicalDriveSize() < ld.getSizeToBeSize()))
	{
	    isExpand = true;
	}
	else if (status == 0xFF && logicDriveState == 0xFF)
	{
	    isExpand = true;
	}
	// State bit 0x02 alone marks online initialisation, but that label only shows when the expand
	// test above failed.
	if ((logicDriveState & 0x02) > 0)
	{
	    isInitOnline = true;
	}
	if ((status & 0x7) == 2)
	{
	    isInitOffline = true;
	}

	// Good requires status bits 0x87 and state bits 0x47 all clear, or status bit 0x80 set
	// regardless of the rest; e.g. status 0 with state 0 is Good, while status 0 with state 0x01
	// is not Good and gets the Parity label further down.
	if ((((status & 0x87) == 0) && ((logicDriveState & 0x47) == 0))||((status & 0x80) == 0x80)) 
	{
	    isGood = true;
	}
	
	if (isExpand)
	{
	    statusString = statusString
		+ getProperty("LogicalDriveStatus_Expand") + ",";
	}
	else if (isInitOnline)
	{
	    statusString = statusString
		+ getProperty("LogicalDriveStatus_OnLineInit") + ",";
	}
	
	if (isInitOffline)
	{
	    statusString = statusString
		+ getProperty("LogicalDriveStatus_OffLineInit") + ",";
	}
	
	if (isGood)
	{
	    statusString = 
		statusString + getProperty("LogicalDriveStatus_Good") + ",";
	}

	if (status == 1)
	{
	    statusString = statusString
		+ getProperty("LogicalDriveStatus_Rebuild") + ",";
	}

	// Status 3 splits on state bit 0x01: clear gives DriveFail here, set gives DegradRebuild
	// below.
	if  ((status == 3)
	 &&  ((logicDriveState & 0x01) == 0))
	{
	    statusString = statusString
		+ getProperty("LogicalDriveStatus_DriveFail") + ",";
	}	
	
	if (status == 4)
	{
	    statusString = statusString
		+ getProperty("LogicalDriveStatus_Dead") + ",";
	}
	
	if (status == 5)
	{
	    statusString = statusString
		+ getProperty("LogicalDriveStatus_Invalid") + ",";
	}
	
	if (status == 6)
	{
	   statusString = statusString 
		+ getProperty("LogicalDriveStatus_Incomplete") + ",";
	}

	if (status == 7)
	{
		statusString = statusString 
			+ getProperty("LogicalDriveStatus_DriveAbsent") + ",";
	}

	// OffLine is read from getFullStatus, a separate value from the status used by the other
	// checks, so it can be added alongside any of them.
	if ((ld.getFullStatus() & 0x80) == 0x80)
	{
		statusString = statusString 
			+ getProperty("LogicalDriveStatus_OffLine") + ",";
	}

	if ((status == 3)
	 && ((logicDriveState & 0x01) == 0x01))
	{
	   statusString = statusString 
		+ getProperty("LogicalDriveStatus_DegradRebuild") + ",";  	    
	}

	if ((status == 0)
	 && ((logicDriveState & 0x01) == 0x01))
	{
	    statusString = statusString 
		+ getProperty("LogicalDriveStatus_Parity") + ",";  	    
	}

	// State bits 0x04 and 0x40 are tested independently, so AddDrive and AddDrivePause can both
	// appear.
	if ((logicDriveState & 0x04) 
	 == 0x04)
	{
	    statusString = statusString 
		+ getProperty("LogicalDriveStatus_AddDrive") + ",";
	}
	
	if ((logicDriveState & 0x40) 
	 == 0x40)
	{
	    statusString = statusString 
		+ getProperty("LogicalDriveStatus_AddDrivePause") + ",";
	}
	
        return statusString;
    }
    
    /**
     * Compares the type against Channel constants in order and the first match wins; an unmatched
     * type returns an empty string.
     */
    public String getChannelTypeString(Channel channel)
    {
	String typeString = "";
	if (channel.getChannelType() == Channel.SCSI)
	{
	    typeString = "SCSI";
	}
	else if (channel.getChannelType() == Channel.FIBER)
	{
	    typeString = "Fibre";
	}
        else if(channel.getChannelType() == Channel.Network)
        {
            typeString = "LAN";
        }
	else if (channel.getChannelType() == Channel.PATA)
	{
	    typeString = "PATA";
	}
	else if (channel.getChannelType() == Channel.SATA)
	{
	    typeString = "SATA";
	}
        else if (channel.getChannelType() == Channel.Network && channel.getDriveHostMode() == Channel.HOST)
	{
	    typeString = "iSCSI";
	}
	
        return typeString;
    }
    
    public  String getChannelModeString(Channel channel)
    {
        String modeString = "";
	// Mask 0x0201 keeps only bits 0 and 9 of the mode, so other mode bits never affect the choice
	// below.
	int mode = channel.getChannelMode() & 0x0201; 
	// back-end channel: bit0 clear means drive side
	if ((channel.getChannelType() & 0x40) > 0)
	{
	    if ((mode & 0x01) == 0x00)
	    {
		modeString = getProperty("ChannelModeRccDrive");
	    }
	    else	
	    {
		modeString = getProperty("ChannelModeRcc");
	    }
	    
	}
	//host
	else if (mode == Channel.HOST)	   
	{
	    modeString = getProperty("ChannelModeHost");
	}
	//drive
	else if (mode == Channel.DRIVE)
	{
	    modeString = getProperty("ChannelModeDrive");
	}
	else if (mode == Channel.DrvRCC)
	{
	    modeString = getProperty("ChannelModeRccDrive");
	}
	else if (mode == Channel.RCC)
	{
	    modeString = getProperty("ChannelModeRcc");
	}

	return modeString;
    }

    /**
     * For every node in the list, each element child whose name matches a configured tag, ignoring
     * case, becomes one setPageData call on page 4,1. With a MainFrame the current device's
     * realDevice and its shared setPageData object are used, which is why the data is cleared
     * before each tag; without one a fresh SetPageData and the local device are used.
     */
    private int dskArrayParamParser(NodeList nodeList)
    {
	int retCode = 0;
	boolean isChanged = false;
	Device device = null;
	SetPageData pageData = null;
	if (mainFrame != null)
	{
	    device = mainFrame.getCurrentDevice().realDevice;
	    pageData = mainFrame.getCurrentDevice().ctlrParameter.setPageData;
	}else 
	{
	    device = this.device;
	    pageData = new SetPageData();
	}
	
	for ( int i = 0; i < nodeList.getLength(); i++)
	{
	    
	    Node node = nodeList.item(i);	    
	    Node currentNode;
	    for ( currentNode = node.getFirstChild(); currentNode != null ; 
		  currentNode = currentNode.getNextSibling())
	    {
		Node cNode = currentNode;
		// Cleared and renumbered for every child, so blocks from a previous tag never leak into
		// the next request.
		pageData.clearPageData();
		pageData.setPageNumber(4, 1);
		// Type 1 is the DOM element node; whitespace text and other node types between tags are
		// skipped.
		if (currentNode.getNodeType() == 1)
		{
		    if (currentNode.getNodeName().equalsIgnoreCase(
			getSets("XML_TAG_DiskArray_Priority")))     		    
		    {
			isChanged = false;
			if (cNode.getFirstChild() == null)
			{
			    pageData.addDataBlock(2, 0, device.getPage41()
			    .getDefaultRebuildPriIndex());
			    isChanged = true;
			}
			else if (cNode.getFirstChild().getNodeType() 
			== Node.TEXT_NODE)
			{
			    // The text is matched case-insensitively against localized labels: Default uses
			    // the device's default rebuild priority index from page 41, and Low, Normal,
			    // Improved and High map to 0, 1, 2 and 3; a null value counts as Default.
			    cNode = cNode.getFirstChild();
			    int[] wVerify ={2,0,0};		    
			    String priority = cNode.getNodeValue() == null ?
			    getProperty("PriorityDefault") : cNode.getNodeValue();
			    if (getProperty("PriorityDefault").equalsIgnoreCase
				(priority))
			    {
				pageData.addDataBlock(2, 0, device
				.getPage41().getDefaultRebuildPriIndex());
				isChanged = true;
			    }
			    else if (getProperty("PriorityLow").
				     equalsIgnoreCase(priority))
			    {
				pageData.addDataBlock(2, 0, 0);
				isChanged = true;
			    }else if (getProperty("PriorityNormal").
				      equalsIgnoreCase(priority))
			    {
				pageData.addDataBlock(2, 0, 1);
				isChanged = true;
			    }else if (getProperty("PriorityImproved").
				      equalsIgnoreCase(priority))
			    {
				pageData.addDataBlock(2, 0, 2);
				isChanged = true;
			    }else if (getProperty("PriorityHigh").
				      equalsIgnoreCase(priority))
			    {
				pageData.addDataBlock(2, 0, 3);
				isChanged = true;
			    } 
			    // Nothing is sent when the text matched no label. Device failures are printed and
			    // the loop carries on with the next child, so one rejected setting does not stop
			    // the rest.
			    try
			    {
				if (isChanged)
				    device.setPageData(pageData);
			    } catch (EIException e)
			    {
				e.printStackTrace();
			    } catch (AgentException e)
			    {
				e.printStackTrace();
			    } 
			}
		    }
		    if (currentNode.getNodeName().equalsIgnoreCase(
			getSets("XML_TAG_DiskArray_InitialWrite")))  
		    {
			pageData.clearPageData();
			pageData.setPageNumber(4, 1);
			cNode = currentNode; 
			isChanged = false;
			// An empty element writes 0 at block 3,2, the same as Disabled; Enabled writes 1 and
			// any other text sends nothing.
			if (cNode.getFirstChild() == null)
			{
			    pageData.addDataBlock(3, 2, 0);
			    isChanged = true;
			}
			else if (cNode.getFirstChild().getNodeType() 
			== Node.TEXT_NODE)
			{
			    cNode = cNode.getFirstChild();
			    String init = cNode.getNodeValue() == null ?
			    getProperty("Disabled") : cNode.getNodeValue();
			    if (getProperty("Disabled").equalsIgnoreCase
				(init))
			    {
				pageData.addDataBlock(3, 2, 0);
				isChanged = true;
			    }
			    else if (getProperty("Enabled").
				     equalsIgnoreCase(init))
			    {
				pageData.addDataBlock(3, 2, 1);
				isChanged = true;
			    }
			}
			try
			{
			    if (isChanged)
				device.setPageData(pageData);
			} catch (EIException e)
			{
			    e.printStackTrace();
			} catch (AgentException e)
			{
			    e.printStackTrace();
			} 
		    }
		    
		    if (currentNode.getNodeName().equalsIgnoreCase(
			getSets("XML_TAG_DiskArray_RebuildWrite")))
		    {
			pageData.clearPageData();
			pageData.setPageNumber(4, 1);
			cNode = currentNode; 
			isChanged = false;
			// Same scheme as the initial-write tag, but at block 3,4.
			if (cNode.getFirstChild() == null)
			{
			    pageData.addDataBlock(3, 4, 0);
			    isChanged = true;
			}
			else if (cNode.getFirstChild().getNodeType() == Node.TEXT_NODE)
			{
			    cNode = cNode.getFirstChild();
			    String rebuild = cNode.getNodeValue() == null ?
			    getProperty("Disabled") : cNode.getNodeValue();
			    if (getProperty("Disabled").equalsIgnoreCase
				(rebuild))
			    {
				pageData.addDataBlock(3, 4, 0);
				isChanged = true;
			    }
			    else if (getProperty("Enabled").
				     equalsIgnoreCase(rebuild))
			    {
				pageData.addDataBlock(3, 4, 1);
				isChanged = true;
			    }
			}
			try
			{
			    if (isChanged)
				device.setPageData(pageData);
			} catch (EIException e)
			{
			    e.printStackTrace();
			} catch (AgentException e)
			{
			    e.printStackTrace();
			} 
		    }
		    
		    if (currentNode.getNodeName().equalsIgnoreCase(
			getSets("XML_TAG_DiskArray_NormalWrite")))
		    {
			
			pageData.clearPageData();
			pageData.setPageNumber(4, 1);
			cNode = currentNode; 
			isChanged = false;
			// Same scheme again, at block 3,1.
			if (cNode.getFirstChild() == null)
			{
			    pageData.addDataBlock(3, 1, 0);
			    isChanged = true;
			}
			else if (cNode.getFirstChild().getNodeType() == Node.TEXT_NODE)
			{
			    cNode = cNode.getFirstChild();
			    String normal = cNode.getNodeValue() == null ?
			    "2" : cNode.getNodeValue();
			    if (getProperty("Disabled").equalsIgnoreCase
				(normal))
			    {
				pageData.addDataBlock(3, 1, 0);
				isChanged = true;
			    }
			    else if (getProperty("Enabled").
				     equalsIgnoreCase(normal))
			    {
				pageData.addDataBlock(3, 1, 1);
				isChanged = true;
			    }
			}
			try
			{
			    if (isChanged)
				device.setPageData(pageData);
			} catch (EIException e)
			{
			    e.printStackTrace();
			} catch (AgentException e)
			{
			    e.printStackTrace();
			} 
		    }
		    
		}
	    }
	}
	return retCode;
    }

    /**
     * Converts a clock or speed label into a period value for the channel type. Fibre and SATA
     * share one table, PATA has its own MB table, and every other type uses the MHz table, where
     * Async gives 0. Labels not in a table are parsed as a whole number after removing " MHz";
     * text that is still not an integer makes Integer.parseInt throw NumberFormatException, which
     * is not caught, and a null label throws NullPointerException.
     */
    public int getPeriodFromClockString(String clockString, int channelType)
    {
	int period = -1;
	if ((channelType == Channel.FIBER) || (channelType == Channel.SATA))   
	{
	    // Auto is matched ignoring case here, but exactly in the PATA table.
	    if (clockString.equalsIgnoreCase("Auto"))
	    {
		period = 0;
	    }
	    else if (clockString.equals("330 MHz"))
	    {
		period = 96;
	    }
	    else if (clockString.equals("440 MHz"))
	    {
		period = 72;
	    }
	    else if (clockString.equals("660 MHz"))
	    {
		period = 48;
	    }
	    else if (clockString.equals("1 GHz"))
	    {
		period = 32;
	    }
	    else if (clockString.equals("1.33 GHz"))
	    {
		period = 24;
	    }
	    else if (clockString.equals("1.5 GHz"))
	    {
		period = 21;
	    }
	    else if (clockString.equals("2.0 GHz"))
	    {
		period = 16;
	    }
	    else 
	    {
		// Fallback uses integer division, e.g. "500 MHz" gives 32000 / 500 = 64; a parsed 0 gives
		// 0 instead of dividing by zero.
		int clk = Integer.parseInt
		    (clockString.replaceAll(" MHz",""));
		if (clk == 0)
		{
		    period = 0;
		}
		else
		{
		    period = 32000/clk;
		}
	    }
	}
	else if (channelType == Channel.PATA) 
	{
	    if(clockString.equals("Auto"))
	    {
		period = 0;
	    }
	    else if (clockString.equals("33 MB"))
	    {
		period = 96;
	    }
	    else if (clockString.equals("44 MB"))
	    {
		period = 72;
	    }
	    else if (clockString.equals("66 MB"))
	    {
		period = 48;
	    }
	    else if (clockString.equals("100 MB"))
	    {
		period = 32;
	    }
	    else if (clockString.equals("133 MB"))
	    {
		period = 24;
	    }
	    else if (clockString.equals("150 MB"))
	    {
		period = 21;
	    }
	    else
	    {
		// Here the text is also trimmed; e.g. "50 MHz" gives 3200 / 50 = 64. A label such as "50
		// MB" still contains MB and fails to parse.
		int clk = Integer.parseInt
		    (clockString.replaceAll(" MHz","").trim());
		if (clk == 0)
		{
		    period = 0;
		}
		else
		{
		    period = 3200/clk;
		}
	    }
	}
	else
	{  
	    if (clockString.equals("Async"))
	    {
		period = 0;
	    }
	    else if (clockString.equals("2.5 MHz"))
	    {
		period = 100;
	    }
	    else if (clockString.equals("2.8 MHz"))
	    {
		period = 87;
	    }
	    else if (clockString.equals("3.3 MHz"))
	    {
		period = 75;
	    }
	    else if (clockString.equals("4.0 MHz"))
	    {
		period = 61;
	    }
	    else if (clockString.equals("5.0 MHz"))
	    {
		period = 50;
	    }
	    else if (clockString.equals("5.8 MHz"))
	    {
		period = 43;
	    }
	    else if (clockString.equals("6.7 MHz"))
	    {
		period = 37;
	    }
	    else if (clockString.equals("8.0 MHz"))
	    {
		period = 31;
	    }
	    else if (clockString.equals("10.0 MHz"))
	    {
		period = 25;
	    }
	    else if (clockString.equals("13.8 MHz"))
	    {
		period = 18;
	    }
	    else if (clockString.equals("16.6 MHz"))
	    {
		period = 15;
	    }
	    else if (clockString.equals("20 MHz"))
	    {
		period = 12;
	    }
	    else if (clockString.equals("33 MHz"))
	    {
		period = 11;
	    }
	    else if (clockString.equals("40 MHz"))
	    {
		period = 10;
	    }
	    else if (clockString.equals("80 MHz"))
	    {
		period = 9;
	    }
	    else if (clockString.equals("160 MHz"))
	    {
		period = 8;
	    }
	    else if (clockString.equals("320 MHz"))
	    {
		period = 7;
	    }
	    else 
	    {
		// Integer division truncates: "25 MHz" gives 250 / 25 = 10, and any value above 250, such
		// as "300 MHz", gives 0, the same as Async.
		int clk = Integer.parseInt
		    (clockString.replaceAll(" MHz",""));
		if (clk == 0)
		{
		    period = 0;
		}
		else
		{
		    period = 250 / clk;
		    
		}
	    }
	}
	return period;
    }
}
