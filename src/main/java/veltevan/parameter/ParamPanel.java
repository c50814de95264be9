/*
 * Presents one parameter group, chosen by kind, as a two-column table, with a parallel fields list
 * holding one entry per row. refresh clears both and rebuilds them from the device's parameter
 * object and, when a real device exists, from its pages. row adds a row with a null entry, and the
 * long form of row replaces that null with the field's page coordinates. change reads those
 * coordinates back to build a set-page request, sends it and updates the page data, so rows and
 * fields must keep the same length and order.
 */
package veltevan.parameter;

import jalterix.Device;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.data.PAGE61;

import java.awt.BorderLayout;
import java.util.ArrayList;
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
 * refreshed; a row that shows one page field can be changed.
 */
public class ParamPanel extends JPanel
{
	/**
	 * Group codes; CfgParameterPane builds one panel for each, and refresh picks its branch by
	 * them.
	 */
	public static final int THRESHOLD = 0, CONTROLLER = 1, COMMUNICATION = 2, DISK_ARRAY = 3, TRIGGER = 4, HOST_SIDE = 5,
			DRIVE_SIDE = 6;
	/** how a row's page field takes a value */
	static final int NUMBER = 0, SWITCH = 1, TEXT = 2, QUEUE = 3;

	MainFrame parent;
	int kind;
	DefaultTableModel rows = new DefaultTableModel();
	JTable table = new JTable(rows);
	/** {page, subpage, field id, mask, NUMBER/SWITCH/TEXT/QUEUE} of each row; null when it can't change */
	ArrayList fields = new ArrayList();

	public ParamPanel(MainFrame parent, int kind)
	{
		super(new BorderLayout());
		this.parent = parent;
		this.kind = kind;
		// Both headers are empty; names sit in column 0 and values in column 1.
		rows.setColumnIdentifiers(new String[] {"", ""});
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	void row(String key, String value)
	{
		rows.addRow(new Object[] {parent.getProperty(key), value});
		// Keeps fields in step with rows, so the same index refers to the same line in both.
		fields.add(null);
	}

	/**
	 * A row that shows the field of page/sub with this id (the bits of mask when mask is not 0).
	 */
	void row(String key, String value, int page, int sub, int id, long mask, int type)
	{
		row(key, value);
		// All five numbers are stored as longs; change casts page and subpage back to int.
		fields.set(fields.size() - 1, new long[] {page, sub, id, mask, type});
	}

	/**
	 * Writes a value typed for a row into its page field and reads the page again: a number, a
	 * text, or for a switch Enabled/Disabled (or a number).
	 */
	public void change(int row, String text) throws Exception
	{
		long[] f = (long[])fields.get(row);
		if(f == null)
			return;
		DummyParameter p = parent.getCurrentDevice().ctlrParameter;
		// The shared request is cleared first, so no block from an earlier change goes out again.
		p.setPageData.clearPageData();
		p.setPageData.setPageNumber((int)f[0], (int)f[1]);
		// The type picks the encoding. A switch writes its mask for Enabled and 0 for Disabled.
		// Any other switch text falls through to the number parse. For a masked number, f[3] &
		// -f[3] is the mask's lowest set bit: with mask 0x70000, typing 3 gives 3 * 0x10000 =
		// 0x30000. Text that is not a number throws NumberFormatException to the caller.
		if(f[4] == TEXT)
			p.setPageData.addDataBlock(f[2], 0, text);
		else if(f[4] == SWITCH && (text.equals(onOff(true)) || text.equals(onOff(false))))
			p.setPageData.addDataBlock(f[2], f[3], text.equals(onOff(true)) ? f[3] : 0);
		else if(f[4] == QUEUE)
			p.setPageData.addDataBlock(f[2], f[3], queueCode(text.trim()));
		else if(f[4] == NUMBER && f[3] != 0)
			p.setPageData.addDataBlock(f[2], f[3], Long.parseLong(text.trim()) * (f[3] & -f[3]));
		else
			p.setPageData.addDataBlock(f[2], f[3], Long.parseLong(text.trim()));
		// The page is sent before updatePageData is called, and an exception from either goes to
		// the caller.
		parent.getCurrentDevice().realDevice.setPageData(p.setPageData);
		p.setPageData.updatePageData(parent.getCurrentDevice().realDevice);
	}

	/**
	 * The controller's code of a maximum queued I/O count: 0 for auto, j for 1 << (j - 1), as the
	 * configuration restore writes it.
	 */
	long queueCode(String text)
	{
		// Tries every code from the page's minimum to its maximum. For j = 4 the text must be 8 (1
		// << 3); j = 0 matches the translated auto word, ignoring case.
		PAGE61 page = parent.getCurrentDevice().realDevice.getPage61();
		for(int j = page.getMinHostQueCount(); j <= page.getMaxHostQueCount(); j++)
			if(text.equalsIgnoreCase(j == 0 ? parent.getProperty("HostSideMaxQueueIoAuto") : Integer.toString(1 << (j - 1))))
				return j;
		// Text that matches no code raises NumberFormatException, the same type a bad number
		// raises in change.
		throw new NumberFormatException(text);
	}

	String onOff(boolean on)
	{
		// These are translated words, so change compares the typed text against the current
		// language's words.
		return parent.getProperty(on ? "Enabled" : "Disabled");
	}

	public void refresh()
	{
		// Both lists are emptied together so their indices keep matching.
		rows.setRowCount(0);
		fields.clear();
		DummyParameter p = parent.getCurrentDevice().ctlrParameter;
		Device d = parent.getCurrentDevice().realDevice;
		if(kind == COMMUNICATION)
		{
			// Each port is an int array: index 0 is the terminal-emulation flag, index 1 a baud
			// exponent.
			Vector v = p.getRs232Parameter();
			for(int i = 0; i < v.size(); i++)
			{
				int[] port = (int[])v.get(i);
				row("COM", String.valueOf(i + 1));
				// Baud is 300 times 2 to the exponent: exponent 5 gives 300 * 32 = 9600.
				row("cfgParaPaneBaudRate", String.valueOf((int)(300 * Math.pow(2, port[1]))));
				// Port i uses field 2i+2 of page 2, subpage 1, bit 1: port 0 uses field 2, port 1
				// field 4.
				row("cfgParaPaneTermEmu", onOff(port[0] != 0), 2, 1, 2 * i + 2, 1, SWITCH);
			}
			v = p.getNetworkParameter();
			String[] modes = {"Static", "DHCP", "BOOTP", "RARP"};
			for(int i = 0; i < v.size(); i++)
			{
				String[] lan = (String[])v.get(i);
				// LAN rows count from 0, while COM rows count from 1.
				row("LAN", String.valueOf(i));
				// The low two bits of the mode number pick the name, so 5 shows as DHCP.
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
			// A stored 0 shows as the translated auto word, which queueCode maps back to 0.
			row("HostSideMaxQueueIo", v.get(0).equals("0") ? parent.getProperty("HostSideMaxQueueIoAuto") : (String)v.get(0), 6, 1, 2, 0, QUEUE);
			row("HostSideLunOfScsi", (String)v.get(1));
			row("HostSideLoginAuthWithChap", onOff(v.get(3).equals("1")), 6, 9, 1, 1, SWITCH);
		}
		// Communication and host-side rows come from the parameter object alone; the other groups
		// need the device's pages and stay empty without a device.
		if(d == null)
			return;
		if(kind == CONTROLLER)
		{
			// Bit 0 of mode is write-back cache, bit 8 is sequential optimisation, and bits 16-18
			// are the sync period. For example, 0x30101 shows Enabled, sequential I/O and 3.
			long mode = d.getPage31().getMode();
			row("CtlrParaPaneCtlrName", d.getControllerName(), 1, 8, 1, 0, TEXT);
			row("CtlrParaPaneCacheWb", onOff((mode & 1) != 0), 3, 1, 1, 1, SWITCH);
			row("CtlrParaPaneOptimize", parent.getProperty((mode & 0x100) != 0 ? "CtlrParaPaneSeqIo" : "CtlrParaPaneRandomIo"));
			// This is the same field as the cache switch, masked with 0x70000, so change shifts
			// the typed value left by 16.
			row("CtlrParaPaneSyncPeriod", String.valueOf((mode >> 16) & 7), 3, 1, 1, 0x70000, NUMBER);
		}
		else if(kind == DISK_ARRAY)
		{
			String[] pri = {"PriorityLow", "PriorityNormal", "PriorityImproved", "PriorityHigh"};
			int verify = d.getPage41().getWriteVeriMode();
			// The low two bits pick one of four priority names; this row cannot be changed.
			row("DiskArrayPaneRebuildPri", parent.getProperty(pri[d.getPage41().getCurrentRebuildPriIndex() & 3]));
			// Three switches share field 3 of page 4, each holding its own bit of the verify mode.
			row("DiskArrayPaneWriteVerifyInit", onOff((verify & 1) != 0), 4, 1, 3, 1, SWITCH);
			row("DiskArrayPaneWriteVerifyRebuild", onOff((verify & 2) != 0), 4, 1, 3, 2, SWITCH);
			row("DiskArrayPaneWriteVerifyNormal", onOff((verify & 4) != 0), 4, 1, 3, 4, SWITCH);
			row("DiskArrayPaneMaxResponseTimeout", String.valueOf(d.getPage41().getMaximumDriveResponseTimeout()), 4, 1, 4, 0, NUMBER);
		}
		else if(kind == TRIGGER)
			for(int i = 0; i < 6; i++)
				row("triggerEvent_" + i, onOff(d.getPage51().getEventTrigger(i)), 5, 1, 8, 1 << i, SWITCH);
		else if(kind == DRIVE_SIDE)
		{
			row("DriveSideDiskIoTimeout", String.valueOf(d.getPage62().getCurrentSCSIIOTimeout()));
			row("DriveSideCheckPeriod", String.valueOf(d.getPage62().getCurrentSCSICheckPeriod()));
			row("DriveSideSFDeviceCheckPeriod", String.valueOf(d.getPage62().getCurrentSAFTEPollingPeriod()));
			row("DriveSideFailSwapCheckPeriod", String.valueOf(d.getPage62().getCurrentAutoDetectFailedDrivePeriod()));
			// The only changeable row of this group: page 6, subpage 2, field 3, written as a
			// whole value.
			row("DriveSideMaxTag", String.valueOf(d.getPage62().getCurrentGlobalSCSITags()), 6, 2, 3, 0, NUMBER);
			row("DriveSideAccDelayTime", String.valueOf(d.getPage62().getCurrentTimeDelayToAccess()));
		}
		else if(kind == THRESHOLD)
			for(Iterator u = d.SAFTEDevices.values().iterator(); u.hasNext(); )
				for(Iterator i = ((List)u.next()).iterator(); i.hasNext(); )
				{
					SAFTEDevice s = (SAFTEDevice)i.next();
					// Only temperature, voltage and current sensors are listed, as read-only rows
					// with a null field.
					if(s.typeCode == SAFTEDevice.TEMPERATURE || s.typeCode == SAFTEDevice.VOLTAGE || s.typeCode == SAFTEDevice.CURRENT)
					{
						// Sensor names are shown as given, without translation through
						// getProperty.
						rows.addRow(new Object[] {s.deviceString, s.getDeviceValueString()});
						fields.add(null);
					}
				}
	}
}
