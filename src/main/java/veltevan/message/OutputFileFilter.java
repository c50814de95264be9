package veltevan.message;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the files with one extension in a file chooser.
 */
public class OutputFileFilter extends FileFilter
{
	String extension;
	String description;

	public OutputFileFilter(String extension, String description)
	{
		this.extension = extension.toLowerCase();
		this.description = description;
	}

	public boolean accept(File f)
	{
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension);
	}

	public String getDescription()
	{
		return description;
	}
}
