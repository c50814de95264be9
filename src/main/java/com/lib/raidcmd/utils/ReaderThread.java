package com.lib.raidcmd.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;

public class ReaderThread extends Thread
{
  protected InputStream m_is;
  protected OutputStream m_os;
  protected int m_itype;

  public ReaderThread(InputStream is, OutputStream os, int type)
  {
    m_is = is;
    m_os = os;
    m_itype = type;
    // As a daemon, a copier still blocked in read does not keep the JVM running.
    setDaemon(true);
  }

  public void run()
  {
    byte [] buf = new byte[2048];
    BufferedReader br = null;
    try
    {
      while(true)
      {
        // type 1 copies raw bytes until end of stream, type 2 copies lines
        if(m_itype == 1)
        {
          int b;
          b = m_is.read(buf);
          if(b > 0)
          {
            m_os.write(buf,0,b);
            m_os.flush();
          }
          else
          {
            // Only -1, end of stream, ends the loop; a zero-length read just retries.
            if(b < 0)
              break;
          }
        }
        else
        if(m_itype == 2)
        {
          if(br == null)
            br = new BufferedReader(new InputStreamReader(m_is));
          if(br.ready())
          {
            String input = br.readLine();
            PrintStream ps = new PrintStream(m_os);
            ps.println(input);
            ps.flush();
          }
          else
          {
            try
            {
              // When no full line is ready, this polls every 300 ms instead of blocking in
              // readLine.
              sleep(300);
            }
            catch(Exception exb)
            {
              break;
            }
          }
        }
      }
    }
    catch(Exception ex)
    {
      // Any I/O error ends the copy, and only the stack trace records it.
      ex.printStackTrace();
    }
  }
}
