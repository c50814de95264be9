/*
 * Passes mouse-move events to the MainFrame given at construction; drags keep MouseMotionAdapter's
 * empty body, so only plain moves reach the frame.
 */
package veltevan;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Forwards to MainFrame.naviTree_mouseMoved.
 */
class MainFrame_naviTree_mouseMotionAdapter extends MouseMotionAdapter
{
	MainFrame adaptee;

	MainFrame_naviTree_mouseMotionAdapter(MainFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void mouseMoved(MouseEvent e)
	{
		adaptee.naviTree_mouseMoved(e);
	}
}
