package no.dravivio.client.appl.xc;

import no.dravivio.client.appl.xc.cmd.FreeListDoubleClickedAction;
import no.dravivio.client.gui.newxc.AbstractXcApplicationContext;

/**
 * Action set for CrossConnects: the XC actions, the panels' double-click action and the generic
 * actions.
 */
public class CrossConnectsApplicationContext extends AbstractXcApplicationContext {

    public static String[] ACTIONS = {
                "Close",
                "Commit",
                "Stop",
                "Refresh", "Add", "Delete",
                "Copy", "Paste",
                "CellSelection",
                "SelectAll", "InvertSelection", "ClearSelection"
    };


    public CrossConnectsApplicationContext() {
        super("CrossConnects", CrossConnects.class);
    }


    public void initialize() {
        super.initialize();

        // Properties and the EoS report are registered by AbstractXcApplicationContext, which
        // CrossConnects fetches them from by class.
        add(new FreeListDoubleClickedAction());
        addActions(ACTIONS);

    }
}
