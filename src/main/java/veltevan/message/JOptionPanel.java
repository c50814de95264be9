/*
 * Wraps static JOptionPane calls. The overloads without a component use owner(), the frame's desk,
 * as the parent; the others pass the given component through. Results are JOptionPane's own:
 * option codes for confirms, and the typed string or null for input.
 */
package veltevan.message;

import java.awt.Component;

import javax.swing.JOptionPane;

import veltevan.MainFrame;

/**
 * JOptionPane dialogs with the frame's desktop as default parent.
 */
public class JOptionPanel
{
	MainFrame parent;

	public JOptionPanel(MainFrame parent)
	{
		this.parent = parent;
	}

	Component owner()
	{
		// A null frame gives a null owner, and JOptionPane then uses its shared default frame.
		return parent == null ? null : parent.desk;
	}

	public int showConfirmDialog(Component parentComponent, String msg, String title, int optionType, int messageType)
	{
		return JOptionPane.showConfirmDialog(parentComponent, msg, title, optionType, messageType);
	}

	public int showConfirmDialog(String msg, String title, int optionType, int messageType)
	{
		return JOptionPane.showConfirmDialog(owner(), msg, title, optionType, messageType);
	}

	public int showConfirmDialog(String msg, String title, int optionType)
	{
		return JOptionPane.showConfirmDialog(owner(), msg, title, optionType);
	}

	public void showMessageDialog(Component parentComponent, String msg, String title, int messageType)
	{
		JOptionPane.showMessageDialog(parentComponent, msg, title, messageType);
	}

	public void showMessageDialog(String msg, String title, int messageType)
	{
		JOptionPane.showMessageDialog(owner(), msg, title, messageType);
	}

	public void showMessageDialog(String msg)
	{
		JOptionPane.showMessageDialog(owner(), msg);
	}

	public String showInputDialog(String msg, String title, int messageType)
	{
		return JOptionPane.showInputDialog(owner(), msg, title, messageType);
	}

	/**
	 * Returns null on cancel; LdPane and CfgParameterPane make no change when they get null.
	 */
	public String showInputDialog(String msg, Object initialValue)
	{
		return JOptionPane.showInputDialog(owner(), msg, initialValue);
	}
}
