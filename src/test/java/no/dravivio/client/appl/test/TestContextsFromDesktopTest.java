/*
 * Logs on once for the class. It then opens ContextTest and JLooxTest by command, and the
 * ActionTest command field from the desktop's menu, and checks each by its components, its labels
 * or pixels painted into an image. commandField opens the field's window from the menu and returns
 * its first text field. enter fires a command on the event thread and then asserts that no error
 * tooltip was set. open runs a command whose result is a DesktopWindow and returns its content
 * pane once it is visible.
 */
package no.dravivio.client.appl.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.loox.jloox.LxView;

import no.dravivio.client.gui.AxxContextListDescription;
import no.dravivio.client.gui.AxxHyperlink;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ContextTest and JLooxTest opened by their commands from the logged-on desktop, and the command
 * field (ActionTest) on its Applications menu.
 */
public class TestContextsFromDesktopTest {

	/**
	 * The desktop window from logOn, used by every test for menu lookups and label checks.
	 */
	private static Window desktop;

	@BeforeClass
	public static void logOn() throws Exception {
		// set up before the windows, so that making a mouse event can't wait on the toolkit thread
		Class.forName("java.awt.event.MouseEvent");
		desktop = UiDriver.logOn();
	}

	/** Opens Applications > Command and gives its field. */
	private static JTextField commandField() throws Exception {
		// After the menu item, the field is looked up in the window titled Action Test
		// Application, and the first text field found is returned.
		UiDriver.menu(desktop, "Command");
		for (Component c : UiDriver.all(UiDriver.window("Action Test Application"))) {
			if (c instanceof JTextField) {
				return (JTextField) c;
			}
		}
		throw new AssertionError("No command field");
	}

	/** Types the command into the field and presses Enter. */
	private static void enter(JTextField field, String cmd) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			field.setText(cmd);
			field.postActionEvent();
		});
		// A null tooltip means the field reported no error for the command.
		assertEquals(null, field.getToolTipText());
	}

	@Test
	public void theCommandFieldRunsElementCommands() throws Exception {
		JTextField field = commandField();
		String port = "MOID[no.dravivio.im.common.sdh.MSPHolder,SDH-1-1,NE-127.0.0.1]";
		enter(field, "OMS.MSP(command:create,moid:'" + port + "')");
		// Exactly one MSP child must exist under the port after create, and none after delete.
		assertEquals(1, MgtUtil.getInstance().getMgtService().getChildren(MOID.createMOID(port), "no.dravivio.im.common.sdh.MSP").size());
		enter(field, "OMS.MSP(command:delete,moid:'" + port + "')");
		assertEquals(0, MgtUtil.getInstance().getMgtService().getChildren(MOID.createMOID(port), "no.dravivio.im.common.sdh.MSP").size());
	}

	@Test
	public void reconnectShowsItsElementOnTheDesktop() throws Exception {
		JTextField field = commandField();
		// The finally block reconnects to the first element, so later tests see it even when an
		// assertion here fails.
		try {
			enter(field, "OldDesktop.Reconnect(ip:127.0.0.2)");
			String shown = UiDriver.labels(desktop);
			// After the reconnect, the desktop's labels must show the second element's type and
			// address and not the first element's type.
			assertTrue(shown, shown.contains("AXX155E") && shown.contains("127.0.0.2") && !shown.contains("AXXEDGE"));
			assertEquals("AXXCraft - AXX155E", ((JFrame) desktop).getTitle());
		} finally {
			enter(field, "OldDesktop.Reconnect(ip:127.0.0.1)");
		}
		assertTrue(UiDriver.labels(desktop).contains("127.0.0.1"));
	}

	private static Component open(String cmd) throws Exception {
		DesktopWindow dw = (DesktopWindow) CommandManager.getInstance().execute(cmd, null).getResultObject();
		UiDriver.waitFor(cmd, () -> dw.isVisible());
		return dw.getContentPane();
	}

	@Test
	public void contextTestShowsItsListsAndLinksWriteIntoItsText() throws Exception {
		Component w = open("ContextTest.Run()");
		String labels = UiDriver.labels(w);
		assertTrue(labels, labels.contains("Network Tasks") && labels.contains("See Also") && labels.contains("Other Places"));
		AxxContextListDescription d = null;
		JTextArea text = null;
		for (Component c : UiDriver.all(w)) {
			if (c instanceof AxxContextListDescription) {
				d = (AxxContextListDescription) c;
			} else if (c instanceof JTextArea && c.getParent() instanceof javax.swing.JViewport) {
				text = (JTextArea) c;
			} else if (c instanceof AxxHyperlink && "Control Panel".equals(((AxxHyperlink) c).getText())) {
				final Component link = c;
				// Dispatches a click on the link on the event thread: left button at (2,2), click
				// count 1, no modifiers. ContextTest writes the pressed link's name into its text
				// area in reply.
				SwingUtilities.invokeAndWait(() -> link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0,
						2, 2, 1, false, MouseEvent.BUTTON1)));
			}
		}
		// text and d stay null if they were not found, and these lines then throw
		// NullPointerException.
		assertTrue(text.isShowing());
		assertEquals("The following link was pressed:\nControl Panel", text.getText());
		assertTrue(d.getText().startsWith("This is a long description."));
		// Toggle description switches to the short text, and Toggle visible then hides the
		// description.
		UiDriver.click(w, "Toggle description");
		assertEquals("This is a short description", d.getText());
		UiDriver.click(w, "Toggle visible");
		assertTrue(!d.isVisible());
	}

	@Test
	public void jlooxTestDrawsThreeRectanglesJoinedByLinks() throws Exception {
		Component w = open("JLooxTest.Run()");
		LxView view = null;
		for (Component c : UiDriver.all(w)) {
			if (c instanceof LxView) {
				view = (LxView) c;
			}
		}
		// The 700 by 400 image is wider than the 630 preferred width, so every sampled point falls
		// inside it.
		BufferedImage img = new BufferedImage(700, 400, BufferedImage.TYPE_INT_RGB);
		final LxView v = view;
		SwingUtilities.invokeAndWait(() -> {
			// The view is sized to its preferred size before painting, so it draws its full layout
			// into the image.
			v.setSize(v.getPreferredSize());
			v.paint(img.getGraphics());
		});
		assertEquals(630, v.getPreferredSize().width);
		// the rectangles are grey, drawn over the links that join their centres
		assertEquals(Color.lightGray.getRGB(), img.getRGB(80, 80));
		assertEquals(Color.lightGray.getRGB(), img.getRGB(550, 80));
		assertEquals(Color.lightGray.getRGB(), img.getRGB(250, 300));
		// electrical link (black) from (80,80) to (550,80); trunk link (dark grey) to (250,300)
		assertEquals(Color.black.getRGB(), img.getRGB(300, 80));
		// (165,190) is the midpoint of (80,80) and (250,300), a point on the trunk link outside
		// both rectangles.
		assertEquals(Color.darkGray.getRGB(), img.getRGB(165, 190));
	}
}
