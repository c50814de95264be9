/*
 * Passes each TreeSelectionEvent from the navigation tree to NaviPane.tree_valueChanged, which
 * ignores selections other than the pane's own node.
 */
package veltevan.view;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Forwards tree selections to the pane.
 */
class NaviPane_treeSelectionAdapter implements TreeSelectionListener
{
	NaviPane adaptee;

	NaviPane_treeSelectionAdapter(NaviPane adaptee)
	{
		this.adaptee = adaptee;
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		adaptee.tree_valueChanged(e);
	}
}
