package no.dravivio.client.appl.swdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import no.dravivio.client.startup.UiDriver;

import org.junit.Test;

/**
 * NE Maintenance from the desktop: the element's time and module lists, a module's entries with
 * the commands its feature bits allow.
 */
public class NeMaintenanceTest {

	/**
	 * The element every test opens; this MOID string is passed to Run(ne:...) as it stands.
	 */
	static final String NE1 = "MOID[no.dravivio.im.tech.NE,NE-127.0.0.1,NE-127.0.0.1]";

	/** Clicks the link with that text, as the mouse does. */
	static void clickLink(final Window w, final String text) throws Exception {
		final Component link = UiDriver.waitFor("link " + text, new Callable<Component>() {
			public Component call() {
				for (Component c : UiDriver.all(w)) {
					// The cast to JLabel rests on an AxxHyperlink being a label; hidden links with
					// the same text are passed over.
					if (c instanceof no.dravivio.client.gui.AxxHyperlink && text.equals(((JLabel) c).getText()) && c.isShowing()) {
						return c;
					}
				}
				return null;
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// One MOUSE_CLICKED at (2, 2) with click count 1 and no modifiers; no press or
				// release is sent.
				link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false));
			}
		});
	}

	/** The cells of the showing tables of the window, one row a line. */
	static String tables(final Window w) {
		// Off the event thread the method reruns itself there and hands the text back through the
		// one-element array.
		if (!javax.swing.SwingUtilities.isEventDispatchThread()) {
			// read on the event thread, where the tables change
			final String[] text = new String[1];
			try {
				javax.swing.SwingUtilities.invokeAndWait(() -> text[0] = tables(w));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return text[0];
		}
		StringBuilder sb = new StringBuilder();
		for (Component c : UiDriver.all(w)) {
			if (c instanceof JTable && c.isShowing()) {
				JTable t = (JTable) c;
				for (int r = 0; r < t.getRowCount(); r++) {
					for (int col = 0; col < t.getColumnCount(); col++) {
						// Every cell is followed by a space and every row by a newline, so a row
						// of "a" and "b" reads "a b \n"; with no rows the text is "".
						sb.append(t.getValueAt(r, col)).append(' ');
					}
					sb.append('\n');
				}
			}
		}
		return sb.toString();
	}

	/**
	 * The first showing button with exactly this text; it fails instead of returning null.
	 */
	static AbstractButton button(Window w, String text) {
		for (Component c : UiDriver.all(w)) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isShowing()) {
				return (AbstractButton) c;
			}
		}
		throw new AssertionError("No button " + text);
	}

	@Test
	public void selectsTheElementAndAModule() throws Exception {
		UiDriver.logOn();
		UiDriver.runLater("SoftwareDownload.Run(ne:'" + NE1 + "')");
		final Window w = UiDriver.window("NE Maintenance");
		UiDriver.waitFor("the element's time", new Callable<Boolean>() {
			public Boolean call() {
				// The time is waited for before its label is measured, so the size check sees the
				// shown text.
				return UiDriver.labels(w).contains("NE Time: 2");
			}
		});
		// the status field is as large as the time it shows
		JLabel time = (JLabel) UiDriver.all(w).stream().filter(c -> "NE Time".equals(c.getName())).findFirst().get();
		assertTrue(time.getSize() + " for " + time.getUI().getPreferredSize(time), time.getWidth() >= time.getUI().getPreferredSize(time).width && time.getHeight() >= time.getUI().getPreferredSize(time).height);
		String shown = UiDriver.labels(w);
		for (String list : new String[] {"Network Release", "Software", "Firmware", "License", "Management", "Configuration"}) {
			// Each list name must end a label line, so a longer text that only contains it does
			// not count.
			assertTrue(list + " in " + shown, shown.contains(list + "\n"));
		}
		assertTrue(shown, shown.contains("Update policy") && shown.contains("Detailed Progress") && shown.contains("TFTP Server")
				&& shown.contains("SSH Server"));

		clickLink(w, "System Card");
		UiDriver.waitFor("the module's banks", new Callable<Boolean>() {
			public Boolean call() {
				String t = tables(w);
				return t.contains("SC Bank 1 R2.3") && t.contains("SC Bank 2 R2.2");
			}
		});
		UiDriver.waitFor("the commands of the feature bits", new Callable<Boolean>() {
			public Boolean call() {
				return button(w, "Rollback").isEnabled() && button(w, "NR Commit").isEnabled() && button(w, "Download").isEnabled();
			}
		});
		assertTrue("Backup is for configuration only", !button(w, "Backup").isEnabled());

		// the management module is described as management, not configuration
		clickLink(w, "App Manager");
		UiDriver.waitFor("the management module", new Callable<Boolean>() {
			public Boolean call() {
				return tables(w).contains("App Bank 1 1.4");
			}
		});
		UiDriver.waitFor("the management download", new Callable<Boolean>() {
			public Boolean call() {
				return "Download management to the network element".equals(button(w, "Download").getToolTipText());
			}
		});

		// the welcome screen leaves the divider of the module list where it was
		final JSplitPane split = (JSplitPane) UiDriver.all(w).stream()
				.filter(c -> c instanceof JSplitPane && UiDriver.labels(((JSplitPane) c).getLeftComponent()).contains("App Manager")).reduce((a, b) -> b).get();
		int location = split.getDividerLocation();
		clickLink(w, "Welcome screen");
		// Waiting for the welcome panel and a valid layout keeps the divider from being read
		// before it settles.
		UiDriver.waitFor("the welcome screen laid out", () -> split.getRightComponent() instanceof WelcomePanel && split.isValid());
		assertEquals(location, split.getDividerLocation());

		// the divider is dragged right and back at the size the window first opens, on the welcome screen and on a module
		SwingUtilities.invokeAndWait(() -> w.setSize(600, 300));
		// A valid split no wider than 600 means the new window size has been laid out.
		UiDriver.waitFor("the window laid out", () -> split.getWidth() <= 600 && split.isValid());
		drag(split, 200);
		clickLink(w, "System Card");
		UiDriver.waitFor("the module laid out", () -> split.getRightComponent() instanceof NEModulePanel && split.isValid());
		drag(split, -200);
		// Dragging +200 then -200 must bring the divider back to where it was before the welcome
		// screen.
		assertEquals(location, split.getDividerLocation());
	}

	/** Drags the divider by dx as the mouse does, and checks it followed. */
	static void drag(JSplitPane split, int dx) throws Exception {
		// The cast to BasicSplitPaneUI needs a look and feel built on the basic one.
		final Component d = ((javax.swing.plaf.basic.BasicSplitPaneUI) split.getUI()).getDivider();
		final int from = split.getDividerLocation();
		SwingUtilities.invokeAndWait(() -> {
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED}) {
				// Press at x 2, then drag and release at 2 + dx, button 1 down, y 10; dx 200 moves
				// the mouse from 2 to 202.
				d.dispatchEvent(new MouseEvent(d, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
						id == MouseEvent.MOUSE_PRESSED ? 2 : 2 + dx, 10, 1, false, MouseEvent.BUTTON1));
			}
		});
		// The divider must follow by exactly dx; a size limit that clips the drag fails here.
		assertEquals(from + dx, split.getDividerLocation());
	}
}
