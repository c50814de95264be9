package tool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Properties read from a stream in a given charset (the language files are UTF-16); the stream is
 * closed after reading.
 */
public class UnicodeProperties extends Properties
{
   public synchronized void load(InputStream in, String charset) throws IOException
   {
      try
      {
         load(new BufferedReader(new InputStreamReader(in, charset)));
      }
      finally
      {
         in.close();
      }
   }
}
