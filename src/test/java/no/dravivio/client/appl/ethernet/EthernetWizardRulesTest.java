/*
 * Checks the Ethernet wizard's validation through EthernetUi: each test opens a fresh wizard,
 * walks to a page, sets values and waits for the page's error text and for the state of Next.
 * Logon happens once for the class, and the wizard is closed after every test, so each test starts
 * again from the welcome page. UNIs made here with makeUni are never deleted, so each test must
 * use names and ports the others don't rely on.
 */
package no.dravivio.client.appl.ethernet;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.startup.UiDriver;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 3: values the workflow refuses show their error on the page and keep Next off; Refresh
 * reads the page's values anew from the element.
 */
public class EthernetWizardRulesTest {

	@BeforeClass
	public static void logOn() throws Exception {
		UiDriver.logOn();
	}

	@After
	public void close() throws Exception {
		EthernetUi.closeAll();
	}

	@Test
	public void aUniNeedsANameNotTaken() throws Exception {
		// The UNI is made through the management service before the wizard opens, so the page's
		// name check already finds the name taken.
		String taken = EthernetUi.makeUni("Taken", "ETH-1-4").getName();
		final Window w = EthernetUi.open();
		EthernetUi.toUniBasic(w);
		EthernetUi.shows(w, "The UNI must have a name.");
		// An empty name is the page's first state, so Next must be off before anything is typed.
		UiDriver.waitFor("Next off", () -> !EthernetUi.enabled(w, "Next >"));
		EthernetUi.enter(w, 0, taken);
		EthernetUi.shows(w, "The name " + taken + " is already used by a UNI.");
		UiDriver.waitFor("Next off", () -> !EthernetUi.enabled(w, "Next >"));
		EthernetUi.enter(w, 0, "CustG");
		// Waiting for both conditions shows that the name error has gone, not only that Next has
		// come back on.
		UiDriver.waitFor("Next", () -> EthernetUi.enabled(w, "Next >") && !EthernetUi.texts(w).contains("already used"));
	}

	@Test
	public void overlappingL2cpRangesAreRefused() throws Exception {
		final Window w = EthernetUi.open();
		EthernetUi.toUniBasic(w);
		EthernetUi.enter(w, 0, "CustH");
		UiDriver.click(w, "Next >");
		EthernetUi.shows(w, "Range 2|16|16|");
		JTable ranges = null;
		for (Component c : UiDriver.all(w)) {
			// The loop keeps the last showing table that has four rows while "Range 1" is on the
			// page. If no table matches, ranges stays null and the cast below fails.
			if (c instanceof JTable && c.isShowing() && EthernetUi.texts(w).contains("Range 1") && ((JTable) c).getRowCount() == 4) {
				ranges = (JTable) c;
			}
		}
		final AxxTableModel m = (AxxTableModel) ranges.getModel();
		// The edits go through the table model on the event thread, as a cell edit would. With
		// From moved from 16 to 10, range 2 spans 10 to 16 and must be reported as overlapping.
		SwingUtilities.invokeAndWait(() -> {
			m.setValueAt(Boolean.TRUE, "Use", 0);
			m.setValueAt(Boolean.TRUE, "Use", 1);
			m.setValueAt(Integer.valueOf(10), "From", 1);
		});
		EthernetUi.shows(w, "Range 2 overlaps another range.");
		UiDriver.waitFor("Next off", () -> !EthernetUi.enabled(w, "Next >"));
		// Setting From back to 16 returns range 2 to 16–16, which must clear the error and turn
		// Next on again.
		SwingUtilities.invokeAndWait(() -> m.setValueAt(Integer.valueOf(16), "From", 1));
		UiDriver.waitFor("Next", () -> EthernetUi.enabled(w, "Next >"));
	}

	@Test
	public void refreshReadsThePortsAnew() throws Exception {
		final Window w = EthernetUi.open();
		EthernetUi.toUniBasic(w);
		String text = EthernetUi.texts(w);
		// Takes seven characters from the first "ETH-1-", for example "ETH-1-3". Only single-digit
		// port numbers fit in that width.
		String port = text.substring(text.indexOf("ETH-1-"), text.indexOf("ETH-1-") + 7);
		// Another client takes that port, so after Refresh the page must no longer list it
		// followed by ':'.
		EthernetUi.makeUni("Elsewhere", port);
		UiDriver.runLater("EthernetWizard.Refresh()");
		// " Mbit/s, " showing again means the refreshed page's values have been read back.
		UiDriver.waitFor("another port", () -> !EthernetUi.texts(w).contains(port + ":") && EthernetUi.texts(w).contains(" Mbit/s, "));
		// The refresh leaves the name empty, so the name error must show again.
		assertTrue(EthernetUi.texts(w).contains("The UNI must have a name."));
	}
}
