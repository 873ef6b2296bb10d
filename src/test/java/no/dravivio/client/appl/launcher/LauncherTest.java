package no.dravivio.client.appl.launcher;

import java.awt.Window;

import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.RID;

import org.junit.Test;

/**
 * The Launcher lists the elements with the feature; Run runs the command for the one chosen, here
 * the cross-connect client. With "None" chosen, Run invokes the operation on the named MBean.
 */
public class LauncherTest {

	@Test
	public void runsTheOperationOrTheCommand() throws Exception {
		UiDriver.logOn();
		UiDriver.runLater("Launcher.Run(title:'Shut down',feature:'eos_v2',mbean:'SystemManagement',invoke:'shutdown',show_none:true)");
		UiDriver.click(UiDriver.window("Shut down"), "Run");
		final MOID system = new MOID("no.dravivio.coreim.sysmgt.TMNSystem", "SystemManagement", new RID("DBResource"));
		UiDriver.waitFor("shut down", () -> "shut down".equals(MgtUtil.getInstance().getAttribute(system, "State")));

		UiDriver.runLater("Launcher.Run(title:'Cross-connects',text:'Choose an element',feature:'eos_v2',cmd:'CrossConnects.Run()')");
		Window dialog = UiDriver.window("Cross-connects");
		UiDriver.click(dialog, "Run");
		UiDriver.waitFor("the cross-connect client", () -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w != dialog && w instanceof javax.swing.JFrame
						&& ((javax.swing.JFrame) w).getTitle().startsWith("Cross-connects")) {
					return w;
				}
			}
			return null;
		});
	}
}
