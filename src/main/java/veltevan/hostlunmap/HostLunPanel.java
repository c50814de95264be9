/*
 * Builds the host LUN map view: a LUN table, the filter table of the clicked LUN, optionally the
 * iSCSI initiator table, and the WWN name table, stacked in one column. refresh rebuilds the LUN
 * and WWN tables and empties the filters; clicking a LUN row fills its filters. Commands act on
 * the selected rows or open LunMapFrame in a numbered mode; the partition dialog is built on first
 * use and only hidden afterwards.
 */
package veltevan.hostlunmap;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyChannel;
import veltevan.DummyFilter;
import veltevan.DummyLun;
import veltevan.DummySCSIID;
import veltevan.DummyWWName;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.channel.ChannelComparator;
import veltevan.partition.PartitionPanel;
import veltevan.view.LdListViewPane;
import veltevan.view.NaviPane;

/**
 * Configuration: the host LUN map (channel, id, LUN and what it maps), the filters of the
 * selected LUN, the iSCSI initiators (when the controller keeps them) and the WWN aliases. A
 * selected LUN can be unmapped; LunMapFrame maps LUNs and adds filters, WWN names and
 * initiators; the partition dialog splits and merges the partitions of a drive or volume.
 */
public class HostLunPanel extends NaviPane
{
	public JTable HostLunTable = new JTable();
	/** the iSCSI initiators when the controller keeps them, else the WWN names */
	public JTable WWNTable = new JTable();
	/**
	 * Without iSCSI support both names refer to one table; with it the constructor gives wwnTable
	 * a new table, and WWNTable keeps the initiators.
	 */
	JTable wwnTable = WWNTable;
	JTable filterTable = new JTable();
	DefaultTableModel luns = new DefaultTableModel();
	DefaultTableModel wwns = new DefaultTableModel();
	DefaultTableModel filters = new DefaultTableModel();
	/**
	 * Built once in the constructor and reused for every mode of mapping.
	 */
	public LunMapFrame lunframe;
	/**
	 * Null until the partition command first runs, which builds it together with partitionList and
	 * partitionPanel.
	 */
	InternalDialog partitionDialog;
	LdListViewPane partitionList;
	PartitionPanel partitionPanel;

	public HostLunPanel(MainFrame parent)
	{
		super(parent, "configHostLunMapString");
		HostLunTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// A click, not a selection event, triggers the filter update, so keyboard moves leave the
		// filter table as it was.
		HostLunTable.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e)
			{
				updateFilterTable(selectedLun());
			}

		});
		// Zero rows with one column stacks the three or four tables as equal-height rows in the
		// order added.
		JPanel tables = new JPanel(new GridLayout(0, 1));
		tables.add(table(HostLunTable, luns));
		tables.add(table(filterTable, filters));
		if(device().supportISCSIQN)
		{
			wwnTable = new JTable();
			// The initiator table uses the device's own model, so this panel never fills it.
			tables.add(table(WWNTable, device().tabmodIscsiInit));
		}
		tables.add(table(wwnTable, wwns));
		add(tables, "Center");
		button("hostLunMapFrameGroupBox_MapLun");
		button("hostLunMapMenu_MapFilter");
		button("hostLunUnmap");
		button("partitionPanelLabel");
		button("hostLunMapMenu_MapWWN");
		button("hostLunMapMenu_UnmapWWN");
		// The initiator buttons appear only when the device supports them, matching the table
		// above.
		if(device().supportISCSIQN)
		{
			button("hostLunMapMenu_AddIQN");
			button("hostLunMapMenu_EditIQN");
		}
		add(buttons, "South");
		lunframe = new LunMapFrame(this, parent);
		setText();
	}

	/**
	 * The dialog of the partitions: the drives and volumes, and the partition strip of the chosen
	 * one with its Edit menu.
	 */
	void jbInitPartitionDialog()
	{
		partitionDialog = new InternalDialog(parent, parent.getProperty("partitionPanelLabel"), true, true);
		// Hiding on close keeps the built dialog so the next partition command shows it again.
		partitionDialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		partitionList = new LdListViewPane(parent, device().lstmodLdLvAll);
		partitionList.setPreferredSize(new Dimension(250, 200));
		partitionPanel = new PartitionPanel(partitionDialog, parent);
		partitionList.listLd.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e)
			{
				// a drive updated by the controller leaves the list for a moment: the strip stays
				if(e.getValueIsAdjusting() || partitionList.listLd.getSelectedValue() == null)
					return;
				// Mode 2 is set before each newly chosen drive or volume is loaded into the strip.
				partitionPanel.setModifiable(2);
				partitionPanel.setPartition(partitionList.listLd.getSelectedValue());
			}

		});
		partitionDialog.getContentPane().add(partitionList, BorderLayout.WEST);
		partitionDialog.getContentPane().add(partitionPanel, BorderLayout.CENTER);
		partitionDialog.pack();
	}

	public void refresh()
	{
		// The filter table is cleared, since the LUN it showed may no longer be selected after the
		// rebuild.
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
		// Host channels only, in physical order; within a channel primary ids come before
		// secondary ones.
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
					// Unmapped LUN slots get no row.
					if(!lun.mapped)
						continue;
					Vector row = new Vector();
					// Column 0 holds the DummyLun itself, titled by a blank header, so selectedLun
					// can return it.
					row.add(lun);
					row.add(String.valueOf(chl.getChannelPhysicalNum()));
					row.add(String.valueOf(scsi.scsiid));
					row.add(String.valueOf(lun.lunno));
					// "LD" when the logical drive id is nonzero, else "LV" for a nonzero volume
					// id, else blank.
					row.add(lun.logicalDriveID != 0 ? "LD" : lun.logicalVolumeID != 0 ? "LV" : "");
					// Shows whichever id is set in upper-case hex, drive id 31 as "1F"; with both
					// zero it shows "0".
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
			// The first column is the index in the device's WN list, which is also the row index
			// the unmap command passes to deleteWwn.
			row.add(new Integer(i));
			row.add(w.hostid);
			row.add(w.wwname);
			wwns.addRow(row);
		}
	}

	public void updateFilterTable(DummyLun lun)
	{
		filters.setRowCount(0);
		// A null LUN skips the loop, leaving the table empty.
		for(int i = 0; lun != null && i < lun.Filters.size(); i++)
		{
			DummyFilter f = (DummyFilter)lun.Filters.get(i);
			Vector row = new Vector();
			row.add(f.hostid);
			row.add(f.hostidmask);
			// A filter type of 0 shows the include text, any other the exclude text; access mode 0
			// is read-write, any other read-only.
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
		if(name.equals("hostLunUnmap"))
		{
			if(lun != null)
				lun.scsi.removelun(lun.lunno, lun.scsi.chl.getChannelLogicalNum(), lun.partitionno, parent);
		}
		else if(name.equals("hostLunMapFrameGroupBox_MapLun"))
			showLunFrame(name, 0);
		else if(name.equals("hostLunMapMenu_MapFilter"))
		{
			// Filters can be added only to a selected LUN that already maps through filters.
			if(lun != null && lun.extended)
				showLunFrame("hostLunMapFrameTitle_MapFilter", 3);
		}
		else if(name.equals("hostLunMapMenu_MapWWN"))
		{
			// The WWN name list is reloaded into the frame before it opens.
			lunframe.setWwNameList();
			showLunFrame(name, 1);
		}
		else if(name.equals("hostLunMapMenu_UnmapWWN"))
		{
			// The selected row number is passed as the index into the WN list.
			if(wwnTable.getSelectedRow() >= 0)
				device().deleteWwn(parent, wwnTable.getSelectedRow());
		}
		else if(name.equals("hostLunMapMenu_AddIQN"))
			showLunFrame(name, 7);
		else if(name.equals("hostLunMapMenu_EditIQN"))
		{
			// Editing needs a selected row in the initiator table.
			if(WWNTable.getSelectedRow() >= 0)
				showLunFrame(name, 8);
		}
		else if(name.equals("partitionPanelLabel"))
		{
			if(partitionDialog == null)
				jbInitPartitionDialog();
			// the strip hides the menu bar when the dialog was hidden
			partitionDialog.getJMenuBar().setVisible(true);
			partitionDialog.setVisible(true);
		}
	}

	/**
	 * Shows LunMapFrame in a mode of LunMapFrame.show(int); its title tells the mode's texts
	 * apart.
	 */
	void showLunFrame(String title, int type)
	{
		lunframe.setTitle(parent.getProperty(title));
		// Modes 0 and 3 load the host channels first; the last argument is true only for the
		// filter mode 3.
		if(type == 0 || type == 3)
			lunframe.setHostChannelList(device().HCs, true, type == 3);
		// The mode is set before the frame becomes visible, so it opens showing that mode.
		lunframe.show(type);
		lunframe.setVisible(true);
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
