/*
 * Restores a device's saved settings from an XML element and writes them to the device as page
 * data. One constructor takes a device and three property sets; the other is bound to a MainFrame,
 * whose current device then supplies the device and the SetPageData. XMLparserTree runs one parser
 * per settings section in a fixed order and returns a message from the first section that fails.
 * cacheParamParser turns the cache child elements into single-block writes to page 3, 1, and
 * canRestoreChMode decides which channel modes may be restored.
 */
package com.lib.xmlobject;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;
import java.util.Properties;

import javax.swing.tree.DefaultMutableTreeNode;
import veltevan.MainFrame;
import veltevan.message.JOptionPanel;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tool.Debug;

public class InfoTreeNodeList implements SetTextCall{

	DefaultMutableTreeNode rootNode;
	DefaultMutableTreeNode SysInfoNode;

	DefaultMutableTreeNode communicationSettingNode ;
	DefaultMutableTreeNode chSettingNode ;
	DefaultMutableTreeNode ctlrSettingNode ;
	DefaultMutableTreeNode wwnAliasSettingNode ;
	DefaultMutableTreeNode lunSettingNode ;
	DefaultMutableTreeNode cacheParamNode ;
	DefaultMutableTreeNode hostSideParamNode ;
	DefaultMutableTreeNode drvSideParamNode ;
	DefaultMutableTreeNode diskArrayParamNode ;
	DefaultMutableTreeNode ldSettingNode ;
	DefaultMutableTreeNode lvSettingNode ;
	DefaultMutableTreeNode redundantSettingNode ;
	
	Device device = null;
	
	CfgInfoObject cfgObj;
	
	Properties sets = null;
	Properties property = null;
	Properties fwDef = null;
	
	/**
	 * When this is non-null, cacheParamParser writes to the frame's current realDevice and reuses
	 * its ctlrParameter.setPageData; otherwise it writes to device with a new SetPageData.
	 */
	MainFrame mainFrame = null;

	JOptionPanel msg;

    boolean isHasFibre = false;
    boolean isHasIscsi = false;
    
	/**
	 * All five fields are assigned before setNodeData and setRealTreeData run, so both calls see
	 * them already set.
	 */
	public InfoTreeNodeList(Device device, DefaultMutableTreeNode rootNode, Properties sets, Properties property, Properties fwDef )
	{
		Debug.printlnOut("inside InfoTreeNodeList construct");
		this.device = device;
		this.rootNode = rootNode;
		this.sets = sets;
		this.property = property;
		this.fwDef = fwDef;
		setNodeData();
		setRealTreeData();
	}
	
	/**
	 * mainFrame must be non-null, because msg is read from it at once. Device and the property
	 * sets stay null here, and setRealTreeData is not called.
	 */
	public InfoTreeNodeList(MainFrame mainFrame, DefaultMutableTreeNode rootNode)
	{
		this.mainFrame = mainFrame;
		this.rootNode = rootNode;
		msg = mainFrame.msg;
		setNodeData();
	}
	
    // restore the backed-up settings; returns an error message, or "" on success
	private String XMLparserTree(Element source){
		int nRet = 0;
		String strRet = "";
		NodeList nodeList = null;
		//parser host side setting
		nodeList = 	source.getElementsByTagName(getSets("XML_TAG_HostSide_Setting"));
		nRet = hostParamParser(nodeList);
		if(nRet != 0){
			strRet = getProperty("InfoPaneRestoreFromXml_msg2");
			return strRet;
		}
		
		nodeList = 	source.getElementsByTagName(getSets("XML_TAG_DriveSide_Setting"));
		nRet = drvParamParser(nodeList);
		if(nRet != 0){
			strRet = getProperty("InfoPaneRestoreFromXml_msg3");
			return strRet;
		}
		
		nodeList = 	source.getElementsByTagName(getSets("XML_TAG_DiskArray_Setting"));
		nRet = dskArrayParamParser(nodeList);
		if(nRet != 0){
			strRet = getProperty("InfoPaneRestoreFromXml_msg4");
			return strRet;
		}
		
		nodeList = 	source.getElementsByTagName(getSets("XML_TAG_CacheParam_Setting"));
		nRet = cacheParamParser(nodeList);
		if(nRet != 0){
			strRet = getProperty("InfoPaneRestoreFromXml_msg5");
			return strRet;
		}
		
		//parser communication lan
		nodeList = 	source.getElementsByTagName(getSets("XML_TAG_Communication_Lan"));
		nRet = netSettingParser(nodeList);
		if(nRet != 0){
			strRet = getProperty("InfoPaneRestoreFromXml_msg6");
			return strRet;
		}

		//parser channel setting
		nodeList = 	source.getElementsByTagName(getSets("XML_TAG_Channel_Setting"));
		nRet = channelSettingParser(nodeList);
		if(nRet != 0){
			strRet = getProperty("InfoPaneRestoreFromXml_msg7");
			return strRet;
		}

		//		parser controller setting
		nodeList = 	source.getElementsByTagName(getSets("XML_TAG_Controller_Setting"));
		nRet = ctrlSettingParser(nodeList);
		if(nRet != 0){
			strRet = getProperty("InfoPaneRestoreFromXml_msg8");
			return strRet;
		}
		//		parser host lun setting
		nodeList = 	source.getElementsByTagName(getSets("XML_TAG_Host_Lun_Setting"));
		nRet = lunSettingParser(nodeList);
		if(nRet != 0){
			strRet = getProperty("InfoPaneRestoreFromXml_msg9");
			return strRet;
		}
		
		return strRet;
		
	}


	/**
	 * Visits each matching section element and its element children. Each recognised child
	 * rebuilds setPageData as page 3, 1 with one block, and writes it only when a value matched.
	 * Always returns 0: write exceptions are only printed, so a failed write does not stop the
	 * restore.
	 */
	private int cacheParamParser(NodeList nodeList){
		Node firstChileNode = null;
		boolean modified = false;

		int retCode = 0;
		Device dev = null;
		SetPageData setPageData = null;

		if(mainFrame != null){
			dev = mainFrame.getCurrentDevice().realDevice;
			setPageData = mainFrame.getCurrentDevice().ctlrParameter.setPageData;
		} else {
			dev = device;
			setPageData = new SetPageData();
		}

		for(int i = 0; i < nodeList.getLength(); i++) {
			Node curNode = nodeList.item(i);
			firstChileNode = curNode.getFirstChild();
			while(firstChileNode != null) {
				if(firstChileNode.getNodeType() == Node.ELEMENT_NODE) {
					// <XMLParseStruct.CacheParam.WritePolicy>
					if(firstChileNode.getNodeName().equalsIgnoreCase(getSets("XML_TAG_CacheParam_WritePolicy"))) {
						// One SetPageData object serves every write, so it is cleared and
						// renumbered before each tag to drop the previous block.
						setPageData.clearPageData();
						setPageData.setPageNumber(3, 1);
						modified = false;
						// An empty element writes third argument 0, the same as the "Disabled"
						// text. "Enabled" writes 1, and any other text leaves modified false, so
						// nothing is sent.
						if(firstChileNode.getFirstChild() == null) {//if null, set default vale
							setPageData.addDataBlock(1L, 1L, 0L);
							modified = true;
						} else if(firstChileNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
							Node tmpNode = firstChileNode.getFirstChild();
							String str = tmpNode.getNodeValue();
							if(str == null)
								str = getProperty("Disabled");
							if(getProperty("Disabled").equalsIgnoreCase(str)) {
								setPageData.addDataBlock(1L, 1L, 0L);
								modified = true;
							} else if(getProperty("Enabled").equalsIgnoreCase(str)) {
								setPageData.addDataBlock(1L, 1L, 1L);
								modified = true;
							}
						}
						
						try {
							// Sent only when one of the branches above built a block.
							if(modified)
								dev.setPageData(setPageData);
						} catch (EIException e) {
							e.printStackTrace();
						} catch (AgentException e) {
							e.printStackTrace();
						}
					}
					
					// <XMLParseStruct.CacheParam.OptimizeOption>
					if(firstChileNode.getNodeName().equalsIgnoreCase(getSets("XML_TAG_CacheParam_OptimizeOption"))) {
						setPageData.clearPageData();
						setPageData.setPageNumber(3, 1);
						modified = false;
						// For the optimize option, random I/O, or an empty element, gives third
						// argument 0, while sequential I/O gives 256, equal to the second
						// argument.
						if(firstChileNode.getFirstChild() == null) {//if null, set default vale
							setPageData.addDataBlock(1L, 256L, 0L);
							modified = true;
						} else if(firstChileNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
							Node tmpNode = firstChileNode.getFirstChild();
							String str = tmpNode.getNodeValue();
							if(str == null)
								str = getProperty("CtlrParaPaneRandomIo");
							if(getProperty("CtlrParaPaneRandomIo").equalsIgnoreCase(str)) {
								setPageData.addDataBlock(1L, 256L, 0L);
								modified = true;
							} else if(getProperty("CtlrParaPaneSeqIo").equalsIgnoreCase(str)) {
								setPageData.addDataBlock(1L, 256L, 256L);
								modified = true;
							}
						}
						
						try {
							if(modified)
								dev.setPageData(setPageData);
						} catch (EIException e) {
							e.printStackTrace();
						} catch (AgentException e) {
							e.printStackTrace();
						}
					
					}
					
					// <XMLParseStruct.CacheParam.CacheSyncPeriod>
					if(firstChileNode.getNodeName().equalsIgnoreCase(getSets("XML_TAG_CacheParam_CacheSyncPeriod"))) {
						ValidValueList vvl = null;
						setPageData.clearPageData();
						setPageData.setPageNumber(3, 1);
						modified = false;
						try {
							// The valid value list supplies the default index, the base index and
							// the array of allowed sync periods used by every branch below.
							vvl = dev.getPageDataValueList(3, 1, 0x10000001);
						} catch(Exception e) {}
						
						
						if(firstChileNode.getFirstChild() == null) {//if null, set default vale
							// The index is shifted into bits 16 to 18, the bits covered by
							// 0x70000. For example, a default index of 2 gives 2<<16 = 0x20000.
							setPageData.addDataBlock(1L, 0x70000L, vvl.getDefaultIndex()<<16);
							modified = true;
						} else if(firstChileNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
							Node tmpNode = firstChileNode.getFirstChild();
							String str = tmpNode.getNodeValue();
							
							if(str == null)
								str = getProperty("Disabled");
							int[] validArray = vvl.getValueList();
							if(getProperty("Disabled").equalsIgnoreCase(str)) {
								setPageData.addDataBlock(1L, 0x70000L, vvl.getDefaultIndex()<<16);
								modified = true;
							} else if(getProperty("CtlrParaPaneContinuous").equalsIgnoreCase(str)) {
								for(int j = 0; j < validArray.length; j++) {
									if(validArray[j] == 0) {
										setPageData.addDataBlock(1L, 0x70000L, (j+vvl.getBaseIndex())<<16);
										modified = true;
										break;
									}
								}
							} else {
								// Any other text must equal the decimal form of an allowed value.
								// For example, "5" matches an entry of 5 at position j and writes
								// (j+base)<<16. With no match, nothing is written.
								for(int j = 0; j < validArray.length; j++) {
									if(Integer.toString(validArray[j]).equalsIgnoreCase(str)) {
										setPageData.addDataBlock(1L, 0x70000L, (j+vvl.getBaseIndex())<<16);
										modified = true;
										break;
									}
								}
							}
						}
					
						try {
							if(modified)
								dev.setPageData(setPageData);
						} catch (EIException e) {
							e.printStackTrace();
						} catch (AgentException e) {
							e.printStackTrace();
						}
					}					
				}// end of firstChildNode.getNodeType() == Node.ELEMENT_NODE
				// Moving to the next sibling skips non-element children, such as whitespace text
				// between tags.
				firstChileNode = firstChileNode.getNextSibling();
			}// end of while(firstChileNode != null)
		}
		return retCode;
	}

	/**
	 * Worked cases: mode 2 with type 3 has bit 0 clear and gives false, mode 3 with type 3 gives
	 * true, type 32 gives false for any mode, and every other type gives true.
	 */
	private boolean canRestoreChMode(int chMode, int chType) {
		// types 3 and 4 with mode bit 0 clear, and type 32, are not restored
		if (((chMode&0x01)==0x00) && ((chType == 3) || (chType == 4)))
			return false;
		else if (chType == 32){
			return false;
		} else {
			return true;
		}
	}
	}
