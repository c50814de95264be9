/*
 * Shows the drive front view with a RAID level box and a create button. command keeps only the
 * parent's free drives with diskStatus 0 or 2 and hands them with the chosen level to
 * ldPane1.createLd.
 */
package veltevan.Installation;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JComboBox;

import veltevan.DummyDrive;
import veltevan.MainFrame;
import veltevan.view.FrontView;
import veltevan.view.NaviPane;

import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

/**
 * Configuration: makes one logical drive of every free drive at the chosen RAID level.
 */
public class QuickInstallPane extends NaviPane
{
	/**
	 * The combo items follow this order, so the selected index picks the level: index 0 gives
	 * LEVELS[0], 6.
	 */
	static final int[] LEVELS = {6, 7, 4, 2, 3, 1};

	public FrontView frontView;
	public JComboBox levelBox = new JComboBox();

	public QuickInstallPane(MainFrame parent)
	{
		super(parent, "configQuickInstallString");
		frontView = new FrontView(parent);
		for(int i = 0; i < LEVELS.length; i++)
			levelBox.addItem(RaidToolLib.getRaidLevelString(LEVELS[i]));
		add(frontView, BorderLayout.CENTER);
		buttons.add(levelBox);
		button("ldCreate");
		add(buttons, BorderLayout.SOUTH);
	}

	public void refresh()
	{
		frontView.refresh();
	}

	/**
	 * Takes the new and used drives (not the spares).
	 */
	protected void command(String name) throws Exception
	{
		ArrayList free = parent.getAvailableNonLdDisk();
		// Walking backwards keeps removals from shifting the drives still to be checked.
		for(int i = free.size() - 1; i >= 0; i--)
			if(((DummyDrive)free.get(i)).diskStatus != 0 && ((DummyDrive)free.get(i)).diskStatus != 2)
				free.remove(i);
		// Nothing is created when no drive qualifies.
		if(free.size() > 0)
			parent.ldPane1.createLd(free, LEVELS[levelBox.getSelectedIndex()]);
	}
}
