/*
 * Opens the resource selected in the application context for editing, calling the panel directly
 * rather than queuing an operation; with no selection it does nothing.
 */
package no.dravivio.client.appl.usermgt.cmd;

import no.dravivio.client.appl.usermgt.ResourcePanel;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;

public class EditResourceAction extends AxxAction {

    public EditResourceAction() {
        super("EditResource", "Edit", "Edit.gif", "Edit a client configuration file", null, 'E');
    }

    public AxxResult execute(AxxParam param) {
        String resourceId = (String)appContext.get("selectedResource");
        if(resourceId != null) {
            ResourcePanel rp = (ResourcePanel)appContext.get(ResourcePanel.class);
            rp.editResource(resourceId);
        }
        // Returns null, not OK, in both branches.
        return null;
    }
}
