/*
 * Names the AttributesViewer application and binds it to its window class; the window's actions
 * come from ACTIONS.
 */
package no.dravivio.client.appl.attributes;

import no.dravivio.client.gui.template.CommonWindowApplicationContext;

/**
 * The context of the attributes viewer (application "AttributesViewer").
 */
public class AttributesViewerApplicationContext extends CommonWindowApplicationContext {

    /**
     * AttributesViewer.initUI passes this same array, so the context and the window share one set
     * of action names.
     */
    public static final String[] ACTIONS = {"Open", "Save", "SaveAs", "Close", "Refresh", "Copy", "SelectAll",
        "InvertSelection", "ClearSelection", "CellSelection"};

    public AttributesViewerApplicationContext() {
        super("AttributesViewer", AttributesViewer.class);
    }

    public void initialize() {
        addActions(ACTIONS);
    }
}
