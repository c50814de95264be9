/*
 * Holds the address, port, ids, SSL flag, names and status of one discovered controller as public
 * fields, each set once by the constructor.
 */
package jalterix;

/**
 * One controller found by auto discovery.
 */
public class DeviceEntry
{
   public String ip;
   public int port;
   public int deviceID;
   public int uid;
   public boolean useSSL;
   public String modelName;
   public String ctlrName;
   public String status;

   public DeviceEntry(String ip, int port, int deviceID, int uid, boolean useSSL, String modelName, String ctlrName, String status)
   {
      this.ip = ip;
      this.port = port;
      this.deviceID = deviceID;
      this.uid = uid;
      this.useSSL = useSSL;
      this.modelName = modelName;
      this.ctlrName = ctlrName;
      this.status = status;
   }
}
