/*
 * Records a logical channel number and whether it changed; two issues are equal and hash alike by
 * channel alone, so a hash set keeps one per channel.
 */
package veltevan.channel;

/**
 * A channel the controller reported changed.
 */
public class ChannelIssue
{
	public int logicalChl;
	public boolean changed;

	public ChannelIssue(int logicalChl, boolean changed)
	{
		this.logicalChl = logicalChl;
		this.changed = changed;
	}

	public boolean equals(Object obj)
	{
		return obj instanceof ChannelIssue && ((ChannelIssue)obj).logicalChl == logicalChl;
	}

	public int hashCode()
	{
		return logicalChl;
	}
}
