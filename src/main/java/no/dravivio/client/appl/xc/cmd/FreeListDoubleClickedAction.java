package no.dravivio.client.appl.xc.cmd;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.newxc.AbstractXcPanel;
import no.dravivio.client.gui.newxc.IXcPanel;

/**
 * The default action of the cross-connect panels for a double-click on a free TP: the panel shown
 * puts the TP into the selected cross-connect (or adds one).
 */
public class FreeListDoubleClickedAction extends AxxAction {

	private static final long serialVersionUID = 1L;

	public FreeListDoubleClickedAction() {
		super("FreeListDoubleClicked", "$XcClient.SETA", null, "$XcClient.SETA", null, "$XcClient.SETA_MNEMONIC");
	}

	/**
	 * The context's IXcPanel must be an AbstractXcPanel; otherwise the cast fails.
	 */
	public AxxResult execute(AxxParam p) {
		((AbstractXcPanel) appContext.get(IXcPanel.class)).freeListDoubleClicked();
		return AxxResult.OK;
	}
}
