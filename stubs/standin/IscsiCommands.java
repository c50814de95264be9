/*
 * Stand-in for the RAID controller (part of the stand-in agent): the iSCSI initiators the
 * controller keeps (host IQN, its address and mask, the CHAP names and secrets).
 */
package standin;

import jalterix.Code;
import jalterix.EICode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import tool.Tool;

public class IscsiCommands implements EICode
{
   /** the attribute codes in the order of an initiator's record */
   static final int[] CODES = {0x01, 0x02, 0x03, 0x04, 0x11, 0x12, 0x13, 0x14};

   final Controller c;
   /** initiators: attribute code -> data (id 4 bytes, addresses 4 bytes, texts NUL-ended) */
   final ArrayList initiators = new ArrayList();
   int nextId = 1;

   IscsiCommands(Controller c)
   {
      this.c = c;
   }

   /**
    * Runs an instruction of the iSCSI set: get one initiator (a 28-byte head: id, attribute
    * count; then its records), create or change one, delete one, list all.
    */
   byte[] run(int cmd, byte[] p, boolean locked) throws Controller.Refused
   {
      switch (cmd)
      {
         case ISCSI_LIST:
         {
            ArrayList l = new ArrayList();
            for (int i = 0; i < initiators.size(); i++)
            {
               l.add(records((HashMap) initiators.get(i)));
            }
            return Controller.list(l);
         }
         case ISCSI_GET:
         {
            HashMap i = find(Tool.getInt(p, 0, 4));
            byte[] r = records(i);
            byte[] a = new byte[28 + r.length];
            System.arraycopy(i.get(new Integer(0x01)), 0, a, 0, 4);
            Tool.setValue(a, i.size(), 4, 4);
            System.arraycopy(r, 0, a, 28, r.length);
            return a;
         }
         case ISCSI_SET:
         {
            Controller.needLock(locked);
            int id = Tool.getInt(p, 0, 4);
            HashMap i = id == 0 ? new HashMap() : find(id);
            HashMap changed = new HashMap(i);
            for (int pos = 4; pos < p.length; pos += 4 + Tool.getInt(p, pos + 2, 2))
            {
               int code = p[pos] & 0xFF;
               String v = new String(p, pos + 4, Tool.getInt(p, pos + 2, 2));
               if (code == 0x03 || code == 0x04)
               {
                  changed.put(new Integer(code), address(v));
               }
               else if (code != 0x01)
               {
                  changed.put(new Integer(code), text(v));
               }
            }
            byte[] iqn = (byte[]) changed.get(new Integer(0x02));
            if (iqn == null || iqn.length < 2)
            {
               throw new Controller.Refused(RSP_INVALID_PARAMETER);
            }
            for (int k = 0; k < initiators.size(); k++)
            {
               HashMap o = (HashMap) initiators.get(k);
               if (o != i && new String((byte[]) o.get(new Integer(0x02))).equalsIgnoreCase(new String(iqn)))
               {
                  throw new Controller.Refused(RSP_BUSY);
               }
            }
            if (id == 0)
            {
               add(changed);
            }
            else
            {
               i.putAll(changed);
            }
            changed();
            return Tool.getByte((byte[]) changed.get(new Integer(0x01)), 0, 4);
         }
         case ISCSI_DELETE:
         {
            Controller.needLock(locked);
            initiators.remove(find(Tool.getInt(p, 0, 4)));
            changed();
            return new byte[0];
         }
      }
      throw new Controller.Refused(RSP_INVALID_COMMAND);
   }

   void add(HashMap i)
   {
      byte[] id = new byte[4];
      Tool.setValue(id, nextId++, 0, 4);
      i.put(new Integer(0x01), id);
      initiators.add(i);
   }

   HashMap find(int id) throws Controller.Refused
   {
      for (int k = 0; k < initiators.size(); k++)
      {
         HashMap i = (HashMap) initiators.get(k);
         if (Tool.getInt((byte[]) i.get(new Integer(0x01)), 0, 4) == id)
         {
            return i;
         }
      }
      throw new Controller.Refused(RSP_NOT_FOUND);
   }

   /**
    * Host names belong to the host LUN setting: the clients hear of it as a mapping update.
    */
   void changed()
   {
      c.notifyUpdate(Code.MAPPING_UPDATE, new byte[] {-1, -1, -1, -1});
   }

   /**
    * The records of an initiator: code, reserved byte, 2-byte length, data.
    */
   static byte[] records(HashMap i)
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (int k = 0; k < CODES.length; k++)
      {
         byte[] d = (byte[]) i.get(new Integer(CODES[k]));
         if (d != null)
         {
            out.write(CODES[k]);
            out.write(0);
            Controller.write(out, d.length, 2);
            out.write(d, 0, d.length);
         }
      }
      return out.toByteArray();
   }

   static byte[] text(String s)
   {
      byte[] b = s.getBytes();
      byte[] t = new byte[b.length + 1];
      System.arraycopy(b, 0, t, 0, b.length);
      return t;
   }

   /**
    * An address in dotted form as 4 bytes; a refusal when it is not one.
    */
   static byte[] address(String s) throws Controller.Refused
   {
      String[] n = s.split("\\.");
      if (n.length != 4)
      {
         throw new Controller.Refused(RSP_INVALID_PARAMETER);
      }
      byte[] a = new byte[4];
      for (int k = 0; k < 4; k++)
      {
         int v;
         try
         {
            v = Integer.parseInt(n[k]);
         }
         catch (NumberFormatException ex)
         {
            throw new Controller.Refused(RSP_INVALID_PARAMETER);
         }
         if (v < 0 || v > 255)
         {
            throw new Controller.Refused(RSP_INVALID_PARAMETER);
         }
         a[k] = (byte) v;
      }
      return a;
   }
}
