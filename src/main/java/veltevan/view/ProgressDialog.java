package veltevan.view;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * A small window that tells a long request is under way (shown and hidden by the VDS workers).
 */
public class ProgressDialog extends JDialog
{
	JLabel labText = new JLabel();
	JProgressBar bar = new JProgressBar();

	public ProgressDialog(Frame owner, String text)
	{
		super(owner, false);
		try
		{
			labText.setText(text);
			jbInit();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception
	{
		setUndecorated(true);
		bar.setIndeterminate(true);
		labText.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		getContentPane().add(labText, BorderLayout.NORTH);
		getContentPane().add(bar, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(getOwner());
	}
}
