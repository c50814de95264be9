package jalterix;

import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.message.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.LinkedList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import tool.Debug;
import tool.Tool;

public class IOService implements Runnable
{
   static final byte[] MAGICCODE =
   {
      (byte)0xFA, (byte) 0xAE
   };
   SESPollThread sesObj;
   NotifyHandleThread notifyObj;
   Agent agent;
   Thread recThread, sesThread, notifyThread;
   BufferedInputStream in;
   BufferedOutputStream out;
   static String keystore = "ift.ks";
   static char[] keystorepass = "KEYSTORE_PASSWORD".toCharArray();
   byte[] leftbyte;
   CopyOnWriteArrayList recBuf, notifyBuf;
   Socket so;
   public static int VDSTimeout = 90000, defaultManageTimeout = 30000, RAIDWatchMiscTimeout = 180000, Timeout = defaultManageTimeout;
   IOTimeoutThread threadIOTimeoutMonitor = new IOTimeoutThread(this);
   int funcCode = 0;

   public IOService(Agent agent, BufferedInputStream in, CopyOnWriteArrayList recBuf, CopyOnWriteArrayList notifyBuf)
   {
      this.in = in;
      this.agent = agent;
      this.recBuf = recBuf;
      this.notifyBuf = notifyBuf;
   }

   public IOService(Agent agent, String ip, int port)
      throws IOException
   {
      if (agent.useSSL)
      {
         SSLSocketFactory sf = null;
         try
         {
            KeyStore kks = KeyStore.getInstance("JKS");
            InputStream kin = getClass().getResource(keystore).openStream();
            try
            {
               kks.load(kin, keystorepass);
            }
            finally
            {
               kin.close();
            }

            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(kks, keystorepass);

            KeyStore tks = KeyStore.getInstance("JKS");
            InputStream tin = getClass().getResource(keystore).openStream();
            try
            {
               tks.load(tin, keystorepass);
            }
            finally
            {
               tin.close();
            }

            TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
            tmf.init(tks);
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());

            sf = sslcontext.getSocketFactory();
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
            throw new IOException("SSL Init error");
         }
         try
         {
            so = sf.createSocket(ip, 58630);
         }
         catch (Exception e)
         {
            try
            {
               so.close();
            }
            catch (Exception ee)
            {

            }
            so = sf.createSocket(ip, port);
         }
      }
      else
      {
         so = new Socket(ip, port);
      }
      if (so instanceof SSLSocket)
      {
         System.out.println(ip + ": use ssl connection");
      }
      threadIOTimeoutMonitor.start();
      threadIOTimeoutMonitor.setPriority(Thread.MIN_PRIORITY);
      this.agent=agent;
      in=new BufferedInputStream(so.getInputStream());
      out=new BufferedOutputStream(so.getOutputStream());
      recBuf = new CopyOnWriteArrayList(new LinkedList());
      notifyBuf = new CopyOnWriteArrayList(new LinkedList());
      recThread = new Thread(new IOService(agent, in, recBuf, notifyBuf), "receiver");
      notifyObj = new NotifyHandleThread(agent, notifyBuf,agent.evtObservable);
      notifyThread = new Thread(notifyObj, "notifier");
      sesObj = new SESPollThread(agent);
      sesThread = new Thread(sesObj);
      sesThread.setPriority(Thread.MAX_PRIORITY);

      recThread.start();
      notifyThread.start();
      sesThread.start();
   }

   public void close()
   {
      try
      {
         threadIOTimeoutMonitor.setStop();
         notifyThread.interrupt();
         sesObj.setStop();
         so.close();
      }
      catch (IOException e)
      {
         e.printStackTrace();
      }
   }

   //split buffer into notify & response buffer
   public void handleReadByte(byte[] e)
   {
      int dataLen, i = 0;
      byte[] gotData = e;
      if (leftbyte != null)
      {
         gotData = new byte[e.length + leftbyte.length];
         System.arraycopy(leftbyte, 0, gotData, 0, leftbyte.length);
         System.arraycopy(e, 0, gotData, leftbyte.length, e.length);
      }
      while ((i < gotData.length) && (gotData[i] == MAGICCODE[0]) && ((i + 1 == gotData.length) || (gotData[i + 1] == MAGICCODE[1])))
      {
         dataLen = 0;
         if ((gotData.length <= i + 24) ||
             (gotData.length < i + 44 + (dataLen = Tool.getInt(gotData, i + 20, 4))))
         {
            leftbyte = new byte[gotData.length - i];
            System.arraycopy(gotData, i, leftbyte, 0, leftbyte.length);
            Tool.printHexBytes(leftbyte, "not complete data:");
            break;
         }
         byte[] currentpackage = new byte[44 + dataLen];
         System.arraycopy(gotData, i, currentpackage, 0, currentpackage.length);
         if (isNotifyData(currentpackage))
         {
            notifyBuf.add(currentpackage);
         }
         else
         {
            recBuf.add(currentpackage);
         }
         i += currentpackage.length;
      }
      if (i == gotData.length)
      {
         leftbyte = null;
      }
   }

   public boolean isNotifyData(byte[] b)
   {
      boolean rc = (Tool.getInt(b, 12, 4) == 0);
      return rc;
   }

   /**
    * Sends data without waiting for a response.
    * @param b byte[]
    * @throws AgentException
    */
   synchronized public void onlySend(byte[] b)
      throws AgentException
   {
      if (agent.IO_DOWN)
      {
         throw new AgentException(Code.agent_connect_down, 0);
      }
      try
      {
         out.write(b);
         out.flush();
      }
      catch (IOException ex)
      {
         throw new AgentException(Code.agent_connect_down, 0);
      }
   }

   public void run()
   {
      byte[] buf = new byte[6 * 1024];
      try
      {
         int len;
         while ((len = in.read(buf)) != -1)
         {
            byte[] valueBuf = new byte[len];
            System.arraycopy(buf, 0, valueBuf, 0, valueBuf.length);
            handleReadByte(valueBuf);
         }
      }
      catch (Exception ex)
      {}
      Debug.printlnOut("IOService stop");
      agent.IO_DOWN = true;
      if (agent.handler != null)
      {
         agent.handler.notifyCall(Code.agent_connect_down, 0, 0, 0);
      }
   }

   synchronized public Message sendAndReceive(byte[] b)
      throws AgentException
   {
      if (agent.IO_DOWN)
      {
         throw new AgentException(Code.agent_connect_down, 0);
      }
      byte[] mes = null;
      boolean got = false;
      try
      {
         out.write(b);
         out.flush();
         threadIOTimeoutMonitor.setReqId(Tool.getLong(b, 12, 4));
         while (!got)
         {
            if (agent.IO_DOWN)
            {
               throw new AgentException(Code.agent_connect_down, 0);
            }
            if (recBuf.size() == 0)
            {
               Thread.currentThread().sleep(5);
            }
            else
            {
               for (int i = 0; i < recBuf.size(); i++)
               {
                  mes = (byte[]) recBuf.remove(i);
                  if (mes.length == 8)
                  {
                     throw new AgentException(Code.agent_response_timeout, 0);
                  }
                  if (Tool.getInt(mes, 12, 4) == Tool.getInt(b, 12, 4))
                  {
                     threadIOTimeoutMonitor.setResGot(Tool.getInt(mes, 12, 4));
                     got = true;
                     break;
                  }
               }
            }
         }
      }
      catch (java.io.IOException e)
      {
         threadIOTimeoutMonitor.setResGot(0);
         throw new AgentException(Code.agent_connect_down, 0);
      }
      catch (InterruptedException ex)
      {
         threadIOTimeoutMonitor.setResGot(0);
         throw new AgentException(Code.user_interrupted, 0);
      }
      return new Message(mes);
   }

   static class IOTimeoutThread extends Thread
   {
      private long reqId, resId;
      private byte[] bufTimeout;
      final private IOService ioService;

      public IOTimeoutThread(IOService ioService)
      {
         this.ioService = ioService;
         bufTimeout = new byte[8];
         status = STATUS_PAUSE;
         bufTimeout[0] = (byte)0xFA;
         bufTimeout[1] = (byte)0xAE;
      }
      protected int status;
      public int STATUS_STOP = 0;
      public int STATUS_RUN = 1;
      public int STATUS_PAUSE = 2;

      public synchronized void run()
      {
         do
         {
            if (status == STATUS_PAUSE)
            {
               try
               {
                  this.wait();
               }
               catch (InterruptedException ex)
               {
                  System.err.println("InterruptedException!! should not happened!! Req=" + reqId + ", Res=" + resId + ", status=" + status);
               }
            }
            if (status == STATUS_RUN)
            {
               try
               {
                  // function codes 145..4099 are VDS requests
                  if (ioService.funcCode == 8)
                  {
                     Thread.currentThread().wait(RAIDWatchMiscTimeout);
                  }
                  else if (ioService.funcCode >= 145 && ioService.funcCode <= 4099)
                  {
                     Thread.currentThread().wait(VDSTimeout);
                  }
                  else
                  {
                     Thread.currentThread().wait(Timeout);
                  }
                  if (resId == 0)
                  {
                     ioService.recBuf.add(bufTimeout);
                     System.err.println("agent timeout: Req=" + reqId + ", Res=" +
                                        resId + ", status=" + status);
                  }
               }
               catch (InterruptedException ex)
               {}
               setPause();
            }
         }
         while (status != STATUS_STOP);
      }

      public synchronized void setContinue()
      {
         if (status == STATUS_PAUSE)
         {
            status = STATUS_RUN;
            this.notifyAll();
         }
      }

      public void setPause()
      {
         if (status == STATUS_RUN)
         {
            status = STATUS_PAUSE;
         }
      }

      public synchronized void setReqId(long id)
      {
         try
         {
            while (status != STATUS_PAUSE)
            {
               this.wait(10);
            }
         }
         catch (InterruptedException ex)
         {}
         reqId = id;
         resId = 0;
         setContinue();
      }

      public synchronized void setResGot(long id)
      {
         if (status == STATUS_RUN)
         {
            resId = id;
            this.interrupt();
         }
      }

      public synchronized void setStop()
      {
         if (status != STATUS_STOP)
         {
            status = STATUS_STOP;
            this.notifyAll();
         }
      }
   }
}
