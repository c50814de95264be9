package veltevan;

import java.util.ArrayList;

import veltevan.job.JobKeyObject;

/**
 * The jobs running on the controller (rebuilds, initializations, media scans ...), as the panes
 * registered them.
 */
public class DummyJobPool
{
	MainFrame parent;
	ArrayList jobs = new ArrayList();

	public DummyJobPool(MainFrame parent)
	{
		this.parent = parent;
	}

	public synchronized void addJob(JobKeyObject job)
	{
		if(!jobs.contains(job))
			jobs.add(job);
	}

	public synchronized void removeAllJob()
	{
		jobs.clear();
	}

	public synchronized ArrayList getJobs()
	{
		return new ArrayList(jobs);
	}

	public void setText()
	{
	}
}
