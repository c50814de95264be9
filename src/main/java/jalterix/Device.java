package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.AvOptimizationDescriptor;
import jalterix.data.EIObject;
import jalterix.data.HostSideValidValueList;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalDrive342;
import jalterix.data.LogicalDrive347;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.data.PAGE00;
import jalterix.data.PAGE110;
import jalterix.data.PAGE18;
import jalterix.data.PAGE19;
import jalterix.data.PAGE21;
import jalterix.data.PAGE24;
import jalterix.data.PAGE31;
import jalterix.data.PAGE41;
import jalterix.data.PAGE51;
import jalterix.data.PAGE52;
import jalterix.data.PAGE61;
import jalterix.data.PAGE62;
import jalterix.data.PAGE69;
import jalterix.data.PeripheralDevice;
import jalterix.data.ScheduleDescriptor;
import jalterix.data.ValidValueList;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.message.CreateGeneralTargetCmd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.Observer;

import tool.Tool;

import veltevan.LdOpSetting;

/**
 * One RAID controller behind the agent. Reads and changes go to the controller as instructions
 * (EICode) carried by the agent's pass-through request; the objects read are cached in
 * dataManager.
 */
public class Device
{
   /** where the desktop program was started from */
   public static String codeBase = "";

   public int uid;
   public int deviceID;
   public DataManager dataManager = new DataManager();
   public ConcurrentHashMap SAFTEDevices = new ConcurrentHashMap();
   public LdOpSetting chkLdOp = new LdOpSetting();
   public int objInterfaceIdCode = -1;
   public boolean support347FW = false;
   public boolean support351FW = false;
   public boolean supportFruId = false;

   Agent agent;
   String ctlrName = "";
   String modelName = "";
   CreateGeneralTargetCmd gtCmd = new CreateGeneralTargetCmd();

   /**
    * An entry of the agent's controller list; it shares the agent's connection.
    */
   Device(Agent agent, int uid, int deviceID, String ctlrName, String modelName)
   {
      this.agent = agent;
      this.uid = uid;
      this.deviceID = deviceID;
      this.ctlrName = ctlrName;
      this.modelName = modelName;
   }

   /**
    * Opens a connection of its own to the agent for the controller uid/deviceID.
    */
   public Device(String ip, int port, int uid, int deviceID, byte clientType, boolean useSSL)
      throws IOException, AgentException
   {
      this(null, ip, port, uid, deviceID, clientType, useSSL);
   }

   /**
    * Connects to the agent and takes its first controller.
    */
   public Device(NotifyHandler handler, String ip, int port, byte clientType, boolean useSSL)
      throws IOException, AgentException
   {
      agent = new Agent(ip, port, clientType, useSSL);
      agent.setNotifyHandler(handler);
      agent.login();
      agent.getAllComm();
      if (agent.devices.size() == 0)
      {
         agent.close();
         throw new AgentException(Code.invalid_device_id, Code.GetAllComm);
      }
      Device first = (Device) agent.devices.get(0);
      uid = first.uid;
      deviceID = first.deviceID;
      ctlrName = first.ctlrName;
      modelName = first.modelName;
      agent.device = this;
   }

   public Device(NotifyHandler handler, String ip, int port, int uid, int deviceID, byte clientType, boolean useSSL)
      throws IOException, AgentException
   {
      agent = new Agent(ip, port, clientType, useSSL);
      agent.setNotifyHandler(handler);
      this.uid = uid;
      this.deviceID = deviceID;
      agent.login();
      agent.getAllComm();
      for (int i = 0; i < agent.devices.size(); i++)
      {
         Device d = (Device) agent.devices.get(i);
         if (d.uid == uid && d.deviceID == deviceID)
         {
            ctlrName = d.ctlrName;
            modelName = d.modelName;
         }
      }
      agent.device = this;
   }

   public Agent getAgent()
   {
      return agent;
   }

   public String toString()
   {
      return agent.ip + " ID:" + Integer.toHexString(uid).toUpperCase()
         + (ctlrName.length() > 0 ? " Name:" + ctlrName : "") + " Model:" + modelName;
   }

   // ------------------------------------------------------------------ connection and lock

   public void close()
      throws AgentException
   {
      agent.close();
   }

   public void forceClose()
   {
      agent.close();
   }

   public void lock(String password, int userLevel)
      throws AgentException
   {
      agent.lock(password, userLevel, deviceID);
   }

   public void forceLock(String password, int userLevel)
      throws AgentException
   {
      agent.forceLock(password, userLevel, deviceID);
   }

   public void unLock()
      throws AgentException
   {
      agent.unLock(deviceID);
   }

   public void register()
      throws AgentException
   {
      agent.register(deviceID);
   }

   public void unRegister()
      throws AgentException
   {
      agent.unRegister(deviceID);
   }

   public void addEvtListener(Observer o)
   {
      agent.evtObservable.addObserver(o);
   }

   public void removeEvtListener(Observer o)
   {
      agent.evtObservable.deleteObserver(o);
   }

   public void removeAllEvtListener()
   {
      agent.evtObservable.deleteObservers();
   }

   // ------------------------------------------------------------------ instructions

   /**
    * Sends one controller instruction and gives back the data of its answer; a non-zero
    * response code becomes an EIException.
    */
   public byte[] execute(int set, int cmd, byte[] params)
      throws AgentException, EIException
   {
      byte[] ins = new byte[4 + params.length];
      ins[2] = (byte) set;
      ins[3] = (byte) cmd;
      System.arraycopy(params, 0, ins, 4, params.length);
      return execute(ins);
   }

   /**
    * Sends an instruction with its 4-byte head already built.
    */
   public byte[] execute(byte[] ins)
      throws AgentException, EIException
   {
      byte[] p = Agent.deviceParam(deviceID, ins.length);
      System.arraycopy(ins, 0, p, 4, ins.length);
      byte[] rsp = agent.send(Code.PassThroug, uid, p).getData();
      if (rsp[7] == EICode.RSP_NOT_LOCKED && agent.lockPassword != null)
      {
         // the lock went to another session (opcode 59, whose notice may come later): take it
         // again and send once more
         agent.lock(agent.lockPassword, agent.lockLevel, deviceID);
         rsp = agent.send(Code.PassThroug, uid, p).getData();
      }
      if (rsp[7] != 0)
      {
         throw new EIException(rsp[7] & 0xFF);
      }
      return Tool.getByte(rsp, 8, rsp.length - 8);
   }

   /**
    * Packs values into instruction parameters: pairs of {value, byte count}.
    */
   static byte[] pack(long[] valuesAndLengths)
   {
      int n = 0;
      for (int i = 1; i < valuesAndLengths.length; i += 2)
      {
         n += (int) valuesAndLengths[i];
      }
      byte[] b = new byte[n];
      int pos = 0;
      for (int i = 0; i < valuesAndLengths.length; i += 2)
      {
         Tool.setValue(b, valuesAndLengths[i], pos, (int) valuesAndLengths[i + 1]);
         pos += (int) valuesAndLengths[i + 1];
      }
      return b;
   }

   static byte[] concat(byte[] a, byte[] b)
   {
      byte[] rc = new byte[a.length + b.length];
      System.arraycopy(a, 0, rc, 0, a.length);
      System.arraycopy(b, 0, rc, a.length, b.length);
      return rc;
   }

   /**
    * Splits an answer of count(4) and length(4)-prefixed records.
    */
   static ArrayList records(byte[] d)
   {
      ArrayList rc = new ArrayList();
      int n = Tool.getInt(d, 0, 4), pos = 4;
      for (int i = 0; i < n; i++)
      {
         int len = Tool.getInt(d, pos, 4);
         rc.add(Tool.getByte(d, pos + 4, len));
         pos += 4 + len;
      }
      return rc;
   }

   ArrayList getRecords(int type)
      throws AgentException, EIException
   {
      return records(execute(EICode.SET_OBJECT, EICode.OBJ_GET_LIST, pack(new long[] {type, 2})));
   }

   byte[] getRecord(int type, long key)
      throws AgentException, EIException
   {
      return execute(EICode.SET_OBJECT, EICode.OBJ_GET, pack(new long[] {type, 2, key, 8}));
   }

   static void replace(ArrayList live, ArrayList fresh)
   {
      synchronized (live)
      {
         live.clear();
         live.addAll(fresh);
      }
   }

   // ------------------------------------------------------------------ object lists

   public void initAllChannels()
      throws AgentException, EIException
   {
      ArrayList l = new ArrayList();
      for (Iterator i = getRecords(EICode.OBJ_CHANNEL).iterator(); i.hasNext(); )
      {
         l.add(new Channel((byte[]) i.next(), this));
      }
      replace(dataManager.getEIObjects(DataManager.CHANNELS), l);
   }

   public void initAllDisks()
      throws AgentException, EIException
   {
      ArrayList l = new ArrayList();
      for (Iterator i = getRecords(EICode.OBJ_DISK).iterator(); i.hasNext(); )
      {
         l.add(new Disk((byte[]) i.next(), this));
      }
      replace(dataManager.getEIObjects(DataManager.DISKS), l);
   }

   public void initAllLogicalDrives()
      throws AgentException, EIException
   {
      ArrayList l = new ArrayList();
      int type = support347FW ? EICode.OBJ_LOGICAL_DRIVE347 : EICode.OBJ_LOGICAL_DRIVE342;
      for (Iterator i = getRecords(type).iterator(); i.hasNext(); )
      {
         byte[] r = (byte[]) i.next();
         l.add(support347FW ? (LogicalDrive) new LogicalDrive347(r, this) : new LogicalDrive342(r, this));
      }
      replace(dataManager.getEIObjects(DataManager.LOGICAL_DRIVES), l);
   }

   public void initAllLogicalVolumes()
      throws AgentException, EIException
   {
      ArrayList l = new ArrayList();
      for (Iterator i = getRecords(EICode.OBJ_LOGICAL_VOLUME).iterator(); i.hasNext(); )
      {
         l.add(new LogicalVolume((byte[]) i.next(), this));
      }
      replace(dataManager.getEIObjects(DataManager.LOGICAL_VOLUMES), l);
   }

   public void initPeripheralDevice()
      throws AgentException, EIException
   {
      dataManager.setEIObject(DataManager.PERIPHERAL_DEVICE,
                              new PeripheralDevice(getRecord(EICode.OBJ_PERIPHERAL, 0), this));
   }

   public PeripheralDevice getPeripheralDeviceStatus()
   {
      return (PeripheralDevice) dataManager.getEIObject(DataManager.PERIPHERAL_DEVICE);
   }

   public void initAllSASAndBASAndBAT()
      throws AgentException, EIException
   {
      ArrayList l = new ArrayList();
      for (Iterator i = getRecords(EICode.OBJ_SAS).iterator(); i.hasNext(); )
      {
         l.add(new SAS((byte[]) i.next(), this));
      }
      addMediaExtents(l);
      replace(dataManager.getEIObjects(DataManager.SASs), l);
      l = new ArrayList();
      for (Iterator i = getRecords(EICode.OBJ_BAS).iterator(); i.hasNext(); )
      {
         l.add(new BAS((byte[]) i.next(), this));
      }
      replace(dataManager.getEIObjects(DataManager.BASs), l);
      l = new ArrayList();
      for (Iterator i = getRecords(EICode.OBJ_BAT).iterator(); i.hasNext(); )
      {
         l.add(new BAT((byte[]) i.next(), this));
      }
      replace(dataManager.getEIObjects(DataManager.BATs), l);
   }

   /**
    * Reads one object again: pages by page number, the others by their key.
    */
   public void refreshEIObjectData(EIObject o)
      throws AgentException, EIException
   {
      if (o.dataIndex >= 1000)
      {
         int p = o.dataIndex - 1000;
         o.source = readPage(p / 10, p % 10);
      }
      else if (o instanceof Disk)
      {
         Disk d = (Disk) o;
         o.source = getRecord(EICode.OBJ_DISK, d.getLogicalChannelNumber() | (d.getScsiID() << 8) | (d.getScsiLun() << 16));
      }
      else if (o instanceof LogicalDrive)
      {
         o.source = getRecord(o.dataIndex, ((LogicalDrive) o).getLogicalDriveID() & 0xFFFFFFFFL);
      }
      else if (o instanceof LogicalVolume)
      {
         o.source = getRecord(EICode.OBJ_LOGICAL_VOLUME, ((LogicalVolume) o).getId() & 0xFFFFFFFFL);
      }
      else if (o instanceof Channel)
      {
         o.source = getRecord(EICode.OBJ_CHANNEL, ((Channel) o).getPhysicalChannelNumber());
      }
      else if (o instanceof PeripheralDevice)
      {
         o.source = getRecord(EICode.OBJ_PERIPHERAL, 0);
      }
   }

   public Disk getDiskObject(int channel, int scsiId)
   {
      ArrayList l = dataManager.getEIObjects(DataManager.DISKS);
      synchronized (l)
      {
         for (int i = 0; i < l.size(); i++)
         {
            Disk d = (Disk) l.get(i);
            if (d.getLogicalChannelNumber() == channel && d.getScsiID() == scsiId)
            {
               return d;
            }
         }
      }
      return null;
   }

   /**
    * Member drives of a logical drive as rows {channel, id, lun, status}.
    */
   public int[][] getSCSIDriveDeviceList(int channel, int id, int ldId)
      throws AgentException, EIException
   {
      ArrayList l = dataManager.getEIObjects(DataManager.DISKS);
      ArrayList rows = new ArrayList();
      synchronized (l)
      {
         for (int i = 0; i < l.size(); i++)
         {
            Disk d = (Disk) l.get(i);
            if (d.getLogicalDriveID() == ldId && (channel == 255 || d.getLogicalChannelNumber() == channel))
            {
               rows.add(new int[] {d.getLogicalChannelNumber(), d.getScsiID(), d.getScsiLun(), d.getDriveStatus()});
            }
         }
      }
      return (int[][]) rows.toArray(new int[0][]);
   }

   public LogicalDrive getLogicalDriveObject(int ldId)
   {
      ArrayList l = dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
      synchronized (l)
      {
         for (int i = 0; i < l.size(); i++)
         {
            if (((LogicalDrive) l.get(i)).getLogicalDriveID() == ldId)
            {
               return (LogicalDrive) l.get(i);
            }
         }
      }
      return null;
   }

   public LogicalVolume getLogicalVolumeObject(int lvId)
   {
      ArrayList l = dataManager.getEIObjects(DataManager.LOGICAL_VOLUMES);
      synchronized (l)
      {
         for (int i = 0; i < l.size(); i++)
         {
            if (((LogicalVolume) l.get(i)).getId() == lvId)
            {
               return (LogicalVolume) l.get(i);
            }
         }
      }
      return null;
   }

   /**
    * The channels of the cache whose mode (bit 0: host) matches; LAN channels (network type in
    * drive mode) only when lan is set.
    */
   Channel[] channels(int hostMode, boolean lan)
   {
      ArrayList l = dataManager.getEIObjects(DataManager.CHANNELS);
      ArrayList rc = new ArrayList();
      synchronized (l)
      {
         for (int i = 0; i < l.size(); i++)
         {
            Channel c = (Channel) l.get(i);
            boolean isLan = (c.getChannelType() & 0x3F) == Channel.Network && (c.getChannelMode() & 1) == 0;
            if (lan ? isLan : !isLan && c.getDriveHostMode() == hostMode)
            {
               rc.add(c);
            }
         }
      }
      return (Channel[]) rc.toArray(new Channel[0]);
   }

   public Channel[] getHostChannel()
   {
      return channels(Channel.HOST, false);
   }

   public Channel[] getDriveChannel()
   {
      return channels(Channel.DRIVE, false);
   }

   public Channel[] getNetworkChannel()
   {
      return channels(0, true);
   }

   /**
    * The drive (mode 0) or host (mode 1) channel of a logical channel number.
    */
   public Channel getChannelObject(int channel, int mode)
   {
      Channel[] c = channels(mode, false);
      for (int i = 0; i < c.length; i++)
      {
         if (c[i].getLogicalChannelNumber() == channel)
         {
            return c[i];
         }
      }
      return null;
   }

   // ------------------------------------------------------------------ pages

   static final int[][] PAGES = {
      {0, 0}, {1, 8}, {1, 9}, {2, 1}, {2, 4}, {3, 1}, {4, 1}, {5, 1}, {5, 2}, {6, 1}, {6, 2}, {6, 9}, {11, 0}};

   byte[] readPage(int page, int subpage)
      throws AgentException, EIException
   {
      return execute(EICode.SET_PAGE, EICode.PAGE_GET, pack(new long[] {page, 1, subpage, 1}));
   }

   public void initControllerPagesData()
      throws AgentException, EIException
   {
      initControllerPagesData(PAGES);
   }

   /**
    * Reads the listed pages; each row is {page, subpage[, length]}.
    */
   public void initControllerPagesData(int[][] pages)
      throws AgentException, EIException
   {
      for (int i = 0; i < pages.length; i++)
      {
         int p = pages[i][0], s = pages[i][1];
         byte[] src = readPage(p, s);
         EIObject o;
         switch (p * 10 + s)
         {
            case 0:   o = new PAGE00(src, this); break;
            case 18:  o = new PAGE18(src, this); break;
            case 19:  o = new PAGE19(src, this); break;
            case 21:  o = new PAGE21(src, this); break;
            case 24:  o = new PAGE24(src, this); break;
            case 31:  o = new PAGE31(src, this); break;
            case 41:  o = new PAGE41(src, this); break;
            case 51:  o = new PAGE51(src, this); break;
            case 52:  o = new PAGE52(src, this); break;
            case 61:  o = new PAGE61(src, this); break;
            case 62:  o = new PAGE62(src, this); break;
            case 69:  o = new PAGE69(src, this); break;
            case 110: o = new PAGE110(src, this); break;
            default:  continue;
         }
         dataManager.setEIObject(1000 + p * 10 + s, o);
      }
      PAGE110 p110 = getPage110();
      supportFruId = p110 != null && (p110.getIntValue("FeatureFlags") & 0x80) != 0;
      PAGE18 p18 = getPage18();
      if (p18 != null)
      {
         modelName = p18.getModelName();
         ctlrName = p18.getControllerName();
      }
   }

   Object page(int p, int s)
   {
      return dataManager.getEIObject(1000 + p * 10 + s);
   }

   public PAGE00 getPage00()
   {
      return (PAGE00) page(0, 0);
   }

   public PAGE18 getPage18()
   {
      return (PAGE18) page(1, 8);
   }

   public PAGE19 getPage19()
   {
      return (PAGE19) page(1, 9);
   }

   public PAGE21 getPage21()
   {
      return (PAGE21) page(2, 1);
   }

   public PAGE24 getPage24()
   {
      return (PAGE24) page(2, 4);
   }

   public PAGE31 getPage31()
   {
      return (PAGE31) page(3, 1);
   }

   public PAGE41 getPage41()
   {
      return (PAGE41) page(4, 1);
   }

   public PAGE51 getPage51()
   {
      return (PAGE51) page(5, 1);
   }

   public PAGE52 getPage52()
   {
      return (PAGE52) page(5, 2);
   }

   public PAGE61 getPage61()
   {
      return (PAGE61) page(6, 1);
   }

   public PAGE62 getPage62()
   {
      return (PAGE62) page(6, 2);
   }

   public PAGE69 getPage69()
   {
      return (PAGE69) page(6, 9);
   }

   public PAGE110 getPage110()
   {
      return (PAGE110) page(11, 0);
   }

   public String getEISpecVersion()
   {
      return getPage00().getEISpecVersion();
   }

   /**
    * Chooses the object model from the EI specification version, e.g. "3.51".
    */
   public void chkEIVersion(String version)
   {
      double v = 0;
      try
      {
         v = Double.parseDouble(version);
      }
      catch (Exception ex)
      {
      }
      support347FW = v >= 3.47;
      support351FW = v >= 3.51;
   }

   public long getUID()
   {
      return getPage18().getUID();
   }

   public int getMemoryType()
   {
      return getPage00().getIntValue("MemoryType");
   }

   /**
    * Whether logical drives are assigned to slot A/B rather than primary/secondary.
    */
   public boolean isAssignByLocation()
   {
      return (getPage52().getIntValue("Flags") & 0x04) != 0;
   }

   public ValidValueList getPageDataValueList(int page, int subpage, int fieldId)
      throws AgentException, EIException
   {
      return new ValidValueList(execute(EICode.SET_PAGE, EICode.PAGE_VALUE_LIST, pack(new long[] {page, 1, subpage, 1, fieldId, 4})), this);
   }

   /**
    * The AV optimization choices: count, then index(1), length(1) and text.
    */
   public AvOptimizationDescriptor getAvOptDescriptor(int page, int subpage, int fieldId)
      throws AgentException, EIException
   {
      byte[] d = execute(EICode.SET_PAGE, EICode.PAGE_AV_OPTIONS, pack(new long[] {page, 1, subpage, 1, fieldId, 4}));
      HashMap m = new HashMap();
      for (int i = 0, pos = 1; i < (d[0] & 0xFF); i++)
      {
         m.put(new Integer(d[pos] & 0xFF), new String(d, pos + 2, d[pos + 1] & 0xFF));
         pos += 2 + (d[pos + 1] & 0xFF);
      }
      return new AvOptimizationDescriptor(m);
   }

   /**
    * The cylinder/head/sector table: count, then index(1), cylinder(4), head(2), sector(2).
    */
   public HostSideValidValueList getHostSideValidValueList(int page, int subpage, int fieldId)
      throws AgentException, EIException
   {
      byte[] d = execute(EICode.SET_PAGE, EICode.PAGE_HOST_CHS_LIST, pack(new long[] {page, 1, subpage, 1, fieldId, 4}));
      int[][] rows = new int[d[0] & 0xFF][];
      for (int i = 0; i < rows.length; i++)
      {
         int pos = 1 + 9 * i;
         rows[i] = new int[] {d[pos] & 0xFF, Tool.getInt(d, pos + 1, 4), Tool.getInt(d, pos + 5, 2), Tool.getInt(d, pos + 7, 2)};
      }
      return new HostSideValidValueList(rows);
   }

   /**
    * Valid stripe sizes per RAID level (0, 1, 3, 4, 5, 6).
    */
   public ValidValueList[] getLogicalDriveStripeValueList()
      throws AgentException, EIException
   {
      ArrayList l = records(execute(EICode.SET_PAGE, EICode.PAGE_STRIPE_LISTS, new byte[0]));
      ValidValueList[] rc = new ValidValueList[l.size()];
      for (int i = 0; i < rc.length; i++)
      {
         rc[i] = new ValidValueList((byte[]) l.get(i), this);
      }
      return rc;
   }

   /**
    * {Long controller time in seconds, Integer zone in quarter hours, Long boot time}.
    */
   public List getTime()
      throws AgentException, EIException
   {
      byte[] d = execute(EICode.SET_CONTROLLER, EICode.CTL_GET_TIME, new byte[0]);
      ArrayList rc = new ArrayList();
      rc.add(new Long(Tool.getLong(d, 0, 8)));
      rc.add(new Integer((int) d[8]));
      rc.add(new Long(Tool.getLong(d, 9, 8)));
      return rc;
   }

   /**
    * mode 1 restart, 3 flush and shut down, 4 ask the shutdown status; gives back the status.
    */
   public int miscResetShutdownController(int mode)
      throws AgentException, EIException
   {
      byte[] d = execute(EICode.SET_CONTROLLER, EICode.CTL_RESET_SHUTDOWN, pack(new long[] {mode, 1}));
      return d.length > 0 ? d[0] : 0;
   }

   public int getRedundantCfg()
   {
      return getPeripheralDeviceStatus().getRedundantConfiguration();
   }

   public int getRedundantStatus()
   {
      return getPeripheralDeviceStatus().getRedundantStatus() & 0x3F;
   }

   public String getRedundantStatusString()
   {
      switch (getRedundantStatus())
      {
         case 0x00: return "Primary";
         case 0x01: return "Secondary";
         case 0x11: return "Redundant Primary";
         case 0x12: return "Redundant Secondary";
         case 0x3F: return "Degraded";
         default: return "Unknown";
      }
   }

   public String getModelName()
   {
      return modelName;
   }

   public String getControllerName()
   {
      return ctlrName;
   }

   // ------------------------------------------------------------------ host LUN maps

   /**
    * The entries of one host LUN: mappings and filters; channel 0xFF gives the WWN name table.
    */
   public Vector getHostLun(int channel, int id, int lun)
      throws AgentException, EIException
   {
      Vector v = new Vector();
      ArrayList l = records(execute(EICode.SET_MAP, EICode.MAP_GET_HOST_LUN, pack(new long[] {channel, 1, id, 1, lun, 1})));
      for (int i = 0; i < l.size(); i++)
      {
         v.add(new LunPackage((byte[]) l.get(i), this));
      }
      return v;
   }

   /**
    * The host ports seen on a fibre channel: rows {node name, port id, port name}.
    */
   public String[][] getHostIdentifier(int channel, int type)
      throws AgentException, EIException
   {
      byte[] d = execute(EICode.SET_MAP, EICode.MAP_HOST_IDENTIFIER, pack(new long[] {channel, 1, type, 1}));
      String[][] rc = new String[d[0] & 0xFF][];
      for (int i = 0; i < rc.length; i++)
      {
         int pos = 1 + 20 * i;
         rc[i] = new String[] {Tool.getHexBytesString(d, pos, 8), Tool.getHexBytesString(d, pos + 8, 4), Tool.getHexBytesString(d, pos + 12, 8)};
      }
      return rc;
   }

   // ------------------------------------------------------------------ task progress

   int ldProgress(int job, LogicalDrive ld)
      throws AgentException, EIException
   {
      return execute(EICode.SET_TASK, EICode.TASK_LD_PROGRESS, pack(new long[] {ld.getLogicalDriveID(), 4, job, 1}))[0];
   }

   public int getLogicalDriveInitializationCompletedStatus(LogicalDrive ld)
      throws AgentException, EIException
   {
      return ldProgress(EICode.JOB_INIT, ld);
   }

   public int getLogicalDriveRebuildingCompletedStatus(LogicalDrive ld)
      throws AgentException, EIException
   {
      return ldProgress(EICode.JOB_REBUILD, ld);
   }

   public int getLogicalDriveExpandCompletedStatus(LogicalDrive ld)
      throws AgentException, EIException
   {
      return ldProgress(EICode.JOB_EXPAND, ld);
   }

   public int getLogicalDriveAddDisksCompletedStatus(LogicalDrive ld)
      throws AgentException, EIException
   {
      return ldProgress(EICode.JOB_ADD_DISKS, ld);
   }

   public int getLogicalDriveRegenerateParityCompletedStatus(LogicalDrive ld)
      throws AgentException, EIException
   {
      return ldProgress(EICode.JOB_PARITY, ld);
   }

   public int getLogicalDriveCloneCompletedStatus(int channel, int id, int lun)
      throws AgentException, EIException
   {
      return execute(EICode.SET_TASK, EICode.TASK_CLONE_PROGRESS, pack(new long[] {channel, 1, id, 1, lun, 1}))[0];
   }

   /**
    * {pass count, percent} of a drive's media scan.
    */
   public int[] getLogicalMediaScanCompletedStatus(int channel, int id, int lun)
      throws AgentException, EIException
   {
      byte[] d = execute(EICode.SET_TASK, EICode.TASK_MEDIA_SCAN_PROGRESS, pack(new long[] {channel, 1, id, 1, lun, 1}));
      return new int[] {d[0], d[1]};
   }

   /**
    * {state (1 running), job code (0x11 format, 0x14 read test, 0x17 read-write test), percent}
    * of a drive's format or read/write test.
    */
   public int[] getFormatReadWriteStatus(int channel, int id, int lun, int type, int param)
      throws AgentException, EIException
   {
      byte[] d = execute(EICode.SET_TASK, EICode.TASK_FORMAT_STATUS, pack(new long[] {channel, 1, id, 1, lun, 1, type, 1, param, 1}));
      return new int[] {d[0], d[1], d[2]};
   }

   // ------------------------------------------------------------------ schedules and events

   /**
    * [0] the next task id, then the ScheduleDescriptors.
    */
   public Vector getScheduledTaskList()
      throws AgentException, EIException
   {
      byte[] d = execute(EICode.SET_SCHEDULE, EICode.SCHED_LIST, new byte[0]);
      Vector v = new Vector();
      v.add(new Integer(Tool.getInt(d, 0, 4)));
      ArrayList l = records(Tool.getByte(d, 4, d.length - 4));
      for (int i = 0; i < l.size(); i++)
      {
         v.add(new ScheduleDescriptor((byte[]) l.get(i), this));
      }
      return v;
   }

   /**
    * The whole event log the agent holds, oldest first.
    */
   public Object getAllEvents()
      throws AgentException
   {
      LinkedList l = new LinkedList();
      long next = agent.earliestEvtIndex;
      while (true)
      {
         int before = l.size();
         long start = agent.getEvent(next, 1024, l, deviceID);
         if (l.size() == before)
         {
            return l;
         }
         next = start + l.size() - before;
      }
   }

   // ------------------------------------------------------------------ rules

   /**
    * Loads the rules of logical-drive operations that go with the object model.
    */
   public void initLDOpProperty(boolean supportLDMigration)
   {
      chkLdOp = support347FW ? new LdOpSetting("ldOPSettingFW347.def", supportLDMigration) : new LdOpSetting();
   }

   /**
    * A customization the firmware reports active, e.g. "Support_LDMigration".
    */
   public boolean isCustomizedActive(String name)
   {
      PAGE110 p = getPage110();
      return p != null && name.equals("Support_LDMigration") && p.isSupportLDMigration();
   }

   /**
    * Whether EI specification version curEI (the controller's when empty) has a feature, by the
    * rules isFwSupport reads, e.g. "support_Enclosure_Spare".
    */
   public boolean isEISupport(String property, String curEI)
   {
      return isFwSupport(property, curEI.length() == 0 ? getEISpecVersion() : curEI);
   }

   // ------------------------------------------------------------------ logical drive actions


   byte[] ldCommand(int cmd, LogicalDrive ld, byte[] more)
      throws AgentException, EIException
   {
      return execute(EICode.SET_LD, cmd, concat(pack(new long[] {ld.getLogicalDriveID(), 4}), more));
   }

   static byte[] diskList(ArrayList disks)
   {
      byte[] b = new byte[1 + 3 * disks.size()];
      b[0] = (byte) disks.size();
      for (int i = 0; i < disks.size(); i++)
      {
         Disk d = (Disk) disks.get(i);
         b[1 + 3 * i] = (byte) d.getLogicalChannelNumber();
         b[2 + 3 * i] = (byte) d.getScsiID();
         b[3 + 3 * i] = (byte) d.getScsiLun();
      }
      return b;
   }

   public void setLogicalDriveName(LogicalDrive ld, String name)
      throws AgentException, EIException
   {
      ldCommand(EICode.LD_NAME, ld, name.getBytes());
   }

   public void setLogicalDriveWritePolicy(LogicalDrive ld, int policy)
      throws AgentException, EIException
   {
      ldCommand(EICode.LD_WRITE_POLICY, ld, pack(new long[] {policy, 1}));
   }

   public void setLogicalDriveAssignController(LogicalDrive ld, int controller)
      throws AgentException, EIException
   {
      ldCommand(EICode.LD_ASSIGN, ld, pack(new long[] {controller, 1}));
   }

   public void setLogicalDriveExpand(LogicalDrive ld, long size, boolean online)
      throws AgentException, EIException
   {
      ldCommand(EICode.LD_EXPAND, ld, pack(new long[] {size, 8, online ? 1 : 0, 1}));
   }

   public void setLogicalDriveExpandAbort(LogicalDrive ld)
      throws AgentException, EIException
   {
      ldCommand(EICode.LD_EXPAND_ABORT, ld, new byte[0]);
   }

   public void setLogicalDriveAddDisks(LogicalDrive ld, ArrayList disks)
      throws AgentException, EIException
   {
      ldCommand(EICode.LD_ADD_DISKS, ld, diskList(disks));
   }

   public void setLogicalDriveRebuild(LogicalDrive ld)
      throws AgentException, EIException
   {
      ldCommand(EICode.LD_REBUILD, ld, new byte[0]);
   }

   public void setLogicalDriveRebuildAbort(LogicalDrive ld)
      throws AgentException, EIException
   {
      ldCommand(EICode.LD_REBUILD_ABORT, ld, new byte[0]);
   }

   public void setLogicalDriveRegenerateParity(LogicalDrive ld, int flag)
      throws AgentException, EIException
   {
      ldCommand(EICode.LD_PARITY, ld, pack(new long[] {flag, 1}));
   }

   public void setLogicalDriveRegenerateParityAbort(LogicalDrive ld)
      throws AgentException, EIException
   {
      ldCommand(EICode.LD_PARITY_ABORT, ld, new byte[0]);
   }

   public void setLogicalDriveMigrate(LogicalDrive ld, int stripeIndex, int raidLevel, int variation, int nLevel, long size, ArrayList disks)
      throws AgentException, EIException
   {
      ldCommand(EICode.LD_MIGRATE, ld, concat(pack(new long[] {stripeIndex, 1, raidLevel, 1, variation, 1, nLevel, 1, size, 8}), diskList(disks)));
   }

   public void setLogicalDriveMigrateConti(LogicalDrive ld)
      throws AgentException, EIException
   {
      ldCommand(EICode.LD_MIGRATE_CONTI, ld, new byte[0]);
   }

   public void setRebuildAddConti(LogicalDrive ld)
      throws AgentException, EIException
   {
      ldCommand(EICode.LD_REBUILD_ADD_CONTI, ld, new byte[0]);
   }

   /**
    * Shuts a logical drive down; gives back the controller's result code.
    */
   public int setLogicalDriveOffline(int ldId)
      throws AgentException, EIException
   {
      byte[] d = execute(EICode.SET_LD, EICode.LD_OFFLINE, pack(new long[] {ldId, 4}));
      return d.length > 0 ? d[0] : 0;
   }

   // ------------------------------------------------------------------ physical drives

   static byte[] diskKey(Disk d)
   {
      return new byte[] {(byte) d.getLogicalChannelNumber(), (byte) d.getScsiID(), (byte) d.getScsiLun()};
   }

   /**
    * type 1 makes the drive a local spare of ldId (a global one for ldId 0), 2 a global spare, 0
    * clears its spare role.
    */
   public void addSpareDisk(int type, int ldId, Disk disk)
      throws AgentException, EIException
   {
      execute(EICode.SET_DISK, EICode.DISK_SPARE, concat(diskKey(disk), pack(new long[] {type, 1, ldId, 4})));
   }

   // ------------------------------------------------------------------ partitions


   /**
    * The partitions of a logical drive or volume: Vectors {Long offset, Long size} in MB.
    */
   public ArrayList getPartitionAllList(long ldlvId)
      throws AgentException, EIException
   {
      byte[] d = execute(EICode.SET_PARTITION, EICode.PART_GET, pack(new long[] {ldlvId, 4}));
      ArrayList rc = new ArrayList();
      int n = Tool.getInt(d, 0, 4);
      for (int i = 0; i < n; i++)
      {
         java.util.Vector v = new java.util.Vector();
         v.add(new Long(Tool.getLong(d, 4 + 16 * i, 8)));
         v.add(new Long(Tool.getLong(d, 12 + 16 * i, 8)));
         rc.add(v);
      }
      return rc;
   }

   public void setPartition(long ldlvId, ArrayList parts)
      throws AgentException, EIException
   {
      byte[] p = new byte[8 + 16 * parts.size()];
      Tool.setValue(p, ldlvId, 0, 4);
      Tool.setValue(p, parts.size(), 4, 4);
      for (int i = 0; i < parts.size(); i++)
      {
         java.util.Vector v = (java.util.Vector) parts.get(i);
         Tool.setValue(p, ((Number) v.get(0)).longValue(), 8 + 16 * i, 8);
         Tool.setValue(p, ((Number) v.get(1)).longValue(), 16 + 16 * i, 8);
      }
      execute(EICode.SET_PARTITION, EICode.PART_SET, p);
   }

   public int getPartitionTag(int ldlvId, int partIdx)
      throws AgentException, EIException
   {
      return getPartitionTags(ldlvId, partIdx + 1)[partIdx];
   }

   public int[] getPartitionTags(int ldlvId, int count)
      throws AgentException, EIException
   {
      byte[] d = execute(EICode.SET_PARTITION, EICode.PART_TAG, pack(new long[] {ldlvId, 4}));
      int[] rc = new int[count];
      for (int i = 0; i < count && 4 * i + 4 <= d.length; i++)
      {
         rc[i] = Tool.getInt(d, 4 * i, 4);
      }
      return rc;
   }

   // ------------------------------------------------------------------ data services


   /**
    * Reads the object interface identifier code of the data services; -1 when the controller
    * has none.
    */
   public void initObjInterfaceIdentifierCode()
      throws AgentException, EIException
   {
      objInterfaceIdCode = Tool.getInt(execute(EICode.SET_DATA_SERVICE, EICode.DS_OBJ_INTERFACE_ID, new byte[0]), 0, 4);
   }

   public byte[] createAndGetSAS(long sasUid, long ldlvId, int partIdx, long meOffset, long meSize)
      throws AgentException, EIException
   {
      return execute(EICode.SET_DATA_SERVICE, EICode.DS_CREATE_SAS,
                     pack(new long[] {sasUid, 8, ldlvId, 4, partIdx, 4, meOffset, 8, meSize, 8}));
   }

   public void deleteSAS(SAS sas)
      throws AgentException, EIException
   {
      execute(EICode.SET_DATA_SERVICE, EICode.DS_DELETE_SAS, pack(new long[] {sas.getLongValue("SectionAllocationSystemUniqueID"), 8}));
   }

   public byte[] createAndGetBAS(long sasUid, int ldlvId, int partIdx, int dataBlkIndex, int maxBat)
      throws AgentException, EIException
   {
      return execute(EICode.SET_DATA_SERVICE, EICode.DS_CREATE_BAS,
                     pack(new long[] {sasUid, 8, ldlvId, 4, partIdx, 4, dataBlkIndex, 4, maxBat, 4}));
   }

   public void deleteBAS(BAS bas)
      throws AgentException, EIException
   {
      execute(EICode.SET_DATA_SERVICE, EICode.DS_DELETE_BAS, pack(new long[] {bas.getLongValue("BlockAssociationSystemUniqueID"), 8}));
   }

   public byte[] createAndGetBAT(long basUid, long batUid)
      throws AgentException, EIException
   {
      return execute(EICode.SET_DATA_SERVICE, EICode.DS_CREATE_BAT, pack(new long[] {basUid, 8, batUid, 8}));
   }

   public void deleteBAT(BAT bat)
      throws AgentException, EIException
   {
      execute(EICode.SET_DATA_SERVICE, EICode.DS_DELETE_BAT, pack(new long[] {bat.getLongValue("BlockAssociationTableUniqueID"), 8}));
   }

   // ------------------------------------------------------------------ iSCSI initiators


   /**
    * Reads every initiator's attribute list into the ISCSI_IQN list.
    */
   public void getAllISCSIHostAttribute()
      throws AgentException, EIException
   {
      ArrayList l = new ArrayList();
      for (Iterator i = records(execute(EICode.SET_ISCSI, EICode.ISCSI_LIST, new byte[0])).iterator(); i.hasNext(); )
      {
         byte[] r = (byte[]) i.next();
         int n = 0;
         for (int pos = 0; pos + 4 <= r.length; pos += 4 + Tool.getInt(r, pos + 2, 2))
         {
            n++;
         }
         l.add(new jalterix.data.IscsiIQN(r, this, n));
      }
      replace(dataManager.getEIObjects(DataManager.ISCSI_IQN), l);
   }

   /**
    * Reads the attribute list of one initiator into buf: a 28-byte head, then the records.
    */
   public void getISCSIHostAttribute(int targetId, int mode, byte[] buf)
      throws AgentException, EIException
   {
      byte[] d = execute(EICode.SET_ISCSI, EICode.ISCSI_GET, pack(new long[] {targetId, 4, mode, 1}));
      System.arraycopy(d, 0, buf, 0, Math.min(d.length, buf.length));
   }

   /**
    * Creates (targetId 0) or changes an initiator from code -> value attributes; the answer
    * starts with its id.
    */
   public byte[] createOrEditISCSIHostAttribute(int targetId, LinkedHashMap attrs)
      throws AgentException, EIException
   {
      java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
      out.write(pack(new long[] {targetId, 4}), 0, 4);
      for (Iterator i = attrs.keySet().iterator(); i.hasNext(); )
      {
         Object k = i.next();
         byte[] v = String.valueOf(attrs.get(k)).getBytes();
         out.write(((Number) k).intValue());
         out.write(0);
         out.write(pack(new long[] {v.length, 2}), 0, 2);
         out.write(v, 0, v.length);
      }
      return execute(EICode.SET_ISCSI, EICode.ISCSI_SET, out.toByteArray());
   }

   public void deleteIscsiIQN(jalterix.data.IscsiIQN iqn)
      throws AgentException, EIException
   {
      execute(EICode.SET_ISCSI, EICode.ISCSI_DELETE, pack(new long[] {iqn.getId(), 4}));
      ArrayList l = dataManager.getEIObjects(DataManager.ISCSI_IQN);
      synchronized (l)
      {
         l.remove(iqn);
      }
   }

   // ------------------------------------------------------------------ enclosure

   public void initAllSAFTEDevices()
      throws AgentException, EIException
   {
      ConcurrentHashMap m = new ConcurrentHashMap();
      initAllSAFTEDevices(m);
      SAFTEDevices = m;
   }

   /**
    * Fills map with the enclosure units (target configuration) and their elements (device
    * descriptor of each unit).
    */
   public void initAllSAFTEDevices(ConcurrentHashMap map)
      throws AgentException, EIException
   {
      byte[] d = execute(gtCmd.getTargetConfiguration(0));
      int n = d[0] & 0xFF, pos = 1;
      for (int i = 0; i < n; i++)
      {
         int len = Tool.getInt(d, pos, 2);
         SAFTEUnit unit = new SAFTEUnit(Tool.getByte(d, pos + 2, len));
         pos += 2 + len;
         CopyOnWriteArrayList elements = new CopyOnWriteArrayList();
         byte[] e = execute(gtCmd.getDeviceDescriptor(unit.index, 4096));
         int m = e[0] & 0xFF, epos = 1;
         for (int j = 0; j < m; j++)
         {
            int elen = Tool.getInt(e, epos, 2);
            elements.add(SAFTEDevice.create(unit, Tool.getByte(e, epos + 2, elen)));
            epos += 2 + elen;
         }
         map.put(unit, elements);
      }
   }

   /**
    * Reads the status of one enclosure element again.
    */
   public void getDeviceStatus(SAFTEDevice dev)
      throws AgentException, EIException
   {
      dev.setStatus(execute(gtCmd.getDeviceStatus(dev.safteUnit.index << 8 | dev.index, (byte) 1, (byte) 0)));
   }

   /**
    * Writes the FRU data of an enclosure element.
    */
   public void setDeviceConfigurationFruId(int fruId, byte[] data)
      throws AgentException, EIException
   {
      execute(gtCmd.setDeviceConfigurationFruId(fruId >> 8, fruId & 0xFF, data));
   }

   /**
    * Sends a SCSI command (cdb and its data out) to the drive-side device at a logical channel
    * and SCSI id; gives back the data in.
    */
   public byte[] issueScsiCommand(int channel, int scsiId, byte[] cdb, byte[] data)
      throws AgentException, EIException
   {
      return execute(EICode.SET_DISK, EICode.DISK_SCSI_COMMAND, concat(concat(new byte[] {(byte) channel, (byte) scsiId, (byte) cdb.length}, cdb), data));
   }

   // ================================================================== create, delete, conf, map, unmap

   /**
    * Creates a logical drive of the given drives; size is the part of each drive it takes (MB).
    * Gives back its record, which is also added to the cache.
    */
   byte[] createLogicalDrive(int cmd, int raidLevel, int variation, int nLevel, int stripeIndex, boolean opt1,
                             boolean opt2, boolean opt3, boolean online, int param, int assign, int size,
                             ArrayList disks, int param2, int param3, int param4)
      throws AgentException, EIException
   {
      int flags = (opt1 ? 1 : 0) | (opt2 ? 2 : 0) | (opt3 ? 4 : 0) | (online ? 8 : 0);
      byte[] r = execute(EICode.SET_LD, cmd, concat(pack(new long[] {raidLevel, 1, variation, 1, nLevel, 1,
         stripeIndex, 1, flags, 1, param, 4, assign, 1, size, 8, param2, 4, param3, 4, param4, 4}), diskList(disks)));
      ArrayList l = dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
      synchronized (l)
      {
         l.add(support347FW ? (LogicalDrive) new LogicalDrive347(r, this) : new LogicalDrive342(r, this));
      }
      return r;
   }

   public byte[] createAndGetLogicalDrive342(int raidLevel, int stripeIndex, boolean opt1, boolean opt2, boolean opt3,
                                             boolean online, int param, int assign, int size, ArrayList disks,
                                             int param2, int param3)
      throws AgentException, EIException
   {
      return createLogicalDrive(EICode.LD_CREATE342, raidLevel, 0, 0, stripeIndex, opt1, opt2, opt3, online, param,
                                assign, size, disks, param2, param3, 0);
   }

   public byte[] createAndGetLogicalDrive347(int raidLevel, int variation, int nLevel, int stripeIndex, boolean opt1,
                                             boolean opt2, boolean opt3, boolean online, int param, int assign,
                                             int size, ArrayList disks, int param2, int param3, int param4)
      throws AgentException, EIException
   {
      return createLogicalDrive(EICode.LD_CREATE347, raidLevel, variation, nLevel, stripeIndex, opt1, opt2, opt3,
                                online, param, assign, size, disks, param2, param3, param4);
   }

   public void deleteLogicalDrive(LogicalDrive ld)
      throws AgentException, EIException
   {
      ldCommand(EICode.LD_DELETE, ld, new byte[0]);
      ArrayList l = dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
      synchronized (l)
      {
         l.remove(ld);
      }
   }

   /**
    * Creates a logical volume of the logical drives (LogicalDrive objects) and gives back its
    * record, which is also added to the cache.
    */
   public byte[] createAndGetLogicalVolume(ArrayList lds, int param, int assign, int param2, int param3)
      throws AgentException, EIException
   {
      byte[] ids = new byte[1 + 4 * lds.size()];
      ids[0] = (byte) lds.size();
      for (int i = 0; i < lds.size(); i++)
      {
         Tool.setValue(ids, ((LogicalDrive) lds.get(i)).getLogicalDriveID(), 1 + 4 * i, 4);
      }
      byte[] r = execute(EICode.SET_LV, EICode.LV_CREATE, concat(pack(new long[] {param, 4, assign, 1, param2, 4, param3, 4}), ids));
      ArrayList l = dataManager.getEIObjects(DataManager.LOGICAL_VOLUMES);
      synchronized (l)
      {
         l.add(new LogicalVolume(r, this));
      }
      return r;
   }

   public void deleteLogicalVolume(LogicalVolume lv)
      throws AgentException, EIException
   {
      execute(EICode.SET_LV, EICode.LV_DELETE, pack(new long[] {lv.getId(), 4}));
      ArrayList l = dataManager.getEIObjects(DataManager.LOGICAL_VOLUMES);
      synchronized (l)
      {
         l.remove(lv);
      }
   }

   /**
    * Maps partition part of the logical drive or volume ldlvId to a host LUN. entry -1 adds the
    * mapping; an entry index of the LUN rewrites that entry as a mapping without filter.
    * hostFilterId -1: no filter.
    */
   public void setHostLun(int channel, int id, int lun, int entry, int hostFilterId, int ldlvId, int part)
      throws AgentException, EIException
   {
      execute(EICode.SET_MAP, EICode.MAP_SET_HOST_LUN, pack(new long[] {channel, 1, id, 1, lun, 1, entry, 2,
         hostFilterId, 2, ldlvId, 4, part, 2}));
   }

   /**
    * Removes every entry of a host LUN.
    */
   public void deleteHostLun(int channel, int id, int lun)
      throws AgentException, EIException
   {
      execute(EICode.SET_MAP, EICode.MAP_DELETE_HOST_LUN, pack(new long[] {channel, 1, id, 1, lun, 1}));
   }

   /**
    * 16 hex digits as the 8 bytes getHexBytesString reads back.
    */
   static byte[] hexId(String s)
   {
      byte[] b = new byte[8];
      for (int i = 0; i < 8 && 2 * i + 2 <= s.length(); i++)
      {
         b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
      }
      return b;
   }

   static byte[] name(String s)
   {
      byte[] n = s == null ? new byte[0] : s.getBytes();
      byte[] b = new byte[1 + n.length];
      b[0] = (byte) n.length;
      System.arraycopy(n, 0, b, 1, n.length);
      return b;
   }

   /**
    * Adds a host filter to a LUN: the host (WWPN hostId under mask) is included (filterType 0)
    * or excluded (1), read-write (accessMode 0) or read-only (1).
    */
   public void addHostLunFilter(int channel, int id, int lun, int filterType, int accessMode, int ldlvId, int part,
                                String mask, String hostId, String name)
      throws AgentException, EIException
   {
      execute(EICode.SET_MAP, EICode.MAP_ADD_FILTER, concat(concat(pack(new long[] {channel, 1, id, 1, lun, 1,
         filterType, 1, accessMode, 1, ldlvId, 4, part, 2}), concat(hexId(hostId), hexId(mask))), name(name)));
   }

   /**
    * Maps a snapshot source (BAS) or image (BAT) by its unique id to a LUN, with a filter.
    */
   public void addSnapshotLunFilter(int channel, int id, int lun, int filterType, int accessMode, long uid,
                                    String mask, String name)
      throws AgentException, EIException
   {
      execute(EICode.SET_MAP, EICode.MAP_ADD_SNAPSHOT_FILTER, concat(concat(pack(new long[] {channel, 1, id, 1,
         lun, 1, filterType, 1, accessMode, 1, uid, 8}), hexId(mask)), name(name)));
   }

   /**
    * Names a host id (16 hex digits) in the WWN name table.
    */
   public void addWwn(String hostId, String name)
      throws AgentException, EIException
   {
      execute(EICode.SET_MAP, EICode.MAP_ADD_WWN, concat(hexId(hostId), name(name)));
   }

   public void deleteWwn(int entryIndex)
      throws AgentException, EIException
   {
      execute(EICode.SET_MAP, EICode.MAP_DELETE_WWN, pack(new long[] {entryIndex, 2}));
   }

   /**
    * The valid values of a schedule field: field 0 the limits ([0] the maximum task count); 12 the
    * priorities (count, default, disable, then the values); 20 the periods in seconds (count,
    * default, disable, minimum, maximum, then the values).
    */
   public int[] getScheduleValueList(int field)
      throws AgentException, EIException
   {
      byte[] d = execute(EICode.SET_SCHEDULE, EICode.SCHED_VALUE_LIST, pack(new long[] {field, 4}));
      int[] rc = new int[Tool.getInt(d, 0, 4)];
      for (int i = 0; i < rc.length; i++)
      {
         rc[i] = Tool.getInt(d, 4 + 4 * i, 4);
      }
      return rc;
   }

   /**
    * Schedules a media scan from start (ms) every period (seconds, or a position 1.. of the period
    * list; 0 once) at priority (a value or a position of the priority list). objType 0 scans the
    * drive objs {channel, id, lun}, 0x11 the logical drive objs {id}. seq is the head of
    * getScheduledTaskList.
    */
   public void setMediaScanSchedule(Integer seq, int scheduleId, boolean exeCtlrInit, long start, int period,
                                    boolean exeCtlrConcurrent, int priority, int objType, int[] objs)
      throws AgentException, EIException
   {
      byte[] o = new byte[1 + 4 * objs.length];
      o[0] = (byte) objs.length;
      for (int i = 0; i < objs.length; i++)
      {
         Tool.setValue(o, objs[i], 1 + 4 * i, 4);
      }
      execute(EICode.SET_SCHEDULE, EICode.SCHED_MEDIA_SCAN, concat(pack(new long[] {seq.intValue(), 4, scheduleId, 4,
         exeCtlrInit ? 1 : 0, 1, start, 8, period, 4, exeCtlrConcurrent ? 1 : 0, 1, priority, 1, objType, 1}), o));
   }

   public void clearScheduledTask(int seq, int id)
      throws AgentException, EIException
   {
      execute(EICode.SET_SCHEDULE, EICode.SCHED_CLEAR, pack(new long[] {seq, 4, id, 4}));
   }

   /**
    * Clears the agent's event log: 0 all of it, n the events before index n.
    */
   public void clearAgentEventLog(long before)
      throws AgentException
   {
      byte[] p = Agent.deviceParam(deviceID, 8);
      Tool.setValue(p, before, 4, 8);
      agent.send(Code.ClearLog, uid, p);
   }

   /**
    * Makes (true) or removes (false) the reserved space of a drive that is no member.
    */
   public void setReservedSpace(Disk disk, boolean state)
      throws AgentException, EIException
   {
      execute(EICode.SET_DISK, EICode.DISK_RESERVED_SPACE, concat(diskKey(disk), pack(new long[] {state ? 1 : 0, 1})));
   }


   // ================================================================== set: settings and operations

   /**
    * Writes the blocks of a page change (see SetPageData) into the controller's page.
    */
   public void setPageData(jalterix.message.SetPageData data)
      throws AgentException, EIException
   {
      execute(EICode.SET_PAGE, EICode.PAGE_SET,
              concat(pack(new long[] {data.getPageNumber(), 1, data.getSubPageNumber(), 1}), data.getDataBlock()));
   }

   /**
    * A 12-byte block {code, 0, value}: code 4 sets the clock to value, the local time in seconds;
    * code 5 sets the zone to value quarter hours.
    */
   public void setDateTime(byte[] block)
      throws AgentException, EIException
   {
      execute(EICode.SET_CONTROLLER, EICode.CTL_SET_TIME, block);
   }

   /**
    * Sets the baud rate index (3 = 2400 ... 7 = 38400) of a serial port (page 2/1).
    */
   public void setRs232Baudrate(byte port, int rate)
      throws AgentException, EIException
   {
      jalterix.message.SetPageData d = new jalterix.message.SetPageData();
      d.setPageNumber(2, 1);
      d.addDataBlock(port * 2 + 1, 0, rate);
      setPageData(d);
   }

   /**
    * Turns terminal emulation (bit 0 of the port mode) of a serial port on (1) or off (0).
    */
   public void setRs232Termination(byte port, int on)
      throws AgentException, EIException
   {
      jalterix.message.SetPageData d = new jalterix.message.SetPageData();
      d.setPageNumber(2, 1);
      d.addDataBlock(port * 2 + 2, 1, on);
      setPageData(d);
   }

   static byte[] ipBytes(String ip)
   {
      byte[] b = new byte[4];
      String[] parts = ip.split("\\.");
      for (int i = 0; parts.length == 4 && i < 4; i++)
      {
         b[i] = (byte) Integer.parseInt(parts[i]);
      }
      return b;
   }

   /**
    * Sets a LAN channel's address: mode 0 static (ip, mask, gateway), 1 DHCP.
    */
   public void setNetworkChannel(String ip, String mask, String gateway, int channel, int mode)
      throws AgentException, EIException
   {
      execute(EICode.SET_CHANNEL, EICode.CH_NETWORK, concat(pack(new long[] {channel, 1, mode, 1}),
              concat(ipBytes(ip), concat(ipBytes(mask), ipBytes(gateway)))));
   }

   public void setChannelParameter(Channel ch, int parameter, int mask, int value)
      throws AgentException, EIException
   {
      execute(EICode.SET_CHANNEL, EICode.CH_PARAMETER,
              pack(new long[] {ch.getPhysicalChannelNumber(), 1, parameter, 1, mask, 4, value, 4}));
   }

   static byte[] idBitmap(int[] ids)
   {
      byte[] b = new byte[16];
      for (int i = 0; ids != null && i < ids.length; i++)
      {
         b[ids[i] / 8] |= 1 << (ids[i] % 8);
      }
      return b;
   }

   public void setChannelScsiId(Channel ch, int[] primary, int[] secondary)
      throws AgentException, EIException
   {
      execute(EICode.SET_CHANNEL, EICode.CH_SCSI_ID, concat(pack(new long[] {ch.getPhysicalChannelNumber(), 1}),
              concat(idBitmap(primary), idBitmap(secondary))));
   }

   /**
    * Clones the source drive to a spare (target 0/0/0: the controller picks it); replace makes the
    * clone take the source's place when done, otherwise it stays a mirror (perpetual clone).
    */
   public void setDiskClone(boolean replace, int channel, int id, int lun, int toChannel, int toId, int toLun)
      throws AgentException, EIException
   {
      execute(EICode.SET_DISK, EICode.DISK_CLONE,
              pack(new long[] {channel, 1, id, 1, lun, 1, toChannel, 1, toId, 1, toLun, 1, replace ? 1 : 0, 1}));
   }

   /**
    * A valid clone of the source drive takes its place; target 0/0/0 when the clone is not known.
    */
   public void setReplaceClone(int channel, int id, int lun, int toChannel, int toId, int toLun)
      throws AgentException, EIException
   {
      execute(EICode.SET_DISK, EICode.DISK_REPLACE_CLONE,
              pack(new long[] {channel, 1, id, 1, lun, 1, toChannel, 1, toId, 1, toLun, 1}));
   }

   public void setCopyAndReplace(int channel, int id, int lun, int toChannel, int toId, int toLun)
      throws AgentException, EIException
   {
      execute(EICode.SET_DISK, EICode.DISK_COPY,
              pack(new long[] {channel, 1, id, 1, lun, 1, toChannel, 1, toId, 1, toLun, 1}));
   }

   /**
    * Stops the clone or copy whose target is the drive ch/id/lun; a clone goes back to the spares.
    */
   public void setCopyAndReplaceAbort(int channel, int id, int lun)
      throws AgentException, EIException
   {
      execute(EICode.SET_DISK, EICode.DISK_COPY_ABORT, pack(new long[] {channel, 1, id, 1, lun, 1}));
   }

   /**
    * mediaType 17 scans continuously, 18 once.
    */
   public void setDiskMediaScan(Disk disk, int mediaType, int priority)
      throws AgentException, EIException
   {
      execute(EICode.SET_DISK, EICode.DISK_MEDIA_SCAN, concat(diskKey(disk), pack(new long[] {mediaType, 1, priority, 1})));
   }

   public void setDiskMediaScanAbort(Disk disk)
      throws AgentException, EIException
   {
      execute(EICode.SET_DISK, EICode.DISK_MEDIA_SCAN_ABORT, diskKey(disk));
   }

   /**
    * code 0x11 starts a low-level format, 0x10 aborts a format or read/write test.
    */
   public void lowLevelFormatDrive(int channel, int id, int lun, int type, int code)
      throws AgentException, EIException
   {
      execute(EICode.SET_DISK, EICode.DISK_FORMAT, pack(new long[] {channel, 1, id, 1, lun, 1, type, 1, code, 1}));
   }

   /**
    * code 0x17 starts a read/write test, 0x14 a read-only test.
    */
   public void readWriteTestDrive(int channel, int id, int lun, int type, int code, int param)
      throws AgentException, EIException
   {
      execute(EICode.SET_DISK, EICode.DISK_RW_TEST, pack(new long[] {channel, 1, id, 1, lun, 1, type, 1, code, 1, param, 1}));
   }

   public void setLogicalVolumeExpand(LogicalVolume lv, long size)
      throws AgentException, EIException
   {
      execute(EICode.SET_LD, EICode.LV_EXPAND, pack(new long[] {lv.getId(), 4, size, 8}));
   }

   public void miscFlushCache(int mode)
      throws AgentException, EIException
   {
      execute(EICode.SET_CONTROLLER, EICode.CTL_FLUSH_CACHE, pack(new long[] {mode, 1}));
   }

   public void miscRestoreFactoryDefault(byte what)
      throws AgentException, EIException
   {
      execute(EICode.SET_CONTROLLER, EICode.CTL_FACTORY_DEFAULT, new byte[] {what});
   }


   // ================================================================== maintenance: download, upload, reset, ...

   /** firmware and boot-record download */
   public SystemFunction systemFunction = new SystemFunction(this);

   /**
    * 1 gives the requests the long timeout of firmware work, 0 the default one.
    */
   public void setIOTimeout(int mode)
   {
      IOService.Timeout = mode == 1 ? IOService.RAIDWatchMiscTimeout : IOService.defaultManageTimeout;
   }

   byte[] maintenance(int cmd, byte[] params)
      throws AgentException, EIException
   {
      return execute(EICode.SET_MAINTENANCE, cmd, params);
   }

   /**
    * Starts the download of a configuration (NVRAM) image of this length.
    */
   public void miscInitDownloadCfgData(int length)
      throws AgentException, EIException
   {
      maintenance(EICode.MNT_CFG_DOWNLOAD_INIT, pack(new long[] {length, 4}));
   }

   /**
    * Sends len bytes of data at offset of the image; gives back {status}.
    */
   public int[] miscDownloadCfgDataRecord(byte[] data, int offset, int len)
      throws AgentException, EIException
   {
      byte[] d = maintenance(EICode.MNT_CFG_DOWNLOAD_RECORD, concat(pack(new long[] {offset, 4, len, 4}), Tool.getByte(data, 0, len)));
      return new int[] {d[0]};
   }

   /**
    * Takes a copy of the controller's configuration (NVRAM) image; gives back its length.
    */
   public int miscInitUploadCfgData()
      throws AgentException, EIException
   {
      return Tool.getInt(maintenance(EICode.MNT_CFG_UPLOAD_INIT, new byte[0]), 0, 4);
   }

   /**
    * Up to max bytes of that image from offset.
    */
   public byte[] miscGetUploadCfgDataRecord(int max, int offset)
      throws AgentException, EIException
   {
      return maintenance(EICode.MNT_CFG_UPLOAD_RECORD, pack(new long[] {max, 4, offset, 4}));
   }

   /**
    * op 17 saves the configuration image to the reserved space of the drives, 18 restores it from
    * there; with option set, password 1 leaves the controller password out of the restore.
    */
   public void miscSaveRestoreCfgData(int op, boolean option, int password)
      throws AgentException, EIException
   {
      maintenance(EICode.MNT_CFG_SAVE_RESTORE, pack(new long[] {op, 1, option ? 1 : 0, 1, password, 1}));
   }

   /**
    * Announces a board identity item (type 1 serial number, 2 model code, 4 FRU data) of len
    * bytes.
    */
   public void miscDownloadSnOrMcOrFruId(int len, int type)
      throws AgentException, EIException
   {
      maintenance(EICode.MNT_ID_DOWNLOAD_INIT, pack(new long[] {type, 1, len, 4}));
   }

   /**
    * Writes the item: the number value for the serial number, else len bytes of modelCode or fru.
    */
   public void miscDownloadSnOrMcOrFruId(int type, int offset, int len, int value, byte[] modelCode, byte[] fru)
      throws AgentException, EIException
   {
      byte[] d = modelCode != null ? Tool.getByte(modelCode, 0, len) : fru != null ? Tool.getByte(fru, 0, len) : pack(new long[] {value, 4});
      maintenance(EICode.MNT_ID_DOWNLOAD, concat(pack(new long[] {type, 1, offset, 4, d.length, 4}), d));
   }

   /**
    * The length of a board identity item.
    */
   public int miscGetSnOrMcOrFruId(int type, int source)
      throws AgentException, EIException
   {
      return Tool.getInt(maintenance(EICode.MNT_ID_LENGTH, pack(new long[] {type, 1, source, 1})), 0, 4);
   }

   /**
    * Reads a board identity item: key 0 the serial number (Integer), 1 the model code, 2 the FRU
    * data (byte[]).
    */
   public HashMap miscUploadSnOrMcOrFruId(int type, int source, int max, int offset, int len)
      throws AgentException, EIException
   {
      byte[] d = maintenance(EICode.MNT_ID_UPLOAD, pack(new long[] {type, 1, source, 1, offset, 4, Math.min(max, len), 4}));
      HashMap m = new HashMap();
      if (type == EICode.ID_SERIAL_NUMBER)
      {
         m.put(new Integer(0), new Integer(Tool.getInt(d, 0, 4)));
      }
      else
      {
         m.put(new Integer(type == EICode.ID_MODEL_CODE ? 1 : 2), d);
      }
      return m;
   }

   public void miscMuteBeeper()
      throws AgentException, EIException
   {
      maintenance(EICode.MNT_MUTE_BEEPER, new byte[0]);
   }

   /**
    * Changes the controller password (level 0); locking then needs the new one.
    */
   public void setPassword(int level, String password)
      throws AgentException, EIException
   {
      maintenance(EICode.MNT_PASSWORD, concat(pack(new long[] {level, 1}), password.getBytes()));
   }

   /**
    * Starts or stops the gathering of I/O statistics.
    */
   public void setStatistics(boolean start)
      throws AgentException, EIException
   {
      maintenance(EICode.MNT_STATISTICS, pack(new long[] {start ? 1 : 0, 1}));
   }

   /**
    * Reads a statistics page (dataType) of a target (type 3 a drive; the target qualifier holds
    * its channel, id and lun at 4-6) into out.
    */
   public void getStatistics(byte type, int qualifierLength, byte dataType, byte[] targetQualifier, byte[] dataQualifier, byte[] out)
      throws AgentException, EIException
   {
      byte[] p = concat(pack(new long[] {type, 1, dataType, 1, qualifierLength, 1}), Tool.getByte(targetQualifier, 0, qualifierLength));
      byte[] d = maintenance(EICode.MNT_GET_STATISTICS, concat(p, Tool.getByte(dataQualifier, 0, qualifierLength)));
      System.arraycopy(d, 0, out, 0, Math.min(d.length, out.length));
   }


   // ================================================================== data services

   /**
    * Puts each media extent the controller lists into the mediaExtents of its SAS.
    */
   void addMediaExtents(ArrayList sasList)
      throws AgentException, EIException
   {
      for (Iterator i = getRecords(EICode.OBJ_SAS_MEDIA_EXTENT).iterator(); i.hasNext(); )
      {
         jalterix.dataService.SASMediaExtent e = new jalterix.dataService.SASMediaExtent((byte[]) i.next(), this);
         for (int j = 0; j < sasList.size(); j++)
         {
            if (((SAS) sasList.get(j)).getSASId() == e.getSectionAllocationSystemUniqueID())
            {
               ((SAS) sasList.get(j)).mediaExtents.add(e);
            }
         }
      }
   }

   static long uid(SAS sas)
   {
      return sas.getLongValue("SectionAllocationSystemUniqueID");
   }

   public void setSASExtend(long sasUid, long ldlvId, int partIdx, long meOffset, long meSize)
      throws AgentException, EIException
   {
      execute(EICode.SET_DATA_SERVICE, EICode.DS_SET_SAS_EXTEND,
              pack(new long[] {sasUid, 8, ldlvId, 4, partIdx, 4, meOffset, 8, meSize, 8}));
   }

   public jalterix.dataService.SpaceThresholdDes getSpaceThreadHold(SAS sas)
      throws AgentException, EIException
   {
      return new jalterix.dataService.SpaceThresholdDes(execute(EICode.SET_DATA_SERVICE, EICode.DS_GET_SPACE_THRESHOLD, pack(new long[] {uid(sas), 8})));
   }

   public void setSpaceThreadHold(SAS sas)
      throws AgentException, EIException
   {
      execute(EICode.SET_DATA_SERVICE, EICode.DS_SET_SPACE_THRESHOLD,
              concat(pack(new long[] {uid(sas), 8}), sas.spaceThres.toAttributeData()));
   }

   /**
    * The BackupSchedules of a BAS.
    */
   public ArrayList getBackupSchedule(BAS bas)
      throws AgentException, EIException
   {
      ArrayList l = records(execute(EICode.SET_DATA_SERVICE, EICode.DS_GET_BACKUP_SCHEDULE,
                                    pack(new long[] {bas.getLongValue("BlockAssociationSystemUniqueID"), 8})));
      ArrayList rc = new ArrayList();
      for (int i = 0; i < l.size(); i++)
      {
         rc.add(new jalterix.dataService.BackupSchedule((byte[]) l.get(i)));
      }
      return rc;
   }

   /**
    * Writes bas.backups: the BAS uid, then count(4) and length(4)-prefixed schedules.
    */
   public void setBackupSchedule(BAS bas)
      throws AgentException, EIException
   {
      byte[] p = pack(new long[] {bas.getLongValue("BlockAssociationSystemUniqueID"), 8, bas.backups.size(), 4});
      for (int i = 0; i < bas.backups.size(); i++)
      {
         byte[] b = ((jalterix.dataService.BackupSchedule) bas.backups.get(i)).toBytes();
         p = concat(p, concat(pack(new long[] {b.length, 4}), b));
      }
      execute(EICode.SET_DATA_SERVICE, EICode.DS_SET_BACKUP_SCHEDULE, p);
   }


   // ================================================================== desktop program

   public String getFWVersion()
   {
      return getPage00().getStringValue("FirmwareVersion");
   }

   public String getBRVersion()
   {
      return getPage00().getBRVersion();
   }

   public String getCPUType()
   {
      return getPage00().getCPUType();
   }

   /**
    * Cache size in MB.
    */
   public int getCachesize()
   {
      return (int) getPage00().getCacheSize();
   }

   public long getSerialNum()
   {
      return getPage00().getSerialNum();
   }

   public String getVendorName()
   {
      return getPage18().getVendorName();
   }

   public String getLogoName()
   {
      return getPage18().getLogoName();
   }

   /**
    * The slot (A/B) of the controller the agent talks to.
    */
   public int getControllerSlot()
   {
      return getPeripheralDeviceStatus().getControllerSlot();
   }

   /**
    * Reads a drive the controller reports as new and puts it into the drive list, in place of an
    * older record of the same drive.
    */
   public Disk getAndSetNewDisk(int channel, int id, int lun)
      throws AgentException, EIException
   {
      Disk d = new Disk(getRecord(EICode.OBJ_DISK, channel | id << 8 | lun << 16), this);
      ArrayList l = dataManager.getEIObjects(DataManager.DISKS);
      synchronized (l)
      {
         for (int i = l.size() - 1; i >= 0; i--)
         {
            Disk o = (Disk) l.get(i);
            if (o.getLogicalChannelNumber() == channel && o.getScsiID() == id && o.getScsiLun() == lun)
            {
               l.remove(i);
            }
         }
         l.add(d);
      }
      return d;
   }

   /**
    * Per partition of a logical drive, 1 when a snapshot store lies in it, else 0 (from the data
    * service objects read last).
    */
   public int[] getPartitionAttributeIdx(int ldId, int count)
   {
      int[] rc = new int[count];
      ArrayList l = dataManager.getEIObjects(DataManager.SASs);
      synchronized (l)
      {
         for (int i = 0; i < l.size(); i++)
         {
            for (int p = 0; p < count; p++)
            {
               if (((SAS) l.get(i)).containsPartition(ldId, p))
               {
                  rc[p] = 1;
               }
            }
         }
      }
      return rc;
   }

   static java.util.Properties fwRules;

   /**
    * Whether firmware curFW has a feature, by the rules of firmware.support.def (beside
    * com.lib.raidcmd): "name=version+" from that version on, "name=version-" up to it; a
    * six-character version also matches on its first five characters; a feature without a rule
    * is supported.
    */
   public boolean isFwSupport(String property, String curFW)
   {
      synchronized (Device.class)
      {
         if (fwRules == null)
         {
            tool.UnicodeProperties p = new tool.UnicodeProperties();
            try
            {
               p.load(Device.class.getResourceAsStream("/com/lib/raidcmd/firmware.support.def"), "UTF-16");
            }
            catch (Exception ex)
            {
            }
            fwRules = p;
         }
      }
      String rule = fwRules.getProperty(property);
      if (rule == null)
      {
         return true;
      }
      if (rule.length() == 6 && curFW.length() >= 5 && rule.substring(0, 5).equalsIgnoreCase(curFW.substring(0, 5)))
      {
         return true;
      }
      String base = rule.endsWith("+") || rule.endsWith("-") ? rule.substring(0, rule.length() - 1) : rule;
      int c = curFW.compareToIgnoreCase(base);
      if (rule.endsWith("+"))
      {
         return c >= 0;
      }
      if (rule.endsWith("-"))
      {
         return c <= 0;
      }
      return true;
   }

}
