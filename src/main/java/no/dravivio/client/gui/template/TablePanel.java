package no.dravivio.client.gui.template;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.Toolbar;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.template.cmd.CopyAction;
import no.dravivio.client.gui.template.cmd.DeleteAction;
import no.dravivio.common.Env;

/**
 * A page of a window that shows one table model. When the page becomes visible it takes the
 * window's context and becomes the active object of its selection and clipboard operations.
 */
public class TablePanel extends JPanel implements IContentPanel, ISelectOperations, IClipboardOperations {

	protected AxxTable table = new AxxTable();

	protected AxxTableModel model;

	protected ApplicationContext appContext;

	/** The source the page shows. */
	protected Object source;

	/** True while the page loads its rows; clearing it ends the load. */
	protected boolean queryInProgress;

	public TablePanel() {
		super(new BorderLayout());
		add(new AxxScrollPane(table), BorderLayout.CENTER);
		// Every selection change, adjusting or final, re-evaluates Copy and Delete.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateOperations();
			}
		});
	}

	public void setModel(AxxTableModel model) {
		this.model = model;
		table.setModel(model);
		// Copy and Delete are re-evaluated against the new model's selection.
		updateOperations();
	}

	public Component getComponent() {
		return this;
	}

	public Toolbar getToolbar() {
		return null;
	}

	public Env getConfig() {
		// Each call returns a fresh empty Env, and setConfig keeps nothing, so no settings
		// persist.
		return new Env();
	}

	public void setConfig(Env env) {
	}

	/**
	 * Called before the page shows the source.
	 */
	public void pageWillBecomeVisible(Object source) {
		this.source = source;
		// The context comes from the enclosing desktop window; with no window, any context set
		// earlier is kept.
		DesktopWindow dw = DesktopWindow.getDesktopWindow(this);
		if (dw != null) {
			appContext = dw.getApplicationContext();
		}
		if (appContext != null) {
			// From here on, the selection and clipboard actions act on this page's table.
			appContext.setActive(ISelectOperations.class, this);
			appContext.setActive(IClipboardOperations.class, this);
		}
		updateOperations();
	}

	public void pageWillBecomeInvisible() {
	}

	public void stop() {
		queryInProgress = false;
	}

	public void clear() {
		if (model != null) {
			model.removeAll();
		}
	}

	public boolean isEdited() {
		// A page without a model counts as unedited.
		return model != null && model.hasChanges();
	}

	/**
	 * Enables Copy and Delete when rows are selected.
	 */
	protected void updateOperations() {
		// This class sets appContext only in pageWillBecomeVisible, so nothing is enabled before
		// that.
		if (appContext != null) {
			boolean selected = table.getSelectedRowCount() > 0;
			appContext.setActionEnabled(CopyAction.class, selected);
			appContext.setActionEnabled(DeleteAction.class, selected);
		}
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
}
