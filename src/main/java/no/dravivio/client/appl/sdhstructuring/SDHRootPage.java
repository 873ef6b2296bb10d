/*
 * Wizard page for choosing the SDH root to restructure: a network element, a slot from 1 to 4 and
 * an AUG1 or TUG3 type together filter the list of candidate objects. Changing any of them calls
 * fill, which queries the management service and keeps the objects whose name carries the chosen
 * slot as its third dash-separated part. Selecting an item stores its moid in the environment and
 * enables Next. Leaving the page stores that root's structure manager and structure for the pages
 * after it.
 */
package no.dravivio.client.appl.sdhstructuring;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import no.dravivio.bs.BSLookup;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.newxc.AxxNeComboBox;
import no.dravivio.client.gui.renderers.IndentedItemRenderer;
import no.dravivio.client.gui.table.GUIMOIDRenderer;
import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.im.common.StructureManagerMBean;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;

public class SDHRootPage extends WizardPage {
	private static final int MARGIN = 4;

	private static final int VMARGIN = 10;

	private AxxNeComboBox ne = new AxxNeComboBox("axxedge");

	/**
	 * Slot choices are strings, compared in fill with the third dash-separated part of each object
	 * name.
	 */
	private JComboBox slot = new JComboBox(
			new Object[] { "1", "2", "3", "4" });

	private JRadioButton aug1 = new JRadioButton("AUG1", true);

	private JRadioButton tug3 = new JRadioButton("TUG3");

	private JList list = new JList();

	/**
	 * Chosen root moid, or null when nothing is selected; it drives Next and is read when the page
	 * is left.
	 */
	private MOID root = null;

	public SDHRootPage() {
		super("Select Root",
				"This step lets you select the SDH object that you want to change structure of.");

		setLayout(new GridBagLayout());

		JLabel label = new JLabel("Network element");
		add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, MARGIN), 0, 0));
		add(ne, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		label = new JLabel("Slot");
		add(label, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
				new Insets(VMARGIN, 0, 0, MARGIN), 0, 0));
		add(slot, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(VMARGIN, 0, 0, 0), 0, 0));

		label = new JLabel("Root object");
		add(label, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
				new Insets(VMARGIN, 0, 0, MARGIN), 0, 0));
		aug1.setMargin(new Insets(0, 0, 0, 0));
		add(aug1, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(VMARGIN, 0, 0, MARGIN), 0, 0));
		tug3.setMargin(new Insets(0, 0, 0, 0));
		add(tug3, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(VMARGIN, MARGIN, 0, MARGIN), 0, 0));

		ButtonGroup group = new ButtonGroup();
		group.add(aug1);
		group.add(tug3);

		AxxScrollPane scrollPane = new AxxScrollPane(list);
		add(scrollPane, new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,
						0, 0, 0), 0, 0));

		// UI properties
		slot.setRenderer(new IndentedItemRenderer());
		list.setCellRenderer(new GUIMOIDRenderer());

		// Event handlers
		ne.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MOID moid = ne.getSelectedNE();
				StructureManagerMBean mgr = (StructureManagerMBean) BSLookup.getSdhStructureManager(moid);
				setEnv("manager", mgr);
				fill();
			}
		});

		// A choice of slot, AUG1 or TUG3 lists the roots anew.
		ActionListener refill = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fill();
			}
		};
		slot.addActionListener(refill);
		aug1.addActionListener(refill);
		tug3.addActionListener(refill);

		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Acts only once a selection settles, not while it is still adjusting.
				if (!e.getValueIsAdjusting()) {
					if (list.getSelectedIndex() != -1) {
						root = (MOID) list.getSelectedValue();
					} else {
						root = null;
					}
					SDHRootPage.this.getNextButton().setEnabled(null != root);
					SDHRootPage.this.setEnv("moid", root);
				}
			}
		});
		// Initial fill; it lists nothing while the combo has no selected element.
		fill();
	}

	/**
	 * Lists the element's AUG1 or TUG3 objects in the chosen slot: the ports are SDH-1-&lt;slot&gt;,
	 * and their AUGs and TUGs are named after them.
	 */
	private void fill() {
		Vector roots = new Vector();
		MOID moid = ne.getSelectedNE();
		if (moid != null) {
			// The queried type name is built from the radio choice, ending in AUG1 or TUG3, and
			// limited to the element's resource id.
			MOIDList all = MgtUtil.getInstance().getMgtService().queryMBeans(new MOID(
					"no.dravivio.im.common.sdh." + (aug1.isSelected() ? "AUG1" : "TUG3"), null, moid.getResourceId()));
			for (int i = 0; i < all.size(); i++) {
				// Following the naming above, SDH-1-3 splits into SDH, 1 and 3, so its objects are
				// kept when slot 3 is chosen.
				if (all.getMOID(i).getName().split("-")[2].equals(slot.getSelectedItem())) {
					roots.add(all.getMOID(i));
				}
			}
		}
		// Replacing the list data clears any selection, so the listener resets root to null and
		// disables Next.
		list.setListData(roots);
	}

	/**
	 * Next is enabled only while a root is chosen.
	 */
	public boolean isNextEnabled() {
		return root != null;
	}

	/**
	 * Loads the chosen root's manager and structure, as SDHStructuringWizard.setParams does for a
	 * given moid.
	 */
	protected void pageWillBecomeInvisible(int step) {
		// Nothing is loaded when no root is chosen; the manager is looked up for the root itself,
		// replacing the one stored for the element.
		if (root != null) {
			StructureManagerMBean mgr = (StructureManagerMBean) BSLookup.getSdhStructureManager(root);
			setEnv("manager", mgr);
			setEnv("structure", mgr.getStructure(root));
		}
	}
}
