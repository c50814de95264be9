/*
 * Stand-in for the storage agent and the RAID controller behind it (both are devices that can't
 * be had here). It listens on 127.0.0.1 only, speaks the agent's frame protocol (44-byte header,
 * payload after it) and runs controller instructions against the in-memory array of Controller.
 * It answers the discovery probes of scan (UDP, 127.0.0.1:58640, answer to port 58641 of the
 * sender). When the controller restarts, it drops every connection and is away for a while, as a
 * controller is. It also takes SSL connections on 127.0.0.1:58630, with the key of jalterix/ift.ks.
 *
 *   java -cp target/classes standin.StandInAgent [port [pair] [ssl]]     (default port 58632; pair:
 *                                                   a redundant controller beside it; ssl: SSL only)
 */
package standin;

import jalterix.Code;
import jalterix.vds.VdsCode;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import tool.Tool;

public class StandInAgent
{
   public static final int DEFAULT_PORT = 58632;
   /** the ports of the discovery probe and of its answer */
   static final int DISCOVERY_PORT = 58640, DISCOVERY_ANSWER_PORT = 58641;
   /** the port of the SSL connections, which CONNECT tries when the plain port does not answer */
   public static final int SSL_PORT = 58630;

   final Controller controller;
   final VdsHost vdsHost = new VdsHost();
   final int port;
   /** false: SSL only, the plain port stays closed */
   final boolean plain;
   ServerSocket server, sslServer;
   final DatagramSocket discovery;
   Thread acceptor, sslAcceptor, discoverer;
   final ArrayList sessions = new ArrayList();
   Session lockHolder;
   volatile boolean running = true;

   public StandInAgent(int port) throws IOException
   {
      this(port, true);
   }

   public StandInAgent(int port, boolean plain) throws IOException
   {
      this.port = port;
      this.plain = plain;
      bind();
      discovery = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), DISCOVERY_PORT));
      controller = new Controller(this);
   }

   void bind() throws IOException
   {
      if (plain)
      {
         server = new ServerSocket();
         server.setReuseAddress(true);
         server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
      }
      sslServer = sslContext().getServerSocketFactory().createServerSocket();
      sslServer.setReuseAddress(true);
      sslServer.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), SSL_PORT), 50);
   }

   /**
    * The server side of IOService's SSL connections: the key of the keystore it loads, with its
    * password.
    */
   static SSLContext sslContext() throws IOException
   {
      try
      {
         char[] pass = "KEYSTORE_PASSWORD".toCharArray();
         KeyStore ks = KeyStore.getInstance("JKS");
         ks.load(StandInAgent.class.getResourceAsStream("/jalterix/ift.ks"), pass);
         KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
         kmf.init(ks, pass);
         SSLContext c = SSLContext.getInstance("TLS");
         c.init(kmf.getKeyManagers(), null, null);
         return c;
      }
      catch (Exception ex)
      {
         throw new IOException("SSL init error", ex);
      }
   }

   public int getPort()
   {
      return plain ? server.getLocalPort() : SSL_PORT;
   }

   public Controller getController()
   {
      return controller;
   }

   public void start()
   {
      listen();
      discoverer = new Thread(new Runnable()
      {
         public void run()
         {
            discover();
         }
      }, "stand-in discovery");
      discoverer.setDaemon(true);
      discoverer.start();
   }

   void listen()
   {
      if (plain)
      {
         acceptor = accepting(server);
      }
      sslAcceptor = accepting(sslServer);
   }

   Thread accepting(final ServerSocket ss)
   {
      Thread t = new Thread(new Runnable()
      {
         public void run()
         {
            accept(ss);
         }
      }, "stand-in agent");
      t.setDaemon(true);
      t.start();
      return t;
   }

   void accept(ServerSocket server)
   {
      while (running)
      {
         try
         {
            Socket s = server.accept();
            Session ses = new Session(this, s);
            synchronized (sessions)
            {
               sessions.add(ses);
            }
            Thread t = new Thread(ses, "stand-in session");
            t.setDaemon(true);
            t.start();
         }
         catch (IOException ex)
         {
            return;
         }
      }
   }

   /**
    * Closes the ports and waits until they are free again.
    */
   public synchronized void stop()
   {
      running = false;
      discovery.close();
      closeAll();
      try
      {
         if (discoverer != null)
         {
            discoverer.join(2000);
         }
         if (acceptor != null)
         {
            acceptor.join(2000);
         }
      }
      catch (InterruptedException ex)
      {
      }
   }

   void closeAll()
   {
      try
      {
         sslServer.close();
         if (plain)
         {
            server.close();
         }
         // the port is free once the accepting thread has left accept
         if (acceptor != null)
         {
            acceptor.join(2000);
         }
         if (sslAcceptor != null)
         {
            sslAcceptor.join(2000);
         }
      }
      catch (Exception ex)
      {
      }
      Session[] all;
      synchronized (sessions)
      {
         all = (Session[]) sessions.toArray(new Session[0]);
      }
      for (int i = 0; i < all.length; i++)
      {
         all[i].close();
      }
   }

   /**
    * The controller restarts: the registered clients hear of it, every connection drops and the
    * port closes; after down ms the controller has booted and takes connections again.
    */
   synchronized void restart(final long down)
   {
      notifyRegistered(Code.Agent_Reset_Shutdown_Notify, new byte[0]);
      controller.up = false;
      lockHolder = null;
      closeAll();
      MaintenanceCommands.later(down, new Runnable()
      {
         public void run()
         {
            synchronized (controller)
            {
               controller.maintenance.boot();
               controller.up = true;
            }
            synchronized (StandInAgent.this)
            {
               if (!running)
               {
                  return;
               }
               try
               {
                  bind();
                  listen();
               }
               catch (IOException ex)
               {
                  running = false;
               }
            }
         }
      });
   }

   /**
    * Answers each probe (magic FA AE, then the prober's address at 4) with one record per
    * controller: magic, the prober's address, this agent's address and port, then the device id,
    * uid, name and model of the controller list.
    */
   void discover()
   {
      byte[] buf = new byte[64];
      while (running)
      {
         try
         {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            discovery.receive(in);
            if (in.getLength() < 8 || buf[0] != (byte) 0xFA || buf[1] != (byte) 0xAE || !controller.isUp())
            {
               continue;
            }
            byte[] list = controller.deviceList();
            byte[] r = new byte[8 + list.length];
            r[0] = (byte) 0xFA;
            r[1] = (byte) 0xAE;
            System.arraycopy(buf, 4, r, 2, 4);
            System.arraycopy(discovery.getLocalAddress().getAddress(), 0, r, 6, 4);
            Tool.setValue(r, getPort(), 10, 2);
            System.arraycopy(list, 4, r, 12, list.length - 4);
            discovery.send(new DatagramPacket(r, r.length, in.getAddress(), DISCOVERY_ANSWER_PORT));
         }
         catch (IOException ex)
         {
            if (discovery.isClosed())
            {
               return;
            }
         }
      }
   }

   void ended(Session s)
   {
      synchronized (sessions)
      {
         sessions.remove(s);
      }
      synchronized (this)
      {
         if (lockHolder == s)
         {
            lockHolder = null;
         }
      }
   }

   /**
    * Sends a notification frame (request id 0) to every session registered for the controller.
    */
   void notifyRegistered(int opcode, byte[] body)
   {
      Session[] all;
      synchronized (sessions)
      {
         all = (Session[]) sessions.toArray(new Session[0]);
      }
      for (int i = 0; i < all.length; i++)
      {
         if (all[i].registered)
         {
            all[i].write(frame(opcode, 0, 0, controller.uid, body));
         }
      }
   }

   /**
    * A frame whose first 40 bytes are the header; body is what follows from byte 40 on (the
    * notification layouts start their fields there).
    */
   static byte[] frame(int opcode, int status, int reqId, int uid, byte[] body)
   {
      byte[] f = new byte[Math.max(44, 40 + body.length)];
      Tool.setValue(f, Code.Magic_Code, 0, 2);
      Tool.setValue(f, opcode, 4, 2);
      Tool.setValue(f, status, 8, 4);
      Tool.setValue(f, reqId, 12, 4);
      System.arraycopy(body, 0, f, 40, body.length);
      Tool.setValue(f, f.length - 44, 20, 4);
      if (body.length < 4)
      {
         Tool.setValue(f, uid, 40, 4);
      }
      return f;
   }

   public static void main(String[] args) throws Exception
   {
      int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
      boolean ssl = args.length > 1 && args[args.length - 1].equals("ssl");
      StandInAgent agent = new StandInAgent(port, !ssl);
      if (args.length > 1 && args[1].equals("pair"))
      {
         agent.controller.setPartner(true);
      }
      System.out.println("stand-in agent listening on 127.0.0.1:" + (ssl ? SSL_PORT + " (SSL only)" : agent.getPort() + ", SSL on " + SSL_PORT));
      agent.start();
      while (agent.running)
      {
         Thread.sleep(1000);
      }
   }

   /**
    * One client connection.
    */
   static class Session implements Runnable
   {
      final StandInAgent agent;
      final Socket socket;
      OutputStream out;
      boolean loggedIn;
      boolean registered;

      Session(StandInAgent agent, Socket socket)
      {
         this.agent = agent;
         this.socket = socket;
      }

      public void run()
      {
         try
         {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            byte[] head = new byte[44];
            while (readFully(in, head))
            {
               int len = Tool.getInt(head, 20, 4);
               byte[] payload = new byte[len];
               if (!readFully(in, payload))
               {
                  break;
               }
               try
               {
                  handle(head, payload);
               }
               catch (RuntimeException ex)
               {
                  answer(head, Code.invalid_data, new byte[0]);
               }
            }
         }
         catch (IOException ex)
         {
         }
         close();
         agent.ended(this);
      }

      static boolean readFully(InputStream in, byte[] b) throws IOException
      {
         int n = 0;
         while (n < b.length)
         {
            int r = in.read(b, n, b.length - n);
            if (r < 0)
            {
               return false;
            }
            n += r;
         }
         return true;
      }

      synchronized void write(byte[] f)
      {
         try
         {
            out.write(f);
            out.flush();
         }
         catch (Exception ex)
         {
         }
      }

      void close()
      {
         try
         {
            socket.close();
         }
         catch (IOException ex)
         {
         }
      }

      void answer(byte[] head, int status, byte[] data)
      {
         byte[] body = new byte[4 + data.length];
         Tool.setValue(body, Tool.getInt(head, 40, 4), 0, 4);
         System.arraycopy(data, 0, body, 4, data.length);
         write(frame(Tool.getInt(head, 4, 2), status, Tool.getInt(head, 12, 4), 0, body));
      }

      void handle(byte[] head, byte[] p)
      {
         int opcode = Tool.getInt(head, 4, 2);
         Controller c = agent.controller;
         if (opcode != Code.LogIn && !loggedIn)
         {
            answer(head, Code.not_logged_in, new byte[0]);
            return;
         }
         boolean forDevice = opcode == Code.Lock || opcode == Code.ForceLock || opcode == Code.UnLock
            || opcode == Code.Register || opcode == Code.UnRegister || opcode == Code.GetEvent
            || opcode == Code.PassThroug || opcode == Code.NdPassThrough || opcode == Code.ClearLog;
         if (forDevice && (p.length < 4 || Tool.getInt(p, 0, 4) != c.deviceID)
             && !(opcode == Code.GetEvent && Tool.getInt(p, 0, 4) == -1))
         {
            answer(head, Code.invalid_device_id, new byte[0]);
            return;
         }
         if (!c.isUp() && opcode != Code.LogIn && opcode != Code.GetAllComm)
         {
            answer(head, Code.agent_busy, new byte[0]);
            return;
         }
         switch (opcode)
         {
            case Code.LogIn:
               loggedIn = true;
               answer(head, 0, new byte[] {3, 5, 1});
               break;
            case Code.GetAllComm:
               answer(head, 0, c.deviceList());
               break;
            case Code.Lock:
            case Code.ForceLock:
               answer(head, lock(opcode == Code.ForceLock, new String(p, 5, p.length - 5)), new byte[0]);
               break;
            case Code.UnLock:
               answer(head, unlock(), new byte[0]);
               break;
            case Code.Register:
               registered = true;
               answer(head, 0, c.eventRange());
               break;
            case Code.UnRegister:
               registered = false;
               answer(head, 0, new byte[0]);
               break;
            case Code.GetEvent:
               answer(head, 0, c.events(Tool.getLong(p, 4, 4), Tool.getInt(p, 8, 4)));
               break;
            case Code.PassThroug:
               answer(head, 0, c.execute(Tool.getByte(p, 4, p.length - 4), holdsLock()));
               break;
            case Code.ClearLog:
               c.config.clearEvents(Tool.getLong(p, 4, 8));
               answer(head, 0, new byte[0]);
               break;
            case Code.Agent_Get_Config_Infor:
               answer(head, 0, new byte[] {1, 0, 0, 0});
               break;
            case Code.NdPassThrough:
               answer(head, 0, outputBlock(Tool.getByte(p, 4, p.length - 4), c.rawExecute(Tool.getByte(p, 4, p.length - 4), holdsLock())));
               break;
            case Code.Agent_Get_Host_Device_List:
            case Code.Agent_Get_Host_Device_Infor:
               byte[] d = c.desktop.hostRequest(opcode, p);
               answer(head, d == null ? Code.invalid_data : 0, d == null ? new byte[0] : d);
               break;
            default:
               if (opcode < VdsCode.FIRST || opcode > VdsCode.LAST)
               {
                  answer(head, Code.invalid_command, new byte[0]);
                  break;
               }
               try
               {
                  answer(head, 0, agent.vdsHost.handle(opcode, p));
               }
               catch (Controller.Refused ex)
               {
                  answer(head, ex.code, new byte[0]);
               }
         }
      }

      /**
       * The 80-byte output block of a raw instruction: the instruction's head (qualifier, set,
       * command), the response code (2 bytes) at 4, the data length (2) and the data.
       */
      static byte[] outputBlock(byte[] ins, byte[] answer)
      {
         byte[] b = new byte[80];
         System.arraycopy(ins, 0, b, 0, Math.min(4, ins.length));
         b[4] = answer[7];
         Tool.setValue(b, answer.length - 8, 6, 2);
         System.arraycopy(answer, 8, b, 8, Math.min(answer.length - 8, 72));
         return b;
      }

      boolean holdsLock()
      {
         synchronized (agent)
         {
            return agent.lockHolder == this;
         }
      }

      int lock(boolean force, String password)
      {
         synchronized (agent)
         {
            if (!password.equals(agent.controller.password))
            {
               return Code.password_mismatch;
            }
            if (agent.lockHolder != null && agent.lockHolder != this)
            {
               if (!force)
               {
                  return Code.locked;
               }
               agent.lockHolder.write(frame(Code.LockHolderChange, 0, 0, agent.controller.uid, new byte[0]));
            }
            agent.lockHolder = this;
            return 0;
         }
      }

      int unlock()
      {
         synchronized (agent)
         {
            if (agent.lockHolder == null)
            {
               return Code.not_locked;
            }
            if (agent.lockHolder != this)
            {
               return Code.not_lock_holder;
            }
            agent.lockHolder = null;
            return 0;
         }
      }
   }
}
