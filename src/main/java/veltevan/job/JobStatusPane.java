package veltevan.job;

import jalterix.data.LogicalDrive;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.view.NaviPane;

import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

/**
 * Monitoring: the jobs running on the controller with their progress; a selected one can be
 * aborted when the controller lets it.
 */
public class JobStatusPane extends NaviPane
{
	JTable jobTable = new JTable();
	DefaultTableModel jobs = new DefaultTableModel();
	/** the JobKeyObject of each row */
	ArrayList shown = new ArrayList();

	public JobStatusPane(MainFrame parent)
	{
		super(parent, "arrayJobStatusString");
		jobTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(table(jobTable, jobs), BorderLayout.CENTER);
		button("jobAbort");
		add(buttons, BorderLayout.SOUTH);
		setText();
	}

	/**
	 * Writes the rows again from the job pool, asking the controller for each job's progress.
	 * The rows are written over in place, so a selected job stays selected.
	 */
	public void reInitJobPanel()
	{
		ArrayList l = device().JobPool.getJobs();
		jobs.setRowCount(l.size());
		shown = l;
		for(int i = 0; i < l.size(); i++)
		{
			JobKeyObject job = (JobKeyObject)l.get(i);
			jobs.setValueAt(job.target.toString(), i, 0);
			if(job.target instanceof DummyLD)
				jobs.setValueAt(RaidToolLib.getLdTaskStatusAndProgress(device().realDevice, ((DummyLD)job.target).realLD, job.taskCode), i, 1);
			else
				jobs.setValueAt(RaidToolLib.getDiskTaskStatusAndProgress(device().realDevice, ((DummyDrive)job.target).realDrive, job.taskCode), i, 1);
		}
	}

	public void refresh()
	{
		parent.createPreviousJob();
	}

	/**
	 * Aborts the selected job: a rebuild, parity check or off-line expansion of a logical drive,
	 * or a media scan, clone or copy of a drive; the others run to their end.
	 */
	protected void command(String name) throws Exception
	{
		int row = jobTable.getSelectedRow();
		if(row < 0 || row >= shown.size())
			return;
		JobKeyObject job = (JobKeyObject)shown.get(row);
		int code = job.taskCode;
		if(job.target instanceof DummyLD)
		{
			LogicalDrive ld = ((DummyLD)job.target).realLD;
			String op = code == RaidToolLib.TASK_REBUILD ? "rebuild" : code == RaidToolLib.TASK_PARITY ? "parity"
					: code == RaidToolLib.TASK_OFF_EXPAND || code == RaidToolLib.TASK_ON_EXPAND ? "expand" : "add";
			if(!ld.canAbortOp(op))
				refused(name);
			else if(op.equals("rebuild"))
				ld.setLogicalDriveRebuildAbort();
			else if(op.equals("parity"))
				ld.abortRegenerateParity();
			else
				ld.setLogicalDriveExpandAbort();
		}
		else
		{
			DummyDrive d = (DummyDrive)job.target;
			if(code == RaidToolLib.TASK_MEDIA_SCAN)
				d.realDrive.setMediaScanAbort();
			else if(code == RaidToolLib.TASK_CLONE || code == RaidToolLib.TASK_COPY)
				d.realDrive.deleteClone();
			else
				refused(name);
		}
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
