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
package com.lib.xmlobject;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.DataManager;
import jalterix.data.LogicalDrive;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyChannel;
import veltevan.DummyLD;
import veltevan.MainFrame;

/**
 * Holds the section roots and the flags that decide which optional entries are added, and fills
 * the sections on demand.
 */
public class InfoTreeNodeList implements SetTextCall {
	/**
	 * Data source used only when mainFrame is null: its page objects, data manager and partition
	 * lists supply the values.
	 */
	Device device;
	/**
	 * Scratch slot that every fill step overwrites before wrapping it in a node, so after any
	 * method it holds only the last entry built.
	 */
	CfgInfoObject cfgObj;
	/**
	 * Section roots filled by the methods below; each is dereferenced without a null check, so
	 * each must be assigned before a fill method is called.
	 */
	DefaultMutableTreeNode ctlrSettingNode;
	DefaultMutableTreeNode communicationSettingNode;
	DefaultMutableTreeNode ldSettingNode;
	DefaultMutableTreeNode diskArrayParamNode;
	DefaultMutableTreeNode cacheParamNode;
	DefaultMutableTreeNode drvSideParamNode;
	DefaultMutableTreeNode hostSideParamNode;

	/**
	 * Gates the WWN entries in setDummyTreeData; they are also added only when the
	 * supportLunFilter setting is the string true.
	 */
	boolean isHasFibre;
	/**
	 * Gates the iSCSI-only host-side entries: CHAP login authentication in both builders, and
	 * jumbo frames in setDummyTreeData only.
	 */
	boolean isHasIscsi;
	/**
	 * Selects the data source: when non-null, drives and parameters come from its current device,
	 * and when null, from device.
	 */
	MainFrame mainFrame = null;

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
}
