package jalterix.message;

import tool.Tool;

/**
* C A S T O R (Cheetah Array System TxlOr)
*<p>CreateNotifyEmu class has methods for creating Notify Frames for RTM Notification message emulation:<br>
* - channelNotifyEmu(int, int, int)<br>
* - ctlrDownNotifyEmu(int)<br>
* - dataServiceNotifyEmu(int, int, int, int)<br>
* - driveNotifyEmu(int, int, int)<br>
* - ldNotifyEmu(int,int,int)<br>
* - mappingNotifyEmu(int,int,int,int)<br>
* - pageNotifyEmu(int, int, int)<br>
* - redundantNotifyEmu(int, int)<br>
* (Please arrange methods in an alphabetic sequence)
**/
public class CreateNotifyEmu {
	/**
	 * Copied into bytes 40-43 of every frame. It stays 0 until setUid is called.
	 */
	int uid;

	public byte[] channelNotifyEmu(int logicalNo, int type, int cmdCode){
		// All notify frames share one 60-byte layout: Pmcode 0-3, the constant 114 at 4-5, zeros
		// 6-39, uid 40-43, operation 44, per-type fields 45-55, command code 56-57, reserved
		// 58-59.
		byte[] rc = new byte[60];
		Tool.setValue(rc, 0, 0, 4);				// Pmcode = 0
		Tool.setValue(rc, 114, 4, 2);
		// This zero fill covers the 34 bytes from 6 to 39.
		Tool.setValue(rc, 0, 6, 34);
		Tool.setValue(rc, uid, 40, 4);
		Tool.setValue(rc, 1, 44, 1);			// operation = 1, means modify.
		Tool.setValue(rc, 0, 45,1);				// reserved
		Tool.setValue(rc, logicalNo, 46, 1);	// channelNo
		Tool.setValue(rc, type, 47, 1);			// type, 0 = unknown, 1 = SCSI, 2 = Fiber Loop, 3 = Fiber Fabric
		Tool.setValue(rc, 0, 48, 8);			// reserved
		Tool.setValue(rc, cmdCode, 56, 2);		// command Code for notify data.
		Tool.setValue(rc, 0, 58, 2);			// reserved
		return rc;		
	}
	
	public byte[] ctlrDownNotifyEmu(int cmdCode){
		byte[] rc = new byte[60];
		Tool.setValue(rc, 0, 0, 4);				// Pmcode = 0
		Tool.setValue(rc, 114, 4, 2);
		Tool.setValue(rc, 0, 6, 34);
		Tool.setValue(rc, uid, 40, 4);
		Tool.setValue(rc, 6, 44, 1);			// operation = 6, means controller down.
		// A controller-down frame carries no object fields, so all 11 bytes from 45 to 55 are
		// reserved.
		Tool.setValue(rc, 0, 45,11);			// reserved
		Tool.setValue(rc, cmdCode, 56, 2);		// command Code for notify data.
		Tool.setValue(rc, 0, 58, 2);			// reserved
		return rc;		
	}
	
	public byte[] dataServiceNotifyEmu(int op, int objType, int objId, int cmdCode){
		byte[] rc = new byte[60];
		Tool.setValue(rc, 0, 0, 4);				// Pmcode = 0
		Tool.setValue(rc, 114, 4, 2);
		Tool.setValue(rc, 0, 6, 34);
		Tool.setValue(rc, uid, 40, 4);
		Tool.setValue(rc, 8, 44, 1);			// operation = 8, means data Service.
		Tool.setValue(rc, 0, 45,1);				// reserved
		Tool.setValue(rc, op, 46, 1);			// operation : 0 = reserved, 1 = SB_ACTIVATE, 2 = SB_ABORT_LOW, 0x82 = SB_ABORT_HIGH, 3 = SB_EXPIRE, 4 = SB_CANCEL_ACTIVATE, 5 = SB_CANCEL_ABORT, 6 = SB_CANCEL_EXPIRE.
		Tool.setValue(rc, objType, 47, 1);		// blob object type: 0 = reserved, 1 = Data Service blob, 2 = SYMbol Blob.
		// The blob object ID takes the whole 8 bytes from 48 to 55.
		Tool.setValue(rc, objId, 48, 8);		// blob object ID.
		Tool.setValue(rc, cmdCode, 56, 2);		// command Code for notify data.
		Tool.setValue(rc, 0, 58, 2);			// reserved
		return rc;		
	}
	
	public byte[] driveNotifyEmu(int logicalNo, int scsiId, int cmdCode){
		byte[] rc = new byte[60];
		Tool.setValue(rc, 0, 0, 4);				// Pmcode = 0
		Tool.setValue(rc, 114, 4, 2);
		Tool.setValue(rc, 0, 6, 34);
		Tool.setValue(rc, uid, 40, 4);
		Tool.setValue(rc, 5, 44, 1);			// operation = 5, means drive.
		Tool.setValue(rc, 0, 45, 1);			// reserved
		Tool.setValue(rc, logicalNo, 46, 1);	// ppcNo
		Tool.setValue(rc, scsiId, 47, 1);		// scsiId
		Tool.setValue(rc, 0, 48, 8);			// reserved
		Tool.setValue(rc, cmdCode, 56, 2);		// command Code for notify data.
		Tool.setValue(rc, 0, 58, 2);			// reserved
		return rc;		
	}

	
	public byte[] ldNotifyEmu(int ldlvId, int type, int cmdCode){
		byte[] rc = new byte[60];
		Tool.setValue(rc, 0, 0, 4);				// Pmcode = 0
		Tool.setValue(rc, 114, 4, 2);
		Tool.setValue(rc, 0, 6, 34);
		Tool.setValue(rc, uid, 40, 4);
		Tool.setValue(rc, 2, 44, 1);			// operation = 2, means create/modify.
		Tool.setValue(rc, 0, 45,1);				// reserved
		// The ld/lv id needs 4 bytes (46-49), so type moves to 50 and the reserved run shrinks to
		// 5 bytes (51-55).
		Tool.setValue(rc, ldlvId, 46, 4);		// ld/lv id
		Tool.setValue(rc, type, 50, 1);		// type
		Tool.setValue(rc, 0, 51, 5);			// reserved
		Tool.setValue(rc, cmdCode, 56, 2);		// command Code for notify data.
		Tool.setValue(rc, 0, 58, 2);			// reserved
		return rc;		
	}
	
	public byte[] mappingNotifyEmu(int logicalChlNo, int scsiId, int lunNo, int cmdCode){
		byte[] rc = new byte[60];
		Tool.setValue(rc, 0, 0, 4);				// Pmcode = 0
		Tool.setValue(rc, 114, 4, 2);
		Tool.setValue(rc, 0, 6, 34);
		Tool.setValue(rc, uid, 40, 4);
		Tool.setValue(rc, 4, 44, 1);			// operation = 4, means mapping.
		Tool.setValue(rc, 0, 45,1);				// reserved
		Tool.setValue(rc, logicalChlNo, 46, 1);		// ppcNo
		Tool.setValue(rc, scsiId, 47, 1);		// scsiId
		Tool.setValue(rc, lunNo, 48, 1);		// lunNo
		Tool.setValue(rc, 0, 49, 7);			// reserved
		Tool.setValue(rc, cmdCode, 56, 2);		// command Code for notify data.
		Tool.setValue(rc, 0, 58, 2);			// reserved
		return rc;		
	}
	
	public byte[] pageNotifyEmu(int page, int subpage, int cmdCode){
		byte[] rc = new byte[60];
		Tool.setValue(rc, 0, 0, 4);				// Pmcode = 0
		Tool.setValue(rc, 114, 4, 2);
		Tool.setValue(rc, 0, 6, 34);
		Tool.setValue(rc, uid, 40, 4);
		// The page notify uses operation 0, with page at 46 and subpage at 47.
		Tool.setValue(rc, 0, 44, 1);
		Tool.setValue(rc, 0, 45,1);
		Tool.setValue(rc, page, 46, 1);
		Tool.setValue(rc, subpage, 47, 1);
		Tool.setValue(rc, 0, 48, 8);
		Tool.setValue(rc, cmdCode, 56, 2);		// command Code for notify data.
		Tool.setValue(rc, 0, 58, 2);			// reserved
		return rc;		
	}
	
	public byte[] redundantNotifyEmu(int type, int cmdCode){
		byte[] rc = new byte[60];
		Tool.setValue(rc, 0, 0, 4);				// Pmcode = 0
		Tool.setValue(rc, 114, 4, 2);
		Tool.setValue(rc, 0, 6, 34);
		Tool.setValue(rc, uid, 40, 4);
		Tool.setValue(rc, 9, 44, 1);			// operation = 9, means redundant.
		Tool.setValue(rc, 0, 45,1);				// reserved
		Tool.setValue(rc, type, 46, 1);			// Path setting type: 0 = PST_UNKNOWN, 1 = PST_AUTO, 2 = PST_CONTROLLER_SLOT, 3 = PST_CONTROLLER_ID, 4 = PST_CHANNEL_BASE, 5 = PST_CHANNEL_BUDDY
		// Only the type byte is used, so bytes 47 to 55 (9 bytes) are reserved.
		Tool.setValue(rc, 0, 47, 9);			// reserved
		Tool.setValue(rc, cmdCode, 56, 2);		// command Code for notify data.
		Tool.setValue(rc, 0, 58, 2);			// reserved
		return rc;	
	}

	public void setUid(int uid){
		this.uid = uid;
	}
}
