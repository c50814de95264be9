package jalterix;

import jalterix.event.Event;
import jalterix.message.Message;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Vector;

import tool.Tool;

/**
 * One TCP connection to the storage agent. Requests are frames of a 44-byte header (magic FA AE,
 * opcode at 4, status at 8 in answers, request id at 12, payload length at 20, device uid at 40)
 * and a payload; the IOService carries them and its threads handle the notifications.
 */
public class Agent
{
   public String ip;
   public int port;
   public boolean useSSL;
   public int clientType;
   public boolean IO_DOWN = false;
   public boolean HASLOCK = false;
   /** the password and level of the lock taken, to take it again once another session took it */
   String lockPassword;
   int lockLevel;
   public NotifyHandler handler;
   public EventObservable evtObservable = new EventObservable();
   public Device device;
   /** controllers behind the agent, as Devices sharing this connection */
   public Vector devices = new Vector();
   public int verMajor, verMinor, verEngineer;
   public long curEvtIndex = 0;
   public long earliestEvtIndex = 0;

   IOService io;
   int lastReqId = 0;

   public Agent(String ip, int port, byte clientType, boolean useSSL)
      throws IOException
   {
      this.ip = ip;
      this.port = port;
      this.clientType = clientType;
      this.useSSL = useSSL;
      io = new IOService(this, ip, port);
   }

   synchronized int nextReqId()
   {
      lastReqId = lastReqId == Integer.MAX_VALUE ? 1 : lastReqId + 1;
      return lastReqId;
   }

   /**
    * Sends one request and waits for its answer; a non-zero status becomes an AgentException.
    */
   public Message send(int opcode, int uid, byte[] payload)
      throws AgentException
   {
      byte[] frame = new byte[44 + payload.length];
      Tool.setValue(frame, Code.Magic_Code, 0, 2);
      Tool.setValue(frame, opcode, 4, 2);
      Tool.setValue(frame, nextReqId(), 12, 4);
      Tool.setValue(frame, payload.length, 20, 4);
      Tool.setValue(frame, uid, 40, 4);
      System.arraycopy(payload, 0, frame, 44, payload.length);
      Message m;
      synchronized (io)
      {
         io.funcCode = opcode;
         m = io.sendAndReceive(frame);
      }
      // Without a handler the caller reads the lists and pages itself once send returns, so the
      // notices that came before the answer are handled first (but not again from inside that).
      if (handler == null && !Thread.holdsLock(io.notifyObj))
      {
         io.notifyObj.handleBuffered();
      }
      if (m.getStatus() != 0)
      {
         throw new AgentException(m.getStatus(), opcode);
      }
      return m;
   }

   static byte[] deviceParam(int deviceID, int extra)
   {
      byte[] b = new byte[4 + extra];
      Tool.setValue(b, deviceID, 0, 4);
      return b;
   }

   public void setNotifyHandler(NotifyHandler handler)
   {
      this.handler = handler;
   }

   /**
    * Logs in as this client type; the answer carries the agent version.
    */
   public void login()
      throws AgentException
   {
      byte[] p = new byte[] {(byte) clientType};
      byte[] d = send(Code.LogIn, 0, p).getData();
      verMajor = d[0];
      verMinor = d[1];
      verEngineer = d[2];
   }

   /**
    * Reads the controllers behind the agent: count, then for each deviceID(4) uid(4), the name
    * and the model as length-prefixed texts.
    */
   public void getAllComm()
      throws AgentException
   {
      byte[] d = send(Code.GetAllComm, 0, new byte[0]).getData();
      Vector list = new Vector();
      int n = Tool.getInt(d, 0, 4), pos = 4;
      for (int i = 0; i < n; i++)
      {
         int deviceID = Tool.getInt(d, pos, 4);
         int uid = Tool.getInt(d, pos + 4, 4);
         pos += 8;
         String name = new String(d, pos + 1, d[pos] & 0xFF);
         pos += 1 + (d[pos] & 0xFF);
         String model = new String(d, pos + 1, d[pos] & 0xFF);
         pos += 1 + (d[pos] & 0xFF);
         list.add(new Device(this, uid, deviceID, name, model));
      }
      devices = list;
   }

   public void lock(String password, int level, int deviceID)
      throws AgentException
   {
      send(Code.Lock, 0, lockParam(password, level, deviceID));
      HASLOCK = true;
      lockPassword = password;
      lockLevel = level;
   }

   public void forceLock(String password, int level, int deviceID)
      throws AgentException
   {
      send(Code.ForceLock, 0, lockParam(password, level, deviceID));
      HASLOCK = true;
      lockPassword = password;
      lockLevel = level;
   }

   static byte[] lockParam(String password, int level, int deviceID)
   {
      byte[] pw = (password == null ? "" : password).getBytes();
      byte[] p = deviceParam(deviceID, 1 + pw.length);
      p[4] = (byte) level;
      System.arraycopy(pw, 0, p, 5, pw.length);
      return p;
   }

   public void unLock(int deviceID)
      throws AgentException
   {
      send(Code.UnLock, 0, deviceParam(deviceID, 0));
      HASLOCK = false;
      lockPassword = null;
   }

   public void register(int deviceID)
      throws AgentException
   {
      byte[] d = send(Code.Register, 0, deviceParam(deviceID, 0)).getData();
      earliestEvtIndex = Tool.getLong(d, 0, 4);
      curEvtIndex = Tool.getLong(d, 4, 4);
   }

   public void unRegister(int deviceID)
      throws AgentException
   {
      send(Code.UnRegister, 0, deviceParam(deviceID, 0));
   }

   /**
    * Appends up to max events from startIndex to list and returns the index of the first one
    * given back (the earliest held when startIndex is older).
    */
   public long getEvent(long startIndex, int max, LinkedList list, int deviceID)
      throws AgentException
   {
      byte[] p = deviceParam(deviceID, 8);
      Tool.setValue(p, startIndex, 4, 4);
      Tool.setValue(p, max, 8, 4);
      return readEvents(send(Code.GetEvent, 0, p).getData(), list);
   }

   /**
    * The host's own events (VDS clients): the event request for device id -1.
    */
   public long getVdsEvent(long startIndex, int max, LinkedList list)
      throws AgentException
   {
      return getEvent(startIndex, max, list, -1);
   }

   long readEvents(byte[] d, LinkedList list)
   {
      long start = Tool.getLong(d, 0, 4);
      int n = Tool.getInt(d, 4, 4), pos = 8;
      for (int i = 0; i < n; i++)
      {
         int len = Tool.getInt(d, pos, 2);
         list.add(new Event(Tool.getByte(d, pos + 2, len)));
         pos += 2 + len;
      }
      return start;
   }

   public void ndPassThrough(byte[] inBuf, byte[] outBuf, int deviceID)
      throws AgentException
   {
      byte[] p = deviceParam(deviceID, inBuf.length);
      System.arraycopy(inBuf, 0, p, 4, inBuf.length);
      byte[] d = send(Code.NdPassThrough, 0, p).getData();
      System.arraycopy(d, 0, outBuf, 0, Math.min(d.length, outBuf.length));
   }

   /**
    * Reads the agent's configuration; it answers only when it manages the controller in-band.
    */
   public byte[] getAgentConfig()
      throws AgentException
   {
      return send(Code.Agent_Get_Config_Infor, 0, new byte[0]).getData();
   }

   /**
    * The SCSI devices the agent's host sees: rows {channel, id, lun}.
    */
   public int[][] getHostSCSIDeviceList()
      throws AgentException
   {
      byte[] d = send(Code.Agent_Get_Host_Device_List, 0, new byte[0]).getData();
      int[][] rc = new int[Tool.getInt(d, 0, 4)][];
      for (int i = 0; i < rc.length; i++)
      {
         rc[i] = new int[] {d[4 + 3 * i] & 0xFF, d[5 + 3 * i] & 0xFF, d[6 + 3 * i] & 0xFF};
      }
      return rc;
   }

   /**
    * The standard inquiry data of one of the host's SCSI devices.
    */
   public byte[] getHostSCSIDeviceQueryData(int channel, int id, int lun)
      throws AgentException
   {
      return send(Code.Agent_Get_Host_Device_Infor, 0, new byte[] {(byte) channel, (byte) id, (byte) lun}).getData();
   }

   public void close()
   {
      io.close();
   }
}
