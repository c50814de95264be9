/*
 * An ActionListener holding one PartitionPanel; every action it receives is passed, with the event
 * unchanged, to pMenuItem1_actionPerformed.
 */
package veltevan.partition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to PartitionPanel.pMenuItem1_actionPerformed.
 */
class PartitionPanel_pMenuItem1_actionAdapter implements ActionListener
{
	PartitionPanel adaptee;

	PartitionPanel_pMenuItem1_actionAdapter(PartitionPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.pMenuItem1_actionPerformed(e);
	}
}
