package veltevan;

import jalterix.Agent;
import jalterix.Code;
import jalterix.vds.VdsHostSystem;
import jalterix.vds.VdsService;
import jalterix.vds.VdsSubSystem;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import veltevan.vds.LunConfigPane;
import veltevan.vds.VdsStatusTool;
import veltevan.vds.VolumeConfigPane;

/**
 * The VDS part of the desktop program: a frame connected to the agent as a VDS client, with the
 * volumes of its host and the LUNs of its sub-systems.
 */
public class VdsMainFrame extends JInternalFrame
{
	public DesktopFrame desk;
	public VdsService vds;
	/** the colours of the volumes (and plexes) in the disk view */
	public Color[] colorIndex = {new Color(102, 153, 204), Color.orange, Color.cyan, Color.pink, Color.yellow,
		new Color(204, 153, 255), new Color(153, 204, 153), Color.lightGray};
	public VdsStatusTool statusTool;
	public VolumeConfigPane volumePane;
	public LunConfigPane lunPane;
	Agent agent;
	JTabbedPane tabs = new JTabbedPane();

	public VdsMainFrame(DesktopFrame desk, String ip, int port, boolean useSSL) throws Exception
	{
		super("", true, true, true, true);
		this.desk = desk;
		agent = new Agent(ip, port, Code.VDS, useSSL);
		try
		{
			agent.login();
			vds = new VdsService(agent);
		}
		catch(Exception ex)
		{
			agent.close();
			throw ex;
		}
		statusTool = new VdsStatusTool(this);
		setTitle(getProperty("VDS_FrameTitle") + " (" + ip + ")");
		jbInit();
	}

	/**
	 * Opens the frame for the agent the login dialog names (System menu).
	 */
	public static void open(DesktopFrame desk)
	{
		if(desk.loginDlg == null)
			desk.loginDlg = new LoginDialog(desk);
		String ip = desk.loginDlg.ipTxt.getIp();
		try
		{
			VdsMainFrame f = new VdsMainFrame(desk, ip, Integer.parseInt(desk.loginDlg.portTxt.getText().trim()), desk.loginDlg.SSLCheckBox.isSelected());
			desk.desktop.add(f);
			f.setVisible(true);
			f.toFront();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			JOptionPane.showMessageDialog(desk, desk.getProperty("ConnectFail_Msg") + " " + ip, desk.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
		}
	}

	void jbInit() throws Exception
	{
		setSize(900, 650);
		volumePane = new VolumeConfigPane(this);
		lunPane = new LunConfigPane(this);
		tabs.add(getProperty("VDS_VolumeTab"), volumePane);
		tabs.add(getProperty("VDS_LunTab"), lunPane);
		getContentPane().add(tabs, BorderLayout.CENTER);
		addInternalFrameListener(new VdsMainFrame_this_internalFrameAdapter(this));
	}

	void this_internalFrameClosed(InternalFrameEvent e)
	{
		agent.close();
	}

	public String getProperty(String key)
	{
		return desk.getProperty(key);
	}

	/**
	 * The text of a refusal of the VDS host (an agent error whose status has a VDS_error_ text),
	 * "not-define" for any other message.
	 */
	public String getVdsMessage(String exMsg)
	{
		if(exMsg != null && exMsg.startsWith("agent error "))
		{
			String key = "VDS_error_" + exMsg.split(" ")[2];
			if(!getProperty(key).equals(key))
				return getProperty(key);
		}
		return "not-define";
	}

	/**
	 * Reads the host again; with view the volume pane shows it.
	 */
	public void refreshVdsHostSystem(VdsHostSystem host, boolean view) throws Exception
	{
		host.refresh();
		if(view)
			volumePane.initView();
	}

	/**
	 * Reads the sub-system again; with view the LUN pane shows it.
	 */
	public void refreshVdsSystem(VdsSubSystem s, boolean view) throws Exception
	{
		s.refresh();
		if(view)
			lunPane.systemCbx_actionPerformed(null);
	}
}

class VdsMainFrame_this_internalFrameAdapter extends InternalFrameAdapter
{
	VdsMainFrame adaptee;

	VdsMainFrame_this_internalFrameAdapter(VdsMainFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void internalFrameClosed(InternalFrameEvent e)
	{
		adaptee.this_internalFrameClosed(e);
	}
}
