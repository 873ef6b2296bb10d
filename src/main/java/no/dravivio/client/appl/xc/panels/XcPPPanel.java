/*
 * Defines the Point to Point cross-connect panel: its actions, type code, default double-click
 * action and SNCP form. The second constructor lets subclasses such as XcMPLSPPanel supply their
 * own name and description while keeping this behaviour. getActions disables AddAction as a side
 * effect, and handleSelection enables it again together with UnprotectAction, so Add becomes
 * available once a selection has been handled. The SNCP form is chosen from feature flags of the
 * network element currently held by XcSearchPanel.
 */
package no.dravivio.client.appl.xc.panels;

import no.dravivio.client.gui.newxc.AbstractXcPanel;
import no.dravivio.client.gui.newxc.XcSearchPanel;
import no.dravivio.client.appl.xc.cmd.FreeListDoubleClickedAction;
import no.dravivio.client.gui.newxc.cmd.SetAAction;
import no.dravivio.client.gui.newxc.cmd.SetBAction;
import no.dravivio.client.gui.newxc.cmd.SetPAction;
import no.dravivio.client.gui.newxc.cmd.UnprotectAction;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.template.cmd.AddAction;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;

public class XcPPPanel extends AbstractXcPanel {

	private static final long serialVersionUID = 2040668389673452783L;

	/*
	 * -------------------- Constructors -----------------------------------
	 */
	public XcPPPanel() {
		super("Point to Point", "$XcClient.POINT_TO_POINT_XR_DESCR");
	}
	
	public XcPPPanel(String name, String description) {
		super(name, description);
	}

	public String getPluginId() {
		return "Point to Point";
	}

	public AxxAction[] getActions() {
		// Each call disables the shared AddAction before building the array.
		appContext.getAction(AddAction.class).setEnabled(false);
		return new AxxAction[] { appContext.getAction(SetAAction.class),
				appContext.getAction(SetBAction.class),
				appContext.getAction(SetPAction.class),
				appContext.getAction(UnprotectAction.class) };
	}

	public int getType() {
		return 1;
	}

	public AxxAction getDefaultAction() {
		return appContext.getAction(FreeListDoubleClickedAction.class);
	}

	protected void handleSelection() {
		super.handleSelection();
		appContext.getAction(AddAction.class).setEnabled(true);
		appContext.getAction(UnprotectAction.class).setEnabled(true);
	}

	/**
	 * sncp_extended_info_v2 takes precedence over v3. With neither flag on, the form is
	 * "../res/forms/sncp/SncpV1.form".
	 */
	public String getSNCPform() {
		String id = "SncpV1";
		MOID ne = ((XcSearchPanel) appContext.get(XcSearchPanel.class)).getNe();
		if (MgtUtil.getInstance().isFeatureEnabled(ne, "sncp_extended_info_v2"))
			id = "SncpV2";
		else if (MgtUtil.getInstance().isFeatureEnabled(ne,
				"sncp_extended_info_v3"))
			id = "SncpV3";

		return "../res/forms/sncp/" + id + ".form";
	}

}
