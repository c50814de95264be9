package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.RaidCmd;

/**
 * This class attempts to erase characters echoed to the console.
 */

public class EraserThread implements Runnable
{
    protected RaidCmd m_raidcmd = null;
    private volatile boolean stop = true;

    /**
     * @param prompt The prompt displayed to the user
     * @param raidcmd The command processor used for output
     */
    public EraserThread(String prompt, RaidCmd raidcmd)
    {
        m_raidcmd = raidcmd;
        // The prompt is printed on the caller's thread, before run() starts masking.
        m_raidcmd.print(prompt);
    }

    /**
     * Begin masking...overwrite echoed characters with blanks
     */
    public void run()
    {
        // Loops until stopMasking clears the flag. Each pass backspaces over the last echoed
        // character and writes a blank, about once per millisecond.
        while (stop) {
            // attempt soft-masking
            m_raidcmd.print("\b ");
            try {
                Thread.currentThread().sleep(1);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
    }

    /**
     * Instruct the thread to stop masking
     */
    public void stopMasking()
    {
        this.stop = false;
    }

}
