package no.dravivio.client.appl.xc;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import no.dravivio.client.gui.newxc.XcSearchPanel;
import no.dravivio.client.startup.UiDriver;

import org.junit.Test;

/**
 * Job 5: after a search, Edit > Properties shows the searched element's cross-connect properties and
 * Tools > EoS usage report opens the report of its mapper modules.
 */
public class CrossConnectsToolsTest {

	static void menu(Window win, String text) throws Exception {
		for (Component c : UiDriver.all(win)) {
			if (c instanceof JMenu) {
				for (Component m : ((JMenu) c).getMenuComponents()) {
					if (m instanceof JMenuItem && text.equals(((JMenuItem) m).getText())) {
						SwingUtilities.invokeAndWait(((JMenuItem) m)::doClick);
						return;
					}
				}
			}
		}
		throw new AssertionError("No menu item " + text);
	}

	@Test
	public void propertiesAndEosReport() throws Exception {
		UiDriver.logOn();
		UiDriver.runLater("CrossConnects.Run()");
		final Window win = UiDriver.window("Cross-connects");
		UiDriver.click(CrossConnectsTest.find(win, XcSearchPanel.class), "Search");
		UiDriver.waitFor("XC", () -> CrossConnectsTest.xcTable(win).getRowCount() == 1);

		menu(win, "Properties");
		final Window props = UiDriver.window("Properties");
		UiDriver.waitFor("capacity", () -> {
			for (Component c : UiDriver.all(props)) {
				if (c instanceof JTextComponent && "64 x VC-4".equals(((JTextComponent) c).getText())) {
					return true;
				}
			}
			return false;
		});

		menu(win, "EoS usage report");
		final Window eos = UiDriver.window("EoS usage report");
		UiDriver.waitFor("slots", () -> UiDriver.labels(eos).contains("Slot 5"));
		assertTrue(UiDriver.labels(eos).startsWith("EoS usage report"));
	}
}
