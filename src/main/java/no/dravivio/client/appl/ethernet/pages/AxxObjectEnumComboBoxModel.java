/*
 * Combo box model that lists the labels of an AxxObjectEnum's static constraint and selects the
 * enum's current label; each non-null enum given to setEnum replaces all entries.
 */
package no.dravivio.client.appl.ethernet.pages;

import javax.swing.DefaultComboBoxModel;

import no.dravivio.common.Logger;
import no.dravivio.common.val.AxxObjectEnum;
import no.dravivio.common.val.AxxObjectEnumConstraint;

public class AxxObjectEnumComboBoxModel extends DefaultComboBoxModel {

    private AxxObjectEnum en;
    private Object value;
    
    public void setEnum( AxxObjectEnum en ) { 
        // A null enum is ignored and leaves the earlier entries in place.
        if(en != null) {
            try {   
                this.en = en;
                removeAllElements();
                AxxObjectEnumConstraint c = (AxxObjectEnumConstraint)en.getConstraint();
                Object[] values = c.getLabels();
                // With no labels the list stays empty and nothing is selected; an exception is
                // logged, and the list keeps whatever entries were added before it.
                if(values.length > 0) {
                    for (int i = 0; i < values.length; i++)
                        addElement(values[i]);
                    value = en.getLabel();
                    setSelectedItem(value);
                }
        } catch(Exception e) {
            Logger.getLogger().error("Unable to get contraint: " + e);
        }
      } 
    }

    public AxxObjectEnum getEnum( ) { return en; }
    
}
