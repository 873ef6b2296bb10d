package no.dravivio.client.gui.forms;

import java.awt.BorderLayout;

import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.DialogWindow;
import no.dravivio.client.gui.addressing.Address;
import no.dravivio.client.gui.attributes.AxxAttributePanel;
import no.dravivio.mgt.MOID;

/**
 * A dialog showing the form at an address "form://<file>.form?moid='<MOID>'": the attributes of
 * that object in the layout named after the form file (Layouts.xml); OK and Apply write the
 * edited attributes.
 */
public class FormDialog extends DialogWindow {

	private AxxAttributePanel panel = new AxxAttributePanel();

	public FormDialog(String title, DesktopWindow parent, boolean modal) {
		super(title, parent, modal);
		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
		// Apply is enabled from the start, whether or not anything was edited.
		getApplyButton().setEnabled(true);
	}

	/** Shows the form at the address. */
	public void setAddress(Address address) {
		String a = address.toString();
		int q = a.indexOf("?moid=");
		String file = q < 0 ? a : a.substring(0, q);
		String layout = file.substring(file.lastIndexOf('/') + 1).replaceAll("\\.form$", "");
		panel.setSource(q < 0 ? null : MOID.createMOID(a.substring(q + 6).replaceAll("^'|'$", "")), layout);
	}

	public boolean apply() {
		return panel.apply();
	}

	public boolean ok() {
		// OK writes just as Apply does.
		return apply();
	}
}
