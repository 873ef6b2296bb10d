package no.dravivio.client.appl.swdownload;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.mgt.MOID;

import org.junit.Test;

/**
 * NE Maintenance from its main, as "bin/client ...SoftwareDownload" starts it: it lists the elements
 * with software download, and a module of the chosen one shows its entries.
 */
public class NeMaintenanceProgramTest {

	@Test
	public void startsAloneAndShowsAModuleOfTheChosenElement() throws Exception {
		// main opens the window by itself, with no log-on before it.
		SoftwareDownload.main(new String[0]);
		Window w = UiDriver.window("NE Maintenance");
		JComboBox combo = UiDriver.waitFor("the elements", () -> {
			for (Component c : UiDriver.all(w)) {
				// The combo box counts only once it lists elements; until then null keeps the wait
				// going.
				if (c instanceof JComboBox && ((JComboBox) c).getItemCount() > 0) {
					return (JComboBox) c;
				}
			}
			return null;
		});
		// The element is chosen as a GUIMOID made from the NE1 string, set on the event thread.
		SwingUtilities.invokeAndWait(() -> combo.setSelectedItem(GUIMOID.getInstance(MOID.createMOID(NeMaintenanceTest.NE1))));
		NeMaintenanceTest.clickLink(w, "System Card");
		UiDriver.waitFor("the module's banks", () -> NeMaintenanceTest.tables(w).contains("SC Bank 1 R2.3"));
	}
}
