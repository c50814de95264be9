/*
 * Hosts a desktop pane of MainFrame windows, one per connected array. A System menu offers login,
 * VdsMainFrame and exit, and a Window menu raises a chosen frame. The constructor sets the colours
 * MainFrame shares, loads the settings and language resources, then builds the menus from language
 * lookups. login() opens a MainFrame from the dialog's choice and hands it to addMainFrame();
 * frames and winItems track the open frames and their menu items. A missing setting reads as the
 * text "not-defined", which the icon, URL and model lookups treat as absent.
 */
package veltevan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import veltevan.sound.AlertSound;

import tool.UnicodeProperties;

/**
 * The desktop program: a window holding one frame per opened array. Its settings are the
 * settings file of both programs (com/lib/raidcmd/default.sets), its texts the language file
 * (com/lib/raidcmd/raidwatch.en.lang, UTF-16).
 */
public class DesktopFrame extends JFrame
{
	public AlertSound alertSound;
	public long lastGcTime;
	public LdOpSetting chkLdOp = new LdOpSetting();
	public JDesktopPane desktop = new JDesktopPane();
	public LoginDialog loginDlg;
	Properties sets = new Properties();
	UnicodeProperties lang = new UnicodeProperties();
	ArrayList frames = new ArrayList();
	HashMap winItems = new HashMap();
	ImageIcon blankIcon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	JMenuBar menuBar = new JMenuBar();
	JMenu mnuSystem = new JMenu();
	JMenu mnuWindow = new JMenu();
	JMenuItem mnuLogin = new JMenuItem();
	JMenuItem mnuVds = new JMenuItem();
	JMenuItem mnuExit = new JMenuItem();

	public DesktopFrame()
	{
		// setColors runs before the try, so the static MainFrame colours are set even when a
		// resource fails to load.
		setColors();
		// Any failure here is only printed; the window still opens, with unbuilt menus if jbInit
		// was not reached.
		try
		{
			sets.load(DesktopFrame.class.getResourceAsStream("/com/lib/raidcmd/default.sets"));
			lang.load(DesktopFrame.class.getResourceAsStream("/com/lib/raidcmd/raidwatch.en.lang"), "UTF-16");
			jbInit();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception
	{
		// A missing key shows as the key itself in menus (getProperty) and as "not-defined" in the
		// title (getSets).
		setTitle(getSets("productName"));
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		getContentPane().add(desktop, BorderLayout.CENTER);
		mnuSystem.setText(getProperty("menuSystem"));
		mnuLogin.setText(getProperty("menuLogin"));
		mnuLogin.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				showLogin();
			}

		});
		mnuExit.setText(getProperty("menuExit"));
		mnuExit.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				System.exit(0);
			}

		});
		mnuVds.setText(getProperty("menuVds"));
		mnuVds.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				VdsMainFrame.open(DesktopFrame.this);
			}

		});
		mnuSystem.add(mnuLogin);
		mnuSystem.add(mnuVds);
		mnuSystem.add(mnuExit);
		mnuWindow.setText(getProperty("menuWindow"));
		menuBar.add(mnuSystem);
		menuBar.add(mnuWindow);
		setJMenuBar(menuBar);
	}

	/**
	 * The colours the frames and panes share.
	 */
	static void setColors()
	{
		MainFrame.mainForeground = Color.black;
		MainFrame.secondBackground = new Color(238, 238, 238);
		MainFrame.selectedBackground = new Color(51, 102, 153);
		MainFrame.selectedForeground = Color.white;
		MainFrame.listSelectedForeground = Color.blue;
		MainFrame.titleBackground = new Color(51, 102, 153);
		MainFrame.titleForeground = Color.white;
		MainFrame.tableHeaderBackground = new Color(220, 220, 220);
		MainFrame.tableHeaderForeground = Color.black;
		MainFrame.tableRowForeground = Color.black;
		MainFrame.buttonColor = new Color(238, 238, 238);
		MainFrame.frontViewSelectedDrive = Color.orange;
	}

	public static void main(String[] args)
	{
		DesktopFrame desk = new DesktopFrame();
		desk.setSize(1024, 768);
		desk.setVisible(true);
		// The dialog is shown after the window is visible, so setLocationRelativeTo can place it
		// over the window.
		desk.showLogin();
	}

	public void showLogin()
	{
		// One dialog is made on first use and reused, so its fields keep the last entries between
		// logins.
		if(loginDlg == null)
			loginDlg = new LoginDialog(this);
		loginDlg.setLocationRelativeTo(this);
		loginDlg.setVisible(true);
	}

	/**
	 * Opens the array the dialog names; a failure is told and the dialog asked again.
	 */
	public void login(LoginDialog dlg)
	{
		dlg.initShow = true;
		dlg.initscreenpanel.setProgress(getProperty("OpenDeviceConnect"));
		dlg.initscreenpanel.setLocationRelativeTo(this);
		dlg.initscreenpanel.setVisible(true);
		MainFrame f = null;
		try
		{
			// A thrown exception leaves f null, and the check below turns that into an error
			// message.
			f = new MainFrame(this, dlg, false, "");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// The progress screen is hidden whether or not the connection succeeded.
		dlg.initscreenpanel.setVisible(false);
		if(f == null)
		{
			// In dummy mode no address follows the message; otherwise the dialog's IP is appended.
			JOptionPane.showMessageDialog(this, getProperty("ConnectFail_Msg") + " " + (dlg.dummyMode ? "" : dlg.ipTxt.getIp()),
					getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
			// Showing the dialog again lets the user retry; nothing is added to the desktop.
			dlg.setVisible(true);
			return;
		}
		addMainFrame(f);
	}

	/**
	 * Adds the frame to the desktop and to frames, and gives it a Window menu item titled with the
	 * frame's title at this moment. winItems maps frame to item so removeWinMenu can find it
	 * later.
	 */
	public void addMainFrame(final MainFrame f)
	{
		desktop.add(f);
		f.setVisible(true);
		frames.add(f);
		JMenuItem item = new JMenuItem(f.getTitle());
		item.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				f.toFront();
			}

		});
		mnuWindow.add(item);
		winItems.put(f, item);
	}

	/**
	 * Takes the frame's Window item out and ignores a frame that has none; the frames list is left
	 * to removeMainFrame.
	 */
	public void removeWinMenu(MainFrame f)
	{
		JMenuItem item = (JMenuItem)winItems.remove(f);
		if(item != null)
			mnuWindow.remove(item);
	}

	public void removeMainFrame(MainFrame f)
	{
		frames.remove(f);
	}

	/**
	 * A language text; the key itself when the language file has none.
	 */
	public String getProperty(String key)
	{
		return lang.getProperty(key, key);
	}

	public String getSets(String key)
	{
		// The literal "not-defined" is the sentinel that the path and list lookups below compare
		// against, so a setting whose value is that text counts as missing.
		return sets.getProperty(key, "not-defined");
	}

	/**
	 * The image a setting names (or iconPath), a blank icon when there is none.
	 */
	public ImageIcon getImageIcon(String propName, String iconPath)
	{
		// An explicit iconPath wins over the setting. A missing setting or a path with no resource
		// gives the shared, transparent 16x16 blankIcon.
		String path = iconPath != null ? iconPath : getSets(propName);
		URL u = path.equals("not-defined") ? null : DesktopFrame.class.getResource(path);
		return u == null ? blankIcon : new ImageIcon(u);
	}

	/**
	 * The resource a setting names (the alert sounds), relative to this class.
	 */
	public URL getUrl(String key)
	{
		String path = getSets(key);
		return path.equals("not-defined") ? null : DesktopFrame.class.getResource(path);
	}

	/**
	 * Controller assignment label: type 1 by slot (A/B), else primary/secondary.
	 */
	public String getCtlrAssignItem(int type, int idx)
	{
		// For example, type 1 with idx 1 looks up SlotBController, and type 0 with idx 1 looks up
		// SecondaryController; any idx other than 0 counts as the second.
		return getProperty(type == 1 ? (idx == 0 ? "SlotAController" : "SlotBController") : (idx == 0 ? "PrimaryController" : "SecondaryController"));
	}

	public String getShortCtlrAssignItem(int type, int idx)
	{
		// The key is chosen the same way with _Short appended, for example
		// PrimaryController_Short.
		return getProperty((type == 1 ? (idx == 0 ? "SlotAController" : "SlotBController") : (idx == 0 ? "PrimaryController" : "SecondaryController")) + "_Short");
	}

	/**
	 * 1 a supported model, 0 one the settings refuse, 2 one not in the list, 3 no list.
	 */
	public int getModelSupport(String model)
	{
		String list = getSets("supportModelList");
		if(list.equals("not-defined"))
			return 3;
		// Commas wrap both the list and the model, so only whole entries match. With
		// supportModelList "A12,A16", model "A1" finds no ",A1," and gives 2, while "A16" gives 1.
		// The refused list is checked first, so a model named in both lists gives 0.
		if(("," + getSets("notSupportModelList") + ",").indexOf("," + model + ",") >= 0)
			return 0;
		return ("," + list + ",").indexOf("," + model + ",") >= 0 ? 1 : 2;
	}

	/**
	 * Names the help topic of a component.
	 */
	public void setHelpId(Component c, String id)
	{
		// Other components are ignored, since only a JComponent has client properties.
		if(c instanceof JComponent)
			((JComponent)c).putClientProperty("helpId", id);
	}
}
