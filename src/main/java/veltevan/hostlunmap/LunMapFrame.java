/*
 * Drives one dialog whose jPanel1 stacks four group boxes: LUN mapping, WWN naming, LUN filter and
 * iSCSI IQN entry. show(type) makes one of them visible and packs the dialog. Callers first fill
 * the pickers through setHostChannelList, setHostIdList or setWwNameList. After that, a channel
 * choice refills the SCSI ID combo, an SCSI ID choice refills the LUN combo and drive list, and a
 * drive click loads its partitions. Confirm handlers check the choices against HostLunPanel's
 * tables, store them on the current device's objects, refresh HostLunPanel and hide the dialog.
 * selectedChannel, mapToPrimary and the combo selections carry over, so the filter step reuses the
 * map step's choices.
 */
package veltevan.hostlunmap;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.WindowConstants;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyChannel;
import veltevan.DummyFilter;
import veltevan.DummyIscsiIQN;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummyLun;
import veltevan.DummySCSIID;
import veltevan.DummyWWName;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.partition.PartitionPanel;
import veltevan.snapshot.SnapshotTreePanel;
import veltevan.view.LdListViewPane;

/**
 * The same instance is reused, because closing only hides it (HIDE_ON_CLOSE, and Escape calls
 * setVisible(false)). For that reason show and the set...List methods reset the combos and text
 * fields they use instead of building new ones.
 */
public class LunMapFrame extends InternalDialog implements SetTextCall {

  /**
   * Takes the message helper from the parent frame, builds the widgets in jbInit and then applies
   * captions in setText. Any exception from either call is printed and the constructor still
   * returns, so a failure part way through leaves the dialog only partly built.
   */
  public LunMapFrame(HostLunPanel hostlunpanel, MainFrame parent) {
    super(parent,"",true, false);
    this.parent=parent;
    msg = this.parent.msg;
    this.hostlunpanel =hostlunpanel;
    try {
      jbInit();
      setText();
    }
		catch(Exception e) {
			e.printStackTrace();
    }
  }
  MainFrame parent;
  JOptionPanel msg;
  HostLunPanel hostlunpanel;
  /**
   * Channel whose SCSI IDs fill jComboBox9. setScsiIdList sets it, and reInitLdLvListModel,
   * findScsiId and the SCSI ID item listener read it, so setScsiIdList has to run before any of
   * them.
   */
  DummyChannel selectedChannel;
  /**
   * Channels handed in by setHostChannelList, which looks them up by Integer keys counting up from
   * 0. The channel combo listeners search its values by physical channel number.
   */
  HashMap hostchannelidlist;
  /**
   * channelid, pscsiid and lunno start at -1 in jbInit. setHostIdList overwrites them with the
   * location the filter step targets.
   */
  int channelid;
  int pscsiid;
  int lunno;
  JPanel jPanel1;
  /**
   * LD/LV list whose JList model reInitLdLvListModel swaps between the primary, secondary and
   * all-drives models below. Its selection decides what add_map and addFilter_actionPerformed map.
   */
  public LdListViewPane ldlabelpanel;
  /**
   * Shows the partitions of the drive clicked in ldlabelpanel. Its selected index is the partition
   * number passed to addlun and stored in the filter.
   */
  PartitionPanel partitionpanel;
  GridBagLayout gBagLayout;
  GroupBox groupBox10;
  JLabel jLabel4;
  public JButton jButton5;
  GroupBox groupBox11;
  GroupBox groupBox13;
  FlowLayout fLayout1;
  GroupBox groupBox14;
  GroupBox groupBox15;
  GridBagLayout gridBagLayout2;
  ButtonGroup buttonGroup1;
  VerticalFlowLayout verticalFlowLayout1;
  JPanel jPanel2;
  JPanel jPanel3;
  FlowLayout flowLayout1;
  FlowLayout flowLayout2;
  JPanel jPanel4;
  FlowLayout flowLayout3;
  FlowLayout flowLayout4;
  VerticalFlowLayout verticalFlowLayout2;
  GroupBox groupBox16;
  GridBagLayout gridBagLayout4;
  GridBagLayout gridBagLayout5;
  GridBagLayout gridBagLayout6;
  GridBagLayout gridBagLayout7;
  JButton jButton1;
  JButton butIQNCancel;
  JLabel jLabel6;
  JLabel jLabel7;
  JLabel jLabel8;
  JLabel jLabel9;
  JTextField jTextField1;
  JComboBox jComboBox1;
  JTextField jTextField3;
  GroupBox groupBox17;
  JButton jButton2;
  JButton butIQNApply;
  public JButton jButton6;
  JButton jButton3;
  JButton jButton4;
  JLabel jLabel12;
  JComboBox jComboBox2;
  JComboBox jComboBox6;
  JLabel jLabel20;
  JComboBox jComboBox8;
  JComboBox jComboBox9;
  JComboBox jComboBox11;
  JTextField texTargetName;
  JTextField texIPAddr;
  JTextField texNetMask;
  JTextField texUserName;
  JPasswordField texUserPwd;
  JPasswordField texTargetPwd;
  JButton jButton7;
  JTextField jTextField4;
  JComboBox jComboBox10;
  JLabel jLabel21 = new JLabel();
  JLabel jLabel22;
  JTextField texHostIQN;
  JLabel labHostIQN;
  JLabel labUserName;
  JLabel labTargetName;
  JLabel labUserPwd;
  JLabel labTargetPwd;
  JLabel labIPAddr;
  JLabel labNetMask;

  /**
   * Holds the seven iSCSI fields plus Apply and Cancel, and is shown by show(7) and show(8).
   */
  GroupBox gBoxIQN;
  GridBagLayout gBagLayoutIQN;

  /**
   * Copied from setHostChannelList's isPrimary. It makes setScsiIdList list either the channel's
   * primary IDs, sorted, or its secondary IDs.
   */
  boolean setIdForPrimary;

  /**
   * show stores every type it receives here, including 7 (add IQN), 8 (modify IQN) and 9 (IQN
   * filter), which the trailing list omits.
   */
  int showType; //0:MAP LUN, 1:ADD WWN,2:ADD FILTER, 3:ADD LUN MAP AFTER CHOOSE FILTER, 4:ADD SNAPSHOT-FILTER, 5:ADD VDISK-FILTER

  /**
   * Its chosen BAS or BAT id decides two things: which show type the filter button opens, and
   * whether addFilter_actionPerformed goes through addSnapshotFilter.
   */
  public SnapshotTreePanel snapshotTreePanel;

  /**
   * Creates all widgets, applies the parent's colours, captions and sizes, lays the four group
   * boxes into jPanel1 and wires the listeners. The boxes start visible; show(type) later hides
   * all but one.
   */
  private void jbInit() throws Exception {

    partitionpanel = new PartitionPanel(parent,this);
    snapshotTreePanel = new SnapshotTreePanel(parent);
    this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    gBagLayout = new GridBagLayout();
    // The drive panel starts on the device's full lstmodLdLvAll model. reInitLdLvListModel later
    // replaces the JList's model with one of the filtered models.
    ldlabelpanel=new LdListViewPane(parent,parent.getCurrentDevice().lstmodLdLvAll);
    jTextField3 = new JTextField();
    gridBagLayout5 = new GridBagLayout();
    jTextField4 = new JTextField();
    jComboBox10 = new JComboBox();
    jLabel22 = new JLabel();
    groupBox16 = new GroupBox();
    groupBox15 = new GroupBox();
    groupBox13 = new GroupBox();
    groupBox10 = new GroupBox();
    gridBagLayout2 = new GridBagLayout();
    groupBox11 = new GroupBox();
    gridBagLayout4 = new GridBagLayout();
    gBagLayoutIQN = new GridBagLayout();
    fLayout1 = new FlowLayout();
    jComboBox8 = new JComboBox();
    jComboBox9 = new JComboBox();
    jLabel8=new JLabel();
    jLabel4=new JLabel();

    labHostIQN=new JLabel();
    labUserName=new JLabel();
    labTargetName=new JLabel();
    labUserPwd=new JLabel();
    labTargetPwd=new JLabel();
    labIPAddr=new JLabel();
    labNetMask=new JLabel();

    gridBagLayout6 = new GridBagLayout();
    jLabel12 = new JLabel();
    jLabel20 = new JLabel();

    gBoxIQN = new GroupBox();
    groupBox17 = new GroupBox();
    texHostIQN = new JTextField();
    texUserPwd = new JPasswordField();
    texTargetPwd = new JPasswordField();
    texUserName = new JTextField();
    texTargetName = new JTextField();
    texIPAddr = new JTextField();
    texNetMask = new JTextField();

    jComboBox6 = new JComboBox();
    jLabel9=new JLabel();
    jLabel7=new JLabel();
    jComboBox2 = new JComboBox();
    jLabel6=new JLabel();
    jComboBox1 = new JComboBox();
    jTextField1 = new JTextField();
    jButton1 = new JButton();
    jButton2 = new JButton();
    butIQNApply = new JButton();
    butIQNCancel = new JButton();
    jButton3 = new JButton();
    jButton4 = new JButton();
    // -1 means setHostIdList has not yet supplied a channel, SCSI ID or LUN.
    channelid=-1;
    pscsiid=-1;
    lunno=-1;
    jButton5 = new JButton();
    jButton6 = new JButton();
    jButton7 = new JButton();
    groupBox14 = new GroupBox();
    gridBagLayout7 = new GridBagLayout();
    jComboBox11 = new JComboBox();

    buttonGroup1 = new ButtonGroup();
    jPanel1 = new JPanel();
    flowLayout1 = new FlowLayout();
    verticalFlowLayout1 = new VerticalFlowLayout();
    jPanel2 = new JPanel();
    flowLayout2 = new FlowLayout();
    jPanel3 = new JPanel();
    jPanel4 = new JPanel();
    verticalFlowLayout2 = new VerticalFlowLayout();
    flowLayout3 = new FlowLayout();
    flowLayout4 = new FlowLayout();

    ldlabelpanel.setBackground(parent.mainBackground);

    // The drive list, partition panel and snapshot tree each get explicit minimum, preferred and
    // maximum sizes. The GridBag cells that hold them use fill NONE, so the preferred sizes decide
    // their on-screen size.
    ldlabelpanel.setMaximumSize(new Dimension(300, 200));
    ldlabelpanel.setMinimumSize(new Dimension(250, 200));
    ldlabelpanel.setOpaque(true);
    ldlabelpanel.setPreferredSize(new Dimension(250, 200));
    partitionpanel.setBackground(parent.mainBackground);
    partitionpanel.setMaximumSize(new Dimension(500, 133));
    partitionpanel.setMinimumSize(new Dimension(400, 200));
    partitionpanel.setPreferredSize(new Dimension(400, 200));
    snapshotTreePanel.setMaximumSize(new Dimension(480,123));
    snapshotTreePanel.setMinimumSize(new Dimension(420,180));
    snapshotTreePanel.setPreferredSize(new Dimension(420,180));
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setHgap(5);
    // jPanel1 stacks the group boxes vertically in the order they are added further down: filter,
    // map, WWN, IQN.
    jPanel1.setLayout(verticalFlowLayout2);
    jPanel2.setLayout(flowLayout2);
    flowLayout2.setAlignment(FlowLayout.LEFT);
    jPanel4.setLayout(flowLayout3);
    flowLayout3.setAlignment(FlowLayout.LEFT);
    flowLayout3.setHgap(5);
    jPanel3.setLayout(flowLayout4);
    flowLayout4.setAlignment(FlowLayout.LEFT);

    jPanel4.setBackground(parent.mainBackground);
    this.getContentPane().setBackground(parent.mainBackground);
    jPanel1.setBackground(parent.mainBackground);
    jButton3.setBackground(parent.buttonColor);
    jButton4.setBackground(parent.buttonColor);
    jButton5.setBackground(parent.buttonColor);
    jButton7.setBackground(parent.buttonColor);
    jButton6.setBackground(parent.buttonColor);
    jPanel3.setBackground(parent.mainBackground);
    jPanel2.setBackground(parent.mainBackground);

    butIQNCancel.setBackground(parent.buttonColor);
    butIQNApply.setBackground(parent.buttonColor);
    jButton2.setBackground(parent.buttonColor);
    jButton1.setBackground(parent.buttonColor);


    jTextField4.setMinimumSize(new Dimension(90, 23));
    jTextField4.setPreferredSize(new Dimension(90, 23));
    jTextField4.setSelectionStart(10);
    jComboBox10.setPreferredSize(new Dimension(123, 23));
    // jPanel1 fills the content pane, so pack sizes the dialog from the group boxes inside it.
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);

		groupBox16.setVisible(true);

		groupBox16.setOpaque(true);
		groupBox16.setLayout(gridBagLayout5);
   	groupBox16.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapWWN"));
		jTextField4.setText("Group Name");
 		jLabel22.setText(parent.getProperty("hostLunMapFrameMapWWN_HostID"));//HostID
		jLabel21.setText(parent.getProperty("hostLunMapFrameMapWWN_WWName")+":");//WWname
	
		//SCSI ID / LUN layout
		groupBox15.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapLun"));
		groupBox15.setOpaque(true);
		groupBox15.setToolTipText("");
		groupBox15.setLayout(verticalFlowLayout1);
		groupBox13.setOpaque(true);
		groupBox13.setLayout(gridBagLayout4);
   	groupBox13.setLabel(parent.getProperty("hostLunMapFrameMapLun_ScsiId"));

		groupBox10.setOpaque(true);
		groupBox10.setLayout(gBagLayout);
		groupBox10.setLabel(parent.getProperty("hostLunMapFrameMapLun_LdLvList"));
   	groupBox11.setLabel(parent.getProperty("hostLunMapFrameMapLun_ChannelId"));
  	groupBox11.setLayout(gridBagLayout2);
		groupBox11.setOpaque(true);

			//ADD FILTER
 		jLabel8.setText("("+parent.getProperty("hostLunMapFrameMapFilter_InputHex")+")");//Hex
		jLabel4.setText(parent.getProperty("hostLunMapFrameMapFilter_GroupName")+":");//Group

		labHostIQN.setText(parent.getProperty("hostLunMapTableHeader_ISCSIIQN")+":");//Host IQN.
		labUserName.setText(parent.getProperty("hostLunMapTableHeader_ISCSIUserName")+":");
		labTargetName.setText(parent.getProperty("hostLunMapTableHeader_ISCSITargetName")+":");
		labUserPwd.setText(parent.getProperty("hostLunMapTableHeader_ISCSIUserPwd")+":");
		labTargetPwd.setText(parent.getProperty("hostLunMapTableHeader_ISCSITargetPwd")+":");
		labIPAddr.setText(parent.getProperty("hostLunMapTableHeader_ISCSIIPAddr")+":");
		labNetMask.setText(parent.getProperty("hostLunMapTableHeader_ISCSINetMask")+":");

		jLabel12.setText(parent.getProperty("hostLunMapFrameMapFilter_AccessMode")+":");//Access mode
		jLabel20.setText("("+parent.getProperty("hostLunMapFrameMapFilter_InputHex")+")");



    gBoxIQN.setLayout(gBagLayoutIQN);
    gBoxIQN.setFont(new Font("SansSerif", Font.BOLD, 18));
    gBoxIQN.setForeground(SystemColor.textHighlight);
    groupBox17.setFont(new Font("SansSerif", Font.BOLD, 18));
    groupBox17.setForeground(SystemColor.textHighlight);
    groupBox15.setFont(new Font("SansSerif", Font.BOLD, 18));
    groupBox15.setForeground(SystemColor.textHighlight);
    groupBox11.setFont(new Font("SansSerif", Font.PLAIN, 11));
    groupBox11.setForeground(SystemColor.textHighlight);
    groupBox13.setFont(new Font("SansSerif", Font.PLAIN, 11));
    groupBox13.setForeground(SystemColor.textHighlight);
    groupBox14.setFont(new Font("SansSerif", Font.PLAIN, 11));
    groupBox14.setForeground(SystemColor.textHighlight);
    groupBox10.setFont(new Font("SansSerif", Font.PLAIN, 11));
    groupBox10.setForeground(SystemColor.textHighlight);
    gBoxIQN.setToolTipText("");
    gBoxIQN.setOpaque(true);
    gBoxIQN.setLabel(parent.getProperty("hostLunMapFrameGroupBox_IQNValue"));

		groupBox17.setLayout(gridBagLayout6);
		groupBox17.setToolTipText("");
		groupBox17.setOpaque(true);
    groupBox17.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapFilter"));
		//ADD FILTER
		jTextField3.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultIdMask"));//Id Mask
		jLabel9.setText(parent.getProperty("hostLunMapFrameMapFilter_Type")+":");//type
		jLabel7.setText(parent.getProperty("hostLunMapFrameMapFilter_IdMask")+":");//Id Mask
		jLabel6.setText(parent.getProperty("hostLunMapFrameMapFilter_HostId")+":");//Host ID
		jTextField1.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultGroupName"));//Default Groupname.

    // Both combos are editable, so a host id or WWN that is not in the list can be typed. The
    // confirm handlers read getSelectedItem, which can then hold the typed text.
    jComboBox1.setEditable(true);
    jComboBox10.setEditable(true);
    jButton1.setText(parent.getProperty("hostLunMapFrameCancelButton"));
    // Each button is routed through its own adapter object, except the IQN Cancel button, which
    // reuses jButton1's adapter.
    jButton1.addActionListener(new LunMapFrame_jButton1_actionAdapter(this));
    butIQNCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
    butIQNCancel.addActionListener(new LunMapFrame_jButton1_actionAdapter(this));
    butIQNApply.setText(parent.getProperty("ButtonOk"));
    butIQNApply.addActionListener(new LunMapFrame_jButtonAddIQN_actionAdapter(this));
    jButton2.setText(parent.getProperty("ButtonOk"));
    jButton2.addActionListener(new LunMapFrame_jButton2_actionAdapter(this));
    jButton3.setText(parent.getProperty("ButtonOk"));
    jButton3.addActionListener(new LunMapFrame_jButton3_actionAdapter(this));
    jButton4.setText(parent.getProperty("hostLunMapFrameCancelButton"));
    jButton4.addActionListener(new LunMapFrame_jButton4_actionAdapter(this));
		jButton5.setText(parent.getProperty("hostLunMapFrameMapLunButton"));
    jButton5.addActionListener(new LunMapFrame_jButton5_actionAdapter(this));
		jButton6.setText(parent.getProperty("hostLunMapFrameMapLunFilterButton"));
    jButton6.addActionListener(new LunMapFrame_jButton6_actionAdapter(this));
    jButton7.setText(parent.getProperty("hostLunMapFrameCancelButton"));
    jButton7.addActionListener(new LunMapFrame_jButton7_actionAdapter(this));
    jComboBox8.addItemListener(new LunMapFrame_jComboBox8_itemAdapter(this));
    jComboBox9.addItemListener(new LunMapFrame_jComboBox9_itemAdapter(this));
    // The action listeners skip events that have no selected item, such as those fired while
    // removeAllItems empties a combo. The handlers they call parse the selection as an integer.
    jComboBox8.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          if(jComboBox8.getSelectedItem()!=null)
            LunMapFrame_jComboBox8_actionPerformed(e);
        }
      });
    jComboBox9.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          if(jComboBox9.getSelectedItem()!=null)
              LunMapFrame_jComboBox9_actionPerformed(e);
        }
      });
    groupBox14.setLabel(parent.getProperty("hostLunMapFrameMapLun_Lun"));
  	groupBox14.setLayout(gridBagLayout7);
    groupBox14.setOpaque(true);

		// WWN box grid: jLabel22 and jComboBox10 on row 0, jLabel21 and jTextField4 on row 1, OK
		// and Cancel on row 2. addWwn_actionPerformed reads the id from jComboBox10 and the name
		// from jTextField4.
		groupBox16.add(jTextField4,     new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 34, 0));
		groupBox16.add(jLabel22,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox16.add(jLabel21,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox16.add(jComboBox10,    new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
 		groupBox16.add(jButton2,     new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
 		groupBox16.add(jButton1,     new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));


    //add ADD FILTER group box.
		jPanel1.add(groupBox17,   null);
		// Filter box grid by row: group name; host with its hex hint; id mask with the jLabel20
		// hint in column 3; type; access mode; then OK and Cancel on row 5.
		groupBox17.add(jLabel4,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 21), 0, 0));
		groupBox17.add(jTextField1,    new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0
	      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 59, 0));
		groupBox17.add(jComboBox1,    new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
	      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 81, 0));
		groupBox17.add(jLabel8,     new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
	      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
		groupBox17.add(jLabel6,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
	      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		groupBox17.add(jLabel7,     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox17.add(jTextField3,  new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
	      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 39, 0));

		groupBox17.add(jLabel9,     new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
	      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox17.add(jComboBox2,    new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
	      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		groupBox17.add(jLabel12,     new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
	      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox17.add(jComboBox6,    new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
		  	,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox17.add(jLabel20,     new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
	  	    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
		groupBox17.add(jButton3,   new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
	      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox17.add(jButton4,   new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
	      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));


		//partition and LUN layout
	  jPanel1.add(groupBox15,   null);
    groupBox15.add(jPanel2,    null);
		jPanel3.add(jButton5,    null);
		jPanel3.add(jButton7,    null);
   	// The filter button is added only when parent.isCustomizedActive reports supportLunFilter.
   	// Otherwise the map box offers only map and cancel.
   	if( parent.isCustomizedActive( "supportLunFilter" ) )
  	  jPanel3.add(jButton6,    null);

	  jPanel1.add(groupBox16,   null);
    // Channel, SCSI ID and LUN combos sit side by side in jPanel2, in the order in which each one
    // refills the next.
    jPanel2.add(groupBox11,   null);
		groupBox11.add(jComboBox8, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
  	  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(groupBox13,   null);
		groupBox13.add(jComboBox9, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
  	  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(groupBox14,   null);
		groupBox14.add(jComboBox11, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
  	  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    groupBox15.add(jPanel4, null);
    jPanel4.add(groupBox10,  null);

		// The order of addItem calls fixes the indexes stored in a filter: jComboBox2 index 0 is
		// include and 1 is exclude; jComboBox6 index 0 is read-write and 1 is read-only.
		jComboBox2.addItem(parent.getProperty("hostLunMapFrameFilterType_Include"));//Include
	  jComboBox2.addItem(parent.getProperty("hostLunMapFrameFilterType_Exclude"));//Exclude

		jComboBox6.addItem(parent.getProperty("hostLunMapFrameAccessMode_ReadWrite"));//Read-Write
		jComboBox6.addItem(parent.getProperty("hostLunMapFrameAccessMode_ReadOnly"));//Read-Only

    // The drive list goes in column 0 with the partition panel to its right. The snapshot tree,
    // when added, sits under the partition panel in row 1.
    groupBox10.add(ldlabelpanel,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
  		  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 10, 0), 0, 0));


    groupBox10.add(partitionpanel,new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
   		  	  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 10, 0), 0, 0));
    // getSets returns a string, so every snapshot branch in this class compares against the exact
    // texts "true" or "false".
    if(parent.getSets("supportSnapshot").equals("true"))
      groupBox10.add(snapshotTreePanel,new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 10, 0), 0, 0));

		groupBox15.add(jPanel3, null);

		// All seven IQN fields get the same 150 by 24 size so the field column lines up.
		texHostIQN.setMaximumSize(new Dimension(150,24));
		texHostIQN.setMinimumSize(new Dimension(150,24));
		texHostIQN.setPreferredSize(new Dimension(150,24));

		texUserName.setMaximumSize(new Dimension(150,24));
		texUserName.setMinimumSize(new Dimension(150,24));
		texUserName.setPreferredSize(new Dimension(150,24));

		texUserPwd.setMaximumSize(new Dimension(150,24));
		texUserPwd.setMinimumSize(new Dimension(150,24));
		texUserPwd.setPreferredSize(new Dimension(150,24));
		texTargetName.setMaximumSize(new Dimension(150,24));
		texTargetName.setMinimumSize(new Dimension(150,24));
		texTargetName.setPreferredSize(new Dimension(150,24));
		texTargetPwd.setMaximumSize(new Dimension(150,24));
		texTargetPwd.setMinimumSize(new Dimension(150,24));
		texTargetPwd.setPreferredSize(new Dimension(150,24));
		texIPAddr.setMaximumSize(new Dimension(150,24));
		texIPAddr.setMinimumSize(new Dimension(150,24));
		texIPAddr.setPreferredSize(new Dimension(150,24));
		texNetMask.setMaximumSize(new Dimension(150,24));
		texNetMask.setMinimumSize(new Dimension(150,24));
		texNetMask.setPreferredSize(new Dimension(150,24));


		//iSCSI IQN group box
		jPanel1.add(gBoxIQN,   null);
   	// Each label uses RELATIVE x and y with width 1, and each field uses width 0
   	// (GridBagConstraints.REMAINDER), so a row ends after every field. The IQN box is therefore a
   	// two-column form of label-field pairs, with Apply and Cancel as the last pair.
   	gBoxIQN.add(labHostIQN,    new GridBagConstraints(GridBagConstraints.RELATIVE , GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0
   		  	,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
   	gBoxIQN.add(texHostIQN,    new GridBagConstraints(GridBagConstraints.RELATIVE , GridBagConstraints.RELATIVE, 0, 1, 0.0, 0.0
   	  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));

		gBoxIQN.add(labUserName,    new GridBagConstraints(GridBagConstraints.RELATIVE , GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0
		  	,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
		gBoxIQN.add(texUserName,    new GridBagConstraints(GridBagConstraints.RELATIVE , GridBagConstraints.RELATIVE, 0, 1, 0.0, 0.0
	  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));

		gBoxIQN.add(labUserPwd,    new GridBagConstraints(GridBagConstraints.RELATIVE , GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0
   		  	,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
   	gBoxIQN.add(texUserPwd,    new GridBagConstraints(GridBagConstraints.RELATIVE , GridBagConstraints.RELATIVE, 0, 1, 0.0, 0.0
   	  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
   	gBoxIQN.add(labTargetName,    new GridBagConstraints(GridBagConstraints.RELATIVE , GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0
   		  	,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
   	gBoxIQN.add(texTargetName,    new GridBagConstraints(GridBagConstraints.RELATIVE , GridBagConstraints.RELATIVE, 0, 1, 0.0, 0.0
   	  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
   	gBoxIQN.add(labTargetPwd,    new GridBagConstraints(GridBagConstraints.RELATIVE , GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0
   		  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
   	gBoxIQN.add(texTargetPwd,    new GridBagConstraints(GridBagConstraints.RELATIVE , GridBagConstraints.RELATIVE, 0, 1, 0.0, 0.0
   	  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
   	gBoxIQN.add(labIPAddr,    new GridBagConstraints(GridBagConstraints.RELATIVE , GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0
   		  	,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
   	gBoxIQN.add(texIPAddr,    new GridBagConstraints(GridBagConstraints.RELATIVE , GridBagConstraints.RELATIVE, 0, 1, 0.0, 0.0
   	  		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));

	  gBoxIQN.add(labNetMask,    new GridBagConstraints(GridBagConstraints.RELATIVE , GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0
	   			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
	  gBoxIQN.add(texNetMask,    new GridBagConstraints(GridBagConstraints.RELATIVE , GridBagConstraints.RELATIVE, 0, 1, 0.0, 0.0
	   	  	,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
	  gBoxIQN.add(butIQNApply,    new GridBagConstraints(GridBagConstraints.RELATIVE , GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 45, 1, 5), 0, 0));
	  gBoxIQN.add(butIQNCancel,    new GridBagConstraints(GridBagConstraints.RELATIVE , GridBagConstraints.RELATIVE, 0, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));

		// The IQN fields start empty. initIQNGroupBox clears or fills them again on each show(7)
		// or show(8).
		texHostIQN.setText("");
		texUserName.setText("");
		texUserPwd.setText("");
		texTargetName.setText("");
		texTargetPwd.setText("");
		texIPAddr.setText("");
		texNetMask.setText("");
    // The drive list gets cellRenderer to draw its rows and drivesListener for clicks; the
    // listener loads the partition panel.
    ldlabelpanel.addCellRenderer(cellRenderer);
    drivesListener=new MouseListenerOnDrives(this);
    ldlabelpanel.addMouseListenerOnDrives(drivesListener);

    // Expects at least one host channel, and only the first channel in HCs' value order is tested.
    // The filter button is hidden when that channel's type is not 2, the device has no iSCSI
    // channel, and supportSnapshot is "false".
    ArrayList chls = new ArrayList(parent.getCurrentDevice().HCs.values());
    DummyChannel chl = (DummyChannel) chls.get(0);
    if (chl.getChannelType() != 2 && !parent.getCurrentDevice().hasIscsiChl() && parent.getSets("supportSnapshot").equals("false") )
      jButton6.setVisible(false);

    //ESC hides the dialog
    KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
    // Escape hides the dialog rather than disposing it, matching the close button, so the dialog
    // can be shown again.
    Action escapeAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        LunMapFrame.this.setVisible(false);
      }
    };

    // Binding with WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child currently holds focus.
    this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
    this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
  }
  /**
   * reInitLdLvListModel rebuilds these three models: drives for the primary side, drives for the
   * secondary side, and all drives when the device assigns by location.
   */
  DefaultListModel primaryLdLvListModel=new DefaultListModel();
  DefaultListModel secondaryLdLvListModel=new DefaultListModel();
  DefaultListModel allLdLvListModel=new DefaultListModel();
  /**
   * True when the SCSI ID chosen in jComboBox9 is one of the channel's primary IDs.
   * reInitLdLvListModel sets it and checkMapInput compares it with the drive's assign side.
   */
  boolean mapToPrimary=true;
	/**
	 * Sorts each eligible drive of lstmodLdLvAll into the three models, then points the drive list
	 * at the model matching the selected SCSI ID. The partition and snapshot panels stay hidden
	 * until a drive is clicked again. Reads selectedChannel, so setScsiIdList must have run first.
	 */
	void reInitLdLvListModel(){

    allLdLvListModel.removeAllElements();
    primaryLdLvListModel.removeAllElements();
    secondaryLdLvListModel.removeAllElements();
    partitionpanel.setVisible(false);
    snapshotTreePanel.setVisible(false);
    for(int i =0;i<parent.getCurrentDevice().lstmodLdLvAll.size();i++){
      Object obj=parent.getCurrentDevice().lstmodLdLvAll.elementAt(i);

      // An LD is listed only when it is not bad or its getRaidLv() is 0, and its logicalVolumeId
      // is 0. Every LV is listed.
      if(obj instanceof DummyLD){
        DummyLD ld=(DummyLD)obj;
        if(!ld.isBad() || ld.getRaidLv()==0){
          if(ld.logicalVolumeId==0){
            // When the device does not assign by location: with controller-role assignment, a
            // drive whose getAssign() is not 0 goes to the secondary model and all others to the
            // primary one; without it, every drive goes to primary. When it assigns by location,
            // all drives go into one combined model.
            if(!parent.getCurrentDevice().isAssignByLocation()){
              if(ld.getAssign()!=0 && parent.getCurrentDevice().isAssignByCtlrRole()){
                secondaryLdLvListModel.addElement(ld);
              }
              else{
                primaryLdLvListModel.addElement(ld);
              }
            }else{
              allLdLvListModel.addElement(ld);
            }
          }
        }

      }
      else{
        DummyLV lv=(DummyLV)obj;

        if(!parent.getCurrentDevice().isAssignByLocation()){
          if(lv.getAssign()!=0 && parent.getCurrentDevice().isAssignByCtlrRole()){
            secondaryLdLvListModel.addElement(lv);
          }
          else
            primaryLdLvListModel.addElement(lv);
        }else{
          allLdLvListModel.addElement(lv);
        }
      }


    }

		// getPID and getSID give the channel's primary and secondary ID numbers. Index i walks the
		// primary array first, then i-pids.length walks the secondary one. Example: pids {0,1} and
		// sids {4}, so i=2 checks sids[0]=4.
		int[] pids=selectedChannel.getPID();
		int[] sids=selectedChannel.getSID();


		for(int i =0;i<pids.length+sids.length;i++){
      // When the SCSI ID combo is empty or has no selection, the loop switches nothing, so the
      // previous model and mapToPrimary stay in place until the override below.
      if(jComboBox9.getItemCount() > 0 && jComboBox9.getSelectedIndex() >= 0){
        if(i <pids.length){
          // A match on a primary ID selects the primary (or combined) model and sets mapToPrimary
          // true; a secondary match does the same for the secondary side. A number present in both
          // arrays is matched last on the secondary side, and that match wins.
          if(Integer.parseInt(jComboBox9.getSelectedItem().toString())==pids[i]){
            if(!parent.getCurrentDevice().isAssignByLocation()){
              groupBox10.setLabel(parent.getProperty("hostLunMapFrameMapLun_LdLvListForPrimary"));
              ldlabelpanel.listLd.setModel(primaryLdLvListModel);
            }else{
              ldlabelpanel.listLd.setModel(allLdLvListModel);
            }
            mapToPrimary=true;
          }
        }
        else{
          if(Integer.parseInt(jComboBox9.getSelectedItem().toString())==sids[i-pids.length]){
            if(!parent.getCurrentDevice().isAssignByLocation()){
              groupBox10.setLabel(parent.getProperty("hostLunMapFrameMapLun_LdLvListForSecondary"));
              ldlabelpanel.listLd.setModel(secondaryLdLvListModel);
            }else{
              ldlabelpanel.listLd.setModel(allLdLvListModel);
            }
            mapToPrimary=false;
          }
        }
      }
		}

    // without controller-role assignment only the primary list applies
    if(!parent.getCurrentDevice().isAssignByLocation()){
      // This runs after the loop. For devices without controller-role assignment, or that assign
      // by location, it replaces the loop's model choice, while mapToPrimary keeps the value the
      // loop set.
      if(!parent.getCurrentDevice().isAssignByCtlrRole())
        ldlabelpanel.listLd.setModel(primaryLdLvListModel);
    }else{
      ldlabelpanel.listLd.setModel(allLdLvListModel);
    }

  }


  //Fills the channel list with the channels that have IDs on the requested controller side
  public void setHostChannelList(HashMap hostchannelidlist, boolean isPrimary, boolean isFilter) {
    // Keeps the map for the channel listeners, empties the channel combo and stores isPrimary so
    // setScsiIdList lists the matching side.
    this.hostchannelidlist =hostchannelidlist;

    this.jComboBox8.removeAllItems();
    setIdForPrimary=isPrimary;

    boolean first=true;
    // Walks Integer keys upward from 0 while i counts the map entries not yet seen; a missing key
    // advances key without lowering i. Example: keys {0, 2} and size 2. Key 0 gives i=1, key 1 is
    // null, key 2 gives i=0, and the loop ends. Entries with negative keys are never reached.
    for(int key=0,i = hostchannelidlist.size(); i > 0 ; ){
      DummyChannel ch = (DummyChannel)hostchannelidlist.get( new Integer( key ));
      if( ch == null ){ key++; continue; }

      // A channel with no SCSI IDs at all, or none on the requested side, counts as seen but is
      // not listed.
      if( ch.pscsiid.isEmpty() && ch.sscsiid.isEmpty() ){ i--; key++; continue; }

      if( ( isPrimary && ch.pscsiid.isEmpty() ) || (! isPrimary && ch.sscsiid.isEmpty() ) ){ i--; key++; continue; }

      i--; key++;
      // Adding the first item to an empty JComboBox selects it, so the channel combo's item and
      // action listeners can run during this fill.
      jComboBox8.addItem( Integer.toString( ch.getChannelPhysicalNum() ) ) ;

      DummySCSIID[] pids=new DummySCSIID[ch.pscsiid.size()];
      DummySCSIID[] sids=new DummySCSIID[ch.sscsiid.size()];

      ch.pscsiid.values().toArray(pids);
      ch.sscsiid.values().toArray(sids);

      // Only the first listed channel is selected and used to fill the SCSI ID and LUN combos;
      // later channels are only added as choices.
      if(first){
        jComboBox8.setSelectedItem( Integer.toString( ch.getChannelPhysicalNum() ) ) ;
        // This must come before the LUN fill below, which reads item 0 of the SCSI ID combo that
        // this call rebuilds.
        setScsiIdList(ch);
        DummySCSIID scsiid;
        // The LUN range comes from the channel's first primary ID, or its first secondary ID when
        // it has no primary ones. Example: lowlun 0 and maxlun 7 cover LUNs 0 to 7.
        if( ch.pscsiid.size() >0 )
          scsiid=pids[0];
        else
          scsiid=sids[0];


        first=false;

        this.jComboBox11.removeAllItems();
        //only LUNs not yet mapped unless adding a filter
        if(!isFilter){
          // For a plain map, a LUN is offered only when the row check finds no HostLunTable row at
          // channel item 0, SCSI ID item 0 and that LUN. For a filter, every LUN in the range is
          // offered, in line with checkMapInput(true), which accepts LUNs whose existing row is a
          // filter row.
          for( int j = scsiid.lowlun; j <= scsiid.maxlun; j++ )
            if( checkMapInput ( Integer.parseInt(jComboBox8.getItemAt( 0 ).toString()) // channelid
                              ,Integer.parseInt(jComboBox9.getItemAt( 0 ).toString()) //SCSIID
                              , j ) != j )
				            this.jComboBox11.addItem(new Integer( j ));
          continue;
        }
        for( int j = scsiid.lowlun; j <= scsiid.maxlun; j++ )
          this.jComboBox11.addItem(new Integer( j ));
        continue;
      }

    }
  }

  /**
   * Stores the location the filter step targets and refills the host picker jComboBox1. Without
   * supportISCSIQN, it adds the matching channel's host WWPNs and then each named WWN as "hostid
   * (wwname)". With supportISCSIQN, it adds the host IQN of each entry in IQNs.
   */
  public void setHostIdList(ArrayList wwnamelist,int channelid,int pscsiid,int lunno){
    this.channelid=channelid;
    this.pscsiid=pscsiid;
    this.lunno=lunno;
    jComboBox1.removeAllItems();
    if(!parent.getCurrentDevice().supportISCSIQN) {
        DummyChannel chl=null;
        // Scans HCs for the channel whose physical number equals channelid; the loop stops at the
        // first match.
        Iterator iter=parent.getCurrentDevice().HCs.entrySet().iterator();
        while(iter.hasNext()){
          Map.Entry e=(Map.Entry)iter.next();
          chl=(DummyChannel)e.getValue();
          if(chl.getChannelPhysicalNum()==channelid)
            break;
        }
        if(chl!=null){
          for(int i=0;i<chl.getHostWwpnCount();i++){
            jComboBox1.addItem(chl.getHostWwpn(i));
          }
        }
      // Named entries contain "(". WwnRenderer uses that to leave them without the channel icon,
      // and addFilter_actionPerformed cuts the text at it to recover the host id.
      for(int i=0;i<wwnamelist.size();i++) {
        DummyWWName dummywwname=(DummyWWName)wwnamelist.get(i);
        jComboBox1.addItem(dummywwname.hostid+" ("+dummywwname.wwname+")");
      }
      jComboBox1.setRenderer(wwnRenderer);
    }else {
      // IQN entries are plain host IQN strings. addFilter_actionPerformed turns the chosen one
      // back into an entry with getIQN to read its hex id.
      for(int i=0;i<parent.getCurrentDevice().IQNs.size();i++) {
        DummyIscsiIQN dIQN=(DummyIscsiIQN)parent.getCurrentDevice().IQNs.get(i);
        jComboBox1.addItem(dIQN.getHostIQN());
      }
    }
  }

  /**
   * Records ch as selectedChannel and refills jComboBox9. Depending on setIdForPrimary, it holds
   * the channel's primary IDs in ascending order or its secondary IDs in the map's own order.
   */
  void setScsiIdList(DummyChannel ch){
    selectedChannel=ch;
    jComboBox9.removeAllItems();



    DummySCSIID[] pids=new DummySCSIID[ch.pscsiid.size()];
    DummySCSIID[] sids=new DummySCSIID[ch.sscsiid.size()];

    ch.pscsiid.values().toArray(pids);
    ch.sscsiid.values().toArray(sids);

    //primary IDs are kept sorted
    if(setIdForPrimary){
      int temp[];
      // Each primary ID is merged in by copying the current items plus the new ID into temp,
      // sorting numerically and re-adding everything. Example: items 3 and 7 with new ID 5 give
      // temp {3,7,5}, sorted to {3,5,7}. Sorting ints keeps 10 after 9, which a string sort would
      // not.
      for(int j=0;j<ch.pscsiid.size();j++){
        DummySCSIID pscsi=pids[j];
        temp = new int[jComboBox9.getItemCount() + 1];
        for (int i=0;i<temp.length;i++) {
          if(i==temp.length-1)
            temp[i]=pscsi.scsiid;
          else
            temp[i]=Integer.parseInt(jComboBox9.getItemAt(i).toString());
        }
        Arrays.sort(temp);
        jComboBox9.removeAllItems();

        for (int i=0;i<temp.length;i++)
          jComboBox9.addItem(Integer.toString(temp[i]));
        temp=null;
      }
    }else{
      for(int j=0;j<ch.sscsiid.size();j++){
        DummySCSIID sscsi=sids[j];
        jComboBox9.addItem(Integer.toString(sscsi.scsiid));
      }
    }
  }

  /**
   * Re-reads every caption from the parent's properties, so calling it again relabels the dialog.
   * It also resets the group name and id mask fields to their defaults and rebuilds the type and
   * access mode combos, which puts their selection back on the first item.
   */
  public void setText() {
		groupBox16.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapWWN"));
 		jLabel22.setText(parent.getProperty("hostLunMapFrameMapWWN_HostID"));//HostID
		jLabel21.setText(parent.getProperty("hostLunMapFrameMapWWN_WWName")+":");//WWname
		groupBox15.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapLun"));
    groupBox13.setLabel(parent.getProperty("hostLunMapFrameMapLun_ScsiId"));
    groupBox10.setLabel(parent.getProperty("hostLunMapFrameMapLun_LdLvList"));
		groupBox11.setLabel(parent.getProperty("hostLunMapFrameMapLun_ChannelId"));
    gBoxIQN.setLabel(parent.getProperty("hostLunMapFrameGroupBox_IQNValue"));
		jLabel8.setText("("+parent.getProperty("hostLunMapFrameMapFilter_InputHex")+")");//Hex
		jLabel4.setText(parent.getProperty("hostLunMapFrameMapFilter_GroupName")+":");//Group Name
		jLabel12.setText(parent.getProperty("hostLunMapFrameMapFilter_AccessMode")+":");
		jLabel20.setText("("+parent.getProperty("hostLunMapFrameMapFilter_InputHex")+")");
		groupBox17.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapFilter"));
	 	jTextField3.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultIdMask"));//Id Mask
	 	jLabel9.setText(parent.getProperty("hostLunMapFrameMapFilter_Type")+":");//Type
		jLabel7.setText(parent.getProperty("hostLunMapFrameMapFilter_IdMask")+":");//Id Mask
		jLabel6.setText(parent.getProperty("hostLunMapFrameMapFilter_HostId")+":");//Host ID
		labHostIQN.setText(parent.getProperty("hostLunMapTableHeader_ISCSIIQN")+":");
		labUserName.setText(parent.getProperty("hostLunMapTableHeader_ISCSIUserName")+":");
		labTargetName.setText(parent.getProperty("hostLunMapTableHeader_ISCSITargetName")+":");
		labUserPwd.setText(parent.getProperty("hostLunMapTableHeader_ISCSIUserPwd")+":");
		labTargetPwd.setText(parent.getProperty("hostLunMapTableHeader_ISCSITargetPwd")+":");
		labIPAddr.setText(parent.getProperty("hostLunMapTableHeader_ISCSIIPAddr")+":");
		labNetMask.setText(parent.getProperty("hostLunMapTableHeader_ISCSINetMask")+":");
    jTextField1.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultGroupName"));//Default Groupname.
    butIQNApply.setText(parent.getProperty("ButtonOk"));
    butIQNCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
    jButton1.setText(parent.getProperty("hostLunMapFrameCancelButton"));
    jButton2.setText(parent.getProperty("ButtonOk"));
    jButton3.setText(parent.getProperty("ButtonOk"));
    jButton4.setText(parent.getProperty("hostLunMapFrameCancelButton"));
    jButton5.setText(parent.getProperty("hostLunMapFrameMapLunButton"));
		jButton6.setText(parent.getProperty("hostLunMapFrameMapLunFilterButton"));
    jButton7.setText(parent.getProperty("hostLunMapFrameCancelButton"));
    groupBox14.setLabel(parent.getProperty("hostLunMapFrameMapLun_Lun"));
		jComboBox2.removeAllItems();
		jComboBox2.addItem(parent.getProperty("hostLunMapFrameFilterType_Include"));//Include
		jComboBox2.addItem(parent.getProperty("hostLunMapFrameFilterType_Exclude"));//Exclude
		jComboBox6.removeAllItems();
		jComboBox6.addItem(parent.getProperty("hostLunMapFrameAccessMode_ReadWrite"));//Read-Write
		jComboBox6.addItem(parent.getProperty("hostLunMapFrameAccessMode_ReadOnly"));//Read-Only
  }

  /**
   * Offers in jComboBox10 the host WWPNs reported on every channel of the device, in HCs' value
   * order. Duplicates across channels are kept. These strings contain no "(", so the shared
   * renderer gives them the channel icon.
   */
  public void setWwNameList() {
    jComboBox10.removeAllItems();
    ArrayList chls=new ArrayList(parent.getCurrentDevice().HCs.values());
    //add all connected wwnames to list
    for(int i=0;i<chls.size();i++){
      DummyChannel chl=(DummyChannel)chls.get(i);
      if(chl.getHostWwpnCount()>0){
        for(int j=0;j<chl.getHostWwpnCount();j++)
          jComboBox10.addItem(chl.getHostWwpn(j));
      }
    }

    jComboBox10.setRenderer(wwnRenderer);
  }

  /**
   * Renders host picker entries. A String without "(", a WWPN taken straight from a channel, gets
   * the channel icon; a named entry such as "hostid (wwname)" gets none. A null or non-String
   * value returns the label unchanged, showing whatever it rendered last.
   */
  static class WwnRenderer extends JLabel implements ListCellRenderer {
    private final LunMapFrame owner;
    WwnRenderer( LunMapFrame owner_ ) { super(); owner=owner_; }
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
      if(value==null || !(value instanceof String))
        return this;

      String wwn=(String)value;
      if(wwn.indexOf("(")==-1){//not disconnected.
        setIcon(owner.parent.getImageIcon("channelListIcon"));
        setText(wwn);
      }
      else{
        setIcon(null);
        setText(wwn);
      }

      return this;
    }
  }


  /**
   * Every call starts by hiding all four group boxes and re-enabling the combos and map button
   * that cases 3, 4 and 5 disable. The chosen box is then shown and the dialog is packed to fit it.
   */
  public void show(int type){
    groupBox15.setVisible(false);
    groupBox16.setVisible(false);
    groupBox17.setVisible(false);
		gBoxIQN.setVisible(false);
    jComboBox8.setEnabled(true);
    jComboBox9.setEnabled(true);
    jComboBox11.setEnabled(true);
    jComboBox1.setEnabled(true);
    jComboBox6.setEnabled(true);
    jButton5.setEnabled(true);

    showType=type;

    switch(type){
      // Rebuilds the drive models for the current SCSI ID before the map box is shown.
      case 0://MAP LUN
        reInitLdLvListModel();
        groupBox15.setVisible(true);
        break;
      // Type 1 (add WWN) resets the group name field to the default group name and shows the WWN
      // box.
      case 1:

      jTextField4.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultGroupName"));
      groupBox16.setVisible(true);
      break;

      // Types 2, 4, 5 and 9 share the filter box. The mask field and hex hints are shown again,
      // the mask text is reset to "FFFFFFFFFFFFFFFF", and the host and type combos go back to
      // their first item.
      case 2://ADD FILTER
      case 4://ADD SNAPSHOT FILTER
      case 5://ADD VDISK FILTER
      case 9://ADD IQN FILTER
        jTextField3.setVisible(true);
        jLabel8.setVisible(true);
        jLabel20.setVisible(true);
        jLabel7.setVisible(true);
        jLabel6.setText(parent.getProperty("hostLunMapFrameMapFilter_HostId")+":");//Host ID
        jTextField1.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultGroupName"));//Default Groupname.
        jTextField3.setText("FFFFFFFFFFFFFFFF");
        if(jComboBox1.getItemCount()>0)
          jComboBox1.setSelectedIndex(0);
        if(jComboBox2.getItemCount()>0)
          jComboBox2.setSelectedIndex(0);
        groupBox17.setVisible(true);

        // Type 2 leaves host and access mode editable. Types 4 and 5 lock the host combo and hold
        // access mode at index 0, read-write. Type 9 relabels the host row for IQNs and hides the
        // mask row; addFilter_actionPerformed still reads that field, so it gets the value reset
        // above.
        if(type==2){
          if(jComboBox6.getItemCount()>0)
            jComboBox6.setSelectedIndex(0);
        }
        else if(type==4){
          //host ID and access mode are fixed
          jComboBox1.setEnabled(false);
          if(jComboBox6.getItemCount()>0){
            jComboBox6.setSelectedIndex(0);
            jComboBox6.setEnabled(false);
          }
        }
        else if(type==5){
          //host ID and access mode are fixed
          jComboBox1.setEnabled(false);
          if(jComboBox6.getItemCount()>0){
            jComboBox6.setSelectedIndex(0);
            jComboBox6.setEnabled(false);
          }
        }
        else if(type==9){
            jLabel6.setText(parent.getProperty("hostLunMapFrameMapFilter_HostIQN")+":");//Host IQN
            jTextField3.setVisible(false);
            jLabel7.setVisible(false);
            jLabel8.setVisible(false);
            jLabel20.setVisible(false);
        }
        break;
      // Type 3 pre-selects the channel, SCSI ID and LUN of HostLunTable's selected row and locks
      // them, leaving only the drive and partition to choose. A row has to be selected; with none,
      // getSelectedRow returns -1 and getValueAt throws.
      case 3://ADD LUN MAP AFTER CHOOSE FILTER
        int chl=-1;
        int scsi=-1;
        int lun=-1;

				int selRow = hostlunpanel.HostLunTable.getSelectedRow();
        DefaultTableModel tableModel = (DefaultTableModel) hostlunpanel.HostLunTable.getModel();

				// Columns 1, 2 and 3 of the table model hold channel, SCSI ID and LUN as strings.
				// addFilter_actionPerformed and both checkMapInput methods read the same layout.
				chl = Integer.parseInt( (String) tableModel.getValueAt( selRow, 1 ));
				scsi = Integer.parseInt( (String) tableModel.getValueAt( selRow, 2 ));
				lun = Integer.parseInt( (String) tableModel.getValueAt( selRow, 3 ));

				// The order matters. Selecting a channel lets its listeners rebuild the SCSI ID
				// and LUN combos, and selecting an SCSI ID rebuilds the LUN combo, so the LUN is
				// picked last. A value missing from a combo leaves that combo on whatever the
				// rebuild selected.
				for(int i =0;i<jComboBox8.getItemCount();i++){
					if(chl==Integer.parseInt((String)jComboBox8.getItemAt(i))){
						jComboBox8.setSelectedIndex( i );
						break;
					}
				}
				for(int i =0;i<jComboBox9.getItemCount();i++){
					if(scsi==Integer.parseInt((String)jComboBox9.getItemAt(i))){
						jComboBox9.setSelectedIndex(i);

						break;
					}
				}
				for(int i =0;i<jComboBox11.getItemCount();i++){
					if(lun==((Integer)jComboBox11.getItemAt(i)).intValue()) {
					jComboBox11.setSelectedIndex( i );
						break;
					}
				}
				// The map button is disabled in this mode; the reset at the top of show enables it
				// again on the next call.
				jComboBox8.setEnabled(false);
		    jComboBox9.setEnabled(false);
		    jComboBox11.setEnabled(false);
		    jButton5.setEnabled(false);
			reInitLdLvListModel();
	    groupBox15.setVisible(true);

        break;
            // Types 7 and 8 show the IQN box, cleared for adding or filled from WWNTable's
            // selected row for editing.
            case 7: //ADD IQN

               initIQNGroupBox( 1 );

            gBoxIQN.setVisible(true);

        break;
            case 8: //MOD IQN

                initIQNGroupBox( 2 );

            gBoxIQN.setVisible(true);

        break;
      default:
        break;
    }
    // pack resizes the dialog to its content after the visibility changes above.
    pack();
  }

  /**
   * Type 1 empties all seven IQN fields. Type 2 copies columns 1 to 7 of WWNTable's selected row
   * into them, in the order IQN, user name, user password, target name, target password, IP, net
   * mask. Any other type leaves the fields unchanged.
   */
  private void initIQNGroupBox( int type ) {

        int row;

        switch( type ) {
            case 1:                                //type 1 for add new host IQN
                texHostIQN.setText("");
                texUserName.setText("");
                texUserPwd.setText("");
                texTargetName.setText("");
                texTargetPwd.setText("");
                texIPAddr.setText("");
                texNetMask.setText("");
                break;

            case 2:                                //type 2 for modify host IQN
                // Needs a selected WWNTable row. The values are cast to String, so those columns
                // must hold strings.
                row = hostlunpanel.WWNTable.getSelectedRow();
                String hostIQN, userName, userPwd, targerName, targetPwd, Ip, netMask;
                DefaultTableModel iqnTableModel = (DefaultTableModel) hostlunpanel.WWNTable.getModel();
                hostIQN = (String) iqnTableModel.getValueAt( row, 1 );
                userName = (String) iqnTableModel.getValueAt( row, 2 );
                userPwd = (String) iqnTableModel.getValueAt( row, 3 );
                targerName = (String) iqnTableModel.getValueAt( row, 4 );
                targetPwd = (String) iqnTableModel.getValueAt( row, 5 );
                Ip = (String) iqnTableModel.getValueAt( row, 6 );
                netMask = (String) iqnTableModel.getValueAt( row, 7 );

                texHostIQN.setText(hostIQN);
                texUserName.setText(userName);
                texUserPwd.setText(userPwd);
                texTargetName.setText(targerName);
                texTargetPwd.setText(targetPwd);
                texIPAddr.setText(Ip);
                texNetMask.setText(netMask);
                break;

          }
    }


  // ADD BUTTON CONFIRMATION

  void addWwn_actionPerformed(ActionEvent e){
    // Reads the typed or chosen WWN and upper-cases it; the combo must have a selected item, since
    // toString is called on it.
    String strId=jComboBox10.getSelectedItem().toString().toUpperCase();
    //Check
    if(strId.length()<16) strId=("0000000000000000"+strId).substring(strId.length(),16+strId.length());
    // Shorter ids were left-padded with zeros to 16 characters just before this. Example: "ab12"
    // becomes "AB12", and ("0000000000000000"+"AB12").substring(4, 20) gives "000000000000AB12".
    // Longer ids are not cut.
    strId=strId.toUpperCase();
    // Every character must be 0-9 or A-F. The first other character shows the invalid WWN error
    // and leaves the dialog open.
    for(int i=0;i<strId.length();i++){
      if(!((strId.charAt(i)>='0'&&strId.charAt(i)<='9') ||(strId.charAt(i)>='A'&&strId.charAt(i)<='F'))){
        msg.showMessageDialog(parent.getProperty("addInvalidWwn"), parent.getProperty("hostLunMapMenu_MapWWN"),  JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    String strName=jTextField4.getText();
    // The group name must be 1 to 16 characters; otherwise the same invalid WWN error is shown.
    if(strName.length()<=16&&strName.length()>=1){

      // The WWN is stored through the device together with the parent frame, then the WWN table is
      // refreshed and the dialog hides.
      DummyWWName wwn=new DummyWWName(strName,strId);
      parent.getCurrentDevice().addWwn(parent,wwn);
      hostlunpanel.updateWwnameTable();
      this.setVisible(false);
      return;
    }
    msg.showMessageDialog(parent.getProperty("addInvalidWwn"), parent.getProperty("hostLunMapMenu_MapWWN"),  JOptionPane.ERROR_MESSAGE);
    return;
  }

  // ADD FILTER BUTTON CONFIRMATION

  void addFilter_actionPerformed(ActionEvent e){
		// Validates and builds a filter for the channel, SCSI ID, LUN, drive and partition still
		// selected from the map step, and stores it on the SCSI ID. It then refreshes the LUN
		// table, reselects that LUN's row and shows its filters. Each failed check returns early
		// and leaves the dialog open.
		String strId;
		try {
      // The host id is the chosen host text when the device lacks supportISCSIQN, or the hex id
      // string of the chosen IQN entry when it has it.
      if(!parent.getCurrentDevice().supportISCSIQN) {
		    strId=jComboBox1.getSelectedItem().toString().toUpperCase();
      }else {
        DummyIscsiIQN dIQN=parent.getCurrentDevice().getIQN(jComboBox1.getSelectedItem().toString());
        strId=dIQN.getHexIdString();
      }
    }catch(Exception ex) {
      // If reading the host throws, for example because nothing is chosen, the id becomes empty.
      // iSCSI devices then report a missing host IQN and stop; other devices go on to the check
      // below.
      strId="";
      if( parent.getCurrentDevice().supportISCSIQN && (strId.length()==0 ||strId.endsWith(""))){
        msg.showMessageDialog(parent.getProperty("addInvalidFilter_hostIQN"), parent.getProperty("hostLunMapMenu_MapFilter"),  JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
		String strName = jTextField1.getText();

		// Rejects a group name longer than 16 characters. It also rejects an empty host id unless
		// snapshots are supported and a BAS or BAT is chosen in the snapshot tree.
		if( strName.length() > 16 || (strId.length() == 0 && (parent.getSets("supportSnapshot").equals("false") || (this.snapshotTreePanel.getSelectedBASId()==-1 && this.snapshotTreePanel.getSelectedBATId()==-1)))){
			msg.showMessageDialog(parent.getProperty("addInvalidFilter"), parent.getProperty("hostLunMapMenu_MapFilter"),  JOptionPane.ERROR_MESSAGE);
			return;
		}

		String strMask = "";

		// A named entry "hostid (wwname)" keeps only the text before " (". Example: for "AB12
		// (CD34)", parenPos is 5 and substring(0, 4) gives "AB12".
		int parenPos = strId.indexOf('(');

		if( parenPos >= 0 ) strId = strId.substring( 0, parenPos - 1 );

    // Pads the id to 16 characters with leading zeros, as addWwn_actionPerformed does; "1F"
    // becomes fourteen zeros followed by "1F".
    if(strId.length() < 16 ) strId=( "0000000000000000" + strId ).substring(strId.length(), 16 + strId.length());
		strId = strId.toUpperCase();

    // A non-hex character stops the method. Only devices without supportISCSIQN show an error for
    // it; iSCSI devices return without a message.
    for(int i = 0; i < strId.length(); i++){
			if((( strId.charAt(i) < '0' ) || ( strId.charAt(i) > '9' )) && ( ( strId.charAt(i) < 'A' ) || ( strId.charAt(i) > 'F' )) ){
				if( !parent.getCurrentDevice().supportISCSIQN )
				  msg.showMessageDialog(parent.getProperty("addInvalidFilter"), parent.getProperty("hostLunMapMenu_MapFilter"),  JOptionPane.ERROR_MESSAGE);
				return;
			}
    }

		strMask = jTextField3.getText().toUpperCase();

		// The mask must be 1 to 16 characters before padding.
		if( strMask.length() > 16 || strMask.length() <1 ){
			msg.showMessageDialog(parent.getProperty("addInvalidFilter"), parent.getProperty("hostLunMapMenu_MapFilter"),  JOptionPane.ERROR_MESSAGE);
			return;
		}

    // The padded mask is split into eight two-character pairs, each parsed as hex and cast to a
    // byte; "FF" parses to 255 and is stored as -1. A non-hex pair raises NumberFormatException,
    // which shows the invalid filter error.
    if(strMask.length()<16) strMask=( "0000000000000000" + strMask ).substring(strMask.length(), 16 + strMask.length());
    byte[] mask = new byte[8];

    try {
      for ( int i = 0; i < 8; ++i ) {
        mask[ i ] = (byte) Integer.parseInt( strMask.substring( 2 * i, 2 * ( i + 1 ) ), 16 ) ;
      }
    }
    catch ( NumberFormatException nfe ) {
			msg.showMessageDialog(parent.getProperty("addInvalidFilter"), parent.getProperty("hostLunMapMenu_MapFilter"),  JOptionPane.ERROR_MESSAGE);
      return;
    }
    int chlId = -1;
    int scsiId = -1;
    int lunNo = -1;
    int LdLvId = -1;
    int partitionNo = -1;
    int ldId = 0;
    int lvId = 0;
    long size = -1;
    long snapshotLVolId = -1;

    // With snapshots on, the snapshot volume id is the chosen BAS id, otherwise the chosen BAT id,
    // which is -1 when neither is chosen.
    if( parent.getSets("supportSnapshot").equals("true") )
      snapshotLVolId = (this.snapshotTreePanel.getSelectedBASId()==-1 ? this.snapshotTreePanel.getSelectedBATId() : this.snapshotTreePanel.getSelectedBASId());

    // The location comes from the map-step combos, which the filter box does not touch.
    chlId = Integer.parseInt(jComboBox8.getSelectedItem().toString());
    scsiId = Integer.parseInt(jComboBox9.getSelectedItem().toString());
    lunNo = Integer.parseInt(jComboBox11.getSelectedItem().toString());
    // partitionNo indexes the drive's getPartition() list to get the partition size.
    // checkMapInput(true) already required a selected drive and partition.
    partitionNo = partitionpanel.getSelectedIndex();

    if(ldlabelpanel.listLd.getSelectedValue() instanceof DummyLD) {
			ldId = ((DummyLD) ldlabelpanel.listLd.getSelectedValue()).getId();
      size = ((Long) ((DummyLD) ldlabelpanel.listLd.getSelectedValue()).getPartition().get(partitionNo)).longValue();
    } else {
      lvId = ((DummyLV) ldlabelpanel.listLd.getSelectedValue()).getId();
      size = ((Long) ((DummyLV) ldlabelpanel.listLd.getSelectedValue()).getPartition().get(partitionNo)).longValue();
    }

    // Only one of ldId and lvId is set and the other stays 0, so the sum is the chosen drive's id.
    // Example: an LD with id 5 gives 5 + 0 = 5.
    LdLvId = ldId + lvId;

    // Finds the channel by physical number in HCs' value order, stopping at the first match.
    ArrayList hostChls = new ArrayList( parent.getCurrentDevice().HCs.values() );
    DummyChannel chl = null;
    for (int j = 0; j < hostChls.size(); j++) {
      chl = (DummyChannel)hostChls.get(j);
      if( chl.getChannelPhysicalNum() == chlId) break;
    }

    DummySCSIID[] pids=new DummySCSIID[ chl.pscsiid.size() ];
    DummySCSIID[] sids=new DummySCSIID[ chl.sscsiid.size() ];
    chl.pscsiid.values().toArray( pids );
    chl.sscsiid.values().toArray( sids );

    DummySCSIID scsi = null;
		// Looks for scsiId among the channel's primary IDs first, then its secondary IDs. scsi is
		// reset to null after each miss, so it stays null only when no ID matches, and the method
		// then ends without a message.
		for(int j = 0; j < chl.pscsiid.size() + chl.sscsiid.size(); j ++){
      if(j < chl.pscsiid.size()) {
  	    scsi = pids[j];
      } else {
    	  scsi = sids[j-chl.pscsiid.size()];
	    }
    	if( scsi.scsiid == scsiId) break;
     	scsi=null;
    }

		if( scsi == null ) return;

    // The LUN object is fetched before the filter is added and is later handed to
    // updateFilterTable.
    DummyLun lun = scsi.getLun(lunNo);
		// Filter type and access mode are stored as combo indexes, following the item order set in
		// jbInit.
		DummyFilter filter = new DummyFilter( ldId, lvId, partitionNo, snapshotLVolId, size, strName,strId,strMask
        , jComboBox2.getSelectedIndex(), jComboBox6.getSelectedIndex(), true );

		try{
      // getLd with the combined id decides the path. A found LD takes a snapshot filter for the
      // chosen BAS, else for the chosen BAT, else a plain filter on the channel's logical number.
      // Otherwise the id is looked up as an LV and given a plain filter.
      DummyLD ld=parent.getCurrentDevice().getLd(LdLvId);

      if(ld!=null){
	      if( parent.getSets("supportSnapshot").equals("true") && this.snapshotTreePanel.getSelectedBASId()!=-1 )
          scsi.addSnapshotFilter( lunNo, ld, this.snapshotTreePanel.getSelectedBASId(), filter );
        else if( parent.getSets("supportSnapshot").equals("true") && this.snapshotTreePanel.getSelectedBATId()!=-1 )
          scsi.addSnapshotFilter( lunNo, ld, this.snapshotTreePanel.getSelectedBATId(), filter );
        else
          scsi.addFilter( lunNo, ld, chl.getChannelLogicalNum(), partitionNo, filter );
      }
      else{
        DummyLV lv=parent.getCurrentDevice().getLv(LdLvId);
        scsi.addFilter(lunNo,lv,chl.getChannelLogicalNum(),partitionNo,filter);
      }
		}catch(Exception ex){
 			ex.printStackTrace();
			// Any exception while adding prints its trace and shows a failure message; the tables
			// are not refreshed and the dialog stays open.
			msg.showMessageDialog(parent.getProperty("hostLunMapMenu_MapFilter") + " " + parent.getProperty("Fail") + "!", parent.getProperty("MessageTitleError"),  JOptionPane.ERROR_MESSAGE);
			return;
		}
    // The LUN table is refreshed once the filter has been added.
    hostlunpanel.updateLunTable();

    // After updateLunTable rebuilds the rows, the row at the new filter's channel, SCSI ID and LUN
    // is selected so the table points at the LUN just changed.
    DefaultTableModel tableModel = (DefaultTableModel) hostlunpanel.HostLunTable.getModel();
    int rowChl = 0;
    int rowScsi = 0;
    int rowLun =0;


		for( int i = 0; i < tableModel.getRowCount(); ++i ){
      rowChl = Integer.parseInt( (String) tableModel.getValueAt( i, 1 ));
      rowScsi = Integer.parseInt( (String) tableModel.getValueAt( i, 2 ));
      rowLun = Integer.parseInt( (String) tableModel.getValueAt( i, 3 ));
			if( rowChl == chlId && rowScsi == scsiId && rowLun == lunNo ){
        hostlunpanel.HostLunTable.changeSelection( i, 0, false, false);
				break;
			}
		}

		// The filter table is refreshed for the LUN object fetched before the add.
		hostlunpanel.updateFilterTable( lun );

		this.setVisible( false );
	}

  /**
   * Only hides the dialog; entered values stay for the next show.
   */
  void cancelWwn_actionPerformed(ActionEvent e) {
    this.setVisible(false);

  }

	/**
	 * Validates the seven IQN fields in order and stops at the first empty or invalid one with a
	 * message. The window title's ending decides the action. The add title creates a new
	 * DummyIscsiIQN and appends it to the device's IQNs; the edit title updates the entry of
	 * WWNTable's selected row.
	 */
	void addIQN_actionPerformed(ActionEvent e) {

		String strHostIQN=texHostIQN.getText();
		String strUserName=texUserName.getText();
		// getPassword returns a char array, which is turned into a String here for the attribute
		// map.
		String strUserPwd=new String(texUserPwd.getPassword());
		String strTargetName=texTargetName.getText();
		String strTargetPwd=new String(texTargetPwd.getPassword());
		String strIPAddr=texIPAddr.getText();
		String strNetMask=texNetMask.getText();

		// Keys are attribute numbers: 1 entry id (edit only), 2 host IQN, 3 IP address, 4 net
		// mask, 17 target name, 18 target password, 19 user name, 20 user password. LinkedHashMap
		// keeps insertion order, so the map iterates 1, 2, 3, 4, 19, 20, 17, 18.
		LinkedHashMap attriData = new LinkedHashMap();
		DummyIscsiIQN dIQN=null;

		// An empty host IQN is refused first; the equals("") and length()==0 tests check the same
		// condition.
		if(strHostIQN.equals("") || strHostIQN.length()==0) {
			msg.showMessageDialog(parent.getProperty("addHostIQNValue")+".", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
				return;
		}

		// For editing, the IQN is looked up by column 1 of WWNTable's selected row and its id goes
		// in under key 1. This runs before the remaining checks, so a row has to be selected.
		if(getTitle().endsWith(parent.getProperty("hostLunMapMenu_EditIQN"))) {
  		dIQN=parent.getCurrentDevice().getIQN((String)hostlunpanel.WWNTable.getModel().getValueAt(hostlunpanel.WWNTable.getSelectedRow(), 1));
   		attriData.put(new Integer(1),new String(String.valueOf(dIQN.getId())));
    }

		attriData.put(new Integer(2),new String(strHostIQN));

		// IP address and net mask must both be non-empty and pass the device's isValidIp check. An
		// empty field gives a warning; an invalid one gives an error.
		if(strIPAddr.equals("") || strIPAddr.length()==0) {
			msg.showMessageDialog(parent.getProperty("addIPAddreValue")+".", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		else if(!parent.getCurrentDevice().isValidIp(strIPAddr)) {
      msg.showMessageDialog(parent.getProperty("addIPAddrInvalid") + " !", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		else
			attriData.put(new Integer(3),new String(strIPAddr));

    if(strNetMask.equals("") || strNetMask.length()==0) {
      msg.showMessageDialog(parent.getProperty("addNetMaskValue")+".", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
      return;
    }
		else if(!parent.getCurrentDevice().isValidIp(strNetMask)) {
      msg.showMessageDialog(parent.getProperty("addNetMaskInvalid") + " !", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.ERROR_MESSAGE);
      return;
    }
		else
			attriData.put(new Integer(4),new String(strNetMask));

    // User name, user password, target name and target password are only checked for being
    // non-empty.
    if(strUserName.equals("") || strUserName.length()==0) {
      msg.showMessageDialog(parent.getProperty("addUserNameValue")+".", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
      return;
    }
    else
			attriData.put(new Integer(19),new String(strUserName)); // user name

		if(strUserPwd.equals("") || strUserPwd.length()==0) {
			msg.showMessageDialog(parent.getProperty("addUserPasswordValue")+".", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		else
			attriData.put(new Integer(20),new String(strUserPwd)); // user password

		if(strTargetName.equals("") || strTargetName.length()==0) {
			msg.showMessageDialog(parent.getProperty("addTargetNameValue")+".", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		else
			attriData.put(new Integer(17),new String(strTargetName)); // target name

		if(strTargetPwd.equals("") || strTargetPwd.length()==0) {
			msg.showMessageDialog(parent.getProperty("addTargetPasswordValue")+".", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		else
			attriData.put(new Integer(18),new String(strTargetPwd)); // target password

		// If the title ends with neither the add nor the edit caption, nothing is stored, but the
		// table is still refreshed and the dialog hidden.
		if(getTitle().endsWith(parent.getProperty("hostLunMapMenu_AddIQN"))) {
  		try {
    		// A new entry is built with id 0. A constructor exception is shown with its text and
    		// leaves the dialog open.
    		dIQN=new DummyIscsiIQN(0, attriData, parent.getCurrentDevice());
      }
      catch(Exception ex) {
        ex.printStackTrace();
        msg.showMessageDialog(ex.toString(), parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.ERROR_MESSAGE);
        return;
      }
      if(dIQN != null)
  		  parent.getCurrentDevice().IQNs.add(dIQN);
		}else if(getTitle().endsWith(parent.getProperty("hostLunMapMenu_EditIQN"))) {
			try{
  		  // Editing writes the new attributes through the device's realDevice and then calls
  		  // update on the entry; failures are shown the same way.
  		  dIQN.setAttriData(attriData, parent.getCurrentDevice().realDevice);
        dIQN.update( );

  		}catch(Exception ex) {
  			ex.printStackTrace();
  			msg.showMessageDialog(ex.toString(), parent.getProperty("hostLunMapMenu_EditIQN"), JOptionPane.ERROR_MESSAGE);
  			return;
  		}
		}

		// The table is refreshed and the dialog hidden once the entry is stored.
		hostlunpanel.updateWwnameTable();
		this.setVisible(false);
	}

  //ADD LUN MAP BUTTON CONFIRMATION, AND CALL MAPLUN FUNCTION.

  void addLun_actionPerformed( ActionEvent e ){
    // Mapping goes ahead only when checkMapInput(false) passes. The LUN table refresh and hide
    // happen only when add_map succeeds; otherwise the dialog stays open with its selections.
    if(checkMapInput(false)){
      if( add_map()){
        hostlunpanel.updateLunTable();
        this.setVisible(false);
      }
    }
  }
	/**
	 * Finds the selected channel and SCSI ID objects and asks the SCSI ID to map the selected LUN
	 * to the selected drive and partition. Returns false silently when the channel or SCSI ID is
	 * not found, and after a warning when addlun returns false.
	 */
	private boolean add_map()
  {
    ArrayList hostChls=new ArrayList(parent.getCurrentDevice().HCs.values());
    DummyChannel chl=null;
    // chl is cleared after each miss, so a failed search leaves it null.
    for(int i=0;i<hostChls.size();i++){
      chl=(DummyChannel)hostChls.get(i);
      if(chl.getChannelPhysicalNum()==Integer.parseInt(jComboBox8.getSelectedItem().toString()))
        break;
      chl=null;
    }
		if( chl == null ) return false;

    DummySCSIID[] pids=new DummySCSIID[chl.pscsiid.size()];
    DummySCSIID[] sids=new DummySCSIID[chl.sscsiid.size()];
    chl.pscsiid.values().toArray(pids);
    chl.sscsiid.values().toArray(sids);

		DummySCSIID scsi = null;
		// Primary IDs are searched before secondary ones, the same order findScsiId uses.
		for( int i = 0; i < chl.pscsiid.size() + chl.sscsiid.size(); ++i ){
  		if(i < chl.pscsiid.size()) {
    		scsi = pids[i];
  		} else {
    		scsi = sids[i-chl.pscsiid.size()];
			}

    	if( scsi.scsiid ==  Integer.parseInt(jComboBox9.getSelectedItem().toString()))
				break;

     	scsi = null;
		}
		if( scsi == null ) return false;

    boolean result;

		Object selectObj = ldlabelpanel.listLd.getSelectedValue();

		if(selectObj instanceof DummyLD) {
      DummyLD ld = (DummyLD)selectObj;

      // addlun receives the channel's logical number, not the physical number shown in the combo,
      // together with the partition index and false.
      result = scsi.addlun(Integer.parseInt(jComboBox11.getSelectedItem().toString()), ld, chl.getChannelLogicalNum(), partitionpanel.getSelectedIndex(),false);
  	} else {
			DummyLV lv=(DummyLV)selectObj;
      result=scsi.addlun(Integer.parseInt(jComboBox11.getSelectedItem().toString()), lv, chl.getChannelLogicalNum(), partitionpanel.getSelectedIndex(),false);
		}

    if(!result){
      // The answer to this warning is not read; add_map returns false either way.
      msg.showConfirmDialog(parent.getProperty("hostLunMapFrameMsg_MaybeMapped"),parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);
      return false;
    }

		return true;
	}
  /**
   * Hides the dialog and keeps the selections for the next show.
   */
  void jButton4_actionPerformed(ActionEvent e) {

    this.setVisible(false);
  }

  /**
   * From the map box, switches to the filter box for the same location and drive. After
   * checkMapInput(true) passes, it fills the host picker for the chosen channel, SCSI ID and LUN
   * and opens the matching filter variant.
   */
  void jButton6_actionPerformed(ActionEvent e) {//ADD FILTER BUTTON
   	boolean BASFlag = false;
   	boolean BATFlag = false;

    if(checkMapInput(true)){
      int rowChl = 0;
      int rowScsi = 0;
      int rowLun =0;

	    rowChl = Integer.parseInt( jComboBox8.getSelectedItem().toString());
  	  rowScsi = Integer.parseInt( jComboBox9.getSelectedItem().toString());
    	rowLun = Integer.parseInt( jComboBox11.getSelectedItem().toString());

      // WNs supplies the named WWNs. setHostIdList also records the location in channelid, pscsiid
      // and lunno.
      setHostIdList(parent.getCurrentDevice().WNs, rowChl, rowScsi,rowLun);


      // Only an LD selection checks the snapshot tree: a chosen BAS opens type 4, otherwise a
      // chosen BAT opens type 5. An LV, or an LD with neither chosen, opens type 9 on iSCSI
      // devices and type 2 on others.
      Object obj = this.ldlabelpanel.listLd.getSelectedValue();
     if(obj instanceof DummyLD){
       DummyLD dld = (DummyLD)obj;
       if( this.snapshotTreePanel.getSelectedBASId() != -1 )
         BASFlag=true;
       else if( this.snapshotTreePanel.getSelectedBATId() != -1 )
         BATFlag=true;
     }
     else if(obj instanceof DummyLV){
       DummyLV dlv = (DummyLV)obj;
     }

      if(BASFlag) show(4);
      else if(BATFlag) show(5);
      else  {
      if(parent.getCurrentDevice().supportISCSIQN)
              show(9);
            else
              show(2);
            }
    }
  }

  /**
   * Hides the dialog and keeps the selections for the next show.
   */
  void jButton7_actionPerformed(ActionEvent e) {

    this.setVisible(false);

  }

  /**
   * On a channel change, finds that channel among hostchannelidlist's values by physical number
   * and rebuilds the SCSI ID combo from it. Item events arrive for both deselection and selection,
   * so this can run twice per change.
   */
  void jComboBox8_itemStateChanged(ItemEvent e) {
  	Iterator iter = hostchannelidlist.entrySet().iterator();
    while (iter.hasNext()) {
  		 Map.Entry e1 = (Map.Entry) iter.next();
		   DummyChannel channel = (DummyChannel)e1.getValue();
		   // The item count test skips events fired while the combo is being emptied, when there
		   // is no selection to parse.
		   if( jComboBox8.getItemCount() > 0 && channel.getChannelPhysicalNum() == Integer.parseInt( (String)jComboBox8.getSelectedItem() )  ){
		   	setScsiIdList( channel );
        break;
      }
    }
  }

  /**
   * Only for devices without supportISCSIQN: a new SCSI ID rebuilds the drive models, picking the
   * primary or secondary list for it, and refills the host picker from selectedChannel's WWPNs and
   * the named WWNs, as setHostIdList does. iSCSI devices keep their IQN list.
   */
  void jComboBox9_itemStateChanged(ItemEvent e) {
    if( !parent.getCurrentDevice().supportISCSIQN ){
      reInitLdLvListModel();
      jComboBox1.removeAllItems();

      for(int i=0;i<selectedChannel.getHostWwpnCount();i++){
        jComboBox1.addItem(selectedChannel.getHostWwpn(i));
      }

      ArrayList wwnamelist=parent.getCurrentDevice().WNs;
      for(int i=0;wwnamelist!=null && i<wwnamelist.size();i++) {
        DummyWWName dummywwname=(DummyWWName)wwnamelist.get(i);
        jComboBox1.addItem(dummywwname.hostid+" ("+dummywwname.wwname+")");
      }

      jComboBox1.setRenderer(wwnRenderer);
    }

  }
  WwnRenderer wwnRenderer=new WwnRenderer(this);//adds icons to the physical hosts.
  /**
   * Created in jbInit and attached to the drive list there.
   */
  MouseListenerOnDrives drivesListener;

  //MODIFY PARTITION TABLE LISTENER
  public void jPanel1_mouseClicked( MouseEvent e, JPanel selected){
    if( e.getButton() != MouseEvent.BUTTON1 && !e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON1 ){

    }
  }

  /**
   * Shows the partitions of the first LD in LDs' value order, or clears the partition panel when
   * there are no LDs.
   */
  void jRadioButton1_itemStateChanged( ItemEvent e) {
    //ADD LUN RADIO BUTTON 01
    ArrayList lds=new ArrayList(parent.getCurrentDevice().LDs.values());
    if(lds.size()>0){
      DummyLD ld=(DummyLD)lds.get(0);
      updatePartitionPanel(ld.getId());
    }
    else{
      partitionpanel.setPartition(null);
      partitionpanel.setModifiable(1);
    }

  }

  /**
   * Shows the partitions of the first LV in LVs' value order, or clears the partition panel when
   * there are no LVs.
   */
  void jRadioButton2_itemStateChanged( ItemEvent e) {
    //ADD LUN RADIO BUTTON 02
    ArrayList lvs=new ArrayList(parent.getCurrentDevice().LVs.values());
    if(lvs.size()>0){
      DummyLV lv=(DummyLV)lvs.get(0);
      updatePartitionPanel(lv.getId());
    }
    else{
      partitionpanel.setPartition(null);
      partitionpanel.setModifiable(1);
    }

  }


  //shows the partitions of the LD/LV clicked in the list.
  static class MouseListenerOnDrives extends MouseInputAdapter{
    private final LunMapFrame owner;
    MouseListenerOnDrives( LunMapFrame owner_ ) { super(); owner=owner_; }
    /**
     * A left click on a selected row enables the filter button and loads the drive's partitions.
     * For an LD it also hides the snapshot tree, and disables the filter button again when the
     * LD's size is 0.
     */
    public void mouseClicked(MouseEvent e){
      JList table=(JList)e.getSource();
      if(e.getButton()==MouseEvent.BUTTON1){

      if(table.getSelectedIndex()>=0){
        owner.jButton6.setEnabled(true);
        if(table.getSelectedValue() instanceof DummyLD){
          DummyLD ld=(DummyLD)table.getSelectedValue();
          // For an LD, the partition panel first receives the device's snapshot partition data for
          // that LD id and partition count, then the LD itself.
          owner.partitionpanel.setPartition(owner.parent.getCurrentDevice().getSnapshotPartByLdLvId(ld.getId(), ld.getPartition().size()));
          owner.partitionpanel.setPartition(ld);
          owner.partitionpanel.setModifiable(1);
          owner.snapshotTreePanel.setVisible(false);

          //an empty LD cannot take a filter
          if(ld.getSize()==0){
            owner.jButton6.setEnabled(false);
          }

        }
        else{
          DummyLV lv=(DummyLV)table.getSelectedValue();
          owner.partitionpanel.setPartition(lv);
          owner.partitionpanel.setModifiable(1);
        }
        // The partition panel is shown here because reInitLdLvListModel hides it on each rebuild.
        owner.partitionpanel.revalidate();
        owner.partitionpanel.setVisible(true);
        owner.partitionpanel.setModifiable(1);
        owner.ldlabelpanel.repaint();
      }
      owner.pack();
      }
        Dimension d=owner.getSize();
        // Runs on every click, whatever the button, and sets the dialog to 1026 by 494 pixels,
        // replacing the size pack chose for a left click.
        owner.setSize(new Dimension(1026,494));
    }
  }

  //draws the LD/LV items of the list with icons and selection colors.
  static class MyCellRenderer extends JLabel implements ListCellRenderer {
    private final LunMapFrame owner;
    MyCellRenderer( LunMapFrame owner_ ) { super(); owner=owner_; }
    /**
     * Builds one line per drive: the id label and id, an assign tag, the RAID level string for
     * LDs, and the size followed by the MB unit label.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

      String text = "";
      if (value != null) {
        if(value instanceof DummyLD){
          DummyLD ld=(DummyLD)value;
	        String assign="";
          // The tag is empty unless the device assigns by controller role. Then getAssign() 0
          // gives "(P), " and other values "(S), ", or "(A), " and "(B), " when the device assigns
          // by location. Example: an LD with getAssign() 1 on a controller-role device not
          // assigning by location shows "(S), ".
          if(!owner.parent.getCurrentDevice().isAssignByLocation()){
            assign=(!owner.parent.getCurrentDevice().isAssignByCtlrRole() ?"":(ld.getAssign()==0
              ?"(P), "
              :"(S), "));
          }
          else
            assign=(!owner.parent.getCurrentDevice().isAssignByCtlrRole() ?"":(ld.getAssign()==0
              ?"(A), "
              :"(B), "));

          text=owner.parent.getProperty("IdLabel") + ": " + ld.getIdString() + ", " +assign +ld.getRaidLvString()+
              ", " + owner.parent.getProperty("SizeLabel")+ ": " + ld.getSize() + owner.parent.getProperty("SizeUnitLabel_MB");
        }
        else{
          DummyLV lv=(DummyLV)value;
	        String assign="";
          if(!owner.parent.getCurrentDevice().isAssignByLocation()){
            assign=(!owner.parent.getCurrentDevice().isAssignByCtlrRole() ?"":(lv.getAssign()==0
              ?"(P), "
              :"(S), "));
          }
          else
            assign=(!owner.parent.getCurrentDevice().isAssignByCtlrRole() ?"":(lv.getAssign()==0
              ?"(A), "
              :"(B), "));

          text=owner.parent.getProperty("IdLabel") + ": " +  lv.getIdString() + ", " +assign +
              owner.parent.getProperty("SizeLabel")+ ": " + lv.getSize() + owner.parent.getProperty("SizeUnitLabel_MB");
        }
        setText(text);
      }

     // Assign the appropriate foreground and background

      if (isSelected){
        // Selected rows get the selected icon variant, bold text and the parent's selection
        // colours; other rows take the list's colours and plain text. The same label serves every
        // row, so each branch sets the font and colours again.
        if(value instanceof DummyLD)
          setIcon(owner.parent.getImageIcon("logicalDriveListSelectedIcon"));
        else if(value instanceof DummyLV)
          setIcon(owner.parent.getImageIcon("logicalVolumeListSelectedIcon"));

        setFont(getFont().deriveFont(Font.BOLD));//Bold
    	  setOpaque(true);
        setBackground(owner.parent.selectedBackground);
        setForeground(owner.parent.selectedForeground);
      }
      else{
        if(value instanceof DummyLD)
          setIcon(owner.parent.getImageIcon("logicalDriveListIcon"));
        else if(value instanceof DummyLV)
          setIcon(owner.parent.getImageIcon("logicalVolumeListIcon"));
        setBackground(owner.ldlabelpanel.listLd.getBackground());
        setForeground(owner.ldlabelpanel.listLd.getForeground());
        setFont(getFont().deriveFont(Font.PLAIN));//Plain
      }
      return this;
    }
  }

	  /**
	   * One renderer per dialog. Field initializers run before the constructor body, so this and
	   * wwnRenderer already exist when jbInit installs them.
	   */
	  MyCellRenderer cellRenderer=new MyCellRenderer(this);

  /**
   * Shows the partitions of the LD with this id or, if no LD has it, of the LV with it. An LD
   * match returns at once, so an id shared by an LD and an LV shows the LD. An unknown id leaves
   * the panel unchanged.
   */
  void updatePartitionPanel(int id){
    ArrayList lds=new ArrayList(parent.getCurrentDevice().LDs.values());
    for(int i=0;i<lds.size();i++){
      DummyLD ld=(DummyLD)lds.get(i);
      if(ld.getId()==id){
        partitionpanel.setPartition(ld);
        partitionpanel.setModifiable(1);
        return;
      }
    }
    ArrayList lvs=new ArrayList(parent.getCurrentDevice().LVs.values());
    for(int i=0;i<lvs.size();i++){
      DummyLV lv=(DummyLV)lvs.get(i);
      if(lv.getId()==id){
        partitionpanel.setPartition(lv);
        partitionpanel.setModifiable(1);
      }
    }
  }

  /**
   * Returns true when the current channel, SCSI ID, LUN, drive and partition may be mapped, and
   * asks the user to confirm the allowed but unusual cases. isFilter is true on the filter path
   * and false for a plain map.
   */
  private boolean checkMapInput(boolean isFilter){
    //refuse a channel / SCSI ID / LUN that is already mapped
    DefaultTableModel tableModel = (DefaultTableModel) hostlunpanel.HostLunTable.getModel();
    int rowChl = 0;
    int rowScsi = 0;
    int rowLun =0;
    boolean rowFilter=false;


    // Each HostLunTable row is read as channel, SCSI ID and LUN from columns 1 to 3, plus a filter
    // flag "Y" in column 8.
    for( int i = 0; i < tableModel.getRowCount(); ++i ){
      rowChl = Integer.parseInt( (String) tableModel.getValueAt( i, 1 ));
      rowScsi = Integer.parseInt( (String) tableModel.getValueAt( i, 2 ));
      rowLun = Integer.parseInt( (String) tableModel.getValueAt( i, 3 ));
      rowFilter=((String)tableModel.getValueAt(i,8)).equals("Y");
      // A row at the same location blocks a plain map. For a filter it blocks only when that row
      // is not a filter row, since !isFilter | !rowFilter is false only when both flags are true.
      // Example: isFilter true and column 8 "Y" lets the filter through.
      if( rowChl == Integer.parseInt(jComboBox8.getSelectedItem().toString()) && rowScsi == Integer.parseInt(jComboBox9.getSelectedItem().toString()) &&  rowLun == Integer.parseInt(jComboBox11.getSelectedItem().toString()) && (!isFilter | !rowFilter )){
        msg.showConfirmDialog(parent.getProperty("hostLunMapTableHeader_ChannelID") + ":" + rowChl + ", "+ parent.getProperty("hostLunMapTableHeader_ScsiID") +":" + rowScsi + ", " + parent.getProperty("hostLunMapTableHeader_Lun") + ":" +  rowLun + ", "+parent.getProperty("hostLunMapFrameMsg_HasMapped"),parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);
        return false;
      }
    }

    boolean isSelPri=true;
    if(ldlabelpanel.listLd.getSelectedIndex()==-1){
      msg.showConfirmDialog(parent.getProperty("hostLunMapFrameMsg_SelectLdLv"),parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);
      return false;
    }
    else{
      Object obj=ldlabelpanel.listLd.getSelectedValue();
      if(obj instanceof DummyLD){
        DummyLD ld=(DummyLD)obj;
        isSelPri=ld.getAssign()==0;
        // Without controller-role assignment, a drive already mapped to the other side's slot
        // (hasMapToSlot with !mapToPrimary) asks for confirmation, and No cancels.
        if(!parent.getCurrentDevice().isAssignByCtlrRole() && ld.hasMapToSlot(!mapToPrimary)){

          if(JOptionPane.NO_OPTION==(JOptionPane.showConfirmDialog(parent,parent.getProperty("hostLunMapFrameMsg_Mapped")+"?",
                parent.getProperty("MessageTitleQuestion"),JOptionPane.YES_NO_OPTION))){
            return false;
          }

        }
      }
      else{
        DummyLV lv=(DummyLV)obj;
        isSelPri=lv.getAssign()==0;
        if(!parent.getCurrentDevice().isAssignByCtlrRole() && lv.hasMapToSlot(!mapToPrimary)){

          if(JOptionPane.NO_OPTION==(JOptionPane.showConfirmDialog(parent,parent.getProperty("hostLunMapFrameMsg_Mapped")+"?",
                parent.getProperty("MessageTitleQuestion"),JOptionPane.YES_NO_OPTION))){
            return false;
          }
        }
      }
    }
    // A partition must be selected; its size is then read from the drive's getPartition() list at
    // that index.
    if(partitionpanel.getSelectedIndex()==-1){
      msg.showConfirmDialog(parent.getProperty("hostLunMapFrameMsg_SelectPartition"),parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);
      return false;
    }else{
      Object obj=ldlabelpanel.listLd.getSelectedValue();
      long partSize=-1;
      if(obj instanceof DummyLD){
        DummyLD ld=(DummyLD)obj;
        isSelPri=ld.getAssign()==0;
        partSize=((Long)ld.getPartition().get(partitionpanel.getSelectedIndex())).longValue();
      }
      else{
        DummyLV lv=(DummyLV)obj;
        isSelPri=lv.getAssign()==0;
        partSize=((Long)lv.getPartition().get(partitionpanel.getSelectedIndex())).longValue();
      }
      // 2*10^6 is 2,000,000. A partition size above that only warns: 2,000,001 shows the message
      // and the checks carry on.
      if(partSize>2*Math.pow(10,6)){
          msg.showMessageDialog(parent.getProperty("hostLunMapFrameMsg_MapToMoreThan2TB"),
                                        parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
      }
    }

    // isSelPri holds whether the drive's getAssign() is 0. With controller-role assignment,
    // mapping a drive through an ID on the other side needs OK on a warning. With location
    // assignment, the same mismatch asks a different OK/Cancel question. Other devices skip both.
    if(!parent.getCurrentDevice().isAssignByLocation()){
      if(parent.getCurrentDevice().isAssignByCtlrRole()){
        if(mapToPrimary!=isSelPri){
          if(msg.showConfirmDialog(parent.getProperty("hostLunMapFrameMsg_MapToDifferentCtlr"),
                                              parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)==JOptionPane.OK_OPTION){
            return true;
          }
          else{
            return false;
          }
        }
      }
    }else{
      if( mapToPrimary!=isSelPri){

        if(msg.showConfirmDialog(parent.getProperty("hostLunMapFrameMsg_CollaterallyMap"),
                                              parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)
                                              ==JOptionPane.OK_OPTION){
          return true;
        }
        else{
          return false;
        }
      }
    }


    // Reached when no check stopped the mapping and no side mismatch needed confirming.
    return true;
  }

   /**
    * Returns lunId when HostLunTable has a row at exactly this channel, SCSI ID and LUN, and -1
    * otherwise; callers keep LUN j when the result is not j. Example: with LUN 2 mapped, j=2
    * returns 2 and is skipped, while j=3 returns -1 and is offered.
    */
   private int checkMapInput(int chlId, int scsiId, int lunId){
    DefaultTableModel tableModel = (DefaultTableModel) hostlunpanel.HostLunTable.getModel();
    int rowChl = 0;
    int rowScsi = 0;
    int rowLun =0;

    int rv=-1;


    for( int i = 0; i < tableModel.getRowCount(); ++i ){
      rowChl = Integer.parseInt( (String) tableModel.getValueAt( i, 1 ));
      rowScsi = Integer.parseInt( (String) tableModel.getValueAt( i, 2 ));
      rowLun = Integer.parseInt( (String) tableModel.getValueAt( i, 3 ));
      if( rowChl == chlId && rowScsi == scsiId &&  rowLun == lunId ){

        return rowLun;
      }
    }
    return rv;
  }

  // Finds the SCSI ID with the given number on the selected channel, primary IDs first.
  private DummySCSIID findScsiId(int id){
    // Returns the first match in the maps' iteration order, or null when neither side has the
    // number, in which case the LUN handlers leave the LUN combo empty.
    Iterator ids = selectedChannel.pscsiid.values().iterator();
    while (ids.hasNext()){
      DummySCSIID s = (DummySCSIID) ids.next();
      if (s.scsiid == id) return s;
    }
    ids = selectedChannel.sscsiid.values().iterator();
    while (ids.hasNext()){
      DummySCSIID s = (DummySCSIID) ids.next();
      if (s.scsiid == id) return s;
    }
    return null;
  }

  /**
   * Rebuilds the LUN combo after a channel change from the range of the SCSI ID in item 0 of the
   * SCSI ID combo. Example: lowlun 0 and maxlun 3 with LUN 1 already mapped at that channel and ID
   * give LUNs 0, 2 and 3.
   */
  void LunMapFrame_jComboBox8_actionPerformed(ActionEvent e) {
    Iterator iter = hostchannelidlist.entrySet().iterator();
    this.jComboBox11.removeAllItems();
    DummySCSIID scsiId = null;

    // The LUN range is taken from the first SCSI ID listed for the selected channel. Without one
    // the LUN list stays empty.
    if (jComboBox9.getItemCount() > 0)
      scsiId = findScsiId(Integer.parseInt(jComboBox9.getItemAt( 0 ).toString()));
    if (scsiId == null) return;
    //filter mapping offers every LUN
    if( this.getTitle().equalsIgnoreCase( parent.getProperty("hostLunMapFrameTitle_MapFilter") ) ) {
      // When the window title equals the map filter title, ignoring case, every LUN in the ID's
      // range is offered, matching the filter path of checkMapInput.
      for( int j = scsiId.lowlun; j <= scsiId.maxlun; j++ )
				this.jComboBox11.addItem(new Integer( j ));
      return;
    }
    // Otherwise only LUNs with no HostLunTable row at the selected channel and SCSI ID item 0 are
    // offered.
    for( int j = scsiId.lowlun; j <= scsiId.maxlun; j++ ){
      if( checkMapInput ( Integer.parseInt(jComboBox8.getSelectedItem().toString()) , Integer.parseInt(jComboBox9.getItemAt( 0 ).toString()) ,j) != j ){
				this.jComboBox11.addItem(new Integer((j)));
			}
    }
  }

  /**
   * Same as the channel handler, but takes the range from the SCSI ID actually selected.
   */
  void LunMapFrame_jComboBox9_actionPerformed(ActionEvent e) {
    Iterator iter = hostchannelidlist.entrySet().iterator();
    this.jComboBox11.removeAllItems();
    DummySCSIID scsiId = null;

    scsiId = findScsiId(Integer.parseInt(jComboBox9.getSelectedItem().toString()));
    if (scsiId == null) return;
    //filter mapping offers every LUN
    if( this.getTitle().equalsIgnoreCase( parent.getProperty("hostLunMapFrameTitle_MapFilter") ) ) {
      for( int j = scsiId.lowlun; j <= scsiId.maxlun; j++ )
				this.jComboBox11.addItem(new Integer( j ));
      return;
    }
    // Only LUNs with no HostLunTable row at the selected channel and selected SCSI ID are offered.
    for( int j = scsiId.lowlun; j <= scsiId.maxlun; j++ ){
      if( checkMapInput ( Integer.parseInt(jComboBox8.getSelectedItem().toString()) , Integer.parseInt(jComboBox9.getSelectedItem().toString()) ,j) != j ){
				this.jComboBox11.addItem(new Integer((j)));
			}
		}
  }
}
