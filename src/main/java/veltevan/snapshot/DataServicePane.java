package veltevan.snapshot;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import jalterix.dataService.BackupSchedule;
import veltevan.DummyBAS;
import veltevan.DummySAS;
import veltevan.MainFrame;
import veltevan.view.NaviPane;

/**
 * Configuration: the snapshot stores (SAS) and the backup sets (BAS) kept in them; the backup
 * sets of the selected store are marked. Stores are created, extended and deleted, and backup
 * sets created in the selected store (CreateSASFrame); a selected set's schedule is set or
 * cleared, and the set deleted.
 */
public class DataServicePane extends NaviPane
{
	JTable sasTable = new JTable();
	JTable basTable = new JTable();
	CreateSASFrame sasFrame;

	public DataServicePane(MainFrame parent)
	{
		super(parent, "configDataServiceString");
		sasTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		basTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// the store buttons under the store table, the set buttons under the set table
		JPanel stores = new JPanel(new BorderLayout());
		stores.setOpaque(false);
		stores.add(table(sasTable, device().tabmodSAS), "Center");
		button("sasCreate");
		button("sasExtend");
		button("sasDelete");
		stores.add(buttons, "South");
		buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.setOpaque(false);
		button("basCreate");
		button("basSchedule");
		button("basDelete");
		JPanel tables = new JPanel(new GridLayout(2, 1));
		tables.add(stores);
		tables.add(table(basTable, device().tabmodBAS));
		add(tables, "Center");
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
		if(sasFrame == null)
			sasFrame = new CreateSASFrame(parent);
		int row = sasTable.getSelectedRow();
		DummySAS sas = row < 0 ? null : (DummySAS)sasTable.getModel().getValueAt(row, 0);
		row = basTable.getSelectedRow();
		DummyBAS bas = row < 0 ? null : (DummyBAS)basTable.getModel().getValueAt(row, 0);
		if(name.equals("sasCreate"))
			sasFrame.show(CreateSASFrame.CREATE_SAS, null);
		else if(name.startsWith("sas") && sas != null)
		{
			if(name.equals("sasExtend"))
				sasFrame.show(CreateSASFrame.EXTEND_SAS, sas);
			else
			{
				sas.realSAS.delMe();
				sas.delMe();
			}
		}
		else if(name.equals("basCreate") && sas != null)
			sasFrame.show(CreateSASFrame.CREATE_BAS, sas);
		else if(name.equals("basDelete") && bas != null)
		{
			bas.realBAS.delMe();
			bas.delMe();
		}
		else if(name.equals("basSchedule") && bas != null)
			schedule(bas);
	}

	/**
	 * Asks every how many minutes the set takes an image (0: no schedule) and writes its
	 * schedule: from now on, keeping the set's maximum count of images.
	 */
	void schedule(DummyBAS bas) throws Exception
	{
		ArrayList l = device().realDevice.getBackupSchedule(bas.realBAS);
		String now = l.size() == 0 ? "0" : String.valueOf(((BackupSchedule)l.get(0)).interval[0] / 60);
		String text = parent.msg.showInputDialog(parent.getProperty("basScheduleMinutes"), now);
		if(text == null)
			return;
		int minutes = Integer.parseInt(text.trim());
		bas.realBAS.backups = new ArrayList();
		if(minutes != 0)
			bas.realBAS.backups.add(new BackupSchedule(0, null, bas.realBAS.getMaximumNumOfBAT(), 1, new int[0], new int[0],
					new int[0], new int[] {minutes * 60}, new int[][] {{(int)(System.currentTimeMillis() / 1000)}}));
		device().realDevice.setBackupSchedule(bas.realBAS);
	}
}
