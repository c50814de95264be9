/*
 * Reads controller page 1, 8 under key 1018: the controller, model, vendor, logo and file-id
 * texts, plus a numeric UID.
 */
package jalterix.data;

import jalterix.Device;

/**
 * Controller page 1, 8 (page18.def).
 */
public class PAGE18 extends EIObject
{
   public PAGE18(byte[] source, Device device)
   {
      super(source, 1018, "page18.def", device);
   }

   /**
    * Text fields are decoded one char per byte and stop at the field's length even when no zero
    * byte appears.
    */
   public String getControllerName()
   {
      return getStringValue("ControllerName");
   }

   public String getModelName()
   {
      return getStringValue("ModelName");
   }

   public String getVendorName()
   {
      return getStringValue("VendorName");
   }

   public String getLogoName()
   {
      return getStringValue("LogoName");
   }

   public String getAppendFileId()
   {
      return getStringValue("AppendFileId");
   }

   public int getUID()
   {
      return getIntValue("UID");
   }
}
