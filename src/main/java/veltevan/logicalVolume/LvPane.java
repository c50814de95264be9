package veltevan.logicalVolume;

import java.awt.BorderLayout;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import veltevan.DummyLV;
import veltevan.MainFrame;
import veltevan.view.NaviPane;

/**
 * Configuration: the logical volumes; a selected one can be deleted.
 */
public class LvPane extends NaviPane
{
	JTable lvTable = new JTable();

	public LvPane(MainFrame parent)
	{
		super(parent, "configExistLvString");
		lvTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(table(lvTable, device().tabmodLvs), BorderLayout.CENTER);
		button("lvDelete");
		add(buttons, BorderLayout.SOUTH);
	}

	protected void command(String name) throws Exception
	{
		int row = lvTable.getSelectedRow();
		if(row < 0)
			return;
		DummyLV lv = (DummyLV)lvTable.getModel().getValueAt(row, 0);
		// the controller's update notice takes it out of the models
		device().realDevice.deleteLogicalVolume(lv.realLV);
	}
}
