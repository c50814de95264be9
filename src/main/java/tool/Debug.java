/*
 * Gates diagnostic printing to standard error, standard output and stack traces on one shared
 * static flag; while it is off, each call does nothing.
 */
package tool;

/**
 * Diagnostic output, printed only while debug is on.
 */
public class Debug
{
   public static boolean debug = false;

   public static void println(String s)
   {
      if (debug)
      {
         System.err.println(s);
      }
   }

   public static void printlnOut(String s)
   {
      if (debug)
      {
         System.out.println(s);
      }
   }

   public static void printStackTrace(Throwable t)
   {
      if (debug)
      {
         t.printStackTrace();
      }
   }
}
