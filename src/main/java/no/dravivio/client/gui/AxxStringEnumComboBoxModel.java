package no.dravivio.client.gui;

import javax.swing.DefaultComboBoxModel;

import no.dravivio.common.val.AxxStringEnum;

/**
 * A combo box model over the labels of an AxxStringEnum, with the enum's label selected. When it
 * updates (the default), choosing a label selects it in the enum.
 */
public class AxxStringEnumComboBoxModel extends DefaultComboBoxModel {

	private AxxStringEnum en;

	private boolean update;

	private boolean filling;

	public AxxStringEnumComboBoxModel() {
		this(true);
	}

	/**
	 * @param update whether a choice selects the label in the enum
	 */
	public AxxStringEnumComboBoxModel(boolean update) {
		this.update = update;
	}

	public void setEnum(AxxStringEnum en) {
		this.en = en;
		// removeAllElements and addElement can change the selection themselves, so writing back to
		// the enum is held off while filling.
		filling = true;
		try {
			removeAllElements();
			if (en != null) {
				String[] labels = en.getLabels();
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

	public AxxStringEnum getEnum() {
		return en;
	}

	public void setSelectedItem(Object item) {
		// A null choice never reaches the enum.
		if (update && !filling && en != null && item != null) {
			en.selectLabel(item.toString());
		}
		super.setSelectedItem(item);
	}
}
