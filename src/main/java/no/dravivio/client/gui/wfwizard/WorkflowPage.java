package no.dravivio.client.gui.wfwizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.im.common.wfm.WFEngine;

/**
 * A page of a workflow wizard, shown for the activity of the same id (getId). It reads and writes
 * the workflow's data items (get/set) through the engine (mgr) that the wizard gives it before it
 * shows the page. Subclasses build their content in getComponent (when panel is still null) and
 * put it in with addCenter.
 */
public abstract class WorkflowPage implements IActivityPage {

	/** The font of titles on the pages. */
	protected static final Font TITLE_FONT = DesktopWindow.getFont().deriveFont(Font.BOLD);

	/** The page's component, made by the first getComponent. */
	protected JPanel panel;

	/** The engine of the workflow the page is shown for. */
	protected WFEngine mgr;

	/**
	 * The component addCenter last put in the middle, so the next call can take it out of the
	 * panel.
	 */
	private Component center;

	/** The activity wizard showing the page, or null. */
	private ActivityWizard wizard;

	/**
	 * Only the page sets and reads this. WorkflowPage itself never changes it.
	 */
	private boolean cached;

	/** Sets the engine of the workflow the page is shown for. */
	public void setEngine(WFEngine engine) {
		mgr = engine;
	}

	/** The page's component; made at the first call. */
	public Component getComponent() {
		if (panel == null) {
			panel = new JPanel(new BorderLayout());
		}
		return panel;
	}

	/** Puts a component in the middle of the page, in place of the one there before. */
	public void addCenter(Component c) {
		// Makes sure panel exists. In a subclass this calls its own getComponent, which must set
		// panel before it calls addCenter, or the two calls loop.
		getComponent();
		// BorderLayout lets the new component take the CENTER place, but the old one would stay a
		// child of the panel unless it is removed.
		if (center != null) {
			panel.remove(center);
		}
		center = c;
		panel.add(c, BorderLayout.CENTER);
	}

	public Component getCenter() {
		return center;
	}

	/** The activity wizard the page is shown in, or null (also in a WorkflowWizardDialog). */
	public ActivityWizard getWizard() {
		// The wizard given by setWizard comes first. While the wizard builds the page, the panel
		// is not yet in any window.
		DesktopWindow w = wizard != null ? wizard : DesktopWindow.getDesktopWindow(panel);
		return w instanceof ActivityWizard ? (ActivityWizard) w : null;
	}

	/** The context of the wizard the page is shown in (also while it builds the page). */
	public ApplicationContext getApplicationContext() {
		return (wizard != null ? wizard : DesktopWindow.getDesktopWindow(panel)).getApplicationContext();
	}

	/** An activity wizard sets itself before it asks the page for its component. */
	void setWizard(ActivityWizard wizard) {
		this.wizard = wizard;
	}

	/** A data item of the workflow. */
	public Object get(String id) {
		// setEngine must have been called first, or mgr is null and this throws
		// NullPointerException.
		return mgr.get(id);
	}

	/** Sets a data item of the workflow. */
	public void set(String id, Object value) {
		mgr.set(id, value);
	}

	/** Whether the page holds the data it read when first shown (the page sets it). */
	public boolean isCached() {
		return cached;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	/** Reads the page's data again; nothing by default. */
	public void refresh() {
	}

	/** Makes Tab move through these components of the page, in this order. */
	public void setTabOrder(final JComponent[] order) {
		getComponent();
		// As a focus cycle root the panel uses the policy below, and Tab wraps round inside the
		// page.
		panel.setFocusCycleRoot(true);
		panel.setFocusTraversalPolicy(new FocusTraversalPolicy() {
			private Component step(Component c, int d) {
				// A component not in order gives -1 and goes to the first one.
				int i = Arrays.asList(order).indexOf(c);
				// Adding length keeps the index non-negative. With 3 components, back from index 0
				// gives (0 - 1 + 3) % 3 = 2, the last. An empty order throws here.
				return order[i < 0 ? 0 : (i + d + order.length) % order.length];
			}

			public Component getComponentAfter(Container root, Component c) {
				return step(c, 1);
			}

			public Component getComponentBefore(Container root, Component c) {
				return step(c, -1);
			}

			public Component getFirstComponent(Container root) {
				return order[0];
			}

			public Component getLastComponent(Container root) {
				return order[order.length - 1];
			}

			public Component getDefaultComponent(Container root) {
				return order[0];
			}
		});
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
