/*
 * Reads controller and channel settings from DOM element lists and pushes each changed value to a
 * device. Both parsers branch on mainFrame. When it is set, they work on the frame's current
 * device, its DummyChannel maps and its shared page data. Otherwise they work on the device field
 * and its data manager. Tag names come from getSets and display labels from getProperty, all
 * matched case-insensitively, so the XML text must agree with them. Each device write has its own
 * try block, so a failed setting is printed or ignored and the remaining settings are still
 * applied. checkNodeMember separately rebuilds a tree node around the stored lunSettingNode.
 */
package com.lib.xmlobject;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.message.SetPageData;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyChannel;
import veltevan.MainFrame;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InfoTreeNodeList implements SetTextCall {
	/**
	 * Target device used when mainFrame is null; the data-manager channel lookup relies on it on
	 * that path.
	 */
	Device device;
	/**
	 * Single child that checkNodeMember places under the given root; null leaves the root empty.
	 */
	DefaultMutableTreeNode lunSettingNode;
	/**
	 * Null selects the non-frame path in both parsers; when set, its current device supplies the
	 * channels, the real device and the shared page data.
	 */
	MainFrame mainFrame = null;

	/**
	 * Applies XML_TAG_Channel_PhyNumber, XML_TAG_Channel_ID, XML_TAG_Channel_Type,
	 * XML_TAG_Channel_Mode, XML_TAG_Channel_Termination, XML_TAG_Channel_Parity and
	 * XML_TAG_Channel_TxClock settings to the matching channels.
	 */
	private int channelSettingParser(NodeList nodes) {
		int retCode = 0;
		Node root, child;
		for (int i = 0; i < nodes.getLength(); i++) {// go through channel List
			// All parsed values reset to -1 for each channel-list item, so a setting absent from
			// the XML stays -1.
			int chPhyNo = -1, chMode = -1, chType = -1, chTermination = -1, chParity = -1, txPeriod = -1, txWidth = -1;
			int pid_count = 0, sid_count = 0;
			root = nodes.item(i);
			child = null;
			for (Node nchild = root.getFirstChild(); nchild != null; nchild = nchild.getNextSibling()) {
				child = nchild;
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					Node fChild;
					// idList and the counters are rebuilt for every element child, so only the
					// PhyNumber element's ID text reaches setScsiId; an entry left null means no
					// list was parsed.
					int[][] idList = new int[2][];
					pid_count = sid_count = 0;
					if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_PhyNumber"))) {
						// The physical channel number comes from the element's first attribute; a
						// non-numeric value makes parseInt throw NumberFormatException out of the
						// method.
						fChild = child.getAttributes().item(0);
						if (fChild.getNodeValue() != null) {
							chPhyNo = Integer.parseInt(fChild.getNodeValue());
							// XML_TAG_Channel_ID
							if (child.getFirstChild() != null) {
								fChild = child.getFirstChild();
								try {
									while ((fChild != null)
											&& !fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_ID"))) {
										fChild = fChild.getNextSibling();
									}
									if (fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_ID"))) {
										fChild = fChild.getFirstChild();
										while ((fChild != null)
												&& !fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_PID"))) {
											fChild = fChild.getNextSibling();
										}
										if (fChild != null && fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_PID"))
												&& (fChild.getFirstChild() != null
														&& fChild.getFirstChild().getNodeType() == Node.TEXT_NODE)) {
											if (fChild.getFirstChild().getNodeValue() != null) {
												// Any text containing N/A skips parsing and leaves
												// idList[0] null.
												if (fChild.getFirstChild().getNodeValue().indexOf("N/A") < 0) {
													// Tokens split on commas and spaces, so "0, 1,2"
													// yields three tokens and idList[0] = {0, 1, 2}; the
													// array is sized by countTokens before it is filled.
													StringTokenizer token = new StringTokenizer(fChild.getFirstChild().getNodeValue(),
															", ");

													idList[0] = new int[token.countTokens()];
													while (token.hasMoreTokens()) {
														idList[0][pid_count++] = Integer.parseInt(token.nextToken());
													}
												}
											}
										}
										// The SID search continues from the PID element, so SID
										// must follow PID. If no PID was found, fChild is null
										// here and the NullPointerException is caught below,
										// leaving the lists as they are.
										fChild = fChild.getNextSibling();
										while ((fChild != null)
												&& !fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_SID"))) {
											fChild = fChild.getNextSibling();
										}
										if (fChild != null && fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_SID"))
												&& (fChild.getFirstChild() != null
														&& fChild.getFirstChild().getNodeType() == Node.TEXT_NODE)) {
											if (fChild.getFirstChild().getNodeValue() != null) {
												if (fChild.getFirstChild().getNodeValue().indexOf("N/A") < 0) {
													StringTokenizer token = new StringTokenizer(fChild.getFirstChild().getNodeValue(),
															", ");
													idList[1] = new int[token.countTokens()];
													while (token.hasMoreTokens()) {
														idList[1][sid_count++] = Integer.parseInt(token.nextToken());
													}
												}
											}
										}
									}
								} catch (NullPointerException exNull) {
									// missing ID elements leave the ID lists unset
								}
							}
							// XML_TAG_Channel_Type
							child = child.getFirstChild();
							// From here child walks the PhyNumber element's children in one pass:
							// Type, Mode, then Termination and Parity for chType 0, then TxClock.
							// Each search starts after the last match, so the XML must list them
							// in that order.
							while (!child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_Type")) && (child != null)) {
								child = child.getNextSibling();
							}
							if ((child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_Type"))
									&& (child.getFirstChild() != null))
									&& (child.getFirstChild().getNodeType() == Node.TEXT_NODE)) {
								fChild = child.getFirstChild();
								if (fChild.getNodeValue() != null) {
									// Type text maps to numeric codes; later code only tests
									// chType == 0, which gates the termination and parity section.
									// Unknown text keeps -1.
									if (fChild.getNodeValue().equalsIgnoreCase("SCSI")) {
										chType = 0;
									} else if (fChild.getNodeValue().equalsIgnoreCase("FIBRE")) {
										chType = 2;
									} else if (fChild.getNodeValue().equalsIgnoreCase("LAN")) {
										chType = 17;
									} else if (fChild.getNodeValue().equalsIgnoreCase("PATA")) {
										chType = 3;
									} else if (fChild.getNodeValue().equalsIgnoreCase("SATA")) {
										chType = 4;
									}
								}
							}

							// XML_TAG_Channel_Mode
							child = child.getNextSibling();
							while (!child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_Mode")) && (child != null)) {
								child = child.getNextSibling();
							}
							if ((child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_Mode")) && (child
									.getFirstChild() != null)) && (child.getFirstChild().getNodeType() == Node.TEXT_NODE)) {
								fChild = child.getFirstChild();
								if (fChild.getNodeValue() != null) {
									// Mode text is compared with labels from getProperty, giving
									// 1, 0, 513 or 512; no match leaves -1.
									if (getProperty("ChannelModeHost").equalsIgnoreCase(fChild.getNodeValue())) {
										chMode = 1;
									} else if (getProperty("ChannelModeDrive").equalsIgnoreCase(fChild.getNodeValue())) {
										chMode = 0;
									} else if (getProperty("ChannelModeRcc").equalsIgnoreCase(fChild.getNodeValue())) {
										chMode = 513;
									} else if (getProperty("ChannelModeRccDrive").equalsIgnoreCase(fChild.getNodeValue())) {
										chMode = 512;
									}
								}
							}

							// Termination and parity are read only when the type text mapped to 0;
							// for other types they stay -1.
							if (chType == 0) {// XML_TAG_Channel_Termination
								child = child.getNextSibling();
								while ((child != null)
										&& !child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_Termination"))) {
									child = child.getNextSibling();
								}
								if ((child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_Termination")) && (child
										.getFirstChild() != null)) && (child.getFirstChild().getNodeType() == Node.TEXT_NODE)) {
									fChild = child.getFirstChild();
									if (fChild.getNodeValue() != null) {
										// Termination and Parity both use the Disabled and Enabled
										// labels, mapping to 0 and 1.
										if (getProperty("Disabled").equalsIgnoreCase(fChild.getNodeValue())) {
											chTermination = 0;
										} else if (getProperty("Enabled").equalsIgnoreCase(fChild.getNodeValue())) {
											chTermination = 1;
										}
									}
								}
								child = child.getNextSibling();
								while ((child != null)
										&& !child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_Parity"))) {
									child = child.getNextSibling();
								}
								if ((child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_Parity")) && (child
										.getFirstChild() != null)) && (child.getFirstChild().getNodeType() == Node.TEXT_NODE)) {
									fChild = child.getFirstChild();
									if (fChild.getNodeValue() != null) {
										if (getProperty("Disabled").equalsIgnoreCase(fChild.getNodeValue())) {
											chParity = 0;
										} else if (getProperty("Enabled").equalsIgnoreCase(fChild.getNodeValue())) {
											chParity = 1;
										}
									}
								}
							}// end of channel parity & termination parsing

							// Chooses how to find and update the channel: DummyChannel objects
							// from the frame's current device, or Channel objects from the data
							// manager.
							if (mainFrame != null) {
								Iterator iter;
								DummyChannel ch = null;
								DummyChannel tmp = null;

								// Searches HCs, DCs, RCs, then DRCs and stops at the first channel
								// whose physical number equals chPhyNo; a later map is scanned
								// only when the earlier ones had no match.
								iter = mainFrame.getCurrentDevice().HCs.values().iterator();
								while (iter.hasNext() && ch == null) {
									tmp = (DummyChannel) iter.next();
									if (tmp.getChannelPhysicalNum() == chPhyNo) {
										ch = tmp;
										break;
									}
								}
								if (ch == null) {
									iter = mainFrame.getCurrentDevice().DCs.values().iterator();
									while (iter.hasNext() && ch == null) {
										tmp = (DummyChannel) iter.next();
										if (tmp.getChannelPhysicalNum() == chPhyNo) {
											ch = tmp;
											break;
										}
									}
								}
								if (ch == null) {
									iter = mainFrame.getCurrentDevice().RCs.values().iterator();
									while (iter.hasNext() && ch == null) {
										tmp = (DummyChannel) iter.next();
										if (tmp.getChannelPhysicalNum() == chPhyNo) {
											ch = tmp;
											break;
										}
									}
								}
								if (ch == null) {
									iter = mainFrame.getCurrentDevice().DRCs.values().iterator();
									while (iter.hasNext() && ch == null) {
										tmp = (DummyChannel) iter.next();
										if (tmp.getChannelPhysicalNum() == chPhyNo) {
											ch = tmp;
											break;
										}
									}
								}

								// XML_TAG_Channel_TxClock
								child = child.getNextSibling();
								// TxClock is searched after the last matched sibling. txPeriod is
								// derived from its text through the channel, so a channel must
								// have been found.
								while (!child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_TxClock"))
										&& (child != null)) {
									child = child.getNextSibling();
								}
								if ((child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_TxClock")) && (child
										.getFirstChild() != null)) && (child.getFirstChild().getNodeType() == Node.TEXT_NODE)) {
									fChild = child.getFirstChild();
									if (fChild.getNodeValue() != null && ch != null) {
										txPeriod = ch.getPeriodFromClockString(fChild.getNodeValue());
									}
								}

								// Nothing is written unless a channel matched and the PhyNumber
								// attribute gave a number other than -1.
								if (ch != null && chPhyNo != -1) {// set Channel
									// The mode is written only when canRestoreChMode allows it for
									// the channel's current mode and type, and the parsed value
									// differs.
									if (canRestoreChMode(ch.getChannelMode(), ch.getChannelType())
											&& ch.getChannelMode() != chMode) {
										try {
											ch.setChannelMode(chMode);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
									try {
										// IDs are applied only when the channel reports
										// canChangeId; idList entries are passed as parsed,
										// including null ones.
										if (ch.canChangeId()) {
											ch.setScsiId(idList[0], idList[1]);
										}
									} catch (Exception Ex) {
										Ex.printStackTrace();
									}
									if (ch.getParity() != chParity) {
										try {
											ch.setParity(chParity);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
									// Termination is compared and written only for channel type 0.
									if (ch.getChannelType() == 0) {
										if (ch.getTermination() != chTermination) {
											try {
												ch.setTermination(chTermination);
											} catch (Exception ex) {
												ex.printStackTrace();
											}
										}
									}
								} // end of if
							} else {
								// XML_TAG_Channel_TxClock
								int type;
								Channel ch = null;
								Channel tmp = null;
								// Takes the first Channel in the data manager's CHANNELS
								// collection whose physical number matches.
								Iterator iter = device.dataManager.getEIObjects(DataManager.CHANNELS).iterator();
								while (iter.hasNext() && ch == null) {
									tmp = (Channel) iter.next();
									if (tmp.getPhysicalChannelNumber() == chPhyNo) {
										ch = tmp;
										break;
									}
								}
								child = child.getNextSibling();
								while (!child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_TxClock"))
										&& (child != null)) {
									child = child.getNextSibling();
								}
								if ((child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Channel_TxClock")) && (child
										.getFirstChild() != null)) && (child.getFirstChild().getNodeType() == Node.TEXT_NODE)) {
									fChild = child.getFirstChild();
									if (fChild.getNodeValue() != null && ch != null) {
										// On this path the clock string is converted by
										// getPeriodFromClockString with the channel type, not by
										// the channel itself.
										txPeriod = getPeriodFromClockString(fChild.getNodeValue(), ch.getChannelType());
									}
								}
								if (ch != null && chPhyNo != -1) {// set Channel
									if (canRestoreChMode(ch.getChannelMode(), ch.getChannelType())
											&& ch.getChannelMode() != chMode) {
										try {
											// The mode goes through setChannelParameter with
											// chMode as the value; the second argument is 513 when
											// isSupportRCC accepts the channel and 1 otherwise.
											if (isSupportRCC(ch)) {
												ch.setChannelParameter(1, 513, chMode);
											} else {
												ch.setChannelParameter(1, 1, chMode);
											}
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
									try {
										// The low six bits give the base type. IDs are set only
										// when bit 6 is clear, the type is FIBER, SCSI or a
										// Network channel in HOST mode, and mode bits 0 and 9
										// (0x0201 = 513) are not both set.
										type = (ch.getChannelType() & 0x3F);
										if (((ch.getChannelType() & 0x40) == 0) && ((type == Channel.FIBER)
												|| (type == Channel.SCSI) || ((type == Channel.Network) && ch.getDriveHostMode() == Channel.HOST))
												&& (ch.getChannelMode() & 0x0201) != 513) {
											ch.setScsiId(idList[0], idList[1]);
										}
									} catch (Exception Ex) {
										Ex.printStackTrace();
									}
									// Parity and termination are folded into one
									// setChannelParameter call: mask marks the mode bits to change
									// (bit 2 parity, bit 1 termination) and value holds their new
									// states. Example: mode 6 on SCSI with chParity 0 and
									// chTermination 1 gives parity bit 1 != 0, so mask 4 and value
									// 0. The termination bit equals 1, so the call is
									// setChannelParameter(1, 4, 0).
									int mask = 0;
									int value = 0;
									if (((ch.getChannelMode() >> 2) & 1) != chParity) {
										mask = 4;
										value = (chParity == 0) ? 0 : 4;
									}
									if (ch.getChannelType() == Channel.SCSI) {
										if (((ch.getChannelMode() >> 1) & 1) != chTermination) {
											mask |= 2;
											value |= (chTermination == 0) ? 0 : 2;
										}
									}
									// A zero mask means both bits already match, so no call is
									// made.
									if (mask > 0) {
										try {
											ch.setChannelParameter(1, mask, value);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
								}

							}
						}
					}
				}
			}
		}
		return retCode;
	}

	/**
	 * Empties rootNode and, if lunSettingNode is set, adds it as the only child; the same node
	 * object is returned, not a copy. Swing's add first detaches lunSettingNode from any previous
	 * parent.
	 */
	private DefaultMutableTreeNode checkNodeMember(DefaultMutableTreeNode rootNode) {
		DefaultMutableTreeNode outputLunSettingNode = rootNode;
		outputLunSettingNode.removeAllChildren();
		if (lunSettingNode != null) {
			outputLunSettingNode.add(lunSettingNode);
		}
		return outputLunSettingNode;
	}

	/**
	 * Applies XML_TAG_Controller_Name and XML_TAG_Controller_Passwd settings to the
	 * device.
	 */
	private int ctrlSettingParser(NodeList nodes) {
		int retCode = 0;
		Node root, child;
		String ctlname;
		boolean isChanged = false;
		// This local device shadows the field: it is the frame's real device when mainFrame is
		// set, and the field otherwise.
		Device device = null;
		SetPageData pageData = null;
		if (mainFrame != null) {
			device = mainFrame.getCurrentDevice().realDevice;
			// With a frame, the controller's shared SetPageData is reused and cleared for each
			// name element; without one, a fresh object is used.
			pageData = mainFrame.getCurrentDevice().ctlrParameter.setPageData;
		} else {
			device = this.device;
			pageData = new SetPageData();
		}

		for (int i = 0; i < nodes.getLength(); i++) {// go through XML_TAG_Controller
			root = nodes.item(i);
			for (Node nchild = root.getFirstChild(); nchild != null; nchild = nchild.getNextSibling()) {
				child = nchild;
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					// XML_TAG_Controller_Name
					if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Controller_Name"))) {
						// getPage18 is called on the device before the page data is cleared and
						// set to page numbers 1 and 8.
						device.getPage18();
						pageData.clearPageData();
						pageData.setPageNumber(1, 8);
						isChanged = false;
						// Only a text child sets isChanged, so setPageData is sent only for a text
						// name. A name equal to the N/A label is sent as an empty string.
						if (child.getFirstChild() == null) {
							pageData.addDataBlock(1L, 0L, "");
						} else if (child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
							Node fChild = child.getFirstChild();
							ctlname = fChild.getNodeValue();
							if (getProperty("N/A").equalsIgnoreCase(ctlname)) {
								ctlname = "";
							}
							pageData.addDataBlock(1L, 0L, ctlname);
							isChanged = true;
						}
						try {
							if (isChanged) {
								device.setPageData(pageData);
							}
						} catch (EIException EiExe) {
							EiExe.printStackTrace();
						} catch (AgentException AgExe) {
							AgExe.printStackTrace();
						}
					}

					// XML_TAG_Controller_Passwd
					if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Controller_Passwd"))) {
						// The password goes to setPassword with index 0. An empty element sends
						// "", a text child sends its value, and any other kind of first child
						// sends nothing.
						String passwd = "";
						if (child.getFirstChild() == null) {
							passwd = "";
							try {
								device.setPassword(0, passwd);
							} catch (Exception ex) {
								// password update failures are ignored
							}
						} else {
							if (child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								Node fChild = child.getFirstChild();
								if (fChild.getNodeValue() != null) {
									passwd = fChild.getNodeValue();
								} else {
									passwd = "";
								}
								try {
									device.setPassword(0, passwd);
								} catch (Exception ex) {
									// password update failures are ignored
								}
							}
						}
					}
				}
			}
		}
		return retCode;
	}
}
