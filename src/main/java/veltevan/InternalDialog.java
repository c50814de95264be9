package veltevan;

import java.awt.Dimension;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;

/**
 * A dialog of a MainFrame inside the desktop pane. A modal one lays MainFrame.blocker over its
 * frame while it is shown; showing it does not wait for it to close.
 */
public class InternalDialog extends JInternalFrame
{
	protected MainFrame owner;
	boolean modal;

	public InternalDialog(MainFrame parent, String title, boolean modal, boolean resizable)
	{
		super(title, resizable, true);
		owner = parent;
		this.modal = modal;
	}

	public void setVisible(boolean b)
	{
		if(owner == null)
		{
			super.setVisible(b);
			return;
		}
		if(b && getParent() == null)
			owner.desk.desktop.add(this, JLayeredPane.MODAL_LAYER);
		if(modal)
		{
			if(owner.blocker == null)
			{
				owner.blocker = new DialogBlocker();
				owner.setGlassPane(owner.blocker);
			}
			owner.blocker.setVisible(b);
		}
		super.setVisible(b);
		if(b)
		{
			Dimension d = owner.desk.desktop.getSize();
			setLocation(Math.max(0, (d.width - getWidth()) / 2), Math.max(0, (d.height - getHeight()) / 2));
			toFront();
			try
			{
				setSelected(true);
			}
			catch(PropertyVetoException ex)
			{
			}
		}
	}
}
