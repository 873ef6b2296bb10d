package no.dravivio.client.gui.template.cmd;

import no.dravivio.client.gui.Desktop;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;

/**
 * Closes the application's window as the user would; a context without a window closes the
 * desktop.
 */
public class CloseAction extends AxxAction {

	public CloseAction() {
		super("Close", "Close", null, "Close the window", null, 'C');
	}

	public AxxResult execute(AxxParam params) {
		// A context without its own window falls back to the desktop; when that is null too, the
		// result is an error.
		DesktopWindow dw = appContext.getDesktopWindow();
		if (dw == null) {
			dw = Desktop.getInstance();
		}
		if (dw == null) {
			return AxxResult.error("No window to close");
		}
		dw.windowClosing();
		return OK;
	}
}
