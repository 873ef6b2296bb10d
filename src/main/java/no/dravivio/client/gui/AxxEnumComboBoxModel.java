package no.dravivio.client.gui;

import javax.swing.DefaultComboBoxModel;

import no.dravivio.common.val.AxxEnum;
import no.dravivio.common.val.AxxEnumConstraint;

/**
 * A combo box model over the labels of an AxxEnum's constraint, with the enum's label selected.
 * When it updates (the default), choosing a label sets the enum's value.
 */
public class AxxEnumComboBoxModel extends DefaultComboBoxModel {

	private AxxEnum en;

	private boolean update;

	private boolean filling;

	public AxxEnumComboBoxModel() {
		this(true);
	}

	/**
	 * @param update whether a choice sets the enum's value
	 */
	public AxxEnumComboBoxModel(boolean update) {
		this.update = update;
	}

	public void setEnum(AxxEnum en) {
		this.en = en;
		// removeAllElements and addElement can change the selection themselves (the first added
		// label gets selected), so writing back to the enum is held off until filling is done.
		filling = true;
		try {
			removeAllElements();
			if (en != null) {
				AxxEnumConstraint c = (AxxEnumConstraint) en.getConstraint();
				// Without a constraint the enum's current label is the only choice.
				String[] labels = c == null ? new String[] {en.getLabel()} : c.getLabels();
				for (int i = 0; i < labels.length; i++) {
					addElement(labels[i]);
				}
				setSelectedItem(en.getLabel());
			}
		} finally {
			// In finally, so choices work again even if filling failed.
			filling = false;
		}
	}

	public AxxEnum getEnum() {
		return en;
	}

	public void setSelectedItem(Object item) {
		// A null choice, such as after the list was emptied, never reaches the enum.
		if (update && !filling && en != null && item != null) {
			en.setValue(item.toString());
		}
		super.setSelectedItem(item);
	}
}
