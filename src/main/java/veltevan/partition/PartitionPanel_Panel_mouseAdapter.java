/*
 * There is one listener per partition panel, so the shared PartitionPanel handler receives the
 * panel that was clicked along with the event.
 */
package veltevan.partition;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Forwards a click on one partition's panel to PartitionPanel.jPanel1_mouseClicked.
 */
class PartitionPanel_Panel_mouseAdapter extends MouseAdapter
{
	PartitionPanel adaptee;
	JPanel panel;

	PartitionPanel_Panel_mouseAdapter(PartitionPanel adaptee, JPanel panel)
	{
		this.adaptee = adaptee;
		this.panel = panel;
	}

	public void mouseClicked(MouseEvent e)
	{
		adaptee.jPanel1_mouseClicked(e, panel);
	}
}
