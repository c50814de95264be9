package veltevan.schedule;

import java.awt.BorderLayout;

import javax.swing.JTable;

import veltevan.MainFrame;
import veltevan.view.NaviPane;

/**
 * Maintenance: the controller's scheduled tasks (media scans).
 */
public class TaskScheduleListPanel extends NaviPane
{
	JTable taskTable = new JTable();

	public TaskScheduleListPanel(MainFrame parent)
	{
		super(parent, "configTaskListString");
		add(table(taskTable, device().tmodTaskList), BorderLayout.CENTER);
	}

	public void refresh()
	{
		device().initTasks();
	}
}
