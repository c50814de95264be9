package veltevan;

import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

/**
 * A glass pane that swallows mouse input while a modal internal dialog is open.
 */
public class DialogBlocker extends JComponent
{
	public DialogBlocker()
	{
		addMouseListener(new MouseAdapter() {});
	}
}
