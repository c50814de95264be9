/*
 * Relays every ChangeEvent it receives, unchanged, to jTabbedPane1_stateChanged of the MainFrame
 * passed at construction; that frame reference is its only state.
 */
package veltevan;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards to MainFrame.jTabbedPane1_stateChanged.
 */
class MainFrame_jTabbedPane1_changeAdapter implements ChangeListener
{
	MainFrame adaptee;

	MainFrame_jTabbedPane1_changeAdapter(MainFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void stateChanged(ChangeEvent e)
	{
		adaptee.jTabbedPane1_stateChanged(e);
	}
}
