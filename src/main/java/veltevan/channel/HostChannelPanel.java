package veltevan.channel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyChannel;
import veltevan.DummyDevice;
import veltevan.MainFrame;
import veltevan.view.NaviPane;

/**
 * Configuration: the channels (host, drive and the controllers' own) with their ids and links.
 */
public class HostChannelPanel extends NaviPane
{
	JTable chlTable = new JTable();
	DefaultTableModel chls = new DefaultTableModel();

	public HostChannelPanel(MainFrame parent)
	{
		super(parent, "configChannelString");
		add(table(chlTable, chls), BorderLayout.CENTER);
		setText();
	}

	public void refresh()
	{
		DummyDevice d = device();
		ArrayList l = new ArrayList(d.HCs.values());
		l.addAll(d.DCs.values());
		l.addAll(d.RCs.values());
		l.addAll(d.DRCs.values());
		Collections.sort(l, new ChannelComparator("Physical"));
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
