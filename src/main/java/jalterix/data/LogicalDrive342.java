/*
 * Wraps a raw logical-drive record read from a device and exposes its fields through named
 * lookups, decoding packed status, state and mode bytes with bit masks. The is* predicates combine
 * the low three status bits with bits of the state byte. canDoOp and canAbortOp build on those
 * predicates, the device's chkLdOp veto and, for some operations, freshly refreshed disk data, to
 * decide whether an operation may start or be aborted. Every change (adding disks, expanding,
 * rebuilding, renaming, partitioning, shutdown) is passed to the Device given at construction.
 * Some checks also scan that device's dataManager lists of disks and logical volumes.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.ArrayList;
import java.util.Iterator;

import tool.Tool;

public class LogicalDrive342 extends LogicalDrive {

    public LogicalDrive342(byte[] src2, Device dev) {
        super(src2, 12, "logicalDrive342.def", dev);
    }

    /**
     * An empty list is a no-op; otherwise the whole list goes to the device in one call.
     */
    public void AddDisks(ArrayList disks) throws AgentException, EIException {
        if (disks.size() <= 0) {
            return;
        }

        device.setLogicalDriveAddDisks(this, disks);
    }

    /**
     * Each element must be a Disk or the cast throws. Disks are marked as local spares for this
     * drive one at a time, so a failure partway leaves the earlier disks already marked.
     */
    public void AddSpareDisks(ArrayList disks) throws AgentException, EIException {
        if (disks.size() <= 0) {
            return;
        }

        for (int i = 0; i < disks.size(); i++) {
            Disk disk = (Disk) disks.get(i);

            disk.setLocalSpareDrive(getLogicalDriveID());
        }
    }

    public void abortRegenerateParity() throws AgentException, EIException {
        device.setLogicalDriveRegenerateParityAbort(this);
    }

    /**
     * "add" is never abortable. "scan" is always abortable. "create" is abortable only while the
     * status bits equal 0x2, which isInitOffline treats as initializing. Any unrecognised name
     * returns false.
     */
    public boolean canAbortOp(String opName) {
        if (isRebuild() && opName.equalsIgnoreCase("rebuild")) {
            return true;
        }

        if (opName.equalsIgnoreCase("add")) {
            return false;
        }

        if (isParity() && opName.equalsIgnoreCase("parity")) {
            return true;
        }
        if (isExpandOffline() && opName.equalsIgnoreCase("expand")) {
            return true;
        }

        if (opName.equalsIgnoreCase("scan")) {
            return true;
        }

        if (opName.equalsIgnoreCase("create")) {
            if (getStatus() == 0x2) {
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * Every branch for rebuild, add, migrate, parity and expand refuses first while the drive is
     * initializing. Most branches end with the device's chkLdOp.notPermit veto. "migrate" is
     * matched only when the Support_LDMigration customization is active; otherwise it falls
     * through to the final false.
     */
    public boolean canDoOp(String opName) {

        if (opName.equalsIgnoreCase("rebuild")) {
            if (isInitOffline()) {
                return false;
            }

            // When the drive is not both good and rebuilding, rebuild is allowed without further
            // checks.
            if (isGood() && isRebuild()) {
                boolean chkResult = false;
                Iterator it = getDiskList().iterator();
                while (it.hasNext()) {
                    Disk drive = (Disk) it.next();
                    // Only member disks outside the accepted range (status up to 0x13, or exactly
                    // 0x19) are refreshed. chkResult becomes true if a refresh brings one into
                    // that range. A failed refresh is ignored and that disk simply does not count.
                    if (!((drive.getDriveStatus() <= 0x13) || (drive.getDriveStatus() == 0x19))) {
                        try {
                            device.refreshEIObjectData(drive);
                            if ((drive.getDriveStatus() <= 0x13) || (drive.getDriveStatus() == 0x19)) {
                                chkResult = true;
                            }
                        } catch (Exception Ex) {
                        }
                    }
                }

                if (!chkResult) {
                    // Fallback: any disk on the device with status 0x3 that belongs to this drive
                    // or to drive ID 0 also makes rebuild possible.
                    for (int diskIndex = 0; diskIndex < device.dataManager.getEIObjects(device.dataManager.DISKS).size(); diskIndex++) {
                        Disk drive = (Disk) device.dataManager.getEIObjects(device.dataManager.DISKS).get(diskIndex);
                        if ((drive.getDriveStatus() == 0x3) && ((drive.getLogicalDriveID() == getLogicalDriveID()) || (drive.getLogicalDriveID() == 0x0))) {
                            chkResult = true;
                        }
                    }
                }

                if (chkResult) {
                    chkResult = !device.chkLdOp.notPermit("rebuild", this);
                }

                // Rebuild is reported as possible either when it may be started or when a running
                // rebuild can be aborted.
                return (chkResult || canAbortOp("rebuild"));
            } else {
                return true;
            }
        } else if (opName.equalsIgnoreCase("add")) {
            if (isInitOffline()) {
                return false;
            } else {
                return !device.chkLdOp.notPermit("add", this);
            }
        } else if (device.isCustomizedActive("Support_LDMigration") && opName.equalsIgnoreCase("migrate")) {
            if (isInitOffline()) {
                return false;
            } else {
                return !device.chkLdOp.notPermit("migrate", this);
            }
        } else if (opName.equalsIgnoreCase("parity")) {
            if (isInitOffline()) {
                return false;
            } else {
                return !device.chkLdOp.notPermit("parity", this);
            }
        } else if (opName.equalsIgnoreCase("expand")) {
            boolean doExpand = true;

            if (isInitOffline()) {
                return false;
            }

            // a member drive of this LD with status 0x11-0x13 blocks the expansion
            for (int i = 0; i < device.dataManager.getEIObjects(device.dataManager.DISKS).size(); i++) {
                Disk drive = ((Disk) device.dataManager.getEIObjects(device.dataManager.DISKS).get(i));
                if (drive.getLogicalDriveID() == getLogicalDriveID()) {
                    try {
                        device.refreshEIObjectData(drive);
                        if ((drive.getDriveStatus() == 0x11) || (drive.getDriveStatus() == 0x12) || (drive.getDriveStatus() == 0x13)) {
                            doExpand = false;
                            break;
                        }
                    } catch (Exception Ex) {
                    }
                }
            }

            if (doExpand) {
                doExpand = !device.chkLdOp.notPermit("expand", this);
            }

            // Like rebuild, expand is reported as possible when it can start or when an offline
            // expansion can be aborted.
            return (doExpand || canAbortOp("expand"));
        } else if (opName.equalsIgnoreCase("scan")) {
            if (!device.chkLdOp.notPermit("scan", this)) {
                return true;
            } else {
                return false;
            }
        } else if (opName.equalsIgnoreCase("spare")) {
            return !device.chkLdOp.notPermit("spare", this);
        } else if (opName.equalsIgnoreCase("shutdown")) {
            // Shutdown is refused when full-status bit 0x80 is set, when the size is not positive,
            // when the logical drive ID is non-zero, or while an expansion is running.
            if (((getFullStatus() & 0x80) == 0x80) || getSize() <= 0x0 || getLogicalDriveID() != 0x0) {
                return false;
            }

            if (isExpand()) {
                return false;
            }

            return true;
        } else if (opName.equalsIgnoreCase("partition")) {
            // Status values 4 and above, a RAID level of 0 or less, a non-zero ID or
            // initialization each refuse partitioning.
            if ((getStatus() >= 0x4) || (getRaidLevel() <= 0x0) || (getLogicalDriveID() != 0x0) || (isInitOffline())) {
                return false;
            }

            return true;
        } else if (opName.equalsIgnoreCase("delete")) {
            // Delete is refused only when the size is not positive and isInit() also reports
            // false.
            if ((getSize() <= 0x0) && (!isInit())) {
                return false;
            }

            return true;
        } else if (opName.equalsIgnoreCase("copy")) {
            // Copy needs no offline expansion and low status bits other than 4.
            return (!isExpandOffline()) && ((getFullStatus() & 0x7) != 0x4);
        }

        return false;
    }

    public int getAssignController() {
        // Bit 7 of the operating-modes field selects the controller, giving 0 or 1; for example
        // 0x85 yields 1.
        int assign = getIntValue("LogicalDriveOperatingModes");
        assign = (assign & 0x80) >> 7;

        return assign;
    }

    public long getBlockSize() {
        // The stripe index is a power of two exponent, so index 9 gives 512.
        return 1L << getIntValue("StripeBlockSizeIndex");
    }

    /**
     * Free space per disk is the smallest non-zero member disk size minus the space each online
     * disk already holds. Example: RAID level 4, logical size 3000, four online disks and smallest
     * disk 1200 give 3000 / 3 = 1000 in use and 200 free. For RAID levels not listed, curSize
     * stays 0, so the whole smallest disk counts as free. With no online disks the result is 0.
     */
    public long getExpandableSize() {
        long defSize = 0;
        long freeSize = 0;
        long curSize = 0;
        ArrayList disks = getDiskList();

        // smallest non-zero member disk size
        for (int i = 0; i < disks.size(); i++) {
            Disk dsk = (Disk) disks.get(i);
            if (dsk.getDiskSize() > 0) {
                if ((defSize == 0) || (dsk.getDiskSize() < defSize)) {
                    defSize = dsk.getDiskSize();
                }
            }
        }

        int onlineDisk = getIntValue("On-LineSCSIDriveCount");
        if (onlineDisk > 0) {
            switch (getRaidLevel()) {
                case 2:
                    curSize = getLogicalDriveSize() / onlineDisk;
                    break;
                case 3:
                    curSize = (getLogicalDriveSize() * 2) / onlineDisk;
                    break;
                case 4:
                case 6:
                    if (onlineDisk > 1) {
                        curSize = getLogicalDriveSize() / (onlineDisk - 1);
                    } else {
                        curSize = 0;
                    }
                    break;
            }

            freeSize = defSize - curSize;
        } else {
            freeSize = 0;
        }

        return freeSize;
    }

    public int getFailedDriveCount() {
        return getIntValue("FailedSCSIDriveCount");
    }

    public int getFullStatus() {
        // The 0xc7 mask keeps bits 0-2 (the status code used by getStatus) and bits 6-7.
        byte[] status = getByteValue("LogicalDriveStatus");
        return (status[0]) & 0xc7;
    }

    public int getId() {
        return getIntValue("LogicalDriveID");
    }

    public String getIdString() {
        // Upper-case hex without padding, e.g. ID 26 gives "1A".
        return Integer.toHexString(getId()).toUpperCase();
    }

    public int getIndex() {
        // Always -1 for this drive type.
        return -1;
    }

    public int getLogicalDriveID() {
        return ((0xFFFFFFFF) & getIntValue("LogicalDriveID"));
    }

    public int getLogicalDriveMode() {
        return getIntValue("LogicalDriveOperatingModes");
    }

    public String getLogicalDriveName() {
        // The name lives inside the record; its offset and current length are read from two other
        // fields before the string is cut out.
        int NO = getIntValue("LogicalDriveNameStartingOffset");
        int NL = getIntValue("LogicalDriveNameCurrentLength");
        return getStringValue(NO, NL);
    }

    public long getLogicalDriveSize() {
        // Block count times block size, shifted right by 20 to give units of 2^20 bytes. Example:
        // 2,097,152 blocks at index 9 (512) give 1,073,741,824 >> 20 = 1024.
        long ldSize = ((getLongValue("CurrentUsableLogicalDriveSize") * (1 << (getIntValue("StripeBlockSizeIndex")))) >> 20);
        return ldSize;
    }

    public int getLogicalDriveState() {
        return getIntValue("LogicalDriveState");
    }

    public int getLogicalDriveStatus() {
        return getIntValue("LogicalDriveStatus");
    }

    public int getLogicalVolumeID() {
        // Returns the ID of the first logical volume in the device's list that includes this
        // drive, or 0 when none does.
        int rc = 0;

        int ldid = getId();
        ArrayList lvs = device.dataManager.getEIObjects(device.dataManager.LOGICAL_VOLUMES);
        Iterator it = lvs.iterator();
        while (it.hasNext()) {
            LogicalVolume lv = (LogicalVolume) it.next();
            if (lv.isLdIncluded(ldid)) {
                rc = lv.getId();
                break;
            }
        }

        return rc;
    }

    public int[] getMapCfg() {
        int[] cfg = null;
        int chlMode;
        ArrayList chlList = device.dataManager.getEIObjects(device.dataManager.CHANNELS);

        for (int i = 0; i < chlList.size(); i++) {
            Channel chl = (Channel) chlList.get(i);
            chlMode = chl.getIntValue("ChannelModeFlags") & 0x01;

            if (chlMode == Channel.HOST) {
            }
        }

        return cfg;
    }

    public int getMaxLogicalDriveName() {
        return getIntValue("LogicalDriveNameMaximumLength");
    }

    public long getNumberOfBlock() {
        return getLongValue("CurrentUsableLogicalDriveSize");
    }

    public int getOnlineDriveCount() {
        return getIntValue("On-LineSCSIDriveCount");
    }

    public int getRaidLevel() {
        int lv = 0;
        // The RAID level is the low nibble of the operating-modes field, so 0x85 gives level 5.
        lv = getIntValue("LogicalDriveOperatingModes") & 0xF;
        return lv;
    }

    public long getSizeToBeSize() {
        // Same block-to-2^20 conversion as getLogicalDriveSize, applied to the target size of an
        // expansion; isExpandOffline compares getSize() against this value.
        long toBeSize = ((getLongValue("Size-to-beofLogicalDrive") * (1 << (getIntValue("StripeBlockSizeIndex")))) >> 20);
        return toBeSize;
    }

    public int getSpareDriveCount() {
        return getIntValue("SpareSCSIDriveCount");
    }

    public long getState() {
        // The byte is sign-extended, so a record byte with the top bit set comes back negative.
        // Bit tests below 0x80, as the predicates use, are unaffected.
        byte[] state = getByteValue("LogicalDriveState");
        return state[0];
    }

    public int getStatus() {
        byte[] status = getByteValue("LogicalDriveStatus");
        // Only the low three bits are kept, so the result is always in 0..7.
        return ((status[0]) & 0x07);
    }

    public int getStripeIndex() {
        return getIntValue("StripeBlockSizeIndex");
    }

    public int getTolDriveCount() {
        return getIntValue("TotalSCSIDriveCount");
    }

    public int getWritePolicy() {
        byte[] status = getByteValue("LogicalDriveOperatingModes");
        // Write policy is bits 5-6 of the operating modes, giving 0..3; for example 0x40 yields 2.
        return ((status[0]) & 0x60) >> 5;
    }

    public boolean isAddDrivePause() {
        if ((getState() & 0x40) > 0x0) {
            return true;
        }
        return false;
    }

    public boolean isAddingDrive() {
        // Bit 0x4 marks the operation running and bit 0x40 marks it paused; either one counts.
        // isMigrateDrive applies the same two bits.
        if (((getState() & 0x4) > 0x0) || ((getState() & 0x40) > 0x0)) {
            return true;
        }
        return false;
    }

    public boolean isExpand() {
        int status = getStatus();

        if (isExpandOffline()) {
            return true;
        } else if ((status == 0xFF) && (getState() == 0xFF)) {
            return true;
        }

        return false;
    }

    public boolean isExpandOffline()
    {
        int status = getStatus();

        // An offline expansion needs status other than 0x2, state bit 0x2, and a current size
        // still below the target size.
        if ((status != 0x2) && ((getState() & 0x2) > 0x0) && (getSize() < getSizeToBeSize())) {
            return true;
        }

        return false;
    }

    public boolean isExpandOnline() {
        return false;
    }

    public boolean isGood() {
        // Good means status bits 0-2, bit 7 and state bits 0x47 are all clear. Alternatively,
        // full-status bit 0x80 being set also counts as good on its own.
        if ((((getFullStatus() & 0x87) == 0) && ((getState() & 0x47) == 0))
                || ((getFullStatus() & 0x80) == 0x80)) {
            return true;
        }
        return false;
    }

    public boolean isInitOffline()
    {
        int status = getStatus();
        boolean rc = false;

        if ((status & 0x07) == 0x02) //0x02: initializing in progress
        {
            rc = true;
        }

        return rc;
    }

    public boolean isInitOnline()
    {
        boolean rc = false;
        // Status 0x2 rules out online initialization. Otherwise state bit 0x2 alone decides.
        if ((getStatus() & 0x07) == 0x02) { // Offline.
        } else if ((getState() & 0x2) > 0x0)
        {
            rc = true;
        }

        return rc;
    }

    public boolean isMigrateDrive() {
        if (((getState() & 0x4) > 0x0) || ((getState() & 0x40) > 0x0)) {
            return true;
        }
        return false;
    }

    public boolean isMigrateDrivePause() {
        if ((getState() & 0x40) > 0x0) {
            return true;
        }
        return false;
    }

    public boolean isParity() {
        getStatus();

        // Parity regeneration is reported only with status 0 and state bit 0x1.
        if (((getStatus() & 0x07) == 0x00) && ((getState() & 0x01) == 0x01)) {
            return true;
        }
        return false;
    }

    public boolean isRebuild() {
        int status = getStatus();

        // Status 1 alone means rebuilding. Status 3 counts only with state bit 0x1.
        if ((status & 0x07) == 0x01) {
            return true;
        } else if (((status & 0x07) == 0x03) && ((getState() & 0x01) == 0x01)) {
            return true;
        }

        return false;
    }

    public boolean isSpareDrive() {
        boolean isSpare = false;
        // Two separate cases count as spare: status bits 3 with a non-zero ID, or the whole status
        // field equal to 9 with ID 0.
        if (getStatus() == 3 && getLogicalDriveID() != 0) {
            isSpare = true;
        } else if (getLogicalDriveStatus() == 9 && getLogicalDriveID() == 0) {
            isSpare = true;
        }

        return isSpare;
    }

    public void printAll() {
        Tool.printHexBytes(source, "LD 342 " + getIdString());
    }

    public void setAssignController(int assign) throws AgentException, EIException {
        device.setLogicalDriveAssignController(this, assign);
    }

    public void setLogicalDriveExpand(long expandSize, boolean online) throws AgentException, EIException {
        // A size of zero or less is ignored without contacting the device.
        if (expandSize <= 0) {
            return;
        }

        device.setLogicalDriveExpand(this, expandSize, online);
    }

    public void setLogicalDriveExpandAbort() throws AgentException, EIException {
        device.setLogicalDriveExpandAbort(this);
    }

    public void setLogicalDriveName(String name) throws AgentException, EIException {
        device.setLogicalDriveName(this, name);
    }

    public void setLogicalDriveRebuild() throws AgentException, EIException {
        device.setLogicalDriveRebuild(this);
    }

    public void setLogicalDriveRebuildAbort() throws AgentException, EIException {
        device.setLogicalDriveRebuildAbort(this);
    }

    public void setPartition(ArrayList partData) throws AgentException, EIException {
        // An empty partition list is ignored. The device receives the drive ID rather than this
        // object.
        if (partData.size() == 0) {
            return;
        }

        device.setPartition(getLogicalDriveID(), partData);
    }

    public void setRebuildAddConti() throws AgentException, EIException {
        device.setRebuildAddConti(this);
    }

    public void setRegenerateParity(int flag) throws AgentException, EIException {
        device.setLogicalDriveRegenerateParity(this, flag);
    }

    public void setWritePolicy(int writePolicy) throws AgentException, EIException {
        device.setLogicalDriveWritePolicy(this, writePolicy);
    }

    public int shutdownLogicalDrive() throws AgentException, EIException {
        return device.setLogicalDriveOffline(getLogicalDriveID());
    }

    public String toString() {
        // Produces "LD: (name) 1A" when a name is set, and "LD: 1A" when the name is empty.
        String name = getLogicalDriveName();
        if (!name.equals("")) {
            name = "(" + name + ") ";
        }
        return "LD: " + name + Integer.toHexString(getLogicalDriveID()).toUpperCase();
    }
}
