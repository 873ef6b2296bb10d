/*
 * Checks the backplane cross-connect lister against the element's data. The WAN list, the SDH list
 * picked in the type combo, and an empty list for another element are each checked. Delete must
 * remove the selected rows from both the table and the management service. Refresh installs a new
 * table model, so refresh waits for a different model object before ids reads the rows on the
 * event thread. Each test disposes its window at the end.
 */
package no.dravivio.client.appl.xcbp;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.RID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The backplane cross-connect lister, opened from the desktop menu: it lists the element's WAN- and
 * SDH-to-backplane cross-connects, and Delete removes the selected ones from the element. Each test
 * closes its window: the windows of one application share its context and so its actions.
 */
public class BackplaneXCListerTest {

	/**
	 * Set once for the class. Only the delete test opens the lister from its menu.
	 */
	private static Window desktop;

	@BeforeClass
	public static void logOn() throws Exception {
		desktop = UiDriver.logOn();
	}

	/**
	 * Returns the first AxxTable in the window, without waiting.
	 */
	private static AxxTable table(Window w) {
		for (Component c : UiDriver.all(w)) {
			if (c instanceof AxxTable) {
				return (AxxTable) c;
			}
		}
		throw new AssertionError("No table");
	}

	/** The names of the cross-connects the table lists. */
	private static List<String> ids(AxxTable t) throws Exception {
		// Filled inside invokeAndWait, so the list is complete when it is returned. The Id column
		// is located by name.
		List<String> l = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			AxxTableModel m = (AxxTableModel) t.getModel();
			for (int r = 0; r < m.getRowCount(); r++) {
				l.add(((MOID) m.getValueAt(r, m.getColumnIndex("Id"))).getName());
			}
		});
		return l;
	}

	/** Clicks Refresh and waits for the new list. */
	private static List<String> refresh(Window w, AxxTable t) throws Exception {
		// The wait compares object identity, because a refreshed list can hold the same rows as
		// before.
		TableModel before = t.getModel();
		UiDriver.click(w, "Refresh");
		UiDriver.waitFor("the list", () -> t.getModel() != before);
		return ids(t);
	}

	@Test
	public void deleteRemovesTheSelectedCrossConnectsFromTheElement() throws Exception {
		UiDriver.menu(desktop, "Backplane cross-connects");
		Window w = UiDriver.window("Backplane Terminated Cross Connects");
		AxxTable t = table(w);
		// Five WAN cross-connects are listed at first.
		assertEquals(Arrays.asList("WBXC-1", "WBXC-2", "WBXC-3", "WBXC-4", "WBXC-5"), refresh(w, t));
		SwingUtilities.invokeAndWait(() -> {
			// Rows 0 and 2 are selected together, which are WBXC-1 and WBXC-3.
			t.setRowSelectionInterval(0, 0);
			t.addRowSelectionInterval(2, 2);
		});
		UiDriver.click(w, "Delete");
		// Deleting two of five rows leaves three.
		UiDriver.waitFor("rows removed", () -> t.getModel().getRowCount() == 3);
		assertEquals(Arrays.asList("WBXC-2", "WBXC-4", "WBXC-5"), ids(t));
		// Queries the element's cross-connects directly, so the check does not depend on the
		// table. The two SDH ones must survive the delete.
		MOIDList left = MgtUtil.getInstance().getMgtService().queryMBeans(new MOID("standin.xc.XC", null, new RID("NE-127.0.0.1")));
		assertEquals("[WBXC-2, WBXC-4, WBXC-5, SBXC-1, SBXC-2]", names(left));
		// Refresh reads from the element again, so this shows the deletion persisted there.
		assertEquals(Arrays.asList("WBXC-2", "WBXC-4", "WBXC-5"), refresh(w, t));
		SwingUtilities.invokeAndWait(w::dispose);
	}

	@Test
	public void theTypeComboListsTheSdhToBackplaneCrossConnects() throws Exception {
		// Runs the command directly and takes the lister from its result. The window is then found
		// through the lister's content pane.
		BackplaneXCLister l = (BackplaneXCLister) CommandManager.getInstance().execute("BackplaneXCLister.Run(ne:'MOID[no.dravivio.im.tech.NE,NE-127.0.0.1,NE-127.0.0.1]')", null).getResultObject();
		Window w = SwingUtilities.getWindowAncestor(l.getContentPane());
		// Index 1 of the type combo selects the SDH-to-backplane list.
		SwingUtilities.invokeAndWait(() -> l.typeCombo.setSelectedIndex(1));
		assertEquals(Arrays.asList("SBXC-1", "SBXC-2"), refresh(w, table(w)));
		SwingUtilities.invokeAndWait(w::dispose);
	}

	@Test
	public void runWithAnotherElementListsThatElementsCrossConnects() throws Exception {
		BackplaneXCLister l = (BackplaneXCLister) CommandManager.getInstance().execute("BackplaneXCLister.Run(ne:'MOID[no.dravivio.im.tech.NE,NE-127.0.0.2,NE-127.0.0.2]')", null).getResultObject();
		Window w = SwingUtilities.getWindowAncestor(l.getContentPane());
		// The other element has no backplane cross-connects.
		assertEquals(Arrays.asList(), refresh(w, table(w)));
		SwingUtilities.invokeAndWait(w::dispose);
	}

	/**
	 * Produces the "[a, b]" form of List.toString, in query order.
	 */
	private static String names(MOIDList l) {
		List<String> n = new ArrayList<String>();
		for (int i = 0; i < l.size(); i++) {
			n.add(l.getMOID(i).getName());
		}
		return n.toString();
	}
}
