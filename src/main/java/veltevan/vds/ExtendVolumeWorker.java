/*
 * Extends the pane's selected volume with the disk input entered in the extend disk model. It then
 * refreshes the host view and resets the extend pane, or reports any exception in an error dialog.
 */
package veltevan.vds;

import jalterix.data.VdsVolumePlex;

import javax.swing.JOptionPane;

import veltevan.view.ProgressDialog;

import tool.SwingWorker;

class ExtendVolumeWorker extends SwingWorker {
	private final VolumeConfigPane pane;
	private final ProgressDialog dlgProgress; 
	
	ExtendVolumeWorker(VolumeConfigPane pane, ProgressDialog dlgProgress) {
		this.pane = pane;
		this.dlgProgress = dlgProgress;
	}    
    
	public Object construct() {
		// Disk input is taken only for the ID of the selected volume's first plex. A volume with
		// no plexes makes get(0) throw, and the catch reports it.
		try  {
			// 設定目前執行狀況
			dlgProgress.setVisible(true);
			// 取得第一個plex的磁碟輸入資料
			byte [][] inputdiskdata =  pane.extendVolDiskModel.getDiskInputData( ((VdsVolumePlex)pane.selVol.plexs.get(0)).getID() );					
			// 擴充磁區
			pane.host.extendVolume(pane.selVol, inputdiskdata);
			// 更新UI
			pane.parent.refreshVdsHostSystem(pane.host,false);
			dlgProgress.setVisible(false);
			pane.initView();
			pane.initExtendVolPane(); 
		} catch (Exception ex) {
			dlgProgress.setVisible(false);
			String Message = pane.parent.getVdsMessage(ex.getMessage());			
			if ( Message.equalsIgnoreCase("not-define")) {
				Message =pane.parent.desk.getProperty("VDS_extendVolumeFail");
			}		
			pane.msg.showMessageDialog(Message + " .",
					pane.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);			
			ex.printStackTrace();
		}									
		
		return this;
	}
}
