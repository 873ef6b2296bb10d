/*
 * Action labelled Set A that, when executed, fetches the IFabricPanel held in the application
 * context, calls its setA and always returns OK.
 */
package no.dravivio.client.gui.template.fabric.cmd;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.template.fabric.IFabricPanel;

public class SetAAction extends AxxAction {

    public SetAAction() {
        super("SetA", "Set A", "SetA.gif", "Sets the A value", null, 't');
    }

    @Override
    public AxxResult execute(AxxParam param) {
        IFabricPanel panel = (IFabricPanel) appContext.get(IFabricPanel.class);
        panel.setA();
        return OK;
    }
}
