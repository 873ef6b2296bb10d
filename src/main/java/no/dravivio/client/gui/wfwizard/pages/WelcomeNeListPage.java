package no.dravivio.client.gui.wfwizard.pages;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import no.dravivio.client.gui.ne.NeComboBoxModel;
import no.dravivio.client.gui.table.GUIMOIDRenderer;
import no.dravivio.client.gui.wfwizard.ActivityPage;
import no.dravivio.client.gui.wfwizard.WorkflowPage;
import no.dravivio.client.gui.wfwizard.WorkflowWizardModel;
import no.dravivio.mgt.deploy.ComponentList;
import no.dravivio.mgt.deploy.ComponentListImpl;

/**
 * The first page of a wizard for network elements: what the wizard does (the description, in
 * the header) and the elements it can work on (getNeList). It comes before the workflow's
 * activities.
 */
public abstract class WelcomeNeListPage extends WorkflowPage {

	/**
	 * getNeList is asked only once, when the page is first built.
	 */
	public Component getComponent() {
		if (panel == null) {
			super.getComponent();
			JPanel center = new JPanel(new BorderLayout(0, 5));
			center.setBackground(ActivityPage.BACKGROUND);
			center.add(new JLabel("Network elements the wizard works on:"), BorderLayout.NORTH);
			center.add(getNeList(), BorderLayout.CENTER);
			addCenter(center);
		}
		return panel;
	}

	/** The list of the elements the wizard works on. */
	protected abstract Component getNeList();

	/**
	 * A list of the network elements whose equipment types have the wizard (neType) among their
	 * Wizards in the component list.
	 */
	public Component getNeList(String neType) {
		ComponentList cl = ComponentListImpl.getInstance();
		// The names come from the shared component list, filtered by this wizard's neType.
		String[] types = cl.setToArray(cl.getComponentNames("NE", "Wizards", 1, neType));
		JList list = new JList(new NeComboBoxModel(null, types, false, null));
		// The renderer shows each element's MOID as text.
		list.setCellRenderer(new GUIMOIDRenderer());
		JScrollPane sp = new JScrollPane(list);
		sp.setBorder(BorderFactory.createEtchedBorder());
		return sp;
	}

	public String getId() {
		// WorkflowWizardDialog treats a page as the welcome page only when its id equals
		// WelcomePage.ID; it shows that page first and disables Back on it.
		return WorkflowWizardModel.WELCOME;
	}

	public Icon getIcon() {
		// With no page icon, the dialog shows its own icon in the header.
		return null;
	}

	public Icon getSmallIcon() {
		return null;
	}
}
