/*
 * Modal dialog around a date spinner. The spinner starts at the current time, steps by minutes,
 * has no lower or upper bound, and shows dates in the format given by the translation key
 * $DATE_TIME_FORMAT. Both ok and cancel report to the callback, with a Date or with null, so the
 * callback must accept null.
 */
package no.dravivio.client.gui;

import java.awt.FlowLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import no.dravivio.common.ICallback;
import no.dravivio.common.lang.TranslationManager;
import no.dravivio.common.resource.ResourceService;

/**
 * A modal dialog to pick a date and time; OK gives the callback the Date, Cancel gives it null.
 */
public class DateTimeDialog extends DialogWindow {

	private ICallback callback;

	private SpinnerDateModel model = new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE);

	private JSpinner spinner = new JSpinner(model);

	public DateTimeDialog(DesktopWindow parent, ICallback callback) {
		super("Date and time", parent, true);
		this.callback = callback;
		setButtons(2);
		setIcon(ResourceService.getInstance().getImage("48x48/Calendar.gif"));
		setText("Select the date and time.");
		spinner.setEditor(new JSpinner.DateEditor(spinner, TranslationManager.getInstance().getString("$DATE_TIME_FORMAT")));
		setIgnoreSizeConfig(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public void initUI() {
		setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
		add(new JLabel("Date and time"));
		add(spinner);
		setSize(320, 170);
	}

	public void setDate(Date date) {
		model.setValue(date);
	}

	private Date getDate() {
		return model.getDate();
	}

	public boolean ok() {
		try {
			// Parses text still being typed in the spinner; without this step an uncommitted edit
			// would be lost.
			spinner.commitEdit();
		} catch (java.text.ParseException e) {
			// keeps the last valid value
		}
		// If parsing failed, the model still holds its last valid value, and that is what the
		// callback gets.
		callback.call(getDate());
		return true;
	}

	public boolean cancel() {
		callback.call(null);
		return true;
	}
}
