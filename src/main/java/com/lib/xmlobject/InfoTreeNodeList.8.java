/*
 * Builds the Swing tree shown for a device's channel settings and host LUN map. Each entry is a
 * CfgInfoObject that pairs a label from getProperty, a value string and an XML tag name, and each
 * is wrapped in a DefaultMutableTreeNode. Both roots, chSettingNode and lunSettingNode, are
 * emptied and refilled on every call, so callers must set them, plus either mainFrame or device,
 * before calling. Two sources feed the same tree shape. One is the main frame's prepared channel
 * objects. The other, used when mainFrame is null, is the device data manager's raw channel
 * records, whose IDs, modes and LUN mappings are decoded from bit fields and fetched LUN by LUN.
 */
package com.lib.xmlobject;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.LunPackage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import veltevan.DummyChannel;
import veltevan.DummyFilter;
import veltevan.DummySCSIID;
import veltevan.MainFrame;
import veltevan.channel.ChannelComparator;

import tool.Debug;

/**
 * Keeps the two tree roots, the data sources they are filled from, and a scratch field reused
 * while nodes are built.
 */
public class InfoTreeNodeList implements SetTextCall {
    /**
     * Scratch holder that is overwritten before each node is created. After a rebuild it holds
     * only the last leaf built, so nothing outside should rely on its value.
     */
    CfgInfoObject cfgObj;
    /**
     * Root of the per-channel settings subtree, keyed by physical channel number. It must be
     * non-null before setChannelTreeNodeDataWithHostLunMap runs, because that method starts by
     * clearing it.
     */
    javax.swing.tree.DefaultMutableTreeNode chSettingNode;
    /**
     * Read only on the path taken when mainFrame is null. There it supplies the channel list, host
     * LUN lookups and partition sizes.
     */
    Device device;
    /**
     * When true, the transfer width row is left out of every channel node on both paths.
     */
    boolean isHasIscsi;
    /**
     * Root of the host LUN map subtree, keyed by logical channel number. Like chSettingNode, it
     * must be set before a rebuild.
     */
    javax.swing.tree.DefaultMutableTreeNode lunSettingNode;
    /**
     * Selects the data source. A non-null frame means its current device's channel maps are used,
     * and the device field is ignored.
     */
    MainFrame mainFrame = null;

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
                if ((type & 0x40) == 0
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
                                pid += (i + chl.getFiberHostIDBase());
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
                                    sid += (i + chl.getFiberHostIDBase());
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
                    // termination Disabled, and value 4 set means parity Disabled. For example,
                    // mode 0x6 shows both as Disabled, and mode 0x0 shows both as Enabled.
                    cfgObj = new CfgInfoObject(null, getProperty("hostChannelListPanelTerminationLabel")+":", (chl.getChannelMode() & 2) > 0 ? getProperty("Disabled") : getProperty("Enabled"), "XML_TAG_Channel_Termination");
                    child = new javax.swing.tree.DefaultMutableTreeNode(cfgObj);
                    node.add(child);

                    cfgObj = new CfgInfoObject(null, getProperty("hostChannelListChannelParityCheckLabel")+":", (chl.getChannelMode() & 4) > 0 ? getProperty("Disabled") : getProperty("Enabled"), "XML_TAG_Channel_Parity");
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
}
