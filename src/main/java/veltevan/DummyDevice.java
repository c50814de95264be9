/*
 * Mirrors a disk array controller: when connected it wraps a Device and copies its channels,
 * disks, logical drives and volumes, LUN maps, snapshot objects, tasks and events into maps and
 * Swing models, and when built from a model name alone it fills them with demo data. The
 * connecting constructor opens the Device, locks it with a password, runs initAllData, then
 * registers as the Device's Observer. refreshSes rebuilds channels, enclosures, slot map, drives,
 * logical drives and volumes, LUNs and snapshot objects in that order. Events reaching update go
 * to registered panes, and the issue-set update methods reload data and repaint MainFrame views.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.Code;
import jalterix.Device;
import jalterix.EIException;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.Slot;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.IscsiIQN;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.data.PAGE00;
import jalterix.data.PAGE31;
import jalterix.data.PAGE52;
import jalterix.data.PeripheralDevice;
import jalterix.data.ScheduleDescriptor;
import jalterix.data.ValidValueList;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.event.Event;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.table.DefaultTableModel;

import veltevan.drive.DriveIssue;
import veltevan.job.JobCreater;
import veltevan.job.JobKeyObject;
import veltevan.logicalDrive.LDIssue;
import veltevan.logicalDrive.LdInfoPane;
import veltevan.logicalVolume.LvInfoPane;
import veltevan.message.EvtPane;
import veltevan.snapshot.DataServiceIssue;
import veltevan.sound.AlertSound;
import veltevan.statistics.StatisticsTableModel;
import veltevan.view.model.ParseDef;

import tool.Debug;

/**
 * Receives event lists from the Device as its Observer. The init methods refill the maps and the
 * list and table models in place, so anyone holding them sees the new contents, while the layout
 * arrays such as idMap, numOfRow and rotate_angel are replaced with new arrays.
 */
public class DummyDevice implements Observer, JobCreater, SetTextCall {
  /**
   * Snapshot objects are keyed by their own id strings. getBAS, getBAT and getSAS upper-case the
   * lookup key, so an id has to be stored upper-case to be found.
   */
  public HashMap BASs;
  public HashMap BATs;
  /**
   * The event category flags 1, 2, 4, 8, 16 and 32 are distinct single bits, so several can be
   * combined with | and tested with &.
   */
  static int CONTROLLER_EVT = 1;
  public HashMap DCs;
  public HashMap DRCs;
  static int DRIVE_EVT = 2;
  static int GENERALIZED_EVT = 32;
  /**
   * HCs, DCs, RCs and DRCs hold DummyChannel objects. initChannel keys them by physical channel
   * number and createDummyChannel keys them by the demo channel index.
   */
  public HashMap HCs;
  static int HOST_EVT = 4;
  /**
   * iSCSI initiator entries; getIQN returns the first one whose host IQN equals the given string,
   * ignoring case.
   */
  public ArrayList IQNs;
  /**
   * One Vector per JBOD: element 0 is the channel number, 1 the device id, 2 the model name and,
   * when built by setJBODAndEnclosure, 3 the list of its Slot objects. Tab i of the slot layout
   * reads JBODs.get(i - 1).
   */
  public ArrayList JBODs;
  public DummyJobPool JobPool;
  static int LD_EVT = 8;
  /**
   * Logical drives are keyed by the upper-cased hexadecimal form of their id, the same key
   * getLd(int) builds, so an id of 255 is stored under "FF".
   */
  public ConcurrentHashMap LDs;
  static int LV_EVT = 16;
  /**
   * Logical volumes, keyed the same way as LDs.
   */
  public HashMap LVs;
  public HashMap SASs;
  public HashMap RCs;
  public int[] SyncTxClockValueListATA;
  public int[] SyncTxClockValueListFibre;
  public int[] SyncTxClockValueListScsi;
  /**
   * WWN labels. deleteWwn removes here the same index it sends to the Device, so entries here must
   * keep the same positions as on the Device.
   */
  public ArrayList WNs;
  public Vector colBAS;
  public Vector colBAT;
  public Vector colIscsiInit;
  public Vector colSAS;
  public Vector colTaskList;

  public DummyParameter ctlrParameter;
  /**
   * Total slot positions over all tabs, the sum of rows times columns. setUpViewByModelName resets
   * and recomputes it, createDrives adds to its current value, and initDrivesAndView sizes its
   * slot array by it.
   */
  int driveCount;
  public ConcurrentHashMap drives;
  public Vector enclosure;
  /**
   * Events for the event pane. The getPastEvents variants clear and refill it, update appends to
   * it, and getAllEvents hands out this same list.
   */
  private ArrayList evtList;
  /**
   * Registered listeners keyed by Integer hash code, so two objects with equal hash codes share
   * one entry and the later one replaces the earlier.
   */
  HashMap evtListener;
  /**
   * Highest event index fetched by the forward paging in getPastEvents and getPastEvents_2; the
   * next request starts at this value plus one.
   */
  int getIndex;
  int hostchannelCount;
  public HashMap hostids;
  public int i2cTotal;
  /**
   * Slot map indexed [tab][row][column]. Tab 0 is the controller and tab i the JBOD at JBODs index
   * i - 1, and an id below 0 marks an unused position.
   */
  public SlotInfor[][][] idMap;
  public String ip;
  /**
   * True until the first setUpViewByModelName call, which is the only call that checks model
   * support and shows the related dialogs.
   */
  private boolean isInit;
  public ValidValueList[] ldStripeSizeList;
  public DefaultListModel lstmodChannelList;
  public DefaultListModel lstmodLdAll;
  public DefaultListModel lstmodLdFreeForLv;
  public DefaultListModel lstmodLdLvAll;
  public DefaultListModel lstmodfibreChannelList;
  MainFrame mainFrame;
  public ParseDef[] modelDef; // ctrl, Jbod1, jbod2
  String modelName;
  public int[] numOfCol;
  public int[] numOfRow;
  public int numOfTab;
  public long page31Mode;

  JPasswordPanel panPw;
  public Device realDevice;
  public int[] rotate_angel;
  /**
   * setJBODAndEnclosure counts enclosure units into these totals: typeCode 4 units with a
   * non-empty id string into sesTotal, and typeCode 3 units into i2cTotal.
   */
  public int sesTotal;
  public DummyStatisticsPool statPool;
  private boolean support347FW;
  public boolean supportISCSIQN;
  public boolean supportSparePool;
  public boolean supportTaskSchedule;
  public DefaultTableModel tabmodBAS;
  public DefaultTableModel tabmodBAT;
  public DefaultTableModel tabmodIscsiInit;
  public DefaultTableModel tabmodLds;
  public Vector tabmodLdsColumn;
  public DefaultTableModel tabmodLvs;
  public Vector tabmodLvsColumn;
  public DefaultTableModel tabmodSAS;
  public DefaultTableModel tabmodlunMap;
  public int taskMaxCount;
  /**
   * Element 0 of the scheduled task list, passed to setMediaScanSchedule with each new media scan.
   */
  public int taskSeqNum;
  /**
   * Scheduled tasks keyed by Integer identifier for getScheduledTask; initTasks clears it before
   * reloading.
   */
  public HashMap tasks;
  public HashMap threads;
  public StatisticsTableModel tmodStatistics;
  public Vector tmodStatisticsColumn;
  public DefaultTableModel tmodTaskList;

  /**
   * Opens a connection and builds all state from the controller. When both uid and deviceId are 0,
   * the Device is built without them. A failure in the lock step or in initAllData closes the
   * Device before the exception leaves.
   */
  public DummyDevice(MainFrame main, String ip, String port, boolean useSSL, String pw, String codeBase,
      int uid, int deviceId) throws Exception {
    // jbInit uses this name for the two initial JBOD entries, and initAllData replaces it with the
    // name the Device reports.
    modelName = "ES_F16F-R2A2A";
    evtListener = new HashMap();
    numOfTab = 3;
    // These three 4 by 4 tabs are defaults only; setUpViewByModelName sizes the arrays again from
    // the model definitions.
    numOfRow = new int[] {
        4, 4, 4
    };
    numOfCol = new int[] {
        4, 4, 4
    };
    hostchannelCount = 2;

    JBODs = new ArrayList();
    enclosure = new Vector();
    rotate_angel = new int[3]; // max model 2 JBOD
    threads = new HashMap();
    drives = new ConcurrentHashMap();
    LDs = new ConcurrentHashMap();
    LVs = new HashMap();
    HCs = new HashMap();
    DCs = new HashMap();
    RCs = new HashMap();
    DRCs = new HashMap();
    hostids = new HashMap();
    SASs = new HashMap();
    BASs = new HashMap();
    BATs = new HashMap();

    WNs = new ArrayList();

    IQNs = new ArrayList();
    tasks = new HashMap();
    taskMaxCount = 0;
    taskSeqNum = 0;

    lstmodLdAll = new DefaultListModel();
    lstmodLdFreeForLv = new DefaultListModel();
    tabmodLds = new DefaultTableModel();

    lstmodLdLvAll = new DefaultListModel();
    tabmodLvs = new DefaultTableModel();

    tabmodlunMap = new DefaultTableModel();
    tabmodSAS = new DefaultTableModel();
    tabmodBAS = new DefaultTableModel();
    tabmodBAT = new DefaultTableModel();
    lstmodChannelList = new DefaultListModel();
    lstmodfibreChannelList = new DefaultListModel();
    tmodTaskList = new DefaultTableModel();
    tabmodIscsiInit = new DefaultTableModel();

    colTaskList = new Vector();
    colSAS = new Vector();
    colBAS = new Vector();
    colBAT = new Vector();
    colIscsiInit = new Vector();

    SyncTxClockValueListScsi = new int[] {
        0, 100, 87, 75, 62, 50, 43, 37, 31, 25, 18, 15, 12, 11, 10, 9, 8, 7
    };
    SyncTxClockValueListFibre = new int[] {
        0, 32, 16
    };
    SyncTxClockValueListATA = new int[] {
        0, 96, 72, 48, 32, 24, 21
    };
    tmodStatisticsColumn = new Vector();
    tmodStatistics = new StatisticsTableModel();
    evtList = new ArrayList();
    i2cTotal = 0;
    sesTotal = 0;
    supportTaskSchedule = true;
    supportSparePool = false;
    supportISCSIQN = true;
    support347FW = false;
    isInit = true;
    getIndex = 0;

    mainFrame = main;
    this.ip = ip;
    // mainFrame must already be set, since jbInit reads the localized header texts through it and
    // creates the password dialog that the lock loop below uses.
    jbInit();
    // A static value shared by every Device, set before any Device here is constructed.
    Device.codeBase = codeBase;

    try {
      if (uid == 0 && deviceId == 0) {
        realDevice = new Device(main, ip, Integer.parseInt(port), Code.GUI, useSSL);
      }
      else {
        realDevice = new Device(main, ip, Integer.parseInt(port), uid, deviceId,
            Code.GUI, useSSL);
      }

    }
    catch (Exception ex) {
      throw ex;
    }
    if (mainFrame.getSets("debug").equals("true")) {
      Debug.debug = true;
    }

    boolean pass = false;

    // retry with a newly entered password until the lock succeeds or the user cancels
    do {
      try {
        // User level 2 is checked only against the informationPassword setting on this side and
        // never locks the controller; every other level calls forceLock. A failed level-2
        // comparison leaves pass false and leads to the prompt.
        if (mainFrame.UserLevel != 2) {
          realDevice.forceLock(pw, mainFrame.UserLevel);
          pass = true;
        }
        else if ( (mainFrame.UserLevel == 2) &&
                 (pw.compareTo(mainFrame.getSets("informationPassword")) == 0)) {
          pass = true;
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();

        // AgentException status 354 ends the attempt as a ConnectException. Status 345 is the only
        // failure that falls through to a new password prompt; every other exception closes the
        // Device and is rethrown.
        if (ex instanceof AgentException && ( (AgentException) ex).status == 354) {
          realDevice.forceClose();
          throw new ConnectException();
        }
        if (!(ex instanceof AgentException && ( (AgentException) ex).status == 345)) {
          realDevice.forceClose();
          throw ex;
        }
      }
      // panPw is modal, so show returns only after OK, Cancel or closing the window. Cancel and
      // close leave password null, which ends the attempt with a ConnectException, while OK with
      // an empty field gives an empty string and the loop tries again.
      if (!pass) {
        panPw.show();
        pw = panPw.password;
        panPw.dispose();
        if (pw == null) {
          realDevice.forceClose();
          throw new ConnectException();

        }

      }
    }
    while (!pass);

    // Data loads only after the lock passes, and a failure closes the Device. The Observer
    // registration that follows runs only after a complete load, so update never sees this object
    // half initialized.
    try {
      initAllData();
    }
    catch (Exception ex) {
      realDevice.forceClose();
      throw ex;
    }

    // register event
    realDevice.addEvtListener((Observer) this);
  }

  /**
   * Connects without uid and deviceId by passing 0 for both.
   */
  public DummyDevice(MainFrame main, String ip, String port, boolean useSSL, String pw, String codeBase) throws Exception {
  this(main, ip, port, useSSL, pw, codeBase, 0, 0);
}

  // only for dummy model
  public DummyDevice(MainFrame main, String name) {

    // Demo constructor: realDevice stays null, so every method that tests realDevice takes its
    // fixed-value branch. Channels, drives and two logical drives are made up here, and the slot
    // maps are parsed from MainFrame settings.
    evtListener = new HashMap();
    numOfTab = 3;
    numOfRow = new int[] { 4, 4, 4};
    numOfCol = new int[] { 4, 4, 4};
    hostchannelCount = 2;

    JBODs = new ArrayList();
    enclosure = new Vector();
    rotate_angel = new int[3]; // max model 2 JBOD
    threads = new HashMap();
    drives = new ConcurrentHashMap();
    LDs = new ConcurrentHashMap();
    LVs = new HashMap();
    HCs = new HashMap();
    DCs = new HashMap();
    RCs = new HashMap();
    DRCs = new HashMap();
    hostids = new HashMap();
    SASs = new HashMap();
    BASs = new HashMap();
    BATs = new HashMap();

    WNs = new ArrayList();

    IQNs = new ArrayList();
    tasks = new HashMap();
    taskMaxCount = 0;
    taskSeqNum = 0;

    lstmodLdAll = new DefaultListModel();
    lstmodLdFreeForLv = new DefaultListModel();
    tabmodLds = new DefaultTableModel();

    lstmodLdLvAll = new DefaultListModel();
    tabmodLvs = new DefaultTableModel();

    tabmodlunMap = new DefaultTableModel();
    tabmodSAS = new DefaultTableModel();
    tabmodBAS = new DefaultTableModel();
    tabmodBAT = new DefaultTableModel();
    lstmodChannelList = new DefaultListModel();
    lstmodfibreChannelList = new DefaultListModel();
    tmodTaskList = new DefaultTableModel();
    tabmodIscsiInit = new DefaultTableModel();

    colTaskList = new Vector();
    colSAS = new Vector();
    colBAS = new Vector();
    colBAT = new Vector();
    colIscsiInit = new Vector();
    SyncTxClockValueListScsi = new int[] {
        0, 100, 87, 75, 62, 50, 43, 37, 31, 25, 18, 15, 12, 11, 10, 9, 8, 7
    };
    SyncTxClockValueListFibre = new int[] {
        0, 32, 16
    };
    SyncTxClockValueListATA = new int[] {
        0, 96, 72, 48, 32, 24, 21
    };
    tmodStatisticsColumn = new Vector();
    tmodStatistics = new StatisticsTableModel();
    evtList = new ArrayList();
    i2cTotal = 0;
    sesTotal = 0;
    supportTaskSchedule = true;
    supportSparePool = false;
    support347FW = false;
    supportISCSIQN = true;
    isInit = true;
    getIndex = 0;

    // Set before jbInit, which copies modelName into the two initial JBOD vectors that the loop
    // below reads as the JBOD model names.
    modelName = name;
    mainFrame = main;
    jbInit();

    // Runs while numOfRow and numOfCol still hold the three 4 by 4 defaults, so 48 drives are
    // made. The parsed definitions replace those arrays afterward without changing the drive
    // count.
    createDrives();
    ctlrParameter = new DummyParameter();
    if (JobPool == null) {
      JobPool = new DummyJobPool(main);
    }
    if (statPool == null) {
      statPool = new DummyStatisticsPool(main);
    }
    createDummyChannel();

    modelDef = new ParseDef[numOfTab];
    numOfRow = new int[numOfTab];
    numOfCol = new int[numOfTab];
    idMap = new SlotInfor[numOfTab][][]; // ctlr/jbod
    // Tab 0 takes the controller definition from the setting keyed by the model name with spaces
    // turned into underscores, so "AB 12" looks up "AB_12", and falls back to defaultModel. Tabs 1
    // and 2 use the JBOD vectors from jbInit.
    for (int i = 0; i < numOfTab; i++) {

      modelDef[i] = new ParseDef(mainFrame);

      String modelName, def;
      if (i == 0) {
        modelName = getModelName().trim();
        def = mainFrame.getSets(modelName.replaceAll(" ", "_"));
        if (def.equals("not-defined")) {
          def = mainFrame.getSets("defaultModel");
        }

        modelDef[i].parseCtlrDef(def);
        System.out.println("model: " + modelName + " (" + def + ")");
        numOfRow[i] = modelDef[i].getNumOfRow();
        numOfCol[i] = modelDef[i].getNumOfCol();
        int[][] map = modelDef[i].getMap();
        idMap[i] = new DummyDevice.SlotInfor[numOfRow[i]][numOfCol[i]];
        for (int j = 0; j < map.length; j++) {
          for (int jj = 0; jj < map[j].length; jj++) {
            // Demo positions get channel -1, so getSlotByScsiID matches them by id alone; the id
            // is the raw value from the definition map.
            idMap[i][j][jj] = new SlotInfor( -1, map[j][jj]);
          }
        }
      }
      else { // JBOD
        modelName = ( (Vector) JBODs.get(i - 1)).get(2).toString().trim();
        // In demo mode a JBOD definition is looked up first under the name prefixed with "JBOD-"
        // and then under the bare name.
        def = mainFrame.getSets("JBOD-" + modelName.replaceAll(" ", "_"));
        if (def.equals("not-defined")) {
          def = mainFrame.getSets(modelName.replaceAll(" ", "_"));
        }
        System.out.println("jbod" + i + ": " + modelName + " (" + def + ")");
        modelDef[i].parseJBODDef(def);
        numOfRow[i] = modelDef[i].getNumOfRow();
        numOfCol[i] = modelDef[i].getNumOfCol();
        int[][] map = modelDef[i].getMap();
        idMap[i] = new DummyDevice.SlotInfor[numOfRow[i]][numOfCol[i]];
        for (int j = 0; j < map.length; j++) {

          for (int jj = 0; jj < map[j].length; jj++) {
            idMap[i][j][jj] = new SlotInfor( -1, map[j][jj]);
          }
        }

      }
    }

  }

  /**
   * Registers this object as Observer of the Device; does nothing in demo mode.
   */
  public void addEvtListener() {
    if (realDevice != null) {
      realDevice.addEvtListener(this);
    }
  }

  /**
   * Connected, the start time in milliseconds minus the controller time offset is sent together
   * with taskSeqNum. In demo mode a local descriptor is built with the start time in whole
   * seconds, and concurrency is coded as 0 for concurrent and 1 otherwise. initTasks then reloads
   * the task list, which has an effect only when connected.
   */
  public void addMediaScanSchedule(MainFrame parent, int scheduleId, boolean exeCtlrInit,
                                   Date startTime, int period, boolean exeCtlrConcurrent,
                                   int priority, int idType, int[] argv) throws
      AgentException, EIException {
    if (realDevice != null) {

      realDevice.setMediaScanSchedule(taskSeqNum, scheduleId, exeCtlrInit,
                                      startTime.getTime() -
                                      ctlrParameter.controllerParam.
                                      getCtlrTimeOffset(false), period,
                                      exeCtlrConcurrent, priority, idType,
                                      argv);
    }
    else { // dummy model
      DummyScheduleMediaScan ms = new DummyScheduleMediaScan(parent,
          exeCtlrConcurrent ? 0 : 1, priority, idType, argv);
      new DummyScheduleDescriptor(parent, this, scheduleId,
                                  idType,
                                  startTime.
                                  getTime() / 1000,
                                  period,
                                  "MediaScan",
                                  ms);
    }
    initTasks();
  }

  /**
   * The Device must accept the entry before it is added to WNs; on failure a message is shown and
   * WNs stays unchanged. In demo mode the entry is added directly.
   */
  public void addWwn(MainFrame parent, DummyWWName wwn) {
    if (realDevice != null) {
      try {
        realDevice.addWwn(wwn.hostid, wwn.wwname);
      }
      catch (Exception ex) {
        ex.printStackTrace();
        mainFrame.msg.showMessageDialog(parent.getProperty("hostLunMapMenu_MapWWN") +
                                        " " +
                                        parent.getProperty("Fail") + "!",
                                        parent.getProperty(
                                            "hostLunMapMenu_MapWWN"),
                                        0);
        return;
      }
    }
    WNs.add(wwn);

  }

  public void askForReset(MainFrame parent) {
    if (0 == mainFrame.msg.showConfirmDialog(parent.getProperty("questResetCtlr"), parent.getProperty(""),
                                             0)) {
    }
  }

  /**
   * Turns a drive event into a DriveIssue keyed by logical channel, SCSI id and LUN and adds it to
   * the caller's set.
   */
  private void chkDriveIssue(Event evt, Set container) {
    container.add(new DriveIssue(evt.Drive_getLogicalChlNum(),
                                 evt.Drive_getScsiID(),
                                 evt.Drive_getScsiLun()));

  }

  /**
   * Event codes up to 0x11 are treated as failed or aborted commands: code 2 drops the local LD or
   * LV object and code 1 reloads the disks and the drive view. Any event with a non-zero id is
   * then queued as an LDIssue, flagged with whether it is a volume.
   */
  private void chkLDIssue(Event evt, Set container) {
    int opcode = evt.LD_getCode();
    int ldid = evt.LD_getLDId();
    if (opcode <= 0x11) {
      System.out.println("command failed/abort event");

      if (opcode == 2) { // delete ld
        if (evt.LD_isLV()) {
          DummyLV lv = getLv(ldid);
          if (lv != null) {
            lv.forceDelMe();
          }
        }
        else {
          DummyLD ld = getLd(ldid);
          if (ld != null) {
            ld.forceDelMe();
          }
        }
      }
      if (opcode == 1) {
        // update disk
        try {
          realDevice.initAllDisks();
          initDrivesAndView();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    if (ldid != 0) {
      container.add(new LDIssue(ldid, evt.LD_isLV()));
    }

  }

  public void clearAllEvent() {
    evtList.clear();
  }

  /**
   * Demo drive set with one drive per slot position, numbered from 1, keyed by Integer slot, each
   * with status 1 and size 200. Two logical drives use array indexes 0 to 2 (slots 1 to 3) and 14
   * to 16 (slots 15 to 17). The later indexes sit inside the try, so with fewer positions the
   * second drive and the WWN label are skipped without notice.
   */
  public void createDrives() {
    for (int i = 0; i < numOfTab; i++) {
      driveCount += numOfRow[i] * numOfCol[i];
    }
    DummyDrive[] rc = new DummyDrive[driveCount];
    for (int i = 0; i < driveCount; i++) {
      rc[i] = new DummyDrive(i + 1, this);
      rc[i].status = 1;
      rc[i].size = 200;
      drives.put(new Integer(i + 1), rc[i]);
    }

    int ld_id;
    // LDs
    ld_id = 1064583702;
    rc[0].logicalDriveID = ld_id;
    rc[1].logicalDriveID = ld_id;
    rc[2].logicalDriveID = ld_id;
    rc[0].status = 1;
    rc[1].status = 1;
    rc[2].status = 1;
    ArrayList ds = new ArrayList();
    ds.add(rc[0]);
    ds.add(rc[1]);
    ds.add(rc[2]);

    // An exception anywhere in this block is swallowed, and whatever was stored before it stays.
    try {
      DummyLD ld = new DummyLD(ld_id, 0, 0, 1, 200, 200, "Ld 1", 0, ds, this, 0);
      // Stored under the upper-cased hex of its id, the key that getLd(int) rebuilds.
      LDs.put(Integer.toHexString(ld_id).toUpperCase(), ld);

      ld_id = 1054587301;
      rc[14].logicalDriveID = ld_id;
      rc[15].logicalDriveID = ld_id;
      rc[16].logicalDriveID = ld_id;
      rc[14].status = 1;
      rc[15].status = 1;
      rc[16].status = 1;
      ds = new ArrayList();

      ds.add(rc[14]);
      ds.add(rc[15]);
      ds.add(rc[16]);

      ld = new DummyLD(ld_id, 0, 0, 4, 200, 100, "Ld 2", 0, ds, this, 0);
      LDs.put(Integer.toHexString(ld_id).toUpperCase(), ld);

      DummyWWName dummywwname = new DummyWWName("Demo raid", "9989890232890344");
      WNs.add(dummywwname);
    }
    catch (Exception ex) {

    }
  }

/**
 * Demo channels: host channels 0 and 1 with mode 0x1, drive channels 2 and 3 with mode 0x0, and
 * channels 4 to 8 with mode 0x1 | 0x200 in RCs. The same pid and sid arrays are refilled before
 * each construction.
 */
public void createDummyChannel() {
   int[] pid = new int[1];
    int[] sid = new int[1];
    pid[0] = 0x2A;
    sid[0] = 0x2F;
    DummyChannel ch1 = new DummyChannel(0, 0, 0x1, pid, sid, (byte) 0x02, -1,
                                        0X20, 1,
                                        "1000002064A12345",
                                        "2000002064A12345",
                                        this);
    ch1.setFibreIdBase(0X20);
    HCs.put(new Integer(0), ch1);
    pid[0] = 0x70;
    sid[0] = 0x71;
    DummyChannel ch2 = new DummyChannel(1, 1, 0x1, pid, sid, (byte) 0x02, -1,
                                        0X20, 1, this);
    ch2.setFibreIdBase(0X70);
    HCs.put(new Integer(1), ch2);

  for (int i = 2; i < 4; i++) {
      pid[0] = 2 * i + 0;
      sid[0] = 2 * i + 1;
      // Channel i gets primary id 2i, secondary id 2i + 1 and logical number i - 2; for i = 3 that
      // is ids 6 and 7 and logical number 1.
      DummyChannel ch3 = new DummyChannel(i, i - 2, 0x0, pid, sid, (byte) 0x05,
                                          -1, 0X20, 1, this);
      DCs.put(new Integer(i), ch3);
    }

    // hard code for all model
    for (int i = 4; i < 9; i++) {
      pid[0] = 2 * i + 0;
      sid[0] = 2 * i + 1;
      DummyChannel ch3 = new DummyChannel(i, i - 2, 0x1 | 0x200, pid,
                                          sid, (byte) 0x05, -1, 0X20, 1, this);
      RCs.put(new Integer(i), ch3);
    }
  }

  /**
   * The Device deletes by index first, and only on success is the same index removed from WNs. In
   * demo mode only the local list changes.
   */
  public void deleteWwn(MainFrame parent, int entryIndex) {

    if (realDevice != null) {
      try {
        realDevice.deleteWwn(entryIndex);
      }
      catch (Exception ex) {
        mainFrame.msg.showMessageDialog(parent.getProperty(
            "hostLunMapMenu_UnmapWWN") + " " +
                                        parent.getProperty("Fail") + "!",
                                        parent.getProperty(
                                            "hostLunMapMenu_UnmapWWN"),
                                        0);

        return;
      }
    }
    WNs.remove(entryIndex);
  }

  /**
   * Returns the live list, not a copy, so later clears and appends are visible to the caller.
   */
  public List getAllEvents() {
    return evtList;
  }

  public DummyBAS getBAS(String basId) {
    return (DummyBAS) BASs.get(basId.toUpperCase());
  }

  public DummyBAT getBAT(String batId) {
    return (DummyBAT) BATs.get(batId.toUpperCase());
  }

  /**
   * Reads the peripheral-device object stored under EI object number 14 and returns its controller
   * slot; demo mode gives 0. getCtlrSlot asks the Device directly instead.
   */
  public int getControllerSlot() {
    int ctlrSlot = 0;
    if (realDevice != null) {
      ctlrSlot = ( (PeripheralDevice) realDevice.dataManager.getEIObject(
          14)).getControllerSlot();
  }
    return ctlrSlot;
  }

  public int getCtlrSlot() {
    if (realDevice != null) {
      return realDevice.getControllerSlot();
    }
    return 0;
  }

  /**
   * Linear scan for the first drive with the given logical channel, SCSI id and LUN; null when
   * none matches.
   */
  public DummyDrive getDrive(int logicalChlNum, int scsiID, int lun) {
    DummyDrive disk = null;
    Iterator i = drives.values().iterator();
    while (i.hasNext()) {
      DummyDrive sel = (DummyDrive) i.next();
      if (sel.logicalChlNum == logicalChlNum && sel.scsiID == scsiID &&
          sel.lun == lun) {
        disk = sel;
        break;
      }
    }
    return disk;
  }

  /**
   * Direct lookup by 1-based slot number; null for a slot without an entry.
   */
  public DummyDrive getDrive(int slot) {
    DummyDrive disk = null;
    disk = (DummyDrive) drives.get(new Integer(slot));
    return disk;
  }

  /**
   * Walks channel ids from 0 to find the first existing drive channel. A missing id increments
   * count before the decrement, so only existing channels use up the count: with count 2, id 0
   * missing and id 1 present, the type of id 1 is returned. Demo mode returns 2.
   */
  public int getDriveChannelType() {
    int driveChlType = 0;
    if (realDevice != null) {
      int count = realDevice.getPage00().getDriveChannelCount();
      int id = 0;
      while (count > 0) {
        Channel ch = realDevice.getChannelObject(id, 0);
        if (ch == null) {
          count++;
        } else {
          driveChlType = ch.getChannelType();
          return driveChlType;
        }
        count--;
        id++;
      }
    }
    else {
      driveChlType = 2;
    }

    return driveChlType;
  }

  public DummyIscsiIQN getIQN(String hostIQN) {
    DummyIscsiIQN ret = null;
    for (int i = 0; i < IQNs.size(); i++) {
      if (hostIQN.equalsIgnoreCase( ( (DummyIscsiIQN) IQNs.get(i)).
                                   getHostIQN())) {
        ret = (DummyIscsiIQN) IQNs.get(i);
        break;
      }
    }
    return ret;
  }

  public DummyLD getLd(String ldId) {
    DummyLD ld = null;
    ld = (DummyLD) LDs.get(ldId.toUpperCase());
    return ld;
  }

  /**
   * Converts the id to lowercase hex before the upper-casing lookup, so 255 becomes "ff" and then
   * "FF"; getLv(int) does the same for volumes.
   */
  public DummyLD getLd(int ldId) {
   return getLd(Integer.toHexString(ldId));
  }

  public DummyLV getLv(String lvId) {
    DummyLV lv = null;
    lv = (DummyLV) LVs.get(lvId.toUpperCase());
    return lv;
  }

  public DummyLV getLv(int lvId) {
      return getLv(Integer.toHexString(lvId));
    }

  /**
   * Connected, these limits come from named integer fields of PAGE00. The demo defaults are 128
   * disks per logical drive, 8 partitions per volume, and 16 logical drives and 16 volumes.
   */
  public int getMaxDisksPerLD() {
    int maxDisks = 128;
    if (realDevice != null) {
      maxDisks = realDevice.getPage00().getIntValue("MaxSupportedSCSIDriveCountperLogicalDrive");
    }
    return maxDisks;
  }

  /**
   * Returns the highest speed among drives that have a real disk and status 1 or 3, parsed from
   * the speed string after removing "MB"; a string that does not parse is skipped. For example
   * "150MB" gives 150.0, truncated to 150, and with no such drive the result is 0.
   */
  public int getMaxDriveSpeed() {
    float speed = 0;
    Iterator i = drives.values().iterator();
    while (i.hasNext()) {
      DummyDrive disk = (DummyDrive) i.next();
      if (disk.realDrive != null && (disk.status == 1 || disk.status == 3)) {
        try {
          float mySpeed = Float.parseFloat(disk.realDrive.getSpeedString().
                                           replaceAll("MB", ""));
          if (mySpeed > speed) {
            speed = mySpeed;
          }
        }
        catch (Exception ex) {
      }
    }
    }
    return (int)speed;
  }

  public int getMaxPartition() {
    int maxParCount = 8;
    if (realDevice != null) {
      maxParCount = realDevice.getPage00().getIntValue("MaxSupportedPartitionCountPerLogicalVolume");
    }
    return maxParCount;
  }

  public int getMaxSupportLD() {
    int maxLDs = 16;
    if (realDevice != null) {
      maxLDs = realDevice.getPage00().getIntValue("MaxSupportedLogicalDriveCount");
    }
    return maxLDs;
  }

  public int getMaxSupportLV() {
    int maxLVs = 16;
    if (realDevice != null) {
      maxLVs = realDevice.getPage00().getIntValue("MaxSupportedLogicalVolumeCount");
    }
    return maxLVs;
  }

  public String getModelName() {
    return modelName;
  }

  public long getPage31Mode() {
    if (realDevice != null) {
      PAGE31 page31 = realDevice.getPage31();
      return page31.getMode();
    }
    return 0;
  }

  /**
   * Returns the position of the first tag equal to selTag, or -1 when there is none or partTag is
   * null. With tags [7, 9, 4] and selTag 9 the result is 1.
   */
  public int getPartIndexByTag(int[] partTag, int selTag) {
    for (int i = 0; partTag != null && i < partTag.length; i++) {
      if (partTag[i] == selTag)
        return i;
    }
    return -1;
  }

  /**
   * Pages forward from the event after getIndex in batches of up to 1024, keeps only valid events
   * and raises getIndex to the highest index seen. It stops at the first empty batch or when the
   * 500 ms pause is interrupted, and refreshes the event pane after the first batch and again at
   * the end. getIndex is not reset, so a later call starts after the last event fetched, while
   * evtList is cleared each time.
   */
  public void getPastEvents() {
    boolean first=true;
    try {
    mainFrame.labEventFresh.setText(mainFrame.getProperty("mainFrameInitEvent") + ".");
    evtList.clear();
    LinkedList evtGet = null;

    evtGet = new LinkedList();
    do {

      evtGet.clear();
      realDevice.getAgent().getEvent(getIndex + 1, 1024, evtGet,
                                     realDevice.deviceID);
      for (int i = 0; i < evtGet.size(); i++) {
        Event evt = (Event) evtGet.get(i);
        if (getIndex < evt.index) {
          getIndex = (int) evt.index;
        }

        if (evt.isValid()) {
          evtList.add(evt);
        }
      }
      try {
        Thread.sleep(500);
        if(first){
          mainFrame.evtPane.refresh(false);
          first=false;
        }
      }
      catch (InterruptedException ex) {
        break;
      }
    } while (evtGet.size() > 0);

    }
    catch (AgentException agE) {
      agE.printStackTrace();
    }
    mainFrame.evtPane.refresh(false);
  }

  /**
   * Reads events backward from the controller's current index toward its earliest one and merges
   * each batch into evtList. The local getIndex hides the field of the same name, which stays
   * unchanged. An AgentException with status 0x166 ends the read quietly; any other is rethrown to
   * the outer catch, which only prints it.
   */
  public void getPastEvents_1() {
    try {
    mainFrame.labEventFresh.setText(mainFrame.getProperty("mainFrameInitEvent") + ".");
    evtList.clear();

    LinkedList evtLList = new LinkedList();

    /**
     * get current, earliest, and endIndex
     */
    long getIndex = realDevice.getAgent().curEvtIndex;
    long earliestIdx = realDevice.getAgent().earliestEvtIndex;
    int addSize = 0;
    int initCount = 0;
    long tempIdx = -1;
    boolean first=true;
    try {
      // The first read from the earliest index measures how many events one request returns, and
      // the starting point is set that many below the current index.
      realDevice.getAgent().getEvent(earliestIdx, 1024, evtLList,
                                     realDevice.deviceID);
      initCount = evtLList.size() - initCount;
      getIndex = getIndex - initCount;
      evtLList.clear();

      /**
       * loop for get the past event
       */
      while (getIndex != tempIdx && getIndex >= earliestIdx) {

         // get the past event
          long sIndex = realDevice.getAgent().getEvent(getIndex, 1024,
              evtLList,
              realDevice.deviceID);

          // evtLList is never cleared inside the loop, so the count of new events is its size
          // minus the size after the previous round. The next start is the returned index minus
          // that count, clamped at the earliest index: a returned index of 500 with 100 new events
          // gives 400.
          addSize = evtLList.size() - addSize;
          tempIdx = getIndex;
          getIndex = sIndex - addSize; // update the abort index
          if (getIndex < earliestIdx) {
            getIndex = earliestIdx;
          }

          addSize = evtLList.size();
          // loop for record event
        Iterator i = evtLList.iterator();
        while (i.hasNext()) {
          Event evt = (Event) i.next();
          // An event whose index is already listed replaces the old entry, so overlapping reads do
          // not duplicate events; the list is re-sorted ascending by index after each batch.
          for (int j = 0; j < evtList.size(); j++) {
            Event evtAL = (Event) evtList.get(j);
            if (evtAL.index == evt.index) {
              evtList.remove(j); // remove old
            }
          }
          if (!evtList.contains(evt)) {
            evtList.add(evt);
          }
        }
        Collections.sort(evtList, new Comparator() {
          public int compare(Object o1, Object o2) {
            return (int) ( (Event) o1).index - (int) ( (Event) o2).index;
          }
        });
        if(first){
          mainFrame.labEventFresh.setText(mainFrame.getProperty("mainFrameInitEvent") +"...");
        }
        // The loop also ends when the start index stops changing between rounds.
        if (sIndex == earliestIdx) { // reached the earliest event, break
          break;
        }
        first = false;
        } // end loop
      mainFrame.evtPane.refresh(false);
      mainFrame.labEventFresh.setText("");
    }


    catch (AgentException agE) {
      agE.printStackTrace();
      if (agE.status != 0x166) {
        throw agE;
      }
    }

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    }

  /**
   * Works in two stages. First the last few events are fetched, merged without duplicates,
   * optionally sorted newest first and shown at once; then evtList is cleared and refilled by
   * forward paging as in getPastEvents. Nothing is fetched when the earliest and current indexes
   * are equal, and evtList then keeps its contents. getIndex is reset to 0 at the end, so each
   * call pages through the whole history again.
   */
  public void getPastEvents_2(boolean descending) {
      try {
      mainFrame.labEventFresh.setText(mainFrame.getProperty("mainFrameInitEvent") + "...");
      if(realDevice.getAgent().earliestEvtIndex!=realDevice.getAgent().curEvtIndex){
        evtList.clear();
      LinkedList evtGet = new LinkedList();
      LinkedList evtLList = new LinkedList();
      // Starts six below the current index, or at the earliest index when that would be 0 or less:
      // current 100 starts at 94, current 4 starts at the earliest index.
      realDevice.getAgent().getEvent(realDevice.getAgent().curEvtIndex - 6 <= 0 ? realDevice.getAgent().earliestEvtIndex : realDevice.getAgent().curEvtIndex - 6, 1024, evtLList, realDevice.deviceID);
      Iterator i = evtLList.iterator();
      while (i.hasNext()) {
        Event evt = (Event) i.next();
        for (int j = 0; j < evtList.size(); j++) {
          Event evtAL = (Event) evtList.get(j);
          if (evtAL.index == evt.index) {
            evtList.remove(j);
          }
        }
        if (!evtList.contains(evt)) {
          evtList.add(evt);
        }
      }
      if (descending) {
        Collections.sort(evtList, new Comparator() {
          public int compare(Object o1, Object o2) {
            return (int) ( (Event) o2).index - (int) ( (Event) o1).index; // descending
          }
        });
      }
      mainFrame.evtPane.refresh(false);
      evtList.clear();
      // A getIndex of 0 becomes the earliest index minus 1, so with earliest index 10 the first
      // request, made at getIndex + 1, asks for index 10.
      getIndex = getIndex == 0 ? (int) (realDevice.getAgent().earliestEvtIndex - 1) : getIndex;
      do {
        evtGet.clear();
        realDevice.getAgent().getEvent(getIndex + 1, 1024, evtGet, realDevice.deviceID);
        for (int i2 = 0; i2 < evtGet.size(); i2++) {
          Event evt = (Event) evtGet.get(i2);
          if (getIndex < evt.index) {
            getIndex = (int) evt.index;
          }
          if (evt.isValid()) {
            evtList.add(evt);
          }
        }
        try {
          Thread.sleep(500);
        }
        catch (InterruptedException ex) {
          break;
        }
      }
      while (evtGet.size() > 0);
      }
      mainFrame.labEventFresh.setText("");
    }
    catch (AgentException agE) {
      agE.printStackTrace();
    }
    if (descending) {
      Collections.sort(evtList, new Comparator() {
        public int compare(Object o1, Object o2) {
          return (int) ( (Event) o2).index - (int) ( (Event) o1).index; // descending
        }
      });
    }

    mainFrame.evtPane.refresh(false);
    getIndex = 0;
  }

  /**
   * Demo mode reports 1 for both values. Connected, only the low 3 bits of the configuration and
   * the low 6 bits of the status are kept, so a configuration of 0x0B gives 3.
   */
  public int getRedundantCfg() {
    if(mainFrame.dummyMode)return 1;
    return realDevice.getRedundantCfg() & 0x7;
  }

  public int getRedundantStatus() {
    if(mainFrame.dummyMode)return 1;
    return realDevice.getRedundantStatus() & 0x3F;
  }

  public DummySAS getSAS(String sasId) {
    DummySAS sas = (DummySAS) SASs.get(sasId.toUpperCase());
    return sas;
  }

  public DummyScheduleDescriptor getScheduledTask(int identifier) {
    DummyScheduleDescriptor task = null;

    task = (DummyScheduleDescriptor) tasks.get(new Integer(identifier));

    return task;
  }

  /**
   * Demo mode returns the fixed number 123.
   */
  public long getSerialNumber() {
    if (realDevice != null) {
      PAGE00 page00 = realDevice.getPage00();
      return page00.getSerialNum();
    }
    return 123;
  }

  /**
   * Turns a channel and SCSI id into a 1-based slot number laid out tab by tab. total holds the
   * positions with id 0 or more in each tab. The search runs from the last tab back, row by row,
   * counts such positions up to and including the match, and adds the totals of all earlier tabs:
   * 16 used positions in tab 0 and a match at the third used position of tab 1 give 19. Returns 0
   * when nothing matches.
   */
  private int getSlotByScsiID(int chl,int scsiid) {
   int slot = 0;
    int[] total = new int[idMap.length];
    for (int i = 0; i < idMap.length; i++) {
     int count=0;
     for (int j = 0; j <idMap[i].length; j++) {
       for (int k = 0; k < idMap[i][j].length; k++) {
          if(idMap[i][j][k].id>=0)count++;
      }
    }
     total[i] = count;
    }
   for (int i = idMap.length-1; i >=0; i--) {
     int count=0;
     for (int j = 0; j <idMap[i].length; j++) {
       for (int k = 0; k < idMap[i][j].length; k++) {

         boolean found=false;
         // When both the request and the position carry a channel, channel and id must both match;
         // when either is -1 the id alone decides, and because later tabs are searched first, an
         // id-only match in a later tab wins.
         if(chl!=-1&&idMap[i][j][k].chl!=-1){
           if(idMap[i][j][k].chl==chl&&idMap[i][j][k].id==scsiid)found=true;
         }
         else if(idMap[i][j][k].id==scsiid)found=true;
         if(idMap[i][j][k].id>=0)count++;
         if(found){
           for (int c = 0; c < i; c++) {
             slot += total[c];
           }
           slot += count;
           return slot;
         }
        }
      }
    }
  return slot;
  }

  /**
   * Returns one entry per BAS. Partition indexes of the BASs on LdLvId are packed at the front in
   * map iteration order and the rest stay -1: three BASs, two on this id with tags at positions 0
   * and 2, give [0, 2, -1] or [2, 0, -1]. If the tags cannot be read, every entry stays -1.
   */
  public int[] getSnapshotPartByLdLvId(int LdLvId, int partCnt) {
    HashMap BASMap = this.BASs;
    int[] dsAlloc = new int[BASMap.size()];
    for (int k = 0; k < dsAlloc.length; k++) {
      dsAlloc[k] = -1;
    }
    int idx = 0;
    int[] partTag = null;
    try {
      partTag = realDevice.getPartitionTags(LdLvId, partCnt);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    for (Iterator i = BASMap.values().iterator(); i.hasNext(); ) {
      DummyBAS bas = (DummyBAS) i.next();
      if (bas.getLdLvId() == LdLvId) {
        int partIdx = getPartIndexByTag(partTag, bas.getPartitionTag());
        if (partIdx != -1) {
          dsAlloc[idx++] = partIdx;
        }
      }
    }
    return dsAlloc;
  }

  public byte[] getSupportRCC() {
    if (realDevice != null) {
      return realDevice.getPage52().getSupportRCC();
    }
    return null;
  }

  /**
   * The low 25 bits are a fraction added to 1 and period >> 26 is a power of two, so tick = (1 + m
   * / 2^25) * 2^e, and bit 25 is not used. For example m = 2^24 and e = 1 give 1.5 * 2 = 3.0, and
   * a field of 0 gives 1.0. Demo mode returns 0.125.
   */
  public float getTickPeriod() {
    float tick = 0.125f;
    if (realDevice != null) {
      int period = realDevice.getPage00().getIntValue("EventStatisticsClockTickPeriod");
      tick = (((period & 0x1FFFFFF) + 0x2000000) / (float)0x2000000) *
          (float)Math.pow(2, (period >> 26));
  }
    return tick;
  }

  /**
   * This check and the ones after it return true as soon as one channel of the tested map reports
   * a listed type code: drive channels for type 2, type 4, or types 4 and 5, and host channels for
   * type 2 or 32.
   */
  public boolean hasFibreDriveChl() {
    for (Iterator i = DCs.values().iterator(); i.hasNext(); ) {
      DummyChannel chl = (DummyChannel) i.next();
      if (chl.getChannelType() == 2)
        return true;
    }
    return false;
  }

  public boolean hasFibreHostChl() {
    for (Iterator i = HCs.values().iterator(); i.hasNext(); ) {
      DummyChannel chl = (DummyChannel) i.next();
      if (chl.getChannelType() == 2)
        return true;
    }
    return false;
  }

  public boolean hasIscsiChl() {
    for (Iterator i = HCs.values().iterator(); i.hasNext(); ) {
      DummyChannel chl = (DummyChannel) i.next();
      if (chl.getChannelType() == 32)
        return true;
    }
    return false;
  }

  public boolean hasSATADrvChl() {
    for (Iterator i = DCs.values().iterator(); i.hasNext(); ) {
      DummyChannel chl = (DummyChannel) i.next();
      if (chl.getChannelType() == 4)
        return true;
    }
    return false;
  }

  public boolean hasSATAorSASDriveChl() {
    for (Iterator i = DCs.values().iterator(); i.hasNext(); ) {
      DummyChannel chl = (DummyChannel) i.next();
      if (chl.getChannelType() == 4
          || chl.getChannelType() == 5)
        return true;
    }
    return false;
  }

  /**
   * Loads the controller data in dependency order: pages and spec version, feature flags and LD
   * operation settings, channels, peripheral device, enclosure units, disks, stripe sizes, logical
   * drives and volumes, then snapshot objects when supportSnapshot is "true". After register, the
   * model name from the Device replaces the earlier one, so refreshSes builds the layout for the
   * real model. An iSCSI failure only clears supportISCSIQN; other exceptions propagate to the
   * constructor.
   */
  public void initAllData() throws AgentException, EIException {
    realDevice.initControllerPagesData();
    realDevice.chkEIVersion(realDevice.getEISpecVersion());
    supportSparePool = realDevice.isEISupport("support_Enclosure_Spare", "");
    support347FW = realDevice.support347FW;

    realDevice.initLDOpProperty(false);

    mainFrame.support347Firmware = this.realDevice.support347FW;
    mainFrame.customizeActive = realDevice.getPage110() != null;
    // Chooses the LD operation settings from the firmware flag just read from the Device and the
    // supportCrossLevMigrate setting.
    initLDOpProperty(support347FW, mainFrame.getSets("supportCrossLevMigrate").equals("true"));

    realDevice.initAllChannels();
    realDevice.initPeripheralDevice();
    realDevice.initAllSAFTEDevices();
    realDevice.initAllDisks();
    ldStripeSizeList = realDevice.getLogicalDriveStripeValueList();
    realDevice.initAllLogicalDrives();
    realDevice.initAllLogicalVolumes();

      if (mainFrame.getSets("supportSnapshot").equals("true")) {
        realDevice.initObjInterfaceIdentifierCode();
          realDevice.initAllSASAndBASAndBAT();


      }

    realDevice.register();

    modelName = realDevice.getModelName();

    // The highest usable LUN number is one below the current LUN count, so 32 LUNs give 0 to 31;
    // initLun and isBATBASMapped loop up to it.
    DummySCSIID.maxlun = realDevice.getPage61().getCurrentLuns() - 1;
    ctlrParameter = new DummyParameter(realDevice);
    this.refreshSes();

    JobPool = new DummyJobPool(mainFrame);
    statPool = new DummyStatisticsPool(mainFrame);


    initWWNLabel();
    try {
      initIscsiIQN();
    }
    catch (Exception ex) {
      supportISCSIQN = false;
    }

    initTasks();
  }

  /**
   * Rebuilds the four channel maps from the Device's channels, keyed by physical channel number.
   * Network channels with mode bit 0x1 clear are skipped. A channel with type bit 0x40 goes to
   * DRCs when mode bit 0x1 is clear and to RCs when it is set.
   */
  private void initChannel() {
    DCs.clear();
    HCs.clear();
    RCs.clear();
    DRCs.clear();
    lstmodChannelList.removeAllElements();
    lstmodfibreChannelList.removeAllElements();
    ArrayList chls = realDevice.dataManager.getEIObjects(DataManager.CHANNELS);
    for(Iterator i =chls.iterator();i.hasNext();){
      Channel ch = (Channel)i.next();
      if (ch.getChannelType() == Channel.Network && (ch.getChannelMode() & 0x1) == 0) {
        continue;
      }
      DummyChannel dch = new DummyChannel(ch,this);
      int mode = ch.getChannelMode();
      if ( (ch.getChannelType() & 0x40) > 0) {
        if (( (mode & 0x1) == 0)) {
          DRCs.put(new Integer(ch.getPhysicalChannelNumber()), dch);
        }
        else {
          RCs.put(new Integer(ch.getPhysicalChannelNumber()), dch);
        }
      }
     else if ( ( (mode & 0x1) == 1) && ( (mode & 0x200) == 0x0)) {
        // Without type bit 0x40 the mode bits decide: 0x1 set with 0x200 clear goes to HCs, both
        // clear to DCs, and 0x1 clear with 0x200 set to DRCs; a channel with both bits set goes
        // into no map.
        HCs.put(new Integer(ch.getPhysicalChannelNumber()), dch);
      }
     else if (( (mode & 0x1) == 0) && ( (mode & 0x200) == 0x0) && (ch.getChannelType() != Channel.PATA||ch.getChannelType() != Channel.SATA||ch.getChannelType() != Channel.SAS )) {
        DCs.put(new Integer(ch.getPhysicalChannelNumber()), dch);
     }
     else if (( (mode & 0x1) == 0) && ( (mode & 0x200) == 0x200)) {
        DRCs.put(new Integer(ch.getPhysicalChannelNumber()), dch);
     }
    }
  }

  /**
   * Rebuilds drives from the Device's disks through the slot layout, so setUpViewByModelName must
   * have set driveCount and idMap first; with driveCount 0 drives is left empty. A disk without a
   * slot number is placed by its physical channel and SCSI id, then by the
   * getAltPathLogicalDriveNo value as channel with its SCSI id, and a disk that still has no slot
   * is skipped.
   */
  public void initDrivesAndView() {
    drives.clear();
    ArrayList disks = realDevice.dataManager.getEIObjects(DataManager.DISKS);
    if(driveCount==0)return;
    DummyDrive[] rc = new DummyDrive[driveCount];

   for(Iterator ii =disks.iterator();ii.hasNext();){
     Disk disk = (Disk)ii.next();
     int slot = disk.getSlotNumber();
     if (slot == 0) {
         slot = getSlotByScsiID(disk.getPhysicalChannelNumber(),disk.getScsiID());
     }
     if(slot==0)slot = getSlotByScsiID(disk.getAltPathLogicalDriveNo(),disk.getScsiID());
     if(slot<=0)continue;
     try {
       rc[slot-1] = new DummyDrive(disk, slot, this);
     }
     catch (Exception ex) {
       ex.printStackTrace();
       // A slot above driveCount throws here, and that disk is skipped while the loop goes on.
       continue;
     }
   }

   // count map positions without a slot
    int notUsed=0;
    // Positions with id below 0 are counted as not used; they decide where the tail of the slot
    // range begins.
    for (int i = 0; i < idMap.length; i++) {
      for (int j = 0; j <idMap[i].length; j++) {
       for (int k = 0; k < idMap[i][j].length; k++) {
          if(idMap[i][j][k].id<0)notUsed++;
        }
      }
    }
    int i=0;
    // The first driveCount - notUsed slots are always stored, and a slot with no disk gets a plain
    // drive object. With 48 positions and 4 unused, slots 1 to 44 are stored here.
    for ( ; i < driveCount-notUsed; i++) {
      if(rc[i]==null)rc[i] = new DummyDrive(i + 1,this);
      drives.put(new Integer(i + 1), rc[i]);
    }
    // In the tail, such as slots 45 to 48 in that example, only slots that received no disk are
    // stored, each as an unpopulated drive object.
    for ( ; i < driveCount; i++) {
      if(rc[i]==null){
        rc[i] = new DummyDrive(i + 1,this,-1); //unpopulated slot
        drives.put(new Integer(i + 1), rc[i]);
      }
    }
  }


  /**
   * Rebuilds the BAS map from the Device, keyed by each object's id string, after clearing the
   * table rows. An object that fails to wrap is skipped once its stack trace is printed;
   * initDummyBAT and initDummySAS do the same for their types.
   */
  public void initDummyBAS(){
    BASs.clear();
    tabmodBAS.getDataVector().clear();
    ArrayList BASlist = realDevice.dataManager.getEIObjects(DataManager.BASs);
    for(Iterator i =BASlist.iterator();i.hasNext();){
      BAS bas = (BAS)i.next();
      try {
      DummyBAS dbas = new DummyBAS(this,bas);
      BASs.put(dbas.getBASIdString(),dbas);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

      }
  }

  public void initDummyBAT(){
    BATs.clear();
    tabmodBAT.getDataVector().clear();
    ArrayList BATlist = realDevice.dataManager.getEIObjects(DataManager.BATs);
    for(Iterator i =BATlist.iterator();i.hasNext();){
      BAT bat = (BAT)i.next();
      try {
      DummyBAT dbat = new DummyBAT(this,bat);
      BATs.put(dbat.getBATIdString(),dbat);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

  }
  }

  public void initDummySAS(){
    SASs.clear();
    tabmodSAS.getDataVector().clear();
    ArrayList SASlist = realDevice.dataManager.getEIObjects(DataManager.SASs);
    for(Iterator i =SASlist.iterator();i.hasNext();){
      SAS sas = (SAS)i.next();
      try {
      DummySAS dsas = new DummySAS(this,sas);
      SASs.put(dsas.getSASIdString(),dsas);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

      }
    }

  /**
   * Clears IQNs and the initiator table, asks the Device to load all iSCSI host attributes, and
   * wraps each IQN object. Errors propagate, and initAllData turns them into supportISCSIQN =
   * false.
   */
  private void initIscsiIQN() throws AgentException, EIException {

    IQNs.clear();
    // Rows are removed from the end so the indexes still to be removed stay valid.
    for (int i = tabmodIscsiInit.getRowCount() - 1; i >= 0; i--) {
      tabmodIscsiInit.removeRow(i);
    }
    realDevice.getAllISCSIHostAttribute();
    ArrayList realIQNs = realDevice.dataManager.getEIObjects(
        DataManager.ISCSI_IQN);
    for (int i = 0; i < realIQNs.size(); i++) {
      IscsiIQN realIQN = (IscsiIQN) realIQNs.get(i);
      DummyIscsiIQN dIQN = new DummyIscsiIQN(this, realIQN);
      IQNs.add(dIQN);
    }

  }

  /**
   * Empties the LD and LV maps and their list and table models, then wraps every logical drive and
   * volume from the Device under the upper-case hex key that getLd and getLv use.
   */
  public void initLDLV() {
    LDs.clear();
    LVs.clear();
    lstmodLdAll.removeAllElements();
    lstmodLdFreeForLv.removeAllElements();
    for (int i = tabmodLds.getRowCount() - 1; i >= 0; i--) {
      tabmodLds.removeRow(i);
    }

    lstmodLdLvAll.removeAllElements();
    for (int i = tabmodLvs.getRowCount() - 1; i >= 0; i--) {
      tabmodLvs.removeRow(i);

    }
    ArrayList lds = realDevice.dataManager.getEIObjects(
           DataManager.LOGICAL_DRIVES);
    for(Iterator i =lds.iterator();i.hasNext();){
      LogicalDrive ld = (LogicalDrive)i.next();
      DummyLD dld = new DummyLD(ld,this);
      LDs.put(Integer.toHexString(ld.getId()).toUpperCase(), dld);
    }
    ArrayList lvs = realDevice.dataManager.getEIObjects(
         DataManager.LOGICAL_VOLUMES);
    for(Iterator i =lvs.iterator();i.hasNext();){
      LogicalVolume lv = (LogicalVolume)i.next();
      DummyLV dld = new DummyLV(lv,this);
      LVs.put(Integer.toHexString(lv.getId()).toUpperCase(), dld);
    }
  }

  /**
   * When support347Firmware is true, the settings come from ldOPSettingFW347.def together with the
   * migration flag; otherwise the default LdOpSetting is used.
   */
  public void initLDOpProperty(boolean support347Firmware, boolean isSupportLDMigration) {
    if (!support347Firmware) {
      mainFrame.desk.chkLdOp = new LdOpSetting();
    }
    else {
      mainFrame.desk.chkLdOp = new LdOpSetting("ldOPSettingFW347.def",
                                               isSupportLDMigration);
    }
  }

  /**
   * Reloads LUN mappings for every host channel whose modeOfHostOrDrive is 1. Each LUN 0 to maxlun
   * of the primary ids is removed first, then every LUN of the primary and secondary ids is
   * queried: package type 0 is added as one mapping, type 2 adds the whole returned vector as
   * filters, and other types are ignored. A failed query skips only that LUN; with maxlun 31 there
   * are 32 Device calls per id.
   */
  public void initLun() {
   ArrayList chls = new ArrayList(HCs.values());
    for (int j = 0; j < chls.size(); j++) {
      DummyChannel chl = (DummyChannel)chls.get(j);
      if (chl.modeOfHostOrDrive != 1) {
        continue;
      }

      for (Iterator i = chl.pscsiid.values().iterator(); i.hasNext(); ) {
        DummySCSIID scsiid = (DummySCSIID) i.next();
        for (int lun = 0; lun <= DummySCSIID.maxlun; lun++) {

          DummyLun dlun = scsiid.getLun(lun);
          dlun.remove();
            }
      }
      for (Iterator i = chl.pscsiid.values().iterator(); i.hasNext(); ) {
        DummySCSIID scsiid = (DummySCSIID) i.next();
        for (int lun = 0; lun <= DummySCSIID.maxlun; lun++) {
          try {
            Vector v = realDevice.getHostLun(chl.logicalNum, scsiid.scsiid, lun);
            if (v.size() > 0) {
              LunPackage lunPack = (LunPackage) v.get(0);
              switch (lunPack.getPackageType()) {
                case 0:
                  scsiid.dummylun[lun].add(lunPack);
                  break;
                case 2:
                  scsiid.dummylun[lun].addfilters(v);
                  break;
                default:
                  break;
              }
            }
          }
          catch (Exception e) {
          }
        }
      }

      for (Iterator i = chl.sscsiid.values().iterator(); i.hasNext(); ) {
        DummySCSIID scsiid = (DummySCSIID) i.next();
        for (int lun = 0; lun <= DummySCSIID.maxlun; lun++) {
          try {
            Vector v = realDevice.getHostLun(chl.logicalNum, scsiid.scsiid, lun);
            if (v.size() > 0) {
              LunPackage lunPack = (LunPackage) v.get(0);
              switch (lunPack.getPackageType()) {
                case 0:
                  scsiid.dummylun[lun].add(lunPack);
                  break;
                case 2:
                  scsiid.dummylun[lun].addfilters(v);
                  break;
                default:
                  break;
              }
            }
        }
          catch (Exception e) {
      }
      }
    }

  }
    }

  /**
   * Works only when connected. Element 0 of the first schedule value list sets taskMaxCount; in
   * the task list element 0 is the sequence number and every later element a descriptor wrapped in
   * a DummyScheduleDescriptor. An AgentException is printed and ends the reload early, and an
   * EIException marks task scheduling as unsupported.
   */
  public void initTasks() {
    if (realDevice != null) {
      tasks.clear();
      int rowCount = tmodTaskList.getRowCount();
      for (int i = rowCount - 1; i >= 0; i--) {
        tmodTaskList.removeRow(i);
      }
      try {
        taskMaxCount = realDevice.getScheduleValueList(0)[0];
        Vector rv = realDevice.getScheduledTaskList();
        taskSeqNum = (Integer) rv.get(0);
        for (int i = 1; i < rv.size(); i++) {
          new DummyScheduleDescriptor(this.mainFrame,
              this, (ScheduleDescriptor) rv.get(i));
        }
      }
      catch (AgentException aEx) {
        aEx.printStackTrace();
        return;
      }
      catch (EIException eiEx) { //not support task schedule
        supportTaskSchedule = false;
        return;

      }
    }
  }

  /**
   * Rebuilds WNs from the Device, one label per returned entry, using its name and host id.
   */
  private void initWWNLabel() throws AgentException, EIException {

    WNs.clear();

    Vector v = realDevice.getHostLun(255, 0, 0xFF); //get all of WNs
    for (Iterator i = v.iterator(); i.hasNext(); ) {
      LunPackage entry = (LunPackage) i.next();
      DummyWWName wwn = new DummyWWName(entry.getName(), entry.getHostId());
      WNs.add(wwn);
    }

  }

  /**
   * Demo answers for the assignment checks: by controller role true, by location false,
   * auto-assign LD true.
   */
  public boolean isAssignByCtlrRole() {
      if (realDevice != null) {
        return realDevice.getPage52().isAssignByCtlrRole();
      }
      return true;
  }

  public boolean isAssignByLocation() {
    boolean rc = false;
    if(!mainFrame.dummyMode){
      rc=  realDevice.isAssignByLocation();
    }
    return rc;
  }

  public boolean isAutoAssignLd() {
    if (realDevice != null) {
      return realDevice.getPage52().isAutoAssignLd();
    }
    return true;
  }

  /**
   * True when any BAS reports this LD or LV id and partition index as its source.
   */
  public boolean isBASSourcePartition(int ldlvid, int partIndex) {

    for (Iterator i = BASs.values().iterator(); i.hasNext(); ) {
      DummyBAS bas = (DummyBAS) i.next();
      if (bas.isSourcePartition(ldlvid, partIndex))
        return true;
    }
    return false;
  }

  /*
   * we check all mapped filters of all channels.
   */
  public boolean isBATBASMapped(long batbasid) {
    // Walks every host channel that has ids and treats primaries and then secondaries as one index
    // range: with 2 primaries and 1 secondary, j 0 and 1 read pids and j 2 reads sids[0]. Only
    // LUNs that are both mapped and extended have their filters checked, and the first filter
    // whose snapshotLVolId equals batbasid returns true.
    boolean rc=false;
    Iterator chls = HCs.entrySet().iterator();
    while (chls.hasNext()) {
      Map.Entry e = (Map.Entry) chls.next();
      DummyChannel chl = (DummyChannel) e.getValue();
      if (chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty())
        continue;
      DummySCSIID[] pids, sids;
      pids = new DummySCSIID[chl.pscsiid.size()];
      sids = new DummySCSIID[chl.sscsiid.size()];
      chl.pscsiid.values().toArray(pids);
      chl.sscsiid.values().toArray(sids);

      for (int j = 0; j < chl.pscsiid.size() + chl.sscsiid.size(); j++) {
        final DummySCSIID scsi = j<chl.pscsiid.size()?pids[j] : sids[j-chl.pscsiid.size()];
        for (int i = DummySCSIID.lowlun; i <= DummySCSIID.maxlun; i++) {   // lowLun to maxLun

          final DummyLun lun = scsi.dummylun[i];
          if (lun.mapped && lun.extended) {
            for (Iterator filters = lun.Filters.iterator(); filters.hasNext(); ) {
              final DummyFilter filter = (DummyFilter) filters.next();

              if (filter.snapshotLVolId == batbasid) {
                return true;
              }
            }
          }
        }
      }
    }
    return rc;
  }

  public boolean isDrvSpinUp(){
    boolean spinup=false;
    ArrayList drvCh = new ArrayList(DCs.values());
    ArrayList drccCh = new ArrayList(DRCs.values());
    // Applies only when the firmware reports SAS_support_DrvMotorSpinUp. True if any drive channel
    // has type 2, 0 or 5, or any DRC channel type 2, 0 or 4; the two maps test different type
    // lists.
    if(this.mainFrame.isFwSupport("SAS_support_DrvMotorSpinUp")){
      int i=0;
      for(;i<drvCh.size();i++){
        DummyChannel dch =  (DummyChannel) drvCh.get(i);
        if(dch.getChannelType()==2||dch.getChannelType()==0||dch.getChannelType()==5){
          spinup=true;
          break;
        }
      }
      for(i=0;i<drccCh.size();i++){
        DummyChannel rch =  (DummyChannel) drccCh.get(i);
        if(rch.getChannelType()==2||rch.getChannelType()==0||rch.getChannelType()==4){
          spinup=true;
          break;
        }
      }
    }
  return spinup;
  }

  public boolean isHostFC4G() {
    boolean rc = false;
    ArrayList hostCh = new ArrayList(HCs.values());
    for (int i = 0; i < hostCh.size(); i++) {
      DummyChannel hCh = (DummyChannel) hostCh.get(i);
      // Accepts type 2 or, with the 0x40 type bit, 0x42, which minus 0x40 is 2; in both cases
      // syncTransferClock must be 8.
      if ( (hCh.channelType == 2 || hCh.channelType - 0x40 == 2) && hCh.syncTransferClock == 8) {
        rc = true;
        break;
      }
    }
    return rc;
  }

  /**
   * Reads PAGE52 from the Device with no demo branch; configuration values 1 and 2 count as
   * enabled.
   */
  public boolean isRedundantEnabled() {
    boolean ret = false;
    PAGE52 p52 = (PAGE52) realDevice.dataManager.getEIObject(DataManager.PAGE52);
    if (p52.getCurrentRedundantConCfg() == 1 ||
        p52.getCurrentRedundantConCfg() == 2) {
      ret = true;
    }
    return ret;
  }

  public boolean isSASPartition(int ldlvid, int partIndex) {
    for (Iterator i = SASs.values().iterator(); i.hasNext(); ) {
      DummySAS sas = (DummySAS) i.next();
      if (sas.containsPartition(ldlvid, partIndex))
        return true;
    }
    return false;
  }

  public boolean isSupportLowLevelFormat() {
    for (Iterator i = DCs.values().iterator(); i.hasNext(); ) {
      DummyChannel chl = (DummyChannel) i.next();
      if (chl.getChannelType() == 2
          || chl.getChannelType() == 5
          || chl.getChannelType() == 0)
        return true;
    }
    return false;
  }

  public boolean isSupportSMART() {
    boolean smart=false;
    ArrayList drvCh = new ArrayList(DCs.values());
    ArrayList drccCh = new ArrayList(DRCs.values());
    // With the SATA_support_SMART firmware flag, drive channel types 2, 0, 4 or 5 and DRC types 2,
    // 0 or 4 qualify. Without it, only drive channel types 2 or 0 count and DRCs are not checked.
    if(this.mainFrame.isFwSupport("SATA_support_SMART")){
      int i=0;
      for(;i<drvCh.size();i++){
        DummyChannel dch =  (DummyChannel) drvCh.get(i);
        if(dch.getChannelType()==2||dch.getChannelType()==0||dch.getChannelType()==4||dch.getChannelType()==5){
          smart=true;
          break;
        }
      }
      for(i=0;i<drccCh.size();i++){
        DummyChannel rch =  (DummyChannel) drccCh.get(i);
        if(rch.getChannelType()==2||rch.getChannelType()==0||rch.getChannelType()==4){
          smart=true;
          break;
        }
      }
    }
    else {
      for (int i = 0; i < drvCh.size(); i++) {
        DummyChannel dch =  (DummyChannel) drvCh.get(i);
        if (dch.getChannelType() == 2 || dch.getChannelType() == 0 ) {
          smart = true;
          break;
        }
  }
    }
    return smart;
  }

  public static boolean isValidIp(String ip) {
    boolean correctFormat = ip.matches(
        "^[\\d]{1,3}\\.[\\d]{1,3}\\.[\\d]{1,3}\\.[\\d]{1,3}$");
        if (correctFormat) {
      boolean validIp = true;
      String[] values = ip.split("\\.");
      for (int k = 0; k < values.length; k++) {
        short v = Short.valueOf(values[k]).shortValue();
        if (v < 0 || v > 255) {
          validIp = false;
          break;
        }
      }
    return validIp;
  }
      else
    return false;
    }

  /**
   * Builds the column headers from localized texts and installs them on tables with no rows. It
   * also adds two initial JBOD vectors on channel 0, with ids 16 and 32 and the current modelName,
   * which the demo constructor reads and refreshSes discards. The password dialog used by the
   * connecting constructor is created last.
   */
  private void jbInit() {

    // vector & table
    this.tabmodLdsColumn = new Vector();
    tabmodLdsColumn.add(" ");
    tabmodLdsColumn.add(mainFrame.getProperty(
        "arrayLdInfoPanel_LdListTableHeader_Index"));
    tabmodLdsColumn.add(mainFrame.getProperty(
        "arrayLdInfoPanel_LdListTableHeader_ID"));
    tabmodLdsColumn.add(mainFrame.getProperty(
        "arrayLdInfoPanel_LdListTableHeader_RaidLevel"));
    tabmodLdsColumn.add(mainFrame.getProperty("SizeWithUnitLabel_MB"));
    tabmodLdsColumn.add(mainFrame.getProperty(
        "arrayLdInfoPanel_LdListTableHeader_StripeSize"));
    tabmodLdsColumn.add(mainFrame.getProperty(
        "arrayLdInfoPanel_LdListTableHeader_Status"));
    tabmodLdsColumn.add(mainFrame.getProperty(
        "arrayLdInfoPanel_LdListTableHeader_Name"));
    this.tabmodLds.setDataVector(null, tabmodLdsColumn);

    this.tabmodLvsColumn = new Vector();
    this.tabmodLvsColumn.add(" ");
    this.tabmodLvsColumn.add(mainFrame.getProperty(
        "arrayLvInfoPanel_LvListTableHeader_ID"));
    this.tabmodLvsColumn.add(mainFrame.getProperty("SizeWithUnitLabel_MB"));
    this.tabmodLvsColumn.add(mainFrame.getProperty(
        "arrayLvInfoPanel_LvListTableHeader_RAIDLevel"));
    tabmodLvs.setDataVector(null, this.tabmodLvsColumn);

    tmodStatisticsColumn = new Vector();
    tmodStatisticsColumn.add(" ");
    tmodStatisticsColumn.add(mainFrame.getProperty(
        "arrayStatisticPanel_ListTableHeader_Description"));
    tmodStatisticsColumn.add(mainFrame.getProperty(
        "arrayStatisticPanel_ListTableHeader_Value"));
    tmodStatisticsColumn.add(mainFrame.getProperty(
        "arrayStatisticPanel_ListTableHeader_Graph"));
    tmodStatistics.setDataVector(null, tmodStatisticsColumn);

    this.colTaskList = new Vector();
    colTaskList.add(mainFrame.getProperty("colTaskList_id"));
    colTaskList.add(mainFrame.getProperty("colTaskList_typeString"));
    colTaskList.add(mainFrame.getProperty("colTaskList_startTime"));
    colTaskList.add(mainFrame.getProperty("colTaskList_period"));
    colTaskList.add(mainFrame.getProperty("colTaskList_description"));
    this.tmodTaskList.setDataVector(null, colTaskList);
    this.colSAS = new Vector();
    this.colSAS.add(" ");
    this.colSAS.add(mainFrame.getProperty(
        "configDSSAS_TableHeader_SASID"));
    this.colSAS.add(mainFrame.getProperty(
        "configDSSAS_TableHeader_MediaExtentNo"));
    this.colSAS.add(mainFrame.getProperty(
        "configDSSAS_TableHeader_DataAreaSecSize"));
    this.colSAS.add(mainFrame.getProperty(
        "configDSSAS_TableHeader_InodeSectionSize"));
    tabmodSAS.setDataVector(null, colSAS);
    this.colBAS = new Vector();
    this.colBAS.add(" ");
    this.colBAS.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BASID"));
    this.colBAS.add(mainFrame.getProperty(
        "configDSSAS_TableHeader_SASID"));
    this.colBAS.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BAS_LdLvID"));
    this.colBAS.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BAS_PartTag"));
    this.colBAS.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BAS_BATCount"));
    this.colBAS.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BAS_Active"));
    tabmodBAS.setDataVector(null, colBAS);
    this.colBAT = new Vector();
    this.colBAT.add(" ");
    this.colBAT.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BATID"));
    this.colBAT.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BASID"));
    this.colBAT.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BAT_Time_Active"));
    this.colBAT.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BAT_Time_LastModify"));
    this.colBAT.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BAT_DATABLK"));
    this.colBAT.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BAT_Active"));
    tabmodBAT.setDataVector(null, colBAT);
    this.colIscsiInit = new Vector();
    this.colIscsiInit.add(" ");
    this.colIscsiInit.add(mainFrame.getProperty(
        "hostLunMapTableHeader_ISCSIIQN"));
    this.colIscsiInit.add(mainFrame.getProperty(
        "hostLunMapTableHeader_ISCSIUserName"));
    this.colIscsiInit.add(mainFrame.getProperty(
        "hostLunMapTableHeader_ISCSIUserPwd"));
    this.colIscsiInit.add(mainFrame.getProperty(
        "hostLunMapTableHeader_ISCSITargetName"));
    this.colIscsiInit.add(mainFrame.getProperty(
        "hostLunMapTableHeader_ISCSITargetPwd"));
    this.colIscsiInit.add(mainFrame.getProperty(
        "hostLunMapTableHeader_ISCSIIPAddr"));
    this.colIscsiInit.add(mainFrame.getProperty(
        "hostLunMapTableHeader_ISCSINetMask"));
    tabmodIscsiInit.setDataVector(null, colIscsiInit);

    // jbod
    for (int i = 0; i < 2; i++) {
      Vector v = new Vector();
      v.add(new Integer(0)); // channel
      v.add(new Integer(16 + i * 16)); // id
      v.add(modelName); // model
      JBODs.add(v);
     }

panPw = new JPasswordPanel(this) ;
  }

  public void jobAbort(JobKeyObject jobKey) {
  }

public void jobFinish(JobKeyObject jobKey) {
}

  /**
   * Rebuilds the whole layout from loaded Device data. initChannel must run before
   * setJBODAndEnclosure, which keeps controller slots only on channels found in DCs or DRCs, and
   * setUpViewByModelName must run before initDrivesAndView, which needs its idMap and driveCount.
   * initLun reads the rebuilt HCs and the maxlun set by initAllData, and rotate_angel gets one
   * entry per tab, controller included.
   */
  public void refreshSes() {
    JBODs.clear();
    enclosure.clear();
    initChannel();
  setJBODAndEnclosure();    // generate JBODs, enclosure

    rotate_angel = new int[JBODs.size() + 1];
  setUpViewByModelName();

    initDrivesAndView();
    initLDLV();
  initLun();
  if(mainFrame.getSets("supportSnapshot").equals("true")){
    initDummySAS();
    initDummyBAS();
    initDummyBAT();
  }

}

  /**
   * Keyed by hash code, so registering the same object twice keeps one entry.
   */
  public synchronized void registerListenEvent(Object obj) {
    evtListener.put(new Integer(obj.hashCode()), obj);
  }

  public void removeAllRegisterListenEvent(){
    evtListener.clear();
  }

  public void removeEvtListener() {
    if (realDevice != null) {
      realDevice.removeEvtListener(this);
    }
  }

  public void setIp(String ip) {
    this.ip = ip;
  }

  /**
   * Makes two passes over the Device's enclosure units. The first counts typeCode 3 units and
   * typeCode 4 units with a non-empty id string. The second picks the controller unit: typeCode 3
   * with I2CIndex 0, or, only when there is no typeCode 3 unit, typeCode 4 with an id string and
   * SESIndex 0. Other typeCode 4 units with an id string and typeCode 3 units with I2CIndex above
   * 0 become JBODs.
   */
  public void setJBODAndEnclosure() {
    Set units = this.realDevice.SAFTEDevices.keySet();
    // get enclosure count
   for (Iterator i = units.iterator(); i.hasNext(); ) {
     SAFTEUnit unit = (SAFTEUnit) i.next();
     if (unit.typeCode == 3)
       i2cTotal++;
     else if (unit.typeCode == 4) {
       if (unit.logicalUnitIDString != null &&
           unit.logicalUnitIDString.length() > 0)
         sesTotal++;
   }
  }
    //get enclosure
    for (Iterator i = units.iterator(); i.hasNext(); ) {

     SAFTEUnit unit = (SAFTEUnit) i.next();
     if (unit.typeCode == 3 && unit.I2CIndex == 0 ||
         (i2cTotal == 0 && unit.typeCode == 4 && unit.logicalUnitIDString != null && unit.logicalUnitIDString.length() > 0 && unit.SESIndex == 0)) { // controller
       enclosure.add("0");
       enclosure.add("0");
       // enclosure becomes "0", "0", the unit's id string and, when non-empty, the list of its
       // slots; setUpViewByModelName reads element 3 only when the size exceeds 3.
       enclosure.add(unit.logicalUnitIDString.trim());

     // The unit's device list is copied into a new list before iterating.
     CopyOnWriteArrayList devices = new CopyOnWriteArrayList();
     devices.addAll((CopyOnWriteArrayList) realDevice.SAFTEDevices.get(unit));
     ArrayList slots = new ArrayList();
       for (Iterator j = devices.iterator(); j.hasNext(); ) {
       SAFTEDevice dev = (SAFTEDevice)j.next();
         if (dev instanceof Slot) {
           Slot s = (Slot)dev;
           // Only controller slots on a known drive channel, in DCs or DRCs, are kept.
           if (DCs.get(new Integer(s.channelNum)) != null || DRCs.get(new Integer(s.channelNum)) != null) {
             slots.add(s);
           }
       }
     }
       if (slots.size() > 0) {
         enclosure.add(slots);
     }
   }
    else if (unit.typeCode == 4 &&
        unit.logicalUnitIDString != null &&
        unit.logicalUnitIDString.length() > 0 ||
        (unit.typeCode == 3 && unit.I2CIndex > 0) ) { // jbods
       // A JBOD vector holds channel, device id, id string and then every Slot device of the unit,
       // with no channel filter.
       Vector v = new Vector();
       v.add(new Integer(unit.channelNum));
     v.add(new Integer(unit.deviceID));
       v.add(unit.logicalUnitIDString.trim());

       CopyOnWriteArrayList devices = new CopyOnWriteArrayList();
       devices.addAll((CopyOnWriteArrayList) realDevice.SAFTEDevices.get(unit));
      ArrayList slots = new ArrayList();
      for (Iterator j = devices.iterator(); j.hasNext(); ) {
        SAFTEDevice dev = (SAFTEDevice)j.next();
        if (dev instanceof Slot) {
        Slot s = (Slot)dev;
          slots.add(s);
      }
     }
       v.add(slots);
       JBODs.add(v);
   }
  }

    // sort jbod by channel, then id
    Object[] array = JBODs.toArray();
    // Sorts by channel, then by id within a channel, so (1,8), (0,16), (1,4) become (0,16), (1,4),
    // (1,8). This order decides which JBOD is tab 1, tab 2 and so on.
    Arrays.sort(array, new Comparator() {
      public int compare(Object o1, Object o2) {

        int c1 = ( (Integer) ( (Vector) o1).get(0)).intValue();
        int c2 = ( (Integer) ( (Vector) o2).get(0)).intValue();
        int i1 = ( (Integer) ( (Vector) o1).get(1)).intValue();
        int i2 = ( (Integer) ( (Vector) o2).get(1)).intValue();
        if (c1 == c2) {
          return i1 - i2;
      }
        else {
          return c1 - c2;
    }
    }
    } );
    JBODs.clear();
    JBODs.addAll(Arrays.asList(array));
  }

  /**
   * Finds the slot for a newly reported disk as initDrivesAndView does, without the alternate-path
   * step, attaches the disk to the existing drive object and calls mapping. A slot without a drive
   * object leaves d null, and the exception that follows is caught in updateDriveSet.
   */
  private DummyDrive setNewDisk(Disk disk) {
    int slot = disk.getSlotNumber();
    if (slot == 0) {
        slot = getSlotByScsiID(disk.getPhysicalChannelNumber(), disk.getScsiID());
    }
    DummyDrive d = getDrive(slot);
    d.realDrive = disk;
    d.mapping();
    return d;
  }

  /**
   * Reloads the localized header texts into the existing column vectors and applies them with
   * setColumnIdentifiers, which keeps the table rows; colBAT and colIscsiInit are replaced with
   * new vectors instead of being cleared. JobPool, set by both constructors, relabels its own
   * texts last.
   */
  public void setText() {
    // vector & table
    this.tabmodLdsColumn.clear();
    tabmodLdsColumn.add(" ");
    tabmodLdsColumn.add(mainFrame.getProperty(
        "arrayLdInfoPanel_LdListTableHeader_Index"));
    tabmodLdsColumn.add(mainFrame.getProperty(
        "arrayLdInfoPanel_LdListTableHeader_ID"));
    tabmodLdsColumn.add(mainFrame.getProperty(
        "arrayLdInfoPanel_LdListTableHeader_RaidLevel"));
    tabmodLdsColumn.add(mainFrame.getProperty("SizeWithUnitLabel_MB"));
    tabmodLdsColumn.add(mainFrame.getProperty(
        "arrayLdInfoPanel_LdListTableHeader_StripeSize"));
    tabmodLdsColumn.add(mainFrame.getProperty(
        "arrayLdInfoPanel_LdListTableHeader_Status"));
    tabmodLdsColumn.add(mainFrame.getProperty(
        "arrayLdInfoPanel_LdListTableHeader_Name"));
    this.tabmodLds.setColumnIdentifiers(tabmodLdsColumn);

    this.tabmodLvsColumn.clear();
    this.tabmodLvsColumn.add(" ");
    this.tabmodLvsColumn.add(mainFrame.getProperty(
        "arrayLvInfoPanel_LvListTableHeader_ID"));
    this.tabmodLvsColumn.add(mainFrame.getProperty("SizeWithUnitLabel_MB"));
    this.tabmodLvsColumn.add(mainFrame.getProperty(
        "arrayLvInfoPanel_LvListTableHeader_RAIDLevel"));
    tabmodLvs.setColumnIdentifiers(tabmodLvsColumn);

    tmodStatisticsColumn.clear();
    tmodStatisticsColumn.add(" ");
    tmodStatisticsColumn.add(mainFrame.getProperty(
        "arrayStatisticPanel_ListTableHeader_Description"));
    tmodStatisticsColumn.add(mainFrame.getProperty(
        "arrayStatisticPanel_ListTableHeader_Value"));
    tmodStatisticsColumn.add(mainFrame.getProperty(
        "arrayStatisticPanel_ListTableHeader_Graph"));
    tmodStatistics.setColumnIdentifiers(tmodStatisticsColumn);

    this.colTaskList.clear();
    colTaskList.add(mainFrame.getProperty("colTaskList_id"));
    colTaskList.add(mainFrame.getProperty("colTaskList_typeString"));
    colTaskList.add(mainFrame.getProperty("colTaskList_startTime"));
    colTaskList.add(mainFrame.getProperty("colTaskList_period"));
    colTaskList.add(mainFrame.getProperty("colTaskList_description"));
    this.tmodTaskList.setColumnIdentifiers(colTaskList);
    this.colSAS.clear();
    this.colSAS.add(" ");
    this.colSAS.add(mainFrame.getProperty(
        "configDSSAS_TableHeader_SASID"));
    this.colSAS.add(mainFrame.getProperty(
        "configDSSAS_TableHeader_MediaExtentNo"));
    this.colSAS.add(mainFrame.getProperty(
        "configDSSAS_TableHeader_DataAreaSecSize"));
    this.colSAS.add(mainFrame.getProperty(
        "configDSSAS_TableHeader_InodeSectionSize"));
    tabmodSAS.setColumnIdentifiers(colSAS);

    this.colBAS.clear();
    this.colBAS.add(" ");
    this.colBAS.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BASID"));
    this.colBAS.add(mainFrame.getProperty(
        "configDSSAS_TableHeader_SASID"));
    this.colBAS.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BAS_LdLvID"));
    this.colBAS.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BAS_PartTag"));
    this.colBAS.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BAS_BATCount"));
    this.colBAS.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BAS_Active"));
    tabmodBAS.setColumnIdentifiers(colBAS);

    this.colBAT = new Vector();
    this.colBAT.add(" ");
    this.colBAT.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BATID"));
    this.colBAT.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BASID"));
    this.colBAT.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BAT_Time_Active"));
    this.colBAT.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BAT_Time_LastModify"));
    this.colBAT.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BAT_DATABLK"));
    this.colBAT.add(mainFrame.getProperty(
        "configDS_SnapShot_TableHeader_BAT_Active"));
    tabmodBAT.setColumnIdentifiers(colBAT);
    this.colIscsiInit = new Vector();
    this.colIscsiInit.add(" ");
    this.colIscsiInit.add(mainFrame.getProperty(
        "hostLunMapTableHeader_ISCSIIQN"));
    this.colIscsiInit.add(mainFrame.getProperty(
        "hostLunMapTableHeader_ISCSIUserName"));
    this.colIscsiInit.add(mainFrame.getProperty(
        "hostLunMapTableHeader_ISCSIUserPwd"));
    this.colIscsiInit.add(mainFrame.getProperty(
        "hostLunMapTableHeader_ISCSITargetName"));
    this.colIscsiInit.add(mainFrame.getProperty(
        "hostLunMapTableHeader_ISCSITargetPwd"));
    this.colIscsiInit.add(mainFrame.getProperty(
        "hostLunMapTableHeader_ISCSIIPAddr"));
    this.colIscsiInit.add(mainFrame.getProperty(
        "hostLunMapTableHeader_ISCSINetMask"));
    tabmodIscsiInit.setColumnIdentifiers(colIscsiInit);

    this.JobPool.setText();

  }

  /**
   * Builds one tab for the controller and one per JBOD, parses each definition into rows, columns
   * and a map, fills idMap and sums driveCount. A 4 by 4 controller and one 3 by 4 JBOD give 2
   * tabs and 28 positions.
   */
  private void setUpViewByModelName() {
    driveCount = 0;
    numOfTab = JBODs.size() + 1;
    numOfRow = new int[numOfTab];
    numOfCol = new int[numOfTab];
    idMap = new SlotInfor[numOfTab][][];
    modelDef = new ParseDef[numOfTab];
    for (int i = 0; i <= JBODs.size(); i++) {
      modelDef[i] = new ParseDef(mainFrame);
      String modelName, def;
      if (i == 0) {
        modelName = getModelName().trim();
        int support = mainFrame.desk.getModelSupport(modelName.replaceAll(" ", "_"));
        // Only on the first call. Support values 0 and 3 warn and, unless debugging, close the
        // Device and the frame; value 2 asks, where No closes and any other answer brings the init
        // screen to the front; other values pass.
        if (isInit) {
          switch (support) {
            case 0: // model not supported
              mainFrame.msg.showMessageDialog(mainFrame.userLoginDlg,
                                              modelName + ": " +
                                              mainFrame.getProperty(
                                                  "NotSupportModel"),
                                              mainFrame.getProperty(
                                                  "notificationDialogTitle_Warning"),
                                              2);
              if (!Debug.debug) {
                try {
                  realDevice.close();
                }
                catch (AgentException ex) {
                }
                mainFrame.this_internalFrameClosed(null);
              }
              break;
            case 2: // model not in the support list
              int ret = JOptionPane.showConfirmDialog(mainFrame.userLoginDlg,
                  modelName + ": " +
                  mainFrame.getProperty("NotInSupportList_Msg"),
                  mainFrame.getProperty("notificationDialogTitle_Warning"),
                  JOptionPane.YES_NO_OPTION);
              if (ret == JOptionPane.NO_OPTION) {
                if (!Debug.debug) {
                  try {
                    realDevice.close();
                  }
                  catch (AgentException ex) {
                  }
                  mainFrame.this_internalFrameClosed(null);
                }
              }
              else {
                mainFrame.userLoginDlg.initscreenpanel.toFront();
                mainFrame.userLoginDlg.initscreenpanel.show();
              }
              break;
            case 3: // support list not found
              mainFrame.msg.showMessageDialog(mainFrame.userLoginDlg,
                                              mainFrame.getProperty(
                                                  "CannotFindSupportList_Msg"),
                                              mainFrame.getProperty(
                                                  "notificationDialogTitle_Warning"),
                                              2);
              if (!Debug.debug) {
                try {
                  realDevice.close();
                }
                catch (AgentException ex) {
                }
                mainFrame.this_internalFrameClosed(null);
              }
              break;
            default:
              break;
          }
          isInit = false;
        }
        // A controller model without its own definition falls back to defaultModel, but still
        // warns and, unless debugging, closes the Device and the frame.
        def = mainFrame.getSets(modelName.replaceAll(" ", "_"));
        if (def.equals("not-defined")) {
          def = mainFrame.getSets("defaultModel");
            mainFrame.msg.showMessageDialog(mainFrame.userLoginDlg,
                                            modelName + ": " +
                                            mainFrame.getProperty(
                                                "NotSupportModel"),
                                            mainFrame.getProperty(
                                                "notificationDialogTitle_Warning"),
                                            2);
            if (!Debug.debug) {
              try {
                realDevice.close();
              }
              catch (AgentException ex) {
              }
              mainFrame.this_internalFrameClosed(null);
            }
        }
        System.out.println("model: " + modelName + " (" + def + ")");
        modelDef[i].parseCtlrDef(def);
        numOfRow[i] = modelDef[i].getNumOfRow();
        numOfCol[i] = modelDef[i].getNumOfCol();
        idMap[i] = new DummyDevice.SlotInfor[numOfRow[i]][numOfCol[i]];
        int[][] map = modelDef[i].getMap();
        // Without a controller slot list, map values become ids with channel -1. With one, each
        // map value indexes the slot list and the slot's channel and device id are stored, so map
        // value 5 takes slots.get(5); an index out of range or a non-Slot entry gives (-1, -1),
        // which is counted as unused later.
        if (enclosure.size() <= 3) { // 0:0 modelname slot
          if (map != null) {
            for (int j = 0; j < map.length; j++) {
              for (int jj = 0; jj < map[j].length; jj++) {
                idMap[i][j][jj] = new SlotInfor( -1, map[j][jj]);
              }
            }
          }
        }
        else { // 0:0 modelname slot
          ArrayList slots = (ArrayList) enclosure.get(3);
          if (map != null) {
            for (int j = 0; j < map.length; j++) {
              for (int jj = 0; jj < map[j].length; jj++) {
                try {
                  Slot slot = (Slot) slots.get(map[j][jj]);
                  idMap[i][j][jj] = new SlotInfor(slot.channelNum,slot.deviceID);
                }
                catch (Exception ex1) {
                  idMap[i][j][jj] = new SlotInfor( -1, -1);
                  ex1.printStackTrace();
                }
              }
            }
          }
        }
      }
      else {
        modelName = ( (Vector) JBODs.get(i - 1)).get(2).toString().trim();
        // JBOD definitions are looked up under "JBOD-" plus the name with underscores, falling
        // back to defaultJbod; map values index the JBOD's slot list in the same way.
        def = mainFrame.getSets("JBOD-" + modelName.replaceAll(" ", "_"));
        if (def.equals("not-defined")) {
          def = mainFrame.getSets("defaultJbod");
        }
        System.out.println("jbod(" + i + " C" + ( (Vector) JBODs.get(i - 1)).get(0).toString() + " I" + ( (Vector) JBODs.get(i - 1)).get(1).toString() + "): " + modelName + " (" + def + ")");
        modelDef[i].parseJBODDef(def);
        numOfRow[i] = modelDef[i].getNumOfRow();
        numOfCol[i] = modelDef[i].getNumOfCol();
        int[][] map = modelDef[i].getMap();
        idMap[i] = new DummyDevice.SlotInfor[numOfRow[i]][numOfCol[i]];
        ArrayList slots = (ArrayList) ( (Vector) JBODs.get(i - 1)).get(3);
        for (int j = 0; j < map.length; j++) {
          for (int jj = 0; jj < map[j].length; jj++) {
            try {
              Slot slot = (Slot) slots.get(map[j][jj]);
              idMap[i][j][jj] = new SlotInfor(slot.channelNum,slot.deviceID);
            }
            catch (Exception ex) {
              idMap[i][j][jj] = new SlotInfor( -1, -1);
              ex.printStackTrace();
            }

          }
        }
      }
      // Each tab adds its full rows times columns, unused positions included; initDrivesAndView
      // separates those out again.
      driveCount += numOfRow[i] * numOfCol[i];
    }

  }

  /**
   * Gives the model name, " Array ", and then "(Demo)" without a connection or the ip field in
   * parentheses when connected.
   */
  public String toString() {
    String name = modelName + " Array ";
    if (realDevice == null) {
      name += "(Demo)";
    }
    else {
      name += "(" + ip + ")";
    }
    return name;
  }

  /**
   * The Device calls this with a List of events, which are appended to evtList and then passed to
   * each registered listener by type. Listeners are copied into a new list first, so registrations
   * made during dispatch do not change this pass.
   */
  public void update(Observable o, Object evts) {
    List evtList = (List) evts;
    this.evtList.addAll(evtList);
    ArrayList listeners = new ArrayList(evtListener.values());
    for (int i = 0; i < listeners.size(); i++) {
      Object listener = listeners.get(i);
      if (listener instanceof EvtPane) {
        ( (EvtPane) listener).notify(evtList);
      }
      else if (listener instanceof LdInfoPane) {
        ( (LdInfoPane) listener).notify(evtList);
      }
      else if (listener instanceof LvInfoPane) {
        ( (LvInfoPane) listener).notify(evtList);
      }
      else if (listener instanceof AlertSound) {
          // AlertSound listeners get events only when supportSound is "true"; listener types not
          // tested here receive nothing.
          if(this.mainFrame.getSets("supportSound").equals("true"))
              ( (AlertSound) listener).notify(evtList);
      }
    }
  }

  public void updateAllDrive() {
    for (Iterator i = drives.values().iterator(); i.hasNext(); ) {
      DummyDrive drive = (DummyDrive) i.next();
      try {
        drive.update();
      }
      catch (Exception e) {
        // still update otherdrive
      }
    }
  }

  /**
   * Ignores the issue set and refreshes the channel nodes; fibreNode may be null and is then
   * skipped.
   */
  public void updateChlEvent(Set issue) {
    if(mainFrame.fibreNode!=null)mainFrame.fibreNode.refresh();
    mainFrame.chlNode.refresh();
  }

  public void updateDataServiceSet(Set issue) {
    for (Iterator i = issue.iterator(); i.hasNext(); ) {
      DataServiceIssue iss = (DataServiceIssue) i.next();
      System.out.println("Issue:" + iss.UniqueID + "," + iss.objType);
      // objType 1 refreshes only the snapshot pane, 17 and 18 refresh both the snapshot and data
      // service panes, and other types are ignored.
      switch (iss.objType) {
        case 1: {
          mainFrame.snapshotPane.refresh();
          break;
        }
        case 17: {
          mainFrame.snapshotPane.refresh();
          mainFrame.dataServicePane.refresh();
          break;
        }
        case 18: {
          mainFrame.snapshotPane.refresh();
          mainFrame.dataServicePane.refresh();
          break;
        }
      }
    }
  }

  /**
   * An unknown drive with SCSI id below 0x70 is fetched from the Device and attached to its slot,
   * while a known drive is only logged. After the loop all disks and the drive view are reloaded
   * regardless, with errors swallowed, and the front views of several panes are rebuilt and
   * repainted. When that reload succeeds, its new drive objects replace the ones set up by
   * setNewDisk.
   */
  public void updateDriveSet(Set issue) {
    Iterator i = issue.iterator();
    while (i.hasNext()) {
      DriveIssue iss = (DriveIssue) i.next();
      System.out.println("Issue:" + iss.logicalChlNum + "," + iss.scsiID);
      DummyDrive drive = getDrive(iss.logicalChlNum, iss.scsiID, iss.lun);
      if (drive == null) {
        try {
          if (iss.scsiID < 0x70) {
              System.out.println("iss new drive, chl:" + iss.logicalChlNum + ",id:" + iss.scsiID);
            Disk newDisk = realDevice.getAndSetNewDisk(iss.logicalChlNum, iss.scsiID, iss.lun);
            drive = setNewDisk(newDisk); // set & remapping
          }
        }
        catch (Exception e) {
          // still update otherdrive
          e.printStackTrace();
        }
        }
      else {
        try {
          System.out.println("slot " + drive.status + ", " +
                             drive.diskState + ", " + drive.diskStatus);
          System.out.println("update a dirve slot:" + drive.slot);
        }
        catch (Exception e) {
          // still update otherdrive
          e.printStackTrace();
        }
      }
    }

    try {
          realDevice.initAllDisks();
      initDrivesAndView();
        }
    catch (Exception ex) {
    }


    this.mainFrame.envi.frontView.refresh();

    this.mainFrame.drivePane.frontView.reInit();
    this.mainFrame.drivePane.frontView.repaint();
    this.mainFrame.drivePane.refresh();

    this.mainFrame.quickInstallPane.frontView.reInit();
    this.mainFrame.quickInstallPane.frontView.repaint();

    this.mainFrame.ldCfgPane1.ldView.frontView.reInit();
    this.mainFrame.ldCfgPane1.ldView.frontView.repaint();
    this.mainFrame.ldCfgPane1.ldView.initValue();

    this.mainFrame.ldPane1.frontView.reInit();
    this.mainFrame.ldPane1.frontView.repaint();

    this.mainFrame.panLdInfo.frontView.reInit();
    this.mainFrame.panLdInfo.frontView.repaint();

    this.mainFrame.lvPane1.frontView.refresh();
    this.mainFrame.ldPane.ldView.frontView.reInit();
    this.mainFrame.ldPane.ldView.frontView.repaint();
    this.mainFrame.ldPane.ldView.initValue();



  }

  /**
   * Updates each listed logical drive; an id with no LD makes dLD null, and the exception from the
   * update call is caught, so that issue is skipped. The drive view is then rebuilt and the
   * LD-related panes refreshed.
   */
  public void updateLDEvent(Set issue) {
    for (Iterator i = issue.iterator(); i.hasNext(); ) {
      LDIssue iss = (LDIssue) i.next();
      DummyLD dLD = getLd(iss.logicalID);
      try {
        dLD.update();
      }
      catch (Exception ex) {}
  }
    initDrivesAndView();
    this.mainFrame.quickInstallPane.frontView.refresh();
    this.mainFrame.quickInstallPane.frontView.repaint();

    this.mainFrame.ldPane1.frontView.reInit();
    this.mainFrame.ldPane1.frontView.repaint();

    this.mainFrame.panLdInfo.frontView.refresh();

    this.mainFrame.envi.frontView.refresh();

    this.mainFrame.drivePane.frontView.reInit();
    this.mainFrame.drivePane.frontView.repaint();

    this.mainFrame.panLdInfo.frontView.refresh();
    this.mainFrame.lvPane1.frontView.refresh();
    this.mainFrame.ldPane.ldView.frontView.reInit();
    this.mainFrame.ldPane.ldView.frontView.repaint();
    this.mainFrame.ldPane.ldView.initValue();
    this.mainFrame.ldCfgPane1.ldView.frontView.reInit();
    this.mainFrame.ldCfgPane1.ldView.frontView.repaint();
    this.mainFrame.ldCfgPane1.ldView.initValue();
  }

  /**
   * Asks the Device for the member drives of id, one row per drive as channel, SCSI id and LUN,
   * and updates each. The try wraps the whole loop, so the first failure, including a drive that
   * is not found, stops the rest.
   */
  private void updateMemberDrive(int id) {
    try {
      int[][] list = realDevice.getSCSIDriveDeviceList(255, 0, id);
      for (int i = 0; i < list.length; i++) {
        getDrive(list[i][0], list[i][1], list[i][2]).update();
      }
          }
    catch (Exception e) {
    }
        }

  /**
   * Slot map position: chl -1 means no channel, so getSlotByScsiID matches by id alone; an id
   * below 0 marks the position unused, skipped in slot numbering and counted by initDrivesAndView.
   */
  public class SlotInfor {
    public int chl;
    public int id;
    public SlotInfor(int c,int id) {
      chl =c;
      this.id = id;
    }
  }

  /**
   * Modal password prompt owned by the MainFrame desk; password is null after Cancel or closing
   * the window and holds the typed text after OK.
   */
  public static class JPasswordPanel
      extends JDialog {
    JButton butCancel;
    JButton butOk;
    JLabel labMsg;
    JLabel labPassword;
    JPanel panPassword;
    String password;


    private final DummyDevice device;

    JPasswordField txtPassword;
    VerticalFlowLayout vlayMain;
    public JPasswordPanel(DummyDevice device) { // modal

      super(device.mainFrame.desk, true);
      this.device = device;
      labPassword = new JLabel();
      labMsg = new JLabel();
      txtPassword = new JPasswordField();
      panPassword = new JPanel();
      vlayMain = new VerticalFlowLayout();
      butOk = new JButton();
      butCancel = new JButton();
      password = null;
      try {
        jbInit();
        pack();
      }
      catch (Exception e) {
        e.printStackTrace();
      }

    }

    void butCancel_actionPerformed(ActionEvent e) {
      password = null;
      dispose();

    }

    void butOk_actionPerformed(ActionEvent e) {
      password = this.txtPassword.getText();
      // A null result is replaced with an empty string, so OK is never read as Cancel.
      if(password==null) password="";
      dispose();
    }

    private void jbInit() throws Exception {
      this.labMsg.setText(
          "Connect failed! Maybe the password is wrong, input the password again, please.");
      labPassword.setText(device.mainFrame.getProperty(
          "userLoginDialogPassword") + ":");
      txtPassword.setText("");
      txtPassword.setPreferredSize(new Dimension(100, 25));
      this.getContentPane().setLayout(vlayMain);
      butOk.setText(device.mainFrame.getProperty("ButOk"));
      butOk.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          butOk_actionPerformed(e);
        }

      });
      butCancel.setText(device.mainFrame.getProperty("ButCancel"));
      butCancel.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          butCancel_actionPerformed(e);
        }

      });

      panPassword.add(labPassword, null);
      panPassword.add(txtPassword, null);
      panPassword.add(butOk, null);
      panPassword.add(butCancel, null);
      this.getContentPane().add(labMsg, null);
      this.getContentPane().add(panPassword, null);
      // OK is the default button, so Enter confirms.
      this.getRootPane().setDefaultButton(butOk);
    }

  /**
   * Clears password before showing, so closing the window without a button reads as Cancel. The
   * dialog is clamped to the desk size and centered over it, offset by the frame position: a desk
   * of 800 by 600, a dialog of 400 by 100 and a frame at (10, 20) give (210, 270). super.show
   * blocks until the modal dialog closes.
   */
  public void show(){
      password = null;
      txtPassword.requestFocus(true);

      //Center the window
      Dimension screenSize = device.mainFrame.desk.getSize();
      Dimension frameSize = this.getSize();
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }
      this.setLocation(device.mainFrame.getX() +
                       (screenSize.width - frameSize.width) / 2,
                       device.mainFrame.getY() +
                       (screenSize.height - frameSize.height) / 2);
      super.show();

    }

  }
}
