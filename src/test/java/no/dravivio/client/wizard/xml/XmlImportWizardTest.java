/*
 * Builds a tag mapper with two table handlers, Users and Roles, and opens the import wizard on it
 * from a separate thread. It then clicks through the block page and the clear-data page to Finish.
 * The choices are read back from the wizard's environment after it closes.
 */
package no.dravivio.client.wizard.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Window;
import java.util.Map;

import javax.swing.JButton;

import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.common.xml.XmlTagMapper;

import org.junit.Test;

/**
 * The import wizard, opened on a tag mapper as XmlImportWizardExample does, gives the blocks
 * chosen and the clear choice, and needs a block to go on.
 */
public class XmlImportWizardTest {

	/**
	 * Reads the enabled state at once, unlike click, which waits for a button to become enabled.
	 */
	private static boolean enabled(Window w, String text) {
		for (Component c : UiDriver.all(w)) {
			if (c instanceof JButton && text.equals(((JButton) c).getText())) {
				return c.isEnabled();
			}
		}
		throw new AssertionError("No button " + text);
	}

	@Test
	public void choosesBlocksAndClear() throws Exception {
		XmlTagMapper mapper = new XmlTagMapper();
		mapper.addHandler(new AxxTableModel().getXmlHandler("Users"));
		mapper.addHandler(new AxxTableModel().getXmlHandler("Roles"));
		final XmlImportWizard wizard = new XmlImportWizard(null);
		wizard.setMapper(mapper);
		// setVisible runs on its own thread so the test can drive the wizard before that call
		// returns.
		new Thread() {
			public void run() {
				wizard.setVisible(true);
			}
		}.start();
		Window w = UiDriver.window("Importing data");
		UiDriver.click(w, "Next >");
		// Each click toggles a block. After these two clicks no block is chosen, so neither Next
		// nor Finish may be enabled.
		UiDriver.click(w, "Users");
		UiDriver.click(w, "Roles");
		assertFalse(enabled(w, "Next >") || enabled(w, "Finish"));
		// Clicking Roles again leaves it as the only chosen block.
		UiDriver.click(w, "Roles");
		UiDriver.click(w, "Next >");
		UiDriver.click(w, "Yes, remove existing data before importing");
		UiDriver.click(w, "Finish");
		UiDriver.waitFor("closed", () -> !w.isShowing());
		// Maps each block name to whether it was chosen.
		Map blocks = (Map) wizard.getEnv(BlockPage.BLOCKS);
		assertEquals(Boolean.FALSE, blocks.get("Users"));
		assertEquals(Boolean.TRUE, blocks.get("Roles"));
		// Set by choosing to remove existing data.
		assertEquals(Boolean.TRUE, wizard.getEnv(ClearDataPage.CLEARDATA));
	}
}
