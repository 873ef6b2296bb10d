/*
 * Walks the application manager's list of open windows and hands the text parameter to each
 * window's status bar, then returns OK.
 */
package no.dravivio.client.gui.cmd;

import java.util.ArrayList;

import no.dravivio.client.gui.ApplicationManager;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.common.val.AxxString;

/**
 * Shows a text in the status bar of every open application window: "Broadcast(text:'...')".
 */
public class Broadcast extends AxxAction {

	public Broadcast() {
		super("Broadcast", "Broadcast", null, "Tell every open window", null, 'B');
	}

	public AxxResult execute(AxxParam p) {
		String text = ((BroadcastParam) p).text.value();
		ArrayList windows = ApplicationManager.getInstance().getApplications();
		// With no open windows the loop does nothing and OK is still returned; a call without text
		// passes the empty default to every window.
		for (int i = 0; i < windows.size(); i++) {
			((DesktopWindow) windows.get(i)).setStatusText(text);
		}
		return OK;
	}

	public static class BroadcastParam extends AxxParam {
		public AxxString text = AxxString.create("", null, "The text");
	}
}
