/*
 * Relays each action event it is registered for, unchanged, to cancelWwn_actionPerformed of the
 * LunMapFrame given at construction; it holds no other state.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button's action to LunMapFrame.cancelWwn_actionPerformed.
 */
class LunMapFrame_jButton1_actionAdapter implements ActionListener
{
	LunMapFrame adaptee;

	LunMapFrame_jButton1_actionAdapter(LunMapFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.cancelWwn_actionPerformed(e);
	}
}
