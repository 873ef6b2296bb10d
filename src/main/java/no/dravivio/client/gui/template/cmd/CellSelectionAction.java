package no.dravivio.client.gui.template.cmd;

import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.action.AxxToggleAction;
import no.dravivio.client.gui.template.ISelectOperations;

/**
 * Switches between selecting cells and selecting rows: calls toggleCellSelection of the
 * context's active ISelectOperations and flips its own state.
 */
public class CellSelectionAction extends AxxToggleAction {

	public CellSelectionAction() {
		super("CellSelection", "Cell Selection", "CellSelection.gif", "Select cells instead of rows", null, 'e');
	}

	public AxxResult execute(AxxParam params) {
		// With no active object the toggle state stays as it is.
		ISelectOperations ops = (ISelectOperations) appContext.get(ISelectOperations.class);
		if (ops == null) {
			return AxxResult.error("Nothing to select");
		}
		ops.toggleCellSelection();
		// The state flips only after the call returns, so an exception from the toggle leaves it
		// unchanged.
		setToggleState(!getToggleState());
		return OK;
	}
}
