package no.dravivio.client.startup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import no.dravivio.client.gui.Client;

/**
 * Drives the client's windows in tests as a user would: starts it, finds windows and dialogs,
 * types into fields and presses buttons.
 */
public class UiDriver {

	/**
	 * Starts the client with these arguments in a thread of its own, as the start script does.
	 */
	public static Thread start(final String... args) {
		// Runs the client's main off the test thread, so anything that blocks in main does not
		// block the test.
		Thread t = new Thread("client-main") {
			public void run() {
				try {
					Client.main(args);
				} catch (Exception e) {
					// A failure only ends this thread; the test notices it through timeouts.
					throw new RuntimeException(e);
				}
			}
		};
		// Daemon, so a client that is still running does not keep the JVM alive after the tests.
		t.setDaemon(true);
		t.start();
		return t;
	}

	/**
	 * Runs a command in a thread of its own, as a menu or button would; its dialogs then show
	 * while the test goes on.
	 */
	public static void runLater(final String command) {
		// The thread is named after the command.
		new Thread(command) {
			public void run() {
				no.dravivio.client.gui.action.CommandManager.getInstance().execute(command, null);
			}
		}.start();
	}

	/**
	 * Starts the client and waits for its desktop.
	 */
	public static Window logOn() throws Exception {
		start("AXXCraft", "-ip", "127.0.0.1");
		// The title must start with "AXXCraft - AXXEDGE", the desktop of 127.0.0.1.
		return window("AXXCraft - AXXEDGE");
	}

	/**
	 * Polls every 100 ms for up to 20 s. Returns the first result that is neither null nor
	 * Boolean.FALSE. On timeout the last exception thrown becomes the cause.
	 */
	public static <T> T waitFor(String what, Callable<T> probe) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		Throwable last = null;
		while (System.currentTimeMillis() < end) {
			try {
				// a probe that fails (a window still building, a table changing) is asked again
				T r = probe.call();
				// FALSE counts as not ready, so Boolean probes work as well as object probes.
				if (r != null && !Boolean.FALSE.equals(r)) {
					return r;
				}
			} catch (Exception | AssertionError e) {
				last = e;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("Timed out waiting for " + what, last);
	}

	/**
	 * The showing window whose title starts with the text.
	 */
	public static Window window(final String title) throws Exception {
		// The first showing window whose title has this prefix, in Window.getWindows order.
		return waitFor("window " + title, new Callable<Window>() {
			public Window call() {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && titleOf(w).startsWith(title)) {
						return w;
					}
				}
				return null;
			}
		});
	}

	/**
	 * The showing option pane whose message contains the text.
	 */
	public static JOptionPane optionPane(final String text) throws Exception {
		return waitFor("message " + text, new Callable<JOptionPane>() {
			public JOptionPane call() {
				for (Window w : Window.getWindows()) {
					if (w.isShowing()) {
						for (Component c : all(w)) {
							// String.valueOf lets a null or non-string message be compared as
							// text.
							if (c instanceof JOptionPane && String.valueOf(((JOptionPane) c).getMessage()).contains(text)) {
								return (JOptionPane) c;
							}
						}
					}
				}
				return null;
			}
		});
	}

	/**
	 * Windows other than Frame and Dialog get "", so only window("") matches them; a null title
	 * becomes "null".
	 */
	static String titleOf(Window w) {
		if (w instanceof java.awt.Frame) {
			return String.valueOf(((java.awt.Frame) w).getTitle());
		}
		return w instanceof java.awt.Dialog ? String.valueOf(((java.awt.Dialog) w).getTitle()) : "";
	}

	/**
	 * Root first, then its children depth first. Menu items are reached through menu(), which uses
	 * getMenuComponents.
	 */
	public static List<Component> all(Component root) {
		List<Component> list = new ArrayList<Component>();
		list.add(root);
		if (root instanceof Container) {
			for (Component c : ((Container) root).getComponents()) {
				list.addAll(all(c));
			}
		}
		return list;
	}

	/**
	 * The text of every label in the component, one after the other.
	 */
	public static String labels(Component root) {
		StringBuilder sb = new StringBuilder();
		for (Component c : all(root)) {
			if (c instanceof JLabel) {
				// A label with null text adds "null".
				sb.append(((JLabel) c).getText()).append('\n');
			}
		}
		return sb.toString();
	}

	public static void click(Component root, final String text) throws Exception {
		for (Component c : all(root)) {
			// The first button with exactly this text. It must become enabled within 20 s, then
			// doClick runs on the event thread and the test waits for it. A click that opens a
			// modal dialog therefore needs invokeLater.
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				final AbstractButton b = (AbstractButton) c;
				waitFor(text + " enabled", new Callable<Boolean>() {
					public Boolean call() {
						return b.isEnabled();
					}
				});
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						b.doClick();
					}
				});
				return;
			}
		}
		throw new AssertionError("No button " + text);
	}

	/** Clicks the item of the window's menu bar with that text, as a user does. */
	public static void menu(Window w, String text) throws Exception {
		// The window must be a JFrame with a menu bar; anything else fails here.
		javax.swing.JMenuBar bar = ((javax.swing.JFrame) w).getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			// Only items directly in each top menu are searched, not the items of submenus.
			for (Component c : bar.getMenu(i).getMenuComponents()) {
				if (c instanceof javax.swing.JMenuItem && text.equals(((javax.swing.JMenuItem) c).getText())) {
					SwingUtilities.invokeAndWait(((javax.swing.JMenuItem) c)::doClick);
					return;
				}
			}
		}
		throw new AssertionError("No menu item " + text);
	}

	/**
	 * Types into the n-th text field of the component.
	 */
	public static void type(Component root, int n, final String text) throws Exception {
		for (Component c : all(root)) {
			// n counts down only on text components, so 0 is the first one, including password
			// fields and text areas.
			if (c instanceof JTextComponent && n-- == 0) {
				final JTextComponent tc = (JTextComponent) c;
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						tc.setText(text);
					}
				});
				return;
			}
		}
		throw new AssertionError("No text field");
	}

	/** Double-clicks a row of a table with the left button, as a user does. */
	public static void doubleClick(final javax.swing.JTable t, final int row) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Aims 2 pixels inside the row's first cell.
			java.awt.Rectangle r = t.getCellRect(row, 0, true);
			// Press, release and click with click count 1, then again with count 2, as a real
			// double click sends; listeners checking for getClickCount() == 2 see the second
			// round.
			for (int n = 1; n <= 2; n++) {
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
					t.dispatchEvent(new MouseEvent(t, id, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, r.x + 2, r.y + 2, n, false, MouseEvent.BUTTON1));
				}
			}
		});
	}

	/** Presses Ctrl and a key (KeyEvent.VK_...) on a component, as a user does while it has the focus. */
	public static void ctrlKey(final Component c, final int key) throws Exception {
		// Sent straight to c, so focus is not needed. Only KEY_PRESSED is sent, without a char,
		// because Ctrl combinations type none.
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
				InputEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED)));
	}
}
