package no.dravivio.client.gui.template.cmd;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;

/**
 * Selects the next occurrence of the text that Find asked for; asks as Find does when there is
 * none yet.
 */
public class FindNextAction extends AxxAction {

	public FindNextAction() {
		super("FindNext", "Find Next", "FindNext.gif", "Find the next occurrence", "F3", 'N');
	}

	public AxxResult execute(AxxParam params) {
		Object text = appContext.get("findtext");
		// Without a saved text this behaves exactly as Find, dialog included; with no Find action
		// registered the result is an error.
		if (text == null) {
			FindAction find = (FindAction) appContext.getAction(FindAction.class);
			return find != null ? find.execute(params) : AxxResult.error("Nothing to find");
		}
		// Repeated calls move ahead because find starts from the end of the current selection.
		return FindAction.find(appContext, text.toString());
	}
}
