package com.lib.raidcmd.utils;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

/**
 * Class that implements <code>FileFilter</code> and <code>
 * FilenameFilter</code>, in order to allow you to filter filenames based upon
 * a file specifier that can contain wildcards. Used in conjunction with the
 * <code>File</code> class like this:
 * <pre>
 *            File dir = new File(".");
 *            WildcardFileFilter ff = new WildcardFileFilter();
 *            ff.setFilter("*.java");
 *            File[] files = dir.listFiles(ff);
 * </pre>
 * @see java.io.File
 */
public class WildcardFileFilter
    implements FileFilter, FilenameFilter
{
    /** The <em>filter</em> that contains the wildcards. */
    protected String m_strFilter = null;

    /**
     * Creates a new instance of <code>WildcardFileFilter</code> with no filter.
     */
    public WildcardFileFilter()
    {
    }

    /**
     * Checks to see if the specified <code>filename</code> matches the filter
     * set with <code>setFilter</code>. If the
     * filter is null, then it will automatically accept the filename.
     * @param dir the path up to the filename.
     * @param name the name part of the filename.
     * @return <code>true</code> if the filename matches the filter, <code>
     * false</code> if the filename does not.
     * @exception java.lang.IllegalArgumentException if either <code>dir</code>
     * or <code>name</code> are <code>null</code>.
     */
    public boolean accept(File dir, String name)
    {
        // Null arguments are checked before the filter, so they throw even when no filter is set.
        if(dir == null || name == null)
        {
            throw new IllegalArgumentException("Cannot pass in null arguments.");
        }
        else if(m_strFilter == null)
        {
            return true;
        }
        else
        {
            return(match(name, m_strFilter));
        }
    }

    /**
     * Simple implementation of the <code>FileFilter</code> interface's method.
     * if the filter is null, than the file is automatically accepted.
     * @param pathName <code>File</code> containing the path + filename.
     * @return <code>true</code> if the pathname matches the filter, <code>
     * false</code> if it does not.
     */
    public boolean accept(File pathName)
    {
        if(pathName == null)
        {
            throw new IllegalArgumentException("Cannot pass in a null path name.");
        }
        else if(m_strFilter == null)
        {
            return true;
        }
        else
        {
            // Only the last path component is matched against the filter; the directories are
            // ignored.
            return(match(pathName.getName(), m_strFilter));
        }
    }

    /**
     * Convenience method that returns the current filter.
     * @return a <code>String</code> containing the currently set filter.
     */
    public String getFilter()
    {
        return m_strFilter;
    }

    /**
     * This method is the meat of the class. Searches the filespec to see whether
     * or not it matches the filter. Works by chomping at each fragment and then
     * calling itself with these smaller segments.
     * @param s String to match with the filter.
     * @param m The filter used to match.
     * @return true if the file matches. False if the filter does not find a match.
     * @exception java.lang.IllegalArgumentException if either <code>s</code>
     * or <code>m</code> are <code>null</code>.
     */
    protected boolean match(String s, String m)
    {

        if(s == null || m == null)
        {
            throw new IllegalArgumentException("Cannot pass in null arguments.");
        }

        // Local variables used so we can find the length of the strings
        // once only.
        int sl, ml;
        // Comparison is case-insensitive through toUpperCase, and '?' matches any single
        // character. The loop below walks the common prefix up to the first mismatch or '*'.
        sl = s.length();
        ml = m.length();

        // Start at beginning of the strings.
        int pos = 0;

        // Check if theres anything to match.
        while(pos < sl && pos < ml && (m.charAt(pos) == '?'
                                       || Character.toUpperCase(m.charAt(pos))
                                       == Character.toUpperCase(s.charAt(pos))))
        {
            // If we get to here, we've matched a ? or matched a portion.
            pos++;
        }
        // The whole filter is used up, so the name must be used up too. For example, "*.java"
        // rejects "a.javax".
        if(pos == ml)
        {
            return(pos == sl);
        }
        else if(m.charAt(pos) == '*')
        {
            // A '*' either matches nothing, so it is dropped from the filter, or it takes one more
            // name character and is kept. The pos < sl test stops that second branch at the end of
            // the name. For example, "a*c" against "abc": "bc" fails against "c", then "c" matches
            // "*c".
            return(match(s.substring(pos), m.substring(pos + 1))
                   || (pos < sl && match(s.substring(pos + 1), m.substring(pos))));
        }
        else
        {
            // A literal mismatch returns false here; a '*' earlier in the filter retries through
            // its own second branch.
            return false;
        }
    }

    /**
     * Sets the filter to the specified <code>String</code>.
     * @param strFilter a <code>String</code> containing the filter to set.
     */
    public void setFilter(String strFilter)
    {
      // Setting null clears the filter, so both accept methods take every file.
      m_strFilter = strFilter;
    }
}
