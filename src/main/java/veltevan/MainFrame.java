/*
 * Hosts one device session as an internal window: a navigation tree of three groups (monitoring,
 * maintenance, configuration) whose leaves and selection listeners come from pane objects, plus an
 * action menu whose items select the tree row with the same label. The constructor calls
 * connect(), which reads the login dialog, builds the device object and, through jbInit, lays out
 * the tree, the action area, the tabbed log and the status bar. Agent callbacks arrive in
 * notifyCall. Data-update notices go to the chk*Issue helpers, which resync local mirror objects
 * and fill issue sets; those sets are pushed to the device and the job pool is then rebuilt.
 * Background threads live in threadReg and are stopped together on close.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.Code;
import jalterix.NotifyHandler;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.PAGE110;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import veltevan.Installation.InstallWizardPane;
import veltevan.Installation.QuickInstallPane;
import veltevan.channel.ChannelIssue;
import veltevan.channel.FibreChannelStatusPanel;
import veltevan.channel.HostChannelPanel;
import veltevan.dialog.DlgMessage;
import veltevan.drive.DriveIssue;
import veltevan.drive.DrivePane;
import veltevan.hostlunmap.HostLunPanel;
import veltevan.job.JobStatusPane;
import veltevan.logicalDrive.LDIssue;
import veltevan.logicalDrive.LdCreatePane;
import veltevan.logicalDrive.LdInfoPane;
import veltevan.logicalDrive.LdPane;
import veltevan.logicalVolume.LvCreatePane;
import veltevan.logicalVolume.LvInfoPane;
import veltevan.logicalVolume.LvPane;
import veltevan.message.EvtPane;
import com.lib.xmlobject.InfoTreePanel;
import veltevan.message.JOptionPanel;
import veltevan.parameter.CfgParameterPane;
import veltevan.parameter.SystemInfoPane;
import veltevan.schedule.TaskScheduleListPanel;
import veltevan.snapshot.DataServiceIssue;
import veltevan.snapshot.DataServicePane;
import veltevan.snapshot.SnapshotPane;
import veltevan.sound.AlertSound;
import veltevan.statistics.StatisticsPanel;
import veltevan.view.EnvironmentPane;

import tool.IftThread;
import tool.SwingWorker;

public class MainFrame extends JInternalFrame
	implements NotifyHandler, SetTextCall
{

	/**
	 * Scroll pane holding naviTree; it is the left component of jSplitPane2.
	 */
	JScrollPane TreeViewPane;
	String UserID;
	/**
	 * Access level copied from the login panel in connect, and -1 until then. Level 0 sees all
	 * three tree groups, 1 sees monitoring and maintenance, and 2 sees monitoring only. connect
	 * may lower 1 to 0.
	 */
	public int UserLevel;
	/**
	 * Right half of jSplitPane2, next to the tree; jbInit empties its viewport near the end of the
	 * layout.
	 */
	public JScrollPane actionViewPane;
	/**
	 * Set by the agent_connect_down callback and never cleared here. Once it is true, SES_UPDATE
	 * notices and data-update notices are dropped.
	 */
	public boolean agentConnectDown;
	BorderLayout blaySbar;
	public DialogBlocker blocker;

	BorderLayout borderLayout1;
	BorderLayout borderLayout2;
	BorderLayout borderLayout3;
	public static Color buttonColor;
	DefaultMutableTreeNode cfgNode;
	public HostChannelPanel chlNode;
	/**
	 * Filled by createImageIcon on first use, so the class lookup happens only once.
	 */
	static Class mainFrameClass;
	public String codeBase;
	JPanel configViewPane;
	JPanel contentPane;
	/**
	 * When true, isCustomizedActive answers several feature names from the controller's page-110
	 * flags instead of from firmware or settings checks.
	 */
	public boolean customizeActive;
	DataServicePane dataServicePane;
	/**
	 * Every static color starts as this white. It is declared before the static block, so it is
	 * already set when that block runs.
	 */
	private static Color defaultColor = new Color(255, 255, 255);
	public DesktopFrame desk;
	/**
	 * Device this frame shows; the tree root's user object is this object, and changeDualDevice
	 * swaps it with dual_device.
	 */
	DummyDevice device;
	DrivePane drivePane;
	/**
	 * Second device, set only when the dual-single prompt in connect succeeds; it is null
	 * otherwise, which notifyCall and this_internalFrameClosed check before closing it.
	 */
	DummyDevice dual_device;
	/**
	 * Copied from the login dialog. When true, firmware and EI checks always pass, refresh does
	 * nothing and the clock label stays blank.
	 */
	public boolean dummyMode;
	EnvironmentPane envi;
	EvtPane evtPane;
	JPanel evtViewPane;
	/**
	 * Stays null when the device lists no fibre channels; setText checks it before use.
	 */
	FibreChannelStatusPanel fibreNode;
	public static Color frontViewBackground;
	public static Color frontViewSelectedDrive;
	public HostLunPanel hostlunpanel;
	InfoTreePanel inforPane;
	InstallWizardPane installWizardPane;
	public boolean isApplet;
	JSplitPane jSplitPane1;
	JSplitPane jSplitPane2;
	JTabbedPane jTabbedPane1;
	JobStatusPane jobStatusNode;
	JLabel labDatetime;
	JLabel labEventFresh;
	LdPane ldCfgPane1;
	DefaultMutableTreeNode ldInfoNode;
	public LdPane ldPane;
	public LdCreatePane ldPane1;
	public static Color listSelectedForeground;
	DefaultMutableTreeNode lvInfoNode;
	LvPane lvPane;
	LvCreatePane lvPane1;
	public DlgMessage m_dlgMsg;
	public static Color mainBackground = defaultColor;
	public static Color mainForeground;
	DefaultMutableTreeNode maintainNode;
	JMenuBar menuBar;
	JMenu mnuAction;
	public JMenu mnuCmd;
	JMenu mnuConfiguration;
	JMenuItem mnuCreateLD;
	JMenuItem mnuCreateLV;
	JMenuItem mnuDriveView;
	JMenuItem mnuEnvironment;
	JMenuItem mnuFibreChannelStatus;
	JMenuItem mnuHostChannel;
	JMenuItem mnuJobStatus;
	JMenuItem mnuLogicalDrive;
	JMenuItem mnuLogicalDriveCfg;
	JMenuItem mnuLogicalDriveInfo;
	JMenuItem mnuLogicalVolumeCfg;
	JMenuItem mnuLogicalVolumeInfo;
	JMenu mnuMaintenance;
	JMenuItem mnuMapLun;
	JMenu mnuMonitoring;
	JMenuItem mnuParameter;
	JMenuItem mnuQInstall;
	JMenuItem mnuRefresh;
	JMenuItem mnuScheduleList;
	JMenuItem mnuStatistics;
	JMenuItem mnuSysInfo;
	JMenuItem mnuSysLogout;
	JMenu mnuSystem;
	DefaultMutableTreeNode monitorNode;
	public JOptionPanel msg;
	NaviTreeSelectionListener myTreeSelectionListener;
	JTree naviTree;
	/**
	 * Objects registered for notifications, keyed by hashCode; every access holds this frame's
	 * monitor.
	 */
	HashMap notifyListener;
	public LdInfoPane panLdInfo;
	public LvInfoPane panLvInfo;
	/**
	 * Null unless the device supports task scheduling; every later use checks it.
	 */
	TaskScheduleListPanel panScheduleList;
	StatisticsPanel panStatistics;
	JPanel panStatusBar;
	public CfgParameterPane paramNode;
	public QuickInstallPane quickInstallPane;

	DefaultMutableTreeNode rootNode;
	DefaultMutableTreeNode scheduleListNode;
	SimpleDateFormat sdf;
	public static Color secondBackground = defaultColor;
	public static Color selectedBackground;
	public static Color selectedForeground;
	SnapshotPane snapshotPane;
	DefaultMutableTreeNode statisticsNode;
	public boolean support347Firmware;
	SystemInfoPane systemInfoNode;
	public static Color tableHeaderBackground;
	public static Color tableHeaderForeground;
	public static Color tableRowBackground;
	public static Color tableRowForeground;
	/**
	 * Background threads keyed by their hashCode. The map is synchronized, but closeAllThreads
	 * still locks it while iterating.
	 */
	private Map threadReg;
	public TimeThread threadTime;
	public static Color titleBackground;
	public static Color titleForeground;
	TitledBorder titledBorder1;
	DefaultTreeModel treeModel;
	/**
	 * Becomes true once the user closes the frame or confirms the controller-down prompt; after
	 * that a connect-down notice does nothing more.
	 */
	boolean userClose;
	/**
	 * Login dialog whose fields connect reads and which logout shows again.
	 */
	LoginDialog userLoginDlg;

	static
	{
		mainForeground = defaultColor;
		buttonColor = defaultColor;
		tableHeaderBackground = defaultColor;
		tableHeaderForeground = defaultColor;
		tableRowBackground = defaultColor;
		tableRowForeground = defaultColor;
		listSelectedForeground = defaultColor;
		selectedBackground = defaultColor;
		selectedForeground = defaultColor;
		titleBackground = defaultColor;
		titleForeground = defaultColor;
		frontViewBackground = defaultColor;
		frontViewSelectedDrive = defaultColor;
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, so the lookup can sit inside an
	 * expression in createImageIcon.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Same as the four-argument form, with an empty code base.
	 */
	public MainFrame(DesktopFrame desk, LoginDialog dialog, boolean isApplet) throws Exception
	{
		this(desk, dialog, isApplet, "");
	}

	/**
	 * desk, isApplet, codeBase, userLoginDlg, msg and m_dlgMsg must all be stored before
	 * connect(), which reads them and builds the whole UI. An exception that leaves connect, such
	 * as one from creating the device, fails this constructor.
	 */
	public MainFrame(DesktopFrame desk, LoginDialog dialog,
			boolean isApplet, String codeBase) throws Exception
	{
		super("", true, true, true, true);
		borderLayout1 = new BorderLayout();
		jSplitPane1 = new JSplitPane();
		jSplitPane2 = new JSplitPane();
		TreeViewPane = new JScrollPane();
		jTabbedPane1 = new JTabbedPane();
		configViewPane = new JPanel();
		evtViewPane = new JPanel();
		fibreNode = null;
		myTreeSelectionListener = new NaviTreeSelectionListener();
		menuBar = new JMenuBar();
		mnuSystem = new JMenu();
		mnuSysLogout = new JMenuItem();
		mnuRefresh = new JMenuItem();
		mnuAction = new JMenu();
		mnuMonitoring = new JMenu();
		mnuMaintenance = new JMenu();
		mnuConfiguration = new JMenu();
		mnuEnvironment = new JMenuItem();
		mnuJobStatus = new JMenuItem();
		mnuLogicalDriveInfo = new JMenuItem();
		mnuLogicalVolumeInfo = new JMenuItem();
		mnuFibreChannelStatus = new JMenuItem();
		mnuSysInfo = new JMenuItem();
		mnuStatistics = new JMenuItem();
		mnuLogicalDrive = new JMenuItem();
		mnuDriveView = new JMenuItem();
		mnuScheduleList = new JMenuItem();
		mnuParameter = new JMenuItem();
		mnuQInstall = new JMenuItem();
		mnuCreateLD = new JMenuItem();
		mnuCreateLV = new JMenuItem();
		mnuMapLun = new JMenuItem();
		mnuHostChannel = new JMenuItem();
		mnuLogicalDriveCfg = new JMenuItem();
		mnuLogicalVolumeCfg = new JMenuItem();
		mnuCmd = new JMenu();
		borderLayout2 = new BorderLayout();
		borderLayout3 = new BorderLayout();
		actionViewPane = new JScrollPane();
		m_dlgMsg = null;
		dummyMode = true;
		agentConnectDown = false;
		threadReg = Collections.synchronizedMap(new HashMap());
		UserID = "";
		UserLevel = -1;
		this.isApplet = false;
		this.codeBase = null;
		userClose = false;
		labDatetime = new JLabel();
		labEventFresh = new JLabel();
		panStatusBar = new JPanel();
		blaySbar = new BorderLayout();
		notifyListener = new HashMap();
		support347Firmware = false;
		customizeActive = false;
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Kept hidden while connect builds the contents.
		setVisible(false);
		this.desk = desk;
		this.isApplet = isApplet;
		this.codeBase = codeBase;
		userLoginDlg = dialog;
		msg = new JOptionPanel(this);
		m_dlgMsg = new DlgMessage("");
		connect();
		this.desk.alertSound = new AlertSound(this);
		setFrameIcon(getImageIcon("mainFrameIcon"));
	}

	/**
	 * A menu item's action command defaults to its text. That text comes from the same property
	 * the renderer matches leaf labels against, so the search finds the leaf by label. On a match
	 * getTreeNode returns the negated row: with the root on row 0 and the monitoring group on row
	 * 1, the group's first leaf gives -2, so row 2 is selected. A match on the root returns 0,
	 * which is not negative, so the root is never selected here.
	 */
	public void actionPerformed_MnuAction(ActionEvent e)
	{
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)((DefaultTreeModel)naviTree.getModel()).getRoot();
		int selRow = getTreeNode(root, 0, e.getActionCommand());
		if(selRow < 0)
			naviTree.setSelectionRow(0 - selRow);
	}

	/**
	 * Lists the host-side SCSI devices the agent reports. Each row of the list supplies three
	 * numbers, which go to one SCSIDevice together with the query data the agent returns for them.
	 * Does nothing without a real device; agent errors are only printed, and no dialog opens in
	 * that case.
	 */
	public void actionPerformed_MnuHostDeviceInfor(ActionEvent e)
	{
		if(device.realDevice == null)
			return;
		try
		{
			int[][] scsiList = device.realDevice.getAgent().getHostSCSIDeviceList();
			ArrayList devices = new ArrayList();
			for(int idx = 0; idx < scsiList.length; idx++)
			{
				SCSIDevice scsiDevice = new SCSIDevice(this, scsiList[idx][0], scsiList[idx][1], scsiList[idx][2], device.realDevice.getAgent().getHostSCSIDeviceQueryData(scsiList[idx][0], scsiList[idx][1], scsiList[idx][2]));
				devices.add(scsiDevice);
			}

			DeviceMapPanel mapPanel = new DeviceMapPanel(this, devices);
			// JDialog with a frame owner is non-modal by default, so this handler returns while
			// the dialog stays open; pack sizes it to the panel.
			JDialog infoDialog = new JDialog(desk);
			infoDialog.setTitle("Host SCSI Device(s) Information");
			infoDialog.getContentPane().add(mapPanel);
			infoDialog.pack();
			infoDialog.show();
		}
		catch(AgentException ex)
		{
			ex.printStackTrace();
		}
	}

	public void actionPerformed_MnuRefresh(ActionEvent e)
	{
		refresh();
	}

	public void actionPerformed_MnuSysLogout(ActionEvent e)
	{
		dispose();
		// brings the login dialog back after the frame is gone
		(new Thread() {

			public void run()
			{
				userLoginDlg.setVisible(true);
			}

		}).start();
		return;
	}

	/**
	 * Creates every configuration pane and registers its tree listener at any access level, so
	 * setText and setThisHelp find them built. Only level 0 hangs their nodes under cfgNode. The
	 * install wizard also needs supportInstallWizard, and the data service and snapshot panes need
	 * supportSnapshot, each compared to "true", so getSets must not return null for these names.
	 */
	private void addItemToConfigurationNode()
	{
		snapshotPane = new SnapshotPane(this);
		naviTree.addTreeSelectionListener(snapshotPane.getTreeSelectionListener());
		dataServicePane = new DataServicePane(this);
		naviTree.addTreeSelectionListener(dataServicePane.getTreeSelectionListener());
		quickInstallPane = new QuickInstallPane(this);
		naviTree.addTreeSelectionListener(quickInstallPane.getTreeSelectionListener());
		installWizardPane = new InstallWizardPane(this);
		naviTree.addTreeSelectionListener(installWizardPane.getTreeSelectionListener());
		ldPane1 = new LdCreatePane(this);
		naviTree.addTreeSelectionListener(ldPane1.getTreeSelectionListener());
		ldCfgPane1 = new LdPane(this, 1);
		naviTree.addTreeSelectionListener(ldCfgPane1.getTreeSelectionListener());
		lvPane1 = new LvCreatePane(this);
		naviTree.addTreeSelectionListener(lvPane1.getTreeSelectionListener());
		lvPane = new LvPane(this);
		naviTree.addTreeSelectionListener(lvPane.getTreeSelectionListener());
		chlNode = new HostChannelPanel(this);
		naviTree.addTreeSelectionListener(chlNode.getTreeSelectionListener());
		hostlunpanel = new HostLunPanel(this);
		naviTree.addTreeSelectionListener(hostlunpanel.getTreeSelectionListener());
		paramNode = new CfgParameterPane(this);
		naviTree.addTreeSelectionListener(paramNode.getTreeSelectionListener());
		naviTree.scrollPathToVisible(new TreePath(paramNode.getRootNode().getPath()));
		if(UserLevel == 0)
		{
			cfgNode.add(quickInstallPane.getRootNode());
			if(getSets("supportInstallWizard").equals("true"))
				cfgNode.add(installWizardPane.getRootNode());
			cfgNode.add(ldPane1.getRootNode());
			cfgNode.add(ldCfgPane1.getRootNode());
			cfgNode.add(lvPane1.getRootNode());
			cfgNode.add(lvPane.getRootNode());
			if(getSets("supportSnapshot").equals("true"))
			{
				cfgNode.add(dataServicePane.getRootNode());
				cfgNode.add(snapshotPane.getRootNode());
			}
			cfgNode.add(chlNode.getRootNode());
			cfgNode.add(hostlunpanel.getRootNode());
			cfgNode.add(paramNode.getRootNode());
		}
		// The items below are still attached to mnuConfiguration, but the menu is reachable only
		// through this add.
		if(UserLevel == 0)
			mnuAction.add(mnuConfiguration);
		mnuConfiguration.add(mnuQInstall);
		// Every item routes to actionPerformed_MnuAction, which selects the tree row whose label
		// equals the item's text.
		mnuQInstall.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				actionPerformed_MnuAction(e);
			}

		});
		mnuConfiguration.add(mnuCreateLD);
		mnuCreateLD.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				actionPerformed_MnuAction(e);
			}

		});
		mnuConfiguration.add(mnuLogicalDriveCfg);
		mnuLogicalDriveCfg.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				actionPerformed_MnuAction(e);
			}

		});
		mnuConfiguration.add(mnuCreateLV);
		mnuCreateLV.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				actionPerformed_MnuAction(e);
			}

		});
		mnuConfiguration.add(mnuLogicalVolumeCfg);
		mnuLogicalVolumeCfg.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				actionPerformed_MnuAction(e);
			}

		});
		mnuConfiguration.add(mnuHostChannel);
		mnuHostChannel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				actionPerformed_MnuAction(e);
			}

		});
		mnuConfiguration.add(mnuMapLun);
		mnuMapLun.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				actionPerformed_MnuAction(e);
			}

		});
		mnuConfiguration.add(mnuParameter);
		mnuParameter.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				actionPerformed_MnuAction(e);
			}

		});
	}

	/**
	 * Builds the logical drive and physical drive panes, plus the schedule pane when the device
	 * supports task scheduling. Tree nodes are added only for levels 0 and 1, while the menu test
	 * is only UserLevel <= 1, so the two checks differ for negative levels.
	 */
	private void addItemToMaintainNode()
	{
		ldPane = new LdPane(this, 0);
		naviTree.addTreeSelectionListener(ldPane.getTreeSelectionListener());
		drivePane = new DrivePane(this);
		naviTree.addTreeSelectionListener(drivePane.getTreeSelectionListener());
		// getCurrentDevice() returns device here. panScheduleList stays null when scheduling is
		// unsupported, and later code checks for that.
		if(getCurrentDevice().supportTaskSchedule)
		{
			panScheduleList = new TaskScheduleListPanel(this);
			naviTree.addTreeSelectionListener(panScheduleList.getTreeSelectionListener());
		}
		naviTree.scrollPathToVisible(new TreePath(drivePane.getRootNode().getPath()));
		if(UserLevel <= 1 && UserLevel >= 0)
		{
			maintainNode.add(ldPane.getRootNode());
			maintainNode.add(drivePane.getRootNode());
			if(panScheduleList != null)
				maintainNode.add(panScheduleList.getRootNode());
		}
		if(UserLevel <= 1)
			mnuAction.add(mnuMaintenance);
		mnuMaintenance.add(mnuLogicalDrive);
		mnuLogicalDrive.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				actionPerformed_MnuAction(e);
			}

		});
		mnuMaintenance.add(mnuDriveView);
		// The schedule item is wired and added only when its pane exists.
		if(panScheduleList != null)
		{
			mnuScheduleList.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e)
				{
					actionPerformed_MnuAction(e);
				}

			});
			mnuMaintenance.add(mnuScheduleList);
		}
		mnuDriveView.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				actionPerformed_MnuAction(e);
			}

		});
	}

	/**
	 * Runs first of the three builders in jbInit and clears mnuAction, so the maintenance and
	 * configuration menus, added after it, survive; run any later, it would drop them. The fibre
	 * channel pane, its node and its menu item exist only when the device lists at least one fibre
	 * channel. Monitoring nodes are hidden for levels outside 0 to 2, but the monitoring menu is
	 * always added.
	 */
	private void addItemToMonitorNode()
	{
		envi = new EnvironmentPane(this);
		naviTree.addTreeSelectionListener(envi.getTreeSelectionListener());
		jobStatusNode = new JobStatusPane(this);
		naviTree.addTreeSelectionListener(jobStatusNode.getTreeSelectionListener());
		panLdInfo = new LdInfoPane(this);
		naviTree.addTreeSelectionListener(panLdInfo.getTreeSelectionListener());
		panLvInfo = new LvInfoPane(this);
		naviTree.addTreeSelectionListener(panLvInfo.getTreeSelectionListener());
		if(device.lstmodfibreChannelList.size() > 0)
		{
			fibreNode = new FibreChannelStatusPanel(this);
			naviTree.addTreeSelectionListener(fibreNode.getTreeSelectionListener());
			// Help is attached outside an applet, or inside one when supportAppletHelp is "true";
			// setThisHelp skips this pane, so this is the only place it gets an id.
			if(!isApplet || getSets("supportAppletHelp").equals("true"))
				setHelpId(fibreNode, "NaviTree.arrayInfo.fibreChlStatusPanel");
		}
		systemInfoNode = new SystemInfoPane(this);
		naviTree.addTreeSelectionListener(systemInfoNode.getTreeSelectionListener());
		panStatistics = new StatisticsPanel(this);
		naviTree.addTreeSelectionListener(panStatistics.getTreeSelectionListener());
		if(UserLevel <= 2 && UserLevel >= 0)
		{
			monitorNode.add(envi.getRootNode());
			monitorNode.add(jobStatusNode.getRootNode());
			monitorNode.add(panLdInfo.getRootNode());
			monitorNode.add(panLvInfo.getRootNode());
			if(device.lstmodfibreChannelList.size() > 0)
				monitorNode.add(fibreNode.getRootNode());
			monitorNode.add(systemInfoNode.getRootNode());
			monitorNode.add(panStatistics.getRootNode());
		}
		naviTree.scrollPathToVisible(new TreePath(systemInfoNode.getRootNode().getPath()));
		mnuAction.removeAll();
		mnuAction.add(mnuMonitoring);
		mnuMonitoring.add(mnuEnvironment);
		mnuEnvironment.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				actionPerformed_MnuAction(e);
			}

		});
		mnuMonitoring.add(mnuJobStatus);
		mnuJobStatus.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				actionPerformed_MnuAction(e);
			}

		});
		mnuMonitoring.add(mnuLogicalDriveInfo);
		mnuLogicalDriveInfo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				actionPerformed_MnuAction(e);
			}

		});
		mnuMonitoring.add(mnuLogicalVolumeInfo);
		mnuLogicalVolumeInfo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				actionPerformed_MnuAction(e);
			}

		});
		if(device.lstmodfibreChannelList.size() > 0)
		{
			mnuMonitoring.add(mnuFibreChannelStatus);
			mnuFibreChannelStatus.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e)
				{
					actionPerformed_MnuAction(e);
				}

			});
		}
		mnuMonitoring.add(mnuSysInfo);
		mnuSysInfo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				actionPerformed_MnuAction(e);
			}

		});
		mnuMonitoring.add(mnuStatistics);
		mnuStatistics.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				actionPerformed_MnuAction(e);
			}

		});
	}

	/**
	 * Swaps the current and second device, moves event listening to the new current one and
	 * reloads it through refresh. dual_device must be non-null, which holds only after the
	 * dual-single prompt in connect succeeded; in demo mode refresh returns at once.
	 */
	public void changeDualDevice()
	{
		DummyDevice tmp = device;
		device = dual_device;
		dual_device = tmp;
		device.addEvtListener();
		dual_device.removeEvtListener();
		refresh();
	}

	/**
	 * Resyncs one channel after an agent notice. The real channel is found by logical number among
	 * the data manager's channels, and its mirror is looked up by physical number in DCs for types
	 * 0 and 1. An existing mirror is remapped and its models rebuilt; a missing one is created.
	 * Either way a ChannelIssue for its logical number joins the set. If no real channel matches,
	 * or the type is not 0, 1 or 2, nothing is added.
	 */
	void chkChannelIssue(int chlLogNo, int chlType, Set container)
	{
		Channel realChl = null;
		ArrayList realChls = getCurrentDevice().realDevice.dataManager.getEIObjects(DataManager.CHANNELS);
		for(int idx = 0; idx < realChls.size(); idx++)
			if(chlLogNo == ((Channel)realChls.get(idx)).getLogicalChannelNumber())
			{
				realChl = (Channel)realChls.get(idx);
				break;
			}

		DummyChannel dChl = null;
		if(chlType == 0 || chlType == 1)
		{
			if(realChl != null)
			{
				dChl = (DummyChannel)getCurrentDevice().DCs.get(new Integer(realChl.getPhysicalChannelNumber()));
				if(dChl != null)
				{
					dChl.mapping();
					dChl.initModels();
				} else
				{
					dChl = new DummyChannel(realChl, getCurrentDevice());
				}
				container.add(new ChannelIssue(dChl.logicalNum, true));
			}
		} else
		if((chlType == 0 && realChl == null || chlType == 2) && realChl != null)
		{
			// Only type 2 with a found channel gets here, since type 0 is taken by the branch
			// above; the mirror comes from HCs instead of DCs.
			dChl = (DummyChannel)getCurrentDevice().HCs.get(new Integer(realChl.getPhysicalChannelNumber()));
			if(dChl != null)
			{
				dChl.mapping();
				dChl.initModels();
			} else
			{
				dChl = new DummyChannel(realChl, getCurrentDevice());
			}
			container.add(new ChannelIssue(dChl.logicalNum, true));
		}
	}

	/**
	 * Resyncs the local SAS, BAS and BAT mirrors. objType 17 selects BAS, 1 selects SAS and 18
	 * selects BAT. op -1 with both other arguments -1 updates every mirror of all three kinds. op
	 * 18 updates the first mirror whose real object has objId and adds no issue. op 33 or 34
	 * rereads the data manager, then updates, creates or deletes the mirror. Each update runs in
	 * its own try, so one failing object does not stop the rest.
	 */
	private void chkDataServiceIssue(int op, int objType, int objId, Set container)
	{
		SAS realSAS = null;
		BAS realBAS = null;
		BAT realBAT = null;
		switch(op)
		{
		default:
			break;

		case -1:
			if(objType == -1 && objId == -1)
			{
				Iterator sasIt = getCurrentDevice().SASs.values().iterator();
				do
				{
					if(!sasIt.hasNext())
						break;
					DummySAS dSAS = (DummySAS)sasIt.next();
					try
					{
						dSAS.update();
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				} while(true);
				Iterator basIt = getCurrentDevice().BASs.values().iterator();
				do
				{
					if(!basIt.hasNext())
						break;
					DummyBAS dBAS = (DummyBAS)basIt.next();
					try
					{
						dBAS.update();
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				} while(true);
				Iterator batIt = getCurrentDevice().BATs.values().iterator();
				do
				{
					if(!batIt.hasNext())
						break;
					DummyBAT dBAT = (DummyBAT)batIt.next();
					try
					{
						dBAT.update();
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				} while(true);
			}
			break;

		case 18:
			switch(objType)
			{
			case 17:
				Iterator basIt = getCurrentDevice().BASs.values().iterator();
				do
				{
					if(!basIt.hasNext())
						break;
					DummyBAS dBAS = (DummyBAS)basIt.next();
					if(dBAS.realBAS.getBASId() != objId)
						continue;
					try
					{
						dBAS.update();
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					break;
				} while(true);
				break;

			case 1:
				Iterator sasIt = getCurrentDevice().SASs.values().iterator();
				do
				{
					if(!sasIt.hasNext())
						break;
					DummySAS dSAS = (DummySAS)sasIt.next();
					if(dSAS.realSAS.getSASId() != objId)
						continue;
					try
					{
						dSAS.update();
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					break;
				} while(true);
				break;

			case 18:
				Iterator batIt = getCurrentDevice().BATs.values().iterator();
				do
				{
					if(!batIt.hasNext())
						break;
					DummyBAT dBAT = (DummyBAT)batIt.next();
					if(dBAT.realBAT.getBATId() != objId)
						continue;
					try
					{
						dBAT.update();
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					break;
				} while(true);
				break;
			}
			break;

		case 33:
		case 34:
			switch(objType)
			{
			case 17:
				// The mirror map is keyed by id string, so getBASIdString finds the mirror of the
				// real BAS found here.
				ArrayList realBASs = getCurrentDevice().realDevice.dataManager.getEIObjects(DataManager.BASs);
				for(int idx = 0; idx < realBASs.size(); idx++)
					if(objId == ((BAS)realBASs.get(idx)).getBASId())
					{
						realBAS = (BAS)realBASs.get(idx);
						break;
					}

				DummyBAS dBAS = null;
				// Found in the data manager: the existing mirror is updated, or a new one is
				// created, and the object is reported. Not found: the mirror with that id deletes
				// itself and no issue is added.
				if(realBAS != null)
				{
					dBAS = (DummyBAS)getCurrentDevice().BASs.get(realBAS.getBASIdString());
					try
					{
						if(dBAS != null)
							dBAS.update();
						else
							dBAS = new DummyBAS(getCurrentDevice(), realBAS);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					// If the constructor above threw, dBAS is still null here and no issue is
					// added.
					if(dBAS != null)
						container.add(new DataServiceIssue(dBAS.getBASId(), objType));
				} else
				{
					Iterator basIt = getCurrentDevice().BASs.values().iterator();
					do
					{
						if(!basIt.hasNext())
							break;
						DummyBAS existing = (DummyBAS)basIt.next();
						if(existing.getBASId() != objId)
							continue;
						try
						{
							existing.delMe();
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
						break;
					} while(true);
				}
				break;

			case 1:
				// Same three-way handling as the BAS case, for SAS objects.
				ArrayList realSASs = getCurrentDevice().realDevice.dataManager.getEIObjects(DataManager.SASs);
				for(int idx = 0; idx < realSASs.size(); idx++)
					if(objId == ((SAS)realSASs.get(idx)).getSASId())
					{
						realSAS = (SAS)realSASs.get(idx);
						break;
					}

				DummySAS dSAS = null;
				if(realSAS != null)
				{
					dSAS = (DummySAS)getCurrentDevice().SASs.get(realSAS.getSASIdString());
					try
					{
						if(dSAS != null)
							dSAS.update();
						else
							dSAS = new DummySAS(getCurrentDevice(), realSAS);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					if(dSAS != null)
						container.add(new DataServiceIssue(dSAS.getSASId(), objType));
				} else
				{
					Iterator sasIt = getCurrentDevice().SASs.values().iterator();
					do
					{
						if(!sasIt.hasNext())
							break;
						DummySAS existing = (DummySAS)sasIt.next();
						if(existing.getSASId() != objId)
							continue;
						try
						{
							existing.delMe();
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
						break;
					} while(true);
				}
				break;

			case 18:
				// Same three-way handling, for BAT objects.
				ArrayList realBATs = getCurrentDevice().realDevice.dataManager.getEIObjects(DataManager.BATs);
				for(int idx = 0; idx < realBATs.size(); idx++)
					if(objId == ((BAT)realBATs.get(idx)).getBATId())
					{
						realBAT = (BAT)realBATs.get(idx);
						break;
					}

				DummyBAT dBAT = null;
				if(realBAT != null)
				{
					dBAT = (DummyBAT)getCurrentDevice().BATs.get(realBAT.getBATIdString());
					try
					{
						if(dBAT != null)
							dBAT.update();
						else
							dBAT = new DummyBAT(getCurrentDevice(), realBAT);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					if(dBAT != null)
						container.add(new DataServiceIssue(dBAT.getBATId(), objType));
				} else
				{
					Iterator batIt = getCurrentDevice().BATs.values().iterator();
					do
					{
						if(!batIt.hasNext())
							break;
						DummyBAT existing = (DummyBAT)batIt.next();
						if(existing.getBATId() != objId)
							continue;
						try
						{
							existing.delMe();
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
						break;
					} while(true);
				}
				break;
			}
			break;
		}
	}

	/**
	 * Remaps drive mirrors after a drive notice. A -1 channel or SCSI id remaps every drive;
	 * otherwise only the first drive on that logical channel with that id is remapped. A
	 * DriveIssue is added even when no drive matched: (2, -1, 0) remaps all drives and reports
	 * channel 2, id -1, LUN 0. The only caller passes 0 as lunNo.
	 */
	private void chkDriveIssue(int chlNum, int scsiId, int lunNo, Set container)
	{
		if(chlNum == -1 || scsiId == -1)
		{
			Iterator it = getCurrentDevice().drives.values().iterator();
			do
			{
				if(!it.hasNext())
					break;
				DummyDrive drive = (DummyDrive)it.next();
				drive.mapping();
			} while(true);
		} else
		{
			Iterator it = getCurrentDevice().drives.values().iterator();
			do
			{
				if(!it.hasNext())
					break;
				DummyDrive drive = (DummyDrive)it.next();
				if(drive.logicalChlNum != chlNum || drive.scsiID != scsiId)
					continue;
				drive.mapping();
				break;
			} while(true);
		}
		container.add(new DriveIssue(chlNum, scsiId, lunNo));
	}

	/**
	 * Resyncs one logical drive (types 0 and 1) or logical volume (type 2) by id. On a match in
	 * the data manager, the mirror's members are remapped first, then the mirror itself, or a new
	 * mirror is created. It then adds an LDIssue whose flag is false for a drive and true for a
	 * volume. With no match, the local mirror with that id deletes itself, and for drives the
	 * device's drive list and view are rebuilt afterwards. A type 0 id that is not a drive is
	 * never looked up among volumes.
	 */
	private void chkLDLVIssue(int ldlvId, int ldlvType, int cmdCode, Set container)
	{
		boolean ldIssuerExist = false;
		boolean lvIssuerExist = false;
		LogicalDrive realLd = null;
		if(ldlvType == 0 || ldlvType == 1)
		{
			ArrayList realLDs = getCurrentDevice().realDevice.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
			for(int idx = 0; idx < realLDs.size(); idx++)
				if(ldlvId == ((LogicalDrive)realLDs.get(idx)).getId())
				{
					realLd = (LogicalDrive)realLDs.get(idx);
					ldIssuerExist = true;
					break;
				}

			DummyLD dLD = null;
			if(realLd != null)
			{
				dLD = (DummyLD)getCurrentDevice().LDs.get(realLd.getIdString());
				if(dLD != null)
				{
					for(int idx = 0; idx < dLD.drives.size(); idx++)
					{
						DummyDrive dDrv = (DummyDrive)dLD.drives.get(idx);
						dDrv.mapping();
					}

					// The mirror is pointed at the object just read from the data manager before
					// it remaps.
					dLD.realLD = realLd;
					dLD.mapping();
					dLD.initModels();
				} else
				{
					dLD = new DummyLD(realLd, getCurrentDevice());
				}
				container.add(new LDIssue(dLD.getId(), false));
				return;
			}
			Iterator it = getCurrentDevice().LDs.values().iterator();
			do
			{
				if(!it.hasNext())
					break;
				DummyLD existing = (DummyLD)it.next();
				if(existing.getId() != ldlvId)
					continue;
				existing.forceDelMe();
				getCurrentDevice().initDrivesAndView();
				break;
			} while(true);
		} else
		if(ldlvType == 0 && realLd == null || ldlvType == 2)
		{
			// Only type 2 gets here, because type 0 always takes the branch above.
			LogicalVolume realLv = null;
			ArrayList realLVs = getCurrentDevice().realDevice.dataManager.getEIObjects(DataManager.LOGICAL_VOLUMES);
			for(int idx = 0; idx < realLVs.size(); idx++)
				if(ldlvId == ((LogicalVolume)realLVs.get(idx)).getId())
				{
					realLv = (LogicalVolume)realLVs.get(idx);
					lvIssuerExist = true;
					break;
				}

			DummyLV dLV = null;
			if(realLv != null)
			{
				dLV = (DummyLV)getCurrentDevice().LVs.get(realLv.getIdString());
				if(dLV != null)
				{
					for(int idx = 0; idx < dLV.LDs.size(); idx++)
					{
						DummyLD dLd = (DummyLD)dLV.LDs.get(idx);
						dLd.mapping();
					}

					dLV.realLV = realLv;
					dLV.mapping();
					dLV.initModels();
				} else
				{
					dLV = new DummyLV(realLv, getCurrentDevice());
				}
				container.add(new LDIssue(dLV.getId(), true));
				return;
			}
			Iterator it = getCurrentDevice().LVs.values().iterator();
			do
			{
				if(!it.hasNext())
					break;
				DummyLV existing = (DummyLV)it.next();
				if(existing.getId() != ldlvId)
					continue;
				existing.forceDelMe();
				break;
			} while(true);
		}
	}

	/**
	 * Refreshes controller parameter views after a page notice. cmdCode 1 refreshes the threshold
	 * panel whatever the page. Pairs 0/0 and 6/9 only remap the controller parameters; 4/1, 5/1
	 * and 6/2 only refresh a panel; 1/8, 2/1, 3/1 and 6/1 remap and then refresh. Any other pair
	 * does nothing more. paramNode must exist, which holds once jbInit has run.
	 */
	private void chkPageIssue(int page, int subpage, int cmdCode)
	{
		if(cmdCode == 1)
			paramNode.thresholdPanel.refresh();
		if(page == 0 && subpage == 0)
			getCurrentDevice().ctlrParameter.mapping();
		else
		if(page == 1 && subpage == 8)
		{
			getCurrentDevice().ctlrParameter.mapping();
			paramNode.ctlrParamPanel.refresh();
		} else
		if(page == 2 && subpage == 1)
		{
			getCurrentDevice().ctlrParameter.mapping();
			paramNode.commParamPanel.refresh();
		} else
		if(page == 3 && subpage == 1)
		{
			getCurrentDevice().ctlrParameter.mapping();
			paramNode.ctlrParamPanel.refresh();
		} else
		if(page == 4 && subpage == 1)
			paramNode.dskArrayPanel.refresh();
		else
		if(page == 5 && subpage == 1)
			paramNode.triggerPanel.refresh();
		else
		if(page == 6 && subpage == 1)
		{
			getCurrentDevice().ctlrParameter.mapping();
			paramNode.hostSidePanel.refresh();
		} else
		if(page == 6 && subpage == 2)
			paramNode.drvSidePanel.refresh();
		else
		if(page == 6 && subpage == 9)
			getCurrentDevice().ctlrParameter.mapping();
	}

	/**
	 * Stops and interrupts every registered thread while holding the registry's lock, then empties
	 * the registry. The time at which garbage collection was requested is written to
	 * desk.lastGcTime.
	 */
	public void closeAllThreads()
	{
		Thread.activeCount();
		// Iterating a synchronizedMap's key set requires holding the map's lock; without it, a put
		// from another thread during the loop could throw ConcurrentModificationException.
		synchronized(threadReg)
		{
			Iterator it = threadReg.keySet().iterator();
			do
			{
				if(!it.hasNext())
					break;
				Integer key = (Integer)it.next();
				IftThread thread = (IftThread)threadReg.get(key);
				// setStop sets the stop flag and interrupt breaks a sleep; TimeThread, for one,
				// exits on either.
				thread.setStop();
				thread.interrupt();
				thread = null;
			} while(true);
			threadReg.clear();
		}
		System.gc();
		System.runFinalization();
		desk.lastGcTime = (new Date()).getTime();
	}

	/**
	 * Reads the login dialog's choices, builds the device and the UI, then optionally connects a
	 * second device. In demo mode the device comes from the demoModel setting and no notify
	 * handler is set. Exceptions from jbInit are printed and connect goes on.
	 */
	public void connect()
		throws Exception
	{
		dummyMode = userLoginDlg.dummyMode;
		int uid = userLoginDlg.uid;
		int deviceId = userLoginDlg.deviceId;
		UserID = userLoginDlg.userLoginPanel.getUsername();
		UserLevel = userLoginDlg.userLoginPanel.getUsetLevel();
		if(dummyMode)
			device = new DummyDevice(this, getSets("demoModel"));
		else
		{
			device = new DummyDevice(this, userLoginDlg.ipTxt.getIp(), userLoginDlg.portTxt.getText(), userLoginDlg.SSLCheckBox.isSelected(), userLoginDlg.userLoginPanel.getPassword(), codeBase, uid, deviceId);
			// Set before jbInit, so callbacks can arrive while panes are still null; the SES
			// branch of notifyCall checks each pane for that reason.
			device.realDevice.getAgent().setNotifyHandler(this);
		}
		try
		{
			// A level-1 login on firmware without the Maintenance_Password feature gets a warning
			// and then runs as level 0. In demo mode isFwSupport is always true, so this never
			// happens there.
			if(UserLevel == 1 && !isFwSupport("Maintenance_Password"))
			{
				msg.showConfirmDialog(desk, getProperty("ConnectIfFWNotSupport"), getProperty("notificationDialogTitle_Warning"), -1, 2);
				UserLevel = 0;
			}
			userLoginDlg.initscreenpanel.setProgress(desk.getProperty("OpenDeviceInitialize"));
			jbInit();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// modelDef must have an element 0. The prompt appears only for a dual-single model when
		// supportDualSingle is "true", and a return of 0 from the confirm dialog counts as yes.
		if(device.modelDef[0].isDualSingle() && getSets("supportDualSingle").equals("true"))
		{
			System.out.println("this is a dual-single model!!");
			if(0 == msg.showConfirmDialog(userLoginDlg.initscreenpanel, getProperty("ConnectDualDevice"), getProperty("MessageTitleQuestion"), 0, 3))
			{
				try
				{
					boolean pass = false;
					// Asks for the second address until one connects or the input is cancelled
					// (null). Entering the first device's own address is handled like a failed
					// connection, and getByName rejects names that do not resolve; both show the
					// error and ask again. Any other exception ends the loop through the outer
					// catch.
					do
					{
						String dualIp = msg.showInputDialog((new StringBuffer()).append(getProperty("userLoginDialogIpAddress")).append(":").toString(), getProperty("MessageTitleQuestion"), 3);
						if(dualIp == null)
						{
							pass = true;
							continue;
						}
						try
						{
							if(dualIp.equals(device.ip))
								throw new ConnectException();
							InetAddress.getByName(dualIp);
							dual_device = new DummyDevice(this, dualIp, userLoginDlg.portTxt.getText(), userLoginDlg.SSLCheckBox.isSelected(), userLoginDlg.userLoginPanel.getPassword(), codeBase);
							System.out.println((new StringBuffer()).append("dual-device's uid: ").append(dual_device.getSerialNumber()).toString());
							pass = true;
						}
						catch(ConnectException cex)
						{
							msg.showMessageDialog(getProperty("ConnectDualDeviceERR_CanNotConnect"), getProperty("MessageTitleError"), 0);
						}
						catch(UnknownHostException uhex)
						{
							msg.showMessageDialog(getProperty("ConnectDualDeviceERR_CanNotConnect"), getProperty("MessageTitleError"), 0);
						}
					} while(!pass);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		userLoginDlg.initShow = false;
		// createPreviousJob uses jobStatusNode, so it can only run after jbInit has built the
		// panes.
		createPreviousJob();
		setTitle(device.toString());
		// The frame fills the desktop's content area.
		Dimension screenSize = desk.getContentPane().getSize();
		setSize(screenSize);
		if(!isApplet || getSets("supportAppletHelp").equals("true"))
			setThisHelp();
	}

	/**
	 * Loads an image resource relative to MainFrame's class location. A missing resource is
	 * reported on stderr and yields null, so callers must allow a null icon.
	 */
	public static ImageIcon createImageIcon(String path)
	{
		URL imgURL = (mainFrameClass != null ? mainFrameClass : (mainFrameClass = classForName("veltevan.MainFrame"))).getResource(path);
		if(imgURL != null)
			return new ImageIcon(imgURL);
		System.err.println((new StringBuffer()).append("Couldn't find file: ").append(path).toString());
		return null;
	}

	public void createPreviousJob()
	{
		// one rebuild at a time (the notice thread, a refresh and the job pane call this), so
		// no reader sees the pool half filled
		synchronized(device.JobPool)
		{
		device.JobPool.removeAllJob();
		// The drive pane is asked for jobs only when the device has drives. ldPane and ldCfgPane1
		// are null until their builders have run, while jobStatusNode is used unchecked, so the
		// monitoring panes must already exist.
		if(device.driveCount > 0)
			drivePane.createPreviousJob();
		if(ldPane != null)
			ldPane.ldView.createPreviousJob();
		if(ldCfgPane1 != null)
			ldCfgPane1.ldView.createPreviousJob();
		jobStatusNode.reInitJobPanel();
		}
	}

	/**
	 * Collects drives whose status is 1 and sorts them by slot, ascending: slots 7, 2, 4 come back
	 * as 2, 4, 7. An exception while reading one drive skips only that drive.
	 */
	public ArrayList getAvailableDisk()
	{
		ArrayList drives = new ArrayList();
		Iterator it = getCurrentDevice().drives.values().iterator();
		do
		{
			if(!it.hasNext())
				break;
			DummyDrive drive = (DummyDrive)it.next();
			try
			{
				if(drive.status == 1)
					drives.add(drive);
			}
			catch(Exception ex) { }
		} while(true);
		Collections.sort(drives, new Comparator() {

			public int compare(Object o1, Object o2)
			{
				return ((DummyDrive)o1).slot - ((DummyDrive)o2).slot;
			}

		}
);
		return drives;
	}

	/**
	 * Like getAvailableDisk, but it also leaves out drives with diskStatus 25 and drives whose
	 * logicalDriveID is not 0, then sorts by slot.
	 */
	public ArrayList getAvailableNonLdDisk()
	{
		ArrayList drives = new ArrayList();
		Iterator it = getCurrentDevice().drives.values().iterator();
		do
		{
			if(!it.hasNext())
				break;
			DummyDrive drive = (DummyDrive)it.next();
			try
			{
				if(drive.diskStatus != 25 && drive.status == 1 && drive.logicalDriveID == 0)
					drives.add(drive);
			}
			catch(Exception ex) { }
		} while(true);
		Collections.sort(drives, new Comparator() {

			public int compare(Object o1, Object o2)
			{
				return ((DummyDrive)o1).slot - ((DummyDrive)o2).slot;
			}

		}
);
		return drives;
	}

	/**
	 * Type 1 when the device assigns by location, otherwise 0; the desktop returns the long or
	 * short text for that type and index.
	 */
	public String getCtlrAssignItem(int idx, boolean longString)
	{
		int type = 0;
		if(getCurrentDevice().isAssignByLocation())
			type = 1;
		return longString ? desk.getCtlrAssignItem(type, idx) : desk.getShortCtlrAssignItem(type, idx);
	}

	public DummyDevice getCurrentDevice()
	{
		return device;
	}

	public DummyDevice getDualDevice()
	{
		return dual_device;
	}

	public ImageIcon getImageIcon(String propName, String iconPath)
	{
		return desk.getImageIcon(propName, iconPath);
	}

	public ImageIcon getImageIcon(String propName)
	{
		return desk.getImageIcon(propName, null);
	}

	/**
	 * Turns markers into line breaks: "#P#" becomes a blank line and "#BR#" a single break, so
	 * "A#P#B#BR#C" yields A, an empty line, B, then C. The desktop must return non-null.
	 * replaceAll reads the markers as regexes, and neither contains a special character.
	 */
	public String getProperty(String propName)
	{
		return desk.getProperty(propName).replaceAll("#P#", "\n\n").replaceAll("#BR#", "\n");
	}

	public String getSets(String propName)
	{
		return desk.getSets(propName);
	}

	/**
	 * Depth-first walk that counts rows in display order. Each child takes the next row number,
	 * and a subtree returns the last row it used. A match returns the negated row, which the loop
	 * passes straight up. Collapsed nodes met on the way are expanded, so their children really
	 * occupy the counted rows, and they stay expanded. With no match, the last counted row is
	 * returned, which is non-negative.
	 */
	private int getTreeNode(DefaultMutableTreeNode node, int selRow, String targetName)
	{
		if(node.toString().equals(targetName))
			return 0 - selRow;
		boolean isExpand = true;
		if(naviTree.isCollapsed(selRow))
		{
			naviTree.expandRow(selRow);
			isExpand = false;
		}
		int childCount = node.getChildCount();
		for(int idx = 0; idx < childCount; idx++)
		{
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(idx);
			selRow++;
			selRow = getTreeNode(child, selRow, targetName);
			if(selRow < 0)
				return selRow;
		}

		return selRow;
	}

	public int getUserLevel()
	{
		return UserLevel;
	}

	/**
	 * Decides whether a feature is on. With customizeActive, six names are answered from the
	 * page-110 flags; without it, only supportLunFilter comes from the settings.
	 * supportNewSCSIDrvStructure is always answered from the EI spec version, and every other name
	 * falls back to isFwSupport. Names are matched case-insensitively.
	 */
	public boolean isCustomizedActive(String prop)
	{
		boolean rc = false;
		if(customizeActive)
		{
			PAGE110 page = getCurrentDevice().realDevice.getPage110();
			if(prop.equalsIgnoreCase("supportLunFilter"))
				rc = page.isSupportExtendLun();
			else
			if(prop.equalsIgnoreCase("Adaptive_Write_Policy"))
				rc = page.isSupportAdaptiveWritePolicy();
			else
			if(prop.equalsIgnoreCase("Support_RAID6"))
				rc = page.isSupportRAID6();
			else
			if(prop.equalsIgnoreCase("Support_LDMigration"))
				rc = page.isSupportLDMigration();
			else
			if(prop.equalsIgnoreCase("Support_RAID1_LV"))
				rc = page.isSupportRaid1LV();
			else
			if(prop.equalsIgnoreCase("Rolling_FW_Upgrade"))
				rc = page.isSupportRollingFirmawreUpgrade();
			else
			if(prop.equalsIgnoreCase("supportNewSCSIDrvStructure"))
				rc = isSupportNewDrvStructure(getCurrentDevice().realDevice.getEISpecVersion());
			else
				rc = isFwSupport(prop);
		} else
		if(prop.equalsIgnoreCase("supportLunFilter"))
			rc = getSets(prop).equals("true");
		else
		if(prop.equalsIgnoreCase("supportNewSCSIDrvStructure"))
			rc = isSupportNewDrvStructure(getCurrentDevice().realDevice.getEISpecVersion());
		else
			rc = isFwSupport(prop);
		return rc;
	}

	public boolean isEISupport(String propName, String curEIversion)
	{
		// Always true in demo mode. An empty version argument means the device's own EI spec
		// version is checked.
		if(dummyMode)
			return true;
		if(curEIversion.equals("") || curEIversion.length() == 0)
			curEIversion = getCurrentDevice().realDevice.getEISpecVersion();
		String curEI = dummyMode ? "02.30" : curEIversion;
		return getCurrentDevice().realDevice.isEISupport(propName, curEI);
	}

	public boolean isFwSupport(String propName)
	{
		// Always true in demo mode; otherwise the device checks the feature against the firmware
		// version read from the controller parameters.
		if(dummyMode)
			return true;
		String curFW = dummyMode ? "3.42H.01" : getCurrentDevice().ctlrParameter.controllerParam.getFwVersion();
		return getCurrentDevice().realDevice.isFwSupport(propName, curFW);
	}

	/**
	 * Compares version strings character by character, ignoring case, so the order matches numeric
	 * order only for strings of equal width: "02.30" gives false, while "02.31" and "02.40" give
	 * true.
	 */
	boolean isSupportNewDrvStructure(String curEI)
	{
		String fwSupportNewDrvStr = "02.31";
		boolean rc = false;
		if(curEI.compareToIgnoreCase(fwSupportNewDrvStr) >= 0)
			rc = true;
		return rc;
	}

	public static boolean isValidIp(String ip)
	{
		boolean valid = false;
		valid = ip.matches("^[\\d]{1,3}\\.[\\d]{1,3}\\.[\\d]{1,3}\\.[\\d]{1,3}$");
		if(valid)
		{
			valid = true;
			String values[] = ip.split("\\.");
			for(int idx = 0; idx < values.length; idx++)
			{
				// At most three digits, so the value fits in a short and is never negative; only
				// the upper bound can fail.
				short value = Short.valueOf(values[idx]).shortValue();
				if(value < 0 || value > 255)
				{
					valid = false;
					break;
				}
			}

		}
		return valid;
	}

	/**
	 * Selecting either tab hides the command menu. Titles are compared with the current
	 * properties, so setText must retitle the tabs from the same properties.
	 */
	void jTabbedPane1_stateChanged(ChangeEvent e)
	{
		String selectTabTitle = jTabbedPane1.getTitleAt(jTabbedPane1.getSelectedIndex());
		if(selectTabTitle.equals(getProperty("mainFrameEventLogListTitle")))
			mnuCmd.setVisible(false);
		else
		if(selectTabTitle.equals(getProperty("mainFrameDeviceConfigurationList")))
			mnuCmd.setVisible(false);
	}

	/**
	 * Builds the whole window. The three group nodes go under the root before the pane builders
	 * run, because those builders attach leaves to them, and the monitoring builder must run first
	 * since it clears the action menu. The frame's own selection listener is added after all pane
	 * listeners. The split panes, tabs, status bar, menus and clock thread follow.
	 */
	private void jbInit()
		throws Exception
	{
		NaviTreeRenderer renderer = new NaviTreeRenderer(this);
		titledBorder1 = new TitledBorder("");
		renderer.setBackgroundNonSelectionColor(mainBackground);
		renderer.setBackgroundSelectionColor(selectedBackground);
		// The root's user object is the device, so its label is device.toString() and the
		// renderer's fallback tooltip shows it.
		rootNode = new DefaultMutableTreeNode(device);
		monitorNode = new DefaultMutableTreeNode(getProperty("arrayInfoString"));
		maintainNode = new DefaultMutableTreeNode(getProperty("maintainString"));
		cfgNode = new DefaultMutableTreeNode(getProperty("configString"));
		evtPane = new EvtPane(this);
		inforPane = new InfoTreePanel(this);
		treeModel = new DefaultTreeModel(rootNode);
		naviTree = new JTree(treeModel);
		ToolTipManager.sharedInstance().registerComponent(naviTree);
		// Mode 1 is single-path selection.
		naviTree.getSelectionModel().setSelectionMode(1);
		naviTree.addMouseListener(new MainFrame_naviTree_mouseAdapter(this));
		naviTree.addMouseMotionListener(new MainFrame_naviTree_mouseMotionAdapter(this));
		jSplitPane1.setContinuousLayout(true);
		jSplitPane1.setDividerSize(1);
		jSplitPane1.setLastDividerLocation((int)((double)getHeight() * 0.9D));
		jSplitPane2.setContinuousLayout(true);
		jSplitPane2.setDividerSize(1);
		TreeViewPane.getViewport().setBackground(mainBackground);
		naviTree.setBackground(mainBackground);
		naviTree.setAutoscrolls(false);
		addInternalFrameListener(new MainFrame_this_internalFrameAdapter(this));
		jTabbedPane1.addChangeListener(new MainFrame_jTabbedPane1_changeAdapter(this));
		jTabbedPane1.setMinimumSize(new Dimension(100, 60));
		labDatetime.setBorder(null);
		labDatetime.setDebugGraphicsOptions(0);
		labDatetime.setToolTipText("");
		// 11 is TRAILING and the vertical value 0 is CENTER, so the clock text sits centred on the
		// trailing side.
		labDatetime.setHorizontalAlignment(11);
		labDatetime.setText(" ");
		labDatetime.setVerticalAlignment(0);
		labDatetime.setVerticalTextPosition(0);
		labEventFresh.setBorder(null);
		labEventFresh.setDebugGraphicsOptions(0);
		labEventFresh.setToolTipText("");
		labEventFresh.setHorizontalAlignment(11);
		labEventFresh.setVerticalAlignment(0);
		labEventFresh.setVerticalTextPosition(0);
		panStatusBar.setLayout(blaySbar);
		panStatusBar.setBorder(BorderFactory.createEtchedBorder());
		rootNode.add(monitorNode);
		rootNode.add(maintainNode);
		rootNode.add(cfgNode);
		addItemToMonitorNode();
		addItemToMaintainNode();
		addItemToConfigurationNode();
		naviTree.setCellRenderer(renderer);
		naviTree.addTreeSelectionListener(myTreeSelectionListener);
		contentPane = (JPanel)getContentPane();
		contentPane.setLayout(borderLayout1);
		getContentPane().setBackground(Color.white);
		// Orientation 0 stacks the halves vertically: tree and action area on top, the tabbed pane
		// below. jSplitPane2, with orientation 1, puts tree and action area side by side.
		jSplitPane1.setOrientation(0);
		jSplitPane1.setBackground(mainBackground);
		jSplitPane2.setOrientation(1);
		jSplitPane2.setBackground(mainBackground);
		// 3 places the tabs along the bottom.
		jTabbedPane1.setTabPlacement(3);
		jTabbedPane1.setBackground(mainBackground);
		evtViewPane.removeAll();
		evtViewPane.setLayout(borderLayout2);
		configViewPane.removeAll();
		configViewPane.setLayout(borderLayout3);
		naviTree.setToggleClickCount(1);
		contentPane.add(jSplitPane1, "Center");
		jSplitPane1.add(jSplitPane2, "top");
		jSplitPane2.add(TreeViewPane, "top");
		TreeViewPane.getViewport().add(naviTree, null);
		jSplitPane2.add(actionViewPane, "bottom");
		jSplitPane1.add(jTabbedPane1, "bottom");
		// Tab 0 is the event log and tab 1 the configuration list; setText retitles them by these
		// indexes.
		jTabbedPane1.add(evtViewPane, getProperty("mainFrameEventLogListTitle"));
		jTabbedPane1.add(configViewPane, getProperty("mainFrameDeviceConfigurationList"));
		jSplitPane1.setOneTouchExpandable(true);
		jSplitPane2.setOneTouchExpandable(true);
		jSplitPane1.setDividerLocation(550);
		jSplitPane2.setDividerLocation(250);
		evtViewPane.add(evtPane, "Center");
		configViewPane.add(inforPane, "Center");
		contentPane.add(panStatusBar, "South");
		panStatusBar.add(labDatetime, "East");
		panStatusBar.add(labEventFresh, "West");
		actionViewPane.getViewport().removeAll();
		// Changing the selection notifies every tree selection listener registered above, with the
		// environment leaf as the new path.
		naviTree.setSelectionPath(new TreePath(envi.getRootNode().getPath()));
		mnuSystem.setText(getProperty("menuSystem"));
		mnuRefresh.setText(getProperty("menuRefresh"));
		mnuRefresh.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				actionPerformed_MnuRefresh(e);
			}

		});
		mnuSystem.add(mnuRefresh);
		mnuSysLogout.setText(getProperty("menuSysLogout"));
		mnuSysLogout.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				actionPerformed_MnuSysLogout(e);
			}

		});
		mnuSystem.add(mnuSysLogout);
		menuBar.add(mnuSystem);
		mnuAction.setText(getProperty("menuAction"));
		mnuMonitoring.setText(getProperty("arrayInfoString"));
		mnuMaintenance.setText(getProperty("maintainString"));
		mnuConfiguration.setText(getProperty("configString"));
		mnuEnvironment.setText(getProperty("arrayEnvironmentString"));
		mnuJobStatus.setText(getProperty("arrayJobStatusString"));
		mnuLogicalDriveInfo.setText(getProperty("arrayLdInfoString"));
		mnuLogicalVolumeInfo.setText(getProperty("arrayLvInfoString"));
		mnuFibreChannelStatus.setText(getProperty("arrayFCStatusString"));
		mnuSysInfo.setText(getProperty("arraySystemInfoString"));
		mnuStatistics.setText(getProperty("arrayStatisticString"));
		mnuLogicalDrive.setText(getProperty("maintainLdString"));
		mnuDriveView.setText(getProperty("maintainPhyDriveString"));
		mnuScheduleList.setText(getProperty("configTaskListString"));
		mnuQInstall.setText(getProperty("configQuickInstallString"));
		mnuCreateLD.setText(getProperty("configCreateLdString"));
		mnuLogicalDriveCfg.setText(getProperty("configExistLdString"));
		mnuCreateLV.setText(getProperty("configCreateLvString"));
		mnuLogicalVolumeCfg.setText(getProperty("configExistLvString"));
		mnuHostChannel.setText(getProperty("configChannelString"));
		mnuMapLun.setText(getProperty("configHostLunMapString"));
		mnuParameter.setText(getProperty("configParameterString"));
		menuBar.add(mnuAction);
		mnuCmd.setText(getProperty("menuCommand"));
		mnuCmd.setVisible(false);
		menuBar.add(mnuCmd);
		setJMenuBar(menuBar);
		// The renderer sets the row height to 26 each time it paints, which replaces this value
		// once rows are drawn.
		naviTree.setRowHeight(naviTree.getRowHeight() + 10);
		Dimension screenSize = desk.getContentPane().getSize();
		setSize(screenSize);
		threadTime = new TimeThread(this);
		// Named, made a daemon and registered before start, as setDaemon must come before start.
		registerThread(threadTime, "Time");
		threadTime.start();
		// Divider positions are fractions of the frame height after setSize. At 800 pixels the
		// last location is 720 and the current one is 494, which replaces the 550 set above.
		jSplitPane1.setLastDividerLocation((int)((float)getHeight() * 0.9));
		jSplitPane1.setDividerLocation((int)((float)getHeight() * 0.618));
	}

	void naviTree_mouseExited(MouseEvent e)
	{
	}

	void naviTree_mouseMoved(MouseEvent e)
	{
	}

	/**
	 * Handles connection and enclosure notices. On connection loss, the flag blocks further
	 * updates; unless the user has already closed the frame, all threads stop. Only if the frame
	 * is visible and the warning is accepted (0) are the second device closed and the frame
	 * disposed. Declining leaves the frame open with its threads stopped. An SES update reloads
	 * device data and then refreshes each pane that has been built.
	 */
	public void notifyCall(int code, int param1, int param2, int param3)
	{
		try
		{
			switch(code)
			{
			case Code.agent_connect_down:
				System.out.println("AgentConnectDown!!");
				agentConnectDown = true;
				if(userClose)
					break;
				closeAllThreads();
				if(!isVisible() || 0 != msg.showConfirmDialog(desk, getProperty("MessageCtlrDown"), getProperty("notificationDialogTitle_Warning"), 0, 2))
					break;
				userClose = true;
				if(dual_device != null)
					dual_device.realDevice.close();
				dispose();
				break;

			case Code.SES_UPDATE:
				if(agentConnectDown)
					break;
				System.err.println((new StringBuffer()).append("ses update ").append(param1).append("->").append(param2).toString());
				device.refreshSes();
				if(envi != null)
					envi.refresh();
				if(panLdInfo != null)
					panLdInfo.refresh();
				if(systemInfoNode != null)
					systemInfoNode.refresh();
				if(ldPane != null)
					ldPane.refresh();
				if(drivePane != null)
					drivePane.refresh();
				if(panScheduleList != null)
					panScheduleList.refresh();
				if(ldPane1 != null)
					ldPane1.refresh();
				if(ldCfgPane1 != null)
					ldCfgPane1.refresh();
				break;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Handles data-update notices by issue type: 1 channel, 8 SAS, BAS or BAT, 0 parameter page, 5
	 * drive, 2 logical drive or volume. Type 3 updates the logical drive with id param3, or else
	 * the volume with that id; types 7 and 4 are noted below. For any code, except a data update
	 * after connection loss, the four issue sets are then pushed to the device, the job pool is
	 * rebuilt and registered EnvironmentPane objects refresh.
	 */
	public void notifyCall(int code, int issueType, int param2, int param3, int param4, int param5, int param6, int cmdCode)
	{
		DummyLD ld = null;
		DummyLV lv = null;
		Set ldlvIssues = new HashSet();
		Set chlIssues = new HashSet();
		Set driveIssues = new HashSet();
		Set dataServiceIssues = new HashSet();
		switch(code)
		{
		default:
			break;

		case Code.Agent_Data_Update_Notify:
			if(agentConnectDown)
				return;
			switch(issueType)
			{
			case 1:
				chkChannelIssue(param3, param4, chlIssues);
				break;

			case 8:
				chkDataServiceIssue(param3, param4, param5, dataServiceIssues);
				break;

			case 0:
				chkPageIssue(param3, param4, cmdCode);
				break;

			case 5:
				chkDriveIssue(param3, param4, 0, driveIssues);
				break;

			case 2:
				chkLDLVIssue(param3, param4, cmdCode, ldlvIssues);
				break;

			case 3:
				Iterator ldIt = getCurrentDevice().LDs.values().iterator();
				do
				{
					if(!ldIt.hasNext())
						break;
					DummyLD candidate = (DummyLD)ldIt.next();
					if(candidate.getId() != param3)
						continue;
					ld = candidate;
					break;
				} while(true);
				if(ld == null)
				{
					Iterator lvIt = getCurrentDevice().LVs.values().iterator();
					do
					{
						if(!lvIt.hasNext())
							break;
						DummyLV lvCandidate = (DummyLV)lvIt.next();
						if(lvCandidate.getId() != param3)
							continue;
						lv = lvCandidate;
						break;
					} while(true);
				}
				try
				{
					if(ld != null)
						ld.update();
					else
					if(lv != null)
						lv.update();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				break;

			// param4 == 3 marks every known logical drive as changed. Any other value reloads the
			// tasks and refreshes the schedule list when it exists.
			case 7:
				if(param4 == 3)
				{
					Iterator allLdIt = getCurrentDevice().LDs.values().iterator();
					do
					{
						if(!allLdIt.hasNext())
							break;
						DummyLD each = (DummyLD)allLdIt.next();
						ldlvIssues.add(new LDIssue(each.getId(), false));
					} while(true);
				} else
				{
					getCurrentDevice().initTasks();
					if(panScheduleList != null)
						panScheduleList.refresh();
				}
				break;

			case 4:
				// Reloads LUN data and redraws the host LUN panel; hostlunpanel is built at every
				// access level, so it is not null here.
				getCurrentDevice().initLun();
				hostlunpanel.refresh();
				break;
			}
			break;
		}
		// The sets go out even when empty; each one holds only what the helper chosen above added.
		getCurrentDevice().updateLDEvent(ldlvIssues);
		getCurrentDevice().updateChlEvent(chlIssues);
		getCurrentDevice().updateDriveSet(driveIssues);
		getCurrentDevice().updateDataServiceSet(dataServiceIssues);
		createPreviousJob();
		ArrayList listeners;
		// The map is copied under this frame's lock, the same lock registerListenNotify and
		// removeAllRegisterListenNotify take. The refresh loop then runs without holding it, and
		// concurrent changes cannot break the iteration.
		synchronized(this)
		{
			listeners = new ArrayList(notifyListener.values());
		}
		for(int idx = 0; idx < listeners.size(); idx++)
		{
			Object listener = listeners.get(idx);
			// Only EnvironmentPane objects are refreshed; other registered objects are skipped.
			if(listener instanceof EnvironmentPane)
				((EnvironmentPane)listener).refresh();
		}

	}

	/**
	 * Reloads the device and rebuilds the job pool on a worker thread, so the caller, such as the
	 * refresh menu handler, returns at once. In demo mode nothing is reloaded.
	 */
	public void refresh()
	{
		if(dummyMode)
			return;
		// reloads the device state off the event thread
		SwingWorker worker = new SwingWorker() {

			public Object construct()
			{
				device.refreshSes();
				createPreviousJob();
				return null;
			}

		};
		worker.start();
	}

	/**
	 * Keyed by hashCode: registering the same object twice keeps one entry, and two objects with
	 * equal hash codes replace each other.
	 */
	public synchronized void registerListenNotify(Object obj)
	{
		notifyListener.put(new Integer(obj.hashCode()), obj);
	}

	/**
	 * Names the thread, makes it a daemon so it cannot keep the JVM alive, and keys it by hashCode
	 * for closeAllThreads. setDaemon throws on a thread that has already started, so call this
	 * before start.
	 */
	public void registerThread(IftThread thread, String name)
	{
		thread.setName(name);
		thread.setDaemon(true);
		threadReg.put(new Integer(thread.hashCode()), thread);
	}

	public synchronized void removeAllRegisterListenNotify()
	{
		notifyListener.clear();
	}

	public void setHelpId(Component component, String targetId)
	{
		desk.setHelpId(component, targetId);
	}

	/**
	 * Reapplies every text from the current properties: tab titles by index, menu texts, the three
	 * group labels, then each pane. The group labels must change too, because the renderer picks
	 * icons and enablement by comparing node labels with these properties. fibreNode and
	 * panScheduleList may be null; the other panes are built at every access level.
	 */
	public void setText()
	{
		jTabbedPane1.setTitleAt(0, getProperty("mainFrameEventLogListTitle"));
		jTabbedPane1.setTitleAt(1, getProperty("mainFrameDeviceConfigurationList"));
		mnuSystem.setText(getProperty("menuSystem"));
		mnuSysLogout.setText(getProperty("menuSysLogout"));
		mnuRefresh.setText(getProperty("menuRefresh"));
		mnuAction.setText(getProperty("menuAction"));
		mnuMonitoring.setText(getProperty("arrayInfoString"));
		mnuMaintenance.setText(getProperty("maintainString"));
		mnuConfiguration.setText(getProperty("configString"));
		mnuEnvironment.setText(getProperty("arrayEnvironmentString"));
		mnuJobStatus.setText(getProperty("arrayJobStatusString"));
		mnuLogicalDriveInfo.setText(getProperty("arrayLdInfoString"));
		mnuLogicalVolumeInfo.setText(getProperty("arrayLvInfoString"));
		mnuFibreChannelStatus.setText(getProperty("arrayFCStatusString"));
		mnuSysInfo.setText(getProperty("arraySystemInfoString"));
		mnuStatistics.setText(getProperty("arrayStatisticString"));
		mnuLogicalDrive.setText(getProperty("maintainLdString"));
		mnuDriveView.setText(getProperty("maintainPhyDriveString"));
		mnuScheduleList.setText(getProperty("configTaskListString"));
		mnuQInstall.setText(getProperty("configQuickInstallString"));
		mnuCreateLD.setText(getProperty("configCreateLdString"));
		mnuLogicalDriveCfg.setText(getProperty("configExistLdString"));
		mnuCreateLV.setText(getProperty("configCreateLvString"));
		mnuLogicalVolumeCfg.setText(getProperty("configExistLvString"));
		mnuHostChannel.setText(getProperty("configChannelString"));
		mnuMapLun.setText(getProperty("configHostLunMapString"));
		mnuParameter.setText(getProperty("configParameterString"));
		mnuCmd.setText(getProperty("menuCommand"));
		mnuCmd.setVisible(false);
		
		monitorNode.setUserObject(getProperty("arrayInfoString"));
		maintainNode.setUserObject(getProperty("maintainString"));
		cfgNode.setUserObject(getProperty("configString"));
		device.setText();
		envi.setText();
		panLdInfo.setText();
		panLvInfo.setText();
		systemInfoNode.setText();
		if(fibreNode != null)
			fibreNode.setText();
		ldPane.setText();
		panStatistics.setText();
		if(panScheduleList != null)
			panScheduleList.setText();
		jobStatusNode.setText();
		drivePane.setText();
		evtPane.setText();
		inforPane.setText();
		quickInstallPane.setText();
		installWizardPane.setText();
		ldPane1.setText();
		ldCfgPane1.setText();
		lvPane.setText();
		lvPane1.setText();
		snapshotPane.setText();
		dataServicePane.setText();
		chlNode.setText();
		hostlunpanel.setText();
		paramNode.setText();
		naviTree.setRowHeight(naviTree.getRowHeight() + 10);
	}

	/**
	 * Attaches help ids to the tree, clock label, menu bar, panes and both tab panels. The fibre
	 * channel pane gets its id in addItemToMonitorNode instead.
	 */
	void setThisHelp()
	{
		setHelpId(naviTree, "NaviTree.navigateTree");
		setHelpId(labDatetime, "MainFrame.labDatetime");
		setHelpId(menuBar, "guiMenubar");
		setHelpId(envi, "NaviTree.arrayInfo.enclosureViewPanel");
		setHelpId(systemInfoNode, "NaviTree.arrayInfo.systemInfoPanel");
		setHelpId(panLdInfo, "NaviTree.cfg.existLogicalDrivePanel");
		setHelpId(panLvInfo, "NaviTree.cfg.existLogicalVolumePanel");
		setHelpId(jobStatusNode, "NaviTree.arrayInfo.taskUnderProcessPanel");
		setHelpId(panStatistics, "NaviTree.arrayInfo.statisticsPanel");
		setHelpId(ldPane, "NaviTree.maintenace.logicalDrive");
		setHelpId(drivePane, "NaviTree.maintenace.physicalDrv");
		if(panScheduleList != null)
			setHelpId(panScheduleList, "NaviTree.maintenace.taskSchedule");
		if(quickInstallPane != null)
			setHelpId(quickInstallPane, "NaviTree.cfg.quickInstallation");
		if(ldPane1 != null)
			setHelpId(ldPane1, "NaviTree.cfg.createLdPanel");
		if(lvPane1 != null)
			setHelpId(lvPane1, "NaviTree.cfg.createLvPanel");
		if(ldCfgPane1 != null)
			setHelpId(ldCfgPane1, "NaviTree.cfg.existLogicalDrivePanel");
		if(lvPane != null)
			setHelpId(lvPane, "NaviTree.cfg.existLogicalVolumePanel");
		if(snapshotPane != null);
		if(dataServicePane != null);
		if(chlNode != null)
			setHelpId(chlNode, "hostChannelPanel");
		if(hostlunpanel != null)
			setHelpId(hostlunpanel, "NaviTree.cfg.hostLUNMapping");
		setHelpId(evtViewPane, "NaviTree.evtLogListPanel");
		setHelpId(configViewPane, "NaviTree.configurationListPanel");
	}

	/**
	 * Tears down the session when the frame closes. userClose is set first, so a connect-down
	 * notice during teardown neither prompts nor stops the threads again. Listener registries are
	 * emptied and threads stopped before the agent connections close; failures while closing are
	 * ignored. Then the frame removes itself from the desktop's window menu and frame list.
	 */
	public void this_internalFrameClosed(InternalFrameEvent e)
	{
		userClose = true;
		device.removeAllRegisterListenEvent();
		removeAllRegisterListenNotify();
		if(!dummyMode)
			device.realDevice.removeAllEvtListener();
		closeAllThreads();
		try
		{
			device.realDevice.removeAllEvtListener();
			device.realDevice.close();
			if(dual_device != null)
				dual_device.realDevice.close();
		}
		catch(Exception ex) { }
		desk.removeWinMenu(this);
		desk.removeMainFrame(this);
		System.gc();
		System.runFinalization();
		desk.removeWinMenu(this);
		desk.removeMainFrame(this);
		return;
	}

	/**
	 * Stops and interrupts one thread but leaves it in threadReg, so closeAllThreads signals it
	 * again later. A null thread is ignored.
	 */
	public void unregisterThread(IftThread thread)
	{
		if(thread != null)
		{
			thread.setStop();
			thread.interrupt();
			thread = null;
		}
	}

	/**
	 * Reads the controller clock and time zone and shows them as yyyy-MM-dd HH:mm followed by the
	 * zone in brackets. Returns the controller time in milliseconds, or 0 in demo mode, where the
	 * label is left untouched.
	 */
	public long updateDateTime()
	{
		long timeMiliSeconds = 0L;
		if(!dummyMode)
		{
			device.ctlrParameter.updateTime_1();
			timeMiliSeconds = device.ctlrParameter.controllerParam.getDateTime();
			String tzStr = device.ctlrParameter.controllerParam.getTimeZoneString(device.ctlrParameter.controllerParam.getTimeZone());
			labDatetime.setText((new StringBuffer()).append(getProperty("mainFrameCtlrTime")).append(" : ").append(sdf.format(new Date(timeMiliSeconds))).append(" [").append(tzStr).append("]").toString());
		}
		return timeMiliSeconds;
	}

	// Refreshes the controller clock label at each full minute until stopped
	static class TimeThread extends IftThread
	{
	
		final MainFrame host;
	
		TimeThread(MainFrame mainFrame)
		{
			host = mainFrame;
		}
	
		/**
		 * Wakes just after each whole minute of controller time: at 125000 ms the remainder is 5
		 * s, so it sleeps 55 s. In demo mode the time is 0 and it sleeps 60 s. The stop flag is
		 * checked after each sleep, and an interrupt ends the thread at once.
		 */
		public void run()
		{
			long timeMiliSeconds = 0L;
			long timeSeconds = 0L;
			try
			{
				do
				{
					timeMiliSeconds = host.updateDateTime();
					timeSeconds = 60L - (timeMiliSeconds / 1000L) % 60L;
					sleep(timeSeconds * 1000L);
				} while(status != IftThread.STATUS_STOP);
			}
			catch(InterruptedException ex) { }
		}
	}
	
	
	/**
	 * Styles navigation rows. Selection sets the foreground, and a node's label, compared with the
	 * current properties, picks its icon and tooltip. A group node shows its "over" icon when
	 * selected or when the selection lies inside it, and a selected group is expanded. Group nodes
	 * are enabled by access level as in the builders; anything unmatched, such as the root, gets
	 * the device icon.
	 */
	static class NaviTreeRenderer extends DefaultTreeCellRenderer
	{
	
		/**
		 * Label of the last leaf rendered; every leaf paint overwrites it.
		 */
		public String leafString;
		private final MainFrame host;
	
		public NaviTreeRenderer(MainFrame mainFrame)
		{
			host = mainFrame;
			leafString = "";
		}
	
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			if(sel)
				setForeground(MainFrame.selectedForeground);
			else
				setForeground(MainFrame.mainForeground);
			if(leaf && node != null)
				leafString = node.getUserObject().toString();
			if(leaf && node.getUserObject().equals(host.getProperty("arrayEnvironmentString")))
			{
				setIcon(host.getImageIcon("arrayEnvironmentIcon"));
				setToolTipText(host.getProperty("arrayEnvironmentToolTipString2").replaceAll("#RAIDWATCH#",host.getSets("productName")));
			} else
			if(leaf && node.getUserObject().equals(host.getProperty("arrayLdInfoString")))
			{
				setIcon(host.getImageIcon("arrayLdInfoIcon"));
				setToolTipText(host.getProperty("arrayLdInfoToolTipString"));
			} else
			if(leaf && node.getUserObject().equals(host.getProperty("arrayLvInfoString")))
			{
				setIcon(host.getImageIcon("arrayLvInfoIcon"));
				setToolTipText(host.getProperty("arrayLvInfoToolTipString"));
			} else
			if(leaf && node.getUserObject().equals(host.getProperty("maintainLdString")))
			{
				setIcon(host.getImageIcon("maintainLogicalDriveIcon"));
				setToolTipText(host.getProperty("maintainLdToolTipString"));
			} else
			if(leaf && node.getUserObject().equals(host.getProperty("configExistLdString")))
			{
				setIcon(host.getImageIcon("configExistLdIcon"));
				setToolTipText(host.getProperty("configExistLdToolTipString"));
			} else
			if(leaf && node.getUserObject().equals(host.getProperty("configQuickInstallString")))
			{
				setIcon(host.getImageIcon("configQuickInstallIcon"));
				setToolTipText(host.getProperty("configInstallWizarTipString"));
			} else
			// the install wizard leaf keeps the default icon
			if(!leaf || !node.getUserObject().equals(host.getProperty("configInstallWizardString")))
			{
				// Data service and snapshot leaves get an icon but no tooltip of their own.
				if(leaf && node.getUserObject().equals(host.getProperty("configDataServiceString")))
					setIcon(host.getImageIcon("configDataServiceIcon"));
				else
				if(leaf && node.getUserObject().equals(host.getProperty("configSnapshotString")))
					setIcon(host.getImageIcon("configSnapshotIcon"));
				else
				if(leaf && node.getUserObject().equals(host.getProperty("configCreateLdString")))
				{
					setIcon(host.getImageIcon("configCreateLdIcon"));
					setToolTipText(host.getProperty("configCreateLdToolTipString"));
				} else
				if(leaf && node.getUserObject().equals(host.getProperty("arrayJobStatusString")))
				{
					setIcon(host.getImageIcon("arrayJobStatusIcon"));
					setToolTipText(host.getProperty("arrayJobStatusToolTipString"));
				} else
				if(leaf && node.getUserObject().equals(host.getProperty("configExistLvString")))
				{
					setIcon(host.getImageIcon("configExistLvIcon"));
					setToolTipText(host.getProperty("configExistLvToolTipString"));
				} else
				if(leaf && node.getUserObject().equals(host.getProperty("configCreateLvString")))
				{
					setIcon(host.getImageIcon("configCreateLvIcon"));
					setToolTipText(host.getProperty("configCreateLvToolTipString"));
				} else
				if(leaf && node.getUserObject().equals(host.getProperty("maintainPhyDriveString")))
				{
					setIcon(host.getImageIcon("maintainPhyDriveIcon"));
					setToolTipText(host.getProperty("maintainPhyDriveToolTipString"));
				} else
				if(leaf && node.getUserObject().equals(host.getProperty("configParameterString")))
				{
					setIcon(host.getImageIcon("configParameterIcon"));
					setToolTipText(host.getProperty("configParameterToolTipString"));
				} else
				if(leaf && node.getUserObject().equals(host.getProperty("configHostLunMapString")))
				{
					setIcon(host.getImageIcon("configHostLunMapIcon"));
					setToolTipText(host.getProperty("configHostLunMapToolTipString"));
				} else
				if(leaf && node.getUserObject().equals(host.getProperty("arraySystemInfoString")))
				{
					setIcon(host.getImageIcon("arraySystemInfoIcon"));
					setToolTipText(host.getProperty("arraySystemInfoToolTipString"));
				} else
				if(leaf && node.getUserObject().equals(host.getProperty("configChannelString")))
				{
					setIcon(host.getImageIcon("configHostChannelIcon"));
					setToolTipText(host.getProperty("configChannelToolTipString"));
				} else
				if(leaf && node.getUserObject().equals(host.getProperty("arrayFCStatusString")))
				{
					setIcon(host.getImageIcon("arrayFCStatusIcon"));
					setToolTipText(host.getProperty("arrayFCStatusToolTipString"));
				} else
				if(leaf && node.getUserObject().equals(host.getProperty("arrayStatisticString")))
				{
					setIcon(host.getImageIcon("arrayStatisticsIcon"));
					setToolTipText(host.getProperty("arrayStatisticToolTipString"));
				} else
				if(leaf && node.getUserObject().equals(host.getProperty("configTaskListString")))
				{
					setIcon(host.getImageIcon("scheduleIcon"));
					setToolTipText(host.getProperty("maintainTaskListToolTipString"));
				} else
				if(node.getUserObject().equals(host.getProperty("arrayInfoString")))
				{
					setToolTipText(host.getProperty("arrayInfoToolTipString"));
					if(sel)
					{
						setIcon(host.getImageIcon("arrayInfoOverIcon"));
						// Expanding from inside the renderer opens the group as soon as it is
						// painted selected.
						host.naviTree.expandRow(row);
					} else
					if(host.naviTree.getSelectionPath() != null && host.naviTree.getSelectionPath().getPathCount() >= 2 && host.naviTree.getSelectionPath().getPathComponent(1) != null)
					{
						// Path component 1 is the group under the root that holds the selection,
						// so a group keeps its "over" icon while one of its leaves is selected.
						if(host.naviTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString()))
							setIcon(host.getImageIcon("arrayInfoOverIcon"));
						else
							setIcon(host.getImageIcon("arrayInfoIcon"));
					} else
					{
						setIcon(host.getImageIcon("arrayInfoIcon"));
					}
				} else
				if(node.getUserObject().equals(host.getProperty("maintainString")))
				{
					setToolTipText(host.getProperty("maintainToolTipString"));
					if(sel)
					{
						setIcon(host.getImageIcon("maintainOverIcon"));
						host.naviTree.expandRow(row);
					} else
					if(host.naviTree.getSelectionPath() != null && host.naviTree.getSelectionPath().getPathCount() >= 2 && host.naviTree.getSelectionPath().getPathComponent(1) != null)
					{
						if(host.naviTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString()))
							setIcon(host.getImageIcon("maintainOverIcon"));
						else
							setIcon(host.getImageIcon("maintainIcon"));
					} else
					{
						setIcon(host.getImageIcon("maintainIcon"));
					}
				} else
				if(node.getUserObject().equals(host.getProperty("configString")))
				{
					setToolTipText(host.getProperty("configToolTipString"));
					if(sel)
					{
						setIcon(host.getImageIcon("configOverIcon"));
						host.naviTree.expandRow(row);
					} else
					if(host.naviTree.getSelectionPath() != null && host.naviTree.getSelectionPath().getPathCount() >= 2 && host.naviTree.getSelectionPath().getPathComponent(1) != null)
					{
						if(host.naviTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString()))
							setIcon(host.getImageIcon("configOverIcon"));
						else
							setIcon(host.getImageIcon("configIcon"));
					} else
					{
						setIcon(host.getImageIcon("configIcon"));
					}
				} else
				{
					// Reached by the root and by any node whose label matches none of the
					// properties above.
					setIcon(host.getImageIcon("deviceIcon"));
					setToolTipText(host.rootNode.getUserObject().toString());
				}
			}
			// Enablement per group matches the builders: monitoring for levels 0 to 2, maintenance
			// for 0 and 1, configuration for 0 only.
			if(node.getUserObject().equals(host.getProperty("arrayInfoString")))
			{
				if(host.UserLevel <= 2 && host.UserLevel >= 0)
					setEnabled(true);
				else
					setEnabled(false);
			} else
			if(node.getUserObject().equals(host.getProperty("maintainString")))
			{
				if(host.UserLevel <= 1 && host.UserLevel >= 0)
					setEnabled(true);
				else
					setEnabled(false);
			} else
			if(node.getUserObject().equals(host.getProperty("configString")))
			{
				if(host.UserLevel == 0)
					setEnabled(true);
				else
					setEnabled(false);
			}
			// Fixed row height, applied on every render.
			host.naviTree.setRowHeight(26);
			return this;
		}
	}
	
	
	/**
	 * Hides the command menu on any change of the tree selection.
	 */
	class NaviTreeSelectionListener
		implements TreeSelectionListener
	{
	
		
		/**
		 * Swing notifies tree selection listeners from the most recently added backwards. This one
		 * is added after all pane listeners, so it runs first, and a pane can still show the menu
		 * afterwards.
		 */
		public void valueChanged(TreeSelectionEvent e)
		{
			MainFrame.this.mnuCmd.setVisible(false);
		}
	
		NaviTreeSelectionListener()
		{
		}
	}
}
