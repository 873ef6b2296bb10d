/*
 * Checks the audit log against changes made by commands. After a LAG and an ERP are created, a
 * refresh must show both records with Create and Succeeded. The table's view text must not be
 * painted over the rows, and the selection menu items must turn on for a selected row. A filter
 * expression must narrow the rows until it is cleared. A second test types a condition with no
 * operator and expects an error dialog whose text is the one NotExprFilter's constructor builds.
 */
package no.dravivio.client.appl.auditlog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.startup.UiDriver;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The audit log shows what the other jobs changed on the stand-in (its empty-table text gone, the
 * selection actions on for a selected row), and its filter narrows it.
 */
public class AuditLogTest {

	private static final String ROOT = "MOID[no.dravivio.im.tech.bridge.LAGRoot,LAGRoot,NE-127.0.0.1]";
	private static final String FOLDER = "MOID[no.dravivio.im.tech.bridge.ERPFolder,ERPFolder,NE-127.0.0.1]";

	@BeforeClass
	public static void logOn() throws Exception {
		UiDriver.logOn();
	}

	/**
	 * The first JTable in component order, shared with AuditLogTabsTest.
	 */
	static JTable table(Window w) {
		for (Component c : UiDriver.all(w)) {
			if (c instanceof JTable) {
				return (JTable) c;
			}
		}
		throw new AssertionError("No table");
	}

	/** The text of the cells of a column, one row a line. */
	static String column(JTable t, String name) {
		// Reads the model, so view order does not matter. A missing column gives an empty string,
		// and a duplicated name appends both columns' cells.
		StringBuilder sb = new StringBuilder();
		for (int c = 0; c < t.getModel().getColumnCount(); c++) {
			if (t.getModel().getColumnName(c).equals(name)) {
				for (int r = 0; r < t.getModel().getRowCount(); r++) {
					sb.append(t.getModel().getValueAt(r, c)).append('\n');
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Paints the viewport into an image of its own size and returns the pixels row by row, so two
	 * paints compare pixel for pixel. A zero width or height makes BufferedImage throw.
	 */
	static int[] paint(JViewport v) {
		BufferedImage img = new BufferedImage(v.getWidth(), v.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		v.paint(g);
		g.dispose();
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}

	static JMenuItem menuItem(Window w, String text) {
		// Only direct items of each menu bar menu are searched; items inside a submenu are not
		// looked at.
		JMenuBar bar = ((JFrame) w).getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			for (Component c : bar.getMenu(i).getMenuComponents()) {
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
					return (JMenuItem) c;
				}
			}
		}
		throw new AssertionError("No menu item " + text);
	}

	@Test
	public void refreshShowsTheChangesAndTheFilterNarrowsThem() throws Exception {
		CommandManager.getInstance().execute("OMS.LAG(command:create,moid:'" + ROOT + "')", null);
		CommandManager.getInstance().execute("OMS.ERP(command:create,moid:'" + FOLDER + "')", null);
		UiDriver.runLater("AuditLog.Run()");
		final Window w = UiDriver.window("Audit Log");
		UiDriver.click(w, "Refresh");
		final JTable t = table(w);
		UiDriver.waitFor("the createLAG record", new Callable<Boolean>() {
			public Boolean call() {
				return column(t, "Name").contains("createLAG") && column(t, "Name").contains("createERP");
			}
		});
		assertTrue(column(t, "Action").contains("Create"));
		assertTrue(column(t, "Operation").contains("Succeeded"));
		// Paints once with the view text set and once without, then restores the text before
		// asserting. Equal pixels mean the text is not drawn while rows are shown.
		SwingUtilities.invokeAndWait(() -> {
			JViewport v = (JViewport) t.getParent();
			int[] shown = paint(v);
			((AxxTable) t).setViewText(null);
			int[] plain = paint(v);
			((AxxTable) t).setViewText("Select or create a filter to get the audit log");
			assertArrayEquals("no text over the rows", plain, shown);
			// A selected row is what the Copy and selection items in the next check need.
			t.setRowSelectionInterval(0, 0);
		});
		for (String item : new String[] { "Copy", "Invert Selection", "Clear Selection" }) {
			assertTrue(item, menuItem(w, item).isEnabled());
		}

		UiDriver.runLater("AuditLog.Filter()");
		Window d = UiDriver.window("Filter");
		UiDriver.type(d, 0, "LAG only");
		// Field 0 takes the filter's name and field 1 the expression: Name contains LAG and Action
		// equals Create.
		UiDriver.type(d, 1, "Name~LAG & Action=Create");
		UiDriver.click(d, "OK");
		UiDriver.waitFor("only the LAG records", new Callable<Boolean>() {
			public Boolean call() {
				// Removing each createLAG line must leave nothing. The row count check keeps an
				// empty table from passing.
				return t.getModel().getRowCount() > 0 && column(t, "Name").replace("createLAG\n", "").isEmpty();
			}
		});
		UiDriver.click(w, "Clear filter");
		UiDriver.waitFor("all records again", new Callable<Boolean>() {
			public Boolean call() {
				return column(t, "Name").contains("createERP");
			}
		});
	}

	@Test
	public void aFilterWithoutAnOperatorIsRefused() throws Exception {
		UiDriver.runLater("AuditLog.Run()");
		UiDriver.window("Audit Log");
		UiDriver.runLater("AuditLog.Filter()");
		Window d = UiDriver.window("Filter");
		UiDriver.type(d, 0, "Bad");
		// With none of "!=", "=" or "~", the condition cannot be parsed, and clicking OK on the
		// error is what the test waits for.
		UiDriver.type(d, 1, "Name LAG");
		UiDriver.click(d, "OK");
		UiDriver.click(UiDriver.optionPane("Bad filter condition 'Name LAG'"), "OK");
	}
}
