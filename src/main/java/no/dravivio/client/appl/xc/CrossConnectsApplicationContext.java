package no.dravivio.client.appl.xc;

import no.dravivio.client.appl.xc.cmd.EoSUsageReportAction;
import no.dravivio.client.appl.xc.cmd.PropertiesAction;

/**
 * Action set for CrossConnects, adding Properties and the EoS usage report.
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

        // These are added as instances before the named actions, since CrossConnects fetches them
        // by class.
        add(new PropertiesAction());
        add(new EoSUsageReportAction());

        addActions(ACTIONS);

    }
}
