/*
 * Relays each action event it is registered for, unchanged, to addWwn_actionPerformed of the
 * LunMapFrame given at construction; no other state.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button's action to LunMapFrame.addWwn_actionPerformed.
 */
class LunMapFrame_jButton2_actionAdapter implements ActionListener
{
	LunMapFrame adaptee;

	LunMapFrame_jButton2_actionAdapter(LunMapFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.addWwn_actionPerformed(e);
	}
}
