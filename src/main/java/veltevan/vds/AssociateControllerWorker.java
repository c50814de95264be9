/*
 * Sends a controller association for the selected LUN. Each row of the controller selector's left
 * table becomes an active controller and each row of its right table an inactive one, both looked
 * up on the selected VDS by the Integer in the row's first column. After the VDS call it refreshes
 * the VDS and reloads the pane. Any exception hides the progress dialog and shows a translated or
 * fallback error.
 */
package veltevan.vds;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JOptionPane;

import veltevan.view.ProgressDialog;

import tool.SwingWorker;

class AssociateControllerWorker extends SwingWorker {

	private final LunConfigPane owner;
	private final ProgressDialog dlgProgress;

	AssociateControllerWorker(LunConfigPane owner, ProgressDialog dlgProgress) {
		this.owner = owner;
		this.dlgProgress = dlgProgress;
	}

	@Override
	public Object construct() {
		try {
            dlgProgress.setVisible(true);
			//set right side as inactive, others active.
            ArrayList active = new ArrayList();
            ArrayList inactive = new ArrayList();
			// getDataVector yields each row as a Vector, and column 0 must hold an Integer, or the
			// cast throws into the error path.
			Vector actrows = owner.controllerSelPane.leftDataModel.getDataVector();
			for (int i = 0; i < actrows.size(); ++i) {
				active.add(owner.selVds.getControllerByIndex(((Integer) ((Vector) actrows.get(i)).get(0)).intValue()));
            }
            Vector inactrows = owner.controllerSelPane.rightDataModel.getDataVector();
			for (int i = 0; i < inactrows.size(); ++i) {
				inactive.add(owner.selVds.getControllerByIndex(((Integer) ((Vector) inactrows.get(i)).get(0)).intValue()));
            }
            
            //tell VDS
            owner.selVds.associateController(owner.selLun, active, inactive);
			owner.parent.refreshVdsSystem(owner.selVds, false);
			dlgProgress.setVisible(false);
			owner.systemCbx_actionPerformed(null);
		} catch (Exception ex) {
			dlgProgress.setVisible(false);
			String Message = owner.parent.getVdsMessage(ex.getMessage());
			// The association text is used only when getVdsMessage answers "not-define".
			if (Message.equalsIgnoreCase("not-define")) {
				Message = owner.parent.desk.getProperty("VDS_associateControllerFail");
			}

			owner.msg.showMessageDialog(Message + " .",
                    owner.parent.getProperty("notificationDialogTitle_Error"),
                    JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
		}
		return this;
	}
}
