/*
 * Action listener that copies a combo box's selected string into the AxxEnum stored under one
 * attribute name in a shared map. The owner hands in the map with setCache and mutes events with
 * ignoreEvent while it loads new data.
 */
package no.dravivio.client.appl.ethernet.pages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JComboBox;

import no.dravivio.common.val.AxxEnum;

public class BandwidthDialogComboboxListener implements ActionListener {
    
    private JComboBox combo;
    private String attribute;
    private Map cache;
    private boolean ignoreEvent=false;
    
    public BandwidthDialogComboboxListener(JComboBox combo, String attribute) {
        this.combo = combo;
        this.attribute = attribute;
    }

    public void actionPerformed(ActionEvent e) {
        if(!ignoreEvent) {
            // An index of -1 means nothing is selected, so nothing is written.
            if(combo.getSelectedIndex() > -1)
                setAxxEnumValue(attribute, combo);
        }
    }

    /* 
     * This method is called while new data is being set
     *  - the actionPerformed event must then be ignored
     */
    public void ignoreEvent(boolean ignoreEvent) {
        this.ignoreEvent = ignoreEvent;
    }

    private void setAxxEnumValue(Object attributeId, JComboBox combo) { 
        // The map must already hold an AxxEnum for this attribute before any event arrives.
        AxxEnum en = (AxxEnum)cache.get(attributeId);
        String item = (String)combo.getSelectedItem();
        en.setValue(item);
    }
    
    /**
     * Later selections update entries in this map, not in the one set before.
     */
    public void setCache(Map newCache) {
        this.cache = newCache;
    }
    
}
