/*
 * Opens the User Manager once for the class after logging on, and drives it through its commands,
 * its management tree and its plug-in panels. Results are checked through attributes and MBean
 * proxies of the user management objects on DBResource. select sets a tree address and waits until
 * the matching plug-in is active. drain then waits for a marker operation queued on the
 * application's context and for the event queue, so queued work has run before a test reads
 * components. press runs a command later on the event thread, so a test can go on while a modal
 * dialog it opened is showing. Every test shares the one window, and saved changes stay in the
 * stored data for later tests.
 */
package no.dravivio.client.appl.usermgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import no.dravivio.client.appl.mgttree.ManagementTreePanel;
import no.dravivio.client.appl.tedit.TextEditor;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.gui.addressing.MOIDPath;
import no.dravivio.client.gui.renderers.AxxBooleanLabelEditor.BooleanLabel;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.TableRef;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The User Manager, opened by its command from the logged-on desktop (the craft user "default").
 */
public class UserManagerTest {

	/**
	 * Package prefix of the user management classes; um appends a simple class name to it.
	 */
	private static final String U = "no.dravivio.coreim.usermgt.";

	/**
	 * The User Manager opened in open and used by every test.
	 */
	private static UserManager um;

	@BeforeClass
	public static void open() throws Exception {
		UiDriver.logOn();
		um = (UserManager) run("UserManager.Run()").getResultObject();
		UiDriver.window("User Manager");
		// The window first opens at Users, so the test waits for its info plug-in to become active
		// before checking the selection and the description.
		UiDriver.waitFor("Users", () -> um.activePlugin instanceof UsersInfoPlugin);
		assertEquals(um("Users", "Users"), um.getSelectedMoid());
		assertTrue(UiDriver.labels(um.split.getRightComponent()).contains("Create and manage user accounts"));
	}

	private static AxxResult run(String cmd) {
		return CommandManager.getInstance().execute(cmd, null);
	}

	/** Runs a command from the event thread, as a button or menu does, and goes on while its dialogs show. */
	private static void press(final String cmd) {
		// Unlike run, this returns at once. The command runs later on the event thread, and a
		// modal dialog it shows blocks only that task.
		SwingUtilities.invokeLater(() -> run(cmd));
	}

	private static MOID moid(String cls, String name) {
		// Every MOID built here is on the resource named DBResource.
		return new MOID(cls, name, new no.dravivio.mgt.RID("DBResource"));
	}

	/** The MOIDs of the user management on DBResource: a class of its package and a name. */
	private static MOID um(String cls, String name) {
		return moid(U + cls, name);
	}

	/** Selects a node (given by its path below UserMgt) as a click in the tree does, and waits until its plug-in shows it. */
	private static MOIDPlugin select(MOID... path) throws Exception {
		final MOID m = path[path.length - 1];
		// For select(um("Users","Users"), um("User","admin")) this builds "Path[" + UserMgt MOID +
		// "|" + Users MOID + "|" + admin MOID + "]": the UserMgt root first, then each given MOID
		// after a '|'.
		StringBuilder sb = new StringBuilder("Path[" + um("UserMgt", "UserMgt"));
		for (MOID p : path) {
			sb.append('|').append(p);
		}
		final String address = sb.append(']').toString();
		// setAddress runs on the event thread, as a tree click would.
		SwingUtilities.invokeAndWait(() -> ((ManagementTreePanel) um.getApplicationContext().get(ManagementTreePanel.class)).setAddress(new MOIDPath(address)));
		// Waits for the plug-in of the last MOID in particular, since the previous plug-in stays
		// active until the switch.
		UiDriver.waitFor(m + " shown", () -> um.activePlugin != null && m.equals(um.activePlugin.getMOID()));
		drain();
		return um.activePlugin;
	}

	/** Waits until the operations queued so far and the layout they queued have run. */
	private static void drain() throws Exception {
		// A one-element array lets the anonymous operation set a flag that the waiting lambda
		// reads.
		final boolean[] done = {false};
		um.getApplicationContext().addOp(new no.dravivio.client.gui.AppOperation() {
			public Object execute() {
				done[0] = true;
				return SUCCESS;
			}
		});
		UiDriver.waitFor("operations", () -> done[0]);
		// Once the marker has run, this empty invokeAndWait lets event-thread work queued by the
		// earlier operations, such as layout, finish as well.
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** Presses a button without waiting for what it opens (a modal message). */
	private static void clickLater(Component root, String text) {
		for (Component c : UiDriver.all(root)) {
			if (c instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) c).getText())) {
				// invokeLater makes this call return before the modal message opened by the click
				// blocks the event thread.
				SwingUtilities.invokeLater(((javax.swing.AbstractButton) c)::doClick);
				return;
			}
		}
		throw new AssertionError("No button " + text);
	}

	private static Object att(MOID m, String name) throws Exception {
		return MgtUtil.getInstance().getAttribute(m, name);
	}

	private static <T extends Component> T find(Component root, Class<T> cls, int n) {
		for (Component c : UiDriver.all(root)) {
			// n is decremented only for instances, because && short-circuits. So n 0 gives the
			// first instance UiDriver.all lists and n 1 the second.
			if (cls.isInstance(c) && n-- == 0) {
				return cls.cast(c);
			}
		}
		throw new AssertionError("No " + cls.getSimpleName());
	}

	private static void save() throws Exception {
		// drain after Save lets the operations Save queued run before the test reads stored
		// attributes.
		run("UserManager.Save()");
		drain();
	}

	@Test
	public void treeOpensAtUsersAndShowsEachNodesPlugin() throws Exception {
		// User nodes sit below Users, so the path names both nodes.
		select(um("Users", "Users"), um("User", "admin"));
		assertEquals("User information", um.userPane.getTitleAt(0));
		assertEquals("Access Rights", um.userPane.getTitleAt(1));
		assertEquals("Configuration Files", um.userPane.getTitleAt(2));
		assertTrue(select(um("AuditConfig", "AuditConfig")) instanceof AuditConfigPlugin);
		assertTrue(select(um("Roles", "Roles")) instanceof RolesInfoPlugin);
		// A domain node shows in DefaultPlugin, whose panel carries a Description label.
		assertTrue(select(moid("no.dravivio.coreim.domain.Domains", "Domains"), moid("no.dravivio.coreim.domain.Domain", "North")) instanceof DefaultPlugin);
		assertTrue(UiDriver.labels(um.split.getRightComponent()).contains("Description"));
	}

	/** The n-th check box row of a table, set as a click in it does. */
	private static void check(final AxxTable table, final String label, final boolean on) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			AxxTableModel m = (AxxTableModel) table.getModel();
			for (int r = 0; r < m.getRowCount(); r++) {
				BooleanLabel b = (BooleanLabel) m.getValueAt(r, 0);
				if (b.label.equals(label)) {
					// Every row whose label matches is replaced with a new BooleanLabel in the
					// wanted state, not only the first one.
					m.setValueAt(new BooleanLabel(Boolean.valueOf(on), label, true), r, 0);
				}
			}
		});
	}

	/** Whether the check box of a row shows as one the user can change. */
	private static boolean editable(AxxTable table, String label) {
		AxxTableModel m = (AxxTableModel) table.getModel();
		for (int r = 0; r < m.getRowCount(); r++) {
			if (((BooleanLabel) m.getValueAt(r, 0)).label.equals(label)) {
				// Asks whether the renderer prepared for the cell is enabled, which is how a check
				// box shows as changeable.
				return table.prepareRenderer(table.getCellRenderer(r, 0), r, 0).isEnabled();
			}
		}
		throw new AssertionError("No row " + label);
	}

	@Test
	public void editsAUsersAttributesAndAccessRights() throws Exception {
		UserPlugin p = (UserPlugin) select(um("Users", "Users"), um("User", "operator"));
		final JTextField fullName = find(p.getPanels()[0], JTextField.class, 0);
		assertEquals("Operator", fullName.getText());
		SwingUtilities.invokeAndWait(() -> fullName.setText("Olga Operator"));
		AxxTable rights = find(p.getPanels()[1], AxxTable.class, 0);
		assertTrue(editable(rights, "South"));
		check(rights, "South", true);
		save();
		assertEquals("Olga Operator", att(um("User", "operator"), "FullName"));
		// operator already had North, so checking South stores both names, comma-separated.
		assertEquals("North,South", att(um("User", "operator"), "Domains"));
		p = (UserPlugin) select(um("Users", "Users"), um("User", "admin"));
		// For admin the same South row shows as not changeable.
		assertFalse(editable(find(p.getPanels()[1], AxxTable.class, 0), "South"));
	}

	@Test
	public void addsEditsAndDeletesAUsersConfigurationFiles() throws Exception {
		UserPlugin p = (UserPlugin) select(um("Users", "Users"), um("User", "guest"));
		final ResourcePanel rp = (ResourcePanel) p.getPanels()[2];
		// The file's name becomes the resource key that guest().getResource reads back.
		final File f = File.createTempFile("layout", ".xml");
		Files.write(f.toPath(), "<env><entry key=\"a\">1</entry></env>".getBytes());
		// press instead of run, because the command shows a modal file chooser that the test must
		// then answer.
		press("UserManager.AddResource()");
		final JFileChooser chooser = UiDriver.waitFor("file chooser", () -> {
			for (Window w : Window.getWindows()) {
				for (Component c : UiDriver.all(w)) {
					if (c instanceof JFileChooser && c.isShowing()) {
						return (JFileChooser) c;
					}
				}
			}
			return null;
		});
		SwingUtilities.invokeAndWait(() -> {
			// On the event thread, approveSelection acts as pressing the chooser's approve button
			// for the chosen file.
			chooser.setSelectedFile(f);
			chooser.approveSelection();
		});
		UiDriver.waitFor("added", () -> rp.model.getRowCount() == 1);
		assertEquals("<env><entry key=\"a\">1</entry></env>", guest().getResource(f.getName()));
		UiDriver.doubleClick(rp.table, 0);
		UiDriver.window("Edit configuration - User configuration: " + f.getName());
		// The double-click opens the text editor on the resource and must not leave the table's
		// cell editor open.
		assertFalse("no cell editor left open", rp.table.isEditing());
		final TextEditor editor = (TextEditor) no.dravivio.client.gui.ApplicationManager.getInstance().getApplication("TextEditor");
		assertEquals("<env><entry key=\"a\">1</entry></env>", editor.getText());
		SwingUtilities.invokeAndWait(() -> {
			// The document is marked changed together with the new text, and Save then writes it
			// back to the guest's resource.
			editor.setText("<env><entry key=\"a\">2</entry></env>");
			editor.getDocument().setChanged(true);
			run("TextEditor.Save()");
		});
		assertEquals("<env><entry key=\"a\">2</entry></env>", guest().getResource(f.getName()));
		assertFalse(editor.getDocument().isChanged());
		// DeleteResource removes the only row; the resource then reads back as null.
		run("UserManager.DeleteResource()");
		UiDriver.waitFor("deleted", () -> rp.model.getRowCount() == 0);
		assertNull(guest().getResource(f.getName()));
		select(um("Users", "Users"));
	}

	private static no.dravivio.coreim.usermgt.UserMBean guest() throws Exception {
		// A proxy to the guest user's MBean; getResource on it reads a configuration file's stored
		// text by its name.
		return (no.dravivio.coreim.usermgt.UserMBean) MgtUtil.getInstance().getMBeanProxy(um("User", "guest"));
	}

	@Test
	public void savesTheAuditFunctionsTurnedOnAndOff() throws Exception {
		AuditConfigPlugin p = (AuditConfigPlugin) select(um("AuditConfig", "AuditConfig"));
		AxxTable table = find(p.getPanels()[0], AxxTable.class, 0);
		// The Logon row shows as not changeable.
		assertFalse(editable(table, "Logon"));
		check(table, "UserManagement", true);
		check(table, "Configuration", false);
		save();
		assertEquals(Boolean.TRUE, att(um("AuditFunction", "UserManagement"), "Enabled"));
		assertEquals(Boolean.FALSE, att(um("AuditFunction", "Configuration"), "Enabled"));
		// SoftwareDownload is checked as well, although this test does not touch it.
		assertEquals(Boolean.FALSE, att(um("AuditFunction", "SoftwareDownload"), "Enabled"));
	}

	@Test
	public void createsAUserAndDeletesIt() throws Exception {
		select(um("Users", "Users"));
		press("UserManager.NewUser()");
		Window d = UiDriver.window("Create new user");
		// Field 0 takes the user id, fields 1 and 2 the password and its repeat.
		UiDriver.type(d, 0, "ulla");
		UiDriver.type(d, 1, "secret1");
		UiDriver.type(d, 2, "secret1");
		UiDriver.click(d, "OK");
		// A created user becomes selected, is shown by UserPlugin and starts with no domains.
		UiDriver.waitFor("new user selected", () -> um("User", "ulla").equals(um.getSelectedMoid()) && um.activePlugin instanceof UserPlugin);
		assertEquals("", att(um("User", "ulla"), "Domains"));
		press("UserManager.DeleteUser()");
		// Deleting asks for confirmation. After Yes, the selection goes back to Users and both the
		// tree node and the MBean are gone.
		JOptionPane yes = UiDriver.optionPane("Are you sure you want to delete user 'ulla");
		UiDriver.click(yes, "Yes");
		UiDriver.waitFor("Users selected", () -> um("Users", "Users").equals(um.getSelectedMoid()));
		UiDriver.waitFor("node removed", () -> ((ManagementTreePanel) um.getApplicationContext().get(ManagementTreePanel.class)).getModel().getAllNodesWith(um("User", "ulla")).isEmpty());
		assertTrue(MgtUtil.getInstance().getMgtService().queryMBeans(um("User", "ulla")).size() == 0);
	}

	@Test
	public void editsTheLoggedOnUsersOwnSettings() throws Exception {
		press("UserManager.UserSettings()");
		Window d = UiDriver.window("User Settings");
		assertEquals("Craft user", find(d, JTextField.class, 0).getText());
		UiDriver.type(d, 1, "craft@example.com");
		UiDriver.click(d, "OK");
		UiDriver.waitFor("closed", () -> !d.isShowing());
		assertEquals("craft@example.com", att(um("User", "default"), "Email"));
	}

	@Test
	public void refusesATakenUserIdAndKeepsTheDialogOpen() throws Exception {
		select(um("Users", "Users"));
		press("UserManager.NewUser()");
		final Window d = UiDriver.window("Create new user");
		UiDriver.type(d, 0, "operator");
		UiDriver.type(d, 1, "secret1");
		UiDriver.type(d, 2, "secret1");
		// OK is pressed with clickLater because it opens a modal error message.
		clickLater(d, "OK");
		JOptionPane error = UiDriver.optionPane("The user id 'operator' is already taken");
		UiDriver.click(error, "OK");
		assertTrue(d.isShowing());
		UiDriver.click(d, "Cancel");
		// operator's stored password is unchanged, so the refused create changed nothing.
		assertEquals("operator123", att(um("User", "operator"), "Password"));
	}

	@Test
	public void keepsOkDisabledForAShortOrMistypedPassword() throws Exception {
		select(um("Users", "Users"));
		press("UserManager.NewUser()");
		final Window d = UiDriver.window("Create new user");
		// Five matching characters leave OK disabled. Six in field 1 with five in field 2 still
		// do. Only six matching characters in both enable it.
		UiDriver.type(d, 0, "shorty");
		UiDriver.type(d, 1, "abc12");
		UiDriver.type(d, 2, "abc12");
		// The first button found in the dialog must be OK.
		javax.swing.JButton ok = find(d, javax.swing.JButton.class, 0);
		assertEquals("OK", ok.getText());
		assertFalse(ok.isEnabled());
		UiDriver.type(d, 1, "abc123");
		assertFalse(ok.isEnabled());
		UiDriver.type(d, 2, "abc123");
		assertTrue(ok.isEnabled());
		UiDriver.click(d, "Cancel");
		assertTrue(MgtUtil.getInstance().getMgtService().queryMBeans(um("User", "shorty")).size() == 0);
	}

	@Test
	public void adminCannotBeDeleted() throws Exception {
		select(um("Users", "Users"), um("User", "admin"));
		// The DeleteUser action is disabled while admin is selected and enabled for guest.
		assertFalse(um.getApplicationContext().getAction("DeleteUser").isEnabled());
		select(um("Users", "Users"), um("User", "guest"));
		assertTrue(um.getApplicationContext().getAction("DeleteUser").isEnabled());
	}

	@Test
	public void refusesAConfigurationWithStructuralErrorsAndKeepsItUnsaved() throws Exception {
		UserPlugin p = (UserPlugin) select(um("Users", "Users"), um("User", "admin"));
		final ResourcePanel rp = (ResourcePanel) p.getPanels()[2];
		// admin has one configuration file, desktop.xml, shown as the only row.
		UiDriver.waitFor("desktop.xml", () -> rp.model.getRowCount() == 1);
		SwingUtilities.invokeAndWait(() -> rp.table.setRowSelectionInterval(0, 0));
		// EditResource runs on the event thread with that row selected and opens it in the
		// TextEditor application.
		SwingUtilities.invokeAndWait(() -> run("UserManager.EditResource()"));
		final TextEditor editor = (TextEditor) no.dravivio.client.gui.ApplicationManager.getInstance().getApplication("TextEditor");
		SwingUtilities.invokeAndWait(() -> {
			// The new text leaves its entry element unclosed.
			editor.setText("<env><entry key=\"split\">200</env>");
			editor.getDocument().setChanged(true);
		});
		// Save is queued with invokeLater because it shows a modal error message.
		SwingUtilities.invokeLater(() -> run("TextEditor.Save()"));
		UiDriver.click(UiDriver.optionPane("Configuration data has structural errors!"), "OK");
		UiDriver.waitFor("still changed", () -> editor.getDocument().isChanged());
		no.dravivio.coreim.usermgt.UserMBean admin = (no.dravivio.coreim.usermgt.UserMBean) MgtUtil.getInstance().getMBeanProxy(um("User", "admin"));
		// The stored resource keeps its earlier well-formed text, and the editor stays marked as
		// changed.
		assertEquals("<env><entry key=\"split\">200</entry></env>", admin.getResource("desktop.xml"));
	}

	@Test
	public void leavingAUserWithConfigurationFilesAsksNothing() throws Exception {
		select(um("Users", "Users"), um("User", "admin"));
		assertEquals(1, ((ResourcePanel) um.activePlugin.getPanels()[2]).model.getRowCount());
		select(um("Roles", "Roles"));
		for (Window w : Window.getWindows()) {
			for (Component c : UiDriver.all(w)) {
				// Fails if any showing option pane's message mentions saving the changes.
				assertFalse(c instanceof JOptionPane && c.isShowing() && String.valueOf(((JOptionPane) c).getMessage()).contains("save the changes"));
			}
		}
	}
}
