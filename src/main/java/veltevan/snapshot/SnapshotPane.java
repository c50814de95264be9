package veltevan.snapshot;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.MainFrame;
import veltevan.view.NaviPane;

/**
 * Configuration: the backup sets (BAS) and their snapshot images (BAT); the images of the
 * selected set are marked. A snapshot of the selected set can be taken, a selected image deleted.
 */
public class SnapshotPane extends NaviPane
{
	JTable basTable = new JTable();
	JTable batTable = new JTable();

	public SnapshotPane(MainFrame parent)
	{
		super(parent, "configSnapshotString");
		basTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		batTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel tables = new JPanel(new GridLayout(2, 1));
		tables.add(table(basTable, device().tabmodBAS));
		tables.add(table(batTable, device().tabmodBAT));
		add(tables, "Center");
		button("snapshotTake");
		button("snapshotDelete");
		add(buttons, "South");
	}

	/**
	 * Marks the images of the selected backup set.
	 */
	public void refresh()
	{
		int row = basTable.getSelectedRow();
		String basId = row < 0 ? "" : (String)basTable.getModel().getValueAt(row, 1);
		batTable.setDefaultRenderer(Object.class, new BATTableCellRender(this, basId));
		batTable.repaint();
	}

	protected void command(String name) throws Exception
	{
		if(name.equals("snapshotTake"))
		{
			int row = basTable.getSelectedRow();
			if(row >= 0)
				device().realDevice.createAndGetBAT(((DummyBAS)basTable.getModel().getValueAt(row, 0)).getBASId(), 0);
		}
		else
		{
			int row = batTable.getSelectedRow();
			if(row >= 0)
			{
				DummyBAT bat = (DummyBAT)batTable.getModel().getValueAt(row, 0);
				bat.realBAT.delMe();
				bat.delMe();
			}
		}
	}
}
