/*
 * Builds a modal login form with two columns of property-labelled captions and fields: address,
 * port, SSL, password, user level and demo. OK stores the demo choice in dummyMode, hides the
 * dialog and calls desk.login with this dialog, leaving the field contents in place for reading.
 * Cancel only hides. UserLoginPanel owns the password field and the level box placed in the form,
 * so its getters read the same components the user edits. InitScreen is a separate progress
 * window.
 */
package veltevan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JWindow;

/**
 * Asks where the agent is (address, port, SSL), the password and the user level, or opens the
 * demo array; OK hands it to the desktop, which opens the array's frame.
 */
public class LoginDialog extends JDialog
{
	/**
	 * Written only by OK; uid and deviceId are not set anywhere in this class.
	 */
	public boolean dummyMode = false;
	public int uid = 0;
	public int deviceId = 0;
	public UserLoginPanel userLoginPanel;
	public IpField ipTxt = new IpField();
	public JTextField portTxt = new JTextField("58632");
	public JCheckBox SSLCheckBox = new JCheckBox();
	public JCheckBox demoCheckBox = new JCheckBox();
	public InitScreen initscreenpanel;
	public boolean initShow = false;
	DesktopFrame desk;
	JPanel panForm = new JPanel(new GridLayout(0, 2, 4, 4));
	JPanel panButtons = new JPanel(new FlowLayout());
	JButton butOk = new JButton();
	JButton butCancel = new JButton();

	public LoginDialog(DesktopFrame desk)
	{
		// As a modal JDialog, showing it blocks the caller until it is hidden.
		super(desk, true);
		this.desk = desk;
		userLoginPanel = new UserLoginPanel(desk);
		initscreenpanel = new InitScreen(desk);
		try
		{
			jbInit();
			pack();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception
	{
		setTitle(desk.getProperty("userLoginDialogTitle"));
		ipTxt.setText("127.0.0.1");
		panForm.add(new JLabel(desk.getProperty("userLoginDialogIpAddress")));
		panForm.add(ipTxt);
		panForm.add(new JLabel(desk.getProperty("userLoginDialogPort")));
		panForm.add(portTxt);
		panForm.add(new JLabel(desk.getProperty("userLoginDialogSSL")));
		panForm.add(SSLCheckBox);
		panForm.add(new JLabel(desk.getProperty("userLoginDialogPassword")));
		panForm.add(userLoginPanel.txtPassword);
		panForm.add(new JLabel(desk.getProperty("userLoginDialogUserLevel")));
		panForm.add(userLoginPanel.levelBox);
		panForm.add(new JLabel(desk.getProperty("userLoginDialogDemo")));
		panForm.add(demoCheckBox);
		butOk.setText(desk.getProperty("ButOk"));
		butOk.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				butOk_actionPerformed(e);
			}

		});
		butCancel.setText(desk.getProperty("ButCancel"));
		butCancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				// Cancel never calls login and leaves dummyMode as it was.
				setVisible(false);
			}

		});
		panButtons.add(butOk);
		panButtons.add(butCancel);
		getContentPane().add(panForm, BorderLayout.CENTER);
		getContentPane().add(panButtons, BorderLayout.SOUTH);
		// Enter in the form triggers OK.
		getRootPane().setDefaultButton(butOk);
	}

	void butOk_actionPerformed(ActionEvent e)
	{
		// The checkbox is read before hiding, and login runs after the dialog is hidden.
		dummyMode = demoCheckBox.isSelected();
		setVisible(false);
		desk.login(this);
	}

	/**
	 * The user's level (0 configuration, 1 maintenance, 2 information) and password.
	 */
	public static class UserLoginPanel
	{
		JPasswordField txtPassword = new JPasswordField();
		public JComboBox levelBox = new JComboBox();

		UserLoginPanel(DesktopFrame desk)
		{
			// The item order defines getUsetLevel: 0 configuration, 1 maintenance, 2 information.
			levelBox.addItem(desk.getProperty("userLevelConfiguration"));
			levelBox.addItem(desk.getProperty("userLevelMaintenance"));
			levelBox.addItem(desk.getProperty("userLevelInformation"));
		}

		public String getUsername()
		{
			// Returns the selected level's displayed label, not a typed name.
			return (String)levelBox.getSelectedItem();
		}

		public int getUsetLevel()
		{
			return levelBox.getSelectedIndex();
		}

		public String getPassword()
		{
			return new String(txtPassword.getPassword());
		}

		public void setPassword(String pw)
		{
			txtPassword.setText(pw);
		}
	}

	/**
	 * The agent's address.
	 */
	public static class IpField extends JTextField
	{
		public String getIp()
		{
			return getText().trim();
		}
	}

	/**
	 * A small window telling what the opening of an array is doing.
	 */
	public static class InitScreen extends JWindow
	{
		JLabel labProgress = new JLabel(" ", JLabel.CENTER);

		InitScreen(DesktopFrame desk)
		{
			super(desk);
			getContentPane().add(labProgress);
			// The window has a fixed 360 by 60 size; pack is not called.
			setSize(360, 60);
		}

		public void setProgress(String text)
		{
			labProgress.setText(text);
		}
	}
}
