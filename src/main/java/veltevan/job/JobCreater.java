package veltevan.job;

/**
 * Told when a job it started ends.
 */
public interface JobCreater
{
	void jobAbort(JobKeyObject jobKey);

	void jobFinish(JobKeyObject jobKey);
}
