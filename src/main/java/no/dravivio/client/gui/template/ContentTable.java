package no.dravivio.client.gui.template;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.print.PrinterException;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.AxxPopupMenu;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.Toolbar;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.common.Env;
import no.dravivio.common.lang.TranslationManager;
import no.dravivio.common.resource.ResourceService;

/**
 * A content plug-in of a ContentWindow that shows one table: the selection, clipboard and delete
 * operations act on the table, and the status bar tells how many rows there are or are selected.
 * Subclasses open and commit the data.
 */
public abstract class ContentTable extends JPanel implements IContentOperations, ISelectOperations,
		IClipboardOperations, IEditOperations {

	protected AxxTable table;

	protected ApplicationContext appContext;

	private String id;

	private String name;

	public ContentTable(String id, String name, AxxTable table) {
		super(new BorderLayout());
		this.id = id;
		// The name is translated once, here.
		this.name = TranslationManager.getInstance().getString(name);
		this.table = table;
	}

	/**
	 * Puts the table in a scroll pane in the panel.
	 */
	public void initPlugin() {
		// The listener is on the current selection model; a model set later does not have it.
		add(new AxxScrollPane(table), BorderLayout.CENTER);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Adjusting events are skipped, so status and hook run once per finished change.
				if (!e.getValueIsAdjusting()) {
					showInfo();
					handleSelection();
				}
			}
		});
	}

	/** Hook run after each finished selection change: subclasses enable their actions here. */
	protected void handleSelection() {
	}

	public AxxTable getTable() {
		return table;
	}

	public String getPluginId() {
		return id;
	}

	public String getPluginVersion() {
		return "1.0";
	}

	public Class[] getPluginBindings() {
		return null;
	}

	public String getTitle() {
		return name;
	}

	public String getDescription() {
		return name;
	}

	public Icon getIcon() {
		// Looked up by plug-in id. For example, "Users" gives "32x32/Users.gif".
		return ResourceService.getInstance().getImage("32x32/" + id + ".gif");
	}

	public Icon getSmallIcon() {
		return ResourceService.getInstance().getImage("16x16/" + id + ".gif");
	}

	public Component getComponent() {
		return this;
	}

	public String[] getFeatures() {
		return null;
	}

	public void iconSelected() {
		showInfo();
	}

	public Toolbar getToolbar() {
		return null;
	}

	public Env getConfig() {
		// A new empty Env on each call; setConfig keeps nothing.
		return new Env();
	}

	public void setConfig(Env env) {
	}

	/**
	 * Also gives the table, unless it has one, a popup menu of the context's edit actions.
	 */
	public void setApplicationContext(ApplicationContext context) {
		appContext = context;
		// A table that has a popup keeps it.
		if (table.getPopupMenu() == null) {
			String[][] groups = {{"Copy", "Paste"}, {"Add", "Delete"}, {"SelectAll", "InvertSelection", "ClearSelection"}};
			AxxPopupMenu popup = new AxxPopupMenu(true);
			for (int g = 0; g < groups.length; g++) {
				for (int i = 0; i < groups[g].length; i++) {
					AxxAction a = context.getAction(groups[g][i]);
					if (a != null) {
						// A separator goes in only when the group's first action exists and the
						// menu already has items.
						if (i == 0 && popup.getComponentCount() > 0) {
							popup.addSeparator();
						}
						popup.add(a);
					}
				}
			}
			table.setPopupMenu(popup);
		}
	}

	/**
	 * Opens the source unless it is open already.
	 */
	public void load(Object source) {
		open(source, true);
	}

	/**
	 * Commits the changes.
	 */
	public void save() {
		commit();
	}

	public void stop() {
	}

	public void clear() {
		// Models that are not AxxTableModel are left as they are, and isEdited is false for them.
		if (table.getModel() instanceof AxxTableModel) {
			((AxxTableModel) table.getModel()).removeAll();
		}
	}

	public boolean isEdited() {
		return table.getModel() instanceof AxxTableModel && ((AxxTableModel) table.getModel()).hasChanges();
	}

	public void print() {
		try {
			table.print();
		} catch (PrinterException e) {
			if (appContext != null) {
				appContext.showExceptionDialog("Unable to print", e);
			}
		}
	}

	public void add() {
	}

	/**
	 * Marks the selected rows as deleted; commit deletes them.
	 */
	public void delete() {
		// The status text is refreshed after marking.
		table.markSelectedRowsAsDeleted();
		showInfo();
	}

	public void selectAll() {
		table.selectAll();
	}

	public void invertSelection() {
		table.invertSelection();
	}

	public void clearSelection() {
		table.clearSelection();
	}

	public void toggleCellSelection() {
		table.toggleCellSelection();
	}

	public void cut() {
		table.copy();
	}

	public void copy() {
		table.copy();
	}

	public void paste() {
		table.paste();
	}

	/**
	 * Tells in the window's status bar how many rows are selected, or how many the table holds.
	 */
	protected void showInfo() {
		// Nothing is shown outside a DesktopWindow. For example, 1 selected gives "1 item
		// selected", and none selected of 5 gives "5 items in list".
		DesktopWindow app = DesktopWindow.getDesktopWindow(this);
		if (app != null) {
			int n = table.getSelectedRowCount();
			if (n > 0) {
				app.setStatusText(n + (n == 1 ? " item selected" : " items selected"));
			} else {
				n = table.getRowCount();
				app.setStatusText(n + (n == 1 ? " item in list" : " items in list"));
			}
		}
	}
}
