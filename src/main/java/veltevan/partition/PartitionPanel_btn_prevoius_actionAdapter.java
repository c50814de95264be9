/*
 * An ActionListener that holds its PartitionPanel and calls its previous-button handler for every
 * event, passing the event unchanged.
 */
package veltevan.partition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to PartitionPanel.btn_prevoius_actionPerformed.
 */
class PartitionPanel_btn_prevoius_actionAdapter implements ActionListener
{
	PartitionPanel adaptee;

	PartitionPanel_btn_prevoius_actionAdapter(PartitionPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.btn_prevoius_actionPerformed(e);
	}
}
