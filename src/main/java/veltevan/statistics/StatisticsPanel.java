package veltevan.statistics;

import java.awt.BorderLayout;

import javax.swing.JTable;

import veltevan.MainFrame;
import veltevan.view.NaviPane;

/**
 * Monitoring: the controller's drive statistics, read again when the pane is shown.
 */
public class StatisticsPanel extends NaviPane
{
	JTable statTable = new JTable();

	public StatisticsPanel(MainFrame parent)
	{
		super(parent, "arrayStatisticString");
		add(table(statTable, device().tmodStatistics), BorderLayout.CENTER);
		button("statisticsStart");
		button("statisticsStop");
		add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Starts or stops the controller's gathering.
	 */
	protected void command(String name) throws Exception
	{
		device().realDevice.setStatistics(name.equals("statisticsStart"));
	}

	public void refresh()
	{
		device().statPool.refresh();
	}
}
