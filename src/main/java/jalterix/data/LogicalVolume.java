/*
 * Reads a logical volume record stored under key 16 and derives its member list, size and room to
 * grow, looking up member logical drives through the device.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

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
      // Only the offset of the member field is used. MemberCount ids of 4 bytes each are read from
      // that offset, so a count of 3 reads off, off+4 and off+8.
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
      // Shifts blocks to bytes and then to MB: 2,097,152 blocks with exponent 9 is 2^30 bytes,
      // giving 1024.
      return getLongValue("VolumeSize") << getBlockSize() >> 20;
   }

   public String toString()
   {
      return "LV:" + getIdString();
   }

   /**
    * MB its member logical drives hold beyond the volume's size.
    */
   public long getExpandableSize()
   {
      long total = 0;
      int[] ids = getLdsId();
      for (int i = 0; i < ids.length; i++)
      {
         // Skips members the device does not return, and the result is clamped at 0. For example,
         // members of 600 and 600 under a volume of 1000 give 200.
         LogicalDrive ld = device.getLogicalDriveObject(ids[i]);
         if (ld != null)
         {
            total += ld.getLogicalDriveSize();
         }
      }
      return Math.max(0, total - getSize());
   }

   public void setLogicalVolumeExpand(long size)
      throws AgentException, EIException
   {
      device.setLogicalVolumeExpand(this, size);
   }
}
