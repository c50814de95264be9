package jalterix.event;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import tool.Tool;

/**
 * One controller event as the agent gives it: index(4), time in controller seconds(4), type(1),
 * code(1), severity(1), flags(1, bit 0: the id names a logical volume), logical drive or volume
 * id(4), channel(1), SCSI id(1), LUN(1), reserved(1), text length(2) and the text.
 */
public class Event
{
   public long index;
   public int evtType;
   public String evtString;
   int time;
   int code;
   int severity;
   int flags;
   int ldId;
   int channel;
   int scsiId;
   int lun;

   public Event(byte[] r)
   {
      index = Tool.getLong(r, 0, 4);
      time = Tool.getInt(r, 4, 4);
      evtType = r[8] & 0xFF;
      code = r[9] & 0xFF;
      severity = r[10] & 0xFF;
      flags = r[11] & 0xFF;
      ldId = Tool.getInt(r, 12, 4);
      channel = r[16] & 0xFF;
      scsiId = r[17] & 0xFF;
      lun = r[18] & 0xFF;
      evtString = new String(r, 22, Tool.getInt(r, 20, 2));
   }

   public boolean isValid()
   {
      return index > 0 && evtType != 0;
   }

   String format(String pattern)
   {
      SimpleDateFormat f = new SimpleDateFormat(pattern);
      f.setTimeZone(TimeZone.getTimeZone("GMT"));
      return f.format(new Date(time * 1000L));
   }

   public String getDate()
   {
      return format("yyyy/MM/dd");
   }

   public String getTime()
   {
      return format("HH:mm:ss");
   }

   public int Controller_getCode()
   {
      return code;
   }

   public int LD_getCode()
   {
      return code;
   }

   public int LD_getLDId()
   {
      return ldId;
   }

   public boolean LD_isLV()
   {
      return (flags & 1) != 0;
   }

   public int LD_getLogicalChlNum()
   {
      return channel;
   }

   public int LD_getScsiID()
   {
      return scsiId;
   }

   public int Drive_getLogicalChlNum()
   {
      return channel;
   }

   public int Drive_getScsiID()
   {
      return scsiId;
   }

   public int Drive_getScsiLun()
   {
      return lun;
   }

   /**
    * Row of the event table: index, severity, type, date and time, text.
    */
   public Vector toTableVector2()
   {
      Vector v = new Vector();
      v.add(new Long(index));
      v.add(new Integer(severity));
      v.add(new Integer(evtType));
      v.add(getDate() + " " + getTime());
      v.add(evtString);
      return v;
   }
}
