/*
 * Draws one disk as a fixed-width name label beside a row of buttons, one per extent. Each
 * button's width comes from its GridBagLayout weight, which is its extent's share of the disk
 * size. addBlockAction hooks one listener to every block. showSelectedExtent only adds a selection
 * border and never removes one, so unSelectedAllExtent must run first to put each block's original
 * border back.
 */
package veltevan.vds;

import jalterix.data.VdsDisk;
import jalterix.data.VdsDiskExtent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import veltevan.MainFrame;

/**
 * One disk of the VDS host in a row: its name and one block per extent, as wide as its share of
 * the disk.
 */
public class VdsDiskPane extends JPanel {
	VdsDiskgroupPane owner;
	public VdsDisk disk;
	/** the Blocks, in the order of the disk's extents */
	public List blocks = new ArrayList();
	JLabel labDisk = new JLabel();
	JPanel panBlocks = new JPanel(new GridBagLayout());

	public VdsDiskPane(VdsDiskgroupPane owner, VdsDisk disk) {
		this.owner = owner;
		this.disk = disk;
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		setLayout(new BorderLayout(4, 0));
		setBackground(MainFrame.mainBackground);
		// The shift by 20 turns the byte size into whole MB, rounding down: 1,610,612,736 bytes
		// shows as 1536 MB.
		labDisk.setText(disk.toString() + " (" + (disk.size >> 20) + " MB)");
		labDisk.setOpaque(true);
		labDisk.setBackground(MainFrame.mainBackground);
		// The fixed preferred width gives every disk's label the same column width on the west
		// side.
		labDisk.setPreferredSize(new Dimension(200, 28));
		panBlocks.setOpaque(false);
		for (int i = 0; i < disk.extents.size(); i++) {
			Block b = new Block((VdsDiskExtent) disk.extents.get(i));
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = i;
			c.fill = GridBagConstraints.BOTH;
			// Spare width is shared out by these weights, and blocks ask for only 1 pixel, so
			// widths follow the weights almost exactly. A 256 MB extent on a 1024 MB disk gets
			// 0.25, a quarter of the row.
			c.weightx = (double) b.ext.getSize() / disk.size;
			blocks.add(b);
			panBlocks.add(b, c);
		}
		add(labDisk, BorderLayout.WEST);
		add(panBlocks, BorderLayout.CENTER);
	}

	public void addBlockAction(ActionListener action) {
		for (int i = 0; i < blocks.size(); i++)
			((Block) blocks.get(i)).addActionListener(action);
	}

	public void showSelectedExtent(VdsDiskExtent ext) {
		for (int i = 0; i < blocks.size(); i++) {
			Block b = (Block) blocks.get(i);
			// This is an identity test, so only the block built from that very extent object gets
			// the border.
			if (b.ext == ext)
				b.setBorder(BorderFactory.createLineBorder(MainFrame.selectedBackground, 3));
		}
	}

	public void showDiskSelected(boolean selected) {
		labDisk.setBackground(selected ? MainFrame.selectedBackground : MainFrame.mainBackground);
		labDisk.setForeground(selected ? MainFrame.selectedForeground : MainFrame.mainForeground);
	}

	public void unSelectedAllExtent() {
		for (int i = 0; i < blocks.size(); i++) {
			Block b = (Block) blocks.get(i);
			// normal holds the border each block had before any selection border was put on it.
			b.setBorder(b.normal);
		}
	}

	/**
	 * The button of one extent.
	 */
	public static class Block extends JButton {
		public VdsDiskExtent ext;
		Border normal;

		public Block(VdsDiskExtent ext) {
			this.ext = ext;
			// The default border is kept before anything replaces it, so unSelectedAllExtent can
			// restore it.
			normal = getBorder();
			setMargin(new Insets(0, 0, 0, 0));
			// With a 1-pixel preferred and minimum width, a tiny extent can shrink almost to
			// nothing instead of forcing the row wider.
			setPreferredSize(new Dimension(1, 28));
			setMinimumSize(new Dimension(1, 28));
		}
	}
}
