/*
 * Builds a logical volume from logical drives picked in a list below the front view. Pressing
 * lvCreate reaches command, which maps each selected DummyLD to its realLD and asks the device to
 * create the volume.
 */
package veltevan.logicalVolume;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.view.FrontView;
import veltevan.view.NaviPane;

/**
 * Configuration: makes a logical volume of the selected logical drives that are in no volume.
 */
public class LvCreatePane extends NaviPane
{
	public FrontView frontView;
	public JList ldList = new JList();

	public LvCreatePane(MainFrame parent)
	{
		super(parent, "configCreateLvString");
		frontView = new FrontView(parent);
		// The list uses the device's own model, so it follows that model's changes; refresh only
		// redraws the front view.
		ldList.setModel(device().lstmodLdFreeForLv);
		add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, frontView, new JScrollPane(ldList)), BorderLayout.CENTER);
		button("lvCreate");
		add(buttons, BorderLayout.SOUTH);
	}

	public void refresh()
	{
		frontView.refresh();
	}

	protected void command(String name) throws Exception
	{
		Object[] sel = ldList.getSelectedValues();
		ArrayList lds = new ArrayList();
		for(int i = 0; i < sel.length; i++)
			lds.add(((DummyLD)sel[i]).realLD);
		// With nothing selected, no request is sent; the four trailing zeros are passed as they
		// stand.
		if(lds.size() > 0)
			device().realDevice.createAndGetLogicalVolume(lds, 0, 0, 0, 0);
	}
}
