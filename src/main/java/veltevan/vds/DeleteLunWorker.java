/*
 * Deletes the LUN selected in the pane from its VDS, refreshes that VDS, resets the pane's delete
 * section and reloads the pane. Failures end in an error dialog with a delete-specific fallback
 * text.
 */
package veltevan.vds;

import javax.swing.JOptionPane;

import veltevan.view.ProgressDialog;

import tool.SwingWorker;

class DeleteLunWorker extends SwingWorker {

	private final LunConfigPane owner;
	private final ProgressDialog dlgProgress;

	DeleteLunWorker(LunConfigPane owner, ProgressDialog dlgProgress) {
		this.owner = owner;
		this.dlgProgress = dlgProgress;
	}

	@Override
	public Object construct() {
		try {
			dlgProgress.setVisible(true);
			owner.selVds.delLun(owner.selLun);
			owner.parent.refreshVdsSystem(owner.selVds, false);
			// Runs only after the delete and the refresh succeed, so a failed delete leaves the
			// delete section as the user left it.
			owner.initDeleteLunPane();
			dlgProgress.setVisible(false);
			owner.systemCbx_actionPerformed(null);
		} catch (Exception ex) {
			dlgProgress.setVisible(false);
			String Message = owner.parent.getVdsMessage(ex.getMessage());
			if (Message.equalsIgnoreCase("not-define")) {
				Message = owner.parent.desk.getProperty("VDS_deleteLunFail");
			}

			owner.msg.showMessageDialog(Message + " .",
                    owner.parent.getProperty("notificationDialogTitle_Error"),
                    JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
		}
		return this;
	}
}
