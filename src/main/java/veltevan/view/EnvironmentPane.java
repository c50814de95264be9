/*
 * Shows the enclosures' front view above a table of sensor readings. refresh redraws the front
 * view and rebuilds the table from the current device's SAFTE devices, skipping slots. setText
 * relabels the columns from properties. The constructor registers the pane with the frame for
 * notifications.
 */
package veltevan.view;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.Slot;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import veltevan.MainFrame;

/**
 * Monitoring: the front view of the enclosures and the readings of their sensors (power, fans,
 * temperatures, battery ...).
 */
public class EnvironmentPane extends NaviPane
{
	public FrontView frontView;
	JTable sensorTable = new JTable();
	DefaultTableModel sensors = new DefaultTableModel();

	public EnvironmentPane(MainFrame parent)
	{
		super(parent, "arrayEnvironmentString");
		try
		{
			jbInit();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// Registration happens only after the view is built, so a notification never finds it half
		// made.
		parent.registerListenNotify(this);
	}

	void jbInit() throws Exception
	{
		frontView = new FrontView(parent);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, frontView, table(sensorTable, sensors));
		add(split, BorderLayout.CENTER);
		setText();
	}

	public void refresh()
	{
		frontView.refresh();
		// The table is emptied first, so with no real device it stays empty while the front view
		// is still redrawn.
		sensors.setRowCount(0);
		if(device().realDevice == null)
			return;
		// SAFTEDevices maps to lists of devices, and every list is flattened into the one table.
		for(Iterator u = device().realDevice.SAFTEDevices.values().iterator(); u.hasNext(); )
			for(Iterator i = ((List)u.next()).iterator(); i.hasNext(); )
			{
				SAFTEDevice d = (SAFTEDevice)i.next();
				// Drive slots are left out of the table; the front view shows the drives.
				if(d instanceof Slot)
					continue;
				Vector row = new Vector();
				row.add(d.deviceString);
				row.add(d.typeString);
				row.add(d.getStatusString());
				// The value and the FRU id are joined with no separator between them.
				row.add(d.getDeviceValueString() + d.getFruIdString());
				sensors.addRow(row);
			}
	}

	public void setText()
	{
		super.setText();
		Vector cols = new Vector();
		cols.add(parent.getProperty("environmentTableHeader_Device"));
		cols.add(parent.getProperty("environmentTableHeader_Type"));
		// The status column reuses the logical-drive list's status header key.
		cols.add(parent.getProperty("arrayLdInfoPanel_LdListTableHeader_Status"));
		cols.add(parent.getProperty("environmentTableHeader_Value"));
		sensors.setColumnIdentifiers(cols);
	}
}
