package no.dravivio.client.appl.launcher;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.RID;

import org.junit.Test;

/**
 * The Launcher lists the elements with the feature; Run runs the command for the one chosen, here
 * the cross-connect client or the chosen element's EoS report. With "None" chosen, Run invokes the operation on the named MBean.
 */
public class LauncherTest {

	/**
	 * The element's MOID in text form: class, name, rid.
	 */
	private static final String NE1 = "MOID[no.dravivio.im.tech.NE,NE-127.0.0.1,NE-127.0.0.1]";

	@Test
	public void runsTheOperationOrTheCommand() throws Exception {
		UiDriver.logOn();
		// With show_none the dialog offers "None". Run is pressed at once, so the shutdown
		// operation is invoked rather than a command.
		UiDriver.runLater("Launcher.Run(title:'Shut down',feature:'eos_v2',mbean:'SystemManagement',invoke:'shutdown',show_none:true)");
		UiDriver.click(UiDriver.window("Shut down"), "Run");
		final MOID system = new MOID("no.dravivio.coreim.sysmgt.TMNSystem", "SystemManagement", new RID("DBResource"));
		// The MBean is addressed by class, name and the DBResource rid; its State shows the
		// operation ran.
		UiDriver.waitFor("shut down", () -> "shut down".equals(MgtUtil.getInstance().getAttribute(system, "State")));

		UiDriver.runLater("Launcher.Run(title:'Cross-connects',text:'Choose an element',feature:'eos_v2',cmd:'CrossConnects.Run()')");
		Window dialog = UiDriver.window("Cross-connects");
		UiDriver.click(dialog, "Run");
		UiDriver.waitFor("the cross-connect client", () -> {
			for (Window w : Window.getWindows()) {
				// The dialog is excluded, since its own title also starts with "Cross-connects".
				if (w.isShowing() && w != dialog && w instanceof javax.swing.JFrame
						&& ((javax.swing.JFrame) w).getTitle().startsWith("Cross-connects")) {
					return w;
				}
			}
			return null;
		});

		// the chosen element, MOID[class,name,rid], goes whole into the command's argument
		UiDriver.runLater("Launcher.Run(title:'EoS report',feature:eos_v2,cmd:'EoSReport.Run(ne:%MOID%)')");
		Window eos = UiDriver.window("EoS report");
		// Every combo box gets the element, as a GUIMOID wrapping the MOID parsed from its text,
		// set on the event thread.
		for (Component c : UiDriver.all(eos)) {
			if (c instanceof JComboBox) {
				JComboBox combo = (JComboBox) c;
				SwingUtilities.invokeAndWait(() -> combo.setSelectedItem(GUIMOID.getInstance(MOID.createMOID(NE1))));
			}
		}
		UiDriver.click(eos, "Run");
		UiDriver.waitFor("the element's EoS report", () -> {
			for (Window w : Window.getWindows()) {
				// The report is known by its "Slot 6" label, not by its title.
				if (w.isShowing() && UiDriver.labels(w).contains("Slot 6")) {
					return w;
				}
			}
			return null;
		});
	}
}
