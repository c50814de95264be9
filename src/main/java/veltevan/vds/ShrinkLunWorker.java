/*
 * Shrinks the selected LUN by a size typed in megabytes and converted to bytes, then refreshes the
 * VDS and reloads the pane. Failures show an error dialog with a shrink-specific fallback text.
 */
package veltevan.vds;

import javax.swing.JOptionPane;

import veltevan.view.ProgressDialog;

import tool.SwingWorker;

class ShrinkLunWorker extends SwingWorker {

	private final LunConfigPane owner;
	private final ProgressDialog dlgProgress;

	ShrinkLunWorker(LunConfigPane owner, ProgressDialog dlgProgress) {
		this.owner = owner;
		this.dlgProgress = dlgProgress;
	}

	@Override
	public Object construct() {
		try {
			dlgProgress.setVisible(true);
			long size = 0;
			// Empty text sends 0; otherwise the trimmed text must parse as a long, or the error
			// path runs.
			if (owner.shrinkSizeTxt.getText() != null && owner.shrinkSizeTxt.getText().length() != 0) {
				size = Long.parseLong(owner.shrinkSizeTxt.getText().trim());
				// 1 << 20 is 1,048,576, so 100 becomes 104,857,600 bytes; inputs of 2^43 or more
				// overflow.
				size <<= 20;//MB->Byte
			}
			owner.selVds.shrinkLun(owner.selLun, size);
			owner.parent.refreshVdsSystem(owner.selVds, false);
			dlgProgress.setVisible(false);
			owner.systemCbx_actionPerformed(null);            
		} catch (Exception ex) {
			dlgProgress.setVisible(false);
			String Message = owner.parent.getVdsMessage(ex.getMessage());
			if (Message.equalsIgnoreCase("not-define")) {
				Message = owner.parent.desk.getProperty("VDS_shrinkFail");
			}

			owner.msg.showMessageDialog(Message + " .",
                    owner.parent.getProperty("notificationDialogTitle_Error"),
                    JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
		}
		return this;
	}
}
