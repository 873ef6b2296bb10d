package no.dravivio.client.gui.template;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

import no.dravivio.client.gui.ContentFolder;
import no.dravivio.client.gui.ContentPanel;
import no.dravivio.client.gui.IContentObject;
import no.dravivio.client.gui.Toolbar;
import no.dravivio.common.Env;
import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;

/**
 * A CommonWindow that shows content panels (plug-ins) in a ContentPanel, one at a time. The
 * generic actions act on the window, which hands them to the panel shown (edit, clipboard,
 * selection) or to all panels (load, commit, stop, clear). The panels' work runs on the window's
 * operation thread, which the context also gives as get(OpThread.class).
 */
public class ContentWindow extends CommonWindow implements IRefreshOperations, IDbOperations, IEditOperations,
		IClipboardOperations, ISelectOperations {

	protected OpThread opThread;

	private ContentPanel contentPanel = new ContentPanel();

	private ContentFolder contents = new ContentFolder("Contents");

	private ArrayList panels = new ArrayList();

	private ButtonGroup panelItems = new ButtonGroup();

	private Toolbar panelToolbar;

	private Object source;

	public ContentWindow() {
		add(contentPanel, BorderLayout.CENTER);
		contentPanel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The content panel's action events are when the panel toolbar is swapped.
				showToolbar();
			}
		});
	}

	public void initUI(String[] actions) {
		super.initUI(actions);
		// Made here, not in the constructor, so initUI must run before load, refresh or save,
		// which use opThread without a check. stop and cleanUp allow null.
		opThread = new OpThread(getId(), 20);
		opThread.start();
		// Registered under OpThread.class, so panels reach the thread through the context.
		appContext.add(OpThread.class, opThread);
	}

	public ContentPanel getContentPanel() {
		return contentPanel;
	}

	public void addFolder(ContentFolder folder) {
		contentPanel.addFolder(folder);
	}

	public void addPanel(IContentOperations panel) {
		addPanel(contents, panel);
	}

	/**
	 * Adds a panel with its button in a folder, and a View menu item that shows it.
	 */
	public void addPanel(ContentFolder folder, IContentOperations panel) {
		panels.add(panel);
		contentPanel.addObject(folder, panel);
		addPanelMenuItem(panel);
		// The first panel's toolbar is put up at once; later ones follow when their panel is
		// shown.
		if (panels.size() == 1) {
			showToolbar();
		}
	}

	/**
	 * Adds the View menu item that shows the panel.
	 */
	protected void addPanelMenuItem(final IContentPanel panel) {
		// Every panel must also be an IContentObject.
		final IContentObject o = (IContentObject) panel;
		// Only the first panel's item starts selected. It is in panels already, so the size is 1.
		JRadioButtonMenuItem item = new JRadioButtonMenuItem(o.getTitle(), o.getSmallIcon(), panels.size() == 1);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				contentPanel.showComponent(o);
			}
		});
		panelItems.add(item);
		// Items go at the top of the View menu in panel order, ahead of the generic View actions.
		viewMenu.add(item, panels.size() - 1);
	}

	public IContentPanel[] getPanels() {
		return (IContentPanel[]) panels.toArray(new IContentPanel[panels.size()]);
	}

	public void setObjectVisible(IContentObject o, boolean visible) {
		contentPanel.setObjectVisible(o, visible);
	}

	/**
	 * Shows the id (of the object the window is opened on) in the title.
	 */
	public void setSingleId(String id) {
		setTitleDetail(id);
	}

	private void showToolbar() {
		Toolbar t = current() == null ? null : current().getToolbar();
		// Compared by identity, so the same toolbar is left in place.
		if (t != panelToolbar) {
			if (panelToolbar != null) {
				removeToolbar(panelToolbar);
			}
			panelToolbar = t;
			if (t != null) {
				addToolbar(t, t.getConstraints());
			}
		}
	}

	private IContentOperations current() {
		return (IContentOperations) contentPanel.getPanel();
	}

	/**
	 * Opens the source in the panel shown (unless it shows that source already).
	 */
	public void load(Object source) {
		this.source = source;
		open(true);
	}

	/**
	 * Opens the last source again in the panel shown.
	 */
	public void refresh() {
		open(false);
	}

	private void open(final boolean buffered) {
		final IContentOperations panel = current();
		// The source is taken now, so a later load does not change what this operation opens.
		final Object src = source;
		if (panel != null && src != null) {
			opThread.addOp(new Operation() {
				public Object execute() {
					// Runs on the operation thread, not the event thread.
					panel.open(src, buffered);
					return null;
				}
			});
		}
	}

	/**
	 * Commits the changes of the edited panels.
	 */
	public void save() {
		opThread.addOp(new Operation() {
			public Object execute() {
				// The edited check and the commits run on the operation thread, after any queued
				// open.
				for (int i = 0; i < panels.size(); i++) {
					IContentOperations p = (IContentOperations) panels.get(i);
					if (p.isEdited()) {
						p.commit();
					}
				}
				return null;
			}
		});
	}

	public void stop() {
		// Every panel must also be an IDbOperations.
		for (int i = 0; i < panels.size(); i++) {
			((IDbOperations) panels.get(i)).stop();
		}
		if (opThread != null) {
			opThread.cancelCurrent();
		}
	}

	public void clear() {
		for (int i = 0; i < panels.size(); i++) {
			((IDbOperations) panels.get(i)).clear();
		}
	}

	public boolean isEdited() {
		for (int i = 0; i < panels.size(); i++) {
			if (((IDbOperations) panels.get(i)).isEdited()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Asks whether to commit the changes of the panels, if any.
	 * @return false when the user cancels
	 */
	public boolean askSaveChangesAll() {
		if (!isEdited()) {
			return true;
		}
		// Yes only queues save and returns without waiting for the commit. Cancel and closing the
		// dialog give false.
		int r = showWarningDialog("Do you want to save the changes you made?", JOptionPane.YES_NO_CANCEL_OPTION);
		if (r == JOptionPane.YES_OPTION) {
			save();
		}
		return r == JOptionPane.YES_OPTION || r == JOptionPane.NO_OPTION;
	}

	public void add() {
		if (current() instanceof IEditOperations) {
			((IEditOperations) current()).add();
		}
	}

	public void delete() {
		if (current() instanceof IEditOperations) {
			((IEditOperations) current()).delete();
		}
	}

	public void cut() {
		if (current() instanceof IClipboardOperations) {
			((IClipboardOperations) current()).cut();
		}
	}

	public void copy() {
		if (current() instanceof IClipboardOperations) {
			((IClipboardOperations) current()).copy();
		}
	}

	public void paste() {
		if (current() instanceof IClipboardOperations) {
			((IClipboardOperations) current()).paste();
		}
	}

	public void selectAll() {
		if (current() instanceof ISelectOperations) {
			((ISelectOperations) current()).selectAll();
		}
	}

	public void invertSelection() {
		if (current() instanceof ISelectOperations) {
			((ISelectOperations) current()).invertSelection();
		}
	}

	public void clearSelection() {
		if (current() instanceof ISelectOperations) {
			((ISelectOperations) current()).clearSelection();
		}
	}

	public void toggleCellSelection() {
		if (current() instanceof ISelectOperations) {
			((ISelectOperations) current()).toggleCellSelection();
		}
	}

	/**
	 * The window's settings with each panel's settings under its plug-in id, and the divider as
	 * "Contents.Divider".
	 */
	public Env getConfig() {
		Env env = super.getConfig();
		// Kept as an Integer.
		env.set("Contents.Divider", new Integer(contentPanel.getDividerLocation()));
		for (int i = 0; i < panels.size(); i++) {
			IContentOperations p = (IContentOperations) panels.get(i);
			env.set(p.getPluginId(), p.getConfig());
		}
		return env;
	}

	public void setConfig(Env env) {
		super.setConfig(env);
		// When the key is missing, the current divider location stays.
		contentPanel.setDividerLocation(env.getInt("Contents.Divider", contentPanel.getDividerLocation()));
		for (int i = 0; i < panels.size(); i++) {
			IContentOperations p = (IContentOperations) panels.get(i);
			Env e = env.getEnv(p.getPluginId());
			// A panel with no settings gets an empty Env, never null.
			p.setConfig(e == null ? new Env() : e);
		}
	}

	public void cleanUp() {
		if (opThread != null) {
			// The thread is ended before the parent cleans up.
			opThread.endThread();
		}
		super.cleanUp();
	}
}
