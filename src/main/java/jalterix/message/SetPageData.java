package jalterix.message;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.io.ByteArrayOutputStream;

import tool.Tool;

/**
 * The field writes of one controller page, sent by Device.setPageData. Each write is the field id
 * of the page (4 bytes), a bit mask (8 bytes, 0 = the whole field), the value's length (2) and the
 * value.
 */
public class SetPageData
{
   int page, subpage;
   ByteArrayOutputStream blocks = new ByteArrayOutputStream();

   public SetPageData()
   {
   }

   public void setPageNumber(int page, int subpage)
   {
      this.page = page;
      this.subpage = subpage;
   }

   public int getPage()
   {
      return page;
   }

   public int getSubpage()
   {
      return subpage;
   }

   public void clearPageData()
   {
      blocks.reset();
   }

   void add(long fieldId, long mask, byte[] value)
   {
      byte[] head = new byte[14];
      Tool.setValue(head, fieldId, 0, 4);
      Tool.setValue(head, mask, 4, 8);
      Tool.setValue(head, value.length, 12, 2);
      blocks.write(head, 0, head.length);
      blocks.write(value, 0, value.length);
   }

   public void addDataBlock(long fieldId, long mask, long value)
   {
      byte[] v = new byte[8];
      Tool.setValue(v, value, 0, 8);
      add(fieldId, mask, v);
   }

   public void addDataBlock(long fieldId, long mask, String value)
   {
      add(fieldId, mask, value.getBytes());
   }

   /**
    * A value of length bytes.
    */
   public void addDataBlock(long fieldId, long mask, long length, int value)
   {
      byte[] v = new byte[(int) length];
      Tool.setValue(v, value, 0, v.length);
      add(fieldId, mask, v);
   }

   public byte[] getDataBlock()
   {
      return blocks.toByteArray();
   }

   /**
    * Reads the written page again into the device's cache.
    */
   public void updatePageData(Device device)
      throws AgentException, EIException
   {
      device.initControllerPagesData(new int[][] {{page, subpage}});
   }
}
