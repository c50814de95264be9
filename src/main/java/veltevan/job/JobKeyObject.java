package veltevan.job;

/**
 * One running job: the logical drive or drive it runs on and its task code (RaidToolLib.TASK_*).
 */
public class JobKeyObject
{
	public Object target;
	public int taskCode;

	public JobKeyObject(Object target, int taskCode)
	{
		this.target = target;
		this.taskCode = taskCode;
	}

	public boolean equals(Object obj)
	{
		return obj instanceof JobKeyObject && ((JobKeyObject)obj).target == target && ((JobKeyObject)obj).taskCode == taskCode;
	}

	public int hashCode()
	{
		return System.identityHashCode(target) + taskCode;
	}
}
