/*
 * Draws the partitions of one logical drive or logical volume as a row of colored boxes whose
 * widths follow partition size, and lets the user select them, step through them and, when editing
 * is allowed, split or merge them. setPartition stores the drive size and partition list and calls
 * SetPartitionPanel, which computes box widths, builds tooltips and repaints; resize and ancestor
 * events redraw the same way. The selected field changes only inside setSelectedIndex, which also
 * drives the navigation buttons, the info line and the edit menus. The modifiable level gates
 * clicks: above 0 allows selection, above 1 shows the split and merge menus.
 */
package veltevan.partition;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.AncestorEvent;
import javax.swing.event.MouseInputAdapter;

import veltevan.DummyBAS;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.hostlunmap.LunMapFrame;
import veltevan.message.JOptionPanel;

public class PartitionPanel extends JPanel {
	/**
	 * Set only by the (Object, MainFrame) constructor; when non-null, jbInit casts it to
	 * InternalDialog and installs the edit menu bar on it, and this_ancestorRemoved hides that
	 * bar.
	 */
	Object parent = null;

    JPanel panePartitionBox = new JPanel();
    JPanel paneTitle = new JPanel();
    /**
     * Partition sizes as Long values in MB, in drive order; the sum of the earlier entries gives
     * each partition's offset in its tooltip.
     */
    ArrayList partList;
    /**
     * Smallest box width in ten-thousandths of a pixel, so 200000 is 20 pixels; SetPartitionPanel
     * resets it on every redraw and raises it to 350000 from ten partitions up.
     */
    int minPartitionWidth = 200000;
    JScrollPane scpCenter = new JScrollPane();
	MainFrame mainFrame;

	LunMapFrame lunMapFrame;

	/**
	 * Dialog helper for the split and merge actions; only the (Object, MainFrame) constructor
	 * assigns it.
	 */
	JOptionPanel msg;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	FlowLayout flowLayout1 = new FlowLayout();
	JButton btn_prevoius = new JButton();
	JButton btn_next = new JButton();

	// 0 = read only, 1 = selectable, above 1 = partitions may be edited
	int modifiable = 0;

	// drive information shown in the title
	String DriveInfo = "";
	
    /**
     * -1 means no drive is shown, and setPartition clears the panel while it stays negative;
     * SetPartitionPanel divides by it.
     */
    long DriveSize = -1;
    int partCnt = -1;
    /**
     * Index of the highlighted partition, or -1 for none.
     */
    int selected = -1;
    /**
     * Per-partition flags read from the device for a DummyLD; an entry of 1 marks a partition used
     * for SAS.
     */
    public int[] allocForSAS = null;
    JPanel pMainPanel = new JPanel();
    FlowLayout flowLayout3 = new FlowLayout();
    FlowLayout flowLayout4 = new FlowLayout();
    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    JMenuBar menuBar = new JMenuBar();
    JMenu mnuEdit = new JMenu();
    FlowLayout flowLayout5 = new FlowLayout();

    /**
     * One box and label per possible partition; only the first partCnt are placed in pMainPanel on
     * a redraw.
     */
    JPanel pPanel[] = null;
    JLabel pLabel[] = null;
    JPanel panInfor = new JPanel();
    JLabel labTitle = new JLabel();
    FlowLayout layoutTitle = new FlowLayout();
    FlowLayout fLayoutInfor = new FlowLayout();
    JMenuItem mnuAddPartition = new JMenuItem();
    JMenuItem mnuDelPartition = new JMenuItem();
    JLabel pInfoLabel = new JLabel();
    JLabel pInfoLabelMapped = new JLabel();
    JPopupMenu pMenu = new JPopupMenu();
    JMenuItem pMenuItem1 = new JMenuItem();
    JMenuItem pMenuItem2 = new JMenuItem();
    JPanel pInfoPanel = new JPanel();
    FlowLayout flowLayout2 = new FlowLayout();
	/**
	 * The DummyLD or DummyLV last passed to setPartition; the split, merge and mapping checks act
	 * on it.
	 */
	Object ldlv = null;
	/**
	 * Pixel width the scaled boxes are fitted to before the minimum-width rule enlarges them.
	 */
	int pMainPanelWidth = 550;
	// partition indexes allocated for BAS or BAT
	int[] dsAllocBASIdx = null;
	/**
	 * True only for redraws started by resizing, which skip reapplying the selection.
	 */
	boolean init = false;

	/**
	 * Leaves msg, lunMapFrame and parent null. All three constructors start read only and build
	 * the components in jbInit, printing rather than rethrowing any failure.
	 */
	public PartitionPanel(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        modifiable = 0;
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
	}

        /**
         * Also keeps the LunMapFrame whose LD list jPanel1_mouseClicked reads to find the drive
         * for the snapshot tree.
         */
        public PartitionPanel(MainFrame mainFrame, LunMapFrame lunMapFrame) {
            this.mainFrame = mainFrame;
					this.lunMapFrame = lunMapFrame;
            modifiable = 0;
            try {
                jbInit();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
	}

	/**
	 * Sets parent before jbInit runs, which is what makes jbInit attach the edit menu bar to the
	 * dialog.
	 */
	public PartitionPanel(Object parent, MainFrame mainFrame) {
		this.parent = parent;
		this.mainFrame = mainFrame;
		this.msg = this.mainFrame.msg;
		modifiable = 0;
		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Does nothing unless partList has entries. Each width starts proportional to its share of
	 * DriveSize over pMainPanelWidth. When any falls below minPartitionWidth, the widths are
	 * repeatedly replaced by their square roots, rescaled to the same total, which narrows the gap
	 * between large and small partitions. If one is still too narrow after those passes, every
	 * width is scaled up so the narrowest meets the minimum, and the scroll pane takes the
	 * overflow.
	 */
	private void SetPartitionPanel(boolean init) {
		String allocForBAS ;
		String allocForSAS ;


    if ( partList != null && partList.size() > 0) {
      pMainPanel.removeAll();
			labTitle.setText(mainFrame.getProperty("partitionPanelInfo_2").replaceAll("#LDLV_ID#",DriveInfo));
      partCnt = partList.size();
			// partition attributes used for SAS
			try {
			if(ldlv instanceof DummyLD) {
				DummyLD ld = (DummyLD)ldlv;
				this.allocForSAS = mainFrame.getCurrentDevice().realDevice.getPartitionAttributeIdx(ld.getId(),partCnt);
			}
			}catch(Exception ex){
			}
			int usedSize = 0;
			int i = 0;
			long partSize = 0;

      // show the navigation buttons
     if ( modifiable > 0) {
       // The buttons are only shown here; setSelectedIndex enables and disables them.
       btn_next.setVisible(true);
       btn_prevoius.setVisible(true);
     }

		 minPartitionWidth = 200000;
		 if (partCnt >= 10) {
		 	minPartitionWidth = 350000;
		 }
		 else if (partCnt >= 100) {
			 minPartitionWidth = 450000;
		 }
		 double widths[] = new double[partCnt];
		 double total_1 = 0;
		 double total_2;
		 int minIdx = 0;
		 double minWidth;
		 boolean rewidth = false;
		 double ratio;
		 for (i = 0; i < partCnt; i++) {
			 partSize = (Long) partList.get(i);
			 // A zero-size entry is given the whole drive size, so it spans the full row. Example:
			 // drive 1000 MB, panel 550, partitions 990 and 10 give 5,445,000 and 55,000; the
			 // second is under 200000, so rewidth is set.
			 widths[i] = ((partSize == 0) ? DriveSize : (long)partSize) *10000 * pMainPanelWidth / DriveSize;
			 total_1 += Math.sqrt(widths[i]);
			 if (widths[i] < minPartitionWidth) {
				 rewidth = true;
			 }
		 }
		 minWidth = widths[0];
		 // At most nine passes. Continuing the example, the roots 2333.45 and 234.52 sum to
		 // 2567.97, so the next widths are about 4,997,700 and 502,300. Both are at least 200000,
		 // so the loop stops with boxes of 499 and 50 pixels. total_1 carries each pass's sum of
		 // roots into the next pass.
		 for (int j = 1; rewidth && j < 10; j++) {
			 total_2 = 0;
			 rewidth = false;
			 // Reset on each pass so minIdx ends up naming the narrowest box of the last pass,
			 // which the final scaling relies on.
			 minWidth = Double.MAX_VALUE;
			 for (i = 0; i < partCnt; i++) {
				 widths[i] = Math.sqrt(widths[i]) * 10000 * pMainPanelWidth / total_1;
				 total_2 += Math.sqrt(widths[i]);
				 if (widths[i] < minPartitionWidth) {
					 rewidth = true;
				 }
				 if (minWidth > widths[i]) {
					 minWidth = widths[i];
					 minIdx = i;
				 }
			 }
			 total_1 = total_2;
		 }

		 if (rewidth) {
			 // Multiplies every box by the same factor, keeping their proportions, so the
			 // narrowest becomes exactly minPartitionWidth; the row then grows past
			 // pMainPanelWidth.
			 ratio = (double) minPartitionWidth / widths[minIdx];
			 for (i = 0; i < partCnt; i++) {
				 widths[i] *= ratio;
			 }
		 }

		for (i = 0; i < partCnt; i++) {
        partSize = (Long) partList.get(i);
        // Widths are converted to pixels, and any box wider than 460 pixels gets a label 70 pixels
        // narrower; the 499-pixel box above gets a 429-pixel label.
        pLabel[i].setPreferredSize(new Dimension(
			(int) (widths[i] / 10000 > 460 ? widths[i] / 10000 - 70 : widths[i] / 10000), 28));
        pLabel[i].setMaximumSize(new Dimension( (int) (widths[i] / 10000 > 460 ? widths[i] / 10000 - 70 : widths[i] / 10000), 28));
        pLabel[i].setMinimumSize(new Dimension( (int) (widths[i] / 10000 > 460 ? widths[i] / 10000 - 70 : widths[i] / 10000), 28));

				// mark the partition used for snapshot
				allocForBAS = "";
				if (dsAllocBASIdx != null) {
					// Entries of -1 are skipped. The first entry equal to i sets the text.
					for (int k = 0; k < dsAllocBASIdx.length; k++) {
						if (dsAllocBASIdx[k] != -1) {
							if (dsAllocBASIdx[k] == i) {
							 allocForBAS = mainFrame.getProperty("configPartitionpanel_Alloc_forBASorBAT");
							 break;
							}
							else {
							allocForBAS = "";
							}
						}
					}
				}

				// Labels read P0, P1 and so on by index.
				pLabel[i].setText("P" + i);
				allocForSAS = "";
				// The SAS note is added only when the device setting supportSnapshot is "true";
				// this.allocForSAS is the flag field, while the bare allocForSAS is the local
				// text.
				if(this.allocForSAS!=null && mainFrame.getSets("supportSnapshot").equals("true")){
					if (this.allocForSAS[i] == 1){
						allocForSAS = " " + mainFrame.getProperty("configPartitionpanel_Alloc_forSAS");
					}else{
						allocForSAS = "";
					}
				}
			pLabel[i].setLayout(flowLayout4);
			// usedSize is the sum of the earlier partitions' sizes, so the offset shown is where
			// this partition starts; setSelectedIndex copies this tooltip into the info line.
			pPanel[i].setToolTipText(mainFrame.getProperty("partitionPanelPartIndex") + ": " + i + ", " + mainFrame.getProperty("partitionPanelPartOffset") + ": " + usedSize
					+ "MB. "
					+mainFrame.getProperty("SpaceMbSize")+": " + partSize + "MB. "+  allocForSAS + " " + allocForBAS
					);
				// Colors repeat every six partitions, so P0 and P6 are both pink.
				if (i % 6 == 0) {
					pPanel[i].setBackground(Color.pink);
				}
				else if (i % 6 == 1) {
					pPanel[i].setBackground(Color.green);
				}
				else if (i % 6 == 2) {
					pPanel[i].setBackground(Color.lightGray);
				}
				else if (i % 6 == 3) {
					pPanel[i].setBackground(Color.orange);
				}
				else if (i % 6 == 4) {
					pPanel[i].setBackground(Color.yellow);
				}
				else {
					pPanel[i].setBackground(Color.red);
				}
			pPanel[i].setLayout(flowLayout2);
			// After the removeAll above, only boxes 0 to partCnt-1 are added, so boxes from a
			// drive with more partitions disappear.
			pMainPanel.add(pPanel[i], null);
			usedSize += partSize;
		}
		// setSelectedIndex clears the selection when handed the index that is already selected, so
		// a redraw with init false always ends with nothing selected; callers that want a
		// selection set it again afterwards, as the split and merge actions do.
		if (!init){
			setSelectedIndex(selected);
		}
		this.pMainPanel.revalidate();
		this.pMainPanel.repaint();
		// The height stays fixed at 133 while the width follows the current partition row.
		this.setPreferredSize(new Dimension((int)pMainPanel.getSize().getWidth(), 133));
		this.revalidate();
		this.repaint();
    }
	}


	/**
	 * Adds the listener to every box up to the device maximum, including boxes not shown for the
	 * current drive.
	 */
	public void addMouseListenerOnDrives(MouseInputAdapter ada){
		for (int i = 0; i < mainFrame.getCurrentDevice().getMaxPartition(); i++) {
			pPanel[i].addMouseListener(ada);

		}
	}

	/**
	 * With nothing selected (-1) this selects partition 0; at the last partition setSelectedIndex
	 * has already disabled this button.
	 */
	void btn_next_actionPerformed(ActionEvent e) {
		this.setSelectedIndex(this.selected+1);
	}

	/**
	 * With nothing selected this passes -2, which only clears the info line.
	 */
	void btn_prevoius_actionPerformed(ActionEvent e) {
		this.setSelectedIndex(this.selected-1);
	}

	// the mapping state is queried but every partition is treated as unmapped
	private boolean getIsMapped(int selectedPartIdx) {
		if (ldlv instanceof DummyLD) {
			DummyLD ld = (DummyLD)ldlv;
			ld.isPartitionMapped(selectedPartIdx);
		}
		else if (ldlv instanceof DummyLV) {
			DummyLV lv = (DummyLV) ldlv;
			lv.isPartitionMapped(selectedPartIdx);
		}
		return false;
	}

	// check if the selected partition is allocated for BAS or BAT
	public boolean getIsSelectedBASorBAT() {
			// Checks every entry instead of stopping at the first match; gives false when no
			// BAS/BAT indexes were set.
			boolean rc = false;

			if (dsAllocBASIdx != null){
				for (int i = 0; i < dsAllocBASIdx.length; i++) {
					if (dsAllocBASIdx[i] == this.selected) {
						rc = true ;
					}
				}
				return rc;
			}else{
				return rc;
			}
	}

	int getModifiable() {
		return modifiable;
	}


	public int getSelectedIndex() {
		return selected;
	}

	// check if the selected partition is allocated for SAS
	public boolean gtIsSelectedSAS(){
		// True only when selected lies inside the flag array and its entry is 1, so no selection
		// (-1) gives false.
		boolean rc = false ;
		for (int i =0;allocForSAS != null && i < allocForSAS.length;i++){
		if (this.selected==i && allocForSAS[i]==1){
			rc = true ;
			}
		}
		return rc ;
	}

	// select a partition and show its BAS
	void jPanel1_mouseClicked(MouseEvent e, JPanel selected) {
		// The JPanel parameter shadows the selected field; its name is the partition index string
		// set in jbInit. Because setSelectedIndex toggles, a left click on the highlighted box
		// deselects it.
		if(e.getButton() == MouseEvent.BUTTON1 || e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 ) {
			if(modifiable > 0 && e.getButton() == MouseEvent.BUTTON1){
				this.setSelectedIndex(Integer.parseInt(selected.getName()));
				ArrayList BASList = new ArrayList();
					// Both lunframe buttons start enabled and are disabled below for SAS or
					// BAS/BAT partitions.
					mainFrame.hostlunpanel.lunframe.jButton5.setEnabled(true);
					mainFrame.hostlunpanel.lunframe.jButton6.setEnabled(true);
				//get ldlv obj
				Object obj = null;

				// Any failure here leaves obj null, which skips the snapshot tree update.
				try{
					obj = lunMapFrame.ldlabelpanel.listLd.getSelectedValue();
				}catch (Exception ec){
				}

					if (obj instanceof DummyLD) {
						DummyLD ld = (DummyLD) obj;
							//check for BAS exist or not
								if (ld != null) {
									// Stops at the first BAS whose LD id and partition match, so
									// BASList holds at most one entry. Each non-matching BAS seen
									// before it hides the tree and sets the frame height to 494,
									// and the match shows the tree at 670. With no BAS at all, the
									// tree is left as it was.
									Iterator i = mainFrame.getCurrentDevice().BASs.values().iterator();
									while (i.hasNext()) {
										DummyBAS dBAS = (DummyBAS) i.next();
										if (dBAS.chkBASByLdLv(ld.getId(),Integer.parseInt(selected.getName()))) {
											BASList.add(dBAS);
											mainFrame.hostlunpanel.lunframe.snapshotTreePanel.setVisible(true);
											mainFrame.hostlunpanel.lunframe.setSize(new Dimension(1026, 670));
											break;
										}
										else {
											mainFrame.hostlunpanel.lunframe.snapshotTreePanel.setVisible(false);
											mainFrame.hostlunpanel.lunframe.setSize(new Dimension(1026, 494));
										}
									}

									for (int k=0;k<BASList.size();k++){
										DummyBAS bas = (DummyBAS) BASList.get(k);
									}
									mainFrame.hostlunpanel.lunframe.snapshotTreePanel.setBAS(BASList);
									mainFrame.hostlunpanel.lunframe.snapshotTreePanel.refresh();
									mainFrame.hostlunpanel.lunframe.snapshotTreePanel.revalidate();
									mainFrame.hostlunpanel.lunframe.snapshotTreePanel.repaint();
									// The two checks are independent, so a partition that is both
									// SAS and BAS/BAT ends with button 5 disabled and button 6
									// enabled.
									if ( this.gtIsSelectedSAS() ) {
										mainFrame.hostlunpanel.lunframe.jButton5.setEnabled(false);
										mainFrame.hostlunpanel.lunframe.jButton6.setEnabled(false);
									}if( this.getIsSelectedBASorBAT() ) {
										mainFrame.hostlunpanel.lunframe.jButton5.setEnabled(false);
										mainFrame.hostlunpanel.lunframe.jButton6.setEnabled(true);
									}
								}
					}
			}
			// A right click selects the box only when it is not already selected, because
			// selecting it again would toggle it off before the menu opens.
			if ( modifiable > 0 && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 )){

				// display the popup menu when the drive is selected
				if ( this.selected != Integer.parseInt(selected.getName())) {
					this.setSelectedIndex(Integer.parseInt(selected.getName()));
				}

				popupMenu(selected, e.getX(), e.getY());
			}
		}
	}

	//GUI component initialization
	void jbInit() throws Exception {
        // The box arrays are sized once from the device's maximum partition count and reused for
        // every later drive, so partCnt must not exceed that maximum.
        this.pPanel = new JPanel[this.mainFrame.getCurrentDevice().getMaxPartition()];
        this.pLabel = new JLabel[this.mainFrame.getCurrentDevice().getMaxPartition()];
        for (int i = 0; i < this.mainFrame.getCurrentDevice().getMaxPartition(); i++ ) {
            pLabel[i]= new JLabel();
            pPanel[i] = new JPanel();
            pPanel[i].add(pLabel[i], null);
			pPanel[i].setBorder(BorderFactory.createLineBorder(Color.GRAY));
			pLabel[i].setBorder(BorderFactory.createRaisedBevelBorder());
            pPanel[i].addMouseListener(new PartitionPanel_Panel_mouseAdapter(this, pPanel[i]));
            // SetPartitionPanel and jPanel1_mouseClicked rely on this index being stored as the
            // panel name, which the click handler parses back.
            pPanel[i].setName(Integer.toString(i));
        }
		// Alignment 0 is FlowLayout.LEFT; 1, used below, is CENTER.
		this.layoutTitle.setAlignment(0);
		this.fLayoutInfor.setAlignment(0);
		this.paneTitle.setLayout(layoutTitle);
		this.panInfor.setLayout(fLayoutInfor);

		//Define Main
		this.paneTitle.setBackground(mainFrame.mainBackground);
		this.paneTitle.setFont(new Font("SansSerif", 1, 16));
		this.paneTitle.setForeground(Color.black);
		labTitle.setFont(new Font("SansSerif", 1, 14));
        labTitle.setForeground(SystemColor.textHighlight);

//MainPanel
		this.panePartitionBox.setBackground(mainFrame.mainBackground);
		this.panInfor.setBackground(mainFrame.mainBackground);
		this.pMainPanel.setBackground(mainFrame.mainBackground);
		this.pInfoPanel.setBackground(mainFrame.mainBackground);
		this.jPanel1.setBackground(mainFrame.mainBackground);
		this.menuBar.setBackground(mainFrame.mainBackground);
		this.setBackground(mainFrame.mainBackground);
		this.mnuEdit.setBackground(mainFrame.mainBackground);
		scpCenter.setBorder(null);
		scpCenter.setPreferredSize(new Dimension(560, 50));
		flowLayout1.setAlignment(0);
		paneTitle.add(labTitle);
        panePartitionBox.setFont(new Font("SansSerif", 1, 16));
        panePartitionBox.setForeground(SystemColor.activeCaption);
		panePartitionBox.setLayout(verticalFlowLayout2);
		verticalFlowLayout2.setVgap(0);
		// The component fills a 620 by 133 area; SetPartitionPanel later replaces the preferred
		// width.
		this.setLayout(flowLayout1);
		this.setMaximumSize(new Dimension(620, 133));
		this.setMinimumSize(new Dimension(620, 133));
		this.setPreferredSize(new Dimension(620, 133));
		this.setRequestFocusEnabled(true);

		this.addAncestorListener(new PartitionPanel_this_ancestorAdapter(this));
		flowLayout2.setAlignment(1);
		flowLayout2.setHgap(0);
		flowLayout2.setVgap(0);
		pMainPanel.setDebugGraphicsOptions(0);
		pMainPanel.addComponentListener(new PartitionPanel_pMainPanel_componentAdapter(this));
        this.pMainPanel.setLayout(flowLayout3);
		flowLayout3.setAlignment(0);
		flowLayout3.setHgap(0);
		flowLayout3.setVgap(0);
		flowLayout4.setAlignment(1);
		flowLayout4.setHgap(0);
		flowLayout4.setVgap(0);
        pInfoPanel.setMaximumSize(new Dimension(580, 50));
        pInfoPanel.setMinimumSize(new Dimension(580, 50));
        pInfoPanel.setPreferredSize(new Dimension(580, 50));
        pInfoPanel.setLayout(gridBagLayout1);

        // The popup items and the edit menu items share two handlers: item 1 splits or merges by
        // size, and item 2 merges.
        pMenuItem2.addActionListener(new PartitionPanel_pMenuItem2_actionAdapter(this));
		pMenuItem1.addActionListener(new PartitionPanel_pMenuItem1_actionAdapter(this));
		mnuAddPartition.addActionListener(new PartitionPanel_pMenuItem1_actionAdapter(this));
		mnuDelPartition.addActionListener(new PartitionPanel_pMenuItem2_actionAdapter(this));
		btn_next.setVisible(false);
		btn_next.setMaximumSize(new Dimension(43, 25));
        btn_next.setMinimumSize(new Dimension(43, 25));
        btn_next.setPreferredSize(new Dimension(43, 25));
		btn_next.setIcon(this.mainFrame.getImageIcon("partitionRightArrowIcon"));
		btn_next.addActionListener(new PartitionPanel_btn_next_actionAdapter(this));
		btn_prevoius.setVisible(false);
		btn_prevoius.setMaximumSize(new Dimension(43, 25));
		btn_prevoius.setMinimumSize(new Dimension(43, 25));
		btn_prevoius.setPreferredSize(new Dimension(43, 25));
        btn_prevoius.setHorizontalTextPosition(SwingConstants.TRAILING);
		btn_prevoius.setIcon(this.mainFrame.getImageIcon("partitionLeftArrowIcon"));
        btn_prevoius.addActionListener(new PartitionPanel_btn_prevoius_actionAdapter(this));
        verticalFlowLayout2.setVerticalFill(true);
        jPanel1.setMaximumSize(new Dimension(135, 20));
        jPanel1.setMinimumSize(new Dimension(135, 30));
        jPanel1.setPreferredSize(new Dimension(135, 30));
        jPanel1.setLayout(flowLayout5);
        flowLayout5.setAlignment(0);
        flowLayout5.setHgap(0);
        flowLayout5.setVgap(0);
        // Vertical stack: the scrolling partition row, the title, then the info line with the
        // navigation buttons below it.
        panePartitionBox.add(scpCenter, null);
        scpCenter.getViewport().add(pMainPanel, null);
        panePartitionBox.add(paneTitle, null);
        panePartitionBox.add(pInfoPanel, null);
		panInfor.add(pInfoLabel);
        panInfor.add(pInfoLabelMapped);
        pInfoPanel.add(panInfor, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// The navigation buttons sit in the second grid row with a 200-pixel left inset.
		pInfoPanel.add(jPanel1, new GridBagConstraints(1, 1, 2, 2, 1.0, 1.0
            , GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 200, 0, 2), 0, 0));
        jPanel1.add(btn_prevoius, null);
        jPanel1.add(btn_next, null);
		pMenu.add(pMenuItem1);
		pMenu.add(pMenuItem2);
		this.add(panePartitionBox, BorderLayout.CENTER);
		pMenuItem1.setText(mainFrame.getProperty("partitionPanelAddPart"));
		pMenuItem2.setText(mainFrame.getProperty("partitionPanelDelPart"));
		mnuEdit.add(mnuAddPartition);
		mnuEdit.add(mnuDelPartition);
		mnuAddPartition.setText(mainFrame.getProperty("partitionPanelAddPart"));
		mnuDelPartition.setText(mainFrame.getProperty("partitionPanelDelPart"));
		mnuEdit.setText(mainFrame.getProperty("partitionPanelMnuEdit"));

		menuBar.add(mnuEdit);
	

        // Only the (Object, MainFrame) constructor sets parent before this runs, so only it
        // attaches the menu bar, and that parent must be an InternalDialog.
        if (parent != null) {
            ((InternalDialog)parent).setJMenuBar(menuBar);
        }
	}

	/**
	 * Sets pMainPanelWidth to 550 once the row is wider than 580 pixels, otherwise to 20 less than
	 * the row width (a 400-pixel row gives 380). init true keeps this redraw from toggling the
	 * selection off.
	 */
	void pMainPanel_componentResized(ComponentEvent e) {

		init =true;
		pMainPanelWidth = (int) (pMainPanel.getSize().getWidth() > 580 ? 550 : pMainPanel.getSize().getWidth() - 20);
		SetPartitionPanel(init);
	}

	/**
	 * Asks for a size in MB, defaulting to the selected partition's size. Cancel or a non-number
	 * returns, and a value at least the current size shows an error. 0 merges the partition, and a
	 * smaller value splits it, so 400 on a 1000 MB partition calls splitPartition(selected, 400).
	 * A negative value, or one that fits a long but not an int, returns without a message.
	 */
	void pMenuItem1_actionPerformed(ActionEvent e) {
		init = false;
		if (getIsMapped(selected)) {
			msg.showMessageDialog(mainFrame.getProperty("partitionPanelWarnMsg_1"));
			return;
		}
			String size = msg.showInputDialog(mainFrame.getProperty("partitionPanelConfirm_1")+"(MB):", (Long)partList.get(selected));
			if (size == null) {
				return;
			}
			try {
			if(Long.parseLong(size) >= (Long)partList.get(selected)) {
				msg.showMessageDialog(mainFrame.getProperty("partitionPanelWarnMsg_3").replaceAll("#PAR_SIZE#",(Long)partList.get(selected) + " MB"), mainFrame.getProperty("partitionPanelLabel"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			}
			catch (NumberFormatException ec) {
				return;
			}
			int sizeValue = -1;
			try {
				sizeValue = Integer.parseInt(size);
			}
			catch (Exception ec) {

			}
			//If input size value is not integer or it less then zero.
			if (sizeValue < 0)
				return;
			// 0 is the Yes answer. An LD with a non-zero logicalVolumeId is refused; otherwise the
			// device's LUN data is reinitialized after the change.
			if(0 == msg.showConfirmDialog(mainFrame.getProperty("partitionPanelDataLost"), mainFrame.getProperty("MessageTitleQuestion"), JOptionPane.YES_NO_OPTION)) {
				if (ldlv instanceof DummyLD) {
					DummyLD ld = (DummyLD) ldlv;
					if (ld.logicalVolumeId != 0) {
						msg.showMessageDialog(mainFrame.getProperty("partitionPanelErrorMsg_1"), mainFrame.getProperty("MessageTitleNotify"), JOptionPane.WARNING_MESSAGE);
					}
					else {

						if (sizeValue == 0) {
							ld.mergePartition(selected);
							mainFrame.getCurrentDevice().initLun();
						}
						else if (sizeValue < (Long)partList.get(selected)) {
							ld.splitPartition(selected,sizeValue);
							mainFrame.getCurrentDevice().initLun();
						}
						else {
							msg.showMessageDialog(mainFrame.getProperty("partitionPanelWarnMsg_3").replaceAll("#PAR_SIZE#",(Long)partList.get(selected) + " MB"),mainFrame.getProperty("MessageTitleNotify"), JOptionPane.WARNING_MESSAGE);
						}
					}
				}
				else if (ldlv instanceof DummyLV) {

					DummyLV lv = (DummyLV) ldlv;
					if (sizeValue == 0) {
						lv.mergePartition(selected);
						mainFrame.getCurrentDevice().initLun();
					}
					else if (sizeValue < (Long)partList.get(selected)) {
						lv.splitPartition(selected,sizeValue);
						mainFrame.getCurrentDevice().initLun();
					}
					else {
						msg.showMessageDialog("partitionPanelWarnMsg_3".replaceAll("#PAR_SIZE#",(Long)partList.get(selected) + " MB"), mainFrame.getProperty("MessageTitleNotify"), JOptionPane.WARNING_MESSAGE);
					}
				}
				// The index is saved because the redraw clears the selection; selecting it again
				// restores the highlight and rebuilds the menus.
				int tempIdx = selected;
				SetPartitionPanel(init);
				setSelectedIndex(tempIdx);
			}
	}

	/**
	 * Merges the selected partition after a confirmation that names its index, then redraws and
	 * selects partition 0, with the same logicalVolumeId check as the split action.
	 */
	void pMenuItem2_actionPerformed(ActionEvent e) {

		init = false;
		if (getIsMapped(selected)) {
			msg.showMessageDialog(mainFrame.getProperty("partitionPanelWarnMsg_1"));
			return;
		}
			if(0 == msg.showConfirmDialog(mainFrame.getProperty("partitionPanelDataLost") + "\n" + mainFrame.getProperty("partitionPanelDelPart") + " " + selected + " ?", mainFrame.getProperty("MessageTitleQuestion"), JOptionPane.YES_NO_OPTION)) {

				if (ldlv instanceof DummyLD) {
					DummyLD ld = (DummyLD) ldlv;
					if (ld.logicalVolumeId != 0) {
						msg.showMessageDialog(mainFrame.getProperty("partitionPanelErrorMsg_1"), mainFrame.getProperty("MessageTitleNotify"), JOptionPane.WARNING_MESSAGE);
					}
					else {
							ld.mergePartition(selected);
							mainFrame.getCurrentDevice().initLun();
					}
				} else if (ldlv instanceof DummyLV) {
						DummyLV lv = (DummyLV) ldlv;
						lv.mergePartition(selected);
						mainFrame.getCurrentDevice().initLun();
				}
				SetPartitionPanel(init);
				setSelectedIndex(0);
			}
	}
	private void popupMenu(Component component, int x, int y){
			if (modifiable > 1) {
				pMenu.show(component, x, y);}
	}

		/**
		 * Redraws on the ancestor-added event; with init false this also clears the selection.
		 */
		void this_ancestorAdded(AncestorEvent e) {
			init = false;
			SetPartitionPanel(init);
		}

	public void setModifiable(int modifiable) {
			this.modifiable = modifiable;
	}
	/**
	 * Accepts a DummyLD or DummyLV to show its partitions, or an int[] of BAS/BAT partition
	 * indexes that only updates the markers for the drive already shown. A null container, or an
	 * int[] before any drive is set, clears the whole panel.
	 */
	public void setPartition(Object container){
		init = false;
		ldlv = container;
		if (container instanceof DummyLD) {
			DummyLD ld = (DummyLD) container;
			DriveInfo =  mainFrame.getProperty("LD") + ": " + ld.getIdString();
			DriveSize = ld.getSize();
			partList = ld.getPartition();
			// For a RAID level 0 LD whose first entry is 0, the drive size becomes 1, so that zero
			// entry gets a width of 1*10000*550/1, the full row.
			if (ld.getRaidLv() == 0 && (Long)partList.get(0) == 0) {
				DriveSize = 1;
			}
			partCnt = partList.size();

			 this.add(panePartitionBox, null);
		}
		else if (container instanceof DummyLV) {
			DummyLV lv = (DummyLV) container;
				DriveInfo =  mainFrame.getProperty("LV") + ": " + lv.getIdString();
				DriveSize = lv.getSize();
			partList = lv.getPartition();
			partCnt = partList.size();
			 this.add(panePartitionBox, null);
		}
		else if (container instanceof int[]) {
			int[] dsAlloc = (int[]) container;
			dsAllocBASIdx = dsAlloc;

		}
		if (container != null && DriveSize >= 0) {
			SetPartitionPanel(init);
		}
		else {
			this.removeAll();
			this.revalidate();
			this.repaint();
		}
	}


	/**
	 * Changes the title text and the size without touching partList, so the stored list is
	 * redrawn. A negative size clears the panel, and panePartitionBox is added back only on the
	 * change from negative to non-negative.
	 */
	public void setPartition(String DriveInfo, int DriveSize){
		init = false;
		if (this.DriveSize < 0 && DriveSize >= 0) {
			 this.add(panePartitionBox, null);
		}

		if (DriveSize < 0) {
			this.DriveSize = DriveSize;
			this.removeAll();
			return;
		}
		this.DriveInfo = DriveInfo;
		this.DriveSize = DriveSize;
		SetPartitionPanel(init);
	}
	/**
	 * Both menus are emptied first so that repeated selections don't pile up duplicate items.
	 * canDo stays false when ldlv is neither type, which disables Add and leaves out Delete.
	 */
	private void setPopupMenu(){
		int maxPartCount = mainFrame.getCurrentDevice().getMaxPartition();
		pMenu.removeAll();

    mnuEdit.removeAll();
		boolean canDo = false;
		if (ldlv instanceof DummyLD) {
			canDo = !(((DummyLD)ldlv).isPartitionMapped(selected));
		}
		else if (ldlv instanceof DummyLV) {
			canDo = !(((DummyLV)ldlv).isPartitionMapped(selected));
		}

		this.pMenu.add(pMenuItem1);
		// Add is enabled only when partCnt is below the device maximum and the selection is not
		// mapped. Delete needs more than one partition and an unmapped selection.
		if (partCnt < maxPartCount && canDo) {
			pMenuItem1.setEnabled(true);
			this.mnuAddPartition.setEnabled(true);
			this.pInfoLabelMapped.setText("");
		}
		else {
			pMenuItem1.setEnabled(false);
			this.mnuAddPartition.setEnabled(false);
			this.pInfoLabelMapped.setText("("  + mainFrame.getProperty("partitionPanelAlreadyMap_Msg") + ")");
		}
		// menu items are added again on every refresh
		mnuEdit.add(mnuAddPartition);
		if (partCnt > 1 && canDo) {
			pMenu.add(pMenuItem2);
			mnuEdit.add(mnuDelPartition);
		}
	}

		/**
		 * A negative index clears the selection, and the current index toggles it off. Any other
		 * index moves the highlight, marked by removing the bevel border, and copies that box's
		 * tooltip into the info line. Returns true in every case.
		 */
		public boolean setSelectedIndex(int index) {
			boolean ret = true ;
			if (index <= 0) {
				btn_prevoius.setEnabled(false);
			}
			else if (index > 0) {
				btn_prevoius.setEnabled(true);
			}
			if (index < partCnt-1) {
				btn_next.setEnabled(true);
			}
			else if (index >= partCnt -1) {
				btn_next.setEnabled(false);
			}
			if (index < 0) {
				if (this.selected >= 0){
					pLabel[this.selected].setBorder(BorderFactory.createRaisedBevelBorder());
				}
				pInfoLabel.setText("");
				pInfoLabelMapped.setText("");
				this.selected = -1;
			}
			else if (index >= 0 && index == this.selected) {
				this.selected = -1;
				pLabel[index].setBorder(BorderFactory.createRaisedBevelBorder());
				pInfoLabel.setText("");
				pInfoLabelMapped.setText("");
			}
			else {
				if (this.selected >= 0){
					pLabel[this.selected].setBorder(BorderFactory.createRaisedBevelBorder());
				}
				pLabel[index].setBorder(null);
				pInfoLabel.setText(pPanel[index].getToolTipText());
				this.selected = index;
			}
			// Scrolls only when the box's top-left corner lies outside the visible area, then puts
			// that corner at the view origin.
			if (this.selected >= 0 && !scpCenter.getViewport().getViewRect().contains(pPanel[this.selected].getLocation())) {
				scpCenter.getViewport().setViewPosition(pPanel[this.selected].getLocation());
			}
			// With nothing selected, Next stays usable so that it can pick partition 0.
			if (this.selected < 0) {
				btn_next.setEnabled(true);
			}

       // the edit menu is available when partitions may be edited
			if (modifiable > 1 && selected != -1) {
				this.mnuEdit.setEnabled(true);
				setPopupMenu();
			}
			else {
				this.mnuEdit.setEnabled(false);
			}
			// On every call the info panel is narrowed to 300 pixels, from the 580 set in jbInit.
			this.pInfoPanel.setMaximumSize(new Dimension(300, 50));
			this.pInfoPanel.setMinimumSize(new Dimension(300, 50));
			this.pInfoPanel.setPreferredSize(new Dimension(300, 50));
			return ret;
		}

    // show or hide the partition box
		public void setVisible(boolean isVisible) {
      // Only panePartitionBox changes; the panel itself keeps its own visibility.
      if (this.panePartitionBox != null)
			this.panePartitionBox.setVisible(isVisible);
		}
		/**
		 * Hides the dialog's menu bar when this panel leaves the hierarchy, and only when a parent
		 * dialog was given.
		 */
		void this_ancestorRemoved(AncestorEvent e) {
			if (parent != null) {
				this.menuBar.setVisible(false);
			}
		}
}
