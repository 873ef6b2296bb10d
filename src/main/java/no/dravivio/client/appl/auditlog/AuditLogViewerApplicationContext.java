/*
 * Sets up the actions of the audit log window: the standard window actions named in ACTIONS, plus
 * filter, clear-filter and page-selection actions. Stop and some selection actions start disabled.
 */
package no.dravivio.client.appl.auditlog;

import no.dravivio.client.appl.nl.cmd.ClearFilterAction;
import no.dravivio.client.appl.nl.cmd.FilterAction;
import no.dravivio.client.appl.nl.cmd.SelectPageAction;
import no.dravivio.client.gui.template.CommonWindowApplicationContext;

/**
 * The application context class for the audit log application <br/>
 * <br/>
 * Initializes all actions.
 */
public class AuditLogViewerApplicationContext extends CommonWindowApplicationContext {

    /**
     * The same names are passed by AuditLogViewer.initUI to its window setup, so both sides must
     * stay in step.
     */
    public static String[] ACTIONS = {
        "New",
        "Open",
        "Close",
        "Save",
        "SaveAs",
        "Stop",
        "Refresh",
        "Copy",
        "SelectAll",
        "InvertSelection",
        "ClearSelection",
        "CellSelection"
        };

        
        public AuditLogViewerApplicationContext() {
            // Registers the context under "AuditLog" for the AuditLogViewer window class.
            super("AuditLog", AuditLogViewer.class);
        }

        @Override
        public void initialize(){
            addActions(ACTIONS);
            add(new FilterAction());
            add(new ClearFilterAction());
            add(new SelectPageAction());
            // Stop starts disabled; AuditLogViewer.refresh enables it while a query runs.
            getAction("Stop").setEnabled(false);
            setActionEnabled(new String[]{"Copy", "InvertSelection","ClearSelection"}, false);
        }

}
