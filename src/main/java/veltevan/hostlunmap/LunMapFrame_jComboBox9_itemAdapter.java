/*
 * Keeps one LunMapFrame, set once by the constructor, and hands every item event it receives to
 * that frame's handler unchanged.
 */
package veltevan.hostlunmap;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards the combo box's item changes to LunMapFrame.jComboBox9_itemStateChanged.
 */
class LunMapFrame_jComboBox9_itemAdapter implements ItemListener
{
	LunMapFrame adaptee;

	LunMapFrame_jComboBox9_itemAdapter(LunMapFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void itemStateChanged(ItemEvent e)
	{
		adaptee.jComboBox9_itemStateChanged(e);
	}
}
