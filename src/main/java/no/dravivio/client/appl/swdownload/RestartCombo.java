/*
 * Shows a fixed list of restart choices in a combo box and turns the selected one into a restart
 * time. Each item's position indexes a parallel type array, so names and types must stay aligned.
 * Choosing the select entry opens a date/time dialog, and its result is appended as an extra item.
 * getRestartTime and getRelativeRestartTime read the current selection on demand.
 */
package no.dravivio.client.appl.swdownload;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComboBox;

import no.dravivio.client.gui.DateTimeDialog;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.common.ICallback;
import no.dravivio.common.lang.TranslationManager;

public class RestartCombo extends JComboBox {
	private static final long serialVersionUID = 7820662205421698319L;

	public static final String SELECT_TYPE = "SELECT";
	public static final String CUSTOM_TYPE = "CUSTOM";

	public static final String RESTART_NAMES[] = { "No restart", "Immediately after", "15 minutes after", "1 hour after", "12:00 at night", "Select date/time..."};

	/**
	 * Holds one more entry than RESTART_NAMES: CUSTOM_TYPE lines up with the date item that
	 * setCustomRestartTime appends after the six names, at index 6. A null entry means no restart.
	 */
	public static final String RESTART_TYPES[] = { null, "0", "15", "60", "24:00", SELECT_TYPE, CUSTOM_TYPE };

	/**
	 * Formats the custom item label with the pattern from the $DATE_TIME_FORMAT translation entry.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(TranslationManager.getInstance().getString("$DATE_TIME_FORMAT"));

	/**
	 * Epoch-zero date returned for the "0" type as a marker for an immediate restart.
	 */
	public static final Date immediateDate = new Date(0L);

	public String resetNames[];

	private String restartTypes[];
	private Date restartDate;

	/**
	 * Label of the appended custom item, kept so the next custom date can remove it first; at most
	 * one such item exists at a time.
	 */
	private String restartItem = null;

	public RestartCombo() {
		this(RESTART_NAMES, RESTART_TYPES);
	}

	public RestartCombo(String[] names, String[] types) {
		resetNames = names;
		this.restartTypes = types;

		for (int i = 0; i < resetNames.length; i++) {
			addItem(resetNames[i]);
		}
		// The listener is added after the items, so adding the first item (which selects it) does
		// not trigger restartSelected.
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				restartSelected();
			}
		});
	}

	public void restartSelected() {
		int i = getSelectedIndex();
		String s = restartTypes[i];

		// Only the select entry reacts here; other choices are read later through the getters.
		if (SELECT_TYPE.equals(s)) {
			ICallback dateCallback = new ICallback() {
				public void call(Object data) {
					// A date replaces the custom item and selects it; setSelectedItem fires this
					// listener again, but the custom type is not SELECT_TYPE, so nothing reopens.
					// A null result falls back to index 0, "No restart".
					if (data != null) {
						setCustomRestartTime((Date) data);
						setSelectedItem(restartItem);
					} else {
						setSelectedIndex(0);
					}
				}
			};

			DesktopWindow parent = DesktopWindow.getDesktopWindow(this);
			DateTimeDialog dialog = new DateTimeDialog(parent, dateCallback);

			// Presets the dialog with the last custom date, or the current time when none was
			// chosen.
			if (restartDate != null) {
				dialog.setDate(restartDate);
			} else {
				dialog.setDate(new Date());
			}
			dialog.setVisible(true);
		}
	}

	public Date getRestartTime() {
		int h, m;
		Date d = null;

		int idx = getSelectedIndex();
		if (restartTypes[idx] != null) {
			if (restartTypes[idx].equals("0")) {
				d = immediateDate;
			} else if (restartTypes[idx] == CUSTOM_TYPE) {
				d = restartDate;
			} else if (restartTypes[idx].indexOf(':') > 0) {
				int colon = restartTypes[idx].indexOf(':');
				h = Integer.parseInt(restartTypes[idx].substring(0, colon));
				m = Integer.parseInt(restartTypes[idx].substring(colon + 1));

				// Builds today at H:M plus one second; Calendar's lenient fields roll "24:00" to
				// 00:00:01 on the next day.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, h);
				cal.set(Calendar.MINUTE, m);
				cal.set(Calendar.SECOND, 1);

				d = cal.getTime();
			} else {
				// Plain numbers are minutes from now, e.g. "15" gives the current time plus 15
				// minutes.
				m = Integer.parseInt(restartTypes[idx]);

				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.MINUTE, m);
				d = cal.getTime();
			}
		}
		return d;
	}
	
	public static final int RELATIVE_USE_RESTARTDATE = -1;
	public static final int RELATIVE_1_SEC_PASSED_MIDNIGHT = -10;
	
	/**
	 * Returns a delay in milliseconds, or a negative marker when the caller must use
	 * getRestartTime instead. It gives -1 for no restart, immediate, custom and any clock time
	 * other than 24:00, and -10 for "24:00". Example: "60" gives 60*60*1000 = 3,600,000.
	 */
	public long getRelativeRestartTime() {
		long rc = RELATIVE_USE_RESTARTDATE;
		
		int h, m;
		int idx = getSelectedIndex();
		if (restartTypes[idx] != null) {
			if (restartTypes[idx].equals("0")) {
				rc = RELATIVE_USE_RESTARTDATE;
			} else if (restartTypes[idx] == CUSTOM_TYPE) {
				rc = RELATIVE_USE_RESTARTDATE;
			} else if (restartTypes[idx].indexOf(':') > 0) {
				int colon = restartTypes[idx].indexOf(':');
				h = Integer.parseInt(restartTypes[idx].substring(0, colon));
				m = Integer.parseInt(restartTypes[idx].substring(colon + 1));

				if (h == 24 && m == 0) {
					rc = RELATIVE_1_SEC_PASSED_MIDNIGHT;
				}
			} else {
				m = Integer.parseInt(restartTypes[idx]);

				rc = m * 60 * 1000; // minutes to milliseconds
			}
		}
		return rc;
	}

	/**
	 * Removes any earlier custom item before appending the new one; a null date only removes it.
	 */
	public void setCustomRestartTime(Date date) {
		this.restartDate = date;

		if (restartItem != null) {
			removeItem(restartItem);
			restartItem = null;
		}
		if (restartDate != null) {
			restartItem = dateFormat.format(restartDate);
			addItem(restartItem);
		}
	}

	public Date getCustomRestartTime() {
		return restartDate;
	}
}
