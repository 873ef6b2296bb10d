package no.dravivio.client.gui.template.cmd;

import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.template.IClipboardOperations;

/**
 * Copy the selection: calls copy of the context's active IClipboardOperations.
 */
public class CopyAction extends OperationAction {

	public CopyAction() {
		// The id "Copy" is also the name TableWindow uses to enable this action.
		super(IClipboardOperations.class, "Copy", "Copy", "Copy.gif", "Copy the selection", "ctrl C", 'C');
	}

	void run(Object target, AxxParam params) {
		((IClipboardOperations) target).copy();
	}
}
