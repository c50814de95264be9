package veltevan.vds;

import jalterix.data.VdsDisk;
import jalterix.vds.VdsHostSystem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import veltevan.VdsMainFrame;

/**
 * The disks a volume may take space from: one row per disk with free space, its largest free
 * extent and the size (MB) to take, typed in by the user.
 */
public class VdsDiskInputModel extends DefaultTableModel {
	/** the disks of the rows */
	public List disks = new ArrayList();

	public VdsDiskInputModel(VdsMainFrame parent) {
		super(new Object[] { parent.getProperty("VDS_Disk"), parent.getProperty("VDS_FreeMB"),
				parent.getProperty("VDS_SizeMB") }, 0);
	}

	public boolean isCellEditable(int row, int column) {
		return column == 2;
	}

	public void init(List all) {
		setRowCount(0);
		disks.clear();
		for (int i = 0; i < all.size(); i++) {
			VdsDisk d = (VdsDisk) all.get(i);
			if (d.getFreeSize() > 0) {
				disks.add(d);
				addRow(new Object[] { d.toString(), new Long(d.getFreeSize() >> 20), "" });
			}
		}
	}

	public byte[][] getDiskInputData() {
		return getDiskInputData(new Integer(0));
	}

	/**
	 * The input disks (VdsHostSystem.inputDisk) of the rows with a size, for the plex.
	 */
	public byte[][] getDiskInputData(Object plexId) {
		ArrayList in = new ArrayList();
		for (int i = 0; i < getRowCount(); i++) {
			String size = String.valueOf(getValueAt(i, 2)).trim();
			if (size.length() > 0)
				in.add(VdsHostSystem.inputDisk(((VdsDisk) disks.get(i)).index, Long.parseLong(size) << 20,
						((Integer) plexId).intValue()));
		}
		return (byte[][]) in.toArray(new byte[0][]);
	}
}
