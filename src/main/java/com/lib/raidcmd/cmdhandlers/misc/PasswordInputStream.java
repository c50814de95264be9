/*
 * Reads one line of password input while trying to hide what is typed. When isWin is set, it
 * prints the prompt and reads raw characters through the native readChar until a carriage return.
 * Otherwise it starts an EraserThread, which prints the prompt and keeps overwriting echoed
 * characters while the processor's buffered reader reads the line. The masking is stopped once the
 * line is read.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.RaidCmd;

import java.io.IOException;

public class PasswordInputStream extends ClassLoader
{
    static boolean isWin = false;

    /**
     * Implemented in native code. Its library must be loaded before the isWin branch calls it, or
     * the call throws UnsatisfiedLinkError.
     */
    public native int readChar();

    public String readLine(RaidCmd cmdProcessor, String promptStr)
    {
        int input;
        String s = "";

        if (isWin) {
            cmdProcessor.print(promptStr);

            input = readChar();
            // Only '\r' ends input. Every other character, including control characters, is
            // appended as-is.
            while (input != '\r') { //while not enter
                s = s + ((char)input);
                input = readChar();
            }

            cmdProcessor.println();
        }
        else {
            EraserThread et = new EraserThread(promptStr, cmdProcessor);
            Thread mask = new Thread(et);
            mask.start();

            try {
                // This is the processor's shared reader. At end of stream it returns null, which
                // readLine passes back to the caller.
                s = cmdProcessor.buf.readLine();
                // Masking stops once readLine returns or fails.
                et.stopMasking();
            } catch (IOException ioe) {
                // After an IOException the result is the empty string.
                et.stopMasking();
                cmdProcessor.println("Read input with unknown error !");
            }
        }

        return s;
    }
}
