/*
 * Starts the tray icon example, checks its labels and collects its buttons in component order. The
 * first button shuts down the management server after a confirmation, and its system object must
 * reach the shut down state. The second button must shut the trap distributor down.
 */
package no.dravivio.client.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import no.dravivio.common.as.ServiceLocator;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.ManagementServer;
import no.dravivio.mgt.RID;

import org.junit.Test;

import standin.trapdist.TrapDistributorStandIn;

/**
 * The tray icons in the example host: their product names, and their Shutdown reaching the
 * management server's system object and the trap distributor.
 */
public class TrayIconExampleTest {

	@Test
	public void shutdownReachesTheServers() throws Exception {
		TrayIconExample.main(new String[0]);
		Window w = UiDriver.window("Tray icons");
		String labels = UiDriver.labels(w);
		assertTrue(labels, labels.startsWith("Management server - R1.0.1\nManagement server\n"));
		// Component order puts the server icon's button first and the trap distributor's second.
		List<JButton> shutdown = new ArrayList<JButton>();
		for (Component c : UiDriver.all(w)) {
			if (c instanceof JButton) {
				shutdown.add((JButton) c);
			}
		}
		ManagementServer ms = (ManagementServer) ServiceLocator.getInstance().lookup("ManagementServer", true);
		MOID system = new MOID("no.dravivio.coreim.sysmgt.TMNSystem", "SystemManagement", new RID("DBResource"));
		// The system object must be running before the shutdown.
		assertEquals("running", ms.getAttribute(system, "State"));

		// the server's icon asks first
		SwingUtilities.invokeLater(() -> shutdown.get(0).doClick());
		// The click is queued with invokeLater because the confirmation dialog holds the click
		// until it is answered. Yes is then pressed in the dialog's own window.
		UiDriver.click(SwingUtilities.getWindowAncestor(UiDriver.optionPane("Are you sure you want to shutdown the Management server - R1.0.1?")), "Yes");
		// The state changes asynchronously, so it is polled.
		UiDriver.waitFor("shut down", () -> "shut down".equals(ms.getAttribute(system, "State")));
		UiDriver.waitFor("status", () -> UiDriver.labels(w).contains("Management server - R1.0.1 - shutting down"));

		TrapDistributorStandIn td = (TrapDistributorStandIn) ServiceLocator.getInstance().lookup("TrapDistributor", true);
		assertTrue(!td.isShutDown());
		// The second button asks nothing, so invokeAndWait returns and the flag can be read at
		// once.
		SwingUtilities.invokeAndWait(() -> shutdown.get(1).doClick());
		assertTrue(td.isShutDown());
	}
}
