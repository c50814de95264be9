package jalterix.data;

import jalterix.Device;

/**
 * A logical volume made of logical drives (logicalVolume.def).
 */
public class LogicalVolume extends EIObject
{
   public LogicalVolume(byte[] source, Device device)
   {
      super(source, 16, "logicalVolume.def", device);
   }

   public int getId()
   {
      return getIntValue("LogicalVolumeID");
   }

   public String getIdString()
   {
      return Integer.toHexString(getId()).toUpperCase();
   }

   public int[] getLdsId()
   {
      int n = getIntValue("MemberCount");
      int off = values[getKeyIndex("MemberLogicalDriveIDs")][0];
      int[] rc = new int[n];
      for (int i = 0; i < n; i++)
      {
         rc[i] = tool.Tool.getInt(source, off + 4 * i, 4);
      }
      return rc;
   }

   public boolean isLdIncluded(int ldId)
   {
      int[] ids = getLdsId();
      for (int i = 0; i < ids.length; i++)
      {
         if (ids[i] == ldId)
         {
            return true;
         }
      }
      return false;
   }

   public int getAssignController()
   {
      return getIntValue("AssignController");
   }

   /**
    * The block size exponent (9 for 512-byte blocks).
    */
   public long getBlockSize()
   {
      return getIntValue("BlockSizeIndex");
   }

   /**
    * Size in MB.
    */
   public long getSize()
   {
      return getLongValue("VolumeSize") << getBlockSize() >> 20;
   }

   public String toString()
   {
      return "LV:" + getIdString();
   }
}
