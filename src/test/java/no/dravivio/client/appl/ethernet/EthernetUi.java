package no.dravivio.client.appl.ethernet;

import java.awt.Component;
import java.awt.Window;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;

/**
 * Drives the Ethernet service wizard in tests: opens it with its registry command, waits for its
 * pages, reads what they show and enters values as a user does (typing, then Enter).
 */
class EthernetUi {

	static final String UNI = "no.dravivio.im.vines.es.UNI";

	static final String UNI_TABLE = "MOID[no.dravivio.im.tech.es.UNITable,UNITable,NE-127.0.0.1]";

	static Window open() throws Exception {
		// Not waited for; the wizard is then found by its title.
		UiDriver.runLater("EthernetWizard.Run(views:single,onClose:dispose)");
		return UiDriver.window("Ethernet Service Wizard");
	}

	/** Closes the wizard if one is left open, as the user would. */
	static void closeAll() throws Exception {
		// Null when no wizard has been opened.
		final no.dravivio.client.gui.DesktopWindow dw = no.dravivio.client.gui.ApplicationManager.getInstance().getApplication("EthernetWizard");
		if (dw != null && dw.isVisible()) {
			// Called on the event thread, as a window close would be.
			SwingUtilities.invokeAndWait(() -> dw.windowClosing());
		}
	}

	/** The showing labels, texts and table cells of the window. */
	static String texts(Window w) {
		// Labels and text components end with '\n', table cells with '|' and rows with '\n': a row
		// Finished, 100%, UNI CustD created gives "Finished|100%|UNI CustD created|\n".
		StringBuilder sb = new StringBuilder();
		for (Component c : UiDriver.all(w)) {
			// Hidden pages are skipped, so text left on earlier pages does not match.
			if (!c.isShowing()) {
				continue;
			}
			if (c instanceof JLabel) {
				sb.append(((JLabel) c).getText()).append('\n');
			} else if (c instanceof JTextComponent) {
				sb.append(((JTextComponent) c).getText()).append('\n');
			} else if (c instanceof JTable) {
				JTable t = (JTable) c;
				for (int r = 0; r < t.getRowCount(); r++) {
					for (int k = 0; k < t.getColumnCount(); k++) {
						sb.append(t.getValueAt(r, k)).append('|');
					}
					sb.append('\n');
				}
			}
		}
		return sb.toString();
	}

	/** Waits until the window shows the text. */
	static void shows(final Window w, final String text) throws Exception {
		UiDriver.waitFor(text, () -> texts(w).contains(text));
	}

	static boolean enabled(Window w, String button) {
		for (Component c : UiDriver.all(w)) {
			// The first showing button with that text; false when none is showing.
			if (c instanceof AbstractButton && button.equals(((AbstractButton) c).getText()) && c.isShowing()) {
				return c.isEnabled();
			}
		}
		return false;
	}

	/** Types into the n-th showing text field and presses Enter. */
	static void enter(Window w, int n, final String text) throws Exception {
		for (Component c : UiDriver.all(w)) {
			// Only showing fields are counted.
			if (c instanceof JTextField && c.isShowing() && n-- == 0) {
				final JTextField f = (JTextField) c;
				SwingUtilities.invokeAndWait(() -> {
					f.setText(text);
					// Fires the field's action as Enter does, so the page takes the value.
					f.postActionEvent();
				});
				return;
			}
		}
		throw new AssertionError("No text field");
	}

	/** Chooses an item in the n-th showing combo box, as the user does. */
	static void choose(Window w, int n, final Object item) throws Exception {
		for (Component c : UiDriver.all(w)) {
			if (c instanceof javax.swing.JComboBox && c.isShowing() && n-- == 0) {
				final javax.swing.JComboBox box = (javax.swing.JComboBox) c;
				// Waits until the box holds the item; its model must be a DefaultComboBoxModel.
				UiDriver.waitFor("item " + item, () -> ((javax.swing.DefaultComboBoxModel) box.getModel()).getIndexOf(item) >= 0);
				SwingUtilities.invokeAndWait(() -> box.setSelectedItem(item));
				return;
			}
		}
		throw new AssertionError("No combo box");
	}

	/** From the welcome page to the UNI basic page, its values read. */
	static void toUniBasic(Window w) throws Exception {
		UiDriver.click(w, "Next >");
		shows(w, "Task Selection");
		UiDriver.click(w, "Next >");
		shows(w, "UNI Basic");
		// This text shows once the page's values are read.
		shows(w, " Mbit/s, ");
	}

	/** A UNI made in the stand-in, as another client would (its MOID). */
	static MOID makeUni(String name, String port) throws Exception {
		Map<String, Object> atts = new java.util.HashMap<>();
		atts.put("Name", name);
		// The port is always on NE-127.0.0.1.
		atts.put("Port", MOID.createMOID("MOID[no.dravivio.im.tech.es.ETHPort," + port + ",NE-127.0.0.1]"));
		// The new row's MOID, which deleteUni takes.
		return (MOID) MgtUtil.getInstance().getMgtService().invoke(MOID.createMOID(UNI_TABLE), "createRow", new Object[] {atts}, null);
	}

	static void deleteUni(MOID uni) throws Exception {
		MgtUtil.getInstance().getMgtService().invoke(MOID.createMOID(UNI_TABLE), "deleteRow", new Object[] {uni}, null);
	}

	static boolean exists(String cls, String name) {
		return MgtUtil.getInstance().getMgtService().queryMBeans(new MOID(cls, name, null)).size() > 0;
	}
}
