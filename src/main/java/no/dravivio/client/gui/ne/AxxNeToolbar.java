package no.dravivio.client.gui.ne;

import java.awt.event.ActionListener;

import javax.swing.JLabel;

import no.dravivio.client.gui.Toolbar;
import no.dravivio.client.gui.newxc.AxxNeComboBox;
import no.dravivio.mgt.MOID;

/**
 * A toolbar to pick the network element an application works on: the elements that have a
 * feature enabled, in a combo box; its action listeners are told when the user picks another.
 */
public class AxxNeToolbar extends Toolbar {

	private static final long serialVersionUID = 1L;

	private AxxNeComboBox neBox;

	public AxxNeToolbar(String feature) {
		// With these defaults the toolbar id is "NeToolbar" and it is labelled "Network element".
		this(feature, "NeToolbar", "Network element");
	}

	/**
	 * @param feature the feature the elements must have, or null for all
	 * @param id the toolbar's id
	 * @param name the toolbar's name
	 */
	public AxxNeToolbar(String feature, String id, String name) {
		super(id, name);
		neBox = new AxxNeComboBox(feature);
		add(new JLabel("NE: "));
		add(neBox);
	}

	/** The picked element, or null. */
	public MOID getSelectedNE() {
		// Null also when the empty entry is picked.
		return neBox.getSelectedNE();
	}

	public void setSelectedNe(MOID ne) {
		neBox.setSelectedNe(ne);
	}

	public void addActionListener(ActionListener l) {
		// The listeners are added to the combo box itself, so events come from the combo box.
		neBox.addActionListener(l);
	}
}
