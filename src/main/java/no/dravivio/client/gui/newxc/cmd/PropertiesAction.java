/*
 * Action that shows the XCProperties form for the device behind the NE chosen in the
 * XcSearchPanel. It resolves the NE to a device MOID through IMLookup and points a FormDialog at
 * the form with that MOID as parameter. When no NE is chosen or no device is found, nothing is
 * shown.
 */
package no.dravivio.client.gui.newxc.cmd;

import no.dravivio.client.appl.xc.XcClientConstants;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.addressing.Address;
import no.dravivio.client.gui.forms.FormDialog;
import no.dravivio.client.gui.newxc.XcSearchPanel;
import no.dravivio.client.lang.CommonConstants;
import no.dravivio.common.lang.TranslationManager;
import no.dravivio.im.IMLookup;
import no.dravivio.mgt.MOID;

public class PropertiesAction extends AxxAction implements CommonConstants,XcClientConstants {
	
	private static final long serialVersionUID = 3288509698032077416L;

	public PropertiesAction() {
		super("Properties", "$PROPERTIES", null, "$PROPERTIES", null, "$PROPERTIES_MNEMONIC");
	}

	public AxxResult execute(AxxParam p) {
		// The dialog is built before the checks below, so it exists even on the paths that return
		// without showing it.
		FormDialog dlg = new FormDialog(TranslationManager.getInstance().getString("$PROPERTIES"), appContext.getDesktopWindow(), false);

		XcSearchPanel searchPanel = (XcSearchPanel) appContext.get(XcSearchPanel.class);
		MOID ne = searchPanel.getNe();
		if (ne == null) {
			return null;
		}

		// Looks up the device for the selected NE by its resource id; without one nothing opens.
		MOID device = IMLookup.queryOne("no.dravivio.im.tech.device.Device", ne.getResourceId());
		if (device == null) {
			return null;
		}
		// The device MOID's string form becomes the quoted moid parameter of the form address.
		// Every path through execute returns null.
		String moid = device.toString();

		dlg.setAddress(new Address("form://../res/forms/XCProperties.form?moid='" + moid + "'"));
		dlg.setVisible(true);

		return null;
	}
}
