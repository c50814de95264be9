/*
 * Shows a host's SCSI devices in a scrolling table with channel, ID, LUN, type, vendor, product
 * and revision columns, one row for each device in the list given.
 */
package veltevan;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The host's SCSI devices as a table.
 */
public class DeviceMapPanel extends JPanel
{
	DefaultTableModel rows = new DefaultTableModel();

	public DeviceMapPanel(MainFrame parent, ArrayList devices)
	{
		super(new BorderLayout());
		// Headers are looked up through the parent frame's language texts.
		rows.setColumnIdentifiers(new String[] {parent.getProperty("hostLunMapTableHeader_ChannelID"), parent.getProperty("hostLunMapTableHeader_ScsiID"),
				parent.getProperty("hostLunMapTableHeader_Lun"), parent.getProperty("scsiDeviceType"), parent.getProperty("scsiDeviceVendor"),
				parent.getProperty("scsiDeviceProduct"), parent.getProperty("scsiDeviceRevision")});
		// Each element must be a SCSIDevice, or the cast fails. The table is filled only once,
		// here, and later changes to the list do not show.
		for(int i = 0; i < devices.size(); i++)
		{
			SCSIDevice d = (SCSIDevice)devices.get(i);
			// The device type is shown as its raw number.
			rows.addRow(new Object[] {new Integer(d.chl), new Integer(d.id), new Integer(d.lun), new Integer(d.type), d.vendor, d.product, d.revision});
		}
		add(new JScrollPane(new JTable(rows)), BorderLayout.CENTER);
	}
}
