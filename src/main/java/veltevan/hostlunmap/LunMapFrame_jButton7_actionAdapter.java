/*
 * Keeps one LunMapFrame, set once by the constructor, and hands every action event it receives to
 * that frame's handler unchanged.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button's action to LunMapFrame.jButton7_actionPerformed.
 */
class LunMapFrame_jButton7_actionAdapter implements ActionListener
{
	LunMapFrame adaptee;

	LunMapFrame_jButton7_actionAdapter(LunMapFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jButton7_actionPerformed(e);
	}
}
