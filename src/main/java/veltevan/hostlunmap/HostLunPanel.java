package veltevan.hostlunmap;

import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyChannel;
import veltevan.DummyFilter;
import veltevan.DummyLun;
import veltevan.DummySCSIID;
import veltevan.DummyWWName;
import veltevan.MainFrame;
import veltevan.channel.ChannelComparator;
import veltevan.view.NaviPane;

/**
 * Configuration: the host LUN map (channel, id, LUN and what it maps), the filters of the
 * selected LUN and the host names (WWN aliases, or the iSCSI initiators). A selected LUN can be
 * unmapped.
 */
public class HostLunPanel extends NaviPane
{
	public JTable HostLunTable = new JTable();
	public JTable WWNTable = new JTable();
	JTable filterTable = new JTable();
	DefaultTableModel luns = new DefaultTableModel();
	DefaultTableModel wwns = new DefaultTableModel();
	DefaultTableModel filters = new DefaultTableModel();

	public HostLunPanel(MainFrame parent)
	{
		super(parent, "configHostLunMapString");
		HostLunTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		HostLunTable.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e)
			{
				updateFilterTable(selectedLun());
			}

		});
		JPanel tables = new JPanel(new GridLayout(3, 1));
		tables.add(table(HostLunTable, luns));
		tables.add(table(filterTable, filters));
		tables.add(table(WWNTable, device().hasIscsiChl() ? (DefaultTableModel)device().tabmodIscsiInit : wwns));
		add(tables, "Center");
		button("hostLunUnmap");
		add(buttons, "South");
		setText();
	}

	public void refresh()
	{
		updateLunTable();
		updateWwnameTable();
		updateFilterTable(null);
	}

	/**
	 * One row a mapped LUN: channel, id and LUN as texts, what it maps, "Y" when it maps through
	 * filters.
	 */
	public void updateLunTable()
	{
		luns.setRowCount(0);
		ArrayList chls = new ArrayList(device().HCs.values());
		Collections.sort(chls, new ChannelComparator("Physical"));
		for(int c = 0; c < chls.size(); c++)
		{
			DummyChannel chl = (DummyChannel)chls.get(c);
			ArrayList ids = new ArrayList(chl.pscsiid.values());
			ids.addAll(chl.sscsiid.values());
			for(int i = 0; i < ids.size(); i++)
			{
				DummySCSIID scsi = (DummySCSIID)ids.get(i);
				for(int l = 0; l < scsi.dummylun.length; l++)
				{
					DummyLun lun = scsi.dummylun[l];
					if(!lun.mapped)
						continue;
					Vector row = new Vector();
					row.add(lun);
					row.add(String.valueOf(chl.getChannelPhysicalNum()));
					row.add(String.valueOf(scsi.scsiid));
					row.add(String.valueOf(lun.lunno));
					row.add(lun.logicalDriveID != 0 ? "LD" : lun.logicalVolumeID != 0 ? "LV" : "");
					row.add(Integer.toHexString(lun.logicalDriveID != 0 ? lun.logicalDriveID : lun.logicalVolumeID).toUpperCase());
					row.add(String.valueOf(lun.partitionno));
					row.add(String.valueOf(lun.size));
					row.add(lun.extended ? "Y" : "N");
					luns.addRow(row);
				}
			}
		}
	}

	public void updateWwnameTable()
	{
		wwns.setRowCount(0);
		for(int i = 0; i < device().WNs.size(); i++)
		{
			DummyWWName w = (DummyWWName)device().WNs.get(i);
			Vector row = new Vector();
			row.add(new Integer(i));
			row.add(w.hostid);
			row.add(w.wwname);
			wwns.addRow(row);
		}
	}

	public void updateFilterTable(DummyLun lun)
	{
		filters.setRowCount(0);
		for(int i = 0; lun != null && i < lun.Filters.size(); i++)
		{
			DummyFilter f = (DummyFilter)lun.Filters.get(i);
			Vector row = new Vector();
			row.add(f.hostid);
			row.add(f.hostidmask);
			row.add(parent.getProperty(f.filtertype == 0 ? "hostLunMapFrameFilterType_Include" : "hostLunMapFrameFilterType_Exclude"));
			row.add(parent.getProperty(f.accessmode == 0 ? "hostLunMapFrameAccessMode_ReadWrite" : "hostLunMapFrameAccessMode_ReadOnly"));
			row.add(f.groupname);
			filters.addRow(row);
		}
	}

	DummyLun selectedLun()
	{
		int row = HostLunTable.getSelectedRow();
		return row < 0 ? null : (DummyLun)luns.getValueAt(row, 0);
	}

	protected void command(String name) throws Exception
	{
		DummyLun lun = selectedLun();
		if(lun != null)
			lun.scsi.removelun(lun.lunno, lun.scsi.chl.getChannelLogicalNum(), lun.partitionno, parent);
	}

	public void setText()
	{
		super.setText();
		luns.setColumnIdentifiers(header(new String[] {"", "hostLunMapTableHeader_ChannelID", "hostLunMapTableHeader_ScsiID",
				"hostLunMapTableHeader_Lun", "", "hostLunMapLdLvID", "hostLunMapPartitionIndex", "hostLunMapPartitionSize", "hostLunMapFilter"}));
		filters.setColumnIdentifiers(header(new String[] {"hostLunMapFilterHostID", "hostLunMapFilterIdMask", "hostLunMapFilterType",
				"hostLunMapFilterAccessMode", "hostLunMapFilterGroupName"}));
		wwns.setColumnIdentifiers(header(new String[] {"", "hostLunMapWWNhostID", "hostLunMapWWNalias"}));
	}

	Vector header(String[] keys)
	{
		Vector v = new Vector();
		for(int i = 0; i < keys.length; i++)
			v.add(keys[i].length() == 0 ? " " : parent.getProperty(keys[i]));
		return v;
	}
}
