package veltevan.job;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.view.NaviPane;

import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

/**
 * Monitoring: the jobs running on the controller with their progress.
 */
public class JobStatusPane extends NaviPane
{
	JTable jobTable = new JTable();
	DefaultTableModel jobs = new DefaultTableModel();

	public JobStatusPane(MainFrame parent)
	{
		super(parent, "arrayJobStatusString");
		add(table(jobTable, jobs), BorderLayout.CENTER);
		setText();
	}

	/**
	 * Builds the rows again from the job pool, asking the controller for each job's progress.
	 */
	public void reInitJobPanel()
	{
		jobs.setRowCount(0);
		ArrayList l = device().JobPool.getJobs();
		for(int i = 0; i < l.size(); i++)
		{
			JobKeyObject job = (JobKeyObject)l.get(i);
			Vector row = new Vector();
			row.add(job.target.toString());
			if(job.target instanceof DummyLD)
				row.add(RaidToolLib.getLdTaskStatusAndProgress(device().realDevice, ((DummyLD)job.target).realLD, job.taskCode));
			else
				row.add(RaidToolLib.getDiskTaskStatusAndProgress(device().realDevice, ((DummyDrive)job.target).realDrive, job.taskCode));
			jobs.addRow(row);
		}
	}

	public void refresh()
	{
		parent.createPreviousJob();
	}

	public void setText()
	{
		super.setText();
		Vector cols = new Vector();
		cols.add(parent.getProperty("jobTableHeader_Target"));
		cols.add(parent.getProperty("jobTableHeader_Progress"));
		jobs.setColumnIdentifiers(cols);
	}
}
