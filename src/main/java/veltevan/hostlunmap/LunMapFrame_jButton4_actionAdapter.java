/*
 * Relays each action event it is registered for, unchanged, to jButton4_actionPerformed of the
 * LunMapFrame given at construction; it holds no other state.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button's action to LunMapFrame.jButton4_actionPerformed.
 */
class LunMapFrame_jButton4_actionAdapter implements ActionListener
{
	LunMapFrame adaptee;

	LunMapFrame_jButton4_actionAdapter(LunMapFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jButton4_actionPerformed(e);
	}
}
