/*
 * Opens a properties form for the device behind the selected network element. The NE comes from
 * the search panel, and its device is looked up by the NE's resource id. The form address carries
 * that device's MOID.
 */
package no.dravivio.client.appl.xc.cmd;

import no.dravivio.client.gui.newxc.XcSearchPanel;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.addressing.Address;
import no.dravivio.client.gui.forms.FormDialog;
import no.dravivio.client.lang.CommonConstants;
import no.dravivio.common.lang.TranslationManager;
import no.dravivio.im.IMLookup;
import no.dravivio.mgt.MOID;

public class PropertiesAction extends AxxAction implements CommonConstants {

    private static final long serialVersionUID = 3288509698032077416L;

    public PropertiesAction() {
        super("Properties",
                "$PROPERTIES",
                null,
                "$PROPERTIES",
                null,
                "$PROPERTIES_MNEMONIC");
    }
    
    public AxxResult execute(AxxParam param) {
    	// The dialog is created before the checks below, so it is simply never shown when no NE or
    	// no device is found.
    	FormDialog dlg = new FormDialog(TranslationManager.getInstance().getString("$PROPERTIES"), 
				appContext.getDesktopWindow(),
				false);
        XcSearchPanel searchPanel = (XcSearchPanel) appContext.get(XcSearchPanel.class);
        
 	    MOID neId = searchPanel.getNe();

        if (neId == null) {
            return null;
        }

        // look up the device of the selected NE
        MOID device = IMLookup.queryOne("no.dravivio.im.tech.device.Device", neId.getResourceId());
        if (device == null) {
            return null;
        }
        

 	    String moidStr = device.toString();
    	
//  	    set address to form
		dlg.setAddress(new Address("form://../res/forms/XCProperties.form?moid='" + moidStr + "'"));
		dlg.setVisible(true);
    	
    	return null;
    }

}
