/*
 * Checks that the NE Maintenance window keeps a divider position and a changed confirmation
 * setting after it is closed and opened again. open runs the window's command for the element and
 * waits for the System Card status before returning. split returns the first split pane in the
 * window's component tree. close queues the close command and polls until the window no longer
 * shows. The test runs ShowConfirm once before the restart and once more at the end, so the
 * setting is back as it was for later runs.
 */
package no.dravivio.client.appl.swdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import no.dravivio.client.startup.UiDriver;

import org.junit.Test;

/**
 * NE Maintenance keeps its settings when closed and opened again: the split and the choice not
 * to confirm (a restart then runs at once).
 */
public class WindowSettingsTest {

	/**
	 * The command is queued with runLater, so this waits on the window title and then on the
	 * System Card status before a caller looks inside the window.
	 */
	static Window open() throws Exception {
		UiDriver.runLater("SoftwareDownload.Run(ne:'" + NeMaintenanceTest.NE1 + "')");
		final Window w = UiDriver.window("NE Maintenance");
		ElementCommandsTest.waitStatus(w, "System Card");
		return w;
	}

	static JSplitPane split(Window w) {
		for (Component c : UiDriver.all(w)) {
			if (c instanceof JSplitPane) {
				return (JSplitPane) c;
			}
		}
		// Throws instead of returning null, so a missing pane fails at this call with a clear
		// message.
		throw new AssertionError("No split");
	}

	static void close(final Window w) throws Exception {
		UiDriver.runLater("SoftwareDownload.Close()");
		// Close is queued by runLater and finishes after this call returns, so waitFor polls
		// isShowing until the window is gone.
		UiDriver.waitFor("the window closed", new Callable<Boolean>() {
			public Boolean call() {
				return !w.isShowing();
			}
		});
	}

	@Test
	public void keepsItsSettings() throws Exception {
		UiDriver.logOn();
		Window w = open();
		final JSplitPane split = split(w);
		// The divider is moved on the event thread and invokeAndWait returns only after the move,
		// so the position is set before the close that keeps it.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				split.setDividerLocation(180);
			}
		});
		no.dravivio.client.gui.action.CommandManager.getInstance().execute("SoftwareDownload.ShowConfirm()", null);
		close(w);

		final Window again = open();
		// The pane is looked up again in the reopened window, so 180 can only come back from the
		// kept settings.
		assertEquals(180, split(again).getDividerLocation());
		NeMaintenanceTest.clickLink(again, "System Card");
		UiDriver.waitFor("the module shown", new Callable<Boolean>() {
			public Boolean call() {
				return NeMaintenanceTest.tables(again).contains("SC Bank 1");
			}
		});
		// Restart is queued only once the module table shows and its button is enabled.
		UiDriver.waitFor("Restart enabled", new Callable<Boolean>() {
			public Boolean call() {
				return NeMaintenanceTest.button(again, "Restart").isEnabled();
			}
		});
		UiDriver.runLater("SoftwareDownload.Restart()");
		ElementCommandsTest.waitStatus(again, "System Card restarted");
		// Passes only if no showing dialog has a title starting with Restart, so no confirmation
		// was asked.
		for (Window x : Window.getWindows()) {
			assertTrue("asked to confirm", !x.isShowing() || !(x instanceof java.awt.Dialog)
					|| !((java.awt.Dialog) x).getTitle().startsWith("Restart"));
		}

		// back to confirmations for the next run
		no.dravivio.client.gui.action.CommandManager.getInstance().execute("SoftwareDownload.ShowConfirm()", null);
		close(again);
	}
}
