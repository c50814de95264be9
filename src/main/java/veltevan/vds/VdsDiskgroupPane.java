/*
 * Scroll pane that stacks one VdsDiskPane per disk of the first VDS host in a vertical column and
 * colors their extent blocks. init rebuilds the column, either for all host disks or for a single
 * disk, and then colors the blocks by volume. setColorByVolumePlex recolors the blocks to
 * highlight one volume's plexes. The show and unselect methods pass selection changes on to the
 * disk panes. index2color is shared scratch state that is cleared at the start of each coloring
 * pass.
 */
package veltevan.vds;

import jalterix.data.VdsDisk;
import jalterix.data.VdsDiskExtent;
import jalterix.data.VdsVolume;
import jalterix.data.VdsVolumePlex;
import jalterix.vds.VdsHostSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;

public class VdsDiskgroupPane extends JScrollPane implements SetTextCall {
	JPanel content = new JPanel();

	VdsHostSystem host;

	HashMap index2color = new HashMap();

	
	VdsMainFrame parent;
	
	public VdsDiskgroupPane(VdsMainFrame parent) {
		this.parent=parent;
		// The host is taken once at construction, and init() fetches it again before rebuilding.
		host = (VdsHostSystem) parent.vds.vdsHosts.get(0);
		try {
			content.setLayout(new VerticalFlowLayout());
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Attaches the listener only to panes that exist now, so it must be called again after init
	 * rebuilds the column.
	 */
	public void addBlockAction(ActionListener action) {
		for (int i = 0; i < content.getComponentCount(); i++) {
			VdsDiskPane pane = (VdsDiskPane) content.getComponent(i);
			pane.addBlockAction(action);
		}
	}

	public int getDiskCount() {
		return host.disks.size();
	}

	/**
	 * Returns null for positions past the last pane; the show methods use a disk's index as this
	 * position.
	 */
	public VdsDiskPane getDiskPane(int index) {
		if (index >= content.getComponentCount())
			return null;
		return (VdsDiskPane) content.getComponent(index);
	}

	public void init(VdsDisk disk) {
		content.removeAll();

		VdsDiskPane pane = new VdsDiskPane(this, disk);
		content.add(pane);
		setColorByVol();
		// Fixed 300-pixel width, with 5 pixels added to the content's preferred height.
		setPreferredSize(new Dimension(300, content.getPreferredSize().height + 5));

	}

	public void init() {
		host = (VdsHostSystem) parent.vds.vdsHosts.get(0);
		content.removeAll();
		// Panes are added in host.disks order, so pane position i holds host.disks element i.
		for (int i = 0; i < host.disks.size(); i++) {
			VdsDisk disk = (VdsDisk) host.disks.get(i);
			VdsDiskPane pane = new VdsDiskPane(this, disk);
			content.add(pane);

		}
		setColorByVol();
		setPreferredSize(new Dimension(300, content.getPreferredSize().height + 5));

	}

	void jbInit() throws Exception {
		getViewport().add(content);
		getViewport().setBackground(MainFrame.mainBackground);
		content.setBackground(MainFrame.mainBackground);

	}

	/**
	 * Labels each block with its size in MiB by shifting the byte count right by 20, so 536870912
	 * bytes shows as 512. Extents without a plex are red, and each volume gets its own color.
	 */
	public void setColorByVol() {
		index2color.clear();
		for (int i = 0; i < content.getComponentCount(); i++) {
			VdsDiskPane pane = (VdsDiskPane) content.getComponent(i);
			for (int j = 0; j < pane.blocks.size(); j++) {
				VdsDiskPane.Block b = (VdsDiskPane.Block) pane.blocks.get(j);
				b.setEnabled(true);
				// extent type 1 is free space
				if (b.ext.getType() == 1) {
					b.setText(parent.getProperty("BlockSizeFreeTxt")
							+ (b.ext.getSize() >> 20));
					b.setToolTipText(b.getText());
					b.setBackground(Color.GREEN);
				} else {
					if (b.ext.plex == null) {
						b.setText(parent.getProperty("BlockSizeTxt")
								+ (b.ext.getSize() >> 20));
						b.setToolTipText(b.getText());
						b.setBackground(Color.RED);
					} else {
						b.setText(parent.getProperty("BlockSizeTxt")
								+ (b.ext.getSize() >> 20) + "(Volume:"
								+ b.ext.plex.vol.index + ", Type:"
								+ parent.getProperty(b.ext.plex.vol.getTypeString()) + ")");
						b.setToolTipText(b.getText());
						int cIndex;
						Integer cc = (Integer) index2color.get(new Integer(
								b.ext.plex.vol.index));
						// A volume seen for the first time takes the next color slot, wrapping
						// modulo the palette length: with four colors, the fifth distinct volume
						// reuses slot 0.
						if (cc == null) {
							cIndex = index2color.size()
									% parent.colorIndex.length;
							index2color.put(new Integer(b.ext.plex.vol.index),
									new Integer(cIndex));
						} else
							cIndex = cc.intValue();
						b.setBackground(parent.colorIndex[cIndex]);
					}
				}
			}
		}
	}

	public void setColorByVolumePlex(VdsVolume vol) {
		index2color.clear();
		for (int i = 0; i < content.getComponentCount(); i++) {
			VdsDiskPane pane = (VdsDiskPane) content.getComponent(i);
			for (int j = 0; j < pane.blocks.size(); j++) {
				VdsDiskPane.Block b = (VdsDiskPane.Block) pane.blocks.get(j);
				// Re-enabling every block first clears the state left by a previous pass; free
				// space, extents without a plex and extents of other volumes are then disabled and
				// shown in dark gray.
				b.setEnabled(true);
				if (b.ext.getType() == 1) {
					b.setEnabled(false);
					b.setBackground(Color.DARK_GRAY);
				} else {
					if (b.ext.plex == null) {
						b.setEnabled(false);
						b.setBackground(Color.DARK_GRAY);
					} else if (vol.plexs.contains(b.ext.plex)) {
						b.setText(parent.getProperty("BlockSizeTxt")
								+ (b.ext.getSize() >> 20));
						b.setToolTipText(b.getText() + ", " + "Volume Plex: " + b.ext.plex.toString());
						int cIndex;
						// Here colors are keyed by plex index rather than volume index, so each
						// plex of the selected volume gets its own color.
						Integer cc = (Integer) index2color.get(new Integer(
								b.ext.plex.index));
						if (cc == null) {
							cIndex = index2color.size()
									% parent.colorIndex.length;
							index2color.put(new Integer(b.ext.plex.index),
									new Integer(cIndex));
						} else
							cIndex = cc.intValue();
						b.setBackground(parent.colorIndex[cIndex]);
					} else {
						b.setEnabled(false);
						b.setBackground(Color.DARK_GRAY);
					}
				}
			}
		}
	}

	public void setText() {
		
	}

	/**
	 * Marks every extent of every plex of the volume, on the pane found through that extent's disk
	 * index.
	 */
	public void showPartitionByVol(VdsVolume selVol) {
		for (int i = 0; i < selVol.plexs.size(); i++) {
			VdsVolumePlex plex = (VdsVolumePlex) selVol.plexs.get(i);
			for (int j = 0; j < plex.extents.size(); j++) {
				VdsDiskExtent ext = (VdsDiskExtent) plex.extents.get(j);
				VdsDiskPane pane = getDiskPane(ext.disk.index);
				pane.showSelectedExtent(ext);
			}
		}
	}

	public void showPartitionByVolPlex(VdsVolumePlex selPlex) {
		for (int j = 0; j < selPlex.extents.size(); j++) {
			VdsDiskExtent ext = (VdsDiskExtent) selPlex.extents.get(j);
			VdsDiskPane pane = getDiskPane(ext.disk.index);
			pane.showSelectedExtent(ext);
		}
	}

	public void unSelectedAllDisk() {
		for (int i = 0; i < content.getComponentCount(); i++) {
			VdsDiskPane pane = (VdsDiskPane) content.getComponent(i);
			pane.showDiskSelected(false);
		}
	}

	public void unSelectedAllPartition() {
		for (int i = 0; i < content.getComponentCount(); i++) {
			VdsDiskPane pane = (VdsDiskPane) content.getComponent(i);
			pane.unSelectedAllExtent();
		}
	}
}
