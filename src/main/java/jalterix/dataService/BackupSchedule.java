package jalterix.dataService;

import java.io.ByteArrayOutputStream;

import tool.Tool;

/**
 * One automatic backup schedule of a BAS: when snapshots are taken (intervals and their base
 * times), which are purged (priority, threshold, type per purge policy) and the prune policy.
 * On the wire it is the numbers in this order, each array led by its count, 4 bytes each.
 */
public class BackupSchedule
{
	public int index;
	public Object attribute;
	public int pruneThreshold;
	public int pruneType;
	public int[] purgePriority;
	public int[] purgeThreshold;
	public int[] purgeType;
	public int[] interval;
	public int[][] baseTimes;

	public BackupSchedule(int index, Object attribute, int pruneThreshold, int pruneType,
			int[] purgePriority, int[] purgeThreshold, int[] purgeType, int[] interval, int[][] baseTimes)
	{
		this.index = index;
		this.attribute = attribute;
		this.pruneThreshold = pruneThreshold;
		this.pruneType = pruneType;
		this.purgePriority = purgePriority;
		this.purgeThreshold = purgeThreshold;
		this.purgeType = purgeType;
		this.interval = interval;
		this.baseTimes = baseTimes;
	}

	public BackupSchedule(byte[] b)
	{
		int[] pos = {0};
		index = next(b, pos);
		pruneThreshold = next(b, pos);
		pruneType = next(b, pos);
		purgePriority = array(b, pos);
		purgeThreshold = array(b, pos);
		purgeType = array(b, pos);
		interval = array(b, pos);
		baseTimes = new int[next(b, pos)][];
		for (int i = 0; i < baseTimes.length; i++)
		{
			baseTimes[i] = array(b, pos);
		}
	}

	static int next(byte[] b, int[] pos)
	{
		pos[0] += 4;
		return Tool.getInt(b, pos[0] - 4, 4);
	}

	static int[] array(byte[] b, int[] pos)
	{
		int[] a = new int[next(b, pos)];
		for (int i = 0; i < a.length; i++)
		{
			a[i] = next(b, pos);
		}
		return a;
	}

	static void write(ByteArrayOutputStream out, int v)
	{
		byte[] b = new byte[4];
		Tool.setValue(b, v, 0, 4);
		out.write(b, 0, 4);
	}

	static void write(ByteArrayOutputStream out, int[] a)
	{
		write(out, a == null ? 0 : a.length);
		for (int i = 0; a != null && i < a.length; i++)
		{
			write(out, a[i]);
		}
	}

	public byte[] toBytes()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, index);
		write(out, pruneThreshold);
		write(out, pruneType);
		write(out, purgePriority);
		write(out, purgeThreshold);
		write(out, purgeType);
		write(out, interval);
		write(out, baseTimes == null ? 0 : baseTimes.length);
		for (int i = 0; baseTimes != null && i < baseTimes.length; i++)
		{
			write(out, baseTimes[i]);
		}
		return out.toByteArray();
	}
}
