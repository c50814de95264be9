package veltevan.snapshot;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import veltevan.DummySAS;
import veltevan.MainFrame;
import veltevan.view.NaviPane;

/**
 * Configuration: the snapshot stores (SAS) and the backup sets (BAS) kept in them; the backup
 * sets of the selected store are marked. A selected store can be deleted.
 */
public class DataServicePane extends NaviPane
{
	JTable sasTable = new JTable();
	JTable basTable = new JTable();

	public DataServicePane(MainFrame parent)
	{
		super(parent, "configDataServiceString");
		sasTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel tables = new JPanel(new GridLayout(2, 1));
		tables.add(table(sasTable, device().tabmodSAS));
		tables.add(table(basTable, device().tabmodBAS));
		add(tables, "Center");
		button("sasDelete");
		add(buttons, "South");
	}

	/**
	 * Marks the backup sets of the selected store.
	 */
	public void refresh()
	{
		int row = sasTable.getSelectedRow();
		String sasId = row < 0 ? "" : (String)sasTable.getModel().getValueAt(row, 1);
		basTable.setDefaultRenderer(Object.class, new BASTableCellRender(this, sasId));
		basTable.repaint();
	}

	protected void command(String name) throws Exception
	{
		int row = sasTable.getSelectedRow();
		if(row >= 0)
			((DummySAS)sasTable.getModel().getValueAt(row, 0)).delMe();
	}
}
