/*
 * Editable form of the current-structure page. Returning true from isEditable makes the parent
 * build a combo box and an editable table, and getComponent retitles the structure caption after
 * the parent's first build.
 */
package no.dravivio.client.appl.newsdhstructuring.pages;

import java.awt.Component;

/**
 * The page which lets the user set up the structure manually
 */
public class CurrentStructurePageEditable extends CurrentStructurePage {

    public String getId() {
        return "CUSTOM_STRUCTURE";
    }

    public boolean isEditable() {
        return true;
    }

    public String getName() {
        return "Structuring";
    }

    public String getDescription() {
        return "This step allows you to manually set up the structure you want.";
    }
    
    public Component getComponent() {
        if (panel == null) {
            super.getComponent();
            structLabel.setText("Structure");
        }

        return panel;
    }
}
