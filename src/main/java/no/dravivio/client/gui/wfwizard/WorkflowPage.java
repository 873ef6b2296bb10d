package no.dravivio.client.gui.wfwizard;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.wizard.WorkflowWizardDialog;

/**
 * A page of a workflow wizard, shown for the activity of the same id (getId). It reads and writes
 * the workflow's data items (get/set) through the wizard it is shown in. Subclasses build their
 * content in getComponent (when panel is still null) and put it in with addCenter.
 */
public abstract class WorkflowPage {

	/** The page's component, made by the first getComponent. */
	protected JPanel panel;

	private Component center;

	/** The page's component; made at the first call. */
	public Component getComponent() {
		if (panel == null) {
			panel = new JPanel(new BorderLayout());
		}
		return panel;
	}

	/** Puts a component in the middle of the page, in place of the one there before. */
	public void addCenter(Component c) {
		getComponent();
		if (center != null) {
			panel.remove(center);
		}
		center = c;
		panel.add(c, BorderLayout.CENTER);
	}

	public Component getCenter() {
		return center;
	}

	/** The wizard the page is shown in, or null. */
	public WorkflowWizardDialog getWizard() {
		return (WorkflowWizardDialog) DesktopWindow.getDesktopWindow(panel);
	}

	public ApplicationContext getApplicationContext() {
		return getWizard().getApplicationContext();
	}

	/** A data item of the workflow. */
	public Object get(String id) {
		return getWizard().getEngine().get(id);
	}

	/** Sets a data item of the workflow. */
	public void set(String id, Object value) {
		getWizard().getEngine().set(id, value);
	}

	/** Called after the page is put in the wizard and before it shows. */
	public void pageWillBecomeVisible() {
	}

	/** Called before the wizard leaves the page. */
	public void pageWillBecomeInvisible() {
	}

	/** The id of the activity the page is for. */
	public abstract String getId();

	public abstract String getName();

	public abstract String getDescription();

	public abstract Icon getIcon();

	public abstract Icon getSmallIcon();
}
