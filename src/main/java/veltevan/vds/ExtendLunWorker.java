/*
 * Extends the selected LUN by a size typed in megabytes, using the drives listed in the drive
 * selector's right table. Each row's first column holds an Integer drive index that is looked up
 * on the selected VDS. Afterwards the VDS is refreshed and the pane reloaded, or an error dialog
 * is shown.
 */
package veltevan.vds;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JOptionPane;

import veltevan.view.ProgressDialog;

import tool.SwingWorker;

class ExtendLunWorker extends SwingWorker {

	private final LunConfigPane owner;
	private final ProgressDialog dlgProgress;

	ExtendLunWorker(LunConfigPane owner, ProgressDialog dlgProgress) {
		this.owner = owner;
		this.dlgProgress = dlgProgress;
	}

	@Override
	public Object construct() {
		try {
			dlgProgress.setVisible(true);
			Vector rows = owner.driveSelPane.rightDataModel.getDataVector();
			ArrayList drives = new ArrayList();
			for (int i = 0; i < rows.size(); ++i) {
				drives.add(owner.selVds.getDriveByIndex(((Integer) ((Vector) rows.get(i)).get(0)).intValue()));
			}
			long size = 0;
			// An empty field leaves size at 0, and that 0 is still sent; otherwise the trimmed
			// text must parse as a long.
			if (owner.extendSizeTxt.getText() != null && owner.extendSizeTxt.getText().length() != 0) {
				size = Long.parseLong(owner.extendSizeTxt.getText().trim());
	            // Shifting by 20 multiplies by 1,048,576, so 5 becomes 5,242,880 bytes; inputs of
	            // 2^43 or more overflow the long.
	            size <<= 20;//MB->Byte
	        }
			owner.selVds.extendLun(owner.selLun, size, drives);
			owner.parent.refreshVdsSystem(owner.selVds, false);
			dlgProgress.setVisible(false);
			owner.systemCbx_actionPerformed(null);
		} catch (Exception ex) {
			dlgProgress.setVisible(false);
			String Message = owner.parent.getVdsMessage(ex.getMessage());
			if (Message.equalsIgnoreCase("not-define")) {
				Message = owner.parent.desk.getProperty("VDS_extendFail");
			}

			owner.msg.showMessageDialog(Message + " .",
                    owner.parent.getProperty("notificationDialogTitle_Error"),
                    JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
		}
		return this;
	}
}
