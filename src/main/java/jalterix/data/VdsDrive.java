package jalterix.data;

/**
 * A drive of a VDS sub-system; plex is the LUN plex using it, null when free.
 */
public class VdsDrive
{
   public int index;
   public String name;
   public long size;
   public int status;
   public VdsLunPlex plex;

   public String toString()
   {
      return "Drive " + index + " " + name;
   }
}
