package veltevan.dialog;

import javax.swing.JOptionPane;

/**
 * A plain message box with a fixed title.
 */
public class DlgMessage
{
	String title;

	public DlgMessage(String title)
	{
		this.title = title;
	}

	public void show(String msg)
	{
		JOptionPane.showMessageDialog(null, msg, title, JOptionPane.INFORMATION_MESSAGE);
	}
}
