/*
 * Toggle action that flips its own toggle state and sets the desktop window's word wrap to it;
 * that window is cast to TextEditor, so it must be one.
 */
package no.dravivio.client.gui.sdi.cmd;

import no.dravivio.client.appl.tedit.TextEditor;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.action.AxxToggleAction;

/**
 * Turns word wrap of the text editor on and off.
 */
public class WordWrapAction extends AxxToggleAction {

	public WordWrapAction() {
		super("WordWrap", "Word wrap", null, "Wrap long lines at the window's edge", null, 'W');
	}

	public AxxResult execute(AxxParam params) {
		// The state is flipped before it is read back, so the editor gets the new value.
		setToggleState(!getToggleState());
		((TextEditor) appContext.getDesktopWindow()).setWordWrap(getToggleState());
		return OK;
	}
}
