package no.dravivio.client.gui.template.cmd;

import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.template.IClipboardOperations;

/**
 * Paste from the clipboard: calls paste of the context's active IClipboardOperations.
 */
public class PasteAction extends OperationAction {

	public PasteAction() {
		super(IClipboardOperations.class, "Paste", "Paste", "Paste.gif", "Paste from the clipboard", "ctrl V", 'P');
	}

	/**
	 * ctrl V goes to whichever object is active as IClipboardOperations.
	 */
	void run(Object target, AxxParam params) {
		((IClipboardOperations) target).paste();
	}
}
