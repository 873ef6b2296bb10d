/*
 * Action labelled Set Z that, when executed, fetches the IFabricPanel held in the application
 * context, calls its setZ and always returns OK.
 */
package no.dravivio.client.gui.template.fabric.cmd;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.template.fabric.IFabricPanel;

public class SetZAction extends AxxAction {

    public SetZAction() {
        super("SetZ", "Set Z", "SetZ.gif", "Sets the Z value", null, 'Z');
    }

    @Override
    public AxxResult execute(AxxParam param) {
        IFabricPanel panel = (IFabricPanel) appContext.get(IFabricPanel.class);
        panel.setZ();
        return OK;
    }
}
