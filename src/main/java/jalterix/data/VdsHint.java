package jalterix.data;

/**
 * The hints of a LUN: one bit each in source, in the order of NAMES.
 */
public class VdsHint
{
   public static final String[] NAMES = {"FastCrashRecovery", "MostlyReads", "OptimizeForSequentialReads",
      "ReadBackVerify", "Remap", "WriteThroughCaching", "HardwareChecksum", "Yankable"};

   public byte source;

   public boolean isSet(int bit)
   {
      return (source & (1 << bit)) != 0;
   }
}
