/*
 * Drives the audit log window. First a LAG is created so the log holds a createLAG record. The log
 * is then saved to XML through the file chooser and reopened into a tab; that tab is duplicated
 * and the copy closed through the tab's popup menu, and finally the window is closed. A second
 * test checks that a column moved in the view keeps its place after the window is closed and run
 * again. The table and column helpers come from AuditLogTest in the same package.
 */
package no.dravivio.client.appl.auditlog;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.AxxTabScrollBar;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.startup.UiDriver;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The audit log is saved to XML, the file opens into a tab of its own, a tab is duplicated and
 * the copies close again, and the window's settings still save after that.
 */
public class AuditLogTabsTest {

	/**
	 * The create command on this root is what puts a createLAG record into the log.
	 */
	private static final String ROOT = "MOID[no.dravivio.im.tech.bridge.LAGRoot,LAGRoot,NE-127.0.0.1]";

	@BeforeClass
	public static void logOn() throws Exception {
		UiDriver.logOn();
	}

	/**
	 * The first AxxTabScrollBar in component order; every tab check goes through it.
	 */
	static AxxTabScrollBar tabs(Window w) {
		for (Component c : UiDriver.all(w)) {
			if (c instanceof AxxTabScrollBar) {
				return (AxxTabScrollBar) c;
			}
		}
		throw new AssertionError("No tabs");
	}

	/** Right-clicks the last tab and picks the item of its popup menu. */
	static void popup(final Window w, String item) throws Exception {
		// Reads the private int array edges of the inner component whose class is simply named
		// Tabs, by reflection. It then sends a button-3 press marked as a popup trigger, 2 pixels
		// right of edges[length - 2] and at y 3. For example, with edges {0, 80, 160} the press
		// lands at x 82.
		final AxxTabScrollBar bar = tabs(w);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Component c : UiDriver.all(bar)) {
					if (c.getClass().getSimpleName().equals("Tabs")) {
						int[] edges;
						try {
							java.lang.reflect.Field f = c.getClass().getDeclaredField("edges");
							f.setAccessible(true);
							edges = (int[]) f.get(c);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
						// the last tab, the one just opened or made
						c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
								edges[edges.length - 2] + 2, 3, 1, true, MouseEvent.BUTTON3));
					}
				}
			}
		});
		// Searches every window, since the popup need not be inside w. The isShowing test leaves
		// out items of closed menus, whose parent is also a JPopupMenu.
		for (Window x : Window.getWindows()) {
			for (Component c : UiDriver.all(x)) {
				if (c instanceof AbstractButton && c.isShowing() && item.equals(((AbstractButton) c).getText()) && c.getParent() instanceof javax.swing.JPopupMenu) {
					UiDriver.click(c, item);
					return;
				}
			}
		}
		throw new AssertionError("No menu item " + item);
	}

	/**
	 * Polls all windows until a showing JFileChooser turns up, and returns it.
	 */
	static JFileChooser chooser() throws Exception {
		return UiDriver.waitFor("the file chooser", new Callable<JFileChooser>() {
			public JFileChooser call() {
				for (Window d : Window.getWindows()) {
					for (Component c : UiDriver.all(d)) {
						if (c instanceof JFileChooser && c.isShowing()) {
							return (JFileChooser) c;
						}
					}
				}
				return null;
			}
		});
	}

	@Test
	public void saveOpenDuplicateAndClose() throws Exception {
		CommandManager.getInstance().execute("OMS.LAG(command:create,moid:'" + ROOT + "')", null);
		UiDriver.runLater("AuditLog.Run()");
		final Window w = UiDriver.window("Audit Log");
		UiDriver.click(w, "Refresh");
		final JTable t = AuditLogTest.table(w);
		UiDriver.waitFor("the createLAG record", new Callable<Boolean>() {
			public Boolean call() {
				return AuditLogTest.column(t, "Name").contains("createLAG");
			}
		});

		// The name saved.xml matters: the reopened tab is looked for under that title.
		final File f = new File(Files.createTempDirectory("audit").toFile(), "saved.xml");
		UiDriver.runLater("AuditLog.SaveAs()");
		final JFileChooser fc = chooser();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Setting the file and approving on the event thread stands in for a user's pick.
				fc.setSelectedFile(f);
				fc.approveSelection();
			}
		});
		UiDriver.waitFor("the saved file", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The file is written at no fixed time after approval, so the wait covers both its
				// existence and its content.
				return f.exists() && new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("createLAG");
			}
		});

		UiDriver.runLater("AuditLog.Open(file:'" + f.getPath() + "')");
		UiDriver.waitFor("the opened tab", new Callable<Boolean>() {
			public Boolean call() {
				return tabs(w).isTabExisting("saved.xml") && AuditLogTest.column(t, "Name").contains("createLAG");
			}
		});
		// Before this the bar has two pages, the log and saved.xml. The Untitled copy makes three.
		popup(w, "Duplicate");
		UiDriver.waitFor("the duplicate", new Callable<Boolean>() {
			public Boolean call() {
				return tabs(w).isTabExisting("Untitled") && tabs(w).getPageCount() == 3;
			}
		});
		// The copy is now the last tab, so this Close takes it and leaves two pages.
		popup(w, "Close");
		UiDriver.waitFor("the duplicate closed", new Callable<Boolean>() {
			public Boolean call() {
				return tabs(w).getPageCount() == 2 && !tabs(w).isTabExisting("Untitled");
			}
		});
		UiDriver.runLater("AuditLog.Close()");
		UiDriver.waitFor("the window closed", new Callable<Boolean>() {
			public Boolean call() {
				return !w.isShowing();
			}
		});
	}

	/**
	 * Reads the view's column names in view order, unlike AuditLogTest.column which reads the
	 * model, so a moved column shows.
	 */
	static String columns(JTable t) {
		StringBuilder sb = new StringBuilder();
		for (int c = 0; c < t.getColumnCount(); c++) {
			sb.append(t.getColumnName(c)).append(' ');
		}
		return sb.toString();
	}

	@Test
	public void movedColumnsStayMovedAfterClose() throws Exception {
		UiDriver.runLater("AuditLog.Run()");
		final Window w = UiDriver.window("Audit Log");
		UiDriver.click(w, "Refresh");
		final JTable t = AuditLogTest.table(w);
		final String[] moved = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			// Moves the first view column to index 2, so columns A B C D become B C A D.
			t.getColumnModel().moveColumn(0, 2);
			moved[0] = columns(t);
		});
		UiDriver.menu(w, "Close");
		UiDriver.waitFor("the window closed", () -> !w.isShowing());

		UiDriver.runLater("AuditLog.Run()");
		final Window again = UiDriver.window("Audit Log");
		UiDriver.click(again, "Refresh");
		try {
			// The new window must show the same view order that was recorded before the close.
			UiDriver.waitFor("the moved columns", () -> moved[0].equals(columns(AuditLogTest.table(again))));
		} finally {
			UiDriver.menu(again, "Close");
		}
	}
}
