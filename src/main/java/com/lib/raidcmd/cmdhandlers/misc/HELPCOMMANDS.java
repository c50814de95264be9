/*
 * Prints help for the commands configured in Config under names starting with "CMD_", whose values
 * are class names. getHelpString loads such a class by reflection, creates it with its no-argument
 * constructor and invokes a named help method that takes a RaidCmd. It returns the resulting
 * String, or null on any failure. With no arguments, execute lists every command's single-line
 * help through getAllHelpString. With one argument it prints that command's full help under an
 * underlined heading. With more arguments, the extra words select a sub-topic method.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.utils.Config;
import com.lib.raidcmd.utils.Helper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

public class HELPCOMMANDS extends Object implements ICommand
{

    /**
     * Provide help about the commands available.
     * Notes:
     * - No parameters gives simple help on all commands assigned.
     * - Specifying a command name gives more detailed help about that
     *   command_name.
     */
    public HELPCOMMANDS()
    {
        super();
    }

    /** 
     * Prints the single line help of all configured commands, or the
     * full help of one command, optionally for a sub-topic of it.
     *
     * @param cmdProcessor A reference to the data driven command
     *		processor parent, used to print output to command line
     * @param strParams optional command name, optionally followed by
     *		a sub-topic selecting a specific help method
     */
    public void execute(RaidCmd cmdProcessor, String strParams)
    {
        StringBuffer strHelp = new StringBuffer(1000);
        int iNumTokens;
        String strParam;
        String strCurClass, strHelpText;
        // This is the per-command method used for the overview list when no argument is given.
        final String strMethod = "getSingleLineHelpString";

        StringTokenizer st = new StringTokenizer(strParams);
        iNumTokens = st.countTokens();

        if (iNumTokens == 0) {
            strHelp.append(getAllHelpString(cmdProcessor, strMethod));
            cmdProcessor.print(strHelp.toString());
        } else if (iNumTokens == 1) {
            //Only the specified command
            strParam = st.nextToken().toUpperCase();

            // "del" is an alias that becomes DELETE before the prefix is added, so "help del"
            // looks up the key CMD_DELETE.
            if (strParam.compareToIgnoreCase("del") == 0)
                strParam = "DELETE";
            // The prefix is added only when missing, so "help exit" and "help cmd_exit" both look
            // up CMD_EXIT.
            if (!strParam.startsWith("CMD_"))
                strParam = "CMD_" + strParam;

            // An unconfigured name gives a null class name here. getHelpString turns that into
            // null, which produces the "does not exist" line.
            strCurClass = Config.getProperty(strParam.toUpperCase());
            strHelpText = getHelpString(cmdProcessor, strCurClass, "getFullHelpString");

            // After the prefixing above this is always true. It strips the four-character prefix
            // so the heading shows only the bare name, e.g. "EXIT".
            if (strParam.startsWith("CMD_"))
                strParam = strParam.substring(4);

            if (strHelpText == null) {
                strHelp.append(strParam + " - Command does not exist, no help provided or missing dependant classes"
                        + System.getProperty("line.separator"));
            } else {
                // Output is the name, then an underline of '=' built by Helper.underline, then the
                // help body, each on its own line.
                strHelp.append(strParam + System.getProperty("line.separator") + Helper.underline(strParam,'=')
                        + System.getProperty("line.separator") + strHelpText + System.getProperty("line.separator"));
            }

            cmdProcessor.print(strHelp.toString());
        } else { //Specified command and param
            String strToken = st.nextToken();
            strParam = strToken.toUpperCase();
            if (strParam.compareToIgnoreCase("del") == 0)
                strParam = "DELETE";

            // the rest of the parameters selects the help method
            String sHelpMethod = "getFullHelpString" + strParams.trim().substring(strToken.length()).replaceAll(" ", "").toUpperCase();
            // The help method name comes from the trimmed parameters minus the first token, with
            // spaces removed and the result upper-cased. That text is appended to
            // getFullHelpString, and hyphens are then turned into underscores. For example, "raid
            // create-vd" becomes "create-vd", then "CREATE-VD", then getFullHelpStringCREATE_VD.
            sHelpMethod = sHelpMethod.replaceAll("-", "_");

            if (!strParam.startsWith("CMD_"))
                strParam = "CMD_" + strParam;

            // The class is looked up the same way as in the one-argument case. Only the method
            // name differs, so a command without that sub-topic method yields the "does not exist"
            // line.
            strCurClass = Config.getProperty(strParam.toUpperCase());
            strHelpText = getHelpString(cmdProcessor, strCurClass, sHelpMethod);

            if (strParam.startsWith("CMD_"))
                strParam = strParam.substring(4);

            if (strHelpText == null) {
                strHelp.append(strParam + " - Command does not exist, no help provided or missing dependant classes"
                        + System.getProperty("line.separator"));
            } else {
                strHelp.append(strParam + System.getProperty("line.separator") + Helper.underline(strParam,'=')
                        + System.getProperty("line.separator") + strHelpText + System.getProperty("line.separator"));
            }

            cmdProcessor.print(strHelp.toString());
        }
    }

    /**
     * Collects the help text of every configured command.
     * 
     * @param cmdProcessor parent instance
     * @param strMethod name of the help method to invoke on each command
     */
    public static String getAllHelpString(RaidCmd cmdProcessor, String strMethod)
    {
        StringBuffer strRet = new StringBuffer(1000);

        String strCur = null;

        String strCurClass = null;
        String strHelpText = null;

        final String TYPEKEY = "CMD_";

        // Only names starting with TYPEKEY are treated as commands; every other configured name is
        // skipped.
        String[] strArray = Config.getNames("");

        for (int i = 0; i < strArray.length; i++) {
            strCur = strArray[i];

            if (strCur.startsWith(TYPEKEY)) {
                strCurClass = Config.getProperty(strCur.toUpperCase());
                // The substring offset 4 is the length of TYPEKEY and strips it for display, so
                // CMD_LOG is listed as "LOG - ...".
                strCur = strCur.substring(4);
                strHelpText = getHelpString(cmdProcessor, strCurClass, strMethod);
                if (strHelpText == null) {
                    strRet.append(strCur + " - No help provided or missing dependant classes"
                            + System.getProperty("line.separator"));
                } else {
                    strRet.append(strCur + " - " + strHelpText + System.getProperty("line.separator"));
                }
            }
        }

        return strRet.toString();
    }

    // cached RaidCmd class used as the help methods' parameter type
    static Class raidCmdClass;

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError so the lookup can be used
     * inside the array initializer in getHelpString.
     */
    static Class classForName(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Returns null instead of throwing in these cases: a null class or method name, a class that
     * cannot load, no public no-argument constructor, no public method of that name taking a
     * RaidCmd, an exception from the constructor or the method, or a non-String result. A new
     * instance of the command class is created on every call.
     */
    public static String
    getHelpString(RaidCmd cmdProcessor,String strClass,String strMethod)
    {
        if (strClass == null || strMethod == null)
            return null;
        Class cls = null;
        try {
            // Catching Throwable also turns linkage errors, such as those from missing dependant
            // classes, into null.
            cls = Class.forName(strClass);
        } catch (Throwable t) {
            return null;
        }            
        if (cls == null)
            return null;

        Method singleLineHelpStringMethod = null;
        ICommand command = null;
        try {
            // This is the single-parameter signature the help method must have. raidCmdClass is
            // loaded on first use and reused on later calls.
            Class parm [] = { 
                (raidCmdClass == null) ? 
                raidCmdClass = 
                classForName("com.lib.raidcmd.RaidCmd") : 
                raidCmdClass 
            };
            // A null parameter array selects the no-argument constructor. If the class does not
            // implement ICommand, the cast throws ClassCastException, which the catch below turns
            // into null.
            Constructor cnst = cls.getConstructor(null);    // no args
            command = (ICommand) cnst.newInstance(null);
            singleLineHelpStringMethod = cls.getMethod(strMethod, parm);
        } catch (Exception e) {
            return null;
        }
        if (singleLineHelpStringMethod == null || command == null)
            return null;

        Object methodRetVal = null;
        try {
            Object obj[] = { cmdProcessor };
            // The processor is passed as the help method's only argument.
            methodRetVal = singleLineHelpStringMethod.invoke(command, obj);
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

        sb.append("Provide help about the commands available.");
        sb.append(System.getProperty("line.separator"));
        sb.append("No parameters gives simple help on all commands assigned.");
        sb.append(System.getProperty("line.separator"));
        sb.append("Specifying a command name gives more detailed help about that command.");
        sb.append(System.getProperty("line.separator") + System.getProperty("line.separator"));
        sb.append("Parameters: [Commandname]");
        sb.append(System.getProperty("line.separator"));

        return sb.toString();
    }

    public String getSingleLineHelpString(RaidCmd cmdProcessor)
    {
        return new String("Provide help about the commands available.");
    }

}
