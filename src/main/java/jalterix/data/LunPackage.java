package jalterix.data;

import jalterix.Device;

import tool.Tool;

/**
 * One host LUN entry (lunPackage.def): a mapping (type 0), a WWN name (type 1) or a host filter
 * (type 2).
 */
public class LunPackage extends EIObject
{
   public LunPackage(byte[] source, Device device)
   {
      super(source, 0, "lunPackage.def", device);
   }

   public int getPackageType()
   {
      return getIntValue("PackageType");
   }

   public int getEntryIndex()
   {
      return getIntValue("EntryIndex");
   }

   public int getLunNo()
   {
      return getIntValue("LunNo");
   }

   public int getPartitionNo()
   {
      return getIntValue("PartitionNo");
   }

   public int getLogicalVolumeId()
   {
      return getIntValue("LogicalVolumeId");
   }

   public int getIncludeMode()
   {
      return getIntValue("IncludeMode");
   }

   public int getProtectMode()
   {
      return getIntValue("ProtectMode");
   }

   /**
    * The host id (WWN) as 16 hex digits.
    */
   public String getHostId()
   {
      return Tool.getHexBytesString(getByteValue("HostId"), 0, 8);
   }

   public String getIdMask()
   {
      return Tool.getHexBytesString(getByteValue("IdMask"), 0, 8);
   }

   public String getName()
   {
      return getStringValue(values[getKeyIndex("Name")][0], getIntValue("NameLength"));
   }
}
