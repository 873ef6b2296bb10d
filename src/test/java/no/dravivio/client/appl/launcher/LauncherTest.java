package no.dravivio.client.appl.launcher;

import java.awt.Window;

import no.dravivio.client.startup.UiDriver;

import org.junit.Test;

/**
 * The Launcher lists the elements with the feature; Run runs the command for the one chosen, here
 * the cross-connect client.
 */
public class LauncherTest {

	@Test
	public void runsTheCommand() throws Exception {
		UiDriver.logOn();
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
