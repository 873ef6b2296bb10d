/*
 * Drives the user management window of the logged-on element end to end. The window is opened once
 * per class by command. Each test then works the list, the detail fields, the dialogs and the
 * tabs, and checks the result on the server through MgtUtil. The static frame, w and helpers are
 * shared with EqUserMgtPickTest, so both classes find components by the same name and class
 * lookups. Tests that add or rename users undo this in finally blocks and reload the list, because
 * other tests expect admin, default and operator in that order.
 */
package no.dravivio.client.appl.equsermgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.ApplicationManager;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.ManagementServer;
import no.dravivio.mgt.RID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The element user management, opened by its desktop menu command on the logged-on element.
 */
public class EqUserMgtTest {

	/**
	 * Resource id of the logged-on element. The server checks and removeUser look up its EqUsers
	 * table.
	 */
	private static final String NE1 = "NE-127.0.0.1";

	/**
	 * The UserManagement returned as the result object of the Run command. pick reads the "ne"
	 * entry of its application context.
	 */
	static UserManagement w;

	/**
	 * The window found by its title. Every component lookup in these tests searches inside it.
	 */
	static Window frame;

	@BeforeClass
	public static void open() throws Exception {
		UiDriver.logOn();
		w = (UserManagement) CommandManager.getInstance().execute("EqUserMgt.Run(ne:'%EQUIPMENT.MOID%')",
				ApplicationManager.getInstance().getContext()).getResultObject();
		frame = UiDriver.window("NE User Management");
		UiDriver.waitFor("users", () -> names().size() == 3);
		// the load ends by showing the first user; a selection made before that would be undone
		UiDriver.waitFor("the first user shown", () -> "admin".equals(field("UserName").getText()));
	}

	/**
	 * Runs a command with a null context on the calling thread. Tests wrap it in invokeAndWait
	 * when the command must be finished before a server check.
	 */
	static AxxResult run(String cmd) {
		return CommandManager.getInstance().execute(cmd, null);
	}

	/**
	 * Queues the command on the event thread without waiting, so the test thread can go on to fill
	 * the dialog the command opens.
	 */
	static void press(final String cmd) {
		SwingUtilities.invokeLater(() -> run(cmd));
	}

	/**
	 * n counts down over the components of cls in UiDriver.all order: n = 0 returns the first
	 * match and n = 1 the second. An AssertionError is thrown when there are fewer than n + 1
	 * matches.
	 */
	static <T extends Component> T find(Class<T> cls, int n) {
		for (Component c : UiDriver.all(frame)) {
			if (cls.isInstance(c) && n-- == 0) {
				return cls.cast(c);
			}
		}
		throw new AssertionError("No " + cls.getSimpleName());
	}

	/**
	 * The first JList in the frame holds the user names.
	 */
	static JList list() {
		return find(JList.class, 0);
	}

	/**
	 * Reads the model again on each pass, so the result reflects the list as it is at the time of
	 * the call.
	 */
	static List<String> names() {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list().getModel().getSize(); i++) {
			l.add(String.valueOf(list().getModel().getElementAt(i)));
		}
		return l;
	}

	/** The rows of an element's user table on the server, as UserName=Password. */
	static List<String> serverUsers(String rid) throws Exception {
		List<String> l = new ArrayList<String>();
		// Each child row of the EqUsers table gives one entry, for example "oper=oper123". A
		// missing password shows as "null".
		for (MOID m : MgtUtil.getInstance().getChildren(new MOID("no.dravivio.mgt.AxxMBTable", "EqUsers", new RID(rid)))) {
			l.add(MgtUtil.getInstance().getAttribute(m, "UserName") + "=" + MgtUtil.getInstance().getAttribute(m, "Password"));
		}
		return l;
	}

	/** Selects a user in the list as a click does, and waits for its details. */
	static JTextField selectUser(final String name) throws Exception {
		// indexOf returns -1 for a name that is not listed. Selecting -1 clears the selection, and
		// the wait below then never succeeds.
		SwingUtilities.invokeAndWait(() -> list().setSelectedIndex(names().indexOf(name)));
		return UiDriver.waitFor(name + " details", () -> {
			for (Component c : UiDriver.all(frame)) {
				// The details count as loaded only when a field named UserName holds the selected
				// name.
				if (c instanceof JTextField && "UserName".equals(c.getName()) && name.equals(((JTextField) c).getText())) {
					return (JTextField) c;
				}
			}
			return null;
		});
	}

	/** Waits for the dialog and types its three fields: name or current password, then the new one twice. */
	static Window fill(String title, String first, String password, String again) throws Exception {
		// Fields are typed by position: 0 is the name or current password, and 1 and 2 are the new
		// password and its repeat.
		Window d = UiDriver.window(title);
		UiDriver.type(d, 0, first);
		UiDriver.type(d, 1, password);
		UiDriver.type(d, 2, again);
		return d;
	}

	/**
	 * Returns the first text field whose component name equals att. Unlike hasField, it fails with
	 * an AssertionError when there is none.
	 */
	static JTextField field(String att) {
		for (Component c : UiDriver.all(frame)) {
			if (c instanceof JTextField && att.equals(c.getName())) {
				return (JTextField) c;
			}
		}
		throw new AssertionError("No field " + att);
	}

	@Test
	public void listsEditsAddsAndDeletesTheElementsUsers() throws Exception {
		try {
			assertEquals("[admin, default, operator]", names().toString());
			selectUser("operator");
			// Renames operator to oper. The server row below keeps its password oper123.
			SwingUtilities.invokeAndWait(() -> field("UserName").setText("oper"));
			run("EqUserMgt.Save()");
			UiDriver.waitFor("renamed", () -> names().contains("oper"));
			assertTrue(serverUsers(NE1).contains("oper=oper123"));
			press("EqUserMgt.Add()");
			Window d = fill("Create new user", "nina", "ninapass", "ninapass");
			UiDriver.click(d, "OK");
			UiDriver.waitFor("nina listed", () -> names().contains("nina"));
			assertTrue(serverUsers(NE1).contains("nina=ninapass"));
			selectUser("nina");
			press("EqUserMgt.Delete()");
			// The delete asks for confirmation, and only Yes removes the row.
			UiDriver.click(UiDriver.optionPane("Are you sure you want to delete user 'nina'?"), "Yes");
			UiDriver.waitFor("nina gone", () -> !names().contains("nina"));
			assertTrue(!serverUsers(NE1).toString().contains("nina"));
			// Refresh reloads from the server, so the list must again hold three names, with oper
			// in operator's place.
			run("EqUserMgt.Refresh()");
			UiDriver.waitFor("reloaded", () -> names().size() == 3);
			assertEquals("[admin, default, oper]", names().toString());
		} finally {
			// a rerun starts from the element's users as they were
			for (MOID m : MgtUtil.getInstance().getChildren(new MOID("no.dravivio.mgt.AxxMBTable", "EqUsers", new RID(NE1)))) {
				if ("oper".equals(MgtUtil.getInstance().getAttribute(m, "UserName"))) {
					MgtUtil.getInstance().setAttribute(m, "UserName", "operator");
				}
			}
			// removeUser also works when nina is already gone: it finds no row, and only refreshes
			// and waits.
			removeUser("nina");
		}
	}

	/** Picks an element in the toolbar as the user does, and waits for its users. */
	static void pick(final String rid, int users) throws Exception {
		// The first combo box in the frame is the toolbar's element picker.
		final JComboBox box = find(JComboBox.class, 0);
		// Selects only when the item is not selected already, so running this on every poll does
		// not select the same element again.
		final Runnable select = () -> {
			for (int i = 0; i < box.getItemCount(); i++) {
				if (box.getItemAt(i) instanceof MOID && ((MOID) box.getItemAt(i)).getResourceId().equals(new RID(rid))
						&& box.getSelectedIndex() != i) {
					box.setSelectedIndex(i);
				}
			}
		};
		// the element list may still be loading: pick again until the element's users show
		UiDriver.waitFor(rid + " users", () -> {
			SwingUtilities.invokeAndWait(select);
			return new RID(rid).equals(((MOID) w.getApplicationContext().get("ne")).getResourceId()) && names().size() == users;
		});
		// The load ends by showing the first listed user, so the test waits for that before any
		// selection.
		UiDriver.waitFor("the first user shown", () -> names().get(0).equals(field("UserName").getText()));
	}

	/**
	 * Same match as field, but it answers false instead of throwing when the field is absent.
	 */
	static boolean hasField(String att) {
		for (Component c : UiDriver.all(frame)) {
			if (c instanceof JTextField && att.equals(c.getName())) {
				return true;
			}
		}
		return false;
	}


	@Test
	public void refusesAWrongCurrentPassword() throws Exception {
		// The wrong current password is typed on purpose, so the element must refuse the change.
		press("EqUserMgt.EqPassword()");
		Window d = fill("Change password", "guess123", "newpass2", "newpass2");
		// OK is clicked through invokeLater and not awaited, so the test thread is free to find
		// the error pane that the click raises.
		for (Component c : UiDriver.all(d)) {
			if (c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText())) {
				SwingUtilities.invokeLater(((AbstractButton) c)::doClick);
			}
		}
		UiDriver.click(UiDriver.optionPane("The current password is wrong"), "OK");
		// The password of the default user must stay unchanged after the refusal.
		assertTrue(serverUsers(NE1).contains("default=default123"));
	}



	@Test
	public void opensTheRadiusServersInTheAttributesViewer() throws Exception {
		// The RADIUS button opens a separate Attributes window, not a tab in the frame.
		UiDriver.click(frame, "RADIUS");
		final Window viewer = UiDriver.window("Attributes");
		// Passes once some one-row table in the viewer has a cell whose text is the configured
		// server. String.valueOf makes the check work whatever type the cell holds.
		UiDriver.waitFor("RADIUS server row", () -> {
			for (Component c : UiDriver.all(viewer)) {
				if (c instanceof javax.swing.JTable && ((javax.swing.JTable) c).getRowCount() == 1) {
					javax.swing.JTable t = (javax.swing.JTable) c;
					for (int i = 0; i < t.getColumnCount(); i++) {
						if ("10.0.0.5".equals(String.valueOf(t.getValueAt(0, i)))) {
							return true;
						}
					}
				}
			}
			return false;
		});
	}

	/**
	 * The class name serves as both the MOID class suffix and the object name, as in
	 * UserPolicy/UserPolicy.
	 */
	static Object att(String cls, String rid, String name) throws Exception {
		return MgtUtil.getInstance().getAttribute(new MOID("no.dravivio.im.vines.security." + cls, cls, new RID(rid)), name);
	}

	/**
	 * Returns the first showing component of that name in UiDriver.all order, waiting until one
	 * appears.
	 */
	static Component named(final String name) throws Exception {
		return UiDriver.waitFor(name, () -> {
			for (Component c : UiDriver.all(frame)) {
				if (name.equals(c.getName()) && c.isShowing()) {
					return c;
				}
			}
			return null;
		});
	}
	@Test
	public void savesTheUserPolicyForm() throws Exception {
		// Sets 3 first, so the assertion below does not depend on what an earlier run saved.
		MgtUtil.getInstance().setAttribute(new MOID("no.dravivio.im.vines.security.UserPolicy", "UserPolicy", new RID(NE1)),
				"MaxLoginAttempts", Integer.valueOf(3));
		UiDriver.click(frame, "User Policy");
		final JTextField attempts = (JTextField) named("MaxLoginAttempts");
		assertEquals("3", attempts.getText());
		SwingUtilities.invokeAndWait(() -> attempts.setText("4"));
		// Save runs on the event thread and is awaited, so the server read below sees 4.
		SwingUtilities.invokeAndWait(() -> run("EqUserMgt.Save()"));
		assertEquals(4, att("UserPolicy", NE1, "MaxLoginAttempts"));
		// Leaves the frame on the Users tab with its list loaded, as other tests expect.
		UiDriver.click(frame, "Users");
		UiDriver.waitFor("users", () -> names().size() == 3);
		UiDriver.waitFor("the first user shown", () -> names().get(0).equals(field("UserName").getText()));
	}

	/** Removes the element's user of that name where a test added it, and reloads the list. */
	static void removeUser(final String name) throws Exception {
		// Deletes every row with that name through the table's deleteRow operation, then refreshes
		// the window and waits until the name is gone and the first user is shown.
		MOID table = new MOID("no.dravivio.mgt.AxxMBTable", "EqUsers", new RID(NE1));
		ManagementServer ms = MgtUtil.getInstance().getMgtService();
		for (MOID m : MgtUtil.getInstance().getChildren(table)) {
			if (name.equals(MgtUtil.getInstance().getAttribute(m, "UserName"))) {
				ms.invoke(table, "deleteRow", new Object[] {m}, new String[] {MOID.class.getName()});
			}
		}
		run("EqUserMgt.Refresh()");
		UiDriver.waitFor(name + " gone", () -> !names().contains(name));
		UiDriver.waitFor("the first user shown", () -> names().get(0).equals(field("UserName").getText()));
	}

	@Test
	public void aNewUserGetsTheElementsDefaultsAndItsRoleLabel() throws Exception {
		try {
			// The add dialog is opened without waiting, then filled and confirmed. selectUser
			// waits for the new user to be listed.
			press("EqUserMgt.Add()");
			Window d = fill("Create new user", "newbie", "newbie123", "newbie123");
			UiDriver.click(d, "OK");
			selectUser("newbie");
			// A new user gets the role label Guest, an empty FullName and an Enabled check box.
			assertEquals("Guest", ((JLabel) named("Role")).getText());
			assertEquals("", field("FullName").getText());
			assertTrue(named("Enabled") instanceof JCheckBox);
		} finally {
			removeUser("newbie");
		}
	}

	@Test
	public void aTakenUserNameIsRefusedWithTheElementsReason() throws Exception {
		press("EqUserMgt.Add()");
		Window d = fill("Create new user", "admin", "another1", "another1");
		UiDriver.click(d, "OK");
		UiDriver.click(UiDriver.optionPane("The user name 'admin' is already taken"), "OK");
		// After the refusal the add dialog is still open, so it is cancelled.
		UiDriver.click(d, "Cancel");
		// Counts the "admin=" entries. For "[admin=x, default=y]", split gives two parts, so
		// length - 1 = 1, which means no second admin was created.
		assertEquals(1, serverUsers(NE1).toString().split("admin=").length - 1);
	}
}
