package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.utils.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

/**
 * Key counterpart of HELPCOMMANDS: names carry the KEY_ prefix, and help methods take no
 * parameters.
 */
public class HELPKEYS extends Object implements ICommand
{

    /**
     * Provide help about the keys available.
     * Notes:
     * - No parameters gives simple help on all keys assigned.
     * - Specifying a key name gives more detailed help about that
     * 	 key_name.
     */
    public HELPKEYS()
    {
        super();
    }

    /** 
     * Builds the help about all keys or about one key.
     *
     * @param cmdProcessor A reference to the data driven command
     *		processor parent
     * @param strParams optional key name to gain help for
     */
    public void execute(RaidCmd cmdProcessor, String strParams)
    {
        StringBuffer strHelp = new StringBuffer(1000);
        int iNumTokens;
        String strParam;
        String strCurClass, strHelpText;

        final String strMethod = "getSingleLineHelpString";

        StringTokenizer st = new StringTokenizer(strParams);
        iNumTokens = st.countTokens();

        if (iNumTokens == 0) {
            strHelp.append(getAllHelpString(strMethod));
        } else if (iNumTokens == 1) {
            strParam = st.nextToken().toUpperCase();

            // The KEY_ prefix is added and later stripped for display, so "f1" and "key_f1" name
            // the same key.
            if (!strParam.startsWith("KEY_"))
                strParam = "KEY_" + strParam;

            strCurClass = Config.getProperty(strParam);
            strHelpText = getHelpString(strCurClass, "getFullHelpString");

            if (strParam.startsWith("KEY_"))
                strParam = strParam.substring(4);

            if (strHelpText == null) {
                strHelp.append(strParam + " - Key does not exist, no help is provided or missing dependant classes"
                        + System.getProperty("line.separator"));
            } else {
                strHelp.append(strParam + " - " + strHelpText
                        + System.getProperty("line.separator"));
            }
        }
        cmdProcessor.print(strHelp.toString());
    }

    /**
     * Collects the help text of every key.
     * 
     * @param strMethod name of the help method to invoke on each key
     */
    protected static String getAllHelpString(String strMethod)
    {
        StringBuffer strRet = new StringBuffer(1000);
        String strCur = null;
        String strCurClass = null;
        String strHelpText = null;

        final String TYPEKEY = "KEY_";

        String[] strArray = Config.getNames("");

        for (int i = 0; i < strArray.length; i++) {
            strCur = strArray[i];

            if (strCur.startsWith(TYPEKEY)) {
                strCurClass = Config.getProperty(strCur);
                strCur = strCur.substring(4);
                strHelpText = getHelpString(strCurClass, strMethod);
                if (strHelpText == null) {
                    strRet.append(strCur + " - No help provided or missing dependant classes"
                            + System.getProperty("line.separator"));
                } else {
                    strRet.append(strCur + " - " + strHelpText
                                      + System.getProperty("line.separator"));
                }
            }
        }

        return strRet.toString();
    }

    /**
     * Unlike HELPCOMMANDS.getHelpString, the help method is looked up and invoked with no
     * arguments. Any failure to load, build, find, invoke or get a String back returns null.
     */
    protected static String
    getHelpString(String strClass, String strMethod)
    {
        if (strClass == null || strMethod == null)
            return null;
        Class cls = null;
        try {
            // Throwable is caught so linkage errors from missing dependent classes also yield
            // null.
            cls = Class.forName(strClass);
        } catch (Throwable t) {
            return null;
        }            
        if (cls == null)
            return null;

        Method singleLineHelpStringMethod = null;
        ICommand command = null;
        try {
            Class parm [] = { };
            // An empty parameter array selects the public no-arg constructor.
            Constructor cnst = cls.getConstructor(parm);    // no args
            command = (ICommand) cnst.newInstance(null);
            singleLineHelpStringMethod = cls.getMethod(strMethod, null);
        } catch (Exception e) {
            return null;
        }
        if (singleLineHelpStringMethod == null || command == null)
            return null;

        Object methodRetVal = null;
        try {
            methodRetVal = singleLineHelpStringMethod.invoke(command, null);
        } catch (Exception e) {
            return null;
        }
        if (methodRetVal == null || !(methodRetVal instanceof String))
            return null;

        return (String)methodRetVal;
    }

    public String getFullHelpString(RaidCmd cmdProcessor)
    {
        StringBuffer sb = new StringBuffer(200);

        sb.append("Provide help about the keys available.");
        sb.append("  No parameters gives simple help on all keys assigned. ");
        sb.append("Specifying a key name gives more detailed help about that key.");
        sb.append(System.getProperty("line.separator") + System.getProperty("line.separator"));
        sb.append("Parameters: [Keyname]");

        return sb.toString();
    }

    public String getSingleLineHelpString(RaidCmd cmdProcessor)
    {
        return new String("Provide help about the keys available.");
    }

}
