/*
 * Configures a protected broadcast variant of XcBroadcastPanel. It overrides the type code, the
 * combo type, a single SNCP name, the SNCP form path and the set of actions the panel offers. Each
 * method returns a constant or a newly built array, so the class keeps no state of its own.
 */
package no.dravivio.client.appl.xc.panels;

import no.dravivio.client.gui.newxc.cmd.AddLegAction;
import no.dravivio.client.gui.newxc.cmd.SetAAction;
import no.dravivio.client.gui.newxc.cmd.SetBAction;
import no.dravivio.client.gui.newxc.cmd.SetPAction;
import no.dravivio.client.gui.newxc.cmd.UnprotectAction;
import no.dravivio.client.gui.action.AxxAction;

public class XcBroadcastProtectedPanel extends XcBroadcastPanel {
	public XcBroadcastProtectedPanel() {
		super("Protected Broadcast", "$XcClient.BROADCAST_XR_DESCR");
	}

	public int getType() {
		return 12;
	}

	protected int getComboType() {
		return 60000;
	}

	public String[] getSNCPNames() {
		return new String[] { "BroadcastSNCP" };
	}

	public AxxAction[] getActions() {
		// A new array is built on each call from the action instances registered in appContext.
		return new AxxAction[] {
				appContext.getAction(AddLegAction.class),
				appContext.getAction(SetAAction.class),
				appContext.getAction(SetBAction.class),
				appContext.getAction(SetPAction.class),
				appContext.getAction(UnprotectAction.class) };
	}

	public String getSNCPform() {
		return "../res/forms/sncp/SncpBroadcast.form";
	}
}
