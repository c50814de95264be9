/*
 * An ActionListener holding one PartitionPanel; every action it receives is passed, with the event
 * unchanged, to pMenuItem2_actionPerformed.
 */
package veltevan.partition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to PartitionPanel.pMenuItem2_actionPerformed.
 */
class PartitionPanel_pMenuItem2_actionAdapter implements ActionListener
{
	PartitionPanel adaptee;

	PartitionPanel_pMenuItem2_actionAdapter(PartitionPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.pMenuItem2_actionPerformed(e);
	}
}
