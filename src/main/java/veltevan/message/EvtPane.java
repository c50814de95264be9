/*
 * Keeps a table model of controller events and registers for the device's events and for ancestor
 * changes. The first time the pane joins a shown hierarchy, and only outside dummy mode, a daemon
 * thread asks the device for its past events. notify puts each new batch at the top, and refresh
 * rebuilds every row from the device's full list.
 */
package veltevan.message;

import jalterix.event.Event;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.AncestorEvent;
import javax.swing.table.DefaultTableModel;

import veltevan.MainFrame;
import veltevan.SetTextCall;

/**
 * The event log tab: the controller's events, newest first. The past events are read once the
 * tab is first shown; new ones arrive through notify.
 */
public class EvtPane extends JPanel implements SetTextCall
{
	MainFrame parent;
	JTable evtTable = new JTable();
	DefaultTableModel events = new DefaultTableModel();
	boolean loaded;

	public EvtPane(MainFrame parent)
	{
		super(new BorderLayout());
		this.parent = parent;
		evtTable.setModel(events);
		add(new JScrollPane(evtTable), BorderLayout.CENTER);
		setText();
		parent.getCurrentDevice().registerListenEvent(this);
		addAncestorListener(new EvtPane_this_ancestorAdapter(this));
	}

	void this_ancestorAdded(AncestorEvent e)
	{
		// loaded is set before the thread starts, so showing the tab again never starts a second
		// read.
		if(loaded || parent.dummyMode)
			return;
		loaded = true;
		Thread t = new Thread() {

			public void run()
			{
				parent.getCurrentDevice().getPastEvents_2(true);
			}

		};
		// A daemon thread, so a long read does not keep the JVM running once other threads end.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Shows the device's events again; the newest first.
	 */
	public void refresh(boolean unused)
	{
		// The device's list is copied into a new list before the rows are cleared and rebuilt.
		ArrayList l = new ArrayList(parent.getCurrentDevice().getAllEvents());
		events.setRowCount(0);
		for(int i = 0; i < l.size(); i++)
		{
			Vector row = ((Event)l.get(i)).toTableVector2();
			// Order is judged by the first and last event indices. If the list ascends, say 1..5,
			// each row goes to the top, so 5 ends first; otherwise rows are appended. An empty
			// list never reaches this test.
			if(((Event)l.get(0)).index < ((Event)l.get(l.size() - 1)).index)
				events.insertRow(0, row);
			else
				events.addRow(row);
		}
	}

	public void notify(List evts)
	{
		// Each event is inserted at row 0, so within one batch the last element ends on top.
		for(int i = 0; i < evts.size(); i++)
			events.insertRow(0, ((Event)evts.get(i)).toTableVector2());
	}

	public void setText()
	{
		Vector cols = new Vector();
		cols.add(parent.getProperty("evtTableHeader_Index"));
		cols.add(parent.getProperty("evtTableHeader_Severity"));
		cols.add(parent.getProperty("evtTableHeader_Type"));
		cols.add(parent.getProperty("evtTableHeader_Time"));
		cols.add(parent.getProperty("evtTableHeader_Description"));
		events.setColumnIdentifiers(cols);
	}
}
