/*
 * Reads host LUN mapping settings from a DOM tree and applies each entry to a host channel and
 * SCSI ID, either as a plain LUN mapping or as one or more LUN filters. lunSettingParser walks
 * channel elements and their channel-ID elements, takes the logical channel number and SCSI ID
 * from their first attributes, and passes each ID element to lunParser. lunParser reads every host
 * LUN number element under it. When mainFrame is set, it updates the DummyChannel and DummySCSIID
 * objects of the frame's current device; otherwise it calls the device directly. Tag names come
 * from getSets and value strings from getProperty, and both are compared case-insensitively.
 */
package com.lib.xmlobject;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.LogicalDrive;
import jalterix.data.LunPackage;
import java.util.ArrayList;
import java.util.Vector;

import veltevan.DummyChannel;
import veltevan.DummyFilter;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySCSIID;
import veltevan.MainFrame;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the two possible targets of the parsed settings; which one is used depends only on whether
 * mainFrame is null.
 */
public class InfoTreeNodeList implements SetTextCall{
	/**
	 * Device that receives the host LUN and filter calls when mainFrame is null; it must be set
	 * before parsing reaches that path.
	 */
	Device device;
	/**
	 * When non-null, parsed entries go to the Dummy objects of mainFrame.getCurrentDevice()
	 * instead of device.
	 */
	MainFrame mainFrame = null;
	/**
	 * Applies every host LUN number element under lunRoot to channel logChNo and SCSI ID scsiid,
	 * and returns -1 as soon as that SCSI ID is not found on the channel. Entries that were
	 * already handled stay applied.
	 */
	private int lunParser(Node lunRoot , int logChNo , int scsiid){
    	int retCode = 0;
    	Node child = null;
    	NodeList nodes = null;
    	Node fChild = null;
    	int scsilun = -1;
    	int LdLvId = -1;
    	int partitionNo = -1;
    	int filterType = -1;
    	int accessMode = -1;
    	boolean isFilter = false;
    	String strName = "";
    	String strId = "";
    	String strMask = "";
    	// Only element children are considered, so whitespace text nodes between tags are skipped.
    	nodes = lunRoot.getChildNodes();
    	for(int i = 0; i < nodes.getLength(); i++){
    		child = nodes.item(i);
    		if(child.getNodeType() == Node.ELEMENT_NODE){
    			// The LUN number is parsed from the element's first attribute, whatever that
    			// attribute is called.
    			if(child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Number"))){
    				fChild = child.getAttributes().item(0);
    				scsilun = Integer.parseInt(fChild.getNodeValue());
    				
    				// One filter-entry child is enough to switch this LUN to filter handling, and
    				// fChild is left pointing at that entry for the filter loop below.
    				NodeList nChild = child.getChildNodes();
    				for(int j = 0 ; j < nChild.getLength() ; j++){
    					fChild = nChild.item(j);
    					if(fChild.getNodeType() == Node.ELEMENT_NODE){
    						if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Entry"))){
    							isFilter = true;
    							break;
    						}
    					}
    				}
    				// The in-memory path edits the mainFrame model; the else branch sends the same
    				// settings to device instead.
    				if (mainFrame != null) {
						// The channel values are copied into a list so they can be walked by
						// index.
						ArrayList hostChls = new ArrayList(mainFrame.getCurrentDevice().HCs.values());
						DummyChannel chl = null;
						DummySCSIID[] pids = null;
						DummySCSIID[] sids = null;
						DummySCSIID scsi = null;
						// The search stops on the first host channel whose logical number equals
						// logChNo.
						for (int j = 0; j < hostChls.size(); j++) {
							chl = (DummyChannel) hostChls.get(j);
							if (chl.getChannelLogicalNum() == logChNo) {
								break;
							}
						}						
						// Primary and secondary IDs are copied into two arrays so that one index
						// can walk both: with 2 primary and 3 secondary IDs, j = 3 reads sids[1].
						pids = new DummySCSIID[chl.pscsiid.size()];
						sids = new DummySCSIID[chl.sscsiid.size()];
						chl.pscsiid.values().toArray(pids);
						chl.sscsiid.values().toArray(sids);
						for (int j = 0; j < chl.pscsiid.size() + chl.sscsiid.size(); j++) {
							if(j < chl.pscsiid.size()){
								scsi = pids[j];
							}else{
								scsi = sids[j - chl.pscsiid.size()];
							}
							if (scsi.scsiid == scsiid) {
								break;
							}
							// Clearing scsi after each mismatch makes it null when the loop ends
							// without a match, which the next check relies on.
							scsi = null;
						}
						if(scsi == null)
							return -1;
						// LD/LV ID and partition start at -1 for every LUN entry, so a missing tag
						// leaves -1 rather than a value from the previous entry.
						LdLvId = -1;
						partitionNo	= -1;
						// The filter fields are reset once per LUN entry, not once per filter, so
						// a later filter element that omits a tag keeps the value read for the
						// earlier one.
						if(isFilter){
							filterType = -1;
	    					accessMode = -1;
	    					strId = "";
	    					strMask = "";
	    					strName = "";
    						// Each filter element under the filter entry is read field by field
    						// and then applied before the next filter element is read.
    						nChild = fChild.getChildNodes();
	    					for(int k = 0 ; k < nChild.getLength() ; k++){
	    						fChild = nChild.item(k);
	    						if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    							if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter"))){
	    								NodeList nnChild = fChild.getChildNodes();
	    								for(int l = 0 ; l < nnChild.getLength() ; l++){
	    									fChild = nnChild.item(l);
	    									if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    										// The LD/LV ID is read as hexadecimal, so "1A"
	    										// becomes 26, while the partition index below is
	    										// read as decimal.
	    										if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_LdLvID"))){
	    											if(fChild.getFirstChild() != null)
	    												LdLvId = Integer.parseInt(fChild.getFirstChild().getNodeValue(), 16);
	    										}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    											if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Partition_Index"))){
	    												if(fChild.getFirstChild() != null)
	    													partitionNo = Integer.parseInt(fChild.getFirstChild().getNodeValue());
	    											}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    												if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Host_ID"))){
	    													if(fChild.getFirstChild() != null)
	    														strId = fChild.getFirstChild().getNodeValue();
	    												}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    													if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_ID_Mask"))){
	    														if(fChild.getFirstChild() != null)
	    															strMask = fChild.getFirstChild().getNodeValue();
	    													}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    														if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Type"))){
	    															if(fChild.getFirstChild() != null){
	    																// Filter type becomes 0 for include and 1 for
	    																// exclude; any other text leaves it at -1.
	    																if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameFilterType_Include"))){
	    																	filterType = 0;
	    		    													}else if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameFilterType_Exclude"))){
	    		    														filterType = 1;
	    		    													}
	    																
	    															}
	    														}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	        														if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Access_Mode"))){
	        															if(fChild.getFirstChild() != null){
	        																// Access mode becomes 0 for read-write and 1 for
	        																// read-only; any other text leaves it at -1.
	        																if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameAccessMode_ReadWrite"))){
	            																accessMode = 0;
	            		    												}else if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameAccessMode_ReadOnly"))){
	            		    													accessMode = 1;
	            		    												}
	        															
	        															}
	        														}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	        															if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Name")))
	        																if(fChild.getFirstChild() != null)
	        																	strName = fChild.getFirstChild().getNodeValue();
	        														}
	    														}
	    													} 
	    												}
	    											} 
	    										}
	    									}
	    								}
	    								// A LUN that is already mapped is removed first, so the
	    								// filter replaces it.
	    								if(scsi.getLun(scsilun).mapped)
    		    							scsi.removelun(scsilun, logChNo, partitionNo, mainFrame);
	    								scsi.getLun(scsilun);
	    								DummyFilter filter = null;
	    								DummyLD ld = null;
	    								DummyLV lv = null;
	    								try{
	    									// An LD lookup that returns null is taken to mean the
	    									// ID names an LV.
	    									ld = mainFrame.getCurrentDevice().getLd(LdLvId);
	    									if(ld != null){
	    										// Only an LD whose logicalVolumeId is 0 gets a
	    										// filter of its own; for any other LD the continue
	    										// moves on to the next filter element.
	    										if(ld.logicalVolumeId == 0){
	    											// When neither host ID nor mask was given, an
	    											// all-zero ID and mask with include type and
	    											// read-only access are used, and these values carry
	    											// on to later filters of the same entry.
	    											if(strId.equals("") && strMask.equals("")){
	    												strId = "0000000000000000";
	    												strMask = "0000000000000000";
	    												filterType = 0;
	        											accessMode = 1;
	        										}
	    											// The filter's size is the partition's value taken
	    											// from ld.getPartition() at partitionNo, cast to
	    											// Long.
	    											filter = new DummyFilter(LdLvId, 0, partitionNo, (long)0, (Long) ld.getPartition().get(partitionNo), strName, strId, strMask, filterType, accessMode, false);
	        										scsi.addFilter(scsilun, ld, chl.getChannelLogicalNum(), partitionNo, filter);
	    										}else{
	    											continue;
	    										}
	    									}else{
	    										// In this LV branch no default ID or mask is filled
	    										// in; the strings are passed on as read.
	    										lv = mainFrame.getCurrentDevice().getLv(LdLvId);
	    	        								filter = new DummyFilter(0, LdLvId, partitionNo, (long)0, (Long) lv.getPartition().get(partitionNo), strName, strId, strMask, filterType, accessMode, false);
	    	        								scsi.addFilter(scsilun, lv, chl.getChannelLogicalNum(), partitionNo, filter);
	    									}
	    								}catch(Exception e){
	    									e.printStackTrace();
	    								}
	    							}
	    						}
	    					}	
	    					// isFilter is cleared here because it is only ever set, never reset,
	    					// at the top of the loop.
	    					isFilter = false;
	    				}else{
	    					// A plain mapping reads only the LD/LV ID and the partition index.
	    					nChild = child.getChildNodes();
	    					for(int k = 0 ; k < nChild.getLength() ; k++){
	    						fChild = nChild.item(k);
	    						if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    							if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_LdLvID"))){
	    								if(fChild.getFirstChild() != null)
	    									LdLvId = Integer.parseInt(fChild.getFirstChild().getNodeValue(), 16);
	    							}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    								if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Partition_Index")))
	    									if(fChild.getFirstChild() != null)
	    										partitionNo = Integer.parseInt(fChild.getFirstChild().getNodeValue());
	    							}
	    						}
	    					}
	    					// An existing mapping on this LUN is removed before the new one is
	    					// added.
	    					if(scsi.getLun(scsilun).mapped)
	    						scsi.removelun(scsilun, logChNo, partitionNo, mainFrame);
	    					
	    					DummyLD ld = null;
	    					DummyLV lv = null;
    						boolean result = false;
    						ld = mainFrame.getCurrentDevice().getLd(LdLvId);
    						if(ld != null){
    							if(ld.logicalVolumeId == 0){
    								result = scsi.addlun(scsilun, ld, logChNo, partitionNo, false);
    							}else{
    								// This continue sits outside the inner loops, so an LD that
    								// has a non-zero logicalVolumeId skips the rest of this LUN
    								// entry.
    								continue;
    							}
    						}else{
    							// With no LD for the ID, the LUN is mapped to the LV that has that
    							// ID.
    							lv = mainFrame.getCurrentDevice().getLv(LdLvId);
    							result = scsi.addlun(scsilun, lv, logChNo, partitionNo, false);
    						}
    					}
    				} else {
    					// Device path: the channel is looked up by logical number among the
    					// device's host channels.
    					Channel[] chs = device.getHostChannel();
 						Channel chl = null;
 						for (int j = 0; j < chs.length; j++) {
							chl = chs[j];
							if (chl.getLogicalChannelNumber() == logChNo) {
								break;
							}
						}
 						// The channel's ID bitmap has 32 bits. Bits 0–15 and 16–31 both map to IDs
 						// 0–15, and each is offset by the fibre host ID base on fibre channels.
 						long bitmap = chl.getIDBitmap();
 						int base = 0;
 						int scsi   = -1;
 						// Only the low 6 bits of the channel type are compared with Channel.FIBER;
 						// other channels keep base 0.
 						if((chl.getChannelType() & 0x3F) == Channel.FIBER)
 							base = chl.getFiberHostIDBase();
 						// Example: with base 8 and bit 17 set, j = 17 gives scsi 1, and 1 + 8
 						// matches scsiid 9.
 						for(int j = 0; j < 32; j++){
 							scsi = -1;
 							if(((bitmap >> j) & 1) != 0){
 								if(j < 16){
 									scsi = j;
 								}else{
 									scsi = j - 16;
 								}
 								if ((scsi + base) == scsiid) {
 									break;
 								} 
 							}
 						}
 						// A match leaves scsi at its bitmap value, and the device calls below use
 						// scsiid, not scsi.
 						if(scsi == -1)
 							return -1;
 						LdLvId = -1;
						partitionNo	= -1;
						if(isFilter){
							filterType = -1;
	    					accessMode = -1;
	    					strId = "";
	    					strMask = "";
	    					strName = "";
    						// These filter tags are parsed the same way as in the mainFrame
    						// branch.
    						nChild = fChild.getChildNodes();
	    					for(int k = 0 ; k < nChild.getLength() ; k++){
	    						fChild = nChild.item(k);
	    						if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    							if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter"))){
	    								NodeList nnChild = fChild.getChildNodes();
	    								for(int l = 0 ; l < nnChild.getLength() ; l++){
	    									fChild = nnChild.item(l);
	    									if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    										if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_LdLvID"))){
	    											if(fChild.getFirstChild() != null)
	    												LdLvId = Integer.parseInt(fChild.getFirstChild().getNodeValue(), 16);
	    										}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    											if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Partition_Index"))){
	    												if(fChild.getFirstChild() != null)
	    													partitionNo = Integer.parseInt(fChild.getFirstChild().getNodeValue());
	    											}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    												if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Host_ID"))){
	    													if(fChild.getFirstChild() != null)
	    														strId = fChild.getFirstChild().getNodeValue();
	    												}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    													if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_ID_Mask"))){
	    														if(fChild.getFirstChild() != null)
	    															strMask = fChild.getFirstChild().getNodeValue();
	    													}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    														if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Type"))){
	    															if(fChild.getFirstChild() != null){
	    																if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameFilterType_Include"))){
	    																	filterType = 0;
	    		    													}else if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameFilterType_Exclude"))){
	    		    														filterType = 1;
	    		    													}
	    																
	    															}
	    														}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	        														if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Access_Mode"))){
	        															if(fChild.getFirstChild() != null){
	        																if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameAccessMode_ReadWrite"))){
	            																accessMode = 0;
	            		    												}else if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameAccessMode_ReadOnly"))){
	            		    													accessMode = 1;
	            		    												}
	        															
	        															}
	        														}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	        															if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Name")))
	        																if(fChild.getFirstChild() != null)
	        																	strName = fChild.getFirstChild().getNodeValue();
	        														}
	    														}
	    													} 
	    												}
	    											} 
	    										}
	    									}
	    								}
	    								/*
	    								 * remove original lun
	    								 */
	    								try{
	    									// The current mapping is deleted only when exactly one
	    									// package is returned and its type is 0.
	    									// AgentException and EIException from this step are
	    									// ignored, so the filter is still added.
	    									Vector v = device.getHostLun(logChNo, scsiid, scsilun);
	    									if(v.size() == 1){
	    										LunPackage pack = (LunPackage)v.get(0);
	    										if(pack.getPackageType() == 0)
	    											device.deleteHostLun(logChNo, scsiid, scsilun); 
	    									}
	    								}catch(AgentException e){
	    									
	    								}catch(EIException e){
	    									
	    								}
	    								// Unlike the mainFrame path, the all-zero default ID and
	    								// mask apply here to LDs and LVs alike.
	    								if(strId.equals("") && strMask.equals("")){
											strId = "0000000000000000";
											strMask = "0000000000000000";
											filterType = 0;
											accessMode = 1;
										}
	    								LogicalDrive ld = null;
	    								try{
	    									// The filter is added when the ID is an LD with
	    									// logical volume ID 0, or when no LD object is
	    									// returned; any other LD is skipped with continue.
	    									ld = device.getLogicalDriveObject(LdLvId);
	    									if(ld != null){
	    										if(ld.getLogicalVolumeID() == 0){
	    											device.addHostLunFilter(logChNo, scsiid, scsilun, filterType, accessMode, LdLvId, partitionNo, strMask, strId, strName);
	    										}else{
	    											continue;
	    										}
	    									}else{
	    										device.addHostLunFilter(logChNo, scsiid, scsilun, filterType, accessMode, LdLvId, partitionNo, strMask, strId, strName);
	    									}
	    								}catch(Exception e){
	    									e.printStackTrace();
	    								}
	    							}
	    						}
	    					}	
	    					// isFilter is reset so the next LUN entry is checked again for filter
	    					// children.
	    					isFilter = false;
	    				}else{
	    					nChild = child.getChildNodes();
	    					for(int k = 0 ; k < nChild.getLength() ; k++){
	    						fChild = nChild.item(k);
	    						if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    							if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_LdLvID"))){
	    								if(fChild.getFirstChild() != null)
	    									LdLvId = Integer.parseInt(fChild.getFirstChild().getNodeValue(), 16);
	    							}else if(fChild.getNodeType() == Node.ELEMENT_NODE){
	    								if(fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Partition_Index")))
	    									if(fChild.getFirstChild() != null)
	    										partitionNo = Integer.parseInt(fChild.getFirstChild().getNodeValue());
	    							}
	    						}
	    					}
	    					LogicalDrive ld = null;
	    					try{
	    						// Any existing packages on this LUN are deleted before the new
	    						// mapping is set.
	    						Vector v = device.getHostLun(logChNo, scsiid, scsilun);
	    						if(v.size() > 0)
    								device.deleteHostLun(logChNo, scsiid, scsilun);
	    						// setHostLun is called only for an LD with logical volume ID 0 or
	    						// when no LD object is returned. Agent and EI exceptions end this
	    						// entry silently.
	    						ld = device.getLogicalDriveObject(LdLvId);
    							if(ld != null){
    								if(ld.getLogicalVolumeID() == 0)
    									device.setHostLun(logChNo, scsiid, scsilun,-1,-1, LdLvId, partitionNo);
    							}else{
    								device.setHostLun(logChNo, scsiid, scsilun,-1,-1, LdLvId, partitionNo);
    							}
    						}catch(AgentException e){
    							
    						}catch(EIException e){
    							
    						}
    					}
    				}
    				
    			}
    		}
    	}
    	
    	// retCode is never changed, so a full pass always returns 0.
    	return retCode;
    }
	/**
	 * Entry point that walks channel and channel-ID elements and calls lunParser for each ID; it
	 * always returns 0 and ignores lunParser's -1.
	 */
	private int lunSettingParser(NodeList nodes){
    	int retCode = 0;
    	Node root = null;
    	Node child = null;
    	Node fChild = null;
    	Node node = null;
    	int logChNo = -1;
    	int scsiid  = -1;
    	for(int i = 0; i < nodes.getLength(); i++){
    		root = nodes.item(i);
    		// Each root's direct children are walked through sibling links, and only channel
    		// elements are handled.
    		for(child = root.getFirstChild(); child != null; child = child.getNextSibling()){
    			if(child.getNodeType() == Node.ELEMENT_NODE){
    				/* if channel exist */
    				if(child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Channel"))){
    					// A channel element without attributes is skipped, along with its ID
    					// children.
    					if(child.getAttributes().getLength() > 0){
    						fChild = child.getAttributes().item(0);
    						// When the attribute value is null, logChNo keeps the value from the
    						// previous channel, or -1 if there was none.
    						if(fChild.getNodeValue() != null){
    							logChNo = Integer.parseInt(fChild.getNodeValue());
    						}
    						NodeList nChild = child.getChildNodes(); 
    						fChild = null;
    						for(int j = 0; j < nChild.getLength(); j++){
    							node = nChild.item(j);
    							if(node.getNodeType() == Node.ELEMENT_NODE){
    								/* if scsi id exist */
    								if(node.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Channel_ID"))){
    									if(node.getAttributes().getLength() > 0){
    										fChild = node.getAttributes().item(0);
    										scsiid = Integer.parseInt(fChild.getNodeValue());
    										lunParser(node, logChNo, scsiid);
    									}
    								}
    							}
    						}
    					}
    				}
    			}
    		}
    	}    	
    	// Parse errors such as a non-numeric attribute are not caught here and propagate to the
    	// caller as NumberFormatException.
    	return retCode;
    }
}
