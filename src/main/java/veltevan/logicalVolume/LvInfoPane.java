/*
 * Shows the device's shared logical-volume table model. The pane is registered for the device's
 * events and repaints the table on each batch that arrives.
 */
package veltevan.logicalVolume;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JTable;

import veltevan.MainFrame;
import veltevan.view.NaviPane;

/**
 * Monitoring: the logical volumes.
 */
public class LvInfoPane extends NaviPane
{
	JTable lvTable = new JTable();

	public LvInfoPane(MainFrame parent)
	{
		super(parent, "arrayLvInfoString");
		add(table(lvTable, device().tabmodLvs), BorderLayout.CENTER);
		device().registerListenEvent(this);
	}

	public void notify(List events)
	{
		lvTable.repaint();
	}
}
