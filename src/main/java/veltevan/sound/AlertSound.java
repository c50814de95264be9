/*
 * Plays an alert sound for device events that pass a type bitmask and a severity level filter.
 * Unless the main frame is in dummy mode, construction sets the default filters and registers this
 * object as an event listener of the current device. notify sifts each event, maps its type to a
 * sound URL from the desk, and createPlayer closes the previous player before starting a realized
 * player for that URL, so only one player is held.
 */
package veltevan.sound;

import jalterix.event.Event;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.media.CannotRealizeException;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoDataSourceException;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.protocol.DataSource;

import veltevan.MainFrame;

public class AlertSound implements SoundOptionFilter {
	MainFrame parent;
	private URL url;
	private Player player;

	public AlertSound(MainFrame parent) {
		this.parent = parent;
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void applySoundSetting() {

	}

	private void createPlayer() {
		try {
			player = setUpPlayer(url);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int severityFilter;
	private int typeFilter;

	public void defaultFilter() {
		// Severity level 7 lets every severity through siftEvt, and 31 sets all five type bits (1,
		// 2, 4, 8, 0x10), so every listed type passes.
		severityFilter = 7;
		typeFilter = 31;
	}

	public int getSeverityFilter() {

		return severityFilter;
	}

	public int getTypeFilter() {

		return typeFilter;

	}

	/**
	 * In dummy mode both filters stay 0, and siftEvt returns 0 for severity filter 0, so no sound
	 * ever plays.
	 */
	void init() {
		if (!parent.dummyMode) {
			defaultFilter();
			parent.getCurrentDevice().registerListenEvent(this);
		}
	}

	public void notify(List newEvt) {
		for (Iterator i = newEvt.iterator(); i.hasNext();) {
			jalterix.event.Event evt = (jalterix.event.Event) i.next();
			if (siftEvt(evt.toTableVector2()) != 0) {
				switch (siftEvt(evt.toTableVector2())) {
				case 1:
					url = parent.desk.getUrl("SOUND_TYPE_CONTROLLER");
					break;
				case 17:
					url = parent.desk.getUrl("SOUND_TYPE_DRIVE");
					break;
				case 18:
					url = parent.desk.getUrl("SOUND_TYPE_HOST");
					break;
				case 33:
					url = parent.desk.getUrl("SOUND_TYPE_LDLV");
					break;
				case 63:
					url = parent.desk.getUrl("SOUND_TYPE_GENERALTARGET");
					break;
				// A type without a sound mapping skips playback and moves on to the next event.
				default:
					continue;
				}
				createPlayer();
			}
		}
	}

	private void removePreviousPlayer() {
		if (player == null)
			return;
		player.close();
	}

	public void setSeverityFilter(int s) {
		severityFilter = s;
	}

	public void setTypeFilter(int s) {
		typeFilter = s;
	}

	protected Player setUpPlayer(URL url) throws IOException,
			NoPlayerException, CannotRealizeException, NoDataSourceException,
			FileNotFoundException {
		// A missing URL throws here; createPlayer catches the exception and only prints the trace.
		if (url == null)
			throw new FileNotFoundException("sound url is not existing ");
		removePreviousPlayer();
		MediaLocator ml = new MediaLocator(url);
		DataSource ds = null;
		ds = url.getProtocol().equals("jar") ? new JarEntryDataSource(ml)
				: Manager.createDataSource(ml);
		Player p = Manager.createRealizedPlayer(ds);

		return p;
	}

	// Returns the event type if it passes the type and severity filters, otherwise 0.
	private int siftEvt(Vector evt) {
		int severity = Integer.parseInt(evt.elementAt(1).toString());
		int type = Integer.parseInt(evt.elementAt(2).toString());
		switch (type) {
		case 1:
			if ((getTypeFilter() & 1) < 1)
				type = 0;
			break;

		case 17:
			if ((getTypeFilter() & 2) < 1)
				type = 0;
			break;
		case 18:
			if ((getTypeFilter() & 4) < 1)
				type = 0;
			break;
		case 33:
			if ((getTypeFilter() & 8) < 1)
				type = 0;
			break;
		case 63:
			if ((getTypeFilter() & 0x10) < 1)
				type = 0;
			break;

		}
		// Only levels 4, 6 and 7 let anything through: with level 6, severity 2 passes but
		// severity 1 returns 0, and any other level returns 0.
		switch (getSeverityFilter()) {
		case 4:
			if (severity > 2)
				return type;
			else
				return 0;

		case 6:
			if (severity > 1)
				return type;
			else
				return 0;
		case 7:
			return type;
		}
		return 0;
	}

}
