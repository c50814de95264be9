/*
 * Decodes a controller record held as raw bytes by field name. The constructor loads the layout of
 * its def resource, and each getter turns a name into an index with getKeyIndex, then into an
 * {offset, length} pair that is read from source. Layouts are parsed once per file name and kept
 * in the static defs map, so all objects built on one def share the same keys and values arrays.
 * Subclasses fix the def file and the key they are stored under.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import tool.Tool;

/**
 * An object record of the controller. Its fields are laid out by a .def resource beside this
 * class: one field a line, "name offset length [page field id]" ('#' starts a comment).
 */
public class EIObject
{
   /**
    * Maps a def file name to its parsed {names, layouts} pair; it is only read or filled inside
    * the synchronized loadDef.
    */
   static HashMap defs = new HashMap();

   public byte[] source;
   public Device device;
   public String defFile;
   public int dataIndex;
   public int[][] values;
   String[] keys;

   /**
    * Leaves every field null; source and defFile must be set and initKeys called before any getter
    * is used.
    */
   public EIObject()
   {
   }

   public EIObject(byte[] source, int objIndex, String defFile, Device device)
   {
      this.source = source;
      this.dataIndex = objIndex;
      this.defFile = defFile;
      this.device = device;
      initKeys();
   }

   public void initKeys()
   {
      // These arrays come from the shared cache, so writing into keys or values changes them for
      // every object of the same def.
      Object[] def = loadDef(defFile);
      keys = (String[]) def[0];
      values = (int[][]) def[1];
   }

   /**
    * {String[] names, int[][] {offset, length, page field id (0 = none)}} of a def resource, read
    * once.
    */
   public static synchronized Object[] loadDef(String defFile)
   {
      Object[] def = (Object[]) defs.get(defFile);
      if (def != null)
      {
         return def;
      }
      ArrayList names = new ArrayList();
      ArrayList vals = new ArrayList();
      try
      {
         // The name resolves relative to this class's package. A resource that cannot be found
         // gives null, and the NullPointerException that follows becomes the IllegalStateException
         // below.
         InputStream in = EIObject.class.getResourceAsStream(defFile);
         BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
         String line;
         while ((line = r.readLine()) != null)
         {
            int c = line.indexOf('#');
            if (c >= 0)
            {
               line = line.substring(0, c);
            }
            StringTokenizer st = new StringTokenizer(line);
            // Skips blank and comment-only lines, and any line without at least a name, an offset
            // and a length.
            if (st.countTokens() < 3)
            {
               continue;
            }
            names.add(st.nextToken());
            vals.add(new int[] {Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()),
                                st.hasMoreTokens() ? Integer.parseInt(st.nextToken()) : 0});
         }
         r.close();
      }
      catch (Exception ex)
      {
         // A bad number or an unreadable resource fails the whole def. Nothing is cached, so the
         // next call tries to read it again.
         throw new IllegalStateException("cannot read definition " + defFile);
      }
      def = new Object[] {names.toArray(new String[0]), vals.toArray(new int[0][])};
      defs.put(defFile, def);
      return def;
   }

   public int getKeyIndex(String name)
   {
      for (int i = 0; i < keys.length; i++)
      {
         if (keys[i].equals(name))
         {
            return i;
         }
      }
      // A getter asking for a name its def lacks fails here at call time; where names repeat, the
      // first one wins.
      throw new IllegalArgumentException(name + " is not a field of " + defFile);
   }

   public int getIntValue(String name)
   {
      int[] v = values[getKeyIndex(name)];
      // The cast keeps only the low 32 bits of the value read.
      return (int) Tool.getLong(source, v[0], v[1]);
   }

   public long getLongValue(String name)
   {
      int[] v = values[getKeyIndex(name)];
      return Tool.getLong(source, v[0], v[1]);
   }

   public byte[] getByteValue(String name)
   {
      int[] v = values[getKeyIndex(name)];
      return Tool.getByte(source, v[0], v[1]);
   }

   /**
    * A text field; it ends at the first zero byte.
    */
   public String getStringValue(String name)
   {
      int[] v = values[getKeyIndex(name)];
      return getStringValue(v[0], v[1]);
   }

   public String getStringValue(int offset, int length)
   {
      int end = offset;
      // Stops at a zero byte, at the field's length or at the end of source, whichever comes
      // first.
      while (end < offset + length && end < source.length && source[end] != 0)
      {
         end++;
      }
      try
      {
         return new String(source, offset, end - offset, "ISO-8859-1");
      }
      catch (java.io.UnsupportedEncodingException ex)
      {
         return new String(source, offset, end - offset);
      }
   }

   /**
    * Reads this object again from the controller.
    */
   public void refreshData() throws AgentException, EIException
   {
      device.refreshEIObjectData(this);
   }
}
