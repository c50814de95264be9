package veltevan;

import jalterix.data.LogicalDrive;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Which logical-drive operations the firmware refuses in which logical-drive status. The rule
 * file (a resource beside this class) has one operation a line: its name, then the statuses
 * (LogicalDrive.getStatus values) in which it is refused. Without a file only dead and invalid
 * drives refuse operations.
 */
public class LdOpSetting
{
	HashMap rules = new HashMap();

	public LdOpSetting()
	{
		String[] ops = {"rebuild", "add", "migrate", "parity", "expand", "scan", "spare"};
		for (int i = 0; i < ops.length; i++)
			rules.put(ops[i], new int[] {LogicalDrive.DEAD, LogicalDrive.INVALID});
	}

	public LdOpSetting(String defResource, boolean supportLDMigration)
	{
		try
		{
			InputStream in = LdOpSetting.class.getResourceAsStream(defResource);
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = r.readLine()) != null)
			{
				StringTokenizer st = new StringTokenizer(line);
				if (!st.hasMoreTokens() || line.trim().startsWith("#"))
					continue;
				String op = st.nextToken();
				int[] status = new int[st.countTokens()];
				for (int i = 0; i < status.length; i++)
					status[i] = Integer.parseInt(st.nextToken());
				rules.put(op, status);
			}
			r.close();
		}
		catch (Exception ex)
		{
			throw new IllegalStateException("cannot read " + defResource);
		}
		if (!supportLDMigration)
			rules.put("migrate", null);
	}

	/**
	 * True when op is refused for ld in its present status. An operation the rules leave out is
	 * allowed; migrate without LD migration support is always refused.
	 */
	public boolean notPermit(String op, LogicalDrive ld)
	{
		if (!rules.containsKey(op))
			return false;
		int[] status = (int[]) rules.get(op);
		if (status == null)
			return true;
		for (int i = 0; i < status.length; i++)
			if ((ld.getStatus() & 0x0F) == status[i])
				return true;
		return false;
	}
}
