/*
 * Builds a Swing tree of CfgInfoObject nodes that shows a storage device's configuration.
 * setNodeData first decides whether the device has fibre or iSCSI host channels, then clears the
 * root and creates one category node per section. setRealTreeData then fills each category in a
 * fixed order, and each fill method clears its category before adding children. Each fill method
 * reads from one of two sources: the Dummy* objects of mainFrame's current device when mainFrame
 * is set, or calls on device and its dataManager otherwise. Every node's object is built in the
 * shared cfgObj field, so that field only ever holds the last node made.
 */
package com.lib.xmlobject;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyChannel;
import veltevan.DummyLV;
import veltevan.DummyWWName;
import veltevan.MainFrame;

import tool.Debug;

/**
 * Builds the configuration information tree of a device.
 */
public class InfoTreeNodeList implements SetTextCall {
	/**
	 * Queried directly when mainFrame is null; when mainFrame is set and this is null, setNodeData
	 * copies in the current device's realDevice.
	 */
	Device device;
	/**
	 * When non-null, the LV and WWN fill methods read the current device's Dummy* collections and
	 * return before reaching the device-query branch.
	 */
	MainFrame mainFrame = null;
	/**
	 * Scratch holder overwritten for every node created; no method reads it back after building
	 * its node.
	 */
	CfgInfoObject cfgObj;
	DefaultMutableTreeNode rootNode;// 樹的根節點
	/**
	 * The category fields here are replaced on every setNodeData call, and the fill methods call
	 * removeAllChildren on them, so setNodeData must run before any fill method.
	 */
	DefaultMutableTreeNode SysInfoNode;// [系統資訊]節點
	DefaultMutableTreeNode ctlrSettingNode;// [控制器設定]節點
	DefaultMutableTreeNode ldSettingNode;// [LD設定]節點
	DefaultMutableTreeNode lvSettingNode;// [LV設定]節點
	DefaultMutableTreeNode chSettingNode;// [通道設定]節點
	DefaultMutableTreeNode lunSettingNode;// [LUN設定]節點
	/**
	 * Created only when fibre is present and supportLunFilter is "true", so it is null unless that
	 * condition held at some setNodeData call.
	 */
	DefaultMutableTreeNode wwnAliasSettingNode;// [WWN name設定]節點
	DefaultMutableTreeNode hostSideParamNode;// [主機端參數]節點
	DefaultMutableTreeNode drvSideParamNode;// [磁碟機端參數]節點
	DefaultMutableTreeNode diskArrayParamNode;// [磁碟陣列參數]節點
	DefaultMutableTreeNode cacheParamNode;// [快取參數]節點
	DefaultMutableTreeNode communicationSettingNode;// [通訊參數]節點

	/**
	 * Set true by setNodeData but never reset to false in this code, so a later rebuild keeps an
	 * earlier true value.
	 */
	boolean isHasFibre;
	boolean isHasIscsi;
	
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
