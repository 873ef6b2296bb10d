/*
 * Combo box listing NEs through NeComboBoxModel, showing up to 25 rows. A model listener keeps an
 * NE selected: when items are added or removed and nothing that is a MOID is selected, the first
 * element is chosen. getSelectedNE reports the selection only when it is a MOID, so a placeholder
 * entry reads as null. cleanUp detaches the listener and cleans the model if it supports that.
 */
package no.dravivio.client.gui.newxc;

import javax.swing.JComboBox;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import no.dravivio.client.gui.ne.NeComboBoxModel;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.common.ICleanUp;
import no.dravivio.mgt.MOID;

public class AxxNeComboBox extends JComboBox implements ICleanUp {

    private static final long serialVersionUID = -4046016884765532613L;
    private NeComboBoxModel model = null;

	private ListDataListener dataListener = new ListDataListener() {
		
		private void ensureSelection () {
			Object value = model.getElementAt(0);
			// A first entry that is not a MOID, such as a no-item placeholder, is never
			// auto-selected.
			if (getSelectedNE() == null && value instanceof MOID) {
				setSelectedItem(value);
			}
		}
		
		public void intervalAdded(ListDataEvent e) {
			ensureSelection();
		}

		public void intervalRemoved(ListDataEvent e) {
			ensureSelection();
		}

		// Content changes leave the selection alone.
		public void contentsChanged(ListDataEvent e) {
		}
	};

	public AxxNeComboBox (final String feature) {
		this(feature, null);
	}
	
	public AxxNeComboBox(final String feature, final String [] equipmentType) {
		this(feature, equipmentType, false, null);
	}

	public AxxNeComboBox(final String feature, 
						 final String [] equipmentType, 
						 final boolean keepNoItemSelected,
						 final String noItemText) {
		super();
		setRenderer(new ComboBoxRenderer());
		
		// The extended model constructor is used only when a placeholder or an equipment filter is
		// requested.
		if ( keepNoItemSelected || equipmentType != null ) {
			model = new NeComboBoxModel(feature, equipmentType, keepNoItemSelected, noItemText);
		} else {
			model = new NeComboBoxModel(feature);
		}
		
		setModel(model);
		
		model.addListDataListener(dataListener);
		setMaximumRowCount(25);
	}
	
	public MOID getSelectedNE () {
		MOID retV = null;
		Object value = this.getSelectedItem();
		if ( value instanceof MOID ) {
			retV = (MOID)getSelectedItem();
		}
		return retV;
	}
	
	public void setSelectedNe (MOID moid) {
		// Null selects the first element, in both the model and the combo. A MOID not in the model
		// is ignored. A found MOID is wrapped as a GUIMOID first, and any exception while doing so
		// is swallowed, leaving the selection unchanged.
		if ( moid == null && model.getSize() > 0 ) {
			Object item = model.getElementAt(0);
			model.setSelectedItem(item);
			super.setSelectedItem(item);
		} else if ( moid != null && model.getIndexOf(moid) != -1) {
			try  {
				if (!(moid instanceof GUIMOID)) {
					moid = GUIMOID.getInstance(moid);
				}
				super.setSelectedItem(moid);
			} catch (Exception e) {
				//ignore
			}
		}
	}

	//
	// ICleanUp
	//
	
	public void cleanUp () {
		model.removeListDataListener(dataListener);
		// The model is cleaned up too, if it implements ICleanUp.
		if (model instanceof ICleanUp) {
			((ICleanUp)model).cleanUp();
		}
	}
}
