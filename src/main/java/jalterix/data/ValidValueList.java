/*
 * Reads a valid-value list record: its count, base, default and disable indexes, default value,
 * and the value array itself.
 */
package jalterix.data;

import jalterix.Device;

import tool.Tool;

/**
 * The valid values of a page field (validValueList.def); the values, 4 bytes each, follow from
 * byte 8.
 */
public class ValidValueList extends EIObject
{
   public ValidValueList(byte[] source, Device device)
   {
      super(source, 0, "validValueList.def", device);
   }

   public int getNumberOfValue()
   {
      return getIntValue("NumberOfValue");
   }

   public int getBaseIndex()
   {
      return getIntValue("BaseIndex");
   }

   public int getDefaultIndex()
   {
      return getIntValue("DefaultIndex");
   }

   public int getDisableIndex()
   {
      return getIntValue("DisableIndex");
   }

   public int getDefaultValue()
   {
      return getIntValue("DefaultValue");
   }

   public int[] getValueList()
   {
      // The length comes from NumberOfValue as stored. A count of 3 reads bytes 8 to 19, four
      // bytes per value.
      int[] v = new int[getNumberOfValue()];
      for (int i = 0; i < v.length; i++)
      {
         v[i] = Tool.getInt(source, 8 + 4 * i, 4);
      }
      return v;
   }
}
