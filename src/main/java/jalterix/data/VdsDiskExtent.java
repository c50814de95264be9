package jalterix.data;

/**
 * A stretch of a VDS disk: free space, part of a volume plex, or another partition.
 */
public class VdsDiskExtent
{
   public static final int DATA = 0, FREE = 1, OTHER = 2;

   public VdsDisk disk;
   /** the volume plex holding the extent, null for free space and other partitions */
   public VdsVolumePlex plex;
   public long offset;
   public long size;
   public int type;

   public int getType()
   {
      return type;
   }

   public long getSize()
   {
      return size;
   }
}
