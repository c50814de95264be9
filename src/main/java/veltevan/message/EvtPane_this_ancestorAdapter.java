/*
 * Passes only ancestorAdded on to the pane it was given. Removal and move events are ignored, so
 * the pane reacts only to being added.
 */
package veltevan.message;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Forwards ancestorAdded to the event pane.
 */
class EvtPane_this_ancestorAdapter implements AncestorListener
{
	EvtPane adaptee;

	EvtPane_this_ancestorAdapter(EvtPane adaptee)
	{
		this.adaptee = adaptee;
	}

	public void ancestorAdded(AncestorEvent e)
	{
		adaptee.this_ancestorAdded(e);
	}

	public void ancestorRemoved(AncestorEvent e)
	{
	}

	public void ancestorMoved(AncestorEvent e)
	{
	}
}
