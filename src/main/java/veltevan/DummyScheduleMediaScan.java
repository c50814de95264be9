package veltevan;

/**
 * The parameters of a scheduled media scan. mode 0 scans the drives at the same time, 1 one after
 * the other; idType says what argv names (0 a drive {channel, id, lun}, 0x11 a logical drive {id}
 * (0 all), 0x12 global spares, 0x19 assigned drives, 0x1A eligible drives).
 */
public class DummyScheduleMediaScan
{
	public int mode;
	public int priority;
	public int idType;
	public int[] argv;

	public DummyScheduleMediaScan(MainFrame parent, int mode, int priority, int idType, int[] argv)
	{
		this.mode = mode;
		this.priority = priority;
		this.idType = idType;
		this.argv = argv;
	}

	public String toString()
	{
		String what;
		switch(idType)
		{
		case 0:
			what = "CH" + argv[0] + " ID" + argv[1];
			break;
		case 0x11:
			what = argv == null || argv.length == 0 || argv[0] == 0 ? "LD: all" : "LD:" + Integer.toHexString(argv[0]).toUpperCase();
			break;
		case 0x12:
			what = "global spares";
			break;
		case 0x19:
			what = "assigned drives";
			break;
		default:
			what = "eligible drives";
			break;
		}
		return what + ", priority " + priority;
	}
}
