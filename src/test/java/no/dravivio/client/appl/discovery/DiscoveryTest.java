package no.dravivio.client.appl.discovery;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Discovery lists the scan rules, rescans one and shows its results as the stand-in's
 * notifications bring them, and saves a new rule.
 */
public class DiscoveryTest {

	private static final String TABLE = "MOID[no.dravivio.im.discovery.DiscoveryTable,DiscoveryTable,DBResource]";

	@BeforeClass
	public static void logOn() throws Exception {
		UiDriver.logOn();
	}

	/**
	 * Tables in component order; the tests take index 0 as the rules and index 1 as the results.
	 */
	static List<JTable> tables(Window w) {
		List<JTable> l = new ArrayList<JTable>();
		for (Component c : UiDriver.all(w)) {
			if (c instanceof JTable) {
				l.add((JTable) c);
			}
		}
		return l;
	}

	/**
	 * The model's values separated by spaces, with one line per row and no column names.
	 */
	static String text(JTable t) {
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < t.getModel().getRowCount(); r++) {
			for (int c = 0; c < t.getModel().getColumnCount(); c++) {
				sb.append(t.getModel().getValueAt(r, c)).append(' ');
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	public void rescanShowsResultsAndANewRuleIsSaved() throws Exception {
		UiDriver.runLater("Discovery.Run()");
		final Window w = UiDriver.window("Discovery");
		UiDriver.click(w, "Refresh");
		final JTable rules = tables(w).get(0);
		final JTable results = tables(w).get(1);
		UiDriver.waitFor("the rule", new Callable<Boolean>() {
			public Boolean call() {
				return text(rules).contains("Lab network");
			}
		});
		edt(new Runnable() {
			public void run() {
				rules.setRowSelectionInterval(0, 0);
				// Every JTabbedPane in the window is set to index 1, and one with fewer than two
				// tabs would throw IndexOutOfBoundsException.
				for (Component c : UiDriver.all(w)) {
					if (c instanceof JTabbedPane) {
						((JTabbedPane) c).setSelectedIndex(1);
					}
				}
			}
		});
		UiDriver.click(w, "Rescan");
		UiDriver.waitFor("the found element", new Callable<Boolean>() {
			public Boolean call() {
				return text(results).contains("127.0.0.1") && text(results).contains("Found");
			}
		});

		UiDriver.click(w, "Add");
		edt(new Runnable() {
			public void run() {
				// The row that Add left selected is filled in through the model, which bypasses
				// the cell editors.
				int row = rules.getSelectedRow();
				rules.getModel().setValueAt("Second network", row, rules.getModel().getColumnCount() > 0 ? col(rules, "Description") : 0);
				rules.getModel().setValueAt("192.168.0.0/24", row, col(rules, "Network"));
			}
		});
		UiDriver.click(w, "Save");
		UiDriver.waitFor("the saved rule", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Two children: the Lab network rule and the one just saved.
				return MgtUtil.getInstance().getChildren(MOID.createMOID(TABLE)).length == 2;
			}
		});
		// Index 1 is taken to be the new rule, so this relies on getChildren listing it after the
		// first.
		MOID saved = MgtUtil.getInstance().getChildren(MOID.createMOID(TABLE))[1];
		assertEquals("192.168.0.0/24", MgtUtil.getInstance().getAttribute(saved, "Network"));
	}

	static int col(JTable t, String name) {
		// Returns the model index of the first column with that name, so it can be used with
		// getModel().setValueAt.
		for (int c = 0; c < t.getModel().getColumnCount(); c++) {
			if (t.getModel().getColumnName(c).equals(name)) {
				return c;
			}
		}
		throw new AssertionError("No column " + name);
	}
}
