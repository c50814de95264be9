/*
 * Stand-in for the RAID controller (part of the stand-in agent): what the desktop program asks
 * beyond the other areas: the SCSI devices the agent's host sees (the controller's mapped LUNs)
 * with their inquiry data.
 */
package standin;

import jalterix.Code;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class DesktopCommands
{
   final Controller c;

   DesktopCommands(Controller c)
   {
      this.c = c;
   }

   /**
    * The host's SCSI devices: each channel/id/LUN the controller maps, once.
    */
   ArrayList hostDevices()
   {
      ArrayList l = new ArrayList();
      synchronized (c)
      {
         for (int i = 0; i < c.luns.size(); i++)
         {
            Controller.Lun e = (Controller.Lun) c.luns.get(i);
            String key = e.channel + ":" + e.id + ":" + e.lun;
            if (!l.contains(key))
            {
               l.add(key);
            }
         }
      }
      return l;
   }

   /**
    * Answers the agent's host device requests: the list (count, then channel, id, lun) or one
    * device's standard inquiry data.
    */
   byte[] hostRequest(int opcode, byte[] p)
   {
      ArrayList l = hostDevices();
      if (opcode == Code.Agent_Get_Host_Device_List)
      {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         Controller.write(out, l.size(), 4);
         for (int i = 0; i < l.size(); i++)
         {
            String[] k = ((String) l.get(i)).split(":");
            for (int j = 0; j < 3; j++)
            {
               out.write(Integer.parseInt(k[j]));
            }
         }
         return out.toByteArray();
      }
      if (!l.contains((p[0] & 0xFF) + ":" + (p[1] & 0xFF) + ":" + (p[2] & 0xFF)))
      {
         return null;
      }
      byte[] inq = new byte[36];
      inq[2] = 5;
      inq[4] = 31;
      text(inq, 8, 8, c.page(1, 8).getString("VendorName"));
      text(inq, 16, 16, c.page(1, 8).getString("ModelName"));
      text(inq, 32, 4, c.page(0, 0).getString("FirmwareVersion"));
      return inq;
   }

   static void text(byte[] b, int off, int len, String s)
   {
      for (int i = 0; i < len; i++)
      {
         b[off + i] = (byte) (i < s.length() ? s.charAt(i) : ' ');
      }
   }
}
