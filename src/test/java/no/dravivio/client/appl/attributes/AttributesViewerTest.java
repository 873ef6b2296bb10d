package no.dravivio.client.appl.attributes;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JTable;

import no.dravivio.client.startup.UiDriver;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The attributes viewer shows a table object's rows grouped by class, and a named viewer is
 * reached by its name.
 */
public class AttributesViewerTest {

	private static final String VLANS = "MOID[no.dravivio.im.tech.bridge.VLANTable,VLANTable,NE-127.0.0.1]";

	@BeforeClass
	public static void logOn() throws Exception {
		UiDriver.logOn();
	}

	static String text(Window w) {
		StringBuilder sb = new StringBuilder();
		for (Component c : UiDriver.all(w)) {
			if (c instanceof JTable) {
				JTable t = (JTable) c;
				for (int r = 0; r < t.getModel().getRowCount(); r++) {
					for (int col = 0; col < t.getModel().getColumnCount(); col++) {
						sb.append(t.getModel().getColumnName(col)).append('=').append(t.getModel().getValueAt(r, col)).append(' ');
					}
					sb.append('\n');
				}
			}
		}
		return sb.toString();
	}

	@Test
	public void aNamedViewerShowsTheRowsOfATable() throws Exception {
		UiDriver.runLater("AttributesViewer.Run(name:VlanRows)");
		final Window w = UiDriver.window("Attributes");
		UiDriver.runLater("VlanRows.Open(file:'object://" + VLANS + "?provider=MANAGER,groupBy=MOC')");
		String shown = UiDriver.waitFor("the VLAN rows", new Callable<String>() {
			public String call() {
				String s = text(w);
				return s.contains("VLAN1") ? s : null;
			}
		});
		assertTrue(shown, shown.contains("Class=VLAN") && shown.contains("VlanId=1"));
	}
}
