package veltevan.channel;

import java.util.Comparator;

import veltevan.DummyChannel;

/**
 * Orders channels by their physical ("Physical") or else their logical number.
 */
public class ChannelComparator implements Comparator
{
	String key;

	public ChannelComparator(String key)
	{
		this.key = key;
	}

	public int compare(Object o1, Object o2)
	{
		DummyChannel c1 = (DummyChannel)o1;
		DummyChannel c2 = (DummyChannel)o2;
		if(key.equals("Physical"))
			return c1.getChannelPhysicalNum() - c2.getChannelPhysicalNum();
		return c1.getChannelLogicalNum() - c2.getChannelLogicalNum();
	}
}
