/*
 * Deletes the pane's selected volume on its host. It then refreshes the host view and resets the
 * delete pane, or reports any exception in an error dialog.
 */
package veltevan.vds;

import javax.swing.JOptionPane;

import veltevan.view.ProgressDialog;

import tool.SwingWorker;

class DeleteVolumeWorker extends SwingWorker {
    private final VolumeConfigPane pane;
    private final ProgressDialog dlgProgress; 
    
	DeleteVolumeWorker(VolumeConfigPane pane, ProgressDialog dlgProgress) {
		this.pane = pane;
		this.dlgProgress = dlgProgress;
	}
    
	public Object construct() {	
		try  {
			// 設定目前執行狀況
			dlgProgress.setVisible(true);
			// The second argument is fixed at 1 for every delete made by this worker.
			pane.host.delVolume(pane.selVol, 1);						
			// 更新UI
			pane.parent.refreshVdsHostSystem(pane.host,false);
			dlgProgress.setVisible(false);
			pane.initView();
			pane.initDelVolPane(); 
		} catch (Exception ex) {
			dlgProgress.setVisible(false);
			// Failures whose message has no mapped text fall back to the delete-specific text.
			String Message = pane.parent.getVdsMessage(ex.getMessage());			
			if ( Message.equalsIgnoreCase("not-define")) {
				Message =pane.parent.desk.getProperty("VDS_deleteVolumeFail");
			}		
			
			pane.msg.showMessageDialog(Message + " .",
					pane.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);			
			ex.printStackTrace();
		}	
		
		return this;
	}
}
