package no.dravivio.client.appl.ethernet.pages;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import no.dravivio.common.Logger;
import no.dravivio.common.val.AxxAttributeListEnum;
import no.dravivio.common.val.AxxAttributeListEnumConstraint;
import no.dravivio.mgt.AttributeList;

/**
 * Combobox for AttributeLists Enum
 * 
 *
 */
public class AxxAttributeListEnumComboBox extends JComboBox {

    private DefaultComboBoxModel model;
    private Object value;
    private AxxAttributeListEnum en;

    /**
     * Set an AttributeList Enum
     * 
     * @param en the enum to set
     */
    public void setValue(AxxAttributeListEnum en) {
        // A null enum leaves the current model and selection untouched.
        if (en != null) {
            try {
                this.en = en;
                model = new DefaultComboBoxModel();
                AxxAttributeListEnumConstraint c = (AxxAttributeListEnumConstraint) en.getConstraint();
                Object[] labels = c.getLabels();
                // Only labels that are AttributeLists become items, so the model can end up empty.
                // Callers check the model size.
                for (int i = 0; i < labels.length; i++) {
                    if (labels[i] instanceof AttributeList)
                        model.addElement(labels[i]);
                }
                value = en.getLabel();
                setModel(model);
                setSelectedItem(value);
            } catch (Throwable t) {
                // Any failure, including a constraint of another type, is logged and the model is
                // replaced by an empty one.
                Logger.getLogger().error("Unable to get constraint" + t);
                model = new DefaultComboBoxModel();
                setModel(model);
            }
        }
    }

}// AxxAttributeListEnumComboBox
