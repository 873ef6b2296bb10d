package no.dravivio.client.gui.template.cmd;

import java.io.File;

import javax.swing.JFileChooser;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.template.IFileOperations;

/**
 * Opens a document: the file given as parameter "file", else one the user picks; calls open of
 * the context's active IFileOperations and keeps the file as the context's "filename".
 */
public class OpenAction extends OperationAction {

	public OpenAction() {
		super(IFileOperations.class, "Open", "Open...", "Open.gif", "Open a file", "ctrl O", 'O');
	}

	void run(Object target, AxxParam params) throws Exception {
		// A "file" argument skips the dialog; null params are allowed.
		String file = params == null ? null : params.getArguments().getString("file");
		if (file == null) {
			file = choose(appContext, false);
		}
		if (file != null) {
			((IFileOperations) target).open(file);
			// Stored only after open returns, so a failed open keeps the old name.
			appContext.add("filename", file);
		}
	}

	/**
	 * Lets the user pick a file to open or to save to, starting at the context's "filename".
	 * @return the path, or null when cancelled
	 */
	static String choose(ApplicationContext ac, boolean save) {
		Object current = ac.get("filename");
		JFileChooser fc = new JFileChooser();
		if (current != null) {
			// The path is made absolute so that a bare name such as "x.xml" still has a parent
			// directory.
			File f = new File(current.toString()).getAbsoluteFile();
			fc.setCurrentDirectory(f.getParentFile());
			if (save) {
				// Only saving preselects the current file; opening just starts in its directory.
				fc.setSelectedFile(f);
			}
		}
		int r = save ? fc.showSaveDialog(ac.getComponent()) : fc.showOpenDialog(ac.getComponent());
		// Cancel and error both give null.
		return r == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile().getPath() : null;
	}
}
