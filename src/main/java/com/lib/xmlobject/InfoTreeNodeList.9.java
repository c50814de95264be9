/*
 * Fills four Swing tree nodes with a read-only view of a RAID controller's settings: communication
 * ports, controller identity, disk-array parameters and drive-side parameters. Each setter first
 * empties its category node, then adds one child per setting. Each child wraps a CfgInfoObject
 * that holds a localized label, a display string and an XML tag name, so one tree can serve both
 * display and export. Communication data comes from the MainFrame's current device when a
 * MainFrame is set, and otherwise from the Device's pages and channels. The other three setters
 * always read from the Device.
 */
package com.lib.xmlobject;
import jalterix.Device;
import jalterix.data.Channel;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import veltevan.MainFrame;

/**
 * The four category nodes are the roots that the setters rebuild. Calling a setter again replaces
 * that node's children rather than adding to them, so repeated refreshes do not pile up
 * duplicates.
 */
public class InfoTreeNodeList implements SetTextCall {
    /**
     * Source for the controller, disk-array and drive-side values, and for communication values
     * when mainFrame is null. It must be non-null before those setters run, or they throw
     * NullPointerException.
     */
    Device device;

    /**
     * Shared scratch field that every setter overwrites for each node it builds, so after a call
     * it holds only the last object created. It carries no state between calls.
     */
    CfgInfoObject cfgObj;

    /**
     * Chooses the data source for setCommunicationNodeData: non-null means read the current
     * device's ctlrParameter vectors, null means read the Device directly.
     */
    MainFrame mainFrame = null;
    /**
     * Parent of the RS232 and LAN entries. setCommunicationNodeData clears it, so it must be
     * non-null before that call.
     */
    DefaultMutableTreeNode communicationSettingNode;

    //控制器設定
    DefaultMutableTreeNode ctlrSettingNode;

    //磁碟陣列管理設定
    DefaultMutableTreeNode diskArrayParamNode;

    //硬碟設定
    DefaultMutableTreeNode drvSideParamNode;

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
                rs232[1] = (int) (device.getPage21().getCurrentBaudRateIndex(i));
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
}
