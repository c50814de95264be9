/*
 * Builds VDS request payloads in a growing byte array and parses answers from received bytes, with
 * one cursor pos for both writing and reading.
 */
package jalterix.vds;

import tool.Tool;

/**
 * Writes and reads the VDS payloads: little-endian numbers of a given width and texts of a
 * 2-byte length and their bytes.
 */
public class VdsBuffer
{
   byte[] b;
   int pos = 0;

   public VdsBuffer()
   {
      b = new byte[64];
   }

   public VdsBuffer(byte[] data)
   {
      b = data;
   }

   void room(int n)
   {
      if (pos + n > b.length)
      {
         // Grows to at least double the size, so 64 bytes with pos 60 and n 8 become 128.
         byte[] t = new byte[Math.max(b.length * 2, pos + n)];
         System.arraycopy(b, 0, t, 0, pos);
         b = t;
      }
   }

   public VdsBuffer put(long v, int n)
   {
      room(n);
      Tool.setValue(b, v, pos, n);
      pos += n;
      return this;
   }

   public VdsBuffer put(String s)
   {
      byte[] t = s.getBytes();
      put(t.length, 2);
      room(t.length);
      System.arraycopy(t, 0, b, pos, t.length);
      pos += t.length;
      return this;
   }

   public byte[] toBytes()
   {
      return Tool.getByte(b, 0, pos);
   }

   public int getInt(int n)
   {
      return (int) getLong(n);
   }

   public long getLong(int n)
   {
      long v = Tool.getLong(b, pos, n);
      // Only 4-byte values are sign-extended, so 0xFFFFFFFF reads as -1, the extent marker for no
      // plex.
      if (n == 4 && v >= 0x80000000L)
      {
         v -= 0x100000000L;
      }
      pos += n;
      return v;
   }

   public String getString()
   {
      int n = getInt(2);
      // The cursor moves past the text first, so its start is pos - n.
      pos += n;
      return new String(b, pos - n, n);
   }
}
