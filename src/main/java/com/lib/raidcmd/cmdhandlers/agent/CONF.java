/*
 * Runs the "conf part" command, which rewrites the partition table of a logical drive or logical
 * volume on the currently selected device. execute splits the parameters, force-locks the device
 * with the session password, dispatches to setLDPartition or setLVPartition, prints the message
 * they return and unlocks the device again. Both setters read the existing partition list as
 * Vectors of two Longs (offset, then size), build a complete new list and hand it to
 * device.setPartition in one call. setReserveSpace separately switches reserved space on a disk
 * that belongs to no logical drive.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Device;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class implements the CONF agent command
 * <p>
 * This command unit is for configuring logical drive and logical volume partitions.
 * 
 * @see com.lib.raidcmd
 */
public class CONF implements ICommand {

    /*
     * * (non-Javadoc)
     * @see com.lib.raidcmd.ICommand#execute(RaidCmd raidcmd, java.lang.String)
     */
    public void execute(RaidCmd raidcmd, String strParams) {
        Device device = raidcmd.m_device;
        String password = raidcmd.m_strPasswd;
        String parms = strParams;
        // create all parameters as String array
        StringTokenizer st = new StringTokenizer( parms, " " );
        String[] arrayParms = new String[st.countTokens()];
        int i = 0;
        while( st.hasMoreTokens() ){
            arrayParms[i] = st.nextToken();
            i++;
        }

        String strRet;

        //check parameters
        if( device == null ){
            raidcmd.println("Select Device first !\n");
            return;
        }


        //lock device
        try{
                  // The lock is taken before any parameter is checked. The two short-parameter
                  // returns below therefore call unLock themselves, and every other path falls
                  // through to the unlock at the end.
                  device.forceLock(password,(byte)0);                   

            strRet = "";
        }catch( Exception e )
        {
            raidcmd.println("Lock device failed !");
            return;
        }

        try{
            // Only the sub-command "part" (any case) is handled. Any other word prints an error
            // and still reaches the unlock.
            if( arrayParms[0].compareToIgnoreCase("part")	== 0 )
            {
                if( arrayParms.length < 4 ){
                    raidcmd.println("Too few Parameter!");
				    device.unLock();
                    return;
                }
                // ldlv stays -1 when the second token is neither "ld" nor "lv". In that case
                // neither setter runs, nothing is printed and the device is simply unlocked.
                int ldlv = 	-1;
				//0: LD, 1: LV
				if( arrayParms[1].equalsIgnoreCase("ld") )  
                    ldlv = 0;
                else if( arrayParms[1].equalsIgnoreCase("lv") )
                    ldlv = 1;
				
				// Accepted forms are "part ld|lv <index> delall" and "part ld|lv <index>
				// <partition> <size>". The index is a position in the data manager's list, which
				// the setter turns into the drive or volume ID.
				int ldId = Integer.parseInt(arrayParms[2]);
				int partId;
				int partSize;
				// delall is encoded as partSize -1, which both setters read as "replace everything
				// with one partition". partId is not read on that path.
				if( arrayParms[3].compareToIgnoreCase("delall") == 0 ) {
				    partId = -1;
				    partSize = -1;
				}
				else {
                   if( arrayParms.length < 5 ){
                       raidcmd.println("Too few Parameter!");
				       device.unLock();
                       return;
                   }
				   partId = Integer.parseInt(arrayParms[3]);
				   partSize = Integer.parseInt(arrayParms[4]);
                }

                if( ldlv == 0 )     {                	
                	raidcmd.println(setLDPartition(device, ldId, partId, partSize));
			    }
				
                else if( ldlv == 1 ) {
                	raidcmd.println(setLVPartition(device, ldId, partId, partSize));
           	    }
			}
            else{
                raidcmd.println("No this command!");
            }
        }catch( NumberFormatException e ){
            System.err.println("Parameter must be numberic!");
            try{
                raidcmd.println("Parameter must be numberic!");
            }catch( Exception ex ){;}
        }catch( Exception e ){
            // Other exceptions are only traced, so the user sees no message, but the unlock below
            // still runs.
            e.printStackTrace();
        }

        //unlock device
        try{
            device.unLock();
        }catch( Exception e ){;}
    }

    /*
     * (non-Javadoc)
     * @see com.lib.raidcmd.ICommand#getFullHelpString(RaidCmd raidcmd)
     */
    public String getFullHelpString(RaidCmd raidcmd) {
        String strSyn = "";
        strSyn += new StringBuffer("<syntax 2> conf part [ld|lv] <Index> [<partition-idx>|delall] <size>\n").toString();
        strSyn += new StringBuffer(" Resize or delete/delete all logical drive partition\n").toString();
        strSyn += new StringBuffer(" - ld: modify logical drive partition\n").toString();
        strSyn += new StringBuffer(" - lv: modify logical volume partition\n").toString();
        strSyn += new StringBuffer(" - Index: specified logical drive/ logical Volume index\n").toString();
        strSyn += new StringBuffer(" - partition-idx: partition index\n").toString();
        strSyn += new StringBuffer(" - delall: if specified, all partitions will be destroyed\n").toString();
        strSyn += new StringBuffer(" - size: new partition size(MB)\n\n").toString();

        return strSyn;
    }

    /*
     * (non-Javadoc)
     * @see com.lib.raidcmd.ICommand#getSingleLineHelpString(RaidCmd raidcmd)
     */
    public String getSingleLineHelpString(RaidCmd raidcmd) {
        return "Configure channel mode and pid/sid; add global/local spare";
    }

    /**
     * Checks a request against the current table and rewrites the whole partition list of one
     * logical drive, returning a user message instead of throwing. The checks run in this order:
     * the drive exists; it is not part of a logical volume; the partition is not mapped; when
     * deleting, the next partition is not mapped; the index exists; the new size is not larger
     * than the old one; and the final slot may only be deleted.
     */
    public String setLDPartition (Device device, int ldId, int partId, int partSize)
    {
        int TotalPart = -1;
        long LDid = -1L;
        String returnvalue = "Logical drive does not exist!";
        ArrayList LDs = null;
        ArrayList  part = null;
		ArrayList newpart = new ArrayList();
		LogicalDrive ld = null; 
        
        try {
            //get partition count and logical drive information
			TotalPart = device.getPage00().getIntValue(86, 1);
   		    LDs = device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
            if( ldId >= LDs.size() )
                return returnvalue;
            ld = (LogicalDrive)LDs.get(ldId);
			LDid = ld.getLogicalDriveID();
        }    
        catch( Exception e ){;}              

        if( ld == null )
            return returnvalue;

        // A non-zero logical volume ID means the drive is a volume member, and such a drive is
        // refused here.
        if( (ld.getLogicalVolumeID() != 0)  ){
            returnvalue = "Can't change the partition of Logical Volume's member !";
            return returnvalue;
        }
        
		// Delete-all builds a table with a single partition at offset 0 spanning the full drive.
		// For example, a 500000 MB drive becomes [(0, 500000)].
		if (partSize == -1) {//delete all
			Vector vd = new Vector();
	        vd.add(new Long(0));
	        // getLogicalDriveSize() is already in MB.
	        vd.add(new Long(ld.getLogicalDriveSize()));	
            newpart.add(vd);

            try {
                device.setPartition(LDid, newpart);
                return "Partition size changed!";                    
            }
      	    catch( Exception e ) {
       		    return "Set Partition failed !";
	  	    }	
		} 
		else {  //change partition size
            try {
                part = device.getPartitionAllList(LDid);
            }
      	    catch( Exception e ) {
	  	        return "Get Partition failed !";
	  	    };	

			// The mapping checks run before the bounds check, so IsLdLvMapped is called with
			// partId before it is known to exist in the list.
			if (RaidToolLib.IsLdLvMapped (device, LDid, partId)) {
			      returnvalue = "This partition is mapped, can't be change size!";
			      return returnvalue;
		    }

            // Deleting is refused when a following partition exists and is mapped. The test
            // partId+1 <= size-1 limits this check to partitions that have a successor.
            if (partSize == 0 && partId+1 <= (part.size()-1) && 
			       RaidToolLib.IsLdLvMapped(device, LDid, partId+1) ) {
				returnvalue = "This next partition is mapped, it can't be zero!";
                return returnvalue;
            }    

            if ( part.size() < partId +1)
				return "No such partition in logical drive";

            // partTemp receives [offset, size] of the target partition. A request may only shrink
            // it or delete it (size 0).
            Vector v = (Vector)part.get(partId);
            Long[] partTemp = new Long[2];
            v.toArray(partTemp);
            
            if( partSize > partTemp[1] ) {
				returnvalue = "Exist partition can't be expanded size!";
                return returnvalue;
            }
        
		    int i = 0;
			int j = 0;
			int NextSize = 0;
			long[] partOffset = null; 
			long[] size = null; 
            int len = part.size();
            //the last partition size can only be set to 0
            if( partId + 1 == TotalPart && partSize != 0 ) {
				returnvalue = "Besides set size to 0, the latest Partition size of LD cannot be changed!";
	            return returnvalue;
            }
            
            //remove specific partition
			if( partSize == 0 ) {
				partOffset = new long[len - 1];
	            size = new long[len - 1];
				long[] partOffsetTemp = new long[len];
            	long[] sizeTemp = new long[len];
            	Long[] partNext = new Long[2];
            	for( j=0; j<len ; j++) {
            		if( j == partId ) {
						if( partId == 0 ) { //delete first partition
                 			// j is advanced here so that the loop's own increment skips the
                 			// partition that was just merged into entry 0.
                 			v = (Vector)part.get(j++);
               				v.toArray(partTemp);
                   		    partOffsetTemp[i] = partTemp[0];
						    if( i+1 < len ){
                   	   		    v = (Vector)part.get(j);
                   	   		    v.toArray(partNext);
                   		        sizeTemp[i++] = partTemp[1] + partNext[1];
							}
					    }
						else { //delete mid/last partition
                 			v = (Vector)part.get(j);
               				v.toArray(partTemp);
                 	        // Index i-1 is the last entry kept, which is the partition just before
                 	        // partId, because every earlier partition was copied across
                 	        // one-for-one.
                 	        sizeTemp[i-1] += partTemp[1];
						}      
            		}
            		else {
                		if( i < len ) {
	                 		v = (Vector)part.get(j);
   		            		v.toArray(partTemp);
     		           		partOffsetTemp[i] = partTemp[0];
	                 		sizeTemp[i] = partTemp[1];
							i++;
						}
            		}
            	}				
				//removed the not-use space from size array
				for( j=0; j<len-1; j++) {
					partOffset[j] = partOffsetTemp[j];
					size[j] = sizeTemp[j];
				}	

				partOffsetTemp = null;;
				sizeTemp = null;;
			}//end of remove the partition
			
			//resize the specific partition, the remaining space becomes a new partition
			else {
            	// Resizing needs one extra slot, because the target is split into the requested
            	// size plus a new partition holding the remainder. Offsets are rebuilt
            	// cumulatively from 0 through tmpOffset rather than copied. For example,
            	// [(0,100),(100,200),(300,50)] with partition 1 set to 80 gives
            	// [(0,100),(100,80),(180,120),(300,50)].
            	partOffset = new long[part.size()+1];
            	size = new long[part.size()+1];
				NextSize = partSize;
				int tmpOffset = 0;

				for( j=0; j<len; j++) {
                    if( j == partId - 1 && partId + 1 == TotalPart ) { 
                        //partId is the last one: merge partition id-1 and id, then give id the new size
                        Long[] partNext = new Long[2];
                        v = (Vector)part.get(j++);
                        v.toArray(partTemp);
                        v = (Vector)part.get(j);
                        v.toArray(partNext);

                        size[i] = partTemp[1]+partNext[1]-NextSize;
                        partOffset[i] = tmpOffset;
                        tmpOffset += size[i];
                        i++;
                        
                        //after prev partition
                        size[i] =NextSize;
                        partOffset[i] = tmpOffset;
					    tmpOffset += size[i]; 
                        i++;        
                        break;
                    }
            		if( j == partId ) {
            			v = (Vector)part.get(j);
            			v.toArray(partTemp);
            			
                 		size[i] = NextSize;
                 		partOffset[i] = tmpOffset;
						tmpOffset += NextSize;
                 		i++;

           				// When the requested size equals the current size, the remainder entry is
           				// added with size 0.
           				size[i] =partTemp[1] - NextSize;
           				partOffset[i] = tmpOffset;
						tmpOffset += size[i]; 
           				i++;                
            		}
            		else {
           			    v = (Vector)part.get(j);
           			    v.toArray(partTemp);
                                                        
               			partOffset[i] = tmpOffset;
                 		size[i] =partTemp[1];
						tmpOffset += size[i]; 
                 		i++;
            		}
    			}
    		}

		    // Only the i filled entries become [offset, size] Vectors for setPartition, whether
		    // this is a delete (len-1 entries) or a resize (len+1 entries).
		    for( j=0; j<i; j++) {
            	v = new Vector();
            	v.add(new Long(partOffset[j]));
            	v.add(new Long(size[j]));
            	newpart.add(v);
        	}

			try {
     			device.setPartition(LDid, newpart);
     		}
     		catch( Exception e ) { return "Set Partition failed !"; }
   			partOffset = null;;
   			size = null;;
    			
            System.gc();
       		return "Partition size changed!";
		}
    }
   
   /**
    * Applies the same checks and table rebuilding as setLDPartition to a logical volume chosen by
    * list position. There is no volume-membership check, and the full size used for delete-all
    * comes from getSize(). A deleted partition merges into the one before it, or partition 0 into
    * partition 1. A resize splits the target into the requested size plus a remainder partition.
    */
   public String setLVPartition (Device device, int lvId, int partId, int partSize)
   { 
        int TotalPart = -1;
		long LDid = -1L;
        String returnvalue = "Logical volume does not exist!";
        ArrayList LDs = null;
        ArrayList  part = null;
		ArrayList newpart = new ArrayList();
		LogicalVolume ld = null; 
        
        try {
            //get partition count and logical volume information
			TotalPart = device.getPage00().getIntValue(86, 1);
   		    // The volume's getId() value is held in LDid and passed to getPartitionAllList,
   		    // IsLdLvMapped and setPartition in the same way as a drive ID.
   		    LDs = device.dataManager.getEIObjects(DataManager.LOGICAL_VOLUMES);
            if( lvId >= LDs.size() )
                return returnvalue;
            ld = (LogicalVolume)LDs.get(lvId);
			LDid = ld.getId();
  	    }    
        catch( Exception e ){;}              

        if( ld == null )
            return returnvalue;

		//delete all partitions
		if (partSize == -1) {
			Vector vd = new Vector();
	        vd.add(new Long(0));
            // getSize() is already in MB.
            vd.add(new Long(ld.getSize()));
			newpart.add(vd);
			try {
      			device.setPartition(LDid, newpart);
                return "Partition size changed!";                    
        	}
      		catch( Exception e ) {
       		       return "Set Partition failed !";
	  		}	
		} 
		else {//change partition size
            try {
                part = device.getPartitionAllList(LDid);
            }
      	    catch( Exception e ) {
	  	        return "Get Partition failed !";
	  	    };	
			if (RaidToolLib.IsLdLvMapped (device, LDid, partId)) {
	        	  returnvalue = "This partition is mapped, can't be change size!";
				  return returnvalue;
		    }

			if (partSize == 0 && partId+1 <= (part.size()-1) && 
				RaidToolLib.IsLdLvMapped(device, LDid, partId+1) ) {
				returnvalue = "This next partition is mapped, it can't be zero!";
                return returnvalue;
            }    

            if ( part.size() < partId +1)
				return "No such partition in logical drive";

            Vector v = (Vector)part.get(partId);
            Long[] partTemp = new Long[2];
            v.toArray(partTemp);
            
            if( partSize > partTemp[1] ) {
				returnvalue = "Exist partition can't be expanded size!";
                return returnvalue;
            }
        
		    int i = 0;
			int j = 0;
			int NextSize = 0;
			long[] partOffset = null; 
			long[] size = null;; 
            int len = part.size(); 

            //the last partition size can only be set to 0
            if( partId + 1 == TotalPart && partSize != 0 ) {
				returnvalue = "Besides set size to 0, the latest Partition size of LV cannot be changed!";
	            return returnvalue;
            }
            
            //remove specific partition
			if( partSize == 0 ) {
				partOffset = new long[len - 1];
            	size = new long[len - 1];
				long[] partOffsetTemp = new long[len];
            	long[] sizeTemp = new long[len];
            	Long[] partNext = new Long[2];
            	for( j=0; j<len ; j++) {
            		if( j == partId ) {
						if( partId == 0) { //delete first partition
                 			v = (Vector)part.get(j++);
               				v.toArray(partTemp);
                   		    partOffsetTemp[i] = partTemp[0];
						    if(i+1 < len){
                   	   		    v = (Vector)part.get(j);
                   	   		    v.toArray(partNext);
                   		        sizeTemp[i++] = partTemp[1] + partNext[1];
							}
					    }
						else { //delete mid/last partition
                 			v = (Vector)part.get(j);
               				v.toArray(partTemp);
                 	        sizeTemp[i-1] += partTemp[1];
						}      
            		}
            		else {
                		if( i < len )
						{
	                 		v = (Vector)part.get(j);
   		            		v.toArray(partTemp);
     		           		partOffsetTemp[i] = partTemp[0];
	                 		sizeTemp[i] = partTemp[1];
							i++;
						}
            		}
            	}				
				//removed the not-use space from size array
				for( j=0; j<len-1; j++) {
					partOffset[j] = partOffsetTemp[j];
					size[j] = sizeTemp[j];
				}	

				partOffsetTemp = null;;
				sizeTemp = null;;				
			}
			else    {//resize the specific partition, the remaining space becomes a new partition
            	partOffset = new long[part.size()+1];
            	size = new long[part.size()+1];
				NextSize = partSize;
				int tmpOffset = 0;
	
				for( j=0; j<len; j++) {
                    if( j == partId - 1 && partId + 1 == TotalPart )  { 
                   	    //partId is the last one: merge partition id-1 and id, then give id the new size
               	        Long[] partNext = new Long[2];
	                    v = (Vector)part.get(j++);
   		                v.toArray(partTemp);
                  	    v = (Vector)part.get(j);
        	            v.toArray(partNext);

               	        size[i] = partTemp[1]+partNext[1]-NextSize;
                 	    partOffset[i] = tmpOffset;
					    tmpOffset += size[i];
                 	    i++;
                        
                 	    //after prev partition
   			  		    size[i] =NextSize;
		                partOffset[i] = tmpOffset;
					    tmpOffset += size[i]; 
        	            i++;        
                        break;
            	    }
					if( j == partId ) {
            			v = (Vector)part.get(j);
   		            	v.toArray(partTemp);
   		            		
						size[i] = NextSize;
                 		partOffset[i] = tmpOffset;
						tmpOffset += NextSize;
                 		i++;

                   		size[i] =partTemp[1] - NextSize;
                 		partOffset[i] = tmpOffset;
						tmpOffset += size[i]; 
                 		i++;                
           			}
            		else {
           			    v = (Vector)part.get(j);
           			    v.toArray(partTemp);
                                                        
               			partOffset[i] = tmpOffset;
                 		size[i] =partTemp[1];
						tmpOffset += size[i]; 
                 		i++;
            		}
    			}
			}

		    for( j=0; j<i; j++) {
            	v = new Vector();
        		v.add(new Long(partOffset[j]));
	            v.add(new Long(size[j]));
    	        newpart.add(v);
        	}
			try {
		    	device.setPartition(LDid, newpart);
		    }
    		catch( Exception e ) { return "Set Partition failed !"; }
		    partOffset = null;;
		    size = null;;
    			
		    System.gc();
       	    return "Partition size changed!";
		}
    }


    /**
     * Picks a disk by its position in the data manager's disk list and calls
     * setReservedSpace(state) on it. An index at or past the list size is refused, as is a disk
     * whose logical drive ID is non-zero. Any exception from the setter becomes a failure message,
     * and the same success text is returned whether state is true or false.
     */
    public String setReserveSpace(Device obdev, int reserveIndex, boolean state)
    {		
		Disk dsk = null;
		String returnStr = "Creating reserve space successful!";

		ArrayList disksTotal = obdev.dataManager.getEIObjects(DataManager.DISKS);
		if ( disksTotal.size() > reserveIndex ) {
      		dsk = (Disk)disksTotal.get(reserveIndex);
			if (dsk.getLogicalDriveID() != 0) {
				returnStr = "This disk is a member of logical drive!";
				return returnStr;
			}
		}
		else {
			returnStr = "This disk is not exist!";
	        return returnStr;
		}
		
		if (dsk == null) {
			 returnStr = "Can't get this disk!";
		     return returnStr;
		}

		try {                    
                dsk.setReservedSpace(state);
		}
		catch (Exception RsrvE) { return "Creating reserve space failed!"; }
		
		return returnStr;
  }
}
