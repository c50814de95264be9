/*
 * Stand-in for the RAID controller (part of the stand-in agent): firmware and configuration images, reset and shutdown, redundant-controller
 * fail states, beeper, password, statistics, raw instructions.
 *
 * A firmware image is "FWIM", a boot record "BRIM", each followed by its version (16 bytes, NUL
 * padded) and any bytes; the versions run after the next restart. A configuration (NVRAM) image is
 * "NVRM", then the setting pages (key 2, length 2, data), the password (length 1, text) and the
 * sum of the bytes before it (4); a restored image also takes effect at the next restart.
 */
package standin;

import jalterix.Code;
import jalterix.EICode;

import java.io.ByteArrayOutputStream;

import tool.Tool;

public class MaintenanceCommands implements EICode
{
   /** how long a restart keeps the controller down, and a shutdown flushes, in ms */
   static long BOOT_TIME = 2000, FLUSH_TIME = 500;
   /** the pages a configuration image holds (page * 10 + subpage) */
   static final int[] NVRAM_PAGES = {18, 21, 24, 31, 41, 51, 52, 61, 62, 69};

   final Controller c;
   byte[] image;
   int brLen, fwLen, received;
   String pendingFw, pendingBr;
   byte[] upload, download, reserved, pendingNvram;
   int downloaded;
   boolean keepPassword;
   /** 0 none, 2 in progress, 3 complete */
   int shutdown;
   int idType;
   byte[] modelCode = "SA3016F".getBytes(), boardFru = new byte[0];
   int mutedAt;
   long statsSince = -1, statsGathered;

   MaintenanceCommands(Controller c)
   {
      this.c = c;
   }

   /**
    * Runs the instruction if it is one of these; null when it is not.
    */
   byte[] run(int set, int cmd, byte[] p, boolean locked) throws Controller.Refused
   {
      if (set == SET_CONTROLLER && cmd == CTL_RESET_SHUTDOWN)
      {
         return resetShutdown(p[0], locked);
      }
      if (set == SET_PAGE && cmd == PAGE_SET && p[0] == 5 && p[1] == 2)
      {
         return redundantCommand(p, locked);
      }
      if (set != SET_MAINTENANCE)
      {
         return null;
      }
      if (cmd != MNT_CFG_UPLOAD_INIT && cmd != MNT_CFG_UPLOAD_RECORD && cmd != MNT_ID_LENGTH && cmd != MNT_ID_UPLOAD
          && cmd != MNT_GET_STATISTICS)
      {
         Controller.needLock(locked);
      }
      switch (cmd)
      {
         case MNT_FW_INIT:
            brLen = Tool.getInt(p, 0, 4);
            fwLen = Tool.getInt(p, 4, 4);
            image = new byte[brLen + fwLen + Tool.getInt(p, 8, 4)];
            received = 0;
            return new byte[] {0, 0};
         case MNT_FW_RECORD:
            return firmwareRecord(Tool.getInt(p, 0, 4), Tool.getByte(p, 8, Tool.getInt(p, 4, 4)));
         case MNT_CFG_DOWNLOAD_INIT:
            download = new byte[Tool.getInt(p, 0, 4)];
            downloaded = 0;
            return new byte[0];
         case MNT_CFG_DOWNLOAD_RECORD:
            return configRecord(Tool.getInt(p, 0, 4), Tool.getByte(p, 8, Tool.getInt(p, 4, 4)));
         case MNT_CFG_UPLOAD_INIT:
            upload = nvram();
            return pack(upload.length, 4);
         case MNT_CFG_UPLOAD_RECORD:
         {
            int max = Tool.getInt(p, 0, 4), offset = Tool.getInt(p, 4, 4);
            if (upload == null || offset > upload.length)
            {
               throw new Controller.Refused(RSP_INVALID_PARAMETER);
            }
            return Tool.getByte(upload, offset, Math.min(max, upload.length - offset));
         }
         case MNT_CFG_SAVE_RESTORE:
            return saveRestore(p[0], p[1] != 0 && p[2] == 1);
         case MNT_ID_DOWNLOAD_INIT:
            idType = p[0];
            return new byte[0];
         case MNT_ID_DOWNLOAD:
            return idDownload(p[0], Tool.getByte(p, 9, Tool.getInt(p, 5, 4)));
         case MNT_ID_LENGTH:
            return pack(id(p[0]).length, 4);
         case MNT_ID_UPLOAD:
         {
            byte[] item = id(p[0]);
            int offset = Math.min(Tool.getInt(p, 2, 4), item.length);
            return Tool.getByte(item, offset, Math.min(Tool.getInt(p, 6, 4), item.length - offset));
         }
         case MNT_MUTE_BEEPER:
            mutedAt = c.events.size();
            return new byte[0];
         case MNT_PASSWORD:
            if (p[0] != 0)
            {
               throw new Controller.Refused(RSP_INVALID_PARAMETER);
            }
            c.password = new String(p, 1, p.length - 1);
            return new byte[0];
         case MNT_STATISTICS:
            if (p[0] != 0 && statsSince < 0)
            {
               statsSince = System.currentTimeMillis();
            }
            else if (p[0] == 0 && statsSince >= 0)
            {
               statsGathered += System.currentTimeMillis() - statsSince;
               statsSince = -1;
            }
            return new byte[0];
         case MNT_GET_STATISTICS:
            return driveStatistics(p);
      }
      throw new Controller.Refused(RSP_INVALID_COMMAND);
   }

   static byte[] pack(long v, int len)
   {
      byte[] b = new byte[len];
      Tool.setValue(b, v, 0, len);
      return b;
   }

   // ------------------------------------------------------------------ reset and shutdown

   byte[] resetShutdown(int mode, boolean locked) throws Controller.Refused
   {
      if (mode == SHUTDOWN_STATUS)
      {
         return new byte[] {(byte) shutdown};
      }
      Controller.needLock(locked);
      if (mode == SHUTDOWN)
      {
         if (shutdown == 2)
         {
            // 2: a shutdown is in progress
            throw new Controller.Refused(2);
         }
         if (shutdown == 0)
         {
            shutdown = 2;
            later(FLUSH_TIME, new Runnable()
            {
               public void run()
               {
                  synchronized (c)
                  {
                     flushed();
                  }
               }
            });
         }
         return new byte[0];
      }
      if (mode == RESTART)
      {
         flushed();
         c.agent.restart(BOOT_TIME);
         return new byte[0];
      }
      throw new Controller.Refused(RSP_INVALID_PARAMETER);
   }

   /**
    * The cache of a shutdown in progress is on the drives.
    */
   void flushed()
   {
      if (shutdown == 2)
      {
         shutdown = 3;
         c.addEvent(1, 0x11, 2, 0, false, 0, 0, "Controller WARNING: Controller Shutdown Complete");
      }
   }

   static void later(final long ms, final Runnable r)
   {
      Thread t = new Thread(new Runnable()
      {
         public void run()
         {
            try
            {
               Thread.sleep(ms);
            }
            catch (InterruptedException ex)
            {
            }
            r.run();
         }
      });
      t.setDaemon(true);
      t.start();
   }

   /**
    * The controller starts again: the flashed firmware and a restored configuration now run,
    * shutdown and statistics start over.
    */
   void boot()
   {
      if (pendingFw != null)
      {
         int dot = pendingFw.indexOf('.', pendingFw.indexOf('.') + 1);
         c.page(0, 0).set("FirmwareVersion", dot > 0 ? pendingFw.substring(0, dot) : pendingFw);
         c.page(1, 9).set("ExFwVersion", pendingFw);
      }
      if (pendingBr != null)
      {
         c.page(0, 0).set("BootRecordVersion", pendingBr);
      }
      if (pendingNvram != null)
      {
         applyNvram(pendingNvram, keepPassword);
      }
      pendingFw = pendingBr = null;
      pendingNvram = null;
      image = download = upload = null;
      shutdown = 0;
      statsSince = -1;
      statsGathered = 0;
      c.bootTime = c.now();
      c.addEvent(1, 0x01, 1, 0, false, 0, 0, "Controller Initialization Completed");
   }

   // ------------------------------------------------------------------ firmware

   byte[] firmwareRecord(int offset, byte[] data) throws Controller.Refused
   {
      if (image == null || offset != received || offset + data.length > image.length)
      {
         throw new Controller.Refused(RSP_INVALID_PARAMETER);
      }
      System.arraycopy(data, 0, image, offset, data.length);
      received += data.length;
      if (received < image.length)
      {
         return new byte[] {0, 0};
      }
      String br = version(image, 0, brLen, "BRIM"), fw = version(image, brLen, fwLen, "FWIM");
      image = null;
      if (brLen > 0 && br == null || fwLen > 0 && fw == null)
      {
         return new byte[] {1, 0};
      }
      if (brLen > 0)
      {
         pendingBr = br;
      }
      if (fwLen > 0)
      {
         pendingFw = fw;
      }
      return new byte[] {0, (byte) (partnerOnline() ? 1 : 0)};
   }

   /**
    * The version of an image of this kind, or null when it is none.
    */
   static String version(byte[] b, int off, int len, String magic)
   {
      if (len < 20 || !new String(b, off, 4).equals(magic))
      {
         return null;
      }
      int end = off + 4;
      while (end < off + 20 && b[end] != 0)
      {
         end++;
      }
      String v = new String(b, off + 4, end - off - 4).trim();
      return v.length() > 0 ? v : null;
   }

   // ------------------------------------------------------------------ configuration images

   byte[] nvram()
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write("NVRM".getBytes(), 0, 4);
      for (int i = 0; i < NVRAM_PAGES.length; i++)
      {
         byte[] d = c.page(NVRAM_PAGES[i] / 10, NVRAM_PAGES[i] % 10).data;
         Controller.write(out, NVRAM_PAGES[i], 2);
         Controller.write(out, d.length, 2);
         out.write(d, 0, d.length);
      }
      Controller.text(out, c.password);
      Controller.write(out, sum(out.toByteArray(), out.size()), 4);
      return out.toByteArray();
   }

   static long sum(byte[] b, int len)
   {
      long s = 0;
      for (int i = 0; i < len; i++)
      {
         s += b[i] & 0xFF;
      }
      return s & 0xFFFFFFFFL;
   }

   /**
    * Whether b is a whole configuration image of this controller.
    */
   boolean isNvram(byte[] b)
   {
      if (b.length < 9 || !new String(b, 0, 4).equals("NVRM") || Tool.getLong(b, b.length - 4, 4) != sum(b, b.length - 4))
      {
         return false;
      }
      int pos = 4;
      for (int i = 0; i < NVRAM_PAGES.length; i++)
      {
         if (pos + 4 > b.length || Tool.getInt(b, pos, 2) != NVRAM_PAGES[i]
             || Tool.getInt(b, pos + 2, 2) != c.page(NVRAM_PAGES[i] / 10, NVRAM_PAGES[i] % 10).data.length)
         {
            return false;
         }
         pos += 4 + Tool.getInt(b, pos + 2, 2);
      }
      return pos + 1 + (b[pos] & 0xFF) + 4 == b.length;
   }

   void applyNvram(byte[] b, boolean keepPassword)
   {
      int pos = 4;
      for (int i = 0; i < NVRAM_PAGES.length; i++)
      {
         byte[] d = c.page(NVRAM_PAGES[i] / 10, NVRAM_PAGES[i] % 10).data;
         System.arraycopy(b, pos + 4, d, 0, d.length);
         pos += 4 + d.length;
      }
      if (!keepPassword)
      {
         c.password = new String(b, pos + 1, b[pos] & 0xFF);
      }
   }

   byte[] configRecord(int offset, byte[] data) throws Controller.Refused
   {
      if (download == null || offset != downloaded || offset + data.length > download.length)
      {
         throw new Controller.Refused(RSP_INVALID_PARAMETER);
      }
      System.arraycopy(data, 0, download, offset, data.length);
      downloaded += data.length;
      if (downloaded == download.length)
      {
         byte[] b = download;
         download = null;
         if (!isNvram(b))
         {
            throw new Controller.Refused(RSP_INVALID_PARAMETER);
         }
         pendingNvram = b;
         keepPassword = false;
      }
      return new byte[] {0};
   }

   /**
    * 17 saves the image to the reserved space of the logical drives' members, 18 restores it.
    */
   byte[] saveRestore(int op, boolean keepPassword) throws Controller.Refused
   {
      if (c.lds.size() == 0)
      {
         throw new Controller.Refused(RSP_NOT_FOUND);
      }
      if (op == 17)
      {
         reserved = nvram();
      }
      else if (op == 18 && reserved != null)
      {
         pendingNvram = reserved;
         this.keepPassword = keepPassword;
      }
      else
      {
         throw new Controller.Refused(op == 18 ? RSP_NOT_FOUND : RSP_INVALID_PARAMETER);
      }
      return new byte[0];
   }

   // ------------------------------------------------------------------ board identity

   byte[] id(int type) throws Controller.Refused
   {
      switch (type)
      {
         case ID_SERIAL_NUMBER: return pack(c.page(0, 0).getLong("SerialNumber"), 4);
         case ID_MODEL_CODE: return modelCode;
         case ID_FRU: return boardFru;
      }
      throw new Controller.Refused(RSP_INVALID_PARAMETER);
   }

   byte[] idDownload(int type, byte[] data) throws Controller.Refused
   {
      if (type != idType)
      {
         throw new Controller.Refused(RSP_INVALID_COMMAND);
      }
      idType = 0;
      if (type == ID_SERIAL_NUMBER)
      {
         c.page(0, 0).set("SerialNumber", Tool.getLong(data, 0, 4));
         c.notifyUpdate(Code.PAGE_UPDATE, new byte[] {0, 0});
      }
      else if (type == ID_MODEL_CODE)
      {
         modelCode = data;
      }
      else if (type == ID_FRU)
      {
         boardFru = data;
      }
      else
      {
         throw new Controller.Refused(RSP_INVALID_PARAMETER);
      }
      return new byte[0];
   }

   // ------------------------------------------------------------------ statistics

   /**
    * A drive's statistics record: a 20-byte head (type, page, page length, seconds gathered,
    * channel/id/lun at 16) and the 128-byte page of counters (commands, reads, writes, then the
    * error counts, overrun/underrun at 56). A member drive of a logical drive serves 40 commands
    * a second while statistics are gathered; no errors happen.
    */
   byte[] driveStatistics(byte[] p) throws Controller.Refused
   {
      Record d = c.disk(p[3 + 4], p[3 + 5]);
      if (p[0] != 3 || p[1] != 2 || d == null)
      {
         throw new Controller.Refused(d == null ? RSP_NOT_FOUND : RSP_INVALID_PARAMETER);
      }
      long secs = (statsGathered + (statsSince < 0 ? 0 : System.currentTimeMillis() - statsSince)) / 1000;
      long commands = d.getInt("DriveStatus") == Controller.ONLINE ? 40 * secs : 0;
      byte[] r = new byte[148];
      r[0] = 3;
      r[1] = 2;
      Tool.setValue(r, 128, 2, 2);
      Tool.setValue(r, secs, 4, 4);
      r[16] = (byte) d.getInt("LogicalChannelNumber");
      r[17] = (byte) d.getInt("SCSIID");
      r[18] = (byte) d.getInt("SCSILUN");
      Tool.setValue(r, commands, 20, 4);
      Tool.setValue(r, commands * 3 / 4, 24, 4);
      Tool.setValue(r, commands - commands * 3 / 4, 28, 4);
      return r;
   }

   // ------------------------------------------------------------------ redundant controllers

   boolean partnerOnline()
   {
      int st = c.peripheral.getInt("RedundantStatus");
      return c.peripheral.getInt("RedundantConfiguration") != 0 && (st == 0x11 || st == 0x12);
   }

   /**
    * Puts a partner controller beside this one (a redundant pair, this one primary) or takes it
    * away.
    */
   void setPartner(boolean present)
   {
      c.peripheral.set("RedundantConfiguration", present ? 1 : 0).set("RedundantStatus", present ? 0x11 : 0);
   }

   /**
    * A write of field 2 of page 5/2: 0xC3 fails the primary, 0xC4 the secondary controller, 0x81
    * takes the failed one out of reset. Other page writes are not these.
    */
   byte[] redundantCommand(byte[] p, boolean locked) throws Controller.Refused
   {
      int value = -1;
      for (int pos = 2; pos + 15 <= p.length; pos += 15 + Tool.getInt(p, pos + 13, 2))
      {
         if (Tool.getInt(p, pos, 4) == 2)
         {
            value = Tool.getInt(p, pos + 15, 1) & 0xFF;
         }
      }
      if (value != 0xC3 && value != 0xC4 && value != 0x81)
      {
         return null;
      }
      Controller.needLock(locked);
      int st = c.peripheral.getInt("RedundantStatus");
      if (value == 0x81 ? st != 0x3F : !partnerOnline())
      {
         throw new Controller.Refused(RSP_BUSY);
      }
      c.peripheral.set("RedundantStatus", value == 0x81 ? 0x11 : 0x3F);
      if (value == 0x81)
      {
         c.addEvent(1, 0x81, 1, 0, false, 0, 0, "Controller NOTICE: Redundant Controller Restored");
      }
      else
      {
         c.addEvent(1, 0x81, 3, 0, false, 0, 0, "Controller ALERT: " + (value == 0xC3 ? "Primary" : "Secondary")
                    + " Controller Failed (forced)");
      }
      c.notifyUpdate(Code.REDUNDANT, new byte[] {1});
      return new byte[0];
   }
}
