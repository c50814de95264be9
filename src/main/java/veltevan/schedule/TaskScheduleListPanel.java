package veltevan.schedule;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.view.NaviPane;

/**
 * Maintenance: the controller's scheduled tasks (media scans); a media scan of all logical
 * drives or of the chosen one can be scheduled once, and a selected task deleted.
 */
public class TaskScheduleListPanel extends NaviPane
{
	static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy/MM/dd HH:mm");

	JTable taskTable = new JTable();
	/** what a new media scan scans: all logical drives or one of them */
	public JComboBox targetBox = new JComboBox();

	public TaskScheduleListPanel(MainFrame parent)
	{
		super(parent, "configTaskListString");
		taskTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(table(taskTable, device().tmodTaskList), BorderLayout.CENTER);
		buttons.add(targetBox);
		button("taskAdd");
		button("taskDelete");
		add(buttons, BorderLayout.SOUTH);
	}

	public void refresh()
	{
		device().initTasks();
		targetBox.removeAllItems();
		targetBox.addItem(parent.getProperty("taskAllLds"));
		for(int i = 0; i < device().lstmodLdAll.size(); i++)
			targetBox.addItem(device().lstmodLdAll.get(i));
	}

	protected void command(String name) throws Exception
	{
		if(name.equals("taskAdd"))
		{
			String start = parent.msg.showInputDialog(parent.getProperty("taskStartTime"), TIME.format(new Date(System.currentTimeMillis() + 86400000L)));
			if(start == null)
				return;
			Object target = targetBox.getSelectedItem();
			int id = target instanceof DummyLD ? ((DummyLD)target).getId() : 0;
			device().addMediaScanSchedule(parent, 0, true, TIME.parse(start), 0, true, 0, 0x11, new int[] {id});
			return;
		}
		int row = taskTable.getSelectedRow();
		if(row < 0 || device().realDevice == null)
			return;
		device().realDevice.clearScheduledTask(device().taskSeqNum, ((Integer)taskTable.getValueAt(row, 0)).intValue());
		device().initTasks();
	}
}
