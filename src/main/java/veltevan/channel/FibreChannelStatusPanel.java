/*
 * Fills a three-column table with one row per entry of the device's fibre channel list: physical
 * number, link clock text and the host port names. refresh rebuilds every row from the device,
 * while setText reloads the column titles from the language texts.
 */
package veltevan.channel;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyChannel;
import veltevan.MainFrame;
import veltevan.view.NaviPane;

/**
 * Monitoring: the fibre host channels, their link clock and the host ports seen on them.
 */
public class FibreChannelStatusPanel extends NaviPane
{
	JTable chlTable = new JTable();
	DefaultTableModel chls = new DefaultTableModel();

	public FibreChannelStatusPanel(MainFrame parent)
	{
		super(parent, "arrayFCStatusString");
		add(table(chlTable, chls), BorderLayout.CENTER);
		setText();
	}

	public void refresh()
	{
		// Emptying the model first keeps repeated refreshes from stacking copies of the same
		// channels.
		chls.setRowCount(0);
		for(int i = 0; i < device().lstmodfibreChannelList.size(); i++)
		{
			DummyChannel c = (DummyChannel)device().lstmodfibreChannelList.get(i);
			String ports = "";
			// Joins the channel's host ports with ", ", so two ports give "A, B" and a channel
			// with none shows an empty cell.
			for(int p = 0; p < c.getHostWwpnCount(); p++)
				ports += (p > 0 ? ", " : "") + c.getHostWwpn(p);
			Vector row = new Vector();
			row.add(new Integer(c.getChannelPhysicalNum()));
			row.add(c.getSyncTransferClockString());
			row.add(ports);
			chls.addRow(row);
		}
	}

	public void setText()
	{
		// The superclass texts are reloaded first, then the column titles are replaced.
		super.setText();
		Vector cols = new Vector();
		cols.add(parent.getProperty("hostChannelListChannelLabel"));
		cols.add(parent.getProperty("hostChannelListPanelCurTxClockLabel_fibre"));
		cols.add(parent.getProperty("fibreChannelHostPorts"));
		chls.setColumnIdentifiers(cols);
	}
}
