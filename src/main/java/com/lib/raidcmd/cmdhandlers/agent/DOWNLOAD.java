/*
 * Implements the "download" shell command for a selected RAID device. execute splits the parameter
 * string on spaces, force-locks the device with the session password and dispatches on the first
 * token. "config" restores controller configuration from reserved disk space, a binary file or an
 * XML file. "fw" and "fwbr" stream firmware, optionally preceded by a boot record, and "sn", "mc"
 * and "fi" write a serial number, model code or FRU data. Image data goes to the device as
 * fixed-size chunk records with running offsets, after an initial call that announces the lengths.
 * After a firmware transfer, the last record's status words and several device flags decide
 * between reporting, engaging and prompting for a reset.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Code;
import jalterix.Device;
import jalterix.data.DataManager;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.READ;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Command object for "download"; its only state is the shell reference that execute stores for the
 * firmware path to print and prompt through.
 */
public class DOWNLOAD implements ICommand
{
    /**
     * Null until execute assigns it, so DownloadFirmwareBootRecord may only run from within
     * execute.
     */
    RaidCmd m_raidcmd = null;

    /**
     * Sends the boot record and then the firmware as one continuous run of records, then decides
     * the follow-up from the status of the last record. Returns false when that status reports
     * failure or an error occurs, and true otherwise, including when the user declines an engage
     * or reset. A null file counts as length zero and is skipped. When the firmware length is
     * zero, the follow-up logic is bypassed and the method returns true after the boot record.
     */
    private boolean DownloadFirmwareBootRecord( Device device, File fw, File br, File bios, boolean bRoll )
    {
        // dlOffset is the device-side write offset; fileOffset counts bytes already sent across
        // both files, which is why the firmware loop bound adds brLen.
        int dlOffset = 0;
        int fileOffset = 0;
        int len = -1;
        // Transfer chunk size; the last read of a file may fill fewer than 1024 bytes, and len
        // tells the device how many are valid.
        byte[] data = new byte[1024];
        int[] status = null;
        // Lengths are longs from File.length() but are narrowed to int when announced to the
        // device below.
        long fwLen = fw == null ? 0 : fw.length();
        long brLen = br == null ? 0 : br.length();
        long biosLen = bios == null ? 0 : bios.length();

        try
        {
            // A non-default I/O timeout is used during the transfer; every exit through the catch
            // blocks resets it to 0, as does the normal path after the firmware loop.
            device.setIOTimeout( 1 );
            // send download init command
            status = device.systemFunction.DownloadFirmwareBootRecordFirstRecord(
                                (int)brLen, (int)fwLen, (int)biosLen );

            if ( biosLen > 0 )
            {
                FileInputStream bis = new FileInputStream( bios );
                // TBD: transfer bios.
            }
            if ( brLen > 0 )
            {
                FileInputStream bris = new FileInputStream( br );
                // Boot record first: loop until fileOffset reaches brLen, so afterwards fileOffset
                // equals brLen and dlOffset continues from there into the firmware.
                while ( fileOffset < brLen )
                {
                    len = bris.read( data );
                    // Progress is measured against both files together, e.g. brLen 2048 and fwLen
                    // 6144 give 1024*100/8192 = 12% after the first chunk.
                    m_raidcmd.print( "\rDownloading....." + ( ( fileOffset + len ) * 100 / ( brLen + fwLen ) ) + "%" );
                    // Each record carries the chunk buffer, the device offset where it belongs and
                    // the number of valid bytes in it.
                    status = device.systemFunction.
                              DownloadFirmwareBootRecordSubsequentRecord( data, dlOffset, len );
                    fileOffset += len;
                    dlOffset += len;
                }
                bris.close();
            }
            if ( fwLen > 0 )
            {
                FileInputStream fwis = new FileInputStream( fw );
                try
                {
                    // fileOffset already includes the boot record, so the firmware loop runs until
                    // it reaches fwLen + brLen (8192 in the example above).
                    while ( fileOffset < fwLen + brLen )
                    {
                        len = fwis.read( data );
                        // The chunk that reaches the combined length prints "Flash Programming"
                        // instead of 100%; with brLen 0 and fwLen 6144, that is the sixth
                        // 1024-byte chunk (6144 >= 6144).
                        if ( ( fileOffset + len ) >= brLen + fwLen )
                        {
                            // 100% display means data download finish
                            m_raidcmd.print( "\rFlash Programming......." );
                        }
                        else
                            m_raidcmd.print( "\rDownloading....." + ( ( fileOffset + len ) * 100 / ( brLen + fwLen ) ) + "%" );
                        // status is overwritten by every record, so after the loop it holds the
                        // reply to the final record, which all the decisions below read.
                        status = device.systemFunction.
                                    DownloadFirmwareBootRecordSubsequentRecord( data, dlOffset, len );
                        fileOffset += len;
                        dlOffset += len;
                    }
                }
                finally
                {
                    // Closing in finally releases the firmware file even when a record send throws
                    // an AgentException.
                    fwis.close();
                }
                // recover timeout to default.
                device.setIOTimeout( 0 );
                // Ends the carriage-return progress line so later messages start on a fresh line.
                m_raidcmd.println( "\n" );
                // there are so many cases to deal with...
                if ( !device.support347FW )
                {
                    // Firmware without support347FW: the rolling (-a) and plain branches ask the
                    // same questions, and the rolling one first prints that rolling upgrade is
                    // unsupported.
                    if ( bRoll )
                    {
                        // A nonzero first status word makes the method return false, and execute
                        // then prints the failure message.
                        if ( status[0] != 0 )
                        {
                            return false;
                        }
                        // With a zero first word, a second word of 1 selects the engage path; any
                        // other value selects the reset path.
                        if ( status[0] == 0 && status[1] == 1 )
                        {
                            m_raidcmd.println( "Current FW not support rolling firmware upgrade.\n" );
                            PromptMessage prompt = new PromptMessage( m_raidcmd, "Are you sure to engage the controller ? (y or n)" );

                            // Declining still returns true; only the follow-up action is skipped,
                            // not the download result.
                            if ( prompt.DoAsk( "y", "n" ) )
                            {
                                // The engage thread is started and not joined; the method sleeps
                                // one second, prints success and returns.
                                EngageThread m_eT = new EngageThread( m_raidcmd );
                                m_eT.Tstart(  );
                                Thread.currentThread(  );
                                Thread.sleep( 1000 );
                                m_raidcmd.println( "Set firmware engage success.\n***Please re-connect to controller after controller ready !\n" );
                                return true;
                            }
                            m_raidcmd.print( "\n" );
                            return true;
                        }
                        if ( status[0] == 0 && status[1] != 1 )
                        {
                            m_raidcmd.println( "Current FW not support rolling firmware upgrade.\n" );
                            PromptMessage prompt = new PromptMessage( m_raidcmd, "Are you sure to reset the controller ? (y or n)" );

                            if ( prompt.DoAsk( "y", "n" ) ) // ask user whether to reset or not
                            {
                                // Unlike the engage path, the reset path blocks, polling the
                                // thread's canBeReturn flag every 500 ms.
                                ResetThread m_resetThread = new ResetThread( m_raidcmd );
                                m_resetThread.Tstart(  );

                                try
                                {
                                    while ( !m_resetThread.canBeReturn )
                                    {
                                        Thread.currentThread(  );
                                        Thread.sleep( 500 );
                                    }
                                    return true;
                                }
                                catch ( Exception eee )
                                {
                                    // Any exception while waiting for the reset thread is ignored
                                    // and still reported as true.
                                    return true;
                                }
                            }
                            m_raidcmd.print( "\n" );
                            return true;
                        }
                        // download image success
                        if ( br != null )
                        {
                            m_raidcmd.println( "Download Firmware with Bootrecord success.\n" + "***Settings will take effect only after controller reset !\n" );
                            return true;
                        }
                        m_raidcmd.println( "Download Firmware success.\n" + "***Settings will take effect only after controller reset !\n" );
                        return true;
                    }
                    // Plain download on firmware without support347FW; same status handling as
                    // above, but without the unsupported-rolling notice.
                    if ( status[0] != 0 )
                    {
                        return false;
                    }
                    if ( status[0] == 0 && status[1] == 1 )
                    {
                        // Engage prompt used when the second status word is 1.
                        PromptMessage prompt = new PromptMessage( m_raidcmd, "Are you sure to engage new controller ? (y or n)" );

                        if ( prompt.DoAsk( "y", "n" ) )
                        {
                            EngageThread m_eT = new EngageThread( m_raidcmd );
                            m_eT.Tstart(  );
                            Thread.currentThread(  );
                            Thread.sleep( 1000 );
                            m_raidcmd.println( "Firmware engaged .\n***Please re-connect to controller after controller ready !\n" );
                            return true;
                        }
                        m_raidcmd.print( "\n" );
                        return true;
                    }
                    if ( status[0] == 0 && status[1] != 1 )
                    {
                        // Reset prompt used when the second status word is anything other than 1.
                        PromptMessage prompt = new PromptMessage( m_raidcmd, "Are you sure to reset the controller ? (y or n)" );

                        if ( prompt.DoAsk( "y", "n" ) ) // ask user whether to reset or not
                        {
                            ResetThread m_resetThread = new ResetThread( m_raidcmd );
                            m_resetThread.Tstart(  );

                            try
                            {
                                while ( !m_resetThread.canBeReturn )
                                {
                                    Thread.currentThread(  );
                                    Thread.sleep( 500 );
                                }
                                return true;
                            }
                            catch ( Exception eee )
                            {
                                return true;
                            }
                        }
                        m_raidcmd.print( "\n" );
                        return true;
                    }
                    // download image success
                    if ( br != null )
                    {
                        m_raidcmd.println( "Download Firmware with Bootrecord success.\n" + "***Settings will take effect only after controller reset !\n" );
                        return true;
                    }
                    m_raidcmd.println( "Download Firmware success.\n" + "***Settings will take effect only after controller reset !\n" );
                    return true;
                }
                // From here the device has support347FW; with -a the outcome also depends on
                // whether the "Rolling_FW_Upgrade" customization is active.
                if ( bRoll )
                {
                    // With rolling active and -a given, a status of {0, 1} engages straight away
                    // without a prompt, because -a already asked for rolling.
                    if ( device.isCustomizedActive( "Rolling_FW_Upgrade" ) )
                    {
                        if ( status[0] == 0 && status[1] == 1 )
                        {
                            EngageThread m_eT = new EngageThread( m_raidcmd );
                            m_eT.Tstart(  );
                            Thread.currentThread(  );
                            Thread.sleep( 1000 );
                            m_raidcmd.println( "Set firmware rolling upgrade success.\n***Please re-connect to controller after controller ready !\n" );
                            return true;
                        }
                        // Second word other than 1: rolling cannot proceed, so the user is offered
                        // a plain reset instead.
                        if ( status[0] == 0 && status[1] != 1 )
                        {
                            PromptMessage prompt = new PromptMessage( m_raidcmd, "Reset the controller to engage new firmware ? (y or n)" );

                            if ( prompt.DoAsk( "y", "n" ) ) // ask user whether to reset or not
                            {
                                ResetThread m_resetThread = new ResetThread( m_raidcmd );
                                m_resetThread.Tstart(  );

                                try
                                {
                                    while ( !m_resetThread.canBeReturn )
                                    {
                                        Thread.currentThread(  );
                                        Thread.sleep( 500 );
                                    }
                                    return true;
                                }
                                catch ( Exception eee )
                                {
                                    return true;
                                }
                            }
                            m_raidcmd.print( "\n" );
                            return true;
                        }
                        // Reached only with a nonzero first word, since both zero cases above
                        // return.
                        if ( status[0] != 0 )
                        {
                            return false;
                        }
                        return true;
                    }
                    // -a given but the customization is inactive: a failure status returns false,
                    // and any success falls back to the reset prompt after the unsupported notice.
                    if ( status[0] != 0 )
                    {
                        return false;
                    }
                    if ( status[0] == 0 )
                    {
                        m_raidcmd.println( "Current FW not support rolling firmware upgrade.\n" );
                        PromptMessage prompt = new PromptMessage( m_raidcmd, "Reset the controller to engage new firmware ? (y or n)" );

                        if ( prompt.DoAsk( "y", "n" ) ) // ask user whether to reset or not
                        {
                            ResetThread m_resetThread = new ResetThread( m_raidcmd );
                            m_resetThread.Tstart(  );

                            try
                            {
                                while ( !m_resetThread.canBeReturn )
                                {
                                    Thread.currentThread(  );
                                    Thread.sleep( 500 );
                                }
                                return true;
                            }
                            catch ( Exception eee )
                            {
                                return true;
                            }
                        }
                        m_raidcmd.print( "\n" );
                        return true;
                    }
                    // download image success
                    if ( br != null )
                    {
                        m_raidcmd.println( "Download Firmware with Bootrecord success.\n" + "***Settings will take effect only after controller reset !\n" );
                        return true;
                    }
                    m_raidcmd.println( "Download Firmware success.\n" + "***Settings will take effect only after controller reset !\n" );
                    return true;
                }
                // No -a but rolling active: a {0, 1} status gives a three-way choice between
                // rolling engage, reset and cancel.
                if ( device.isCustomizedActive( "Rolling_FW_Upgrade" ) )
                {
                    if ( status[0] == 0 && status[1] == 1 )
                    {
                        PromptMessage prompt = new PromptMessage( m_raidcmd, "Are you sure to rolling firmware upgrade ? (y or n)" );
                        // 0: rolling upgrade, 1: reset, otherwise cancel
                        int answer = prompt.DoMultiAsk( "y", "reset", "cancel" );

                        // Answer 0 behaves like the -a path: start the engage thread, wait one
                        // second and report.
                        if ( answer == 0 )
                        {
                            EngageThread m_eT = new EngageThread( m_raidcmd );
                            m_eT.Tstart(  );
                            Thread.currentThread(  );
                            Thread.sleep( 1000 );
                            m_raidcmd.println( "Set firmware rolling upgrade success.\n***Please re-connect to controller after controller ready !\n" );
                            return true;
                        }
                        // Answer 1 resets and blocks until the reset thread signals canBeReturn.
                        if ( answer == 1 )
                        {
                            ResetThread m_resetThread = new ResetThread( m_raidcmd );
                            m_resetThread.Tstart(  );

                            try
                            {
                                while ( !m_resetThread.canBeReturn )
                                {
                                    Thread.currentThread(  );
                                    Thread.sleep( 500 );
                                }
                                return true;
                            }
                            catch ( Exception eee )
                            {
                                return true;
                            }
                        }
                        // Any other answer cancels the follow-up but still reports the download as
                        // successful.
                        m_raidcmd.print( "\n" );
                        return true;
                    }
                    // Second status word other than 1: only a reset is offered, as in the -a case.
                    if ( status[0] == 0 && status[1] != 1 )
                    {
                        PromptMessage prompt = new PromptMessage( m_raidcmd, "Reset the controller to engage new firmware ? (y or n)" );

                        if ( prompt.DoAsk( "y", "n" ) ) // ask user whether to reset or not
                        {
                            ResetThread m_resetThread = new ResetThread( m_raidcmd );
                            m_resetThread.Tstart(  );

                            try
                            {
                                while ( !m_resetThread.canBeReturn )
                                {
                                    Thread.currentThread(  );
                                    Thread.sleep( 500 );
                                }
                                return true;
                            }
                            catch ( Exception eee )
                            {
                                return true;
                            }
                        }
                        m_raidcmd.print( "\n" );
                        return true;
                    }
                    // Reached only when the first status word is nonzero.
                    return false;
                }
                // No -a and no rolling customization: a failed status returns false, and a
                // successful one leads to the reset prompt.
                if ( status[0] != 0 )
                {
                    return false;
                }
                if ( status[0] == 0 )
                {
                    PromptMessage prompt = new PromptMessage( m_raidcmd, "Reset the controller to engage new firmware ? (y or n)" );

                    if ( prompt.DoAsk( "y", "n" ) ) // ask user whether to reset or not
                    {
                        ResetThread m_resetThread = new ResetThread( m_raidcmd );
                        m_resetThread.Tstart(  );

                        try
                        {
                            while ( !m_resetThread.canBeReturn )
                            {
                                Thread.currentThread(  );
                                Thread.sleep( 500 );
                            }
                            return true;
                        }
                        catch ( Exception eee )
                        {
                            return true;
                        }
                    }
                    m_raidcmd.print( "\n" );
                    return true;
                }
                // download image success
                if ( br != null )
                {
                    m_raidcmd.println( "Download Firmware with Bootrecord success.\n" + "***Settings will take effect only after controller reset !\n" );
                    return true;
                }
                m_raidcmd.println( "Download Firmware success.\n" + "***Settings will take effect only after controller reset !\n" );
                return true;
            }
        }
        catch ( AgentException Ex )
        {
            // Restore the default timeout before any recovery attempt.
            device.setIOTimeout( 0 );
            int estatus = Ex.status;

            // A response timeout is treated as the controller being busy. The loop retries the
            // lock with the session password, and the first lock that succeeds is reported as a
            // completed download. A lock that fails with another status ends the loop with false;
            // one that times out again loops.
            while ( estatus == Code.agent_response_timeout )
            {
                try
                {
                    device.lock( m_raidcmd.m_strPasswd, 0 );
                    estatus = 0;
                    m_raidcmd.print( "\rDownload success.\n" );
                    return true;
                }
                catch ( AgentException Ex2 )
                {
                    Ex2.printStackTrace();
                    estatus = Ex2.status;
                }
                catch ( Exception e ) // system error (java error)
                {
                    // A non-agent error during recovery prints the original agent exception, not
                    // the new one, and gives up.
                    Ex.printStackTrace();
                    device.setIOTimeout( 0 );
                    return false;
                }
            }
            return false;
        }
        catch ( Exception e ) // system error (java error)
        {
            // Non-agent failures such as file I/O errors also restore the timeout and report
            // false.
            e.printStackTrace();
            device.setIOTimeout( 0 );
            return false;
        }
        // Reached when no firmware was sent (fwLen 0).
        return true;
    }

    /**
     * Announces the total length, even when it is zero, then sends the file in 512-byte records at
     * increasing file offsets. Record statuses are not examined: any exception prints a stack
     * trace and returns false, and finishing the loop returns true.
     */
    private boolean DownloadNVRAM( Device device, File nvram )
    {
        // A null file is treated as an empty configuration and only the init call is made.
        long nvLen = nvram == null ? 0 : nvram.length();
        int fileOffset = 0;
        int len = -1;
        byte[] data = new byte[512];
        int[] status = null;
        try
        {
            device.miscInitDownloadCfgData( (int)nvLen );
            if ( nvLen > 0 )
            {
                FileInputStream nvis = new FileInputStream( nvram );
                while ( fileOffset < nvLen )
                {
                    // len is the count actually read, so the final short chunk advances fileOffset
                    // by fewer than 512 bytes.
                    len = nvis.read( data );
                    status = device.miscDownloadCfgDataRecord( data, fileOffset, len );
                    fileOffset += len;
                }
                nvis.close();
            }
        }
        catch ( Exception Ex )
        {
            Ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Writes one identity item, chosen by type: 1 is the serial number, 2 the model code, 4 the
     * FRU data. The payload comes either from a file or from the command-line string. It returns
     * false on missing files, read errors or device errors, and execute ignores the result.
     */
    private boolean DownloadSnMcodeFruId( RaidCmd raidcmd, String data, boolean isfile, int type )
    {
        boolean ret = true;
        byte[] buf = null;
        int len = 0;

        if ( isfile )  // from file
        {
            File file = new File( data );
            // A directory path is rejected with the same message as a missing file.
            if ( !file.exists() || file.isDirectory() )
            {
                raidcmd.println( "File(" + data + ") not exist !" );
                return false;
            }
            try
            {
                FileInputStream fis = new FileInputStream( file );
                buf = new byte[2048];
                // A single read fills at most 2048 bytes, so only the start of a longer file is
                // used and len is whatever that one read returned.
                len = fis.read( buf );
                fis.close();
            }
            catch ( FileNotFoundException e )
            {
                raidcmd.println( "File(" + data + ") not found !" );
                return false;
            }
            catch ( IOException e )
            {
                raidcmd.println( "Read file(" + data + ") failed !" );
                return false;
            }
        }
        else  // from string
        {
            // Uses the platform default charset to turn the command-line text into bytes.
            buf = data.getBytes();
            len = buf.length;
        }

        // download...
        try
        {
            // The first call announces the payload length and type; the second, below, delivers
            // the payload in the argument slot for that type.
            raidcmd.m_device.miscDownloadSnOrMcOrFruId( len, type );
            // The serial number is sent as an int: file text "12345\n" trims to "12345" and is
            // parsed to 12345. Non-numeric text throws NumberFormatException, which the catch
            // turns into false.
            if ( type == 1 )
                raidcmd.m_device.miscDownloadSnOrMcOrFruId( type, 0, len, Integer.parseInt( new String( buf, 0, len ).trim() ), null, null );
            else if ( type == 2 )
                raidcmd.m_device.miscDownloadSnOrMcOrFruId( type, 0, len, 0, buf, null );
            else if ( type == 4 )
                raidcmd.m_device.miscDownloadSnOrMcOrFruId( type, 0, len, 0, null, buf );
        }
        catch ( Exception Ex )
        {
            Ex.printStackTrace();
            return false;
        }
        return ret;
    }

    /**
     * Parses the config options and picks a restore source. Index 0 is "config", so scanning
     * starts at 1, and any token that is not a flag becomes the file name, with the last one
     * winning. Flags can appear in any order, but only the combinations tested below are accepted.
     */
    private void RestoreControllerNvram( RaidCmd raidcmd, String[] arrayParms )
    {
        boolean skipPrompt = false;
        boolean fromDisk = false;
        boolean fromXml = false;
        boolean fromFile = false;
        boolean fromDiskNoPass = false;
        String filename = null;

        for ( int i = 1; i < arrayParms.length; i++ )
        {
            if ( arrayParms[i].compareToIgnoreCase( "-y" ) == 0 )
            {
                skipPrompt = true;
            }
            else if ( arrayParms[i].compareToIgnoreCase( "-d" ) == 0 )
            {
                fromDisk = true;
            }
            else if ( arrayParms[i].compareToIgnoreCase( "-f" ) == 0 )
            {
                fromFile = true;
            }
            else if ( arrayParms[i].compareToIgnoreCase( "-x" ) == 0 )
            {
                fromXml = true;
            }
            else if ( arrayParms[i].compareToIgnoreCase( "-u" ) == 0 )
            {
                fromDiskNoPass = true;
            }
            else
            {
                filename = arrayParms[i];
            }
        }
        if ( !fromFile && !fromXml && !fromDiskNoPass )
        {  // ( no specify ) or ( specified parameter -d )
            // -d is optional because only the absence of -f, -x and -u is tested; "config",
            // "config -d" and "config -d -y" all restore from reserved space with the
            // password-restore argument 0.
            RestoreNvramFromReservedSpace( raidcmd, skipPrompt, 0 );
        }
        else if ( !fromFile && !fromDisk && fromXml && !fromDiskNoPass )
        {
            // -x must appear without -d, -f or -u; a missing name is passed on as an empty string
            // rather than null.
            if ( filename == null )
            {
                filename = "";
            }
            RestoreNvramFromXML( raidcmd, filename, skipPrompt );
        }
        else if ( fromFile && !fromDisk && !fromXml && !fromDiskNoPass )
        {
            // -f alone uses the given name, or nvram.bin when none was given.
            if ( filename == null || filename.length() == 0 )
            {
                filename = "nvram.bin";
            }
            RestoreNvramFromFile( raidcmd, filename, skipPrompt );
        }
        else if ( !fromFile && !fromDisk && !fromXml && fromDiskNoPass )
        {
            // -u alone restores from reserved space with argument 1, but only when
            // RaidToolLib.CheckFwVersion accepts "3.47A" for this device.
            if ( !RaidToolLib.CheckFwVersion( "3.47A", raidcmd.m_device ) )
            {
                raidcmd.println( "Current Fw don't support restore nvram without restorre password !\n" );
                return;
            }
            RestoreNvramFromReservedSpace( raidcmd, skipPrompt, 1 );
        }
        else // not support this configuration...
        {
            // Any mixed selection, such as "-f -x" or "-d -f", ends here without touching the
            // device.
            raidcmd.println( "Invalid parameter !\n" );
            return;
        }
    }

    /**
     * Restores NVRAM from a local binary file through DownloadNVRAM after an optional
     * confirmation, and prints exactly one result line.
     */
    public void RestoreNvramFromFile( RaidCmd raidcmd, String file, boolean skipPrompt )
    {
        // init prompt message
        if ( !skipPrompt )
        {
            PromptMessage prompt = new PromptMessage( raidcmd, "Are you sure to restore NVRAM from specified file ? (y or n)" );
            if ( !prompt.DoAsk( "y", "n" ) )
            {
                raidcmd.print( "\n" );
                return;
            }
        }
        Device device = raidcmd.m_device;

        File nvram = new File( file );
        String retstr = null;
        // The path must exist and be a regular file; a directory gets the not-found message.
        if ( !nvram.exists() || !nvram.isFile() )
        {
            retstr = "Specified system configuration(NVRAM) file not found !";
        }
        else
        {
            if ( DownloadNVRAM( device, nvram ) )
                retstr = "Download system configuration(NVRAM) from file success.\n" +
                            "***Settings will take effect only after controller reset !";
            else
                retstr = "Download system configuration(NVRAM) from file failed !";
        }
        raidcmd.println( retstr );
    }

    /**
     * Asks the controller to restore its configuration from the reserved space on disk logical
     * drives. restorePassWord is passed through as 0 or 1 by RestoreControllerNvram. Success and
     * failure are reported as text only.
     */
    public void RestoreNvramFromReservedSpace( RaidCmd raidcmd, boolean skipPrompt, int restorePassWord )
    {
        // init prompt message
        if ( !skipPrompt )
        {
            PromptMessage prompt = new PromptMessage( raidcmd, "Are you sure to restore NVRAM from reserved space ? (y or n)" );
            if ( !prompt.DoAsk( "y", "n" ) )
            {
                raidcmd.print( "\n" );
                return;
            }
        }

        Device device = raidcmd.m_device;
        // The logical-drive list comes from the device's data manager, and at least one drive must
        // be present for the restore to be attempted.
        ArrayList aLDs = device.dataManager.getEIObjects( DataManager.LOGICAL_DRIVES );
        try
        {
            if ( aLDs.size() <= 0 )
            {
                raidcmd.println( "No Logical Drive defined!" );
                // This path unlocks the device itself, and execute calls unLock again after
                // RestoreControllerNvram returns. An exception from this unLock lands in the catch
                // and prints the failure message.
                device.unLock();
                return;
            }

            // restore nvram data from reserved space in Disk LD.
            device.miscSaveRestoreCfgData( 18, RaidToolLib.CheckFwVersion( "3.47A", device ), restorePassWord );
            raidcmd.println( "Restore NVRAM from Reserved Space Success.\n" );
            raidcmd.println( "***Settings will take effect only after controller reset !" );
        }
        catch ( Exception e )
        {
            raidcmd.println( "Restore NVRAM from Reserved Space failed !" );
        }
    }

    /**
     * Delegates XML restoration to the READ command with the given file name, after an optional
     * confirmation.
     */
    public void RestoreNvramFromXML( RaidCmd raidcmd, String file, boolean skipPrompt )
    {
        //init prompt message
        if ( !skipPrompt )
        {
            PromptMessage prompt = new PromptMessage( raidcmd, "Are you sure to restore NVRAM from xml file ? (y or n)" );

            if ( !prompt.DoAsk( "y", "n" ) )
            {
                raidcmd.print( "\n" );
                return;
            }
        }

        Device device = raidcmd.m_device;
        READ read = new READ(  );

        try
        {
            // The lock taken by execute is released before READ.execute runs; an AgentException
            // from either call is ignored and nothing is printed.
            device.unLock();
            read.execute( raidcmd, file );
        }

        catch ( AgentException ae )
        {}
    }
            
    /**
     * Entry point: tokenizes strParams, checks that a device is selected, force-locks it and
     * dispatches on the first token. Handlers that report for themselves unlock and return early.
     * Other paths fall through to print retstr, which stays empty for sn, mc, fi and for
     * exceptions, and then unlock.
     */
    public void execute( RaidCmd raidcmd, String strParams )
    {
        // check if device is active
        Device device = raidcmd.m_device;
        String password = raidcmd.m_strPasswd;
        // Stored before any dispatch so DownloadFirmwareBootRecord can print through the shell.
        m_raidcmd = raidcmd;

        // get the args
        StringTokenizer st = new StringTokenizer( strParams, " " );
        // countTokens is read before any token is consumed, so the array fits exactly; runs of
        // spaces produce no empty tokens.
        String[] arrayParms = new String[st.countTokens(  )];
        int i = 0;

        while ( st.hasMoreTokens(  ) )
        {
            arrayParms[i] = st.nextToken(  );
            i++;
        }

        String retstr = "";

        if ( device == null )
        {
            raidcmd.println( "Select Device first !\n" );

            return;
        }

        // check if device is locked, try to lock it
        try
        {
            // Any AgentException from forceLock aborts the command before the parameters are
            // looked at.
            device.forceLock( password, 0 );
        }
        catch ( AgentException ae )
        {
            raidcmd.println( "Lock device failed !" );

            return;
        }

        // internal try-catch for unlock
        try
        {
            // check if parameter enough
            if ( arrayParms.length < 1 )
            {
                raidcmd.println( "Too few Parameters!" );
                device.unLock(  );

                return;
            }

            // Sub-command names are compared case-insensitively, e.g. "FW" matches "fw".
            if ( arrayParms[0].compareToIgnoreCase( "config" ) == 0 ) // restore from specified file
            {
                RestoreControllerNvram( raidcmd, arrayParms );
                device.unLock(  );

                return;
            }
            else if ( arrayParms[0].compareToIgnoreCase( "fw" ) == 0 ) // download firmware with specified file
            {
                // "fw" with no file name throws an index exception here; the generic catch
                // swallows it, so only an empty line is printed before unlocking.
                File fw = new File( arrayParms[1] );
                boolean bPrompt = true;
                boolean bRoll = false;

                // Options start after the file name; tokens other than -y and -a are ignored.
                for ( int i1 = 2; i1 < arrayParms.length; i1++ )
                {
                    if ( arrayParms[i1].compareToIgnoreCase( "-y" ) == 0 )
                    {
                        bPrompt = false;
                    }
                    else if ( arrayParms[i1].compareToIgnoreCase( "-a" ) == 0 )
                    {
                        bRoll = true;
                    }
                }
                // init prompt message
                if ( bPrompt )
                {
                    PromptMessage prompt = new PromptMessage( raidcmd, "Are you sure to Download firmware ? (y or n)" );

                    if ( !prompt.DoAsk( "y", "n" ) )
                    {
                        raidcmd.print( "\n" );
                        device.unLock(  );
                        return;
                    }
                }
                // The confirmation is asked before the file is checked, so a wrong path is
                // reported only after the user answers yes.
                if ( !fw.exists() || !fw.isFile() )
                {
                    retstr = "Specified Firmware file not found !";
                }
                else
                {
                    // On success DownloadFirmwareBootRecord has already printed its messages, so
                    // execute only unlocks and returns.
                    if ( DownloadFirmwareBootRecord( device, fw, null, null, bRoll ) )
                    {
                        device.unLock(  );

                        return;
                    }

                    retstr = "Download Firmware failed !";
                }
            }
            else if ( arrayParms[0].compareToIgnoreCase( "fwbr" ) == 0 ) // download firmware and boot record with specified file
            {
                // fwbr needs both the firmware name and the boot-record name before any options.
                if ( arrayParms.length < 3 )
                {
                    retstr = "Too few Parameter!";
                }
                else
                {
                    File fw = new File( arrayParms[1] );
                    File br = new File( arrayParms[2] );
                    boolean bPrompt = true;
                    boolean bRoll = false;

                    for ( int i1 = 3; i1 < arrayParms.length; i1++ )
                    {
                        if ( arrayParms[i1].compareToIgnoreCase( "-y" ) == 0 )
                        {
                            bPrompt = false;
                        }
                        else if ( arrayParms[i1].compareToIgnoreCase( "-a" ) == 0 )
                        {
                            bRoll = true;
                        }
                    }

                    // init prompt message
                    if ( bPrompt )
                    {
                        PromptMessage prompt = new PromptMessage( raidcmd, "Are you sure to Download firmware with bootrecord ? (y or n)" );

                        if ( !prompt.DoAsk( "y", "n" ) )
                        {
                            raidcmd.print( "\n" );
                            device.unLock(  );

                            return;
                        }
                    }

                    if ( !fw.exists() || !fw.isFile() || !br.exists() || !br.isFile() )
                    {
                        retstr = "Specified Firmware or Bootrecord not found !";
                    }
                    else
                    {
                        // Passing br makes the boot record go out first, ahead of the firmware, in
                        // the same record sequence.
                        if ( DownloadFirmwareBootRecord( device, fw, br, null, bRoll ) )
                        {
                            device.unLock(  );

                            return;
                        }
                        else
                            retstr = "Download Firmware with Bootrecord failed !";
                    }
                }
            }
            else if ( arrayParms[0].compareToIgnoreCase( "sn" ) == 0 ) // download PCB serial number
            {
                // A missing argument after "sn", or after "/f", throws an index exception that the
                // generic catch swallows.
                if ( arrayParms[1].compareToIgnoreCase( "/f" ) == 0 ) // format: download sn /f filename
                {
                    // The result is not checked; failures show only as a stack trace or the
                    // helper's own message, followed by an empty retstr line.
                    DownloadSnMcodeFruId( raidcmd, arrayParms[2], true, 1 );
                }
                else // format: download sn digits
                {
                    DownloadSnMcodeFruId( raidcmd, arrayParms[1], false, 1 );
                }
            }
            else if ( arrayParms[0].compareToIgnoreCase( "mc" ) == 0 ) // download model code
            {
                if ( arrayParms[1].compareToIgnoreCase( "/f" ) == 0 ) // format: download mc /f filename
                {
                    DownloadSnMcodeFruId( raidcmd, arrayParms[2], true, 2 );
                }
                else // format: download mc modelcode
                {
                    DownloadSnMcodeFruId( raidcmd, arrayParms[1], false, 2 );
                }
            }
            else if ( arrayParms[0].compareToIgnoreCase( "fi" ) == 0 ) // download Individual board FRU informations
            {
                if ( arrayParms[1].compareToIgnoreCase( "/f" ) == 0 ) // format: download fi /f filename
                {
                    DownloadSnMcodeFruId( raidcmd, arrayParms[2], true, 4 );
                }
                else // format: download fi dataStructure
                {
                    DownloadSnMcodeFruId( raidcmd, arrayParms[1], false, 4 );
                }
            }
            else
            {
                // Unknown sub-commands unlock and return here, so no retstr is printed.
                raidcmd.println( "Invalid parameter: " + arrayParms[0] + " !\n" );
                device.unLock(  );

                return;
            }
        }
        catch ( Exception e )
        {}

        // set result string after all process. Format:
        // ok or error message
        raidcmd.println( retstr );

        // Final unlock for the paths that fall through; a failure to unlock is ignored.
        try
        {
            device.unLock(  );
        }
        catch ( AgentException ae )
        {}
    }


    /**
     * Concatenates the per-sub-command help blocks in syntax order 1, 2, 3: config, fwbr, fw.
     */
    public String getFullHelpString( RaidCmd raidcmd )
    {
        String str = "";

        str = str + getFullHelpStringCONFIG( raidcmd ) + "\n";
        str = str + getFullHelpStringFWBR( raidcmd ) + "\n";
        str = str + getFullHelpStringFW( raidcmd ) + "\n";

        return str;
    }

	/**
	 * Help text for the config sub-command; its -d, -f and -x entries correspond to the branches
	 * in RestoreControllerNvram.
	 */
	public String getFullHelpStringCONFIG( RaidCmd raidcmd )
	{
        String str = "Restore the system configuration to NVRAM from reserved space or specific file.\n";

        str = str + "<syntax 1> download config [parameter] [filename] [-y]\n";
        str = str + " - Use parameter to distinguish the source of the saved configuration file:\n";
        str = str + "       -d: Restore from disk reserved space, If not specified, it will apply this parameter.\n";
        str = str + "       -f: Restore from user specific file, the default file name is nvram.bin.\n";
        str = str + "       -x: Restore from XML format file, the default file name is: config.xml.\n";
        str = str + " - filename: The name of the configuration file.\n";
        str = str + " - y: Proceed this command without prompt. If this parameter not specified, it would\n";
        str = str + "      prompt a warning message and ask user to confirm.\n";
        str = str + " Ex. download config (The same with download config -d, restore configuration \n";
        str = str + "                    from disk reserved space.)\n";
        // The doubled backslashes in the source print as single backslashes in the example path.
        str = str + " Ex. download config -f \\usr\\config.dat\n";
        str = str + " Ex. download config -x (Restore from config.xml)\n";

        return str;
    }


    /**
     * Syntax 3 in the combined help; -y and -a are parsed in execute from the third token onward.
     */
    public String getFullHelpStringFW( RaidCmd raidcmd )
    {
        String str = "<syntax 3> download fw [filename] [-y] [-a]\n";

        str = str + " Download firmware to the RAID controller.\n";
        str = str + " - filename: The name of firmware file for loading.\n";
        str = str + " -y: Execute this command without prompt. If this parameter not specified, it\n";
        str = str + "     would prompt a warning message and ask user to confirm. (y or n)\n";
        str = str + " -a: Auto rolling the firmware upgrade between redundant controllers. Now\n";
        str = str + "     firmware auto rolling is disable in default and ask user to confirm manually.\n";
        str = str + " Ex1: download fw FA342b04_603_IFT_ESF16FR2A2A.deb -y\n";
        return str;
    }


    /**
     * Syntax 2 in the combined help; its options are parsed from the fourth token onward because
     * two file names come first.
     */
    public String getFullHelpStringFWBR( RaidCmd raidcmd )
    {
        String str = "<syntax 2> download fwbr [fw_filename] [br_filename] [-y] [-a]\n";

        str = str + " Download firmware and boot record to the RAID controller with specified file.\n";
        str = str + " - fw_filename: The file name of firmware for loading.\n";
        str = str + " - br_filename: The file name of boot record for loading.\n";
        str = str + " -a: Auto rolling the firmware upgrade between redundant controllers. Now\n";
        str = str + "  firmware auto rolling is disable in default and ask user to confirm manually.\n";
        str = str + " -y: Execute this command without prompt. If this parameter not specified, it\n";
        str = str + "     would prompt a warning message and ask user to confirm. (y or n)\n";
        str = str + " Ex. download fwbr FA342b04_603_IFT_ESF16FR2A2A.deb b32a131k\n";
        return str;
    }

    /**
     * The one-line summary describes only the configuration restore, although execute also handles
     * firmware and identity downloads.
     */
    public String getSingleLineHelpString( RaidCmd raidcmd )
    {
        return "Restore the system configuration to NVRAM from reserved space or specific file.";
    }
}
