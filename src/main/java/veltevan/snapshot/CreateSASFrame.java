/*
 * A reusable dialog that serves three modes; on show, the mode decides which fields and which of
 * the two OK buttons appear. Choosing a drive or volume in ldList fills partBox with its
 * partitions, and choosing a partition prefills offset and size. run then reads the fields and
 * calls the device with the mode's instruction. Any failure shows one error message and keeps the
 * dialog open; success hides it.
 */
package veltevan.snapshot;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import veltevan.DummyLogical;
import veltevan.DummySAS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.view.LdListViewPane;

/**
 * The dialog of a snapshot store on a partition of a logical drive or volume: creates a store
 * there (offset and size in MB), extends the chosen store onto it, or creates a backup set of the
 * partition in the chosen store (with its maximum count of images).
 */
public class CreateSASFrame extends InternalDialog
{
	/**
	 * The modes double as indexes into TITLES, so the two must stay in the same order.
	 */
	public static final int CREATE_SAS = 0, EXTEND_SAS = 1, CREATE_BAS = 2;
	static final String[] TITLES = {"sasCreate", "sasExtend", "basCreate"};
	MainFrame parent;
	int mode;
	DummySAS sas;
	LdListViewPane ldList;
	/**
	 * There are four label/field rows; the offset and size rows are hidden for backup sets, and
	 * the images row is hidden for stores.
	 */
	JPanel fields = new JPanel(new GridLayout(4, 2, 5, 5));
	JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JComboBox partBox = new JComboBox();
	JTextField offsetField = new JTextField();
	JTextField sizeField = new JTextField();
	JTextField imagesField = new JTextField();
	JButton jButton1 = new JButton();
	JButton jButton2 = new JButton();
	JButton jButton3 = new JButton();

	public CreateSASFrame(MainFrame parent)
	{
		super(parent, "", true, true);
		this.parent = parent;
		try
		{
			jbInit();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception
	{
		// Closing only hides the dialog, so one instance can be shown again with show;
		// DataServicePane keeps a single one.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		ldList = new LdListViewPane(parent, parent.getCurrentDevice().lstmodLdLvAll);
		ldList.setPreferredSize(new Dimension(250, 160));
		ldList.listLd.addListSelectionListener(new CreateSASFrame_ldList_listSelectionAdapter(this));
		partBox.addActionListener(new CreateSASFrame_partBox_actionAdapter(this));
		jLabel1.setText(parent.getProperty("sasPartition"));
		jLabel2.setText(parent.getProperty("sasOffset"));
		jLabel3.setText(parent.getProperty("sasSize"));
		jLabel4.setText(parent.getProperty("basMaxImages"));
		// This is the default maximum image count; show does not reset the field, so a value typed
		// earlier carries over.
		imagesField.setText("8");
		jButton1.setText(parent.getProperty("ButOk"));
		jButton1.addActionListener(new CreateSASFrame_jButton1_actionAdapter(this));
		jButton2.setText(parent.getProperty("ButOk"));
		jButton2.addActionListener(new LunMapFrame_jButton2_actionAdapter(this));
		jButton3.setText(parent.getProperty("ButCancel"));
		jButton3.addActionListener(new CreateSASFrame_jButton3_actionAdapter(this));
		fields.add(jLabel1);
		fields.add(partBox);
		fields.add(jLabel2);
		fields.add(offsetField);
		fields.add(jLabel3);
		fields.add(sizeField);
		fields.add(jLabel4);
		fields.add(imagesField);
		buttons.add(jButton1);
		buttons.add(jButton2);
		buttons.add(jButton3);
		getContentPane().add(ldList, BorderLayout.WEST);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Shows the dialog for a mode; sas is the store to extend or to create the set in.
	 */
	public void show(int mode, DummySAS sas)
	{
		this.mode = mode;
		this.sas = sas;
		// The title is the mode's text, followed by the store's id when a store is given.
		setTitle(parent.getProperty(TITLES[mode]) + (sas == null ? "" : " " + sas.getSASIdString()));
		boolean store = mode != CREATE_BAS;
		jLabel2.setVisible(store);
		offsetField.setVisible(store);
		jLabel3.setVisible(store);
		sizeField.setVisible(store);
		jLabel4.setVisible(!store);
		imagesField.setVisible(!store);
		// Creating a store or a set uses jButton1 and extending uses jButton2, so exactly one OK
		// button shows.
		jButton1.setVisible(mode != EXTEND_SAS);
		jButton2.setVisible(mode == EXTEND_SAS);
		ldList.listLd.clearSelection();
		partBox.removeAllItems();
		offsetField.setText("");
		sizeField.setText("");
		pack();
		setVisible(true);
	}

	/**
	 * Lists the partitions of the chosen drive or volume.
	 */
	void ldList_valueChanged(ListSelectionEvent e)
	{
		// Ignores intermediate events while the selection is still moving, and ignores a cleared
		// selection.
		if(e.getValueIsAdjusting() || ldList.listLd.getSelectedValue() == null)
			return;
		partBox.removeAllItems();
		ArrayList parts = ((DummyLogical)ldList.listLd.getSelectedValue()).getPartition();
		// Each entry shows the partition index and its size; sizes [1024, 2048] give "0 (1024 MB)"
		// and "1 (2048 MB)". The box index is what run sends as the partition number. Adding the
		// first item selects it, which prefills the fields for partition 0.
		for(int i = 0; i < parts.size(); i++)
			partBox.addItem(i + " (" + parts.get(i) + " MB)");
	}

	/**
	 * A new store takes the whole partition unless told otherwise.
	 */
	void partBox_actionPerformed(ActionEvent e)
	{
		int part = partBox.getSelectedIndex();
		if(part < 0 || ldList.listLd.getSelectedValue() == null)
			return;
		// Sets offset 0 and the partition's whole size, so choosing "1 (2048 MB)" gives offset 0
		// and size 2048.
		offsetField.setText("0");
		sizeField.setText(String.valueOf(((DummyLogical)ldList.listLd.getSelectedValue()).getPartition().get(part)));
	}

	/**
	 * Creates the store or the backup set.
	 */
	void jButton1_actionPerformed(ActionEvent e)
	{
		run();
	}

	void extendSAS_actionPerformed(ActionEvent e)
	{
		run();
	}

	void jButton3_actionPerformed(ActionEvent e)
	{
		setVisible(false);
	}

	/**
	 * Sends the mode's instruction for the chosen partition; a refusal (or no partition, or a
	 * number that is none) is told and leaves the dialog open.
	 */
	void run()
	{
		DummyLogical ldlv = (DummyLogical)ldList.listLd.getSelectedValue();
		int part = partBox.getSelectedIndex();
		try
		{
			// This check sits inside the try, so a missing drive or partition ends in the same
			// error message as a device refusal.
			if(ldlv == null || part < 0)
				throw new IllegalArgumentException("no partition chosen");
			// A backup set takes its section size from the chosen store and its image limit from
			// the field; non-numeric text throws NumberFormatException, which is caught below.
			if(mode == CREATE_BAS)
				parent.getCurrentDevice().realDevice.createAndGetBAS(sas.getSASId(), ldlv.getId(), part,
						sas.realSAS.getDataAreaSectionSize(), Integer.parseInt(imagesField.getText().trim()));
			else
			{
				// Offset and size are parsed as MB values with surrounding spaces trimmed; an
				// empty field fails to parse.
				long offset = Long.parseLong(offsetField.getText().trim());
				long size = Long.parseLong(sizeField.getText().trim());
				// Creating a store passes 0 as the first argument, while extending passes the
				// chosen store's id.
				if(mode == CREATE_SAS)
					parent.getCurrentDevice().realDevice.createAndGetSAS(0, ldlv.getId(), part, offset, size);
				else
					parent.getCurrentDevice().realDevice.setSASExtend(sas.getSASId(), ldlv.getId(), part, offset, size);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// The message joins the mode's title and the localized fail text with a trailing "!".
			parent.msg.showMessageDialog(parent.getProperty(TITLES[mode]) + " " + parent.getProperty("Fail") + "!",
					parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		setVisible(false);
	}
}

/**
 * The adapters below each hold the dialog and route one Swing event to its handler method.
 */
class CreateSASFrame_jButton1_actionAdapter implements ActionListener
{
	CreateSASFrame adaptee;

	CreateSASFrame_jButton1_actionAdapter(CreateSASFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jButton1_actionPerformed(e);
	}
}

class CreateSASFrame_jButton3_actionAdapter implements ActionListener
{
	CreateSASFrame adaptee;

	CreateSASFrame_jButton3_actionAdapter(CreateSASFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jButton3_actionPerformed(e);
	}
}

class CreateSASFrame_partBox_actionAdapter implements ActionListener
{
	CreateSASFrame adaptee;

	CreateSASFrame_partBox_actionAdapter(CreateSASFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.partBox_actionPerformed(e);
	}
}

class CreateSASFrame_ldList_listSelectionAdapter implements ListSelectionListener
{
	CreateSASFrame adaptee;

	CreateSASFrame_ldList_listSelectionAdapter(CreateSASFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void valueChanged(ListSelectionEvent e)
	{
		adaptee.ldList_valueChanged(e);
	}
}
