/*
 * Lists the host, drive and controller channels of the device in one table sorted by physical
 * number, with their ids, clock and width. refresh rebuilds both the table and the shown list in
 * the same order, so a selected row indexes straight into shown when command changes that
 * channel's primary ids through an input dialog. setText reloads the seven column titles.
 */
package veltevan.channel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyChannel;
import veltevan.DummyDevice;
import veltevan.MainFrame;
import veltevan.view.NaviPane;

/**
 * Configuration: the channels (host, drive and the controllers' own) with their ids and links;
 * the host ids of a selected host channel can be changed.
 */
public class HostChannelPanel extends NaviPane
{
	JTable chlTable = new JTable();
	DefaultTableModel chls = new DefaultTableModel();
	/** the DummyChannel of each row */
	ArrayList shown = new ArrayList();

	public HostChannelPanel(MainFrame parent)
	{
		super(parent, "configChannelString");
		chlTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(table(chlTable, chls), BorderLayout.CENTER);
		button("chlSetId");
		add(buttons, BorderLayout.SOUTH);
		setText();
	}

	public void refresh()
	{
		DummyDevice d = device();
		ArrayList l = new ArrayList(d.HCs.values());
		l.addAll(d.DCs.values());
		l.addAll(d.RCs.values());
		l.addAll(d.DRCs.values());
		// Sorting by physical number puts all four kinds of channel in one order, and shown then
		// matches the table row for row.
		Collections.sort(l, new ChannelComparator("Physical"));
		// shown is replaced before the rows are written, so command always maps a row to the
		// channel drawn in it.
		shown = l;
		chls.setRowCount(0);
		for(int i = 0; i < l.size(); i++)
		{
			DummyChannel c = (DummyChannel)l.get(i);
			Vector row = new Vector();
			row.add(new Integer(c.getChannelPhysicalNum()));
			row.add(c.getChannelTypeString());
			row.add(c.getChannelModeString());
			row.add(ids(c.getPID()));
			row.add(ids(c.getSID()));
			row.add(c.getSyncTransferClockString());
			row.add(c.getTransferWidthString());
			chls.addRow(row);
		}
	}

	/**
	 * Sets the primary ids of the selected channel to the ids typed, separated by commas.
	 */
	protected void command(String name) throws Exception
	{
		// With no row selected the command does nothing.
		int row = chlTable.getSelectedRow();
		if(row < 0)
			return;
		DummyChannel c = (DummyChannel)shown.get(row);
		if(!c.canChangeId())
		{
			refused(name);
			return;
		}
		// The dialog opens with the current primary ids as text; a null answer means the user
		// cancelled and nothing changes.
		String text = parent.msg.showInputDialog(parent.getProperty("hostChannelListPanelPidLabel"), ids(c.getPID()));
		if(text == null)
			return;
		// Text "0, 112" splits to "0" and " 112", trimmed and parsed to {0, 112}; a part that is
		// not a number throws NumberFormatException out of command.
		String[] parts = text.split(",");
		int[] pid = new int[parts.length];
		for(int i = 0; i < parts.length; i++)
			pid[i] = Integer.parseInt(parts[i].trim());
		// The secondary ids are passed back as they are, so only the primary ids change.
		c.setScsiId(pid, c.getSID());
	}

	/**
	 * Joins the ids with ", ", skipping 255 entries: {0, 255, 112} gives "0, 112"; an empty array
	 * or one of only 255 gives "N/A".
	 */
	static String ids(int[] ids)
	{
		String s = "";
		for(int i = 0; i < ids.length; i++)
			if(ids[i] != 255)
				s += (s.length() > 0 ? ", " : "") + ids[i];
		return s.length() == 0 ? "N/A" : s;
	}

	public void setText()
	{
		super.setText();
		Vector cols = new Vector();
		cols.add(parent.getProperty("hostChannelListChannelLabel"));
		cols.add(parent.getProperty("hostChannelListChannelTypeLabel"));
		cols.add(parent.getProperty("hostChannelListChannelModeLabel"));
		cols.add(parent.getProperty("hostChannelListPanelPidLabel"));
		cols.add(parent.getProperty("hostChannelListPanelSidLabel"));
		cols.add(parent.getProperty("hostChannelListPanelCurTxClockLabel_fibre"));
		cols.add(parent.getProperty("hostChannelListPanelCurTxWidthLabel"));
		chls.setColumnIdentifiers(cols);
	}
}
