/*
 * Adds another LUN as a plex of the LUN selected in a LunConfigPane: it reads the chosen LUN from
 * the pane's combo box, asks the selected VDS to add it, refreshes that VDS and reloads the pane.
 * Any exception hides the progress dialog and shows an error message instead.
 */
package veltevan.vds;

import javax.swing.JOptionPane;

import jalterix.data.VdsLun;

import veltevan.view.ProgressDialog;

import tool.SwingWorker;

class AddLunPlexWorker extends SwingWorker {

	private final LunConfigPane owner;
	private final ProgressDialog dlgProgress;

	AddLunPlexWorker(LunConfigPane owner, ProgressDialog dlgProgress) {
		this.owner = owner;
		this.dlgProgress = dlgProgress;
	}

	@Override
	public Object construct() {
		try {
            dlgProgress.setVisible(true);
			// The combo text is split on single spaces and its second token parsed, so "LUN 4"
			// gives index 4; text with no space or a non-numeric token throws into the error path.
			int lunIndex = Integer.parseInt(owner.addLunCbx.getSelectedItem().toString().split(" ")[1]);
            VdsLun addLun = owner.selVds.getLunByIndex(lunIndex);
            owner.selVds.addLunPlex(owner.selLun, addLun);
			owner.parent.refreshVdsSystem(owner.selVds, false);
			dlgProgress.setVisible(false);
			// Runs after the refresh, so the pane's combo handler works from the updated VDS data.
			owner.systemCbx_actionPerformed(null);
		} catch (Exception ex) {
			dlgProgress.setVisible(false);
			String Message = owner.parent.getVdsMessage(ex.getMessage());
			// The add-plex text is used only when getVdsMessage answers "not-define", case
			// ignored; otherwise the translated message is shown.
			if (Message.equalsIgnoreCase("not-define")) {
				Message = owner.parent.desk.getProperty("VDS_addPlexFail");
			}

			owner.msg.showMessageDialog(Message + " .",
                    owner.parent.getProperty("notificationDialogTitle_Error"),
                    JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
		}
		// The worker itself is returned whether the request succeeded or failed.
		return this;
	}
}
