package no.dravivio.client.gui.template;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.AxxMenu;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.Statusbar;
import no.dravivio.client.gui.Toolbar;
import no.dravivio.client.gui.ToolbarConstraints;
import no.dravivio.client.gui.ToolbarContainer;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.addressing.Address;
import no.dravivio.common.Env;
import no.dravivio.common.lang.TranslationManager;

import org.apache.log4j.Category;

/**
 * The common application window: menus (File, Edit, View, Tools) and a toolbar built from the
 * generic actions of its context, a toolbar container over the window's own panel (which
 * setLayout, add and remove work on), a status bar and settings kept per window id. It registers itself for the operation interfaces it implements, so the generic actions act
 * on it.
 */
public class CommonWindow extends DesktopWindow {

	/** The operation interfaces a window may carry out for its context's actions. */
	static final Class[] OPERATIONS = {IFileOperations.class, IEditOperations.class, IRefreshOperations.class,
			IClipboardOperations.class, ISelectOperations.class, INavigationOperations.class, IDocumentOperations.class,
			IDbOperations.class};

	/** Toolbar groups of the generic actions, by action id. */
	private static final String[][] TOOLBAR = { {"New", "Open", "Save", "Commit"}, {"Stop", "Refresh"},
			{"Copy", "Paste"}, {"Add", "Delete"}, {"Find"}, {"Back", "Forward"}, {"Filter"}};

	private static final String[][] FILE = { {"New", "Open", "Save", "SaveAs", "Commit"}, {"Close"}};

	private static final String[][] EDIT = { {"Copy", "Paste"}, {"Add", "Delete"}, {"Find", "FindNext"},
			{"SelectAll", "InvertSelection", "ClearSelection", "CellSelection"}};

	private static final String[][] VIEW = { {"Refresh", "Stop"}, {"Filter"}, {"Back", "Forward"}};

	/**
	 * Named after the runtime class, so subclasses log under their own name.
	 */
	protected Category log = Category.getInstance(getClass().getName());

	protected Toolbar toolbar;

	protected JMenuBar menuBar = new JMenuBar();

	protected AxxMenu fileMenu = new AxxMenu("File");

	protected AxxMenu editMenu = new AxxMenu("Edit");

	protected AxxMenu viewMenu = new AxxMenu("View");

	protected AxxMenu toolsMenu = new AxxMenu("Tools");

	protected Statusbar statusBar;

	private ToolbarContainer toolbarContainer = new ToolbarContainer();

	private JPanel main = new JPanel(new BorderLayout());

	private Component focus;

	public CommonWindow() {
		toolbar = new Toolbar(getId(), "Standard");
		statusBar = new Statusbar(getId());
		Container c = getContentPane();
		// Added through the content pane, because this window's add, remove and setLayout work on
		// main.
		c.add(toolbarContainer, BorderLayout.NORTH);
		c.add(main, BorderLayout.CENTER);
		toolbarContainer.add(toolbar, new ToolbarConstraints(0, 0));
		fileMenu.setMnemonic('F');
		editMenu.setMnemonic('E');
		viewMenu.setMnemonic('V');
		toolsMenu.setMnemonic('T');
		menuBar.add(fileMenu);
		menuBar.add(editMenu);
		menuBar.add(viewMenu);
		menuBar.add(toolsMenu);
		setJMenuBar(menuBar);
		addStatusbar(statusBar);
		setSize(640, 480);
	}

	/**
	 * Puts the context's actions of these ids (all its generic actions when null) in the toolbar
	 * and the menus, and makes this window the active object of each operation interface it
	 * implements.
	 */
	public void initUI(String[] actions) {
		ArrayList ids = new ArrayList();
		if (actions == null) {
			// With null, appContext must already be set.
			ArrayList all = appContext.getActions();
			for (int i = 0; i < all.size(); i++) {
				// Only actions whose class lies in the cmd package count as generic, so subclasses
				// declared elsewhere are left out.
				if (all.get(i).getClass().getName().startsWith("no.dravivio.client.gui.template.cmd.")) {
					ids.add(((AxxAction) all.get(i)).getId());
				}
			}
		} else {
			for (int i = 0; i < actions.length; i++) {
				ids.add(actions[i]);
			}
		}
		// The Tools menu is never filled here.
		fill(null, TOOLBAR, ids);
		fill(fileMenu, FILE, ids);
		fill(editMenu, EDIT, ids);
		fill(viewMenu, VIEW, ids);
		// A subclass that implements more of these interfaces is registered for them too.
		for (int i = 0; i < OPERATIONS.length; i++) {
			if (OPERATIONS[i].isInstance(this)) {
				appContext.setActive(OPERATIONS[i], this);
			}
		}
	}

	private void fill(JMenu menu, String[][] groups, ArrayList ids) {
		// A separator goes before a group only when an earlier group added something and this
		// group adds its first action, so empty groups leave no double or leading separators. For
		// example, TOOLBAR with ids {"Save", "Copy"} gives Save | Copy.
		boolean sep = false;
		for (int g = 0; g < groups.length; g++) {
			boolean added = false;
			for (int i = 0; i < groups[g].length; i++) {
				// Ids for which the context has no action are skipped.
				AxxAction a = ids.contains(groups[g][i]) ? appContext.getAction(groups[g][i]) : null;
				if (a == null) {
					continue;
				}
				if (sep && !added) {
					if (menu == null) {
						toolbar.addSeparator();
					} else {
						menu.addSeparator();
					}
				}
				if (menu == null) {
					toolbar.add(a);
				} else {
					menu.add(a);
				}
				added = true;
			}
			sep |= added;
		}
	}

	/**
	 * Adds to a menu (the View menu) the items that show and hide the toolbars and the status bar.
	 */
	public JMenu getViewMenu(JMenu menu) {
		// The separator is added only when the menu already has items.
		if (menu.getMenuComponentCount() > 0) {
			menu.addSeparator();
		}
		menu.add(toolbarContainer.createMenu());
		// Starts checked, as the status bar starts shown.
		final JCheckBoxMenuItem item = new JCheckBoxMenuItem("Status bar", true);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				statusBar.setVisible(item.isSelected());
			}
		});
		menu.add(item);
		menu.setVisible(true);
		return menu;
	}

	public ToolbarContainer getToolbarContainer() {
		return toolbarContainer;
	}

	public void addToolbar(Component toolbar) {
		Toolbar t;
		if (toolbar instanceof Toolbar) {
			t = (Toolbar) toolbar;
		} else {
			// The second argument is "" when the component has no name.
			t = new Toolbar(toolbar.getName(), toolbar.getName() == null ? "" : toolbar.getName());
			t.add(toolbar);
		}
		addToolbar(t, null);
	}

	public void addToolbar(Toolbar toolbar, ToolbarConstraints c) {
		toolbarContainer.add(toolbar, c);
	}

	public void removeToolbar(Toolbar toolbar) {
		toolbarContainer.remove(toolbar);
	}

	public Statusbar getStatusbar() {
		return statusBar;
	}

	public void setLayout(LayoutManager layout) {
		main.setLayout(layout);
	}

	public Component add(Component c) {
		return main.add(c);
	}

	public void add(Component c, Object constraints) {
		main.add(c, constraints);
	}

	public void remove(Component c) {
		main.remove(c);
	}

	public void setTitle(String title) {
		// The title is translated, and null stays null.
		super.setTitle(title == null ? null : TranslationManager.getInstance().getString(title));
	}

	/**
	 * Sets the title as "title - detail", or the title alone when detail is null.
	 */
	public void setTitle(String title, String detail) {
		title = title == null ? "" : TranslationManager.getInstance().getString(title);
		// For example, ("Users", "42") gives the translated "Users - 42".
		super.setTitle(detail == null ? title : title + " - " + detail);
	}

	/**
	 * Sets the title to its part before " - " followed by " - detail".
	 */
	void setTitleDetail(String detail) {
		String t = getTitle();
		// Cut at the first " - ". For example, "Users - 42" with detail "43" gives "Users - 43",
		// and a title that itself holds " - " loses its tail.
		int i = t.indexOf(" - ");
		setTitle(i < 0 ? t : t.substring(0, i), detail);
	}

	/**
	 * Shows the id (of the object the window is opened on) in the title.
	 */
	public void setSingleId(String id) {
		setTitleDetail(id);
	}

	/**
	 * The component that gets the focus when the window is shown; with recursive, the child of it
	 * that last had the focus gets it back (postAppFocus).
	 */
	public void addAppFocus(Component c, boolean recursive) {
		addAppFocus(c);
		// With recursive, this is later replaced by whichever child last gained the focus.
		focus = c;
		if (recursive) {
			listenFocus(c);
		}
	}

	/**
	 * Only the components present now get a listener; children added later are not tracked.
	 */
	private void listenFocus(Component c) {
		c.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				focus = e.getComponent();
			}
		});
		if (c instanceof Container) {
			Component[] cs = ((Container) c).getComponents();
			for (int i = 0; i < cs.length; i++) {
				listenFocus(cs[i]);
			}
		}
	}

	/**
	 * Gives the focus back to the application's component once pending events are handled.
	 */
	public void postAppFocus() {
		if (focus != null) {
			// Run after pending events, and focus is read at that time, so a later focus change
			// still counts.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					focus.requestFocusInWindow();
				}
			});
		}
	}

	public int showWarningDialog(String msg, int optionType) {
		return showWarningDialog(msg, "Warning", optionType);
	}

	public void showWarningDialog(String msg) {
		showWarningDialog(msg, JOptionPane.DEFAULT_OPTION);
	}

	/**
	 * Asks a yes/no question; true for yes.
	 */
	public boolean showBooleanWarningDialog(String msg) {
		// Closing the dialog counts as no.
		return showWarningDialog(msg, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/**
	 * Cancels the operation that the context runs now.
	 */
	public void stop() {
		appContext.getOpThread().cancelCurrent();
	}

	/**
	 * Goes to an address; windows that show addresses override it.
	 */
	public Address handleAddress(Address address) {
		return address;
	}

	/**
	 * Reads the settings kept for this window id and applies them with setConfig.
	 */
	public void initConfig() {
		// The settings file is "<id>.config.xml".
		setConfig(new Env(getId() + ".config.xml", true));
	}

	public void setVisible(boolean visible) {
		if (visible) {
			// Menus without items are hidden. Each setVisible(true) checks them again.
			JMenu[] menus = {fileMenu, editMenu, viewMenu, toolsMenu};
			for (int i = 0; i < menus.length; i++) {
				menus[i].setVisible(menus[i].getMenuComponentCount() > 0);
			}
		}
		super.setVisible(visible);
	}

	/**
	 * Keeps the settings (getConfig) and closes the window after its close operation.
	 */
	public void windowClosing() {
		try {
			// A RuntimeException while keeping the settings is only logged, so the window still
			// closes.
			Env env = getConfig();
			if (env != null) {
				env.saveLocal(getId() + ".config.xml");
			}
		} catch (RuntimeException e) {
			log.error("Unable to keep the settings of " + getId(), e);
		}
		super.windowClosing();
	}

	public void dispose() {
		// cleanUp runs before super.dispose, on every dispose call.
		cleanUp();
		super.dispose();
	}

	/**
	 * Frees what the window holds; called when it is disposed.
	 */
	public void cleanUp() {
	}
}
