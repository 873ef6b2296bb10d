package no.dravivio.client.appl.xc;

import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.AxxTabScrollBar;
import no.dravivio.client.gui.newxc.XcSearchPanel;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.mgt.MOID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The panel types of the cross-connect client (opened from the desktop menu): each lists the
 * port's cross-connects of its type.
 */
public class CrossConnectsPanelsTest extends CrossConnectsTest {

	@BeforeClass
	public static void open() throws Exception {
		CrossConnectsTest.open();
	}

	@Override
	public void searchAddSetBCommit() {
	}

	/** Each panel type lists its cross-connects: Broadcast, Double Add & Drop, Ethernet over SDH. */
	@Test
	public void panelTypes() throws Exception {
		final XcSearchPanel search = CrossConnectsTest.find(win, XcSearchPanel.class);
		final JComboBox types = UiDriver.all(search).stream().filter(c -> c instanceof JComboBox)
				.map(c -> (JComboBox) c).filter(c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof Integer)
				.findFirst().get();
		int[] type = {2, 5, 0};
		String[] first = {"XC-3", "XC-4", "WAN-5-1-1"};
		for (int i = 0; i < type.length; i++) {
			final Integer t = Integer.valueOf(type[i]);
			SwingUtilities.invokeAndWait(() -> types.setSelectedItem(t));
			Thread.sleep(500);
			UiDriver.click(search, "Search");
			if (type[i] != 0) {
				// their cross-connects are in the VC-12 group
				final AxxTabScrollBar tabs = UiDriver.waitFor("tabs", () -> {
					for (java.awt.Component c : UiDriver.all(win)) {
						if (c instanceof AxxTabScrollBar && c.isShowing() && Arrays.asList(((AxxTabScrollBar) c).getPageNames()).contains("Vc12")) {
							return (AxxTabScrollBar) c;
						}
					}
					return null;
				});
				SwingUtilities.invokeAndWait(() -> tabs.setSelectedName("Vc12"));
			}
			final String name = first[i];
			UiDriver.waitFor(name, () -> {
				AxxTable x = xcTable();
				return x.getRowCount() > 0 && cell(x, 0, "Id") instanceof MOID && name.equals(((MOID) cell(x, 0, "Id")).getName());
			});
		}
	}

}
