package veltevan.parameter;

import jalterix.Device;
import jalterix.SAFTE.SAFTEDevice;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyParameter;
import veltevan.MainFrame;

/**
 * One group of the controller's parameters as name/value rows, read from its page when
 * refreshed.
 */
public class ParamPanel extends JPanel
{
	public static final int THRESHOLD = 0, CONTROLLER = 1, COMMUNICATION = 2, DISK_ARRAY = 3, TRIGGER = 4, HOST_SIDE = 5,
			DRIVE_SIDE = 6;

	MainFrame parent;
	int kind;
	DefaultTableModel rows = new DefaultTableModel();

	public ParamPanel(MainFrame parent, int kind)
	{
		super(new BorderLayout());
		this.parent = parent;
		this.kind = kind;
		rows.setColumnIdentifiers(new String[] {"", ""});
		add(new JScrollPane(new JTable(rows)), BorderLayout.CENTER);
	}

	void row(String key, String value)
	{
		rows.addRow(new Object[] {parent.getProperty(key), value});
	}

	String onOff(boolean on)
	{
		return parent.getProperty(on ? "Enabled" : "Disabled");
	}

	public void refresh()
	{
		rows.setRowCount(0);
		DummyParameter p = parent.getCurrentDevice().ctlrParameter;
		Device d = parent.getCurrentDevice().realDevice;
		if(kind == COMMUNICATION)
		{
			Vector v = p.getRs232Parameter();
			for(int i = 0; i < v.size(); i++)
			{
				int[] port = (int[])v.get(i);
				row("COM", String.valueOf(i + 1));
				row("cfgParaPaneBaudRate", String.valueOf((int)(300 * Math.pow(2, port[1]))));
				row("cfgParaPaneTermEmu", onOff(port[0] != 0));
			}
			v = p.getNetworkParameter();
			String[] modes = {"Static", "DHCP", "BOOTP", "RARP"};
			for(int i = 0; i < v.size(); i++)
			{
				String[] lan = (String[])v.get(i);
				row("LAN", String.valueOf(i));
				row("cfgParaPaneIpMode", parent.getProperty(modes[Integer.parseInt(lan[0]) & 3]));
				row("cfgParaPaneIpAddr", lan[1]);
				row("cfgParaPaneIpSubMask", lan[2]);
				row("cfgParaPaneIpGeteway", lan[3]);
				row("cfgParaPaneMacAddr", lan[4]);
			}
		}
		else if(kind == HOST_SIDE)
		{
			Vector v = p.getHostSideParameter();
			row("HostSideMaxQueueIo", (String)v.get(0));
			row("HostSideLunOfScsi", (String)v.get(1));
			row("HostSideLoginAuthWithChap", onOff(v.get(3).equals("1")));
		}
		if(d == null)
			return;
		if(kind == CONTROLLER)
		{
			long mode = d.getPage31().getMode();
			row("CtlrParaPaneCtlrName", d.getControllerName());
			row("CtlrParaPaneCacheWb", onOff((mode & 1) != 0));
			row("CtlrParaPaneOptimize", parent.getProperty((mode & 0x100) != 0 ? "CtlrParaPaneSeqIo" : "CtlrParaPaneRandomIo"));
			row("CtlrParaPaneSyncPeriod", String.valueOf((mode >> 16) & 7));
		}
		else if(kind == DISK_ARRAY)
		{
			String[] pri = {"PriorityLow", "PriorityNormal", "PriorityImproved", "PriorityHigh"};
			int verify = d.getPage41().getWriteVeriMode();
			row("DiskArrayPaneRebuildPri", parent.getProperty(pri[d.getPage41().getCurrentRebuildPriIndex() & 3]));
			row("DiskArrayPaneWriteVerifyInit", onOff((verify & 1) != 0));
			row("DiskArrayPaneWriteVerifyRebuild", onOff((verify & 2) != 0));
			row("DiskArrayPaneWriteVerifyNormal", onOff((verify & 4) != 0));
			row("DiskArrayPaneMaxResponseTimeout", String.valueOf(d.getPage41().getMaximumDriveResponseTimeout()));
		}
		else if(kind == TRIGGER)
			for(int i = 0; i < 6; i++)
				row("triggerEvent_" + i, onOff(d.getPage51().getEventTrigger(i)));
		else if(kind == DRIVE_SIDE)
		{
			row("DriveSideDiskIoTimeout", String.valueOf(d.getPage62().getCurrentSCSIIOTimeout()));
			row("DriveSideCheckPeriod", String.valueOf(d.getPage62().getCurrentSCSICheckPeriod()));
			row("DriveSideSFDeviceCheckPeriod", String.valueOf(d.getPage62().getCurrentSAFTEPollingPeriod()));
			row("DriveSideFailSwapCheckPeriod", String.valueOf(d.getPage62().getCurrentAutoDetectFailedDrivePeriod()));
			row("DriveSideMaxTag", String.valueOf(d.getPage62().getCurrentGlobalSCSITags()));
			row("DriveSideAccDelayTime", String.valueOf(d.getPage62().getCurrentTimeDelayToAccess()));
		}
		else if(kind == THRESHOLD)
			for(Iterator u = d.SAFTEDevices.values().iterator(); u.hasNext(); )
				for(Iterator i = ((List)u.next()).iterator(); i.hasNext(); )
				{
					SAFTEDevice s = (SAFTEDevice)i.next();
					if(s.typeCode == SAFTEDevice.TEMPERATURE || s.typeCode == SAFTEDevice.VOLTAGE || s.typeCode == SAFTEDevice.CURRENT)
						rows.addRow(new Object[] {s.deviceString, s.getDeviceValueString()});
				}
	}
}
