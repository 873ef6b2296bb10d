package no.dravivio.client.appl.xc;

import java.awt.Window;

import javax.swing.SwingUtilities;

import no.dravivio.client.gui.ContentBar;
import no.dravivio.client.gui.newxc.XcSearchPanel;
import no.dravivio.client.startup.UiDriver;

import org.junit.Test;

/**
 * "CrossConnects.Run(Port:..)" without a type opens the client on that port and searches it with
 * the type shown (a Port without a type failed before).
 */
public class CrossConnectsRunTest {

	@Test
	public void runWithPortOnly() throws Exception {
		// start from the window's first layout, not the one an earlier test left
		new java.io.File(System.getProperty("user.home"), ".dravivio/CrossConnects.config.xml").delete();
		UiDriver.logOn();
		// The Port argument has no type part; the run must still search that port.
		UiDriver.runLater("CrossConnects.Run(Port:'MOID[no.dravivio.im.common.sdh.MSPHolder,SDH-1-2,NE-127.0.0.1]')");
		final Window win = UiDriver.window("Cross-connects");
		// the table title is the searched port's element; the search panel keeps the port searched.
		// The search turns the side bar to the free TPs, so the Search folder is shown again to see it.
		UiDriver.waitFor("port SDH-1-2 searched", () -> {
			// This is set on every try, because the search may finish and turn the side bar after
			// an earlier try.
			SwingUtilities.invokeAndWait(() -> CrossConnectsTest.find(win, ContentBar.class).setCurrentFolder(0));
			// getPort may still be null; String.valueOf turns that into "null", and the try just
			// fails and is retried.
			return CrossConnectsTest.xcTable(win).getRowCount() > 0
					&& "SDH-1-2".equals(String.valueOf(CrossConnectsTest.find(win, XcSearchPanel.class).getPort()));
		});
	}
}
