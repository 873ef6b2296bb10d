package no.dravivio.client.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

import no.dravivio.client.gui.Desktop;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.common.Env;

import org.junit.Test;

/**
 * Automatic logon to the stand-in's element, then the desktop and the OldDesktop commands.
 */
public class AXXCraftLogonTest {

	@Test
	public void logsOnAndRunsTheDesktopCommands() throws Exception {
		UiDriver.start("AXXCraft", "-ip", "127.0.0.1");
		Window desktop = UiDriver.window("AXXCraft");
		String shown = UiDriver.labels(desktop);
		assertTrue(shown, shown.contains("AXXEDGE") && shown.contains("127.0.0.1"));
		assertEquals("MOID[no.dravivio.im.tech.NE,NE-127.0.0.1,NE-127.0.0.1]", String.valueOf(Env.getInstance().getObject("EQUIPMENT.MOID")));
		// the startup plug-in reports "not failed" in the file named by -Dswap
		final File swap = new File("../target/startup.swap");
		// Checks existence and content in the same poll, because the file may be seen before its
		// text is written.
		UiDriver.waitFor("the startup result", () -> swap.exists() && "false".equals(new String(Files.readAllBytes(swap.toPath())).trim()));

		CommandManager cm = CommandManager.getInstance();
		cm.execute("OldDesktop.Broadcast(text:'Going down, at 12:00')", null);
		UiDriver.waitFor("the broadcast text", () -> UiDriver.labels(Desktop.getInstance().getContentPane().getParent()).contains("Going down, at 12:00"));

		cm.execute("OldDesktop.Log(level:warn,text:'Logged from a command')", null);
		// Read once without waiting, so the line must already be in the log when execute returns.
		String log = new String(Files.readAllBytes(new File("../log/client.log").toPath()));
		assertTrue(log.contains("Logged from a command"));

		assertEquals(AxxResult.OK, cm.execute("OldDesktop.Reconnect(community:public)", null));
		// A wrong community gives a result whose message explains the refusal, not OK.
		AxxResult refused = cm.execute("OldDesktop.Reconnect(community:private)", null);
		assertTrue(refused.getMessage(), refused.getMessage().contains("Wrong community"));

		AxxResult noTool = cm.execute("System.Execute(id:telnet,params:'x')", null);
		assertTrue(noTool.isError());

		// Runs on another thread so that the test thread stays free to find the option pane and
		// click OK.
		new Thread() {
			public void run() {
				CommandManager.getInstance().execute("OldDesktop.Message(title:Note,text:'Maintenance at 12:00')", null);
			}
		}.start();
		JOptionPane pane = UiDriver.optionPane("Maintenance at 12:00");
		UiDriver.click(pane, "OK");
	}
}
