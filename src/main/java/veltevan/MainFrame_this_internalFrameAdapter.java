/*
 * Passes the internal-frame-closed event to the MainFrame given at construction; the other
 * internal frame events keep InternalFrameAdapter's empty bodies.
 */
package veltevan;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Forwards to MainFrame.this_internalFrameClosed.
 */
class MainFrame_this_internalFrameAdapter extends InternalFrameAdapter
{
	MainFrame adaptee;

	MainFrame_this_internalFrameAdapter(MainFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void internalFrameClosed(InternalFrameEvent e)
	{
		adaptee.this_internalFrameClosed(e);
	}
}
