package tool;

/**
 * Byte helpers for the agent frames and EI records. Numbers are little-endian: the lowest byte
 * sits at the lowest offset, as the frame magic FA AE (0xAEFA) shows.
 */
public class Tool
{
   /**
    * Reads len bytes at off as an unsigned number; only the low 32 bits survive. A single byte
    * is signed, so a one-byte field written as -1 reads back as -1.
    */
   public static int getInt(byte[] b, int off, int len)
   {
      return len == 1 ? b[off] : (int) getLong(b, off, len);
   }

   public static long getLong(byte[] b, int off, int len)
   {
      long v = 0;
      for (int i = Math.min(len, 8) - 1; i >= 0; i--)
      {
         v = (v << 8) | (b[off + i] & 0xFF);
      }
      return v;
   }

   public static void setValue(byte[] dst, int v, int off, int len)
   {
      setValue(dst, (long) v, off, len);
   }

   /**
    * Writes len bytes at off; bytes past the eighth are sign fill.
    */
   public static void setValue(byte[] dst, long v, int off, int len)
   {
      for (int i = 0; i < len; i++)
      {
         dst[off + i] = (byte) (i < 8 ? (v >> (8 * i)) : (v < 0 ? -1 : 0));
      }
   }

   public static void setValue(byte[] dst, byte[] src, int off, int len)
   {
      System.arraycopy(src, 0, dst, off, len);
   }

   public static byte[] getByte(byte[] b, int off, int len)
   {
      byte[] rc = new byte[len];
      System.arraycopy(b, off, rc, 0, len);
      return rc;
   }

   public static String getIPString(byte[] b, int off)
   {
      return (b[off] & 0xFF) + "." + (b[off + 1] & 0xFF) + "." + (b[off + 2] & 0xFF) + "." + (b[off + 3] & 0xFF);
   }

   public static String getHexBytesString(byte[] b, int off, int len)
   {
      StringBuffer sb = new StringBuffer();
      for (int i = off; i < off + len; i++)
      {
         String s = Integer.toHexString(b[i] & 0xFF).toUpperCase();
         sb.append(s.length() == 1 ? "0" + s : s);
      }
      return sb.toString();
   }

   public static byte[] shiftByte(byte[] b, int n)
   {
      return getByte(b, n, b.length - n);
   }

   public static void printHexBytes(byte[] b, String label)
   {
      if (Debug.debug)
      {
         Debug.printlnOut(label + " " + getHexBytesString(b, 0, b.length));
      }
   }

   /**
    * Bits from..to of v, both inclusive, shifted down to bit 0.
    */
   public static int getBitValue(int v, int from, int to)
   {
      int width = to - from + 1;
      return (v >>> from) & (width >= 32 ? -1 : ((1 << width) - 1));
   }
}
