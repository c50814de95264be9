package veltevan.vds;

import veltevan.VdsMainFrame;

/**
 * The texts of the LUN and drive states (VdsSubSystem) and back.
 */
public class VdsStatusTool {
	static final int[] VALUES = { 0, 1, 2, 4, 5 };

	VdsMainFrame parent;

	public VdsStatusTool(VdsMainFrame parent) {
		this.parent = parent;
	}

	public String getStatusString(int value) {
		return parent.getProperty("VDS_Status_" + value);
	}

	public int getStatusValue(String text) {
		for (int i = 0; i < VALUES.length; i++) {
			if (getStatusString(VALUES[i]).equals(text))
				return VALUES[i];
		}
		return 0;
	}
}
