/*
 * Queues an operation that deletes the resource whose id the application context holds under
 * "selectedResource", with a progress status shown while it runs. With no selection nothing is
 * queued, and OK is returned either way because the deletion happens later.
 */
package no.dravivio.client.appl.usermgt.cmd;

import no.dravivio.client.appl.usermgt.ResourcePanel;
import no.dravivio.client.gui.AppOperation;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;

/**
 * Delete resource action
*/
public class DeleteResourceAction extends AxxAction {

    public DeleteResourceAction() {
        super("DeleteResource", "Delete", "Delete.gif", "Delete a client configuration file", null, 'D');
    }

    /** Delete selected resource on execute action */
    public AxxResult execute(AxxParam param) {
        final String resourceId = (String)appContext.get("selectedResource");
        if(resourceId != null) {
            final ResourcePanel rp = (ResourcePanel)appContext.get(ResourcePanel.class);
            appContext.addOp(new AppOperation() {
                public Object execute() {
                    setStatusProgress(-2);
                    setStatusText("Deleting resource...");
                    rp.deleteResource(resourceId);
                    setStatusProgress(100);
                    // The status is reset only after deleteResource returns; if it throws, these
                    // two steps are skipped.
                    setStatusText("");
                    return SUCCESS;
                }
            });
        }
        return OK;
    }
}
