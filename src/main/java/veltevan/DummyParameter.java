package veltevan;

import jalterix.Device;
import jalterix.data.Channel;
import jalterix.message.SetPageData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * The controller's parameters as the panes show them: its clock and firmware (controllerParam),
 * serial and LAN ports and host-side settings, read from the controller's pages.
 */
public class DummyParameter
{
	public Device device;
	public ControllerParam controllerParam = new ControllerParam();
	/** shared write buffer of page changes */
	public SetPageData setPageData = new SetPageData();

	/**
	 * The demo's parameters.
	 */
	public DummyParameter()
	{
	}

	public DummyParameter(Device device)
	{
		this.device = device;
		updateTime_1();
	}

	/**
	 * Reads the controller's pages again.
	 */
	public void mapping()
	{
		if(device == null)
			return;
		try
		{
			device.initControllerPagesData();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the controller's clock and time zone again.
	 */
	public void updateTime_1()
	{
		if(device == null)
			return;
		try
		{
			List t = device.getTime();
			controllerParam.seconds = ((Long)t.get(0)).longValue();
			controllerParam.zone = ((Integer)t.get(1)).intValue();
			controllerParam.readAt = System.currentTimeMillis();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * One int[] {terminal emulation 0/1, baud rate index} a serial port.
	 */
	public Vector getRs232Parameter()
	{
		Vector v = new Vector();
		if(device == null)
		{
			v.add(new int[] {1, 5});
			return v;
		}
		for(int i = 0; i < device.getPage21().getRs232Count(); i++)
			v.add(new int[] {(int)(device.getPage21().getMode(i) & 1L), device.getPage21().getCurrentBaudRateIndex(i)});
		return v;
	}

	/**
	 * One String[] {address mode (0 static, 1 DHCP, 2 BOOTP, 3 RARP), IP, mask, gateway, MAC,
	 * physical channel number} a LAN port.
	 */
	public Vector getNetworkParameter()
	{
		Vector v = new Vector();
		if(device == null)
		{
			v.add(new String[] {"0", "10.0.0.10", "255.255.255.0", "10.0.0.1", "000000000000", "4"});
			return v;
		}
		Channel[] lan = device.getNetworkChannel();
		for(int i = 0; i < lan.length; i++)
		{
			ArrayList mech = new ArrayList();
			byte[] entry = lan[i].getIPEntry(mech);
			int mode = mech.size() == 1 ? ((Integer)mech.get(0)).intValue() : 0;
			v.add(new String[] {Integer.toString(mode), lan[i].getIPString(entry), lan[i].getIPMaskString(entry),
					lan[i].getIPGateString(entry), lan[i].getMacHexString(), Integer.toString(lan[i].getPhysicalChannelNumber())});
		}
		return v;
	}

	/**
	 * {maximum queued I/O count (0 for auto), LUNs per host id, peripheral device type, CHAP login
	 * (0/1)} as texts.
	 */
	public Vector getHostSideParameter()
	{
		Vector v = new Vector();
		if(device == null)
		{
			v.add("32");
			v.add("8");
			v.add("0");
			v.add("0");
			return v;
		}
		// the controller keeps the count as j for 1 << (j - 1)
		int queue = device.getPage61().getCurrentHostQueCount();
		v.add(Integer.toString(queue == 0 ? 0 : 1 << (queue - 1)));
		v.add(Integer.toString(device.getPage61().getCurrentLuns()));
		v.add(Integer.toString(device.getPage61().getPeripheralDeviceType()));
		v.add(Integer.toString(device.getPage69().getMode() & 1));
		return v;
	}

	/**
	 * The controller's firmware version and clock.
	 */
	public class ControllerParam
	{
		long seconds;
		int zone;
		long readAt;

		public String getFwVersion()
		{
			return device == null ? "3.42H.01" : device.getFWVersion();
		}

		/**
		 * The controller's time now, in ms.
		 */
		public long getDateTime()
		{
			if(device == null)
				return new Date().getTime();
			return seconds * 1000L + (System.currentTimeMillis() - readAt);
		}

		/**
		 * The time zone in quarter hours east of GMT.
		 */
		public int getTimeZone()
		{
			return zone;
		}

		public String getTimeZoneString(int zone)
		{
			int minutes = Math.abs(zone) * 15;
			return "GMT" + (zone < 0 ? "-" : "+") + (minutes / 60 < 10 ? "0" : "") + minutes / 60 + ":" + (minutes % 60 < 10 ? "0" : "") + minutes % 60;
		}

		/**
		 * How far this computer's clock is ahead of the controller's, in ms; withZone also counts
		 * the controller's time zone.
		 */
		public long getCtlrTimeOffset(boolean withZone)
		{
			return System.currentTimeMillis() - getDateTime() + (withZone ? zone * 15 * 60000L : 0);
		}
	}
}
