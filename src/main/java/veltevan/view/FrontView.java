/*
 * Builds one titled grid per enclosure from the current device's idMap each time refresh runs. A
 * cell whose entry has an id of 0 or more takes the next drive number, counted across enclosures,
 * rows and columns in that order. Every other cell is dark grey. show labels and colours a drive
 * cell from the drive found for that number.
 */
package veltevan.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.DummyDevice;
import veltevan.DummyDrive;
import veltevan.MainFrame;

/**
 * The front of the enclosures (the array and each JBOD): one cell a drive slot of
 * DummyDevice.idMap, numbered as the drives are, coloured by the drive in it.
 */
public class FrontView extends JPanel
{
	MainFrame parent;

	public FrontView(MainFrame parent)
	{
		this.parent = parent;
		setLayout(new FlowLayout(FlowLayout.LEFT));
		setBackground(MainFrame.frontViewBackground);
		reInit();
	}

	/**
	 * Builds the cells again from the layout and the drives.
	 */
	public void reInit()
	{
		removeAll();
		DummyDevice device = parent.getCurrentDevice();
		// The count does not restart for each enclosure and is pre-incremented, so it starts at 1.
		// With 12 filled cells in the array, the first JBOD starts at 13.
		int slot = 0;
		for(int tab = 0; device.idMap != null && tab < device.idMap.length; tab++)
		{
			// The grid size comes from numOfRow and numOfCol, while the loops below follow the
			// lengths of idMap itself.
			JPanel box = new JPanel(new GridLayout(device.numOfRow[tab], device.numOfCol[tab], 2, 2));
			// Enclosure 0 is the array and is titled with the model name; the others are titled
			// "JBOD n".
			box.setBorder(BorderFactory.createTitledBorder(tab == 0 ? device.getModelName() : "JBOD " + tab));
			for(int r = 0; r < device.idMap[tab].length; r++)
				for(int c = 0; c < device.idMap[tab][r].length; c++)
				{
					JLabel cell = new JLabel(" ", JLabel.CENTER);
					cell.setOpaque(true);
					cell.setPreferredSize(new Dimension(90, 28));
					cell.setBorder(BorderFactory.createLineBorder(Color.gray));
					if(device.idMap[tab][r][c] != null && device.idMap[tab][r][c].id >= 0)
						show(cell, device.getDrive(++slot));
					else
						cell.setBackground(Color.darkGray);
					box.add(cell);
				}
			add(box);
		}
		revalidate();
	}

	void show(JLabel cell, DummyDrive d)
	{
		// A missing drive, or a status other than 1, gives a light grey cell that shows the slot
		// number if there is a drive.
		if(d == null || d.status != 1)
		{
			cell.setText(d == null ? "" : String.valueOf(d.slot));
			cell.setBackground(Color.lightGray);
			return;
		}
		// The logical drive ID is shown in upper-case hex, so 26 becomes "LD:1A"; an ID of 0 shows
		// nothing.
		cell.setText(d.slot + (d.logicalDriveID != 0 ? " LD:" + Integer.toHexString(d.logicalDriveID).toUpperCase() : ""));
		cell.setToolTipText(d.toString() + " " + d.getStatusString());
		// diskStatus 3 or 9 gives cyan, even on a drive in a logical drive. Otherwise the cell is
		// green if the drive is in a logical drive, and white if not.
		if(d.diskStatus == 3 || d.diskStatus == 9)
			cell.setBackground(Color.cyan);
		else if(d.logicalDriveID != 0)
			cell.setBackground(Color.green);
		else
			cell.setBackground(Color.white);
	}

	public void refresh()
	{
		// A refresh rebuilds every cell from the device's current data.
		reInit();
		repaint();
	}
}
