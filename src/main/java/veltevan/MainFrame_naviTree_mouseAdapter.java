/*
 * Passes mouse-exit events to the MainFrame given at construction; the other mouse callbacks keep
 * MouseAdapter's empty bodies and reach nothing.
 */
package veltevan;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards to MainFrame.naviTree_mouseExited.
 */
class MainFrame_naviTree_mouseAdapter extends MouseAdapter
{
	MainFrame adaptee;

	MainFrame_naviTree_mouseAdapter(MainFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void mouseExited(MouseEvent e)
	{
		adaptee.naviTree_mouseExited(e);
	}
}
