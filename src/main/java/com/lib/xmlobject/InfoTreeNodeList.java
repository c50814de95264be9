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
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tool.Debug;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import java.util.Iterator;
import java.util.StringTokenizer;
import veltevan.DummyChannel;
import jalterix.data.LogicalDrive;
import java.util.ArrayList;
import jalterix.data.LunPackage;
import java.util.Vector;
import veltevan.DummyFilter;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySCSIID;
import jalterix.event.Event;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.util.LinkedList;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import java.util.Collections;
import veltevan.channel.ChannelComparator;
import jalterix.data.LogicalVolume;
import veltevan.DummyWWName;

public class InfoTreeNodeList implements SetTextCall{
	DefaultMutableTreeNode rootNode;// 樹的根節點
	/**
	 * The category fields here are replaced on every setNodeData call, and the fill methods call
	 * removeAllChildren on them, so setNodeData must run before any fill method.
	 */
	DefaultMutableTreeNode SysInfoNode;// [系統資訊]節點

    /**
     * Parent of the RS232 and LAN entries. setCommunicationNodeData clears it, so it must be
     * non-null before that call.
     */
	DefaultMutableTreeNode communicationSettingNode;// [通訊參數]節點
    /**
     * Root of the per-channel settings subtree, keyed by physical channel number. It must be
     * non-null before setChannelTreeNodeDataWithHostLunMap runs, because that method starts by
     * clearing it.
     */
	DefaultMutableTreeNode chSettingNode;// [通道設定]節點
    //控制器設定
	/**
	 * Section roots filled by the methods below; each is dereferenced without a null check, so
	 * each must be assigned before a fill method is called.
	 */
	DefaultMutableTreeNode ctlrSettingNode;// [控制器設定]節點
	/**
	 * Created only when fibre is present and supportLunFilter is "true", so it is null unless that
	 * condition held at some setNodeData call.
	 */
	DefaultMutableTreeNode wwnAliasSettingNode;// [WWN name設定]節點
	/**
	 * Single child that checkNodeMember places under the given root; null leaves the root empty.
	 */
    /**
     * Root of the host LUN map subtree, keyed by logical channel number. Like chSettingNode, it
     * must be set before a rebuild.
     */
	DefaultMutableTreeNode lunSettingNode;// [LUN設定]節點
	DefaultMutableTreeNode cacheParamNode;// [快取參數]節點
	DefaultMutableTreeNode hostSideParamNode;// [主機端參數]節點
    //硬碟設定
	DefaultMutableTreeNode drvSideParamNode;// [磁碟機端參數]節點
    //磁碟陣列管理設定
	DefaultMutableTreeNode diskArrayParamNode;// [磁碟陣列參數]節點
	DefaultMutableTreeNode ldSettingNode;// [LD設定]節點
	DefaultMutableTreeNode lvSettingNode;// [LV設定]節點
	DefaultMutableTreeNode redundantSettingNode ;
	
	/**
	 * Target device used when mainFrame is null; the data-manager channel lookup relies on it on
	 * that path.
	 */
    /**
     * Target device used only when mainFrame is null; in that case it must be set before
     * drvParamParser runs, since every send goes through it.
     */
    /**
     * Device read and written only when mainFrame is null; with a MainFrame the current device is
     * fetched on each call instead.
     */
   /**
    * Controller used whenever mainFrame is null; the standalone branches call it directly, so it
    * must be set for them.
    */
	/**
	 * Device that receives the host LUN and filter calls when mainFrame is null; it must be set
	 * before parsing reaches that path.
	 */
    /**
     * Read only on the path taken when mainFrame is null. There it supplies the channel list, host
     * LUN lookups and partition sizes.
     */
    /**
     * Source for the controller, disk-array and drive-side values, and for communication values
     * when mainFrame is null. It must be non-null before those setters run, or they throw
     * NullPointerException.
     */
	/**
	 * Data source used only when mainFrame is null: its page objects, data manager and partition
	 * lists supply the values.
	 */
	/**
	 * Queried directly when mainFrame is null; when mainFrame is set and this is null, setNodeData
	 * copies in the current device's realDevice.
	 */
	Device device = null;
	
    /**
     * Scratch holder that is overwritten before each node is created. After a rebuild it holds
     * only the last leaf built, so nothing outside should rely on its value.
     */
    /**
     * Shared scratch field that every setter overwrites for each node it builds, so after a call
     * it holds only the last object created. It carries no state between calls.
     */
	/**
	 * Scratch slot that every fill step overwrites before wrapping it in a node, so after any
	 * method it holds only the last entry built.
	 */
	/**
	 * Scratch holder overwritten for every node created; no method reads it back after building
	 * its node.
	 */
	CfgInfoObject cfgObj;
	
	Properties sets = null;
    /**
     * Fallback label table for getProperty and tag-name table for getSets, used only when
     * mainFrame is null; a missing key yields the text not-defined.
     */
	/**
	 * Scratch holder reused by setCacheParameterNodeData for each row it builds; it keeps only the
	 * last one.
	 */
	Properties property = null;
   /**
    * Maps a feature property name to a firmware version rule read by isFwSupport; it must be
    * non-null before that method runs.
    */
	Properties fwDef = null;
	
	/**
	 * When this is non-null, cacheParamParser writes to the frame's current realDevice and reuses
	 * its ctlrParameter.setPageData; otherwise it writes to device with a new SetPageData.
	 */
	/**
	 * Null selects the non-frame path in both parsers; when set, its current device supplies the
	 * channels, the real device and the shared page data.
	 */
    /**
     * Null by default, which selects the device field and a new SetPageData. Once set, its current
     * device and that device's own page buffer take over.
     */
   /**
    * When non-null, selects the MainFrame branches, which take the current device from the frame
    * instead of the device field.
    */
	/**
	 * When non-null, parsed entries go to the Dummy objects of mainFrame.getCurrentDevice()
	 * instead of device.
	 */
	/**
	 * Null selects the headless paths, which use the device field instead of the main frame's
	 * current device.
	 */
    /**
     * Selects the data source. A non-null frame means its current device's channel maps are used,
     * and the device field is ignored.
     */
    /**
     * Chooses the data source for setCommunicationNodeData: non-null means read the current
     * device's ctlrParameter vectors, null means read the Device directly.
     */
	/**
	 * Selects the data source: when non-null, drives and parameters come from its current device,
	 * and when null, from device.
	 */
	/**
	 * When non-null, the LV and WWN fill methods read the current device's Dummy* collections and
	 * return before reaching the device-query branch.
	 */
	MainFrame mainFrame = null;

	JOptionPanel msg;

	/**
	 * Gates the WWN entries in setDummyTreeData; they are also added only when the
	 * supportLunFilter setting is the string true.
	 */
	/**
	 * Set true by setNodeData but never reset to false in this code, so a later rebuild keeps an
	 * earlier true value.
	 */
    boolean isHasFibre = false;
    /**
     * When true, the transfer width row is left out of every channel node on both paths.
     */
	/**
	 * Gates the iSCSI-only host-side entries: CHAP login authentication in both builders, and
	 * jumbo frames in setDummyTreeData only.
	 */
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
						
						
						if(vvl == null) {
							// without the valid value list nothing is sent
						} else if(firstChileNode.getFirstChild() == null) {//if null, set default vale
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

/*
 * Reads controller and channel settings from DOM element lists and pushes each changed value to a
 * device. Both parsers branch on mainFrame. When it is set, they work on the frame's current
 * device, its DummyChannel maps and its shared page data. Otherwise they work on the device field
 * and its data manager. Tag names come from getSets and display labels from getProperty, all
 * matched case-insensitively, so the XML text must agree with them. Each device write has its own
 * try block, so a failed setting is printed or ignored and the remaining settings are still
 * applied. checkNodeMember separately rebuilds a tree node around the stored lunSettingNode.
 */
	/**
	 * Applies XML_TAG_Channel_PhyNumber, XML_TAG_Channel_ID, XML_TAG_Channel_Type,
	 * XML_TAG_Channel_Mode, XML_TAG_Channel_Termination, XML_TAG_Channel_Parity and
	 * XML_TAG_Channel_TxClock settings to the matching channels.
	 */
	private int channelSettingParser(NodeList nodes) {
		int retCode = 0;
		Node root, child;
		for (int i = 0; i < nodes.getLength(); i++) {// go through channel List
			// All parsed values reset to -1 for each channel-list item, so a setting absent from
			// the XML stays -1.
			int chPhyNo = -1, chMode = -1, chType = -1, chTermination = -1, chParity = -1, txPeriod = -1, txWidth = -1;
			int pid_count = 0, sid_count = 0;
			root = nodes.item(i);
			child = null;
			for (Node nchild = root.getFirstChild(); nchild != null; nchild = nchild.getNextSibling()) {
				child = nchild;
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					Node fChild;
					// idList and the counters are rebuilt for every element child, so only the
					// PhyNumber element's ID text reaches setScsiId; an entry left null means no
					// list was parsed.
					int[][] idList = new int[2][];
					pid_count = sid_count = 0;
					if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_PhyNumber"))) {
						// The physical channel number comes from the element's first attribute; a
						// non-numeric value makes parseInt throw NumberFormatException out of the
						// method.
						fChild = child.getAttributes().item(0);
						if (fChild.getNodeValue() != null) {
							chPhyNo = Integer.parseInt(fChild.getNodeValue());
							// XML_TAG_Channel_ID
							if (child.getFirstChild() != null) {
								fChild = child.getFirstChild();
								try {
									while ((fChild != null)
											&& !fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_ID"))) {
										fChild = fChild.getNextSibling();
									}
									if (fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_ID"))) {
										fChild = fChild.getFirstChild();
										while ((fChild != null)
												&& !fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_PID"))) {
											fChild = fChild.getNextSibling();
										}
										if (fChild != null && fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_PID"))
												&& (fChild.getFirstChild() != null
														&& fChild.getFirstChild().getNodeType() == Node.TEXT_NODE)) {
											if (fChild.getFirstChild().getNodeValue() != null) {
												// Any text containing N/A skips parsing and leaves
												// idList[0] null.
												if (fChild.getFirstChild().getNodeValue().indexOf("N/A") < 0) {
													// Tokens split on commas and spaces, so "0, 1,2"
													// yields three tokens and idList[0] = {0, 1, 2}; the
													// array is sized by countTokens before it is filled.
													StringTokenizer token = new StringTokenizer(fChild.getFirstChild().getNodeValue(),
															", ");

													idList[0] = new int[token.countTokens()];
													while (token.hasMoreTokens()) {
														idList[0][pid_count++] = Integer.parseInt(token.nextToken());
													}
												}
											}
										}
										// The SID search continues from the PID element, so SID
										// must follow PID. If no PID was found, fChild is null
										// here and the NullPointerException is caught below,
										// leaving the lists as they are.
										fChild = fChild.getNextSibling();
										while ((fChild != null)
												&& !fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_SID"))) {
											fChild = fChild.getNextSibling();
										}
										if (fChild != null && fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_SID"))
												&& (fChild.getFirstChild() != null
														&& fChild.getFirstChild().getNodeType() == Node.TEXT_NODE)) {
											if (fChild.getFirstChild().getNodeValue() != null) {
												if (fChild.getFirstChild().getNodeValue().indexOf("N/A") < 0) {
													StringTokenizer token = new StringTokenizer(fChild.getFirstChild().getNodeValue(),
															", ");
													idList[1] = new int[token.countTokens()];
													while (token.hasMoreTokens()) {
														idList[1][sid_count++] = Integer.parseInt(token.nextToken());
													}
												}
											}
										}
									}
								} catch (NullPointerException exNull) {
									// missing ID elements leave the ID lists unset
								}
							}
							// XML_TAG_Channel_Type
							child = child.getFirstChild();
							// From here child walks the PhyNumber element's children in one pass:
							// Type, Mode, then Termination and Parity for chType 0, then TxClock.
							// Each search starts after the last match, so the XML must list them
							// in that order.
							while (!child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_Type")) && (child != null)) {
								child = child.getNextSibling();
							}
							if ((child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_Type"))
									&& (child.getFirstChild() != null))
									&& (child.getFirstChild().getNodeType() == Node.TEXT_NODE)) {
								fChild = child.getFirstChild();
								if (fChild.getNodeValue() != null) {
									// Type text maps to numeric codes; later code only tests
									// chType == 0, which gates the termination and parity section.
									// Unknown text keeps -1.
									if (fChild.getNodeValue().equalsIgnoreCase("SCSI")) {
										chType = 0;
									} else if (fChild.getNodeValue().equalsIgnoreCase("FIBRE")) {
										chType = 2;
									} else if (fChild.getNodeValue().equalsIgnoreCase("LAN")) {
										chType = 17;
									} else if (fChild.getNodeValue().equalsIgnoreCase("PATA")) {
										chType = 3;
									} else if (fChild.getNodeValue().equalsIgnoreCase("SATA")) {
										chType = 4;
									}
								}
							}

							// XML_TAG_Channel_Mode
							child = child.getNextSibling();
							while (!child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_Mode")) && (child != null)) {
								child = child.getNextSibling();
							}
							if ((child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_Mode")) && (child
									.getFirstChild() != null)) && (child.getFirstChild().getNodeType() == Node.TEXT_NODE)) {
								fChild = child.getFirstChild();
								if (fChild.getNodeValue() != null) {
									// Mode text is compared with labels from getProperty, giving
									// 1, 0, 513 or 512; no match leaves -1.
									if (getProperty("ChannelModeHost").equalsIgnoreCase(fChild.getNodeValue())) {
										chMode = 1;
									} else if (getProperty("ChannelModeDrive").equalsIgnoreCase(fChild.getNodeValue())) {
										chMode = 0;
									} else if (getProperty("ChannelModeRcc").equalsIgnoreCase(fChild.getNodeValue())) {
										chMode = 513;
									} else if (getProperty("ChannelModeRccDrive").equalsIgnoreCase(fChild.getNodeValue())) {
										chMode = 512;
									}
								}
							}

							// Termination and parity are read only when the type text mapped to 0;
							// for other types they stay -1.
							if (chType == 0) {// XML_TAG_Channel_Termination
								child = child.getNextSibling();
								while ((child != null)
										&& !child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_Termination"))) {
									child = child.getNextSibling();
								}
								if ((child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_Termination")) && (child
										.getFirstChild() != null)) && (child.getFirstChild().getNodeType() == Node.TEXT_NODE)) {
									fChild = child.getFirstChild();
									if (fChild.getNodeValue() != null) {
										// Termination and Parity both use the Disabled and Enabled
										// labels, mapping to 0 and 1.
										if (getProperty("Disabled").equalsIgnoreCase(fChild.getNodeValue())) {
											chTermination = 0;
										} else if (getProperty("Enabled").equalsIgnoreCase(fChild.getNodeValue())) {
											chTermination = 1;
										}
									}
								}
								child = child.getNextSibling();
								while ((child != null)
										&& !child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_Parity"))) {
									child = child.getNextSibling();
								}
								if ((child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_Parity")) && (child
										.getFirstChild() != null)) && (child.getFirstChild().getNodeType() == Node.TEXT_NODE)) {
									fChild = child.getFirstChild();
									if (fChild.getNodeValue() != null) {
										if (getProperty("Disabled").equalsIgnoreCase(fChild.getNodeValue())) {
											chParity = 0;
										} else if (getProperty("Enabled").equalsIgnoreCase(fChild.getNodeValue())) {
											chParity = 1;
										}
									}
								}
							}// end of channel parity & termination parsing

							// Chooses how to find and update the channel: DummyChannel objects
							// from the frame's current device, or Channel objects from the data
							// manager.
							if (mainFrame != null) {
								Iterator iter;
								DummyChannel ch = null;
								DummyChannel tmp = null;

								// Searches HCs, DCs, RCs, then DRCs and stops at the first channel
								// whose physical number equals chPhyNo; a later map is scanned
								// only when the earlier ones had no match.
								iter = mainFrame.getCurrentDevice().HCs.values().iterator();
								while (iter.hasNext() && ch == null) {
									tmp = (DummyChannel) iter.next();
									if (tmp.getChannelPhysicalNum() == chPhyNo) {
										ch = tmp;
										break;
									}
								}
								if (ch == null) {
									iter = mainFrame.getCurrentDevice().DCs.values().iterator();
									while (iter.hasNext() && ch == null) {
										tmp = (DummyChannel) iter.next();
										if (tmp.getChannelPhysicalNum() == chPhyNo) {
											ch = tmp;
											break;
										}
									}
								}
								if (ch == null) {
									iter = mainFrame.getCurrentDevice().RCs.values().iterator();
									while (iter.hasNext() && ch == null) {
										tmp = (DummyChannel) iter.next();
										if (tmp.getChannelPhysicalNum() == chPhyNo) {
											ch = tmp;
											break;
										}
									}
								}
								if (ch == null) {
									iter = mainFrame.getCurrentDevice().DRCs.values().iterator();
									while (iter.hasNext() && ch == null) {
										tmp = (DummyChannel) iter.next();
										if (tmp.getChannelPhysicalNum() == chPhyNo) {
											ch = tmp;
											break;
										}
									}
								}

								// XML_TAG_Channel_TxClock
								child = child.getNextSibling();
								// TxClock is searched after the last matched sibling. txPeriod is
								// derived from its text through the channel, so a channel must
								// have been found.
								while (!child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_TxClock"))
										&& (child != null)) {
									child = child.getNextSibling();
								}
								if ((child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_TxClock")) && (child
										.getFirstChild() != null)) && (child.getFirstChild().getNodeType() == Node.TEXT_NODE)) {
									fChild = child.getFirstChild();
									if (fChild.getNodeValue() != null && ch != null) {
										txPeriod = ch.getPeriodFromClockString(fChild.getNodeValue());
									}
								}

								// Nothing is written unless a channel matched and the PhyNumber
								// attribute gave a number other than -1.
								if (ch != null && chPhyNo != -1) {// set Channel
									// The mode is written only when canRestoreChMode allows it for
									// the channel's current mode and type, and the parsed value
									// differs.
									if (canRestoreChMode(ch.getChannelMode(), ch.getChannelType())
											&& ch.getChannelMode() != chMode) {
										try {
											ch.setChannelMode(chMode);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
									try {
										// IDs are applied only when the channel reports
										// canChangeId; idList entries are passed as parsed,
										// including null ones.
										if (ch.canChangeId()) {
											ch.setScsiId(idList[0], idList[1]);
										}
									} catch (Exception Ex) {
										Ex.printStackTrace();
									}
									if (chParity != -1 && ch.getParity() != chParity) {
										try {
											ch.setParity(chParity);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
									// Termination is compared and written only for channel type 0.
									if (ch.getChannelType() == 0) {
										if (ch.getTermination() != chTermination) {
											try {
												ch.setTermination(chTermination);
											} catch (Exception ex) {
												ex.printStackTrace();
											}
										}
									}
								} // end of if
							} else {
								// XML_TAG_Channel_TxClock
								int type;
								Channel ch = null;
								Channel tmp = null;
								// Takes the first Channel in the data manager's CHANNELS
								// collection whose physical number matches.
								Iterator iter = device.dataManager.getEIObjects(DataManager.CHANNELS).iterator();
								while (iter.hasNext() && ch == null) {
									tmp = (Channel) iter.next();
									if (tmp.getPhysicalChannelNumber() == chPhyNo) {
										ch = tmp;
										break;
									}
								}
								child = child.getNextSibling();
								while (!child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_TxClock"))
										&& (child != null)) {
									child = child.getNextSibling();
								}
								if ((child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_TxClock")) && (child
										.getFirstChild() != null)) && (child.getFirstChild().getNodeType() == Node.TEXT_NODE)) {
									fChild = child.getFirstChild();
									if (fChild.getNodeValue() != null && ch != null) {
										// On this path the clock string is converted by
										// getPeriodFromClockString with the channel type, not by
										// the channel itself.
										txPeriod = getPeriodFromClockString(fChild.getNodeValue(), ch.getChannelType());
									}
								}
								if (ch != null && chPhyNo != -1) {// set Channel
									if (canRestoreChMode(ch.getChannelMode(), ch.getChannelType())
											&& ch.getChannelMode() != chMode) {
										try {
											// The mode goes through setChannelParameter with
											// chMode as the value; the second argument is 513 when
											// isSupportRCC accepts the channel and 1 otherwise.
											if (isSupportRCC(ch)) {
												ch.setChannelParameter(1, 513, chMode);
											} else {
												ch.setChannelParameter(1, 1, chMode);
											}
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
									try {
										// The low six bits give the base type. IDs are set only
										// when bit 6 is clear, the type is FIBER, SCSI or a
										// Network channel in HOST mode, and mode bits 0 and 9
										// (0x0201 = 513) are not both set.
										type = (ch.getChannelType() & 0x3F);
										if (((ch.getChannelType() & 0x40) == 0) && ((type == Channel.FIBER)
												|| (type == Channel.SCSI) || ((type == Channel.Network) && ch.getDriveHostMode() == Channel.HOST))
												&& (ch.getChannelMode() & 0x0201) != 513) {
											ch.setScsiId(idList[0], idList[1]);
										}
									} catch (Exception Ex) {
										Ex.printStackTrace();
									}
									// Parity and termination are folded into one
									// setChannelParameter call: mask marks the mode bits to change
									// (bit 2 parity, bit 1 termination) and value holds their new
									// states. Example: mode 6 on SCSI with chParity 0 and
									// chTermination 1 gives parity bit 1 != 0, so mask 4 and value
									// 0. The termination bit equals 1, so the call is
									// setChannelParameter(1, 4, 0).
									int mask = 0;
									int value = 0;
									if (chParity != -1 && ((ch.getChannelMode() >> 2) & 1) != chParity) {
										mask = 4;
										value = (chParity == 0) ? 0 : 4;
									}
									if (ch.getChannelType() == Channel.SCSI) {
										if (((ch.getChannelMode() >> 1) & 1) != chTermination) {
											mask |= 2;
											value |= (chTermination == 0) ? 0 : 2;
										}
									}
									// A zero mask means both bits already match, so no call is
									// made.
									if (mask > 0) {
										try {
											ch.setChannelParameter(1, mask, value);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
								}

							}
						}
					}
				}
			}
		}
		return retCode;
	}

	/**
	 * Empties rootNode and, if lunSettingNode is set, adds it as the only child; the same node
	 * object is returned, not a copy. Swing's add first detaches lunSettingNode from any previous
	 * parent.
	 */
	private DefaultMutableTreeNode checkNodeMember(DefaultMutableTreeNode rootNode) {
		DefaultMutableTreeNode outputLunSettingNode = rootNode;
		outputLunSettingNode.removeAllChildren();
		if (lunSettingNode != null) {
			outputLunSettingNode.add(lunSettingNode);
		}
		return outputLunSettingNode;
	}

	/**
	 * Applies XML_TAG_Controller_Name and XML_TAG_Controller_Passwd settings to the
	 * device.
	 */
	private int ctrlSettingParser(NodeList nodes) {
		int retCode = 0;
		Node root, child;
		String ctlname;
		boolean isChanged = false;
		// This local device shadows the field: it is the frame's real device when mainFrame is
		// set, and the field otherwise.
		Device device = null;
		SetPageData pageData = null;
		if (mainFrame != null) {
			device = mainFrame.getCurrentDevice().realDevice;
			// With a frame, the controller's shared SetPageData is reused and cleared for each
			// name element; without one, a fresh object is used.
			pageData = mainFrame.getCurrentDevice().ctlrParameter.setPageData;
		} else {
			device = this.device;
			pageData = new SetPageData();
		}

		for (int i = 0; i < nodes.getLength(); i++) {// go through XML_TAG_Controller
			root = nodes.item(i);
			for (Node nchild = root.getFirstChild(); nchild != null; nchild = nchild.getNextSibling()) {
				child = nchild;
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					// XML_TAG_Controller_Name
					if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Controller_Name"))) {
						// getPage18 is called on the device before the page data is cleared and
						// set to page numbers 1 and 8.
						device.getPage18();
						pageData.clearPageData();
						pageData.setPageNumber(1, 8);
						isChanged = false;
						// Only a text child sets isChanged, so setPageData is sent only for a text
						// name. A name equal to the N/A label is sent as an empty string.
						if (child.getFirstChild() == null) {
							pageData.addDataBlock(1L, 0L, "");
						} else if (child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
							Node fChild = child.getFirstChild();
							ctlname = fChild.getNodeValue();
							if (getProperty("N/A").equalsIgnoreCase(ctlname)) {
								ctlname = "";
							}
							pageData.addDataBlock(1L, 0L, ctlname);
							isChanged = true;
						}
						try {
							if (isChanged) {
								device.setPageData(pageData);
							}
						} catch (EIException EiExe) {
							EiExe.printStackTrace();
						} catch (AgentException AgExe) {
							AgExe.printStackTrace();
						}
					}

					// XML_TAG_Controller_Passwd
					if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Controller_Passwd"))) {
						// The password goes to setPassword with index 0. An empty element sends
						// "", a text child sends its value, and any other kind of first child
						// sends nothing.
						String passwd = "";
						if (child.getFirstChild() == null) {
							passwd = "";
							try {
								device.setPassword(0, passwd);
							} catch (Exception ex) {
								// password update failures are ignored
							}
						} else {
							if (child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								Node fChild = child.getFirstChild();
								if (fChild.getNodeValue() != null) {
									passwd = fChild.getNodeValue();
								} else {
									passwd = "";
								}
								try {
									device.setPassword(0, passwd);
								} catch (Exception ex) {
									// password update failures are ignored
								}
							}
						}
					}
				}
			}
		}
		return retCode;
	}

/*
 * Walks the element children of each node in a DOM node list and writes one drive-side setting to
 * a device for each child whose tag name it recognises. The target device and the page buffer come
 * from the main frame's current device when one is set, and otherwise from the device field with a
 * new buffer. Every tag follows the same steps: clear the buffer, select page 6, 2, add one data
 * block built from the element's text (or from a default when the element is empty), then send the
 * buffer only if a block was added. Text is matched, ignoring case, against strings from
 * getProperty or against numbers derived from the device's own limits and valid-value lists. A
 * send that fails is printed and the walk goes on with the next element.
 */
	/**
	 * Handling of drive-side settings read from XML nodes, which are applied to the device's
	 * page data.
	 */
    /**
     * Handles every child element of every node in the list, so one call can issue several
     * separate device writes, one for each recognised tag. Each write is independent: a failed
     * send does not stop the later tags. Tag names are compared with the strings from getSets
     * ignoring case, and a child whose name matches none of them is skipped silently.
     */
    private int drvParamParser(NodeList o) {
        NodeList list = o;
        int retCode = 0;
        // Shared by all the tag branches in the loop, so each branch resets it before deciding
        // whether to send.
        boolean isChanged = false;
        Device tempDev = null;
        SetPageData pageData = null;
        // With a main frame, the buffer written here belongs to the current device's controller
        // parameters, so every clear and add below changes that shared object too. Without one, a
        // private buffer is made and reused for every tag in this call.
        if (mainFrame != null) {
            tempDev = mainFrame.getCurrentDevice().realDevice;
            pageData = mainFrame.getCurrentDevice().ctlrParameter
                    .setPageData;
        } else {
            tempDev = device;
            pageData = new SetPageData();
        }
        // Outer nodes only serve as containers; their own names are never checked, only those of
        // their direct children.
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);

            // Only direct children are visited, not deeper descendants, so a setting tag nested
            // one level further down is ignored.
            for (Node n = node.getFirstChild(); n != null;
                 n = n.getNextSibling()) {
                // Text, comment and other non-element children between the setting tags are
                // skipped here.
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    // Each setting is tested with its own if, not else-if, but a node has one
                    // name, so at most one branch matches for a given child. The branch order
                    // therefore has no effect on the result.
                    if (n.getNodeName().equalsIgnoreCase(
                            getSets("XML_TAG_DriveSide_DriveSpinUp"))) {

                        // Clearing first is needed because the buffer is reused across tags;
                        // without it, the block from an earlier tag would be sent again with this
                        // one.
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);

                        // Without this reset, a true left by an earlier tag would send the cleared
                        // buffer even when this element's text matched nothing.
                        isChanged = false;

                        // An element with no child at all, such as an empty tag, is treated as the
                        // off value and always causes a write.
                        if (n.getFirstChild() == null) {
                            pageData
                                    .addDataBlock(1L,
                                            1L,
                                            0L);
                            isChanged = true;
                        } else {
                            // If the first child is not text (for example a comment or nested
                            // element), no block is added, isChanged stays false and nothing is
                            // sent.
                            if (n.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                Node prop = n.getFirstChild();
                                String propStr = prop.getNodeValue();
                                // A null text value falls back to the Disabled string, so it takes
                                // the same path as an explicit Disabled.
                                if (propStr == null) {
                                    propStr = getProperty("Disabled");
                                }
                                // Matching is exact apart from case, so text with surrounding
                                // spaces matches neither option, nothing is added and no write
                                // happens.
                                if (getProperty("Disabled").equalsIgnoreCase(
                                        propStr)) {

                                    pageData.addDataBlock(1L,
                                            1L,
                                            0L);
                                    isChanged = true;
                                } else if (getProperty("Enabled")
                                        .equalsIgnoreCase(propStr)) {
                                    pageData.addDataBlock(1L,
                                            1L,
                                            1L);
                                    isChanged = true;
                                }

                            }
                        }
                        // Both EIException and AgentException are printed and swallowed, so the
                        // caller is never told that a setting failed to reach the device.
                        try {
                            if (isChanged) {
                                tempDev.setPageData(pageData);
                            }
                        } catch (EIException e) {
                            e.printStackTrace();
                        } catch (AgentException e) {
                            e.printStackTrace();
                        }
                    }

                    // Same pattern as the previous setting, but the enabled case passes 2L as the
                    // third argument, equal to the second, where the previous setting passed 1L
                    // for both.
                    if (n.getNodeName().equalsIgnoreCase(
                            getSets("XML_TAG_DriveSide_PowerUpScsiReset"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);

                        isChanged = false;

                        if (n.getFirstChild() == null) {
                            pageData.addDataBlock(
                                    1L,
                                    2L,
                                    0L);
                            isChanged = true;
                        } else {
                            if (n.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                Node prop = n.getFirstChild();
                                String propStr = prop.getNodeValue();
                                if (propStr == null) {
                                    propStr = getProperty("Disabled");
                                }
                                if (getProperty("Disabled").equalsIgnoreCase(
                                        propStr)) {

                                    pageData.addDataBlock(
                                            1L,
                                            2L,
                                            0L);
                                    isChanged = true;
                                } else if (getProperty("Enabled")
                                        .equalsIgnoreCase(propStr)) {
                                    pageData.addDataBlock(
                                            1L,
                                            2L,
                                            2L);
                                    isChanged = true;
                                }

                            }
                        }
                        try {
                            if (isChanged) {
                                tempDev.setPageData(pageData);
                            }
                        } catch (EIException e) {
                            e.printStackTrace();
                        } catch (AgentException e) {
                            e.printStackTrace();
                        }
                    }

                    // Unlike the two-way settings above, this one maps four text options to four
                    // distinct third arguments, while the second argument stays the same for all
                    // of them.
                    if (n.getNodeName().equalsIgnoreCase(
                            getSets("XML_TAG_DriveSide_SmartMode"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);

                        isChanged = false;
                        // An empty element writes the same block as the Disabled option.
                        if (n.getFirstChild() == null) {
                            pageData.addDataBlock(1L,
                                    196608L,
                                    0L);
                            isChanged = true;
                        } else {
                            if (n.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                Node prop = n.getFirstChild();
                                String propStr = prop.getNodeValue();
                                // Here a null text falls back to "0" rather than to the Disabled
                                // string, so it causes a write only if one of the four property
                                // strings is "0".
                                if (propStr == null) {
                                    propStr = "0";
                                }
                                // The options are tried in order and the first match wins; text
                                // that matches none of the four leaves isChanged false and sends
                                // nothing.
                                if (getProperty("Disabled").equalsIgnoreCase(
                                        propStr)) {
                                    pageData.addDataBlock(1L,
                                            196608L,
                                            0L);
                                    isChanged = true;
                                } else if (getProperty("DriveSideDetectOnly")
                                        .equalsIgnoreCase(propStr)) {
                                    pageData.addDataBlock(1L,
                                            196608L,
                                            65536L);
                                    isChanged = true;
                                } else if (getProperty("DriveSideCloneOnly")
                                        .equalsIgnoreCase(propStr)) {
                                    pageData.addDataBlock(1L,
                                            196608L,
                                            131072L);
                                    isChanged = true;
                                } else if (getProperty("DriveSideCopyAndReplace")
                                        .equalsIgnoreCase(propStr)) {
                                    pageData.addDataBlock(1L,
                                            196608L,
                                            196608L);
                                    isChanged = true;
                                }

                            }
                        }
                        try {
                            if (isChanged) {
                                tempDev.setPageData(pageData);
                            }
                        } catch (EIException e) {
                            e.printStackTrace();
                        } catch (AgentException e) {
                            e.printStackTrace();
                        }
                    }

                    // Two-way setting like the first ones; the enabled case passes the same value
                    // as both the second and third arguments.
                    if (n.getNodeName().equalsIgnoreCase(
                            getSets("XML_TAG_DriveSide_AutoAssignGlobal"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);

                        isChanged = false;
                        if (n.getFirstChild() == null) {
                            pageData
                                    .addDataBlock(
                                            1L,
                                            262144L,
                                            0L);
                            isChanged = true;
                        } else {
                            if (n.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                Node prop = n.getFirstChild();
                                String propStr = prop.getNodeValue();
                                if (propStr == null) {
                                    propStr = getProperty("Disabled");
                                }
                                if (getProperty("Disabled").equalsIgnoreCase(
                                        propStr)) {
                                    pageData
                                            .addDataBlock(
                                                    1L,
                                                    262144L,
                                                    0L);
                                    isChanged = true;
                                } else if (getProperty("Enabled")
                                        .equalsIgnoreCase(propStr)) {
                                    pageData
                                            .addDataBlock(
                                                    1L,
                                                    262144L,
                                                    262144L);
                                    isChanged = true;
                                }

                            }
                        }
                        try {
                            if (isChanged) {
                                tempDev.setPageData(pageData);
                            }
                        } catch (EIException e) {
                            e.printStackTrace();
                        } catch (AgentException e) {
                            e.printStackTrace();
                        }
                    }

                    // Sets a numeric tag count using the first argument 3L; the value written is
                    // an index into the device's allowed range, not the count itself.
                    if (n.getNodeName().equalsIgnoreCase(
                            getSets("XML_TAG_DriveSide_MaxTagCount"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);

                        isChanged = false;

                        // The default for an empty element comes from the device's page 6-2 data
                        // at run time rather than from a constant.
                        if (n.getFirstChild() == null) {
                            pageData.addDataBlock(3L,
                                    0L,
                                    tempDev.getPage62().getDefaultGlobalSCSITags());
                            isChanged = true;
                        } else {
                            if (n.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                // The loop bounds come from the device, so the accepted texts
                                // change with the device's reported minimum and maximum.
                                int maxValue = tempDev.getPage62()
                                        .getMaxGlobalSCSITags();
                                int minValue = tempDev.getPage62()
                                        .getMinGlobalSCSITags();
                                Node prop = n.getFirstChild();
                                String propStr = prop.getNodeValue();
                                if (propStr == null) {
                                    propStr = getProperty("Disabled");
                                }
                                // Each index in the range is turned into its expected text and
                                // compared in turn; the first match is written and the loop stops.
                                // Text that matches no index in range sends nothing.
                                for (int iIndex = minValue; iIndex <= maxValue;
                                     iIndex++) {
                                    // Index 0 stands for the Disabled text; it is only reachable
                                    // when the device's minimum is 0, so with a minimum of 1 a
                                    // Disabled text is never accepted here.
                                    if (iIndex == 0) {
                                        if (getProperty("Disabled").
                                                equalsIgnoreCase(propStr)) {
                                            pageData.addDataBlock(3L, 0L,
                                                    0L);
                                            isChanged = true;
                                            break;
                                        }
                                    } else {
                                        // tag count for index k is 2^(k-1)
                                        if (Integer.toString(1 << (iIndex - 1)).equalsIgnoreCase(
                                                propStr)) {
                                            // The index is written, not the count. For example the
                                            // text "8" matches at index 4 because 1 << 3 is 8, so
                                            // the block gets 4 as its value.
                                            pageData.addDataBlock(3L, 0L,
                                                    iIndex);
                                            isChanged = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        try {
                            if (isChanged) {
                                tempDev.setPageData(pageData);
                            }
                        } catch (EIException e) {
                            e.printStackTrace();
                        } catch (AgentException e) {
                            e.printStackTrace();
                        }
                    }

                    // Same index-search pattern as the tag count, with first argument 2L and its
                    // range read from the device's delay limits.
                    if (n.getNodeName().equalsIgnoreCase(
                            getSets("XML_TAG_DriveSide_DelayTime"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);

                        isChanged = false;

                        // The default index is read from the device, as for the tag count.
                        if (n.getFirstChild() == null) {
                            pageData.addDataBlock(2L,
                                    0L,
                                    tempDev.getPage62().getDefaultDelayToAccess());
                            isChanged = true;
                        } else {
                            if (n.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                int maxValue = tempDev.getPage62()
                                        .getMaxTimeDelayToAccess();
                                int minValue = tempDev.getPage62()
                                        .getMinTimeDelayToAccess();
                                Node prop = n.getFirstChild();
                                String propStr = prop.getNodeValue();
                                if (propStr == null) {
                                    // A null text falls back to the no-delay string, so it
                                    // resolves to index 0 when the device's minimum allows it.
                                    propStr = getProperty("DriveSideDiskAccNoDelay");
                                }
                                // Text must be the plain decimal product with no unit; for example
                                // "15" matches index 3, and 3 is what gets written.
                                for (int iIndex = minValue; iIndex <= maxValue;
                                     iIndex++) {
                                    // Index 0 is reserved for the no-delay text, so "0" as digits
                                    // is never matched by this branch.
                                    if (iIndex == 0) {
                                        if (getProperty("DriveSideDiskAccNoDelay").equalsIgnoreCase(
                                                propStr)) {
                                            pageData.addDataBlock(2L, 0L, 0L);
                                            isChanged = true;
                                            break;
                                        }
                                    } else {
                                        // delay for index k is k * 5
                                        if (Integer.toString(iIndex * 5).equalsIgnoreCase(
                                                propStr)) {
                                            pageData.addDataBlock(2L, 0L,
                                                    iIndex);
                                            isChanged = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        try {
                            if (isChanged) {
                                tempDev.setPageData(pageData);
                            }
                        } catch (EIException e) {
                            e.printStackTrace();
                        } catch (AgentException e) {
                            e.printStackTrace();
                        }
                    }

                    // The accepted values for this setting come from a valid-value list the device
                    // reports for page 6, 2, item 4, instead of from a fixed range.
                    if (n.getNodeName().equalsIgnoreCase(
                            getSets("XML_TAG_DriveSide_DriveIoTimeout"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);

                        isChanged = false;
                        // Errors from the lookup are ignored, and dataList keeps whatever value it
                        // had at that point.
                        ValidValueList dataList = null;
                        try {
                            dataList = tempDev
                                    .getPageDataValueList(6,
                                    2,
                                    4);
                        } catch (Exception e) {
                        }
                        // For an empty element the list's default index is written, not a fixed
                        // value.
                        if (dataList == null) {
                            // without the valid value list nothing is sent
                        } else if (n.getFirstChild() == null) {
                            pageData.addDataBlock(4L,
                                    0L, dataList.getDefaultIndex());
                            isChanged = true;
                        } else {
                            if (n.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                // Fetches the same list a second time, replacing the one read just
                                // above.
                                try {
                                    dataList = tempDev
                                            .getPageDataValueList(6,
                                            2,
                                            4);
                                } catch (Exception e) {
                                }

                                Node prop = n.getFirstChild();
                                String propStr = prop.getNodeValue();
                                // A null text becomes the text of the default value, so it always
                                // resolves to the default index.
                                if (propStr == null) {
                                    propStr = Float
                                            .toString(
                                                    dataList
                                                    .getDefaultValue() / 100.0f);
                                }

                                // Values in the list are divided by 100 and printed with
                                // Float.toString, so the text must match that exact form. For
                                // example a stored value of 3000 gives "30.0", and the text "30"
                                // would not match.
                                if (Float.toString(dataList.getDefaultValue() /
                                        100.0f).equalsIgnoreCase(propStr)) {
                                    pageData.addDataBlock(4L,
                                            0L, dataList.getDefaultIndex());
                                    isChanged = true;
                                } else {
                                    // Searched only when the text is not the default; the first
                                    // matching entry wins.
                                    int[] values = dataList.getValueList();
                                    for (int iIndex = 0; iIndex < values.length;
                                         iIndex++) {
                                        if (Float.toString(values[iIndex] /
                                                100.0f).equalsIgnoreCase(
                                                propStr)) {
                                            // The written index is the position in the list
                                            // shifted by the list's base index, so entry 2 with a
                                            // base of 1 writes 3.
                                            pageData.addDataBlock(4L, 0L,
                                                    iIndex +
                                                    dataList.getBaseIndex());
                                            isChanged = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        try {
                            if (isChanged) {
                                tempDev.setPageData(pageData);
                            }
                        } catch (EIException e) {
                            e.printStackTrace();
                        } catch (AgentException e) {
                            e.printStackTrace();
                        }
                    }

                    // Same list-based pattern as the I/O timeout, using item 5 of page 6, 2, but
                    // here Disabled, not the default value's text, selects the default index.
                    if (n.getNodeName().equalsIgnoreCase(
                            getSets("XML_TAG_DriveSide_DriveCheckPeriod"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);

                        isChanged = false;
                        ValidValueList dataList = null;
                        try {
                            dataList = tempDev
                                    .getPageDataValueList(6,
                                    2,
                                    5);
                        } catch (Exception e) {
                        }
                        if (n.getFirstChild() == null) {
                            pageData.addDataBlock(5L,
                                    0L, dataList.getDefaultIndex());
                            isChanged = true;
                        } else {
                            if (n.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                Node prop = n.getFirstChild();
                                String propStr = prop.getNodeValue();
                                if (propStr == null) {
                                    propStr = getProperty("Disabled");
                                }
                                // Disabled writes the list's default index rather than a separate
                                // off value, so Disabled and an empty element both give the
                                // default.
                                if (getProperty("Disabled").equalsIgnoreCase(
                                        propStr)) {
                                    pageData.addDataBlock(5L,
                                            0L, dataList.getDefaultIndex());
                                    isChanged = true;
                                } else {
                                    // Other texts use the same divide-by-100 Float.toString match
                                    // as the timeout; for example a stored 500 is matched by
                                    // "5.0".
                                    int[] values = dataList.getValueList();
                                    for (int iIndex = 0; iIndex < values.length;
                                         iIndex++) {
                                        if (Float.toString(values[iIndex] /
                                                100.0f).equalsIgnoreCase(
                                                propStr)) {
                                            pageData.addDataBlock(5L, 0L,
                                                    iIndex +
                                                    dataList.getBaseIndex());
                                            isChanged = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        try {
                            if (isChanged) {
                                tempDev.setPageData(pageData);
                            }
                        } catch (EIException e) {
                            e.printStackTrace();
                        } catch (AgentException e) {
                            e.printStackTrace();
                        }
                    }

                    // Identical handling to the drive check period except that the block and the
                    // valid-value list use item 6.
                    if (n.getNodeName().equalsIgnoreCase(
                            getSets("XML_TAG_DriveSide_DeviceCheckPeriod"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);

                        isChanged = false;
                        ValidValueList dataList = null;
                        try {
                            dataList = tempDev
                                    .getPageDataValueList(6,
                                    2,
                                    6);
                        } catch (Exception e) {
                        }
                        if (n.getFirstChild() == null) {
                            pageData
                                    .addDataBlock(6L,
                                    0L, dataList.getDefaultIndex());
                            isChanged = true;
                        } else {
                            if (n.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                Node prop = n.getFirstChild();
                                String propStr = prop.getNodeValue();
                                if (propStr == null) {
                                    propStr = getProperty("Disabled");
                                }
                                if (getProperty("Disabled").equalsIgnoreCase(
                                        propStr)) {
                                    pageData.addDataBlock(6L,
                                            0L, dataList.getDefaultIndex());
                                    isChanged = true;
                                } else {
                                    int[] values = dataList.getValueList();
                                    for (int iIndex = 0; iIndex < values.length;
                                         iIndex++) {
                                        if (Float.toString(values[iIndex] /
                                                100.0f).equalsIgnoreCase(
                                                propStr)) {
                                            pageData.addDataBlock(6L, 0L,
                                                    iIndex +
                                                    dataList.getBaseIndex());
                                            isChanged = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        try {
                            if (isChanged) {
                                tempDev.setPageData(pageData);
                            }
                        } catch (EIException e) {
                            e.printStackTrace();
                        } catch (AgentException e) {
                            e.printStackTrace();
                        }
                    }

                    // Identical handling to the drive check period except that the block and the
                    // valid-value list use item 7.
                    if (n.getNodeName().equalsIgnoreCase(
                            getSets("XML_TAG_DriveSide_SwapCheckPeriod"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);

                        isChanged = false;
                        ValidValueList dataList = null;
                        try {
                            dataList = tempDev
                                    .getPageDataValueList(6,
                                    2,
                                    7);
                        } catch (Exception e) {
                        }
                        if (n.getFirstChild() == null) {
                            pageData.addDataBlock(7L,
                                    0L, dataList.getDefaultIndex());
                            isChanged = true;
                        } else {
                            if (n.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                Node prop = n.getFirstChild();
                                String propStr = prop.getNodeValue();
                                if (propStr == null) {
                                    propStr = getProperty("Disabled");
                                }
                                if (getProperty("Disabled").equalsIgnoreCase(
                                        propStr)) {
                                    pageData.addDataBlock(7L,
                                            0L, dataList.getDefaultIndex());
                                    isChanged = true;
                                } else {
                                    int[] values = dataList.getValueList();
                                    for (int iIndex = 0; iIndex < values.length;
                                         iIndex++) {
                                        if (Float.toString(values[iIndex] /
                                                100.0f).equalsIgnoreCase(
                                                propStr)) {
                                            pageData.addDataBlock(7L, 0L,
                                                    iIndex +
                                                    dataList.getBaseIndex());
                                            isChanged = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        try {
                            if (isChanged) {
                                tempDev.setPageData(pageData);
                            }
                        } catch (EIException e) {
                            e.printStackTrace();
                        } catch (AgentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Nothing in this method changes retCode after it is set, so the value returned does not
        // depend on which settings matched or whether any send failed.
        return retCode;
    }

/*
 * Turns controller, channel and logical-drive codes into display text, and applies disk-array
 * settings read from an XML tree to a device. Every label comes through getProperty and every XML
 * tag name through getSets. Both read from the MainFrame when one is set and otherwise from the
 * local Properties objects, so either mainFrame or the property and sets tables must be set before
 * use. The same MainFrame-or-local choice decides which device getRedundantCfg and
 * dskArrayParamParser use. dskArrayParamParser walks element children, matches them to configured
 * tag names, fills a page-data object and sends it with setPageData once per recognised tag.
 */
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
	    else if (clockString.equals("3.0 GHz"))
	    {
		period = 10;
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

/*
 * Turns controller channel data into display strings and applies host-side XML settings to a
 * device. Each instance works in one of two modes, chosen by whether mainFrame is set. With a
 * MainFrame, it reads the frame's current device, that device's DummyChannel maps and its shared
 * SetPageData. Without one, it uses the device field and a fresh SetPageData. The static
 * clock-string method is reused by the width-string method, which treats an empty clock string as
 * no current transfer, and the support checks combine channel types with firmware rules looked up
 * in fwDef.
 */
	/**
	 * Instances need either mainFrame, or device and fwDef, set before the instance methods that read
	 * them are called.
	 */
   /**
    * ドライブの現在の転送レートを文字列にして返す
    */
   public static String getSyncTransferClockString(boolean isCurrent,Channel chl){
      String ret = "";
      int channelType = chl.getChannelType();
      // The clock value is always read as the current one; isCurrent only changes how a value of 0
      // is shown on FIBER, SATA and PATA channels, as empty text versus Auto.
      int syncTxPeriod = chl.getCurrentXferClock();
      
      if(channelType == Channel.FIBER || channelType == Channel.SATA){
         if(syncTxPeriod == 0){
            if(isCurrent){
               ret = "";
            }else{
               ret = "Auto";
            }
         }else if(syncTxPeriod == 96){
            ret = "330 MHz";
         }else if(syncTxPeriod == 72){
            ret = "440 MHz";
         }else if(syncTxPeriod == 48){
            ret = "660 MHz";
         }else if(syncTxPeriod == 32){
            ret = "1 GHz";
         }else if(syncTxPeriod == 24){
        	ret = "1.33 GHz";
         }else if (syncTxPeriod == 21) {
        	ret = "1.5 GHz";
         }else if (syncTxPeriod == 16) {
        	ret = "2.0 GHz";
         }else if (syncTxPeriod == 10) {
        	ret = "3.0 GHz";
         }else{
        	 // Unlisted FIBER or SATA values use integer division, e.g. 40 gives 32000 / 40 = 800
        	 // MHz.
        	 ret = (32000 / syncTxPeriod) + " MHz";
         }
      }else if(channelType == Channel.PATA){
         if(syncTxPeriod == 0){
            if(isCurrent){
               ret = "";
            }else{
               ret = "Auto";
            }
         }else if(syncTxPeriod == 96){
            ret = "33 MHz";
         }else if(syncTxPeriod == 72){
            ret = "44 MHz";
         }else if(syncTxPeriod == 48){
            ret = "66 MHz";
         }else if(syncTxPeriod == 32){
            ret = "100 MHz";
         }else if(syncTxPeriod == 24){
            ret = "133 MHz";
         }else if (syncTxPeriod == 21){
            ret = "150 MHz";
         }else{
        	 // Unlisted PATA values divide into 3200, e.g. 40 gives 80 MHz and 30 gives 106 MHz
        	 // after truncation.
        	 ret = (3200 / syncTxPeriod) + " MHz";
         }
      }else if(chl.getChannelType() == Channel.Network && chl.getDriveHostMode() == Channel.HOST){
         if(syncTxPeriod == 0){
            ret = "Link not detected";
         }else if(syncTxPeriod == 1){
            ret = "Link detected - currently negotiating";
         }else if(syncTxPeriod == 2){
            ret = "Negotiated to 10Mb/sec, Half Duplex";
         }else if(syncTxPeriod == 3){
            ret = "Negotiated to 100Mb/sec, Half Duplex";
         }else if(syncTxPeriod == 4){
            ret = "Negotiated to 1Gb/sec, Half Duplex";
         }else if(syncTxPeriod == 8){
            ret = "Negotiated to 10Mb/sec, Full Duplex";
         }else if(syncTxPeriod == 9){
            ret = "Negotiated to 100Mb/sec, Full Duplex";
         }else if(syncTxPeriod == 10){
            ret = "Negotiated to 1Gb/sec, Full Duplex";
         }else if(syncTxPeriod == 255){
            ret = "Link detected but negotiation failed";
         }
      }else{
         // Every other channel type, SCSI included, uses this table, where 0 means asynchronous
         // transfer.
         if(syncTxPeriod == 0){
            ret = "Async";
         }else if(syncTxPeriod == 100){
            ret = "2.5 MHz";
         }else if(syncTxPeriod == 87){
            ret = "2.8 MHz";
         }else if(syncTxPeriod == 75){
            ret = "3.3 MHz";
         }else if(syncTxPeriod == 62){
            ret = "4.0 MHz";
         }else if(syncTxPeriod == 50){
            ret = "5.0 MHz";
         }else if(syncTxPeriod == 43){
            ret = "5.8 MHz";
         }else if(syncTxPeriod == 37){
            ret = "6.7 MHz";
         }else if(syncTxPeriod == 31){
            ret = "8.0 MHz";
         }else if(syncTxPeriod == 25){
            ret = "10.0 MHz";
         }else if(syncTxPeriod == 18){
            ret = "13.8 MHz";
         }else if(syncTxPeriod == 15){
            ret = "16.6 MHz";
         }else if(syncTxPeriod == 12){
            ret = "20 MHz";
         }else if(syncTxPeriod == 11){
            ret = "33 MHz";
         }else if(syncTxPeriod == 10){
            ret = "40 MHz";
         }else if(syncTxPeriod == 9){
            ret = "80 MHz";
         }else if(syncTxPeriod == 8){
            ret = "160 MHz";
         }else if(syncTxPeriod == 7){
            ret = "320 MHz";
         }else{
            // Unlisted values divide into 250 with truncation, e.g. 5 gives 50 MHz.
            ret = (250 / syncTxPeriod) + " MHz";
         }
      }
      
      return ret;
   }
   /**
    * ドライブの転送幅を文字列型で返す
    */
   public String getTransferWidthString(Channel ch){
      String ret = "";
      int width = ch.getCurrentXferWidth();
      int channelType = ch.getChannelType();
   
      // SCSI reports Narrow only for width 0; any nonzero width counts as Wide.
      if(channelType == Channel.SCSI){
         if(width == 0){
            ret = "Narrow";
         }else{
            ret ="Wide";
         }
      }else if(channelType == Channel.FIBER){
         // Passing true makes a 0 clock value yield empty text, so the width is blank when no
         // current clock is reported and Serial otherwise.
         if(getSyncTransferClockString(true, ch).equals("")){
            ret = "";
         }else{
            ret ="Serial";
         }
      }else if(channelType == Channel.Network){
         // Any Network channel returns this text whatever its host mode.
         ret = "Network I/O";
      }else if(channelType == Channel.PATA){
         if(getSyncTransferClockString(true, ch).equals("")){
            ret = "";
         }else{
            ret ="PATA";
         }
      }else if(channelType == Channel.SATA){
         if(getSyncTransferClockString(true, ch).equals("")){
            ret = "";
         }else{
            ret ="SATA";
         }
      }else if(ch.getChannelType() == Channel.Network && ch.getDriveHostMode() == Channel.HOST){
         if(getSyncTransferClockString(true, ch).equals("")){
            ret = "";
         }else{
            ret ="iSCSI";
         }
      }
      
      // An unrecognised channel type yields empty text.
      return ret;
   }

   /**
    * ホスト側パラメータのXMLノードを解析してデバイスに設定する
    * @param nodes
    * @return   常に0
    */
   private int hostParamParser(NodeList nodes) {
      int retCode = 0;
      Node root = null;
      Node child = null;
      boolean isChanged = false;
      Node fChild = null;
      Device device = null;
      SetPageData pageData = null;
      // With a MainFrame, the current device's shared SetPageData is reused, so each setting below
      // clears and overwrites that object; without one, a fresh object is built.
      if(mainFrame != null) {
         device = mainFrame.getCurrentDevice().realDevice;
         pageData = mainFrame.getCurrentDevice().ctlrParameter.setPageData;
      }else {
         device = this.device;
         pageData = new SetPageData();
      }

      // Each node in the list is a parent whose element children are scanned; the two tag names
      // are checked independently, and children with other names are ignored.
      for (int i = 0; i < nodes.getLength(); i++) {
         root = nodes.item(i);
         for (child = root.getFirstChild(); child != null; child = child
               .getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
               if (child.getNodeName().equalsIgnoreCase(
                     getSets("XML_TAG_HostSide_MaxIoCount"))) {
                  isChanged = false;
                  // Each setting starts from a cleared buffer with page number 0x06 and argument
                  // 1, so blocks from a previous child never carry over.
                  pageData.clearPageData();
                  pageData.setPageNumber(0x06, 1);
                  // An empty element writes the device's default host queue count into block 2.
                  if (child.getFirstChild() == null) {
                     pageData.addDataBlock(
                           2L,
                           0L, device.getPage61().getDefaultHostQueCount());
                     isChanged = true;
                  } else if (child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                     int minIndex = device.getPage61()
                        .getMinHostQueCount();
                     int maxIndex = device.getPage61()
                        .getMaxHostQueCount();
                     fChild = child.getFirstChild();
                     String queueIO = (fChild.getNodeValue() == null) ? getProperty("HostSideMaxQueueIoAuto")
                           : fChild.getNodeValue();
   
                     // Index j is matched against the text: j equal to 0 matches the auto text
                     // from getProperty and writes 0, and any other j matches the decimal string
                     // of 1 << (j - 1), e.g. text 16 matches j = 5 and writes 5.
                     for (int j = minIndex; j <= maxIndex; j++) {
                        if (j == 0) {
                           if (getProperty("HostSideMaxQueueIoAuto")
                              .equalsIgnoreCase(queueIO)) {
                              pageData.addDataBlock(
                                    2L,
                                    0L, 0L);
                              isChanged = true;
                              break;
                           }
                        } else if (Integer.toString(1 << (j - 1))
                              .equalsIgnoreCase(queueIO)) {
                           pageData.addDataBlock(
                                 2L,
                                 0L, j);
                           isChanged = true;
                           break;
                        }
                     }
                  }
                  try {
                     // When no index matches, isChanged stays false and nothing is sent to the
                     // device.
                     if (isChanged) {
                        device.setPageData(pageData);
                     }
                  } catch (EIException e1) {
                     e1.printStackTrace();
                  } catch (AgentException e1) {
                     e1.printStackTrace();
                  }
               }
               if (child.getNodeName().equalsIgnoreCase(
                     getSets("XML_TAG_HostSide_LunsPerID"))) {
                  isChanged = false;
                  pageData.clearPageData();
                  pageData.setPageNumber(0x06, 1);
                  // An empty element writes the device's default LUN count into block 3.
                  if (child.getFirstChild() == null) {
                     pageData.addDataBlock(
                           3L,
                           0L, device.getPage61().getDefaultLuns());
                     isChanged = true;
                  } else if (child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                     int minIndex = device.getPage61().getMinLuns();
                     int maxIndex = device.getPage61().getMaxLuns();
                     fChild = child.getFirstChild();
                     String lunsPerID = (fChild.getNodeValue() == null) ? "0"
                           : fChild.getNodeValue();
                     for (int j = minIndex; j <= maxIndex; j++) {
                        // Only the first two characters are parsed after trimming, so the text
                        // must be at least two characters long and start with a number; e.g. "8
                        // LUNs" gives 8, which matches j = 4 since 1 << 3 is 8.
                        if (Integer.parseInt(lunsPerID.substring(0, 2).trim()) == (1 << (j - 1))) {
                           pageData.addDataBlock(
                                 3L,
                                 0L, j);
                           isChanged = true;
                           break;
                        }
                     }
                  }
                  try {
                     if (isChanged) {
                        device.setPageData(pageData);
                     }
                  } catch (EIException e1) {
                     e1.printStackTrace();
                  } catch (AgentException e1) {
                     e1.printStackTrace();
                  }
               }
            }
         }
      }
      // Always 0; errors are only printed above.
      return retCode;
   }

   /**
    * ツリーを初期化する
    */
   public void initTreeData() {
      // mainFrame must be non-null here; dummy mode builds dummy tree data, otherwise node data is
      // set before real tree data.
      if(mainFrame.dummyMode) {
         setDummyTreeData();
      }else {
         setNodeData();
         setRealTreeData();
      }
   }
      
   /**
    * ワールドワイドでホストアサイン設定かどうか返す。trueだとホストアサインする
    * @return    true 全員が設定ならホストアサインする
    *          false 個別設定ならホストアサインしない
    */
   public boolean isAssignByCtlrRole() {
      // With no device, the method defaults to true.
      if(device != null) {
         return device.getPage52().isAssignByCtlrRole();
      }
      return true;
   }

   /**
    * スピンアップ設定の対象となるドライブチャネルがあればtrue
    */
   public boolean isDrvSpinUp() {
      boolean spinup = false;
      
      // The MainFrame branch scans both the DCs and DRCs channel maps of the current device and
      // tests the numeric type codes 2 and 0, while the standalone branch tests the device's drive
      // channels for FIBER or SCSI.
      if(mainFrame != null) {
         ArrayList drvCh = new ArrayList(mainFrame.getCurrentDevice().DCs.values());
         ArrayList drccCh = new ArrayList(mainFrame.getCurrentDevice().DRCs.values());
         DummyChannel dch,rch;
         for(int i=0; i<drvCh.size(); i++) {
            dch = (DummyChannel)drvCh.get(i);
            if(dch.getChannelType() == 2 || dch.getChannelType() == 0) {
               spinup = true;
               break;
            }
         }
         // This loop runs even after a match above, but it can only set the flag to true, so the
         // result is unaffected.
         for(int i=0; i<drccCh.size(); i++) {
            rch = (DummyChannel)drccCh.get(i);
            if(rch.getChannelType() == 2 || rch.getChannelType() == 0) {
               spinup = true;
               break;
            }
         }
      }else {
         // Requires the device field when no MainFrame is set.
         Channel[] drvCh = device.getDriveChannel();
         Channel dch;
         for(int i=0; i<drvCh.length; i++) {
            dch = drvCh[i];
            if(dch.getChannelType() == Channel.FIBER || dch.getChannelType() == Channel.SCSI) {
               spinup = true;
               break;
            }
         }
      }
      return spinup;
   }
   
   public boolean isFwSupport(String propName) {
      String curFW = null;
      
      // The current firmware version comes from a fixed string in dummy mode, from the frame's
      // controller parameters otherwise, or from the device when there is no MainFrame.
      if(mainFrame != null) {
         if(mainFrame.dummyMode) {
            curFW = "3.42H.01";
         }else {
            curFW = mainFrame.getCurrentDevice().ctlrParameter.controllerParam.getFwVersion();
         }
      }else {
         curFW = device.getFWVersion();
      }
      
      boolean fwSupport = true;
      // Built for a MainFrame there is no fwDef: the frame's own rules answer.
      if(fwDef == null) {
         return mainFrame.isFwSupport(propName);
      }
      // A property name with no rule in fwDef is treated as supported.
      String supportFW = fwDef.getProperty(propName, "not-defined");
      
      if(supportFW == "not-defined") {
         //定義がない場合はサポートと判断
         fwSupport = true;
         return fwSupport;
      }
      //サポートバージョンが6文字の場合、先頭5文字が一致すればサポート
      if(supportFW.length() == 6) {
         // Only the first five characters of each version are compared here, so the current
         // version must be at least five characters long.
         String supportFWtmp = supportFW.substring(0, 5);
         String curFWtmp = curFW.substring(0, 5);
         if(supportFWtmp.equalsIgnoreCase(curFWtmp)) {
            fwSupport = true;
            return fwSupport;
         }
      }
      // Rules ending in + or - compare the whole current version with the rule's version, suffix
      // removed, in case-insensitive lexical order; e.g. current 3.42H against rule 3.40+ differs
      // first at '2' versus '0', compares greater and stays true. An exactly equal compare leaves
      // the result true, and a rule with neither suffix that failed the prefix test is still
      // treated as supported.
      String supportFWbase = supportFW.endsWith("+") || supportFW.endsWith("-")
            ? supportFW.substring(0, supportFW.length() - 1) : supportFW;
      if(supportFW.endsWith("+")) {
         //サポートバージョン以上ならサポートなのでtrue
         if(curFW.compareToIgnoreCase(supportFWbase) < 0) {
            fwSupport = false;
         }else if(curFW.compareToIgnoreCase(supportFWbase) > 0) {
            fwSupport = true;
         }
      }else if(supportFW.endsWith("-")) {
         //サポートバージョン以下ならサポートなのでtrue
         if(curFW.compareToIgnoreCase(supportFWbase) < 0) {
            fwSupport = true;
         }else if(curFW.compareToIgnoreCase(supportFWbase) > 0) {
            fwSupport = false;
         }
      }
      return fwSupport;
   }
   
   /**
    * RCCサポートチェック
    */
   public boolean isSupportRCC(Channel ch) {
      // Requires the device field; a missing RCC array means no support.
      byte[] supportRcc = device.getPage52().getSupportRCC();
      
      if(supportRcc == null) return false;
      
      int chlno = ch.getPhysicalChannelNumber();
      // Each byte is a channel bitmask, and any byte with the channel's bit set gives support,
      // e.g. channel 3 gives bit 8, so a byte 0x0C matches; an empty array returns false.
      int chlbit = 1 << chlno;
      for(int i=0; i<supportRcc.length; i++) {
         if((chlbit & supportRcc[i]) == chlbit) {
            return true;
         }
      }
      
      return false;
   }

   /**
    * 現在のコントローラーがS.M.A.R.T.をサポートしているならtrue
    */
   public boolean isSupportSMART() {
      boolean smart = false;
      // Same scan as isDrvSpinUp, except that when firmware passes the SMART_support_SATA rule,
      // type code 4 (or Channel.SATA in the standalone branch) also qualifies.
      if(mainFrame != null) {
         ArrayList drvCh = new ArrayList(mainFrame.getCurrentDevice().DCs.values());
         ArrayList drccCh = new ArrayList(mainFrame.getCurrentDevice().DRCs.values());
         DummyChannel dch,rch;
         for(int i=0; i<drvCh.size(); i++) {
            dch = (DummyChannel)drvCh.get(i);
            // The MainFrame branch asks the frame's own isFwSupport, while the standalone branch
            // below uses this class's rule check against fwDef; the check is repeated for every
            // channel scanned.
            if(mainFrame.isFwSupport("SMART_support_SATA")) {
               if(dch.getChannelType() == 2 || dch.getChannelType() == 0 || dch.getChannelType() == 4) {
                  smart = true;
                  break;
               }
            }else {
               if(dch.getChannelType() == 2 || dch.getChannelType() == 0) {
                  smart = true;
                  break;
               }
            }
         }
         for(int i=0; i<drccCh.size(); i++) {
            rch = (DummyChannel)drccCh.get(i);
            if(mainFrame.isFwSupport("SMART_support_SATA")) {
               if(rch.getChannelType() == 2 || rch.getChannelType() == 0 || rch.getChannelType() == 4) {
                  smart = true;
                  break;
               }
            }else {
               if(rch.getChannelType() == 2 || rch.getChannelType() == 0) {
                  smart = true;
                  break;
               }
            }
         }
      }else {
         Channel[] drvCh = device.getDriveChannel();
         Channel dch;
         for(int i=0; i<drvCh.length; i++) {
            dch = drvCh[i];
            if(isFwSupport("SMART_support_SATA")) {
               if(dch.getChannelType() == Channel.FIBER || dch.getChannelType() == Channel.SCSI || dch.getChannelType() == Channel.SATA) {
                  smart = true;
                  break;
               }
            }else {
               if(dch.getChannelType() == Channel.FIBER || dch.getChannelType() == Channel.SCSI) {
                  smart = true;
                  break;
               }
            }
         }
      }
      return smart;
   }

/*
 * Reads host LUN mapping settings from a DOM tree and applies each entry to a host channel and
 * SCSI ID, either as a plain LUN mapping or as one or more LUN filters. lunSettingParser walks
 * channel elements and their channel-ID elements, takes the logical channel number and SCSI ID
 * from their first attributes, and passes each ID element to lunParser. lunParser reads every host
 * LUN number element under it. When mainFrame is set, it updates the DummyChannel and DummySCSIID
 * objects of the frame's current device; otherwise it calls the device directly. Tag names come
 * from getSets and value strings from getProperty, and both are compared case-insensitively.
 */
	/**
	 * Holds the two possible targets of the parsed settings; which one is used depends only on whether
	 * mainFrame is null.
	 */
	/**
	 * Applies every host LUN number element under lunRoot to channel logChNo and SCSI ID scsiid,
	 * and returns -1 as soon as that SCSI ID is not found on the channel. Entries that were
	 * already handled stay applied.
	 */
	private int lunParser(Node lunRoot , int logChNo , int scsiid){
    	int retCode = 0;
    	Node child = null;
    	NodeList nodes = null;
    	Node fChild = null;
    	int scsilun = -1;
    	int LdLvId = -1;
    	int partitionNo = -1;
    	int filterType = -1;
    	int accessMode = -1;
    	boolean isFilter = false;
    	String strName = "";
    	String strId = "";
    	String strMask = "";
    	// Only element children are considered, so whitespace text nodes between tags are skipped.
    	nodes = lunRoot.getChildNodes();
    	for(int i = 0; i < nodes.getLength(); i++){
    		child = nodes.item(i);
    		if(child.getNodeType() == Node.ELEMENT_NODE){
    			// The LUN number is parsed from the element's first attribute, whatever that
    			// attribute is called.
    			if(child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Number"))){
    				fChild = child.getAttributes().item(0);
    				scsilun = Integer.parseInt(fChild.getNodeValue());
    				
    				// One filter-entry child is enough to switch this LUN to filter handling, and
    				// fChild is left pointing at that entry for the filter loop below.
    				NodeList nChild = child.getChildNodes();
    				for(int j = 0 ; j < nChild.getLength() ; j++){
    					fChild = nChild.item(j);
    					if(fChild.getNodeType() == Node.ELEMENT_NODE){
    						if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Entry"))){
    							isFilter = true;
    							break;
    						}
    					}
    				}
    				// The in-memory path edits the mainFrame model; the else branch sends the same
    				// settings to device instead.
    				if (mainFrame != null) {
						// The channel values are copied into a list so they can be walked by
						// index.
						ArrayList hostChls = new ArrayList(mainFrame.getCurrentDevice().HCs.values());
						DummyChannel chl = null;
						DummySCSIID[] pids = null;
						DummySCSIID[] sids = null;
						DummySCSIID scsi = null;
						// The search stops on the first host channel whose logical number equals
						// logChNo.
						for (int j = 0; j < hostChls.size(); j++) {
							chl = (DummyChannel) hostChls.get(j);
							if (chl.getChannelLogicalNum() == logChNo) {
								break;
							}
							chl = null;
						}						
						if (chl == null)
							return -1;
						// Primary and secondary IDs are copied into two arrays so that one index
						// can walk both: with 2 primary and 3 secondary IDs, j = 3 reads sids[1].
						pids = new DummySCSIID[chl.pscsiid.size()];
						sids = new DummySCSIID[chl.sscsiid.size()];
						chl.pscsiid.values().toArray(pids);
						chl.sscsiid.values().toArray(sids);
						for (int j = 0; j < chl.pscsiid.size() + chl.sscsiid.size(); j++) {
							if(j < chl.pscsiid.size()){
								scsi = pids[j];
							}else{
								scsi = sids[j - chl.pscsiid.size()];
							}
							if (scsi.scsiid == scsiid) {
								break;
							}
							// Clearing scsi after each mismatch makes it null when the loop ends
							// without a match, which the next check relies on.
							scsi = null;
						}
						if(scsi == null)
							return -1;
						// LD/LV ID and partition start at -1 for every LUN entry, so a missing tag
						// leaves -1 rather than a value from the previous entry.
						LdLvId = -1;
						partitionNo	= -1;
						// The filter fields are reset once per LUN entry, not once per filter, so
						// a later filter element that omits a tag keeps the value read for the
						// earlier one.
						if(isFilter){
							filterType = -1;
	    					accessMode = -1;
	    					strId = "";
	    					strMask = "";
	    					strName = "";
    						// Each filter element under the filter entry is read field by field
    						// and then applied before the next filter element is read.
    						nChild = fChild.getChildNodes();
	    					for(int k = 0 ; k < nChild.getLength() ; k++){
	    						fChild = nChild.item(k);
	    						if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    							if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter"))){
	    								NodeList nnChild = fChild.getChildNodes();
	    								for(int l = 0 ; l < nnChild.getLength() ; l++){
	    									fChild = nnChild.item(l);
	    									if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    										// The LD/LV ID is read as hexadecimal, so "1A"
	    										// becomes 26, while the partition index below is
	    										// read as decimal.
	    										if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_LdLvID"))){
	    											if(fChild.getFirstChild() != null)
	    												LdLvId = Integer.parseInt(fChild.getFirstChild().getNodeValue(), 16);
	    										}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    											if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Partition_Index"))){
	    												if(fChild.getFirstChild() != null)
	    													partitionNo = Integer.parseInt(fChild.getFirstChild().getNodeValue());
	    											}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    												if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Host_ID"))){
	    													if(fChild.getFirstChild() != null)
	    														strId = fChild.getFirstChild().getNodeValue();
	    												}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    													if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_ID_Mask"))){
	    														if(fChild.getFirstChild() != null)
	    															strMask = fChild.getFirstChild().getNodeValue();
	    													}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    														if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Type"))){
	    															if(fChild.getFirstChild() != null){
	    																// Filter type becomes 0 for include and 1 for
	    																// exclude; any other text leaves it at -1.
	    																if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameFilterType_Include"))){
	    																	filterType = 0;
	    		    													}else if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameFilterType_Exclude"))){
	    		    														filterType = 1;
	    		    													}
	    																
	    															}
	    														}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	        														if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Access_Mode"))){
	        															if(fChild.getFirstChild() != null){
	        																// Access mode becomes 0 for read-write and 1 for
	        																// read-only; any other text leaves it at -1.
	        																if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameAccessMode_ReadWrite"))){
	            																accessMode = 0;
	            		    												}else if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameAccessMode_ReadOnly"))){
	            		    													accessMode = 1;
	            		    												}
	        															
	        															}
	        														}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	        															if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Name")))
	        																if(fChild.getFirstChild() != null)
	        																	strName = fChild.getFirstChild().getNodeValue();
	        														}
	    														}
	    													} 
	    												}
	    											} 
	    										}
	    									}
	    								}
	    								// A LUN that is already mapped is removed first, so the
	    								// filter replaces it.
	    								if(scsi.getLun(scsilun).mapped)
    		    							scsi.removelun(scsilun, logChNo, partitionNo, mainFrame);
	    								scsi.getLun(scsilun);
	    								DummyFilter filter = null;
	    								DummyLD ld = null;
	    								DummyLV lv = null;
	    								try{
	    									// An LD lookup that returns null is taken to mean the
	    									// ID names an LV.
	    									ld = mainFrame.getCurrentDevice().getLd(LdLvId);
	    									if(ld != null){
	    										// Only an LD whose logicalVolumeId is 0 gets a
	    										// filter of its own; for any other LD the continue
	    										// moves on to the next filter element.
	    										if(ld.logicalVolumeId == 0){
	    											// When neither host ID nor mask was given, an
	    											// all-zero ID and mask with include type and
	    											// read-only access are used, and these values carry
	    											// on to later filters of the same entry.
	    											if(strId.equals("") && strMask.equals("")){
	    												strId = "0000000000000000";
	    												strMask = "0000000000000000";
	    												filterType = 0;
	        											accessMode = 1;
	        										}
	    											// The filter's size is the partition's value taken
	    											// from ld.getPartition() at partitionNo, cast to
	    											// Long.
	    											filter = new DummyFilter(LdLvId, 0, partitionNo, (long)0, (Long) ld.getPartition().get(partitionNo), strName, strId, strMask, filterType, accessMode, false);
	        										scsi.addFilter(scsilun, ld, chl.getChannelLogicalNum(), partitionNo, filter);
	    										}else{
	    											continue;
	    										}
	    									}else{
	    										// In this LV branch no default ID or mask is filled
	    										// in; the strings are passed on as read.
	    										lv = mainFrame.getCurrentDevice().getLv(LdLvId);
	    	        								filter = new DummyFilter(0, LdLvId, partitionNo, (long)0, (Long) lv.getPartition().get(partitionNo), strName, strId, strMask, filterType, accessMode, false);
	    	        								scsi.addFilter(scsilun, lv, chl.getChannelLogicalNum(), partitionNo, filter);
	    									}
	    								}catch(Exception e){
	    									e.printStackTrace();
	    								}
	    							}
	    						}
	    					}	
	    					// isFilter is cleared here because it is only ever set, never reset,
	    					// at the top of the loop.
	    					isFilter = false;
	    				}else{
	    					// A plain mapping reads only the LD/LV ID and the partition index.
	    					nChild = child.getChildNodes();
	    					for(int k = 0 ; k < nChild.getLength() ; k++){
	    						fChild = nChild.item(k);
	    						if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    							if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_LdLvID"))){
	    								if(fChild.getFirstChild() != null)
	    									LdLvId = Integer.parseInt(fChild.getFirstChild().getNodeValue(), 16);
	    							}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    								if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Partition_Index")))
	    									if(fChild.getFirstChild() != null)
	    										partitionNo = Integer.parseInt(fChild.getFirstChild().getNodeValue());
	    							}
	    						}
	    					}
	    					// An existing mapping on this LUN is removed before the new one is
	    					// added.
	    					if(scsi.getLun(scsilun).mapped)
	    						scsi.removelun(scsilun, logChNo, partitionNo, mainFrame);
	    					
	    					DummyLD ld = null;
	    					DummyLV lv = null;
    						boolean result = false;
    						ld = mainFrame.getCurrentDevice().getLd(LdLvId);
    						if(ld != null){
    							if(ld.logicalVolumeId == 0){
    								result = scsi.addlun(scsilun, ld, logChNo, partitionNo, false);
    							}else{
    								// This continue sits outside the inner loops, so an LD that
    								// has a non-zero logicalVolumeId skips the rest of this LUN
    								// entry.
    								continue;
    							}
    						}else{
    							// With no LD for the ID, the LUN is mapped to the LV that has that
    							// ID.
    							lv = mainFrame.getCurrentDevice().getLv(LdLvId);
    							result = scsi.addlun(scsilun, lv, logChNo, partitionNo, false);
    						}
    					}
    				} else {
    					// Device path: the channel is looked up by logical number among the
    					// device's host channels.
    					Channel[] chs = device.getHostChannel();
 						Channel chl = null;
 						for (int j = 0; j < chs.length; j++) {
							chl = chs[j];
							if (chl.getLogicalChannelNumber() == logChNo) {
								break;
							}
						}
 						// The channel's ID bitmap has 32 bits. Bits 0–15 and 16–31 both map to IDs
 						// 0–15, and each is offset by the fibre host ID base on fibre channels.
 						long bitmap = chl.getIDBitmap();
 						int base = 0;
 						int scsi   = -1;
 						// Only the low 6 bits of the channel type are compared with Channel.FIBER;
 						// other channels keep base 0.
 						if((chl.getChannelType() & 0x3F) == Channel.FIBER)
 							base = chl.getFiberHostIDBase();
 						// Example: with base 8 and bit 17 set, j = 17 gives scsi 1, and 1 + 8
 						// matches scsiid 9.
 						for(int j = 0; j < 32; j++){
 							scsi = -1;
 							if(((bitmap >> j) & 1) != 0){
 								if(j < 16){
 									scsi = j;
 								}else{
 									scsi = j - 16;
 								}
 								if ((scsi + base) == scsiid) {
 									break;
 								} 
 							}
 						}
 						// A match leaves scsi at its bitmap value, and the device calls below use
 						// scsiid, not scsi.
 						if(scsi == -1)
 							return -1;
 						LdLvId = -1;
						partitionNo	= -1;
						if(isFilter){
							filterType = -1;
	    					accessMode = -1;
	    					strId = "";
	    					strMask = "";
	    					strName = "";
    						// These filter tags are parsed the same way as in the mainFrame
    						// branch.
    						nChild = fChild.getChildNodes();
	    					for(int k = 0 ; k < nChild.getLength() ; k++){
	    						fChild = nChild.item(k);
	    						if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    							if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter"))){
	    								NodeList nnChild = fChild.getChildNodes();
	    								for(int l = 0 ; l < nnChild.getLength() ; l++){
	    									fChild = nnChild.item(l);
	    									if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    										if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_LdLvID"))){
	    											if(fChild.getFirstChild() != null)
	    												LdLvId = Integer.parseInt(fChild.getFirstChild().getNodeValue(), 16);
	    										}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    											if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Partition_Index"))){
	    												if(fChild.getFirstChild() != null)
	    													partitionNo = Integer.parseInt(fChild.getFirstChild().getNodeValue());
	    											}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    												if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Host_ID"))){
	    													if(fChild.getFirstChild() != null)
	    														strId = fChild.getFirstChild().getNodeValue();
	    												}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    													if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_ID_Mask"))){
	    														if(fChild.getFirstChild() != null)
	    															strMask = fChild.getFirstChild().getNodeValue();
	    													}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    														if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Type"))){
	    															if(fChild.getFirstChild() != null){
	    																if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameFilterType_Include"))){
	    																	filterType = 0;
	    		    													}else if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameFilterType_Exclude"))){
	    		    														filterType = 1;
	    		    													}
	    																
	    															}
	    														}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	        														if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Access_Mode"))){
	        															if(fChild.getFirstChild() != null){
	        																if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameAccessMode_ReadWrite"))){
	            																accessMode = 0;
	            		    												}else if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameAccessMode_ReadOnly"))){
	            		    													accessMode = 1;
	            		    												}
	        															
	        															}
	        														}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	        															if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Name")))
	        																if(fChild.getFirstChild() != null)
	        																	strName = fChild.getFirstChild().getNodeValue();
	        														}
	    														}
	    													} 
	    												}
	    											} 
	    										}
	    									}
	    								}
	    								/*
	    								 * remove original lun
	    								 */
	    								try{
	    									// The current mapping is deleted only when exactly one
	    									// package is returned and its type is 0.
	    									// AgentException and EIException from this step are
	    									// ignored, so the filter is still added.
	    									Vector v = device.getHostLun(logChNo, scsiid, scsilun);
	    									if(v.size() == 1){
	    										LunPackage pack = (LunPackage)v.get(0);
	    										if(pack.getPackageType() == 0)
	    											device.deleteHostLun(logChNo, scsiid, scsilun); 
	    									}
	    								}catch(AgentException e){
	    									
	    								}catch(EIException e){
	    									
	    								}
	    								// Unlike the mainFrame path, the all-zero default ID and
	    								// mask apply here to LDs and LVs alike.
	    								if(strId.equals("") && strMask.equals("")){
											strId = "0000000000000000";
											strMask = "0000000000000000";
											filterType = 0;
											accessMode = 1;
										}
	    								LogicalDrive ld = null;
	    								try{
	    									// The filter is added when the ID is an LD with
	    									// logical volume ID 0, or when no LD object is
	    									// returned; any other LD is skipped with continue.
	    									ld = device.getLogicalDriveObject(LdLvId);
	    									if(ld != null){
	    										if(ld.getLogicalVolumeID() == 0){
	    											device.addHostLunFilter(logChNo, scsiid, scsilun, filterType, accessMode, LdLvId, partitionNo, strMask, strId, strName);
	    										}else{
	    											continue;
	    										}
	    									}else{
	    										device.addHostLunFilter(logChNo, scsiid, scsilun, filterType, accessMode, LdLvId, partitionNo, strMask, strId, strName);
	    									}
	    								}catch(Exception e){
	    									e.printStackTrace();
	    								}
	    							}
	    						}
	    					}	
	    					// isFilter is reset so the next LUN entry is checked again for filter
	    					// children.
	    					isFilter = false;
	    				}else{
	    					nChild = child.getChildNodes();
	    					for(int k = 0 ; k < nChild.getLength() ; k++){
	    						fChild = nChild.item(k);
	    						if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    							if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_LdLvID"))){
	    								if(fChild.getFirstChild() != null)
	    									LdLvId = Integer.parseInt(fChild.getFirstChild().getNodeValue(), 16);
	    							}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    								if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Partition_Index")))
	    									if(fChild.getFirstChild() != null)
	    										partitionNo = Integer.parseInt(fChild.getFirstChild().getNodeValue());
	    							}
	    						}
	    					}
	    					LogicalDrive ld = null;
	    					try{
	    						// Any existing packages on this LUN are deleted before the new
	    						// mapping is set.
	    						Vector v = device.getHostLun(logChNo, scsiid, scsilun);
	    						if(v.size() > 0)
    								device.deleteHostLun(logChNo, scsiid, scsilun);
	    						// setHostLun is called only for an LD with logical volume ID 0 or
	    						// when no LD object is returned. Agent and EI exceptions end this
	    						// entry silently.
	    						ld = device.getLogicalDriveObject(LdLvId);
    							if(ld != null){
    								if(ld.getLogicalVolumeID() == 0)
    									device.setHostLun(logChNo, scsiid, scsilun,-1,-1, LdLvId, partitionNo);
    							}else{
    								device.setHostLun(logChNo, scsiid, scsilun,-1,-1, LdLvId, partitionNo);
    							}
    						}catch(AgentException e){
    							
    						}catch(EIException e){
    							
    						}
    					}
    				}
    				
    			}
    		}
    	}
    	
    	// retCode is never changed, so a full pass always returns 0.
    	return retCode;
    }
	/**
	 * Entry point that walks channel and channel-ID elements and calls lunParser for each ID; it
	 * always returns 0 and ignores lunParser's -1.
	 */
	private int lunSettingParser(NodeList nodes){
    	int retCode = 0;
    	Node root = null;
    	Node child = null;
    	Node fChild = null;
    	Node node = null;
    	int logChNo = -1;
    	int scsiid  = -1;
    	for(int i = 0; i < nodes.getLength(); i++){
    		root = nodes.item(i);
    		// Each root's direct children are walked through sibling links, and only channel
    		// elements are handled.
    		for(child = root.getFirstChild(); child != null; child = child.getNextSibling()){
    			if(child.getNodeType() == Node.ELEMENT_NODE){
    				/* if channel exist */
    				if(child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Channel"))){
    					// A channel element without attributes is skipped, along with its ID
    					// children.
    					if(child.getAttributes().getLength() > 0){
    						fChild = child.getAttributes().item(0);
    						// When the attribute value is null, logChNo keeps the value from the
    						// previous channel, or -1 if there was none.
    						if(fChild.getNodeValue() != null){
    							logChNo = Integer.parseInt(fChild.getNodeValue());
    						}
    						NodeList nChild = child.getChildNodes(); 
    						fChild = null;
    						for(int j = 0; j < nChild.getLength(); j++){
    							node = nChild.item(j);
    							if(node.getNodeType() == Node.ELEMENT_NODE){
    								/* if scsi id exist */
    								if(node.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Channel_ID"))){
    									if(node.getAttributes().getLength() > 0){
    										fChild = node.getAttributes().item(0);
    										scsiid = Integer.parseInt(fChild.getNodeValue());
    										lunParser(node, logChNo, scsiid);
    									}
    								}
    							}
    						}
    					}
    				}
    			}
    		}
    	}    	
    	// Parse errors such as a non-numeric attribute are not caught here and propagate to the
    	// caller as NumberFormatException.
    	return retCode;
    }

/*
 * Converts controller settings between a Swing tree of CfgInfoObject nodes and XML or indented
 * text, and applies settings read from an XML file back to a device. When mainFrame is null the
 * code works headless against the device field; otherwise it takes the current device from
 * mainFrame and reports results in dialogs. outputAsByteArray walks the tree recursively and
 * writes to an in-memory PrintWriter, and the two public wrappers return the bytes. Tag names and
 * display labels are looked up through getSets and getProperty, so the XML vocabulary is never
 * hard-coded here.
 */
	/**
	 * Applies each LAN element in nodes to the device, matching its MAC against each network
	 * channel to find the physical channel number; retCode is never changed, so the result is
	 * always 0.
	 */
	private int netSettingParser(NodeList nodes)
	{
		int retCode = 0;
		Device device = null;
		int lanCnt = 0;
		Channel[] lanChs = null;
		Vector v = null;

		if (mainFrame != null)
		{
			device = mainFrame.getCurrentDevice().realDevice;
			v = mainFrame.getCurrentDevice().ctlrParameter.getNetworkParameter();
			lanCnt = v.size();
		}
		else
		{
			device = this.device;
			lanChs = device.getNetworkChannel();
			lanCnt = lanChs.length;
		}
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node root = nodes.item(i);
			
			String ip = "", mask = "", gateway = "", mac = "";
			int phyNo = -1;
			int type = -1;
			
			for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling())
				if (child.getNodeType() == Node.ELEMENT_NODE)
				{
					// get phyNo
					if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_MacAddr")))
					{
						// This break leaves the whole child loop, so any fields after an empty MAC
						// element are not read.
						if (child.getFirstChild() == null)
							break;
						
						if (child.getFirstChild().getNodeType() == Node.TEXT_NODE)
						{
							Node fChild = child.getFirstChild();
							
							if (fChild.getNodeValue() == null)
								break;
							
							mac = fChild.getNodeValue();
							// each channel is compared
							for (int k = 0; k < lanCnt; k++)
							{
								String[] value = null;
								if (mainFrame != null)
								{
									value = (String[])v.elementAt(k);
								}
								else
								{
									// Builds an array shaped like a network-parameter row, where
									// index 4 holds the MAC and index 5 the physical channel
									// number, so both sources are compared the same way.
									value = new String[6];
									value[4] = lanChs[k].getMacHexString();
									value[5] = ""+lanChs[k].getPhysicalChannelNumber();
								}
								
								if (mac.equalsIgnoreCase(value[4]))
									phyNo = Integer.parseInt(value[5]);
							}
						}
					}
					else if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_Mode")))
					{
						if (child.getFirstChild() == null)
							break;
						
						if (child.getFirstChild().getNodeType() == Node.TEXT_NODE)
						{
							Node fChild = child.getFirstChild();
							String typeStr = fChild.getNodeValue();
							// Maps the mode label to its numeric code: None is 4, Static 0, DHCP
							// 1, BOOTP 2 and RARP 3; an unknown label leaves type at -1, and the
							// entry is then skipped.
							if (getProperty("None").equalsIgnoreCase(typeStr))
								type = 4; 
							else if (getProperty("Static").equalsIgnoreCase(typeStr))
								type = 0;
							else if (getProperty("DHCP").equalsIgnoreCase(typeStr))
								type = 1;
							else if (getProperty("BOOTP").equalsIgnoreCase(typeStr))
								type = 2;
							else if (getProperty("RARP").equalsIgnoreCase(typeStr))
								type = 3;
						}
					}
					else if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_IpAddr")))
					{
						// An IP element with no text child forces type 1, the same code DHCP gets,
						// whatever mode was read before it.
						if (child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE)
						{
							Node fChild = child.getFirstChild();
							if (fChild.getNodeValue() != null)
								ip = fChild.getNodeValue();
						}
						else
							type = 1;
					}
					else if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_SubMask")))
					{
						if (child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE)
						{
							Node fChild = child.getFirstChild();
							if (fChild.getNodeValue() != null)
								mask = fChild.getNodeValue();
						}
					}
					else if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_Gateway")))
					{
						if (child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE)
						{
							Node fChild = child.getFirstChild();
							if (fChild.getNodeValue() != null)
								gateway = fChild.getNodeValue();
						}
					}
				}
			// The channel is only set when both a MAC match and a known mode were found; failures
			// from the device are swallowed, and later entries are still processed.
			if (phyNo != -1 && type != -1)
			{
				try
				{
					device.setNetworkChannel(ip, mask, gateway, phyNo, type);
				}
				catch (Exception Ex)
				{
				}
			}
		}
		
		return retCode;
	}

	/**
	 * Writes node and its subtree recursively; type 0 gives text with one tab per depth level, and
	 * any other value gives XML whose tag names come from each node's XmlTagKey.
	 */
	private void outputAsByteArray(DefaultMutableTreeNode node, int type, int depth, PrintWriter out)
	{
		if (node != null)
		{
			CfgInfoObject info = (CfgInfoObject)node.getUserObject();
			
			// not leaf
			if (node.getChildCount() > 0)
			{
				// text
				if (type == 0)
				{
					for (int i=0; i<depth; i++)
						out.write("\t");
					
					// Text lines end in CRLF on Windows hosts and LF elsewhere, judged by the
					// os.name system property.
					if (System.getProperty("os.name").toUpperCase().startsWith("WIN"))
						out.write(info.toString() + "\r\n");
					else
						out.write(info.toString() + "\n");
					
					for (int i=0; i<node.getChildCount(); i++)
						outputAsByteArray((DefaultMutableTreeNode)node.getChildAt(i), type, depth + 1, out);
				}
				// xml
				else
				{
					String property = "";
					
					// A non-empty value on an inner node becomes an attrib attribute, so a branch
					// can carry a value as well as children.
					if (!info.getValueString().equals(""))
						property = " attrib=\"" + escapeXml(info.getValueString()) + "\"";
					out.write("<" + getSets(info.XmlTagKey) + property + ">\n");
					for (int i=0; i<node.getChildCount(); i++)
						outputAsByteArray((DefaultMutableTreeNode)node.getChildAt(i), type, depth + 1, out);
					
					// When the tag key is the same string as this literal, the device's valid
					// events are written after the children and before the closing tag.
					if (info.XmlTagKey == "XML_TAG_Controller_Device")
					{
						out.write(10);
						String evtlist = "";
						String evtidx = "";
						String evtstr = "";
						evtlist = getSets("XML_TAG_EVENT_LIST");
						evtidx = getSets("XML_TAG_EVENT_INDEX");
						evtstr = getSets("XML_TAG_EVENT_CONTENT");
						String evtdate = getSets("XML_TAG_EVENT_DATE");

						// If reading events fails with AgentException, the event list is left out,
						// and the closing tag is still written.
						try
						{
							LinkedList evtList = (LinkedList) device.getAllEvents();
							// The list wrapper is written only when there is at least one event,
							// even if none of them turn out valid.
							if(evtList.size() >0)
								out.write("<" + evtlist + ">\n");
							for (int i = 0; i < evtList.size(); i++)
							{
								Event evt = (Event) evtList.get(i);
								if (evt.isValid())
								{
									String str = "<" + evtidx + " attrib=\"" + evt.index + "\">\n";
									str += "<" + evtdate + ">" + evt.getDate() + " " + evt.getTime() + "</" + evtdate + ">\n";
									str += "<" + evtstr + ">\n" + evt.evtString + "\n</" + evtstr + ">\n";
									str += "</" + evtidx + ">\n\n";
									out.write(str);
								}
							}
							if(evtList.size() >0)
								out.write("</" + evtlist + ">\n");
						}
						catch (AgentException ae)
						{
						}

					}
					out.write("</" + getSets(info.XmlTagKey) + ">\n\n");
				}
			}
			// leaf
			else
			{
				// text
				if (type == 0)
				{
					for (int i=0; i<depth; i++)
						out.write("\t");
					if (System.getProperty("os.name").toUpperCase().startsWith("WIN"))
						out.write(info.toString() + "\r\n");
					else
						out.write(info.toString() + "\n");
				}
				// xml
				else
				{
					// Leaf values go between the tags with markup characters escaped.
					out.write("<" + getSets(info.XmlTagKey) + ">" + escapeXml(info.getValueString()) + "</" + getSets(info.XmlTagKey) + ">\n");
				}
			}
		}
	}
	
	private static String escapeXml(String s)
	{
		if (s == null)
			return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Returns the whole tree as indented text; flush is needed before toByteArray, or buffered
	 * output would be lost.
	 */
	public byte[] outputAsByteArray_Text()
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(buf);
	
		outputAsByteArray(rootNode, 0, 0, out);
		out.flush();
		return buf.toByteArray();
	}
	
	public byte[] outputAsByteArray_XML(String type)
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(buf);

		// Only "rootNode" and "HostLunSetting" write anything; any other type gives an empty
		// array.
		if (type == "rootNode")	
		   outputAsByteArray(rootNode, 1, 0, out);
		else if (type == "HostLunSetting")
			outputAsByteArray(checkNodeMember(rootNode), 1, 0, out);
		out.flush();
		return buf.toByteArray();
	}
	
	/**
	 * Parses the file and applies it through XMLparserTree, returning either an error text or the
	 * success label, so callers tell the two apart by comparing strings.
	 */
	public String readXmlAndSetting(String xmlFileName)
	{
		File xmlFile = new File(xmlFileName);
		Document doc = null;
	
		try
		{
			// External general and parameter entities and external DTD loading are turned off, so
			// parsing reads only the given file.
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(xmlFile);
		}
		catch (Exception e)
		{
			// A parse failure returns this message before anything is applied, and no dialog is
			// shown, even in GUI mode.
			String ret = "Problem parsing the file: " + xmlFile.toString();
			System.out.println(ret);
			System.out.println(e.toString());
			return ret;
		}
		
		// With a live main frame the view is refreshed after applying, and the result is also
		// shown in a dialog; an empty errMsg means success.
		if (mainFrame != null && !mainFrame.dummyMode)
		{
			// Begin with the document's root element
			String errMsg = XMLparserTree(doc.getDocumentElement());
			mainFrame.refresh();
			if (!errMsg.equals(""))
			{
				msg.showMessageDialog(
						errMsg,
						getProperty("MessageTitleError"),
						JOptionPane.ERROR_MESSAGE);
				return errMsg;
			}
			else
			{
				msg.showMessageDialog(
						getProperty("InfoPaneRestoreFromXml_msg1") + "!"
								+ "\n"
								+ getProperty("notificationResetAfterOperation") + " ",
						getProperty("MessageTitleInfo"),
						JOptionPane.INFORMATION_MESSAGE);
				return getProperty("InfoPaneRestoreFromXml_msg1");
			}
		}
		else
		{
			String errMsg = XMLparserTree(doc.getDocumentElement());
			if (!errMsg.equals(""))
				return errMsg;
			return getProperty("InfoPaneRestoreFromXml_msg1");
		}
	}

	public void refresh()
	{
		initTreeData();
	}

	/**
	 * Rebuilds the cache-parameter children from the device's page 31 mode bits, replacing any
	 * rows already present.
	 */
	public void setCacheParameterNodeData()
	{
		cacheParamNode.removeAllChildren();

		// Bit 0x01 chooses Enabled or Disabled for the write-policy row, and bit 0x0100 chooses
		// sequential or random I/O for the optimize row.
		long mode = device.getPage31().getMode();

		String value = "";

		cfgObj = new CfgInfoObject(null, getProperty("CtlrParaPaneCacheWb") + ":",
				((mode & 0x01) == 0) ? getProperty("Disabled")
						: getProperty("Enabled"),
				"XML_TAG_CacheParam_WritePolicy");
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
		cacheParamNode.add(node);

		cfgObj = new CfgInfoObject(null, getProperty("CtlrParaPaneOptimize") + ":",
				(mode & 0x0100) == 0 ? getProperty("CtlrParaPaneRandomIo")
						: getProperty("CtlrParaPaneSeqIo"),
				"XML_TAG_CacheParam_OptimizeOption");
		node = new DefaultMutableTreeNode(cfgObj);
		cacheParamNode.add(node);

		// Bits 16 to 18 give the sync-period code; for example, mode 0x30000 gives (0x30000 &
		// 0x70000) >> 16 = 3, shown as "60". Code 7 matches no branch and leaves value empty.
		mode = (mode & 0x70000) >> 16;
		if (mode == 0x0)
			value = getProperty("Disabled");
		else if (mode == 0x01)
			value = getProperty("CtlrParaPaneContinuous");
		else if (mode == 0x02)
			value = Integer.toString(30);
		else if (mode == 0x03)
			value = Integer.toString(60);
		else if (mode == 0x04)
			value = Integer.toString(120);
		else if (mode == 0x05)
			value = Integer.toString(300);
		else if (mode == 0x06)
			value = Integer.toString(600);

		cfgObj = new CfgInfoObject(null, getProperty("CtlrParaPaneSyncPeriod") + ":",
				value, "XML_TAG_CacheParam_CacheSyncPeriod");
		node = new DefaultMutableTreeNode(cfgObj);
		cacheParamNode.add(node);
	}

/*
 * Builds the Swing tree shown for a device's channel settings and host LUN map. Each entry is a
 * CfgInfoObject that pairs a label from getProperty, a value string and an XML tag name, and each
 * is wrapped in a DefaultMutableTreeNode. Both roots, chSettingNode and lunSettingNode, are
 * emptied and refilled on every call, so callers must set them, plus either mainFrame or device,
 * before calling. Two sources feed the same tree shape. One is the main frame's prepared channel
 * objects. The other, used when mainFrame is null, is the device data manager's raw channel
 * records, whose IDs, modes and LUN mappings are decoded from bit fields and fetched LUN by LUN.
 */
	/**
	 * Keeps the two tree roots, the data sources they are filled from, and a scratch field reused
	 * while nodes are built.
	 */
    /*
     * Rebuilds the channel setting and host LUN map tree nodes, either from the
     * main frame's current device or, without a main frame, from the device's data manager.
     */
    public void setChannelTreeNodeDataWithHostLunMap() {
        // Clearing both roots first makes each call a full rebuild rather than an append, so
        // repeated calls do not duplicate channels.
        chSettingNode.removeAllChildren();
        lunSettingNode.removeAllChildren();
        javax.swing.tree.DefaultMutableTreeNode node, child, child_child;
        Debug.printlnOut("setChannelTreeNodeDataWithHostLunMap -- before check mainFrame != null");
        if (mainFrame != null) {
            Debug.printlnOut("mainFrame != null");

            // Host, drive, RC and DRC channel maps of the current device are merged into one list,
            // so all channel kinds get nodes under the same root.
            ArrayList chls = new ArrayList(mainFrame.getCurrentDevice().HCs.values());

            chls.addAll(mainFrame.getCurrentDevice().DCs.values());
            chls.addAll(mainFrame.getCurrentDevice().RCs.values());
            chls.addAll(mainFrame.getCurrentDevice().DRCs.values());

            // Sorting with the comparator built from "Physical" fixes the order in which channel
            // nodes are appended, independent of map iteration order.
            ChannelComparator c = new ChannelComparator("Physical");
            Collections.sort(chls, c);

            for (int i = 0; i < chls.size(); i++) {
                DummyChannel chl = (DummyChannel) chls.get(i);

                // One node per channel carries its physical number. The ID, type, mode, clock and
                // width rows below are added as its children.
                cfgObj = new CfgInfoObject(null, getProperty("hostChannelListChannelLabel"), String.valueOf(chl.getChannelPhysicalNum()), "XML_TAG_Channel_PhyNumber");
                node = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                chSettingNode.add(node);

                // Only channels whose canChangeId() is true get the Channel ID subtree with
                // primary and optional secondary ID rows.
                if (chl.canChangeId()) {
                    cfgObj = new CfgInfoObject(null, getProperty("hostLunMapTableHeader_ChannelID"), "", "XML_TAG_Channel_ID");
                    child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                    node.add(child);

                    String pid = "";
                    DummySCSIID id;

                    // Primary IDs are joined with ", " in the iteration order of pscsiid. For
                    // example, IDs 112 and 113 give "112, 113".
                    Iterator iter = chl.pscsiid.values().iterator();
                    while (iter.hasNext()) {
                        id = (DummySCSIID) iter.next();

                        if (chl.getChannelMode() == 1) {
                            pid += id.scsiid;
                        } else {
                            // Outside channel mode 1, a scsiid of 0xff replaces the whole string
                            // built so far with "N/A" instead of appending a number.
                            if (id.scsiid == 0xff) {
                                pid = "N/A";
                            } else {
                                pid += id.scsiid;
                            }
                        }

                        if (iter.hasNext()) {
                            pid += ", ";
                        }
                    }

                    // The same ID string is labelled either PID or slot A depending on
                    // isAssignByCtlrRole(). An empty string, for example when pscsiid has no
                    // entries, is shown as "N/A".
                    if (isAssignByCtlrRole()) {
                        cfgObj = new CfgInfoObject(null, getProperty("hostChannelListPanelPidLabel")+":", pid.equals("") ? "N/A" : pid, "XML_TAG_Channel_PID");
                    } else {
                        cfgObj = new CfgInfoObject(null, getProperty("hostChannelListPanelSlotALabel")+":", pid.equals("") ? "N/A" : pid, "XML_TAG_Channel_PID");
                    }
                    child_child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                    child.add(child_child);

                    // Secondary IDs are listed only when getRedundantCfg() is neither 0 nor 7.
                    // They are built the same way as the primary list, but from sscsiid.
                    if (getRedundantCfg()!=0 && getRedundantCfg()!=7) {
                        String sid = "";

                        Iterator iter1 = chl.sscsiid.values().iterator();
                        while (iter1.hasNext()) {
                            id = (DummySCSIID) iter1.next();
                            if (chl.getChannelMode() == 1) {
                                sid += id.scsiid;
                            } else {
                                if (id.scsiid == 0xff) {
                                    sid = "N/A";
                                } else {
                                    sid += id.scsiid;
                                }
                            }
                            if (iter1.hasNext()) {
                                sid += ", ";
                            }
                        }

                        if (isAssignByCtlrRole()) {
                            cfgObj = new CfgInfoObject(null, getProperty("hostChannelListPanelSidLabel")+":", sid.equals("") ? "N/A" : sid, "XML_TAG_Channel_SID");
                        } else {
                            cfgObj = new CfgInfoObject(null, getProperty("hostChannelListPanelSlotBLabel")+":", sid.equals("") ? "N/A" : sid, "XML_TAG_Channel_SID");
                        }
                        child_child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                        child.add(child_child);
                    }
                }

                cfgObj = new CfgInfoObject(null, getProperty("hostChannelListChannelTypeLabel")+":", chl.getChannelTypeString(), "XML_TAG_Channel_Type");
                child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                node.add(child);

                cfgObj = new CfgInfoObject(null, getProperty("hostChannelListChannelModeLabel")+":", chl.getChannelModeString(), "XML_TAG_Channel_Mode");
                child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                node.add(child);

                // Only channels of type 0 get termination and parity rows. A getter value of 0
                // shows Disabled, and any other value shows Enabled.
                if (chl.getChannelType() == 0) {

                    cfgObj = new CfgInfoObject(null, getProperty("hostChannelListPanelTerminationLabel")+":", chl.getTermination() == 0 ? getProperty("Disabled") : getProperty("Enabled"), "XML_TAG_Channel_Termination");
                    child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                    node.add(child);

                    cfgObj = new CfgInfoObject(null, getProperty("hostChannelListChannelParityCheckLabel")+":", chl.getParity() == 0 ? getProperty("Disabled") : getProperty("Enabled"), "XML_TAG_Channel_Parity");
                    child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                    node.add(child);
                }

                cfgObj = new CfgInfoObject(null, chl.getChannelType() == 0 ? getProperty("hostChannelListPanelCurTxClockLabel_scsi") : getProperty("hostChannelListPanelCurTxClockLabel_fibre")+":", chl.getSyncTransferClockString(), "XML_TAG_Channel_TxClock");
                child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                node.add(child);

                if (!isHasIscsi) {
                    cfgObj = new CfgInfoObject(null, getProperty("hostChannelListPanelCurTxWidthLabel")+":", chl.getTransferWidthString(), "XML_TAG_Channel_TxWidth");
                    child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                    node.add(child);
                }

                // A host LUN subtree is created only for channel mode 1 channels that have at
                // least one primary or secondary ID. Other channels add nothing under
                // lunSettingNode.
                if (chl.getChannelMode() == 1 && (chl.pscsiid.size() > 0 || chl.sscsiid.size() > 0)) {
                    cfgObj = new CfgInfoObject(null, getProperty("hostChannelListChannelLabel"), Integer.toString(chl.getChannelLogicalNum()), "XML_TAG_Host_Lun_Channel");
                    node = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                    lunSettingNode.add(node);

                    // Copying both ID maps into arrays lets one index walk the primary IDs first
                    // and then the secondary IDs, in each map's value order.
                    DummySCSIID pids[] = new DummySCSIID[chl.pscsiid.size()];
                    DummySCSIID sids[] = new DummySCSIID[chl.sscsiid.size()];
                    chl.pscsiid.values().toArray(pids);
                    chl.sscsiid.values().toArray(sids);

                    // The index runs over both arrays back to back. For example, with 2 primary
                    // IDs and 1 secondary ID, j = 0 and 1 read pids[0] and pids[1], and j = 2
                    // reads sids[2 - 2] = sids[0].
                    for (int j = 0; j < chl.pscsiid.size() + chl.sscsiid.size(); j++) {

                        DummySCSIID id;
                        if (j < chl.pscsiid.size()) {
                            id = pids[j];
                        } else {
                            id = sids[j - chl.pscsiid.size()];
                        }

                        cfgObj = new CfgInfoObject(null, getProperty("hostLunMapTableHeader_ChannelID"), Integer.toString(id.scsiid), "XML_TAG_Host_Lun_Channel_ID");
                        child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                        node.add(child);

                        // Every dummylun slot is scanned, but only entries flagged mapped produce
                        // a LUN number node. Unmapped slots leave no trace in the tree.
                        for (int index = 0; index < id.dummylun.length; index++) {
                            if (id.dummylun[index].mapped) {
                                cfgObj = new CfgInfoObject(null, getProperty("hostLunMapLunNo")+":", Integer.toString(id.dummylun[index].lunno), "XML_TAG_Host_Lun_Number");
                                child_child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                child.add(child_child);

                                javax.swing.tree.DefaultMutableTreeNode child3;

                                // A non-extended LUN maps to a single LD/LV partition shown
                                // directly. An extended LUN instead lists its filters under a
                                // filter entry node.
                                if (!id.dummylun[index].extended) {
                                    // The ID is shown as uppercase hex, and logicalVolumeID is
                                    // used whenever logicalDriveID is 0. For example, drive ID 0
                                    // with volume ID 0x1a2b displays "1A2B".
                                    cfgObj = new CfgInfoObject(null, getProperty("hostLunMapLdLvID")+":", Integer.toHexString(id.dummylun[index].logicalDriveID == 0 ? id.dummylun[index].logicalVolumeID : id.dummylun[index].logicalDriveID).toUpperCase(), "XML_TAG_Host_Lun_LdLvID");
                                    child3 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                    child_child.add(child3);

                                    cfgObj = new CfgInfoObject(null, getProperty("hostLunMapPartitionIndex")+":", Integer.toString(id.dummylun[index].partitionno), "XML_TAG_Host_Lun_Partition_Index");
                                    child3 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                    child_child.add(child3);

                                    cfgObj = new CfgInfoObject(null, getProperty("hostLunMapPartitionSize")+":", Long.toString(id.dummylun[index].size), "XML_TAG_Host_Lun_Partition_Size");
                                    child3 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                    child_child.add(child3);
                                } else {
                                    // The filter entry node has an empty value and exists only to
                                    // group the numbered filter nodes beneath it.
                                    cfgObj = new CfgInfoObject(null, getProperty("hostLunMapFilterEntry"), "", "XML_TAG_Host_Lun_Filter_Entry");
                                    child3 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                    child_child.add(child3);

                                    for (int fIndex = 0; fIndex < id.dummylun[index].Filters.size(); fIndex++) {
                                        DummyFilter filter = (DummyFilter) id.dummylun[index].Filters.get(fIndex);

                                        // Filters are numbered by their position in the Filters
                                        // list, starting at 0, not by any ID they carry.
                                        cfgObj = new CfgInfoObject(null, getProperty("hostLunMapFilter"), Integer.toString(fIndex), "XML_TAG_Host_Lun_Filter");
                                        javax.swing.tree.DefaultMutableTreeNode child4 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                        child3.add(child4);

                                        // A filter shows its logical drive ID when it is greater
                                        // than 0, otherwise its logical volume ID, in uppercase
                                        // hex.
                                        cfgObj = new CfgInfoObject(null, getProperty("hostLunMapLdLvID")+":", Integer.toHexString(filter.logicalDriveId > 0 ? filter.logicalDriveId : filter.logicalVolumeId).toUpperCase(), "XML_TAG_Host_Lun_LdLvID");
                                        javax.swing.tree.DefaultMutableTreeNode child5 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                        child4.add(child5);

                                        cfgObj = new CfgInfoObject(null, getProperty("hostLunMapPartitionIndex")+":", Integer.toString(filter.partitionNo), "XML_TAG_Host_Lun_Partition_Index");
                                        child5 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                        child4.add(child5);

                                        cfgObj = new CfgInfoObject(null, getProperty("hostLunMapPartitionSize")+":", Long.toString(filter.size), "XML_TAG_Host_Lun_Partition_Size");
                                        child5 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                        child4.add(child5);

                                        // LUNs in read-only mode show only the ID, partition index
                                        // and size of each filter. The host ID, mask, type, access
                                        // mode and group name rows are added only when
                                        // isReadOnlyMode() is false.
                                        if (!id.dummylun[index].isReadOnlyMode()) {
                                            cfgObj = new CfgInfoObject(null, getProperty("hostLunMapFilterHostID")+":", filter.hostid, "XML_TAG_Host_Lun_Filter_Host_ID");
                                            child5 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                            child4.add(child5);

                                            cfgObj = new CfgInfoObject(null, getProperty("hostLunMapFilterIdMask")+":", filter.hostidmask, "XML_TAG_Host_Lun_Filter_ID_Mask");
                                            child5 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                            child4.add(child5);

                                            // A filtertype of 0 is labelled Include and any other
                                            // value Exclude. Likewise, an accessmode of 0 is
                                            // ReadWrite and any other value ReadOnly.
                                            cfgObj = new CfgInfoObject(null, getProperty("hostLunMapFilterType")+":", ""+(filter.filtertype == 0 ? getProperty("hostLunMapFrameFilterType_Include") : getProperty("hostLunMapFrameFilterType_Exclude")), "XML_TAG_Host_Lun_Filter_Type");
                                            child5 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                            child4.add(child5);

                                            cfgObj = new CfgInfoObject(null, getProperty("hostLunMapFilterAccessMode")+":", ""+(filter.accessmode == 0 ? getProperty("hostLunMapFrameAccessMode_ReadWrite") : getProperty("hostLunMapFrameAccessMode_ReadOnly")), "XML_TAG_Host_Lun_Filter_Access_Mode");
                                            child5 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                            child4.add(child5);

                                            cfgObj = new CfgInfoObject(null, getProperty("hostLunMapFilterGroupName")+":", filter.groupname, "XML_TAG_Host_Lun_Filter_Name");
                                            child5 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                            child4.add(child5);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            Debug.printlnOut("mainFrame == null");
            // Without a main frame, channels come straight from the data manager in its own order,
            // with no sorting.
            Iterator chiter = device.dataManager.getEIObjects(DataManager.CHANNELS).iterator();
            while (chiter.hasNext()) {
                Channel chl = (Channel) chiter.next();

                // Only the low six bits of the channel type are compared with the Channel
                // constants here, so higher flag bits do not affect the match.
                int type = chl.getChannelType() & 0x3f;

                // Channels whose masked type equals Channel.Network get no node at all, in either
                // subtree.
                if (type == Channel.Network) {
                    continue;
                }

                cfgObj = new CfgInfoObject(null, getProperty("hostChannelListChannelLabel"), String.valueOf(chl.getPhysicalChannelNumber()), "XML_TAG_Channel_PhyNumber");
                node = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                chSettingNode.add(node);

                boolean canChangeId = false;
                // The ID subtree is added when the masked type is FIBER or SCSI, among the other
                // checks, and getChannelMode() does not have both bits of 0x0201 set.
                if ((chl.getChannelType() & 0x40) == 0
                        && (
                        (type == Channel.FIBER || type == Channel.SCSI)
                        || (type == Channel.Network && chl.getDriveHostMode() == Channel.HOST)
                        )
                        && (chl.getChannelMode() & 0x0201) != 0x0201
                        ) {
                    canChangeId = true;
                }

                if (canChangeId) {
                    cfgObj = new CfgInfoObject(null, getProperty("hostLunMapTableHeader_ChannelID"), "", "XML_TAG_Channel_ID");
                    child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                    node.add(child);

                    String pid = "";

                    // Host-mode channels derive their IDs from the bitmap. Each set bit i among
                    // the low 16 contributes i + getFiberHostIDBase(), appended in ascending i.
                    // For example, bit 3 with a base of 0 yields "3".
                    if (chl.getDriveHostMode() == Channel.HOST) {
                        // primary IDs are held in the low 16 bits of the ID bitmap
                        long bitmap = chl.getIDBitmap();

                        for (int i = 0; i < 16; i++) {
                            if (((bitmap >> i) & 0x01) == 1) {
                                pid += (pid.equals("") ? "" : ", ") + (i + chl.getFiberHostIDBase());
                            }
                        }
                    } else {
                        // Non-host channels report a single drive ID from getDriveId(true). The
                        // value 0xff is shown as "N/A" instead of a number.
                        long id = chl.getDriveId(true);

                        if (id == 0xff) {
                            pid = "N/A";
                        } else {
                            pid += id;
                        }
                    }

                    if (isAssignByCtlrRole()) {
                        cfgObj = new CfgInfoObject(null, getProperty("hostChannelListPanelPidLabel")+":", pid.equals("") ? "N/A" : pid, "XML_TAG_Channel_PID");
                    } else {
                        cfgObj = new CfgInfoObject(null, getProperty("hostChannelListPanelSlotALabel")+":", pid.equals("") ? "N/A" : pid, "XML_TAG_Channel_PID");
                    }
                    child_child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                    child.add(child_child);

                    // Secondary IDs appear only when getRedundantCfg() is neither 0 nor 7,
                    // mirroring the main-frame path. Here they come from bits 16 to 31 or from the
                    // same drive ID.
                    if (getRedundantCfg()!=0 && getRedundantCfg()!=7) {
                        String sid = "";

                        if (chl.getDriveHostMode() == Channel.HOST) {
                            // secondary IDs are held in the high 16 bits of the ID bitmap
                            long bitmap = chl.getIDBitmap();

                            for (int i = 0; i < 16; i++) {
                                if (((bitmap >> (16 + i)) & 0x01) == 1) {
                                    sid += (sid.equals("") ? "" : ", ") + (i + chl.getFiberHostIDBase());
                                }
                            }
                        } else {
                            long id = chl.getDriveId(true);

                            if (id == 0xff) {
                                sid = "N/A";
                            } else {
                                sid += id;
                            }
                        }

                        if (isAssignByCtlrRole()) {
                            cfgObj = new CfgInfoObject(null, getProperty("hostChannelListPanelSidLabel")+":", sid.equals("") ? "N/A" : sid, "XML_TAG_Channel_SID");
                        } else {
                            cfgObj = new CfgInfoObject(null, getProperty("hostChannelListPanelSlotBLabel")+":", sid.equals("") ? "N/A" : sid, "XML_TAG_Channel_SID");
                        }
                        child_child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                        child.add(child_child);
                    }
                }

                // Type and mode strings are produced from the raw Channel record by
                // getChannelTypeString and getChannelModeString, since these records carry no
                // display helpers.
                cfgObj = new CfgInfoObject(null, getProperty("hostChannelListChannelTypeLabel")+":", getChannelTypeString(chl), "XML_TAG_Channel_Type");
                child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                node.add(child);

                cfgObj = new CfgInfoObject(null, getProperty("hostChannelListChannelModeLabel")+":", getChannelModeString(chl), "XML_TAG_Channel_Mode");
                child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                node.add(child);

                if (chl.getChannelType() == Channel.SCSI) {
                    // Termination and parity are read from mode bits. Value 2 set means
                    // termination Enabled, and value 4 set means parity Enabled, as the restore
                    // writes them back. For example, mode 0x6 shows both as Enabled, and mode 0x0
                    // shows both as Disabled.
                    cfgObj = new CfgInfoObject(null, getProperty("hostChannelListPanelTerminationLabel")+":", (chl.getChannelMode() & 2) > 0 ? getProperty("Enabled") : getProperty("Disabled"), "XML_TAG_Channel_Termination");
                    child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                    node.add(child);

                    cfgObj = new CfgInfoObject(null, getProperty("hostChannelListChannelParityCheckLabel")+":", (chl.getChannelMode() & 4) > 0 ? getProperty("Enabled") : getProperty("Disabled"), "XML_TAG_Channel_Parity");
                    child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                    node.add(child);
                }

                // The transfer clock text comes from getSyncTransferClockString with true as its
                // first argument.
                cfgObj = new CfgInfoObject(null, chl.getChannelType() == 0 ? getProperty("hostChannelListPanelCurTxClockLabel_scsi") : (getProperty("hostChannelListPanelCurTxClockLabel_fibre")+":"), getSyncTransferClockString(true, chl), "XML_TAG_Channel_TxClock");
                child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                node.add(child);

                if (!isHasIscsi) {
                    cfgObj = new CfgInfoObject(null, getProperty("hostChannelListPanelCurTxWidthLabel")+":", getTransferWidthString(chl), "XML_TAG_Channel_TxWidth");
                    child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                    node.add(child);
                }

                Vector v = null;
                // A LUN map subtree is built only when the mode bits under mask 0x0201 equal
                // Channel.HOST and at least one ID bit is set.
                if ((chl.getChannelMode() & 0x0201) == Channel.HOST && chl.getIDBitmap() > 0) {
                    cfgObj = new CfgInfoObject(null, getProperty("hostChannelListChannelLabel"), Integer.toString(chl.getLogicalChannelNumber()), "XML_TAG_Host_Lun_Channel");
                    node = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                    lunSettingNode.add(node);

                    long bitmap = chl.getIDBitmap();
                    long maxLun = chl.getMaxSupportLun();
                    // All 32 bitmap bits are scanned. Bits 0 to 15 map to IDs 0 to 15, and bits 16
                    // to 31 map back onto 0 to 15. FIBER channels then add the host ID base, so
                    // bit 18 with a base of 0 gives ID 2.
                    for (int j = 0; j < 32; j++) {
                        if (((bitmap >> j) & 0x01) != 0) {
                            int id = -1;
                            if (j < 16) {
                                id = j;
                            } else {
                                id = j - 16;
                            }
                            if ((chl.getChannelType() & 0x3f) == Channel.FIBER) {
                                id += chl.getFiberHostIDBase();
                            }

                            cfgObj = new CfgInfoObject(null, getProperty("hostLunMapTableHeader_ChannelID"), Integer.toString(id), "XML_TAG_Host_Lun_Channel_ID");
                            child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                            node.add(child);

                            // Each LUN index below getMaxSupportLun() is queried separately with
                            // device.getHostLun. An index whose result vector is empty adds no
                            // node.
                            for (int index = 0; index < maxLun; index++) {
                                try {
                                    v = device.getHostLun(chl.getLogicalChannelNumber(), id, index);
                                    if (v.size() > 0) {
                                        cfgObj = new CfgInfoObject(null, getProperty("hostLunMapLunNo")+":", Integer.toString(index), "XML_TAG_Host_Lun_Number");
                                        child_child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                        child.add(child_child);

                                        LunPackage lp;
                                        // The first package decides the layout. Package type 0 is
                                        // shown as one direct mapping, and any other type treats
                                        // every element of the vector as a filter.
                                        LunPackage lun = (LunPackage) v.get(0);
                                        javax.swing.tree.DefaultMutableTreeNode child3;
                                        if (lun.getPackageType() == 0) {
                                            lp = lun;
                                            cfgObj = new CfgInfoObject(null, getProperty("hostLunMapLdLvID")+":", Integer.toHexString(lp.getLogicalVolumeId()).toUpperCase(), "XML_TAG_Host_Lun_LdLvID");
                                            child3 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                            child_child.add(child3);

                                            cfgObj = new CfgInfoObject(null, getProperty("hostLunMapPartitionIndex")+":", Integer.toString(lp.getPartitionNo()), "XML_TAG_Host_Lun_Partition_Index");
                                            child3 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                            child_child.add(child3);

                                            // The partition list is indexed by partition number,
                                            // and element 1 of that entry is read as a Long size.
                                            // A partition number outside the list raises an
                                            // unchecked exception that the catch blocks below do
                                            // not handle.
                                            ArrayList partList = device.getPartitionAllList(lp.getLogicalVolumeId());

                                            cfgObj = new CfgInfoObject(null, getProperty("hostLunMapPartitionSize")+":", Long.toString(((Long) ((Vector) partList.get(lp.getPartitionNo())).elementAt(1)).longValue()), "XML_TAG_Host_Lun_Partition_Size");
                                            child3 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                            child_child.add(child3);
                                        } else {
                                            cfgObj = new CfgInfoObject(null, getProperty("hostLunMapFilterEntry"), "", "XML_TAG_Host_Lun_Filter_Entry");
                                            child3 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                            child_child.add(child3);
                                            // Filters are numbered by their position in the vector
                                            // returned by getHostLun, starting at 0.
                                            for (int fIndex = 0; fIndex < v.size(); fIndex++) {
                                                lp = (LunPackage) v.elementAt(fIndex);

                                                cfgObj = new CfgInfoObject(null, getProperty("hostLunMapFilter"), Integer.toString(fIndex), "XML_TAG_Host_Lun_Filter");
                                                javax.swing.tree.DefaultMutableTreeNode child4 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                                child3.add(child4);

                                                cfgObj = new CfgInfoObject(null, getProperty("hostLunMapLdLvID")+":", Integer.toHexString(lp.getLogicalVolumeId()).toUpperCase(), "XML_TAG_Host_Lun_LdLvID");
                                                javax.swing.tree.DefaultMutableTreeNode child5 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                                child4.add(child5);

                                                cfgObj = new CfgInfoObject(null, getProperty("hostLunMapPartitionIndex")+":", Integer.toString(lp.getPartitionNo()), "XML_TAG_Host_Lun_Partition_Index");
                                                child5 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                                child4.add(child5);

                                                ArrayList partList = device.getPartitionAllList(lp.getLogicalVolumeId());

                                                cfgObj = new CfgInfoObject(null, getProperty("hostLunMapPartitionSize")+":", Long.toString(((Long) ((Vector) partList.get(lp.getPartitionNo())).elementAt(1)).longValue()), "XML_TAG_Host_Lun_Partition_Size");
                                                child5 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                                child4.add(child5);

                                                // Host ID, mask, type, access mode and group name
                                                // rows are added only when getIdMask() returns a
                                                // non-null mask other than the sixteen-zero string.
                                                // Otherwise the filter shows only its ID, index and
                                                // size.
                                                if(!(lp.getIdMask() == null || lp.getIdMask().equals("0000000000000000"))){
                                                    cfgObj = new CfgInfoObject(null, getProperty("hostLunMapFilterHostID")+":", lp.getHostId(), "XML_TAG_Host_Lun_Filter_Host_ID");
                                                    child5 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                                    child4.add(child5);

                                                    cfgObj = new CfgInfoObject(null, getProperty("hostLunMapFilterIdMask")+":", lp.getIdMask(), "XML_TAG_Host_Lun_Filter_ID_Mask");
                                                    child5 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                                    child4.add(child5);
                                                    System.out.println("b");
                                                    // getIncludeMode() 0 is shown as Include and other
                                                    // values as Exclude. In the same way,
                                                    // getProtectMode() 0 is ReadWrite and other values
                                                    // ReadOnly.
                                                    cfgObj = new CfgInfoObject(null, getProperty("hostLunMapFilterType")+":", ""+(lp.getIncludeMode() == 0 ? getProperty("hostLunMapFrameFilterType_Include") : getProperty("hostLunMapFrameFilterType_Exclude")), "XML_TAG_Host_Lun_Filter_Type");
                                                    child5 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                                    child4.add(child5);

                                                    cfgObj = new CfgInfoObject(null, getProperty("hostLunMapFilterAccessMode")+":", ""+(lp.getProtectMode() == 0 ? getProperty("hostLunMapFrameAccessMode_ReadWrite") : getProperty("hostLunMapFrameAccessMode_ReadOnly")), "XML_TAG_Host_Lun_Filter_Access_Mode");
                                                    child5 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                                    child4.add(child5);

                                                    cfgObj = new CfgInfoObject(null, getProperty("hostLunMapFilterGroupName")+":", lp.getName(), "XML_TAG_Host_Lun_Filter_Name");
                                                    child5 = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                                                    child4.add(child5);
                                                }
                                            }
                                        }
                                    }
                                } catch (AgentException e) {
                                    // A failure is logged and the loop continues with the next LUN
                                    // index, so one failing LUN does not stop the rest. Nodes
                                    // already added for that LUN before the failure remain in the
                                    // tree.
                                    Debug.printStackTrace(e);
                                } catch (EIException e) {
                                    Debug.printStackTrace(e);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

/*
 * Fills four Swing tree nodes with a read-only view of a RAID controller's settings: communication
 * ports, controller identity, disk-array parameters and drive-side parameters. Each setter first
 * empties its category node, then adds one child per setting. Each child wraps a CfgInfoObject
 * that holds a localized label, a display string and an XML tag name, so one tree can serve both
 * display and export. Communication data comes from the MainFrame's current device when a
 * MainFrame is set, and otherwise from the Device's pages and channels. The other three setters
 * always read from the Device.
 */
	/**
	 * The four category nodes are the roots that the setters rebuild. Calling a setter again replaces
	 * that node's children rather than adding to them, so repeated refreshes do not pile up
	 * duplicates.
	 */
    /**
     * Builds one child per RS232 port, holding baud rate and terminal emulation, then one child
     * per LAN port, holding MAC, IP mode and, when an address is set, IP, mask and gateway. Both
     * paths reduce each port to the same shape (int[2] for serial, String[] for LAN), so the
     * node-building code below is shared.
     */
    public void setCommunicationNodeData() {
        DefaultMutableTreeNode data = null;

        // Clearing first makes the method idempotent; without it each refresh would append a
        // second set of ports.
        communicationSettingNode.removeAllChildren();

        int rs232Cnt = 0;
        Vector v = null;
        if (mainFrame != null) {
            // Each element of this vector is later cast to int[] and indexed at 0 and 1, so every
            // entry must be an int array of at least two elements.
            v = mainFrame.getCurrentDevice().ctlrParameter.getRs232Parameter();
            rs232Cnt = v.size();
        } else {
            rs232Cnt = device.getPage21().getRs232Count();
        }

        // RS232 port
        for (int i = 0; i < rs232Cnt; i++) {
            int[] rs232 = null;
            // XML_TAG_Communication_Rs232
            if (mainFrame != null) {
                // Same layout as the Device branch: [0] is the emulation flag and [1] is the
                // baud-rate index.
                rs232 = (int[]) (v.elementAt(i));
            } else {
                rs232 = new int[2];
                // Only the lowest bit of the port mode is kept, so any odd mode value reads as
                // emulation enabled.
                rs232[0] = (int) (device.getPage21().getMode(i) & 1L);
                rs232[1] = device.getPage21().getCurrentBaudRateIndex(i);
            }

            // The port number is shown one-based, so port index 0 is labelled 1.
            cfgObj = new CfgInfoObject(null, getProperty("COM"), Integer.toString(i+1), "XML_TAG_Communication_Rs232");
            data = new DefaultMutableTreeNode(cfgObj);
            communicationSettingNode.add(data);
                        
            //baudrate
            cfgObj = new CfgInfoObject(null,
                    getProperty("cfgParaPaneBaudRate") + ":",
                    Integer.toString((int)(300 * Math.pow(2, rs232[1]))),
                    "XML_TAG_Communication_Rs232_Baudrate");
            // The baud rate is derived as 300 * 2^index. For example, index 5 gives 300 * 32 =
            // 9600, and index 0 gives 300.
            DefaultMutableTreeNode bdData = new DefaultMutableTreeNode(
                    cfgObj);
            data.add(bdData);

            //emulation
            cfgObj = new CfgInfoObject(null,
                    getProperty("cfgParaPaneTermEmu") + ":",
                    (rs232[0] == 0 ? getProperty("Disabled")
                            : getProperty("Enabled")),
                    "XML_TAG_Communication_Rs232_Emulation");
            bdData = new DefaultMutableTreeNode(cfgObj);
            data.add(bdData);
        }

        int lanCnt = 0;
        v = null;
        Channel[] lanChs = null;
        if (mainFrame != null) {
            v = mainFrame.getCurrentDevice().ctlrParameter.getNetworkParameter();
            lanCnt = v.size();
        } else {
            // Only the Device branch fills lanChs, and it is only read in the else branch below,
            // so the two sources never mix.
            lanChs = device.getNetworkChannel();
            lanCnt = lanChs.length;
        }

        // LAN port
        for (int i = 0; i < lanCnt; i++) {
            String[] value = null;
            // XML_TAG_Communication_Lan
            if (mainFrame != null) {
                value = (String[]) (v.elementAt(i));
            } else {
                value = new String[6];
                ArrayList mechList = new ArrayList();
                // mechList is read back right after this call as a list of Integer mechanism
                // codes, and the returned entry is passed to the string helpers below.
                byte[] IPEntry = lanChs[i].getIPEntry(mechList);
                
                // more than one mechanism counts as static
                int iptype = 0;
                // With several codes the type falls back to 0 (static). Exactly one code of 1, 2
                // or 3 is copied through; for example [2] gives 2, shown as BOOTP. An empty list
                // or any other single code also leaves 0.
                if (mechList.size() > 1) {
                	iptype = 0x00;
                } else if (mechList.size() == 1) {
                    int type = (Integer) mechList.get(0);
                    if (type == 1) {
                        iptype = 1;
                    } else if (type == 2) {
                        iptype = 2;
                    } else if (type == 3) {
                        iptype = 3;
                    }
                }
                // Only slots 0 to 4 are filled, matching what the node code reads.
                value[0] = Integer.toString(iptype);
                value[1] = lanChs[i].getIPString(IPEntry);
                value[2] = lanChs[i].getIPMaskString(IPEntry);
                value[3] = lanChs[i].getIPGateString(IPEntry);
                value[4] = lanChs[i].getMacHexString();
            }

            // The LAN label uses the zero-based index as it stands, unlike the RS232 label above.
            cfgObj = new CfgInfoObject(null, getProperty("LAN") + ":",
                    Integer.toString(i), "XML_TAG_Communication_Lan");
            data = new DefaultMutableTreeNode(cfgObj);
            communicationSettingNode.add(data);

            // Mac address
            cfgObj = new CfgInfoObject(null,
                    getProperty("cfgParaPaneMacAddr") + ":", value[4],
                    "XML_TAG_Communication_Lan_MacAddr");
            DefaultMutableTreeNode macData = new DefaultMutableTreeNode(cfgObj);
            data.add(macData);

            // value[0] must be a decimal integer string on both paths; a non-numeric entry from
            // the vector throws NumberFormatException here.
            int mode = Integer.parseInt(value[0]);

            // 0 = static, 1 = DHCP, 2 = BOOTP, 3 = RARP, -1 = no address
            String modeString = "";
            // An all-zero IP overrides whatever mode was reported. It shows None and sets mode to
            // -1, which skips the address, mask and gateway children below. A mode outside 0 to 3
            // leaves modeString empty but still shows the addresses.
            if (value[1].equals("0.0.0.0")) {
                mode = -1;
                modeString = getProperty("None");
            } else if (mode == 0) {
                modeString = getProperty("Static");
            } else if (mode == 1) {
                modeString = getProperty("DHCP");
            } else if (mode == 2) {
                modeString = getProperty("BOOTP");
            } else if (mode == 3) {
                modeString = getProperty("RARP");
            }

            // IP Mode
            cfgObj = new CfgInfoObject(null,
                    getProperty("cfgParaPaneIpMode") + ":", modeString,
                    "XML_TAG_Communication_Lan_Mode");
            DefaultMutableTreeNode ipModeData = new DefaultMutableTreeNode(
                    cfgObj);
            data.add(ipModeData);

            if (mode != -1) {
                // IP Address
                cfgObj = new CfgInfoObject(null, getProperty("cfgParaPaneIpAddr")
                        + ":", value[1], "XML_TAG_Communication_Lan_IpAddr");
                DefaultMutableTreeNode ipData = new DefaultMutableTreeNode(cfgObj);
                data.add(ipData);

                //Subnet Mask Address
                cfgObj = new CfgInfoObject(null,
                        getProperty("cfgParaPaneIpSubMask") + ":", value[2],
                        "XML_TAG_Communication_Lan_SubMask");
                DefaultMutableTreeNode ipSubMaskData = new DefaultMutableTreeNode(
                        cfgObj);
                data.add(ipSubMaskData);

                //Gateway Address
                cfgObj = new CfgInfoObject(null,
                        getProperty("cfgParaPaneIpGeteway") + ":", value[3],
                        "XML_TAG_Communication_Lan_Gateway");
                DefaultMutableTreeNode ipGeteWayData = new DefaultMutableTreeNode(
                        cfgObj);
                data.add(ipGeteWayData);
            }

        }
    }

    /**
     * Four flat children for the controller name, logo, vendor and model, all read straight from
     * the Device.
     */
    public void setControllerTreeNodeData() {
        DefaultMutableTreeNode data = null;
        ctlrSettingNode.removeAllChildren();

        // XML_TAG_Controller_Name
        cfgObj = new CfgInfoObject(null,
                getProperty("CtlrParaPaneCtlrName") + ":",
                (device.getControllerName().equals("") ? getProperty("N/A")
                        : device.getControllerName()),
                "XML_TAG_Controller_Name");
        data = new DefaultMutableTreeNode(cfgObj);
        ctlrSettingNode.add(data);

        // XML_TAG_Logo_Name
        cfgObj = new CfgInfoObject(null, getProperty("CtlrParaPaneCtlrLogo")
                + ":", device.getLogoName(), "XML_TAG_Logo_Name");
        data = new DefaultMutableTreeNode(cfgObj);
        ctlrSettingNode.add(data);

        // XML_TAG_Vendor_Name
        cfgObj = new CfgInfoObject(null, getProperty("CtlrParaPaneCtlrVendor")
                + ":", device.getVendorName(), "XML_TAG_Vendor_Name");
        data = new DefaultMutableTreeNode(cfgObj);
        ctlrSettingNode.add(data);

        // XML_TAG_Model_Name
        cfgObj = new CfgInfoObject(null, getProperty("CtlrParaPaneCtlrModel")
                + ":", device.getModelName(), "XML_TAG_Model_Name");
        data = new DefaultMutableTreeNode(cfgObj);
        ctlrSettingNode.add(data);
    }

    /**
     * Builds rebuild priority, three write-verify flags and, when firmware allows, the drive
     * response timeout. All values come from getPage41.
     */
    public void setDiskArrayTreeNodeData() {
        DefaultMutableTreeNode data = null;
        diskArrayParamNode.removeAllChildren();

        int index = device.getPage41().getCurrentRebuildPriIndex();
        int mode = device.getPage41().getWriteVeriMode();
        int index1 = device.getPage41().getMaximumDriveResponseTimeout();

        String priority = "", timeout = "";

        // Indexes -1 to 3 map to fixed labels. Any other value leaves the string empty and the
        // node still shows, with an empty value.
        if (index1 == -1) {
            timeout = getProperty("ResponseTimeoutDefault");
        } else if (index1 == 0) {
            timeout = getProperty("ResponseTimeoutDisable");
        } else if (index1 == 1) {
            timeout = getProperty("ResponseTimeout160");
        } else if (index1 == 2) {
            timeout = getProperty("ResponseTimeout320");
        } else if (index1 == 3) {
            timeout = getProperty("ResponseTimeout640");
        }

        // Same mapping scheme as the timeout: -1 is the default label, 0 to 3 rise from low to
        // high, and anything else gives an empty value.
        if (index == -1) {
            priority = getProperty("PriorityDefault");
        } else if (index == 0) {
            priority = getProperty("PriorityLow");
        } else if (index == 1) {
            priority = getProperty("PriorityNormal");
        } else if (index == 2) {
            priority = getProperty("PriorityImproved");
        } else if (index == 3) {
            priority = getProperty("PriorityHigh");
        }

        // Rebuild Priority
        cfgObj = new CfgInfoObject(null, getProperty("DiskArrayPaneRebuildPri")
                + ":", priority, "XML_TAG_DiskArray_Priority");
        data = new DefaultMutableTreeNode(cfgObj);
        diskArrayParamNode.add(data);

        // Initial Write
        cfgObj = new CfgInfoObject(null,
                getProperty("DiskArrayPaneWriteVerifyInit") + ":",
                ((mode & 2) == 0 ? getProperty("Disabled")
                        : getProperty("Enabled")),
                "XML_TAG_DiskArray_InitialWrite");
        data = new DefaultMutableTreeNode(cfgObj);
        diskArrayParamNode.add(data);

        // Rebuild Write
        cfgObj = new CfgInfoObject(null,
                getProperty("DiskArrayPaneWriteVerifyRebuild") + ":",
                ((mode & 4) == 0 ? getProperty("Disabled")
                        : getProperty("Enabled")),
                "XML_TAG_DiskArray_RebuildWrite");
        data = new DefaultMutableTreeNode(cfgObj);
        diskArrayParamNode.add(data);

        // Normal Write
        cfgObj = new CfgInfoObject(null,
                getProperty("DiskArrayPaneWriteVerifyNormal") + ":",
                ((mode & 1) == 0 ? getProperty("Disabled")
                        : getProperty("Enabled")),
                "XML_TAG_DiskArray_NormalWrite");
        data = new DefaultMutableTreeNode(cfgObj);
        diskArrayParamNode.add(data);

        // only take effect when fw is supported
        if (isFwSupport("Maximum_Drive_Response_Timeout")) {
            // Maximum Drive Response Timeout
            cfgObj = new CfgInfoObject(null,
                    getProperty("DiskArrayPaneMaxResponseTimeout") + ":",
                    timeout, "XML_TAG_DiskArray_ResponseTimeout");
            data = new DefaultMutableTreeNode(cfgObj);
            diskArrayParamNode.add(data);
        }
    }

    /**
     * Builds drive-side timing, spare and SMART-related children from getPage62. Raw counts are
     * scaled into seconds or tag counts, and some entries are added only when their support check
     * passes.
     */
    public void setDriveSideTreeNodeData() {
        DefaultMutableTreeNode data = null;
        drvSideParamNode.removeAllChildren();

        // Drive Delay Time
        cfgObj = new CfgInfoObject(
                null,
                getProperty("DriveSideAccDelayTime") + "("
                        + getProperty("Sec") + "):",
                (device.getPage62().getCurrentTimeDelayToAccess() == 0 ? getProperty("DriveSideDiskAccNoDelay")
                        : "" + 
                        (device.getPage62().getCurrentTimeDelayToAccess() * 5)),
                "XML_TAG_DriveSide_DelayTime");
        data = new DefaultMutableTreeNode(cfgObj);
        drvSideParamNode.add(data);

        // Periods are stored in hundredths of a second, so a raw 50 becomes 0.5 and a raw 300
        // becomes 3.0. A raw value of zero shows Disabled instead.
        float floatValue = device.getPage62().getCurrentSCSICheckPeriod() / 100f;

        // Drive Check Period
        cfgObj = new CfgInfoObject(
                null,
                getProperty("DriveSideCheckPeriod") + "("
                        + getProperty("Sec") + "):",
                (device.getPage62().getCurrentSCSICheckPeriod() == 0 ? getProperty("Disabled")
                        : Float.toString(floatValue)),
                "XML_TAG_DriveSide_DriveCheckPeriod");
        data = new DefaultMutableTreeNode(cfgObj);
        drvSideParamNode.add(data);

        floatValue = device.getPage62().getCurrentSAFTEPollingPeriod() / 100f;

        // SAF-TE Device Check Period
        cfgObj = new CfgInfoObject(
                null,
                getProperty("DriveSideSFDeviceCheckPeriod") + "("
                        + getProperty("Sec") + "):",
                (device.getPage62().getCurrentSAFTEPollingPeriod() == 0 ? getProperty("Disabled")
                        : Float.toString(floatValue)),
                "XML_TAG_DriveSide_DeviceCheckPeriod");
        data = new DefaultMutableTreeNode(cfgObj);
        drvSideParamNode.add(data);

        floatValue = device.getPage62().getCurrentAutoDetectFailedDrivePeriod() / 100f;

        // Drive Fail Swap Check Time
        cfgObj = new CfgInfoObject(
                null,
                getProperty("DriveSideFailSwapCheckPeriod") + "("
                        + getProperty("Sec") + "):",
                (device.getPage62().getCurrentAutoDetectFailedDrivePeriod() == 0 ? getProperty("Disabled")
                        : Float.toString(floatValue)), "XML_TAG_DriveSide_SwapCheckPeriod");
        data = new DefaultMutableTreeNode(cfgObj);
        drvSideParamNode.add(data);

        // Drive I/O Timeout
        floatValue = device.getPage62().getCurrentSCSIIOTimeout() / 100f;

        cfgObj = new CfgInfoObject(null,
                getProperty("DriveSideDiskIoTimeout") + "("
                        + getProperty("Sec") + "):",
                Float.toString(floatValue), "XML_TAG_DriveSide_DriveIoTimeout");
        data = new DefaultMutableTreeNode(cfgObj);
        drvSideParamNode.add(data);

        // Auto Assign Global Spare
        long mode = device.getPage62().getMode();
        cfgObj = new CfgInfoObject(null,
                getProperty("DriveSideAutoAssignGlobalSpare") + ":",
                ((mode & 0x40000L) == 0 ? getProperty("Disabled")
                        : getProperty("Enabled")), "XML_TAG_DriveSide_AutoAssignGlobal");
        data = new DefaultMutableTreeNode(cfgObj);
        drvSideParamNode.add(data);

        // The spin-up node is added only when isDrvSpinUp returns true; the bit is read from the
        // same mode word either way.
        if (isDrvSpinUp()) {
            // Drive Spin Up
            cfgObj = new CfgInfoObject(null, getProperty("DriveSideDriveSpinUp") + ":",
                    ((mode & 1L) == 0 ? getProperty("Disabled")
                            : getProperty("Enabled")), "XML_TAG_DriveSide_DriveSpinUp");
            data = new DefaultMutableTreeNode(cfgObj);
            drvSideParamNode.add(data);
        }

        // The max tag count and SMART nodes both depend on this one check, so when it fails
        // neither appears.
        if (isSupportSMART()) {
            // Max Tags Count
            cfgObj = new CfgInfoObject(null, getProperty("DriveSideMaxTag") + ":",
                    (device.getPage62().getCurrentGlobalSCSITags() == 0 ? getProperty("Disabled")
                            : "" + (1 << (device.getPage62().getCurrentGlobalSCSITags() - 1))),
                    "XML_TAG_DriveSide_MaxTagCount");
            data = new DefaultMutableTreeNode(cfgObj);
            drvSideParamNode.add(data);

            drvSideParamNode.add(data);
            // Masking with 0x30000 and shifting by 16 leaves a value from 0 to 3, so the four
            // branches below cover every case. For example, mode 0x20000 gives 2, which is clone
            // only.
            long smart = ((mode & 0x30000L) >> 16);
            String smartMode = "";

            if (smart == 0x0) {
                smartMode = getProperty("Disabled");
            } else if (smart == 0x1) {
                smartMode = getProperty("DriveSideDetectOnly");
            } else if (smart == 0x2) {
                smartMode = getProperty("DriveSideCloneOnly");
            } else if (smart == 0x3) {
                smartMode = getProperty("DriveSideCopyAndReplace");
            }

            cfgObj = new CfgInfoObject(null, getProperty("DriveSideSmart") + ":",
                    smartMode, "XML_TAG_DriveSide_SmartMode");
            data = new DefaultMutableTreeNode(cfgObj);
            drvSideParamNode.add(data);
        }
    }

/*
 * Builds a Swing tree of labelled RAID controller settings, where each node wraps a CfgInfoObject
 * holding an optional source object, a display label, a value string and an XML tag name. Seven
 * section nodes held in fields (controller, communication, logical drive, disk array, cache,
 * drive-side and host-side) are filled by the methods here. setDummyTreeData fills every section
 * from fixed literals plus the current device's RS-232 settings. The host-side and logical-drive
 * methods clear their section and rebuild it. They read from mainFrame's current device when
 * mainFrame is set, and otherwise from device; the section nodes must already exist before any
 * fill method runs.
 */
	/**
	 * Holds the section roots and the flags that decide which optional entries are added, and fills
	 * the sections on demand.
	 */
	/**
	 * Appends to the sections without clearing them first, so calling it twice duplicates every
	 * entry; entries keep the order they are added in.
	 */
	private void setDummyTreeData() {
		/*----- Controller Setting Node -----*/
		DefaultMutableTreeNode parent, child;
		// Dummy channel the device is connected with.
		ArrayList chls = new ArrayList(mainFrame.getCurrentDevice().HCs.values());
		// Requires the current device to hold at least one host channel; an empty HCs map throws
		// here, before any node is added.
		DummyChannel chl = (DummyChannel) chls.get(0);

		cfgObj = new CfgInfoObject(null, "Controller Name:", "IFTCtlr", "XML_TAG_Controller_Name");
		parent = new DefaultMutableTreeNode(cfgObj);

		ctlrSettingNode.add(parent);
		cfgObj = new CfgInfoObject(null, "Logo Name:", "ES-U16U G2A2", "XML_TAG_Logo_Name");
		parent = new DefaultMutableTreeNode(cfgObj);
		ctlrSettingNode.add(parent);

		cfgObj = new CfgInfoObject(null, "Vendor:", "IFT", "XML_TAG_Vendor_Name");
		parent = new DefaultMutableTreeNode(cfgObj);
		ctlrSettingNode.add(parent);

		cfgObj = new CfgInfoObject(null, "Model:", "ES-U16U G2A2", "XML_TAG_Model_Name");
		parent = new DefaultMutableTreeNode(cfgObj);
		ctlrSettingNode.add(parent);

		/*----- LD Setting Node -----*/
		// LD
		cfgObj = new CfgInfoObject(null, "Logical Drive", "0", "XML_TAG_LogicalDrive");
		// The drive node is the parent of its id, level, size, status and partition entries, so
		// the XML layout nests these under one drive.
		parent = new DefaultMutableTreeNode(cfgObj);
		ldSettingNode.add(parent);
		// LD id
		cfgObj = new CfgInfoObject(null, "Logical Drive ID:", "3ADD9DE1", "XML_TAG_LogicalDrive_ID");
		child = new DefaultMutableTreeNode(cfgObj);
		parent.add(child);
		cfgObj = new CfgInfoObject(null, "RAID Level:", "RAID 5", "XML_TAG_LogicalDrive_RaidLevel");
		child = new DefaultMutableTreeNode(cfgObj);
		parent.add(child);
		cfgObj = new CfgInfoObject(null, "Size:", "8000MB", "XML_TAG_LogicalDrive_Size");
		child = new DefaultMutableTreeNode(cfgObj);
		parent.add(child);
		cfgObj = new CfgInfoObject(null, "Status:", "Good", "XML_TAG_LogicalDrive_Status");
		child = new DefaultMutableTreeNode(cfgObj);
		parent.add(child);
		// LD Partitions
		cfgObj = new CfgInfoObject(null, "Partition", "", "XML_TAG_Partition_Setting");
		child = new DefaultMutableTreeNode(cfgObj);
		parent.add(child);
		// Partition entries sit one level deeper, under the Partition node, as flat repeating
		// triples of index, offset and size.
		DefaultMutableTreeNode child_child;
		cfgObj = new CfgInfoObject(null, "Index:", "0", "XML_TAG_Partition_Index");
		child_child = new DefaultMutableTreeNode(cfgObj);
		child.add(child_child);
		cfgObj = new CfgInfoObject(null, "Offset(MB):", "0", "XML_TAG_Partition_Offset");
		child_child = new DefaultMutableTreeNode(cfgObj);
		child.add(child_child);
		cfgObj = new CfgInfoObject(null, "Size(MB):", "5000", "XML_TAG_Partition_Size");
		child_child = new DefaultMutableTreeNode(cfgObj);
		child.add(child_child);

		// The second partition's offset equals the first one's offset plus its size, 0 + 5000,
		// matching the running-offset layout built in setLogicalDriveTreeNodeData.
		cfgObj = new CfgInfoObject(null, "Index:", "1", "XML_TAG_Partition_Index");
		child_child = new DefaultMutableTreeNode(cfgObj);
		child.add(child_child);
		cfgObj = new CfgInfoObject(null, "Offset(MB):", "5000", "XML_TAG_Partition_Offset");
		child_child = new DefaultMutableTreeNode(cfgObj);
		child.add(child_child);
		cfgObj = new CfgInfoObject(null, "Size(MB):", "3000", "XML_TAG_Partition_Size");
		child_child = new DefaultMutableTreeNode(cfgObj);
		child.add(child_child);

		/*----- Host-side Param Node -----*/
		cfgObj = new CfgInfoObject(null, "Max Queue I/O Count:", "256", "XML_TAG_HostSide_MaxIoCount");
		parent = new DefaultMutableTreeNode(cfgObj);
		hostSideParamNode.add(parent);

		cfgObj = new CfgInfoObject(null, "LUNs per Host SCSI ID:", "8", "XML_TAG_HostSide_LunsPerID");
		parent = new DefaultMutableTreeNode(cfgObj);
		hostSideParamNode.add(parent);

		// Without iSCSI, the host-side section holds only the queue count and LUN entries.
		if (isHasIscsi)// iSCSI only
		{
			cfgObj = new CfgInfoObject(null, "Login Authentication with CHAP:", "Disable", "XML_TAG_HostSide_LoginAuth");
			parent = new DefaultMutableTreeNode(cfgObj);
			hostSideParamNode.add(parent);

			cfgObj = new CfgInfoObject(null, "Jumbo Frames:", "Disable", "XML_TAG_HostSide_JumboFrames");
			parent = new DefaultMutableTreeNode(cfgObj);
			hostSideParamNode.add(parent);
		}

		/*----- Drive-side Param Node -----*/
		cfgObj = new CfgInfoObject(null, "Disk Access Delay Time:", "25 sec", "XML_TAG_DriveSide_DelayTime");
		parent = new DefaultMutableTreeNode(cfgObj);
		drvSideParamNode.add(parent);

		cfgObj = new CfgInfoObject(null, "Periodic Drive Check Time:", "1 sec", "XML_TAG_DriveSide_DriveCheckPeriod");
		parent = new DefaultMutableTreeNode(cfgObj);
		drvSideParamNode.add(parent);

		cfgObj = new CfgInfoObject(null, "Periodic SAF-TE and SES Device Check Time:", "30 sec", "XML_TAG_DriveSide_DeviceCheckPeriod");
		parent = new DefaultMutableTreeNode(cfgObj);
		drvSideParamNode.add(parent);

		cfgObj = new CfgInfoObject(null, "Periodic Auto-Detect Failure Drive Swap Check Time:", "5 sec", "XML_TAG_DriveSide_SwapCheckPeriod");
		parent = new DefaultMutableTreeNode(cfgObj);
		drvSideParamNode.add(parent);

		cfgObj = new CfgInfoObject(null, "Auto-Assign Global Spare Drive:", "Enabled", "XML_TAG_DriveSide_AutoAssignGlobal");
		parent = new DefaultMutableTreeNode(cfgObj);
		drvSideParamNode.add(parent);

		/*----- Disk Array Param Node -----*/
		cfgObj = new CfgInfoObject(null, "Rebuild Priority:", "Low", "XML_TAG_DiskArray_Priority");
		parent = new DefaultMutableTreeNode(cfgObj);
		diskArrayParamNode.add(parent);
		cfgObj = new CfgInfoObject(null, "Verification on LD Initialization Writes:", "Disabled", "XML_TAG_DiskArray_InitialWrite");
		parent = new DefaultMutableTreeNode(cfgObj);
		diskArrayParamNode.add(parent);
		cfgObj = new CfgInfoObject(null, "Verification on LD Rebuild Writes:", "Disabled", "XML_TAG_DiskArray_RebuildWrite");
		parent = new DefaultMutableTreeNode(cfgObj);
		diskArrayParamNode.add(parent);
		cfgObj = new CfgInfoObject(null, "Verification on Normal Drive Writes:", "Disabled", "XML_TAG_DiskArray_NormalWrite");
		parent = new DefaultMutableTreeNode(cfgObj);
		diskArrayParamNode.add(parent);
		cfgObj = new CfgInfoObject(null, "Verification on Maximum Drive Response Timeout (ms):", "Disabled", "XML_TAG_DiskArray_ResponseTimeout");
		parent = new DefaultMutableTreeNode(cfgObj);
		diskArrayParamNode.add(parent);

		/*----- Cache Param Node -----*/
		cfgObj = new CfgInfoObject(null, "Write-Back cache:", "Enabled", "XML_TAG_CacheParam_WritePolicy");
		parent = new DefaultMutableTreeNode(cfgObj);
		cacheParamNode.add(parent);

		cfgObj = new CfgInfoObject(null, "Optimization for I/O:", "Sequantial", "XML_TAG_CacheParam_OptimizeOption");
		parent = new DefaultMutableTreeNode(cfgObj);
		cacheParamNode.add(parent);

		/*----- Communication Setting Node -----*/
		Vector v = mainFrame.getCurrentDevice().ctlrParameter.getRs232Parameter();

		int[] rs232;
		for (int i = 0; i < v.size(); i++) {
			rs232 = (int[]) v.elementAt(i);

			// COM ports are numbered from 1 in the tree while the vector is indexed from 0.
			cfgObj = new CfgInfoObject(null, getProperty("COM"), Integer.toString(i + 1), "XML_TAG_Communication_Rs232");
			parent = new DefaultMutableTreeNode(cfgObj);
			communicationSettingNode.add(parent);

			// baud rate index n stands for 300 * 2^n
			cfgObj = new CfgInfoObject(null, getProperty("cfgParaPaneBaudRate") + ":", Integer.toString((int) (Math.pow(2.0, rs232[1]) * 300.0)), "XML_TAG_Communication_Rs232_Baudrate");
			child = new DefaultMutableTreeNode(cfgObj);
			parent.add(child);

			// Only 0 shows as disabled; any other value shows as enabled.
			cfgObj = new CfgInfoObject(null, getProperty("cfgParaPaneTermEmu") + ":", (rs232[0] == 0) ? getProperty("Disabled") : getProperty("Enabled"), "XML_TAG_Communication_Rs232_Emulation");
			child = new DefaultMutableTreeNode(cfgObj);
			parent.add(child);
		}
		cfgObj = new CfgInfoObject(null, "LAN:", "0", "XML_TAG_Communication_Lan");
		parent = new DefaultMutableTreeNode(cfgObj);
		communicationSettingNode.add(parent);

		cfgObj = new CfgInfoObject(null, "Mac Address:", "00:D0:23:04:B3:63", "XML_TAG_Communication_Lan_MacAddr");
		child = new DefaultMutableTreeNode(cfgObj);
		parent.add(child);

		cfgObj = new CfgInfoObject(null, "Mode:", "Static", "XML_TAG_Communication_Lan_Mode");
		child = new DefaultMutableTreeNode(cfgObj);
		parent.add(child);
		cfgObj = new CfgInfoObject(null, "IP Address:", "192.168.199.249", "XML_TAG_Communication_Lan_IpAddr");
		child = new DefaultMutableTreeNode(cfgObj);
		parent.add(child);
		cfgObj = new CfgInfoObject(null, "Sub-Netmask:", "255.255.0.0", "XML_TAG_Communication_Lan_SubMask");
		child = new DefaultMutableTreeNode(cfgObj);
		parent.add(child);
		cfgObj = new CfgInfoObject(null, "Gateway:", "192.168.1.254", "XML_TAG_Communication_Lan_Gateway");
		child = new DefaultMutableTreeNode(cfgObj);
		parent.add(child);

		// Both conditions must hold for the WWN entries; the channel and host LUN map entries are
		// added in every case.
		if (isHasFibre && getSets("supportLunFilter").equals("true"))// fibre controller only
			this.setWWNnameTreeNodeData();
		setChannelTreeNodeDataWithHostLunMap();
	}

	// set the tree node data
	public void setHostSideTreeNodeData() {
		// clear the tree data
		hostSideParamNode.removeAllChildren();

		// The stored count is an exponent: 0 shows the auto text, and n shows 2^(n-1), so 9 gives
		// 1 << 8 = 256.
		cfgObj = new CfgInfoObject(null, getProperty("HostSideMaxQueueIo") + ":", (device.getPage61().getCurrentHostQueCount() == 0) ? getProperty("HostSideMaxQueueIoAuto") : Integer.toString(1 << (device.getPage61().getCurrentHostQueCount() - 1)), "XML_TAG_HostSide_MaxIoCount");
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
		hostSideParamNode.add(node);

		// Chooses singular or plural: a value of 1 shows "1 LUN", and 8 shows "8 LUNs".
		cfgObj = new CfgInfoObject(null, getProperty("HostSideLunOfScsi") + ":", (device.getPage61().getCurrentLuns() == 1) ? (Integer.toString(device.getPage61().getCurrentLuns()) + " LUN") : (Integer.toString(device.getPage61().getCurrentLuns()) + " LUNs"), "XML_TAG_HostSide_LunsPerID");
		node = new DefaultMutableTreeNode(cfgObj);
		hostSideParamNode.add(node);

		if (isHasIscsi) {
			// Starts at -1 so the default-text branch stays reachable; it is overwritten on both
			// paths below.
			int index2 = -1;
			if (mainFrame != null) {
				Vector v = mainFrame.getCurrentDevice().ctlrParameter
						.getHostSideParameter();
				// Element 3 of the host-side parameter vector must be a numeric String; a
				// non-numeric value makes parseInt throw, and no CHAP entry is added.
				index2 = (Integer.parseInt((String) v.elementAt(3)));
			} else
				index2 = device.getPage69().getMode() & 0x01;

			String au = "";
			// A parsed value other than -1, 0 or 1 matches no branch and leaves au as initialised.
			if (index2 == -1)
				au = getProperty("AuthwithChapDefault");
			else if (index2 == 0)
				au = getProperty("AuthwithChapDisable");
			else if (index2 == 1)
				au = getProperty("AuthwithChapEnable");

			cfgObj = new CfgInfoObject(null, getProperty("HostSideLoginAuthWithChap") + ":", au, "XML_TAG_HostSide_LoginAuth");
			node = new DefaultMutableTreeNode(cfgObj);
			hostSideParamNode.add(node);
		}
	}

	/**
	 * Rebuilds the logical-drive section with one node per drive, each holding level, size, status
	 * and a partition subtree. The drive object itself is stored in the drive node's
	 * CfgInfoObject.
	 */
	public void setLogicalDriveTreeNodeData() {
		ldSettingNode.removeAllChildren();

		DefaultMutableTreeNode parent, child, child_child;

		if (mainFrame != null) {
			DummyLD ld = null;
			// Drives appear in the iteration order of the LDs map's values.
			Iterator iter = mainFrame.getCurrentDevice().LDs.values()
					.iterator();
			while (iter.hasNext()) {
				ld = (DummyLD) iter.next();

				// Unlike every other entry, the drive node carries its drive object rather than
				// null.
				cfgObj = new CfgInfoObject(ld, getProperty("LogicalDrive"), ld
						.getIdString(), "XML_TAG_LogicalDrive");
				parent = new DefaultMutableTreeNode(cfgObj);
				ldSettingNode.add(parent);

				cfgObj = new CfgInfoObject(null, getProperty("arrayLdInfoPanel_LdListTableHeader_RaidLevel")
						+ ":", ld.getRaidLvString(),
						"XML_TAG_LogicalDrive_RaidLevel");
				child = new DefaultMutableTreeNode(cfgObj);
				parent.add(child);

				cfgObj = new CfgInfoObject(null, getProperty("SizeWithUnitLabel_MB") + ":", Long
						.toString(ld.getSize()), "XML_TAG_LogicalDrive_Size");
				child = new DefaultMutableTreeNode(cfgObj);
				parent.add(child);

				// The assignment entry built here is replaced by the status entry before being
				// added, so it does not appear in the tree.
				cfgObj = new CfgInfoObject(null, getProperty("ControllerAssignment_Label") + ":", getCtlrAssignItem(ld.getAssign()),
						"XML_TAG_LogicalVolume_Assignment");
				child = new DefaultMutableTreeNode(cfgObj);

				cfgObj = new CfgInfoObject(null, getProperty("arrayLdInfoPanel_LdListTableHeader_Status")
						+ ":", ld.getStatusString(),
						"XML_TAG_LogicalDrive_Status");
				child = new DefaultMutableTreeNode(cfgObj);
				parent.add(child);

				// The offset starts at 0 for each drive and accumulates partition sizes.
				long offset = 0;
				long size = 0;

				ArrayList partList = ld.getPartition();
				cfgObj = new CfgInfoObject(null, getProperty("partitionPanelLabel"), "",
						"XML_TAG_Partition_Setting");
				child = new DefaultMutableTreeNode(cfgObj);
				parent.add(child);

				for (int j = 0; j < partList.size(); j++) {
					// Each partition element's text must parse as a long, or parseLong throws.
					size = Long.parseLong(partList.get(j).toString());

					cfgObj = new CfgInfoObject(null, getProperty("partitionPanelPartIndex") + ":",
							Integer.toString(j), "XML_TAG_Partition_Index");
					child_child = new DefaultMutableTreeNode(cfgObj);
					child.add(child_child);

					cfgObj = new CfgInfoObject(null, getProperty("partitionPanelPartOffsetMB") + ":", Long
							.toString(offset), "XML_TAG_Partition_Offset");
					child_child = new DefaultMutableTreeNode(cfgObj);
					child.add(child_child);

					cfgObj = new CfgInfoObject(null, getProperty("partitionPanelPartSizeMB") + ":", Long
							.toString(size), "XML_TAG_Partition_Size");
					child_child = new DefaultMutableTreeNode(cfgObj);
					child.add(child_child);
					// Worked example: sizes [5000, 3000] give offsets 0 and 5000, so each
					// partition starts where the previous one ends.
					offset += size;
				}
			}
		} else {
			// Without a main frame, drives come from the data manager's logical-drive collection.
			LogicalDrive ld = null;
			Iterator iter = device.dataManager
					.getEIObjects(DataManager.LOGICAL_DRIVES).iterator();
			while (iter.hasNext()) {
				ld = (LogicalDrive) iter.next();

				cfgObj = new CfgInfoObject(ld, getProperty("LogicalDrive"), ld
						.getIdString(), "XML_TAG_LogicalDrive");
				parent = new DefaultMutableTreeNode(cfgObj);
				ldSettingNode.add(parent);

				cfgObj = new CfgInfoObject(null, getProperty("arrayLdInfoPanel_LdListTableHeader_RaidLevel")
						+ ":", getRaidLvString(ld.getRaidLevel()),
						"XML_TAG_LogicalDrive_RaidLevel");
				child = new DefaultMutableTreeNode(cfgObj);
				parent.add(child);

				cfgObj = new CfgInfoObject(null, getProperty("SizeWithUnitLabel_MB") + ":", Long
						.toString(ld.getLogicalDriveSize()),
						"XML_TAG_LogicalDrive_Size");
				child = new DefaultMutableTreeNode(cfgObj);
				parent.add(child);

				// As in the main-frame branch, this assignment entry is replaced before being
				// added.
				cfgObj = new CfgInfoObject(null, getProperty("ControllerAssignment_Label") + ":", getCtlrAssignItem(ld.getAssignController()),
						"XML_TAG_LogicalVolume_Assignment");
				child = new DefaultMutableTreeNode(cfgObj);

				cfgObj = new CfgInfoObject(null, getProperty("arrayLdInfoPanel_LdListTableHeader_Status")
						+ ":", getStatusString(ld),
						"XML_TAG_LogicalDrive_Status");
				child = new DefaultMutableTreeNode(cfgObj);
				parent.add(child);

				long offset = 0;
				long size = 0;

				// If fetching partitions throws either exception, this drive keeps its level, size
				// and status entries but gets no Partition node, and the loop continues with the
				// next drive.
				try {
					ArrayList partList = device
							.getPartitionAllList(ld.getLogicalDriveID());
					cfgObj = new CfgInfoObject(null, getProperty("partitionPanelLabel"), "",
							"XML_TAG_Partition_Setting");
					child = new DefaultMutableTreeNode(cfgObj);
					parent.add(child);

					for (int j = 0; j < partList.size(); j++) {
						// Each partition is a Vector holding a Long offset at index 0 and a Long
						// size at index 1; here offsets are read as given rather than accumulated.
						Vector v = (Vector) partList.get(j);
						size = ((Long) v.elementAt(1)).longValue();
						offset = ((Long) v.elementAt(0)).longValue();

						cfgObj = new CfgInfoObject(null, getProperty("partitionPanelPartIndex") + ":",
								Integer.toString(j), "XML_TAG_Partition_Index");
						child_child = new DefaultMutableTreeNode(cfgObj);
						child.add(child_child);

						cfgObj = new CfgInfoObject(null, getProperty("partitionPanelPartOffsetMB") + ":", Long
								.toString(offset), "XML_TAG_Partition_Offset");
						child_child = new DefaultMutableTreeNode(cfgObj);
						child.add(child_child);

						cfgObj = new CfgInfoObject(null, getProperty("partitionPanelPartSizeMB") + ":", Long
								.toString(size), "XML_TAG_Partition_Size");
						child_child = new DefaultMutableTreeNode(cfgObj);
						child.add(child_child);
					}
				} catch (AgentException e) {

				} catch (EIException e) {

				}

			}
		}
	}

/*
 * Builds a Swing tree of CfgInfoObject nodes that shows a storage device's configuration.
 * setNodeData first decides whether the device has fibre or iSCSI host channels, then clears the
 * root and creates one category node per section. setRealTreeData then fills each category in a
 * fixed order, and each fill method clears its category before adding children. Each fill method
 * reads from one of two sources: the Dummy* objects of mainFrame's current device when mainFrame
 * is set, or calls on device and its dataManager otherwise. Every node's object is built in the
 * shared cfgObj field, so that field only ever holds the last node made.
 */
	/**
	 * Builds the configuration information tree of a device.
	 */
	/**
	 * Rebuilds the LV category: one node per volume holding the volume object, with a size child,
	 * an optional controller-assignment child and a partition node listing index, offset and size
	 * per partition.
	 */
	public void setLogicalVolumeTreeNodeData() {
		lvSettingNode.removeAllChildren();
		// set logical volume tree node data
		DefaultMutableTreeNode node, child, child_child;
		if(mainFrame != null){
			Iterator it = mainFrame.getCurrentDevice().LVs.values().iterator();
			while (it.hasNext()) {
				DummyLV lv = (DummyLV)it.next();

				// The volume itself is stored as the node's object, unlike the child rows, which
				// carry null.
				cfgObj = new CfgInfoObject(lv, getProperty("LogicalVolume"),lv.getIdString(), "XML_TAG_LogicalVolume");
				node = new DefaultMutableTreeNode(cfgObj);
				lvSettingNode.add(node);
				cfgObj = new CfgInfoObject(null, getProperty("SizeWithUnitLabel_MB")+":",Long.toString(lv.getSize()), 
						"XML_TAG_LogicalVolume_Size");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				cfgObj = new CfgInfoObject(null, getProperty("ControllerAssignment_Label")+":",
						getCtlrAssignItem(lv.getAssign()), "XML_TAG_LogicalVolume_Assignment");
				child = new DefaultMutableTreeNode(cfgObj);
				// The assignment child is always built but attached only when getRedundantCfg()
				// returns neither 0 nor 7; otherwise it is dropped.
				if (getRedundantCfg() != 0 && getRedundantCfg() != 7)
					node.add(child);
				long offset = 0;
				long size = 0;
				// This list holds partition sizes only, so offsets are accumulated: sizes 100,
				// 200, 50 give offsets 0, 100, 300.
				ArrayList plist = lv.getPartition();
				cfgObj = new CfgInfoObject(null, getProperty("partitionPanelLabel"),
						"", "XML_TAG_Partition_Setting");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				for (int i=0; i<plist.size(); i++){
					// Each entry's text is parsed as a long; a non-numeric entry throws
					// NumberFormatException, which nothing here catches.
					size = Long.parseLong( plist.get(i).toString() );
					cfgObj = new CfgInfoObject(null, getProperty("partitionPanelPartIndex")+":",
						Integer.toString(i), "XML_TAG_Partition_Index");
					child_child = new DefaultMutableTreeNode(cfgObj);
					child.add(child_child);
					cfgObj = new CfgInfoObject(null, getProperty("partitionPanelPartOffsetMB")+":",
						Long.toString(offset), "XML_TAG_Partition_Offset");
					child_child = new DefaultMutableTreeNode(cfgObj);
					child.add(child_child);
					cfgObj = new CfgInfoObject(null, getProperty("partitionPanelPartSizeMB")+":",
						Long.toString(size), "XML_TAG_Partition_Size");
					child_child = new DefaultMutableTreeNode(cfgObj);
					child.add(child_child);
					
					offset += size;
				}
			}
			// Stops here so the device-query branch below never also adds nodes for the same
			// volumes.
			return;
		}
		

		LogicalVolume lv = null;
		int i=0;
		Iterator it = device.dataManager.getEIObjects(DataManager.LOGICAL_VOLUMES).iterator();
		while (it.hasNext()) {
			lv = (LogicalVolume) it.next();

			cfgObj = new CfgInfoObject(lv, getProperty("LogicalVolume"),lv.getIdString(), "XML_TAG_LogicalVolume");
			node = new DefaultMutableTreeNode(cfgObj);
			lvSettingNode.add(node);
			cfgObj = new CfgInfoObject(null, getProperty("SizeWithUnitLabel_MB")+":",Long.toString(lv.getSize()), 
					"XML_TAG_LogicalVolume_Size");
			child = new DefaultMutableTreeNode(cfgObj);
			node.add(child);
			cfgObj = new CfgInfoObject(null, getProperty("ControllerAssignment_Label")+":",
					getCtlrAssignItem(lv.getAssignController()), "XML_TAG_LogicalVolume_Assignment");
			child = new DefaultMutableTreeNode(cfgObj);
			if (getRedundantCfg() != 0 && getRedundantCfg() != 7)
				node.add(child);
			// Here the agent supplies each partition's offset directly, so nothing is accumulated.
			// If the query throws, the volume keeps its size and assignment children, gets no
			// partition node, and the loop continues with the next volume.
			try {
				long offset = 0;
				long size = 0;
				ArrayList plist = device.getPartitionAllList(lv.getId());
				cfgObj = new CfgInfoObject(null, getProperty("partitionPanelLabel"),
						"", "XML_TAG_Partition_Setting");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				for (int j=0; j<plist.size(); j++){
					// each partition entry holds the offset at index 0 and the size at index 1
					Vector v = (Vector)plist.get(j);
					size = ((Long)v.elementAt(1)).longValue();
					offset = ((Long)v.elementAt(0)).longValue();
					cfgObj = new CfgInfoObject(null, getProperty("partitionPanelPartIndex")+":",
						Integer.toString(j), "XML_TAG_Partition_Index");
					child_child = new DefaultMutableTreeNode(cfgObj);
					child.add(child_child);
					cfgObj = new CfgInfoObject(null, getProperty("partitionPanelPartOffsetMB")+":",
						Long.toString(offset), "XML_TAG_Partition_Offset");
					child_child = new DefaultMutableTreeNode(cfgObj);
					child.add(child_child);
					cfgObj = new CfgInfoObject(null, getProperty("partitionPanelPartSizeMB")+":",
						Long.toString(size), "XML_TAG_Partition_Size");
					child_child = new DefaultMutableTreeNode(cfgObj);
					child.add(child_child);
				}
			} catch (AgentException ae) {
			} catch (EIException ee) {
			}			
		}

	}

	/**
	 * Resolves the data source and channel flags, then replaces all category nodes under the root
	 * in display order.
	 */
	private void setNodeData() {
		Debug.printlnOut("start of setNodeData()");
		// Only one branch runs; if mainFrame and device are both set or both null, the flags keep
		// their earlier values.
		if(mainFrame != null && device == null){
			device = mainFrame.getCurrentDevice().realDevice;
			
			// Fibre is judged from the first host channel alone (type 2), and get(0) throws if the
			// device has no host channels; iSCSI presence is asked of the current device.
			ArrayList chls = new ArrayList(mainFrame.getCurrentDevice().HCs.values());
			DummyChannel chl = (DummyChannel)(chls.get(0));
			if( chl.getChannelType() == 2 ) isHasFibre = true;
			isHasIscsi = mainFrame.getCurrentDevice().hasIscsiChl();
		}else if(mainFrame == null && device != null){
			Channel[] chl = device.getHostChannel();
			// The type is masked to its low six bits before comparing with Channel.FIBER, and
			// again only the first channel is checked.
			if ((chl[0].getChannelType() & 0x3f) == Channel.FIBER) {
				isHasFibre = true;
			}
			
			// iSCSI counts as present if any channel is of Network type and runs in HOST mode.
			for (int i = 0; i < chl.length; i++) {
				if (chl[i].getChannelType() == Channel.Network && chl[i].getDriveHostMode() == Channel.HOST)
					isHasIscsi = true;
			}
		}

		
		// set root node
		rootNode.removeAllChildren();

		// Category nodes use the constructor without a value, carrying only a label and an XML
		// tag.
		cfgObj = new CfgInfoObject(null, getProperty("SystemInformation"),"XML_TAG_System_Information");
		SysInfoNode = new DefaultMutableTreeNode(cfgObj);
		rootNode.add(SysInfoNode);
		
		cfgObj = new CfgInfoObject(null, getProperty("ControllerSetting"),"XML_TAG_Controller_Setting");
		ctlrSettingNode = new DefaultMutableTreeNode(cfgObj);
		rootNode.add(ctlrSettingNode);

		cfgObj = new CfgInfoObject(null, getProperty("LogicalDriveSetting"),"XML_TAG_LogicalDrive_Setting");
		ldSettingNode = new DefaultMutableTreeNode(cfgObj);
		rootNode.add(ldSettingNode);

		cfgObj = new CfgInfoObject(null, getProperty("LogicalVolumeSetting"),"XML_TAG_LogicalVolume_Setting");
		lvSettingNode = new DefaultMutableTreeNode(cfgObj);
		rootNode.add(lvSettingNode);

		cfgObj = new CfgInfoObject(null, getProperty("ChannelSetting"),"XML_TAG_Channel_Setting");
		chSettingNode = new DefaultMutableTreeNode(cfgObj);
		rootNode.add(chSettingNode);

		cfgObj = new CfgInfoObject(null, getProperty("hostLunMapLunList"),"XML_TAG_Host_Lun_Setting");
		lunSettingNode = new DefaultMutableTreeNode(cfgObj);
		rootNode.add(lunSettingNode);

		// This condition must match the one in setRealTreeData, which fills this node only when it
		// was created.
		if (isHasFibre && getSets("supportLunFilter").equals("true")) {
			cfgObj = new CfgInfoObject(null, getProperty("hostLunMapWWN"),"XML_TAG_WWN_Setting");
			wwnAliasSettingNode = new DefaultMutableTreeNode(cfgObj);
			rootNode.add(wwnAliasSettingNode);
		}

		cfgObj = new CfgInfoObject(null, getProperty("HostSidePara"),"XML_TAG_HostSide_Setting");
		hostSideParamNode = new DefaultMutableTreeNode(cfgObj);
		rootNode.add(hostSideParamNode);

		cfgObj = new CfgInfoObject(null, getProperty("DriveSidePara"),"XML_TAG_DriveSide_Setting");
		drvSideParamNode = new DefaultMutableTreeNode(cfgObj);
		rootNode.add(drvSideParamNode);

		cfgObj = new CfgInfoObject(null, getProperty("DiskArrayPaneParmeter"),
				"XML_TAG_DiskArray_Setting");
		diskArrayParamNode = new DefaultMutableTreeNode(cfgObj);
		rootNode.add(diskArrayParamNode);

		cfgObj = new CfgInfoObject(null, getProperty("CtlrParaPaneCache"),"XML_TAG_CacheParam_Setting");
		cacheParamNode = new DefaultMutableTreeNode(cfgObj);
		rootNode.add(cacheParamNode);

		cfgObj = new CfgInfoObject(null, getProperty("cfgParaPaneCommunicate"),
				"XML_TAG_Communication_Setting");
		communicationSettingNode = new DefaultMutableTreeNode(cfgObj);
		rootNode.add(communicationSettingNode);
		Debug.printlnOut("end of setNodeData()");
	}

	/**
	 * Fills every category in display order; the Debug lines trace how far the rebuild got if one
	 * step throws.
	 */
	private void setRealTreeData() {
		Debug.printlnOut("start of setRealTreeData()");
		setSysInfoTreeNodeData();
		Debug.printlnOut("start of setRealTreeData() 2");
		setControllerTreeNodeData();
		Debug.printlnOut("start of setRealTreeData() 3");
		setLogicalDriveTreeNodeData();
		Debug.printlnOut("start of setRealTreeData() 4");
		setLogicalVolumeTreeNodeData();
		Debug.printlnOut("start of setRealTreeData() 5");
		setChannelTreeNodeDataWithHostLunMap();
		Debug.printlnOut("start of setRealTreeData() 6");
		// The same guard as in setNodeData keeps setWWNnameTreeNodeData from dereferencing a
		// category node that was never created.
		if (isHasFibre && getSets("supportLunFilter").equals("true")) {
			setWWNnameTreeNodeData();
		}
		Debug.printlnOut("start of setRealTreeData() 7");
		setHostSideTreeNodeData();
		Debug.printlnOut("start of setRealTreeData() 8");
		setDriveSideTreeNodeData();
		Debug.printlnOut("start of setRealTreeData() 9");
		setDiskArrayTreeNodeData();
		Debug.printlnOut("start of setRealTreeData() 10");
		setCacheParameterNodeData();
		Debug.printlnOut("start of setRealTreeData() 11");
		setCommunicationNodeData();
		Debug.printlnOut("end of setRealTreeData()");

	}

	/**
	 * Has no mainFrame branch and always queries device, so device must be non-null, whether given
	 * directly or resolved in setNodeData.
	 */
	public void setSysInfoTreeNodeData() {

		DefaultMutableTreeNode node;
		// clear old data
		SysInfoNode.removeAllChildren();

		// create node data
		cfgObj = new CfgInfoObject(null, getProperty("ControllerSetting_CpuType")+":",device
				.getCPUType(), "XML_TAG_Controller_CpuType");
		node = new DefaultMutableTreeNode(cfgObj);
		SysInfoNode.add(node);

		String CacheSize = "";
		// With a cache size of zero or less, the value stays an empty string and no memory type is
		// shown.
		if (device.getCachesize() > 0) {
			int memType = device.getMemoryType();
			String mType = "";
			// Bit 0 adds ECC, bit 2 adds DDR and bit 1 adds SDRAM; for example, memType 5 with 512
			// MB gives "ECC DDR ", and the step below turns that into "512MB (ECC DDR)".
			if ((memType & 1) > 0)
				mType += "ECC ";
			if ((memType & 4) > 0)
				mType += "DDR ";
			if ((memType & 2) > 0)
				mType += "SDRAM ";
			// Drops the trailing space left by the last appended name and wraps the names in
			// parentheses; if no bit matched, no suffix is added.
			if (mType.length() > 0)
				mType = " (" + mType.substring(0, mType.length()-1) + ")";
			CacheSize = device.getCachesize() + "MB" + mType;
		}
		cfgObj = new CfgInfoObject(null, getProperty("ControllerSetting_CacheSize")+":",CacheSize,
				"XML_TAG_Controller_CacheSize");
		node = new DefaultMutableTreeNode(cfgObj);
		SysInfoNode.add(node);

		cfgObj = new CfgInfoObject(null, getProperty("ControllerSetting_FwVersion")+":",device.getFWVersion(),
				"XML_TAG_Controller_FwVersion");
		node = new DefaultMutableTreeNode(cfgObj);
		SysInfoNode.add(node);

		cfgObj = new CfgInfoObject(null, getProperty("ControllerSetting_BrVersion") + ":", device.getBRVersion(),
				"XML_TAG_Controller_BrVersion");
		node = new DefaultMutableTreeNode(cfgObj);
		SysInfoNode.add(node);
		
		// Appending "" turns the serial number into the string value the node needs.
		cfgObj = new CfgInfoObject(null, getProperty("ControllerSetting_SerialNo") + ":", device.getSerialNum()
				+ "", "XML_TAG_Controller_SerialNo");
		node = new DefaultMutableTreeNode(cfgObj);
		SysInfoNode.add(node);

	}

	/**
	 * Callback from SetTextCall; rebuilds the whole tree through initTreeData.
	 */
	public void setText() {

		initTreeData();
	}

	/**
	 * Rebuilds the WWN category: one alias node with an empty value per entry, each with a
	 * WWN-name child and a host-ID child.
	 */
	public void setWWNnameTreeNodeData() {
		DefaultMutableTreeNode node, child;
		wwnAliasSettingNode.removeAllChildren();

		if(mainFrame != null){
			ArrayList wwns = mainFrame.getCurrentDevice().WNs;
			for(int i=0; i<wwns.size(); i++){
				cfgObj = new CfgInfoObject(null, getProperty("hostLunMapWWNalias"), "", "XML_TAG_WWN_Alias");
				node = new DefaultMutableTreeNode(cfgObj);
				wwnAliasSettingNode.add(node);

				DummyWWName wwn = (DummyWWName)wwns.get(i);
				cfgObj = new CfgInfoObject(null, getProperty("hostLunMapWWNname")+":",
						wwn.wwname, "XML_TAG_WWN_Name");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);	

				cfgObj = new CfgInfoObject(null, getProperty("hostLunMapWWNhostID")+":",
						wwn.hostid, "XML_TAG_WWN_Host_ID");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
			}
			return;
		}
		
		Vector v;
		try {
			// Every returned element is cast to LunPackage. If the call or a cast fails with
			// AgentException or EIException, the nodes added so far stay and the rest are skipped.
			v = device.getHostLun(255, 0, 255);
			Iterator i = v.iterator();
			while (i.hasNext()) {
				LunPackage entry = (LunPackage) i.next();

				cfgObj = new CfgInfoObject(null, getProperty("hostLunMapWWNalias"), "", "XML_TAG_WWN_Alias");
				node = new DefaultMutableTreeNode(cfgObj);
				wwnAliasSettingNode.add(node);

				cfgObj = new CfgInfoObject(null, getProperty("hostLunMapWWNname")+":",
						entry.getName(), "XML_TAG_WWN_Name");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);	

				cfgObj = new CfgInfoObject(null, getProperty("hostLunMapWWNhostID")+":",
						entry.getHostId(), "XML_TAG_WWN_Host_ID");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
			}
		} catch (AgentException e) {
		} catch (EIException e) {
		}
	}
}
