package no.dravivio.client.gui.action;

import javax.swing.JFileChooser;

import no.dravivio.client.gui.ApplicationManager;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.template.IFileOperations;
import no.dravivio.common.Env;
import no.dravivio.common.IEnvParam;
import no.dravivio.common.val.AxxString;

/**
 * "Open": opens a file (parameter filename, else one the user picks) in a window of the
 * application named like the action's context, e.g. "ImageViewer.Open(filename:'a.jpg')". The
 * window opens the file as its IFileOperations, else gets it as its "FILE" parameter.
 */
public class Open extends AxxAction {

	public Open() {
		super("Open", "Open", "Open.gif", "Open a file", "", 'O');
	}

	public AxxResult execute(AxxParam p) {
		// Any other parameter type counts as no file name, so the user is asked to pick one.
		String file = p instanceof OpenParam ? ((OpenParam) p).filename.value() : null;
		if (file == null) {
			JFileChooser fc = new JFileChooser();
			// Cancelling the chooser ends the action with an error and opens no window.
			if (fc.showOpenDialog(appContext.getComponent()) != JFileChooser.APPROVE_OPTION) {
				return AxxResult.error("No file chosen");
			}
			file = fc.getSelectedFile().getPath();
		}
		String app = appContext.getName();
		Env env = new Env();
		// FILE is set before the window starts, so a window that is no IFileOperations still gets
		// the file through it.
		env.set("FILE", file);
		DesktopWindow dw = ApplicationManager.getInstance().runApplication(app, app, env);
		if (dw == null) {
			return AxxResult.error("No application " + app + " to open " + file);
		}
		try {
			// An IFileOperations window opens the file itself. An IEnvParam window has only FILE
			// to go on. Any other window is an error.
			if (dw instanceof IFileOperations) {
				((IFileOperations) dw).open(file);
			} else if (!(dw instanceof IEnvParam)) {
				return AxxResult.error(app + " does not open files");
			}
		} catch (Exception e) {
			// Any failure while opening becomes an error result, not an exception.
			return AxxResult.error("Unable to open " + file + ": " + e.getMessage());
		}
		return AxxResult.ok(dw);
	}

	/**
	 * The file to open; null lets the user pick one.
	 */
	public static class OpenParam extends AxxParam {
		public AxxString filename = AxxString.create(null, null, "File name");
	}
}
