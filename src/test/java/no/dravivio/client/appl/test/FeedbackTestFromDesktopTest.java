package no.dravivio.client.appl.test;

import static org.junit.Assert.assertTrue;

import java.awt.Window;

import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.startup.UiDriver;

import org.junit.Test;

/**
 * FeedbackTest opened from the logged-on desktop: its three statuses on the stand-in's elements,
 * and closing it leaves the client running.
 */
public class FeedbackTestFromDesktopTest {

	@Test
	public void showsTheStatusesAndClosesAlone() throws Exception {
		Window desktop = UiDriver.logOn();
		DesktopWindow dw = (DesktopWindow) CommandManager.getInstance().execute("FeedbackTest.Run()", null).getResultObject();
		UiDriver.waitFor("feedback", () -> dw.isVisible());
		UiDriver.waitFor("the statuses", () -> cells(dw).contains("Stripping off every Zig."));
		UiDriver.waitFor("s2 finished", () -> cells(dw).contains("Finished"));
		// windowClosing is called on the event thread, as a click on the window's close box would
		// do.
		javax.swing.SwingUtilities.invokeAndWait(() -> dw.windowClosing());
		assertTrue(!dw.isVisible());
		// The desktop is still showing, so closing the feedback window leaves the client running.
		assertTrue(desktop.isShowing());
	}

	/** The text of every cell of the tables in the window. */
	private static String cells(DesktopWindow dw) {
		StringBuilder sb = new StringBuilder();
		for (java.awt.Component c : UiDriver.all(dw.getContentPane())) {
			if (c instanceof javax.swing.JTable) {
				javax.swing.table.TableModel m = ((javax.swing.JTable) c).getModel();
				for (int r = 0; r < m.getRowCount(); r++) {
					for (int col = 0; col < m.getColumnCount(); col++) {
						// Each cell ends in a newline, and an empty cell appears as "null".
						sb.append(m.getValueAt(r, col)).append('\n');
					}
				}
			}
		}
		return sb.toString();
	}
}
