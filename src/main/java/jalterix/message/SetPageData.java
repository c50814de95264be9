package jalterix.message;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.io.ByteArrayOutputStream;

import tool.Tool;

/**
 * A change of the fields of one controller page, sent by Device.setPageData. Each data block names
 * a field by its page field id (the fourth column of the page's .def file) and carries a mask and
 * a value: mask 0 replaces the field; otherwise only the mask bits change, taking the value's bits
 * in place, or, when the value does not fit in the mask, the value counted from the mask's lowest
 * bit (mask 2, value 1 sets bit 1). A block is fieldId(4), mask(8), kind(1: 0 number, 1 text),
 * length(2) and the value.
 */
public class SetPageData
{
   int page, subPage;
   ByteArrayOutputStream blocks = new ByteArrayOutputStream();

   public SetPageData()
   {
   }

   public void setPageNumber(int page, int subPage)
   {
      this.page = page;
      this.subPage = subPage;
   }

   public int getPageNumber()
   {
      return page;
   }

   public int getSubPageNumber()
   {
      return subPage;
   }

   public void clearPageData()
   {
      blocks.reset();
   }

   public void addDataBlock(long fieldId, long mask, long value)
   {
      byte[] v = new byte[8];
      Tool.setValue(v, value, 0, 8);
      add(fieldId, mask, 0, v);
   }

   /**
    * A number of the given byte length.
    */
   public void addDataBlock(long fieldId, long mask, long length, int value)
   {
      byte[] v = new byte[(int) length];
      Tool.setValue(v, value, 0, v.length);
      add(fieldId, mask, 0, v);
   }

   public void addDataBlock(long fieldId, long mask, String value)
   {
      add(fieldId, mask, 1, value.getBytes());
   }

   void add(long fieldId, long mask, int kind, byte[] v)
   {
      byte[] b = new byte[15 + v.length];
      Tool.setValue(b, fieldId, 0, 4);
      Tool.setValue(b, mask, 4, 8);
      b[12] = (byte) kind;
      Tool.setValue(b, v.length, 13, 2);
      System.arraycopy(v, 0, b, 15, v.length);
      blocks.write(b, 0, b.length);
   }

   /**
    * The blocks added so far; empty when there are none.
    */
   public byte[] getDataBlock()
   {
      return blocks.toByteArray();
   }

   /**
    * Reads the page again into the device's cache.
    */
   public void updatePageData(Device device)
      throws AgentException, EIException
   {
      device.initControllerPagesData(new int[][] {{page, subPage}});
   }
}
