/*
 * Sets the selected volume's flags to match the checked flag names in the pane. It ORs those names
 * into a mask and returns at once if the mask equals the current flags. Otherwise it works out
 * which bits to clear and which to set, clears first, sets second, and then refreshes the view.
 */
package veltevan.vds;

import jalterix.data.VdsVolume;

import java.util.Vector;

import javax.swing.JOptionPane;

import veltevan.view.ProgressDialog;

import tool.SwingWorker;

class SetVolumeFlagWorker extends SwingWorker {
   private final VolumeConfigPane pane;
   private final ProgressDialog dlgProgress;
   
	SetVolumeFlagWorker(VolumeConfigPane pane, ProgressDialog dlgProgress) {
		this.pane = pane;
		this.dlgProgress = dlgProgress;
	}                
    
	public Object construct() {
		try  {
			// 設定目前執行狀況
			dlgProgress.setVisible(true);
			int oriFlag = pane.selVol.getFlag();
			// 取得checkbox狀況
			int setFlag =0;			
			// Each checked name's value is ORed into one mask, e.g. checked names worth 1 and 4
			// give 5.
			for (int i = 0 ; i< pane.volFlag.size() ;i ++){				
				setFlag |= VdsVolume.getFlagValueByString(pane.volFlag.get(i).toString());			
			}
			
			//若設定值相同則離開
			if (oriFlag == setFlag) {
				// This return skips the refresh and the pane reset when nothing has changed.
				dlgProgress.setVisible(false);
				return this;
			}
			
			// 取得所有可用的Flag值
			Vector flags = VdsVolume.getAvailableFlag();
			int addFlag =0 , delFlag=0;
			
			// 取得新增與刪除的Flag值
			for (int i = 0 ; i< flags.size () ;i ++){
				int mask =  VdsVolume.getFlagValueByString(flags.get(i).toString());
				// A bit that is in the original flags but not the new ones is cleared, and the
				// reverse is set. For example, original 5 and new 6 give delFlag 1 and addFlag 2.
				// Bits not named in getAvailableFlag are left untouched.
				if (  ((mask & oriFlag) > 0) && ((mask & setFlag) == 0) ) // 刪除此Flag
					delFlag |= mask;
				else if (  ((mask & oriFlag) == 0) && ((mask & setFlag) > 0) ) // 新增此Flag
					addFlag |= mask;					
			}				
			// 先刪除Flags
			if ( delFlag > 0 )
				pane.host.clearVolumeFlag(pane.selVol, delFlag);			
			// 在設定Flags
			if ( addFlag > 0 )
				pane.host.setVolumeFlag(pane.selVol, addFlag, 0);	
				
			// 更新UI
			pane.parent.refreshVdsHostSystem(pane.host,false);
			dlgProgress.setVisible(false);
			pane.initView();
			pane.initFlagVolPane(); 
		} catch (Exception ex) {
			dlgProgress.setVisible(false);
			String Message = pane.parent.getVdsMessage(ex.getMessage());			
			if ( Message.equalsIgnoreCase("not-define")) {
				Message =pane.parent.desk.getProperty("VDS_shrinkVolumeFail");
			}		
			
			pane.msg.showMessageDialog(Message + " .",
					pane.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);			
			ex.printStackTrace();
		}									
		
		return this;
	}
}
