/*
 * Removes one plex from the selected LUN, taking the plex number from the text of the pane's
 * remove field. It then refreshes the VDS and reloads the pane, and failures show an error dialog.
 */
package veltevan.vds;

import javax.swing.JOptionPane;

import jalterix.data.VdsLunPlex;

import veltevan.view.ProgressDialog;

import tool.SwingWorker;

class RemoveLunPlexWorker extends SwingWorker {

	private final LunConfigPane owner;
	private final ProgressDialog dlgProgress;

	RemoveLunPlexWorker(LunConfigPane owner, ProgressDialog dlgProgress) {
		this.owner = owner;
		this.dlgProgress = dlgProgress;
	}

	@Override
	public Object construct() {
		try {
			dlgProgress.setVisible(true);
			// The trimmed text is split on single spaces and the second token parsed, so "Plex 2"
			// gives 2; a missing or non-numeric token throws into the error path.
			int lunPlexIndex = Integer.parseInt(owner.removeLunPlexTxt.getText().trim().split(" ")[1]);
			// The plex is looked up on the selected LUN, not on the VDS, and is then passed to the
			// VDS together with that LUN.
			VdsLunPlex plex = owner.selLun.getLunPlex(lunPlexIndex);
			owner.selVds.removeLunPlex(owner.selLun, plex);
			owner.parent.refreshVdsSystem(owner.selVds, false);
			dlgProgress.setVisible(false);
			owner.systemCbx_actionPerformed(null);
		} catch (Exception ex) {
			dlgProgress.setVisible(false);
			String Message = owner.parent.getVdsMessage(ex.getMessage());
			if (Message.equalsIgnoreCase("not-define")) {
				Message = owner.parent.desk.getProperty("VDS_removePlexFail");
			}

			owner.msg.showMessageDialog(Message + " .",
                    owner.parent.getProperty("notificationDialogTitle_Error"),
                    JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
		}
		return this;
	}
}
