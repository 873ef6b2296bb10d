/*
 * Runs the element user management with element selection allowed and switches the toolbar picker
 * to a second element, to change its password, user layout and security forms. It shares the
 * static frame, w and helpers of EqUserMgtTest through the static import, and the assignments in
 * open() write into those shared fields. Each test picks the second element first and picks the
 * logged-on element again at the end, because the window is opened once per class and the next
 * test expects its three users. Before each test, the second element's MaxLoginAttempts and the
 * default user's password are put back on the server.
 */
package no.dravivio.client.appl.equsermgt;

import static no.dravivio.client.appl.equsermgt.EqUserMgtTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.ApplicationManager;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.common.Env;

import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.RID;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The element user management with the element picked in its toolbar (clients.preventNESelection
 * off): the users, forms and password of the picked element.
 */
public class EqUserMgtPickTest {

	/**
	 * Resource id of the logged-on element, passed to pick and serverUsers.
	 */
	private static final String NE1 = "NE-127.0.0.1";

	@BeforeClass
	public static void open() throws Exception {
		UiDriver.logOn();
		// Turned off before EqUserMgt.Run, so the window it opens offers the element picker that
		// pick drives.
		Env.getInstance().set("clients.preventNESelection", Boolean.FALSE);
		// Assigns EqUserMgtTest.w, whose application context pick reads to learn which element is
		// shown.
		w = (UserManagement) CommandManager.getInstance().execute("EqUserMgt.Run(ne:'%EQUIPMENT.MOID%')",
				ApplicationManager.getInstance().getContext()).getResultObject();
		frame = UiDriver.window("NE User Management");
		// The logged-on element lists three users. The wait ends only once the first of them is
		// shown, so a later selection is not undone by the end of the load.
		UiDriver.waitFor("users", () -> names().size() == 3);
		UiDriver.waitFor("the first user shown", () -> "admin".equals(field("UserName").getText()));
	}

	/** Puts back what these tests change on 127.0.0.2, so that none depends on another's run or order. */
	@Before
	public void resetSecondElement() throws Exception {
		// Puts the policy back to 3, which savesTheSecurityFormsOfThePickedElement asserts before
		// it types 5.
		MgtUtil.getInstance().setAttribute(new MOID("no.dravivio.im.vines.security.UserPolicy", "UserPolicy", new RID("NE-127.0.0.2")),
				"MaxLoginAttempts", Integer.valueOf(3));
		// Resets the default user to default123, the current password that
		// changesTheOwnPasswordOnThePickedElement types.
		for (MOID m : MgtUtil.getInstance().getChildren(new MOID("no.dravivio.mgt.AxxMBTable", "EqUsers", new RID("NE-127.0.0.2")))) {
			if ("default".equals(String.valueOf(MgtUtil.getInstance().getAttribute(m, "UserName")))) {
				MgtUtil.getInstance().setAttribute(m, "Password", "default123");
			}
		}
	}

	@Test
	public void changesTheOwnPasswordOnThePickedElement() throws Exception {
		// The second element has two users, and pick waits until both are listed.
		pick("NE-127.0.0.2", 2);
		press("EqUserMgt.EqPassword()");
		Window d = fill("Change password", "default123", "newpass1", "newpass1");
		UiDriver.click(d, "OK");
		// The dialog's commit is not awaited, so the test polls the server. It then checks that
		// the same user on the logged-on element kept its password.
		UiDriver.waitFor("changed", () -> serverUsers("NE-127.0.0.2").contains("default=newpass1"));
		assertTrue(serverUsers(NE1).contains("default=default123"));
		// Puts the logged-on element back for the tests that follow.
		pick(NE1, 3);
	}

	@Test
	public void picksAnotherElementWithItsOwnLayout() throws Exception {
		pick("NE-127.0.0.2", 2);
		selectUser("default");
		// The second element's user form has no FullName field, while the logged-on element's has
		// one.
		assertTrue(!hasField("FullName"));
		pick(NE1, 3);
		selectUser("admin");
		assertTrue(hasField("FullName"));
	}

	@Test
	public void savesTheSecurityFormsOfThePickedElement() throws Exception {
		pick("NE-127.0.0.2", 2);
		UiDriver.click(frame, "User Policy");
		// The form's fields appear only after the tab is shown, so named waits for a showing
		// component with this name.
		final JTextField attempts = (JTextField) named("MaxLoginAttempts");
		assertEquals("3", attempts.getText());
		// The text change and the save both run on the event thread and are awaited, so the server
		// read below sees the saved value.
		SwingUtilities.invokeAndWait(() -> attempts.setText("5"));
		SwingUtilities.invokeAndWait(() -> run("EqUserMgt.Save()"));
		// Only the picked element changes: it holds 5, while the logged-on element keeps 3.
		assertEquals(5, att("UserPolicy", "NE-127.0.0.2", "MaxLoginAttempts"));
		assertEquals(3, att("UserPolicy", NE1, "MaxLoginAttempts"));
		UiDriver.click(frame, "AAA Policy");
		final JComboBox order = (JComboBox) named("AuthenticationOrder");
		// The combo item is the label text. The server returns an AxxStringEnum, which is compared
		// by its label.
		SwingUtilities.invokeAndWait(() -> order.setSelectedItem("RADIUS, Local"));
		SwingUtilities.invokeAndWait(() -> run("EqUserMgt.Save()"));
		assertEquals("RADIUS, Local", ((no.dravivio.common.val.AxxStringEnum) att("UserManagement", "NE-127.0.0.2", "AuthenticationOrder")).getLabel());
		UiDriver.click(frame, "Session");
		// Waits for a Session table with at least one row. The table is filled after the tab
		// opens.
		javax.swing.JTable sessions = UiDriver.waitFor("sessions", () -> {
			for (Component c : UiDriver.all(frame)) {
				if (c instanceof javax.swing.JTable && "Session".equals(c.getName()) && ((javax.swing.JTable) c).getRowCount() > 0) {
					return (javax.swing.JTable) c;
				}
			}
			return null;
		});
		assertEquals("UserName", sessions.getColumnName(0));
		assertEquals("default", sessions.getValueAt(0, 0));
		// Returns to the Users tab before picking, because pick reads the user list and the
		// UserName field.
		UiDriver.click(frame, "Users");
		pick(NE1, 3);
	}
}
