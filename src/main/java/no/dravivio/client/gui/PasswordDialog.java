package no.dravivio.client.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import no.dravivio.common.ICallback;

/**
 * Dialog that asks for the current password and a new one (typed twice); OK is enabled when the
 * new password is long enough and both entries match, and then calls the callback with
 * String[] {current password, new password}.
 */
public class PasswordDialog extends DialogWindow {

	private JPasswordField oldField = new JPasswordField(16);

	private JPasswordField newField = new JPasswordField(16);

	private JPasswordField retypeField = new JPasswordField(16);

	private ICallback callback;

	private boolean askOld;

	private boolean askNew;

	private boolean retype;

	private int minLength;

	private String user;

	/**
	 * @param user whose password changes, shown in the text; null for the logged-on user
	 * @param askOld ask for the current password
	 * @param askNew ask for a new password (else it stays empty)
	 * @param retype ask for the new password a second time
	 * @param modal block the other windows while shown
	 * @param minLength the shortest new password accepted
	 */
	public PasswordDialog(DesktopWindow parent, String user, ICallback callback, boolean askOld, boolean askNew,
			boolean retype, boolean modal, int minLength) {
		super("Change password", parent, modal);
		this.user = user;
		this.callback = callback;
		this.askOld = askOld;
		this.askNew = askNew;
		this.retype = retype;
		this.minLength = minLength;
	}

	public void initUI() {
		setText("Change the password of " + (user == null ? "the current user" : user) + ".\nAt least " + minLength
				+ " characters.");
		setButtons(2);
		setLayout(new GridBagLayout());
		// y counts only the rows shown, so a hidden row leaves no gap in the grid.
		int y = 0;
		y = row("Current password", oldField, askOld, y);
		y = row("New password", newField, askNew, y);
		// The retype row only appears with the new password; check passes every entry when askNew
		// is false, so its own retype test never matters then.
		row("Retype", retypeField, askNew && retype, y);
		setInsets(new Insets(0, 10, 10, 10));
		// Run once here so OK starts in the right state; with minLength 6 and empty fields, OK
		// starts disabled.
		check();
	}

	private int row(String label, JPasswordField field, boolean shown, int y) {
		if (!shown) {
			return y;
		}
		field.setName(label);
		field.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				check();
			}

			public void removeUpdate(DocumentEvent e) {
				check();
			}

			public void changedUpdate(DocumentEvent e) {
				check();
			}
		});
		add(new JLabel(label), new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 5), 0, 0));
		add(field, new GridBagConstraints(1, y, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 0), 0, 0));
		return y + 1;
	}

	private void check() {
		char[] p = newField.getPassword();
		// && binds tighter than ||: without askNew anything is valid, else length then match. With
		// minLength 6, "secret"/"secret" enables OK, while "secre" or a differing retype does not.
		boolean valid = !askNew || p.length >= minLength && (!retype || Arrays.equals(p, retypeField.getPassword()));
		ok.setEnabled(valid);
	}

	/** Gives the passwords to the callback and closes. */
	public boolean apply() {
		// A field that was not asked stays empty, so its entry is "" and never null.
		callback.call(new String[] {new String(oldField.getPassword()), new String(newField.getPassword())});
		return super.apply();
	}
}
