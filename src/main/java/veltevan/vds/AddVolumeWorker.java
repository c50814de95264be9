/*
 * Adds the volume chosen in the pane's add combo box to the pane's selected volume on its host. It
 * then refreshes the host view and resets the add pane. All pane state is read from the
 * VolumeConfigPane passed in. On any exception it hides the progress dialog and shows a localized
 * error.
 */
package veltevan.vds;

import jalterix.data.VdsVolume;

import javax.swing.JOptionPane;

import veltevan.view.ProgressDialog;

import tool.SwingWorker;

class AddVolumeWorker extends SwingWorker {
    private final VolumeConfigPane pane;
    private final ProgressDialog dlgProgress; 
    
	AddVolumeWorker(VolumeConfigPane pane, ProgressDialog dlgProgress) {
		this.pane = pane;
		this.dlgProgress = dlgProgress;
	}
    
	public Object construct() {
		// The combo text is split on spaces and the second token parsed as the volume index, e.g.
		// "Volume 3" gives index 3. A label with no numeric second token throws, and the catch
		// reports it.
		try  {
			// 設定目前執行狀況
			dlgProgress.setVisible(true);
			// 取得Volume
			VdsVolume addVol = pane.host.getVolumeByIndex(Integer.parseInt(pane.addVolCbx.getSelectedItem().toString().split(" ")[1]));
			// 加至原磁區
			pane.host.addVolume(pane.selVol, addVol);
			// 更新UI
			pane.parent.refreshVdsHostSystem(pane.host,false);
			dlgProgress.setVisible(false);
			pane.initView();
			pane.initAddVolPane(); 
		} catch (Exception ex) {
			dlgProgress.setVisible(false);
			String Message = pane.parent.getVdsMessage(ex.getMessage());			
			// When getVdsMessage has no text for the exception message it returns "not-define",
			// and the add-specific failure text is used instead.
			if ( Message.equalsIgnoreCase("not-define")) {
				Message =pane.parent.desk.getProperty("VDS_addVolumeFail");
			}		
			pane.msg.showMessageDialog(Message + " .",
					pane.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);			
			ex.printStackTrace();
		}
		
		
		return this;
	}
}
