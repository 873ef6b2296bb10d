/*
 * Checks the Discovery window's prompt to save rule edits. Toggling Automatically Manage on the
 * first rule and refreshing is answered Yes, and the rule's AutoManage must become false on the
 * server. Toggling again and closing is answered No, and the value must stay false. The refresh
 * and the close run on threads of their own, leaving the test thread free to click the prompt's
 * button.
 */
package no.dravivio.client.appl.discovery;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;

import org.junit.Test;

/**
 * Discovery shows its rules when opened; a rule's property edited in the properties panel is
 * saved when the user answers Yes to the prompt on refresh, and dropped on No at close.
 */
public class DiscoveryPropertiesTest {

	/**
	 * The first rule, read directly from the server to see what was saved.
	 */
	static final MOID RULE = MOID.createMOID("MOID[no.dravivio.im.discovery.DiscoveryEntry,DiscoveryEntry-1,DBResource]");

	/**
	 * Starts r on a new thread and returns at once, without joining it.
	 */
	static void later(final Runnable r) {
		new Thread(r).start();
	}

	static void answer(String button) throws Exception {
		UiDriver.click(UiDriver.optionPane("save the changes"), button);
	}

	/**
	 * Polls the server until AutoManage equals value; equals is called on value, so value must not
	 * be null.
	 */
	static void waitAutoManage(final Object value) throws Exception {
		UiDriver.waitFor("AutoManage " + value, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return value.equals(MgtUtil.getInstance().getAttribute(RULE, "AutoManage"));
			}
		});
	}

	@Test
	public void propertyEditIsSavedOnRefreshAndDroppedOnClose() throws Exception {
		UiDriver.logOn();
		UiDriver.runLater("Discovery.Run()");
		final Window w = UiDriver.window("Discovery");
		final JTable rules = DiscoveryTest.tables(w).get(0);
		UiDriver.waitFor("the rule", new Callable<Boolean>() {
			public Boolean call() {
				return DiscoveryTest.text(rules).contains("Lab network");
			}
		});
		DiscoveryTest.edt(new Runnable() {
			public void run() {
				rules.setRowSelectionInterval(0, 0);
			}
		});
		UiDriver.click(w, "Automatically Manage");
		later(new Runnable() {
			public void run() {
				try {
					UiDriver.click(w, "Refresh");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		answer("Yes");
		waitAutoManage(Boolean.FALSE);

		// The second toggle waits until the reloaded table has the first row selected again.
		UiDriver.waitFor("the reloaded rule", new Callable<Boolean>() {
			public Boolean call() {
				return rules.getSelectedRow() == 0;
			}
		});
		UiDriver.click(w, "Automatically Manage");
		later(new Runnable() {
			public void run() {
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
						}
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		answer("No");
		// After No there is no change to wait for, so a fixed second passes before checking that
		// the value is still false.
		Thread.sleep(1000);
		assertEquals(Boolean.FALSE, MgtUtil.getInstance().getAttribute(RULE, "AutoManage"));
	}
}
