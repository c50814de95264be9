/*
 * Stand-in for the RAID controller (part of the stand-in agent): one object record of the
 * controller, laid out by the same .def resource the jalterix classes read.
 */
package standin;

import jalterix.data.EIObject;

import tool.Tool;

public class Record
{
   String defFile;
   String[] names;
   int[][] fields;
   byte[] data;

   public Record(String defFile)
   {
      this.defFile = defFile;
      Object[] def = EIObject.loadDef(defFile);
      names = (String[]) def[0];
      fields = (int[][]) def[1];
      int len = 0;
      for (int i = 0; i < fields.length; i++)
      {
         len = Math.max(len, fields[i][0] + fields[i][1]);
      }
      data = new byte[len];
   }

   int[] field(String name)
   {
      for (int i = 0; i < names.length; i++)
      {
         if (names[i].equals(name))
         {
            return fields[i];
         }
      }
      throw new IllegalArgumentException(name + " is not a field of " + defFile);
   }

   public Record set(String name, long v)
   {
      int[] f = field(name);
      Tool.setValue(data, v, f[0], f[1]);
      return this;
   }

   public Record set(String name, String s)
   {
      int[] f = field(name);
      byte[] b = s.getBytes();
      for (int i = 0; i < f[1]; i++)
      {
         data[f[0] + i] = i < b.length ? b[i] : 0;
      }
      return this;
   }

   public Record set(String name, byte[] b)
   {
      int[] f = field(name);
      System.arraycopy(b, 0, data, f[0], Math.min(b.length, f[1]));
      return this;
   }

   public int getInt(String name)
   {
      int[] f = field(name);
      return (int) Tool.getLong(data, f[0], f[1]);
   }

   public long getLong(String name)
   {
      int[] f = field(name);
      return Tool.getLong(data, f[0], f[1]);
   }

   public String getString(String name)
   {
      int[] f = field(name);
      int end = f[0];
      while (end < f[0] + f[1] && data[end] != 0)
      {
         end++;
      }
      return new String(data, f[0], end - f[0]);
   }
}
