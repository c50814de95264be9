/*
 * A ComponentListener that relays only resize events to the PartitionPanel; move, show and hide
 * keep ComponentAdapter's empty bodies.
 */
package veltevan.partition;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Forwards the resizing of the partition strip to PartitionPanel.pMainPanel_componentResized.
 */
class PartitionPanel_pMainPanel_componentAdapter extends ComponentAdapter
{
	PartitionPanel adaptee;

	PartitionPanel_pMainPanel_componentAdapter(PartitionPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void componentResized(ComponentEvent e)
	{
		adaptee.pMainPanel_componentResized(e);
	}
}
