/*
 * Prompts for a text in execute, stores it, then passes it to the static find, which
 * FindNextAction also calls with the stored text. find picks a text component, searches its
 * lowercased contents from the end of the selection, wraps to the start on no match, and selects
 * the hit.
 */
package no.dravivio.client.gui.template.cmd;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;

import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;

/**
 * Asks for a text and selects its next occurrence (ignoring case, wrapping around) in the
 * window's text: the focused text component, else the first one of the window. The text is kept
 * as the context's "findtext" for FindNext.
 */
public class FindAction extends AxxAction {

	public FindAction() {
		super("Find", "Find...", "Find.gif", "Find a text", "ctrl F", 'F');
	}

	public AxxResult execute(AxxParam params) {
		Object last = appContext.get("findtext");
		String text = (String) JOptionPane.showInputDialog(appContext.getComponent(), "Find:", "Find",
				JOptionPane.QUESTION_MESSAGE, null, null, last);
		// Cancelling or entering nothing returns OK without searching and leaves the earlier
		// "findtext" as it was.
		if (text == null || text.length() == 0) {
			return OK;
		}
		appContext.add("findtext", text);
		return find(appContext, text);
	}

	static AxxResult find(ApplicationContext ac, String text) {
		JTextComponent tc = null;
		Component f = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		Component root = ac.getComponent();
		// The focus owner counts only if it lies inside this context's component; otherwise the
		// first text component found depth-first is searched.
		if (f instanceof JTextComponent && root instanceof Container && ((Container) root).isAncestorOf(f)) {
			tc = (JTextComponent) f;
		} else {
			tc = first(root);
		}
		if (tc == null) {
			return AxxResult.error("No text to search");
		}
		String s = tc.getText().toLowerCase();
		// Starting at the selection end skips the current hit: in "abab" with "ab" selected at
		// 0..2, the search from 2 finds 2; from 4 it fails and wraps to 0.
		int i = s.indexOf(text.toLowerCase(), tc.getSelectionEnd());
		if (i < 0) {
			i = s.indexOf(text.toLowerCase());
		}
		if (i < 0) {
			ac.setStatusText("\"" + text + "\" not found");
			return AxxResult.error("Not found: " + text);
		}
		tc.requestFocusInWindow();
		tc.select(i, i + text.length());
		ac.setStatusText("");
		return OK;
	}

	private static JTextComponent first(Component c) {
		if (c instanceof JTextComponent) {
			return (JTextComponent) c;
		}
		if (c instanceof Container) {
			Component[] cs = ((Container) c).getComponents();
			for (int i = 0; i < cs.length; i++) {
				JTextComponent tc = first(cs[i]);
				if (tc != null) {
					return tc;
				}
			}
		}
		return null;
	}
}
