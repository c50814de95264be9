/*
 * Turns controller channel data into display strings and applies host-side XML settings to a
 * device. Each instance works in one of two modes, chosen by whether mainFrame is set. With a
 * MainFrame, it reads the frame's current device, that device's DummyChannel maps and its shared
 * SetPageData. Without one, it uses the device field and a fresh SetPageData. The static
 * clock-string method is reused by the width-string method, which treats an empty clock string as
 * no current transfer, and the support checks combine channel types with firmware rules looked up
 * in fwDef.
 */
package com.lib.xmlobject;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.message.SetPageData;
import java.util.ArrayList;
import java.util.Properties;

import veltevan.DummyChannel;
import veltevan.MainFrame;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Instances need either mainFrame, or device and fwDef, set before the instance methods that read
 * them are called.
 */
public class InfoTreeNodeList implements SetTextCall {
   
   /**
    * Controller used whenever mainFrame is null; the standalone branches call it directly, so it
    * must be set for them.
    */
   Device device;
   /**
    * Maps a feature property name to a firmware version rule read by isFwSupport; it must be
    * non-null before that method runs.
    */
   Properties fwDef;
   /**
    * When non-null, selects the MainFrame branches, which take the current device from the frame
    * instead of the device field.
    */
   MainFrame mainFrame = null;
   
   
   /**
    * ドライブの現在の転送レートを文字列にして返す
    */
   public static String getSyncTransferClockString(boolean isCurrent,Channel chl){
      String ret = "";
      int channelType = chl.getChannelType();
      // The clock value is always read as the current one; isCurrent only changes how a value of 0
      // is shown on FIBER, SATA and PATA channels, as empty text versus Auto.
      int syncTxPeriod = chl.getCurrentXferClock();
      
      if(channelType == Channel.FIBER || channelType == Channel.SATA){
         if(syncTxPeriod == 0){
            if(isCurrent){
               ret = "";
            }else{
               ret = "Auto";
            }
         }else if(syncTxPeriod == 96){
            ret = "330 MHz";
         }else if(syncTxPeriod == 72){
            ret = "440 MHz";
         }else if(syncTxPeriod == 48){
            ret = "660 MHz";
         }else if(syncTxPeriod == 32){
            ret = "1 GHz";
         }else if(syncTxPeriod == 24){
        	ret = "1.33 GHz";
         }else if (syncTxPeriod == 21) {
        	ret = "1.5 GHz";
         }else if (syncTxPeriod == 16) {
        	ret = "2.0 GHz";
         }else if (syncTxPeriod == 10) {
        	ret = "3.0 GHz";
         }else{
        	 // Unlisted FIBER or SATA values use integer division, e.g. 40 gives 32000 / 40 = 800
        	 // MHz.
        	 ret = (32000 / syncTxPeriod) + " MHz";
         }
      }else if(channelType == Channel.PATA){
         if(syncTxPeriod == 0){
            if(isCurrent){
               ret = "";
            }else{
               ret = "Auto";
            }
         }else if(syncTxPeriod == 96){
            ret = "33 MHz";
         }else if(syncTxPeriod == 72){
            ret = "44 MHz";
         }else if(syncTxPeriod == 48){
            ret = "66 MHz";
         }else if(syncTxPeriod == 32){
            ret = "100 MHz";
         }else if(syncTxPeriod == 24){
            ret = "133 MHz";
         }else if (syncTxPeriod == 21){
            ret = "150 MHz";
         }else{
        	 // Unlisted PATA values divide into 3200, e.g. 40 gives 80 MHz and 30 gives 106 MHz
        	 // after truncation.
        	 ret = (3200 / syncTxPeriod) + " MHz";
         }
      }else if(chl.getChannelType() == Channel.Network && chl.getDriveHostMode() == Channel.HOST){
         if(syncTxPeriod == 0){
            ret = "Link not detected";
         }else if(syncTxPeriod == 1){
            ret = "Link detected - currently negotiating";
         }else if(syncTxPeriod == 2){
            ret = "Negotiated to 10Mb/sec, Half Duplex";
         }else if(syncTxPeriod == 3){
            ret = "Negotiated to 100Mb/sec, Half Duplex";
         }else if(syncTxPeriod == 4){
            ret = "Negotiated to 1Gb/sec, Half Duplex";
         }else if(syncTxPeriod == 8){
            ret = "Negotiated to 10Mb/sec, Full Duplex";
         }else if(syncTxPeriod == 9){
            ret = "Negotiated to 100Mb/sec, Full Duplex";
         }else if(syncTxPeriod == 10){
            ret = "Negotiated to 1Gb/sec, Full Duplex";
         }else if(syncTxPeriod == 255){
            ret = "Link detected but negotiation failed";
         }
      }else{
         // Every other channel type, SCSI included, uses this table, where 0 means asynchronous
         // transfer.
         if(syncTxPeriod == 0){
            ret = "Async";
         }else if(syncTxPeriod == 100){
            ret = "2.5 MHz";
         }else if(syncTxPeriod == 87){
            ret = "2.8 MHz";
         }else if(syncTxPeriod == 75){
            ret = "3.3 MHz";
         }else if(syncTxPeriod == 62){
            ret = "4.0 MHz";
         }else if(syncTxPeriod == 50){
            ret = "5.0 MHz";
         }else if(syncTxPeriod == 43){
            ret = "5.8 MHz";
         }else if(syncTxPeriod == 37){
            ret = "6.7 MHz";
         }else if(syncTxPeriod == 31){
            ret = "8.0 MHz";
         }else if(syncTxPeriod == 25){
            ret = "10.0 MHz";
         }else if(syncTxPeriod == 18){
            ret = "13.8 MHz";
         }else if(syncTxPeriod == 15){
            ret = "16.6 MHz";
         }else if(syncTxPeriod == 12){
            ret = "20 MHz";
         }else if(syncTxPeriod == 11){
            ret = "33 MHz";
         }else if(syncTxPeriod == 10){
            ret = "40 MHz";
         }else if(syncTxPeriod == 9){
            ret = "80 MHz";
         }else if(syncTxPeriod == 8){
            ret = "160 MHz";
         }else if(syncTxPeriod == 7){
            ret = "320 MHz";
         }else{
            // Unlisted values divide into 250 with truncation, e.g. 5 gives 50 MHz.
            ret = (250 / syncTxPeriod) + " MHz";
         }
      }
      
      return ret;
   }
   /**
    * ドライブの転送幅を文字列型で返す
    */
   public String getTransferWidthString(Channel ch){
      String ret = "";
      int width = ch.getCurrentXferWidth();
      int channelType = ch.getChannelType();
   
      // SCSI reports Narrow only for width 0; any nonzero width counts as Wide.
      if(channelType == Channel.SCSI){
         if(width == 0){
            ret = "Narrow";
         }else{
            ret ="Wide";
         }
      }else if(channelType == Channel.FIBER){
         // Passing true makes a 0 clock value yield empty text, so the width is blank when no
         // current clock is reported and Serial otherwise.
         if(getSyncTransferClockString(true, ch).equals("")){
            ret = "";
         }else{
            ret ="Serial";
         }
      }else if(channelType == Channel.Network){
         // Any Network channel returns this text whatever its host mode.
         ret = "Network I/O";
      }else if(channelType == Channel.PATA){
         if(getSyncTransferClockString(true, ch).equals("")){
            ret = "";
         }else{
            ret ="PATA";
         }
      }else if(channelType == Channel.SATA){
         if(getSyncTransferClockString(true, ch).equals("")){
            ret = "";
         }else{
            ret ="SATA";
         }
      }else if(ch.getChannelType() == Channel.Network && ch.getDriveHostMode() == Channel.HOST){
         if(getSyncTransferClockString(true, ch).equals("")){
            ret = "";
         }else{
            ret ="iSCSI";
         }
      }
      
      // An unrecognised channel type yields empty text.
      return ret;
   }

   /**
    * ホスト側パラメータのXMLノードを解析してデバイスに設定する
    * @param nodes
    * @return   常に0
    */
   private int hostParamParser(NodeList nodes) {
      int retCode = 0;
      Node root = null;
      Node child = null;
      boolean isChanged = false;
      Node fChild = null;
      Device device = null;
      SetPageData pageData = null;
      // With a MainFrame, the current device's shared SetPageData is reused, so each setting below
      // clears and overwrites that object; without one, a fresh object is built.
      if(mainFrame != null) {
         device = mainFrame.getCurrentDevice().realDevice;
         pageData = mainFrame.getCurrentDevice().ctlrParameter.setPageData;
      }else {
         device = this.device;
         pageData = new SetPageData();
      }

      // Each node in the list is a parent whose element children are scanned; the two tag names
      // are checked independently, and children with other names are ignored.
      for (int i = 0; i < nodes.getLength(); i++) {
         root = nodes.item(i);
         for (child = root.getFirstChild(); child != null; child = child
               .getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
               if (child.getNodeName().equalsIgnoreCase(
                     getSets("XML_TAG_HostSide_MaxIoCount"))) {
                  isChanged = false;
                  // Each setting starts from a cleared buffer with page number 0x06 and argument
                  // 1, so blocks from a previous child never carry over.
                  pageData.clearPageData();
                  pageData.setPageNumber(0x06, 1);
                  // An empty element writes the device's default host queue count into block 2.
                  if (child.getFirstChild() == null) {
                     pageData.addDataBlock(
                           2L,
                           0L, device.getPage61().getDefaultHostQueCount());
                     isChanged = true;
                  } else if (child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                     int minIndex = device.getPage61()
                        .getMinHostQueCount();
                     int maxIndex = device.getPage61()
                        .getMaxHostQueCount();
                     fChild = child.getFirstChild();
                     String queueIO = (fChild.getNodeValue() == null) ? getProperty("HostSideMaxQueueIoAuto")
                           : fChild.getNodeValue();
   
                     // Index j is matched against the text: j equal to 0 matches the auto text
                     // from getProperty and writes 0, and any other j matches the decimal string
                     // of 1 << (j - 1), e.g. text 16 matches j = 5 and writes 5.
                     for (int j = minIndex; j <= maxIndex; j++) {
                        if (j == 0) {
                           if (getProperty("HostSideMaxQueueIoAuto")
                              .equalsIgnoreCase(queueIO)) {
                              pageData.addDataBlock(
                                    2L,
                                    0L, 0L);
                              isChanged = true;
                              break;
                           }
                        } else if (Integer.toString(1 << (j - 1))
                              .equalsIgnoreCase(queueIO)) {
                           pageData.addDataBlock(
                                 2L,
                                 0L, j);
                           isChanged = true;
                           break;
                        }
                     }
                  }
                  try {
                     // When no index matches, isChanged stays false and nothing is sent to the
                     // device.
                     if (isChanged) {
                        device.setPageData(pageData);
                     }
                  } catch (EIException e1) {
                     e1.printStackTrace();
                  } catch (AgentException e1) {
                     e1.printStackTrace();
                  }
               }
               if (child.getNodeName().equalsIgnoreCase(
                     getSets("XML_TAG_HostSide_LunsPerID"))) {
                  isChanged = false;
                  pageData.clearPageData();
                  pageData.setPageNumber(0x06, 1);
                  // An empty element writes the device's default LUN count into block 3.
                  if (child.getFirstChild() == null) {
                     pageData.addDataBlock(
                           3L,
                           0L, device.getPage61().getDefaultLuns());
                     isChanged = true;
                  } else if (child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                     int minIndex = device.getPage61().getMinLuns();
                     int maxIndex = device.getPage61().getMaxLuns();
                     fChild = child.getFirstChild();
                     String lunsPerID = (fChild.getNodeValue() == null) ? "0"
                           : fChild.getNodeValue();
                     for (int j = minIndex; j <= maxIndex; j++) {
                        // Only the first two characters are parsed after trimming, so the text
                        // must be at least two characters long and start with a number; e.g. "8
                        // LUNs" gives 8, which matches j = 4 since 1 << 3 is 8.
                        if (Integer.parseInt(lunsPerID.substring(0, 2).trim()) == (1 << (j - 1))) {
                           pageData.addDataBlock(
                                 3L,
                                 0L, j);
                           isChanged = true;
                           break;
                        }
                     }
                  }
                  try {
                     if (isChanged) {
                        device.setPageData(pageData);
                     }
                  } catch (EIException e1) {
                     e1.printStackTrace();
                  } catch (AgentException e1) {
                     e1.printStackTrace();
                  }
               }
            }
         }
      }
      // Always 0; errors are only printed above.
      return retCode;
   }

   /**
    * ツリーを初期化する
    */
   public void initTreeData() {
      // mainFrame must be non-null here; dummy mode builds dummy tree data, otherwise node data is
      // set before real tree data.
      if(mainFrame.dummyMode) {
         setDummyTreeData();
      }else {
         setNodeData();
         setRealTreeData();
      }
   }
      
   /**
    * ワールドワイドでホストアサイン設定かどうか返す。trueだとホストアサインする
    * @return    true 全員が設定ならホストアサインする
    *          false 個別設定ならホストアサインしない
    */
   public boolean isAssignByCtlrRole() {
      // With no device, the method defaults to true.
      if(device != null) {
         return device.getPage52().isAssignByCtlrRole();
      }
      return true;
   }

   /**
    * スピンアップ設定の対象となるドライブチャネルがあればtrue
    */
   public boolean isDrvSpinUp() {
      boolean spinup = false;
      
      // The MainFrame branch scans both the DCs and DRCs channel maps of the current device and
      // tests the numeric type codes 2 and 0, while the standalone branch tests the device's drive
      // channels for FIBER or SCSI.
      if(mainFrame != null) {
         ArrayList drvCh = new ArrayList(mainFrame.getCurrentDevice().DCs.values());
         ArrayList drccCh = new ArrayList(mainFrame.getCurrentDevice().DRCs.values());
         DummyChannel dch,rch;
         for(int i=0; i<drvCh.size(); i++) {
            dch = (DummyChannel)drvCh.get(i);
            if(dch.getChannelType() == 2 || dch.getChannelType() == 0) {
               spinup = true;
               break;
            }
         }
         // This loop runs even after a match above, but it can only set the flag to true, so the
         // result is unaffected.
         for(int i=0; i<drccCh.size(); i++) {
            rch = (DummyChannel)drccCh.get(i);
            if(rch.getChannelType() == 2 || rch.getChannelType() == 0) {
               spinup = true;
               break;
            }
         }
      }else {
         // Requires the device field when no MainFrame is set.
         Channel[] drvCh = device.getDriveChannel();
         Channel dch;
         for(int i=0; i<drvCh.length; i++) {
            dch = drvCh[i];
            if(dch.getChannelType() == Channel.FIBER || dch.getChannelType() == Channel.SCSI) {
               spinup = true;
               break;
            }
         }
      }
      return spinup;
   }
   
   public boolean isFwSupport(String propName) {
      String curFW = null;
      
      // The current firmware version comes from a fixed string in dummy mode, from the frame's
      // controller parameters otherwise, or from the device when there is no MainFrame.
      if(mainFrame != null) {
         if(mainFrame.dummyMode) {
            curFW = "3.42H.01";
         }else {
            curFW = mainFrame.getCurrentDevice().ctlrParameter.controllerParam.getFwVersion();
         }
      }else {
         curFW = device.getFWVersion();
      }
      
      boolean fwSupport = true;
      // A property name with no rule in fwDef is treated as supported.
      String supportFW = fwDef.getProperty(propName, "not-defined");
      
      if(supportFW == "not-defined") {
         //定義がない場合はサポートと判断
         fwSupport = true;
         return fwSupport;
      }
      //サポートバージョンが6文字の場合、先頭5文字が一致すればサポート
      if(supportFW.length() == 6) {
         // Only the first five characters of each version are compared here, so the current
         // version must be at least five characters long.
         String supportFWtmp = supportFW.substring(0, 5);
         String curFWtmp = curFW.substring(0, 5);
         if(supportFWtmp.equalsIgnoreCase(curFWtmp)) {
            fwSupport = true;
            return fwSupport;
         }
      }
      // Rules ending in + or - compare the whole current version with the whole rule, suffix
      // included, in case-insensitive lexical order; e.g. current 3.42H against rule 3.40+ differs
      // first at '2' versus '0', compares greater and stays true. An exactly equal compare leaves
      // the result true, and a rule with neither suffix that failed the prefix test is still
      // treated as supported.
      if(supportFW.endsWith("+")) {
         //サポートバージョン以上ならサポートなのでtrue
         if(curFW.compareToIgnoreCase(supportFW) < 0) {
            fwSupport = false;
         }else if(curFW.compareToIgnoreCase(supportFW) > 0) {
            fwSupport = true;
         }
      }else if(supportFW.endsWith("-")) {
         //サポートバージョン以下ならサポートなのでtrue
         if(curFW.compareToIgnoreCase(supportFW) < 0) {
            fwSupport = true;
         }else if(curFW.compareToIgnoreCase(supportFW) > 0) {
            fwSupport = false;
         }
      }
      return fwSupport;
   }
   
   /**
    * RCCサポートチェック
    */
   public boolean isSupportRCC(Channel ch) {
      // Requires the device field; a missing RCC array means no support.
      byte[] supportRcc = device.getPage52().getSupportRCC();
      
      if(supportRcc == null) return false;
      
      int chlno = ch.getPhysicalChannelNumber();
      // Each byte is a channel bitmask, and any byte with the channel's bit set gives support,
      // e.g. channel 3 gives bit 8, so a byte 0x0C matches; an empty array returns false.
      int chlbit = 1 << chlno;
      for(int i=0; i<supportRcc.length; i++) {
         if((chlbit & supportRcc[i]) == chlbit) {
            return true;
         }
      }
      
      return false;
   }

   /**
    * 現在のコントローラーがS.M.A.R.T.をサポートしているならtrue
    */
   public boolean isSupportSMART() {
      boolean smart = false;
      // Same scan as isDrvSpinUp, except that when firmware passes the SMART_support_SATA rule,
      // type code 4 (or Channel.SATA in the standalone branch) also qualifies.
      if(mainFrame != null) {
         ArrayList drvCh = new ArrayList(mainFrame.getCurrentDevice().DCs.values());
         ArrayList drccCh = new ArrayList(mainFrame.getCurrentDevice().DRCs.values());
         DummyChannel dch,rch;
         for(int i=0; i<drvCh.size(); i++) {
            dch = (DummyChannel)drvCh.get(i);
            // The MainFrame branch asks the frame's own isFwSupport, while the standalone branch
            // below uses this class's rule check against fwDef; the check is repeated for every
            // channel scanned.
            if(mainFrame.isFwSupport("SMART_support_SATA")) {
               if(dch.getChannelType() == 2 || dch.getChannelType() == 0 || dch.getChannelType() == 4) {
                  smart = true;
                  break;
               }
            }else {
               if(dch.getChannelType() == 2 || dch.getChannelType() == 0) {
                  smart = true;
                  break;
               }
            }
         }
         for(int i=0; i<drccCh.size(); i++) {
            rch = (DummyChannel)drccCh.get(i);
            if(mainFrame.isFwSupport("SMART_support_SATA")) {
               if(rch.getChannelType() == 2 || rch.getChannelType() == 0 || rch.getChannelType() == 4) {
                  smart = true;
                  break;
               }
            }else {
               if(rch.getChannelType() == 2 || rch.getChannelType() == 0) {
                  smart = true;
                  break;
               }
            }
         }
      }else {
         Channel[] drvCh = device.getDriveChannel();
         Channel dch;
         for(int i=0; i<drvCh.length; i++) {
            dch = drvCh[i];
            if(isFwSupport("SMART_support_SATA")) {
               if(dch.getChannelType() == Channel.FIBER || dch.getChannelType() == Channel.SCSI || dch.getChannelType() == Channel.SATA) {
                  smart = true;
                  break;
               }
            }else {
               if(dch.getChannelType() == Channel.FIBER || dch.getChannelType() == Channel.SCSI) {
                  smart = true;
                  break;
               }
            }
         }
      }
      return smart;
   }
}
