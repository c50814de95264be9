/*
 * Describes one scheduled task, built either from explicit values or from a controller
 * ScheduleDescriptor. Both constructors end in register, which files the task in device.tasks
 * under its scheduleId and appends a display row to tmodTaskList. Only the controller constructor
 * sets realTask and derives a media-scan description from the task's parameter object.
 */
package veltevan;

import jalterix.data.MediaScanScheduleDescriptor;
import jalterix.data.ScheduleDescriptor;

import java.util.Date;
import java.util.Vector;

/**
 * A scheduled task in the models: it keeps itself in DummyDevice.tasks and a row in tmodTaskList.
 */
public class DummyScheduleDescriptor
{
	public int scheduleId;
	public String type;
	public long startSec;
	public int period;
	public DummyScheduleMediaScan mediaScan;
	public ScheduleDescriptor realTask;

	public DummyScheduleDescriptor(MainFrame parent, DummyDevice device, int scheduleId, int idType, long startSec,
			int period, String type, DummyScheduleMediaScan mediaScan)
	{
		this.scheduleId = scheduleId;
		this.startSec = startSec;
		this.period = period;
		this.type = type;
		this.mediaScan = mediaScan;
		register(device);
	}

	public DummyScheduleDescriptor(MainFrame parent, DummyDevice device, ScheduleDescriptor task)
	{
		realTask = task;
		scheduleId = task.getIdentifier();
		type = task.getIdentifierString();
		startSec = task.getStartingTime();
		period = task.getPeriod();
		Object p = task.getParameterObj();
		if(p instanceof MediaScanScheduleDescriptor)
		{
			MediaScanScheduleDescriptor ms = (MediaScanScheduleDescriptor)p;
			int id = ms.getDestinationIdentifierType();
			// Destination type 0 names one drive as {channel, drive id, lun}; any other type
			// carries only the logical drive id.
			int[] argv = id == 0 ? new int[] {ms.getLogicalChannelNumber(), ms.getDriveId(), ms.getLun()} : new int[] {ms.getLogicalDriveId()};
			// The scan mode is always given as 0 here.
			mediaScan = new DummyScheduleMediaScan(parent, 0, ms.getPriority(), id, argv);
		}
		register(device);
	}

	void register(DummyDevice device)
	{
		device.tasks.put(new Integer(scheduleId), this);
		Vector row = new Vector();
		row.add(new Integer(scheduleId));
		row.add(type);
		// startSec is in seconds, so it is multiplied by 1000 for Date, which prints it in the
		// local time zone.
		row.add(new Date(startSec * 1000L).toString());
		// The period in seconds is shown in whole hours, truncated: 86400 gives "24h" and 5400
		// gives "1h". 0 shows "-".
		row.add(period == 0 ? "-" : period / 3600 + "h");
		row.add(mediaScan == null ? "" : mediaScan.toString());
		device.tmodTaskList.addRow(row);
	}
}
