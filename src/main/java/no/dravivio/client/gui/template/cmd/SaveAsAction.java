package no.dravivio.client.gui.template.cmd;

import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.template.IFileOperations;

/**
 * Saves the document to a file the user picks: calls save of the context's active
 * IFileOperations and keeps the file as the context's "filename".
 */
public class SaveAsAction extends OperationAction {

	public SaveAsAction() {
		super(IFileOperations.class, "SaveAs", "Save As...", "SaveAs.gif", "Save to another file", null, 'A');
	}

	void run(Object target, AxxParam params) throws Exception {
		// Always asks, preselecting the current "filename"; cancel saves nothing and keeps the
		// name.
		String file = OpenAction.choose(appContext, true);
		if (file != null) {
			((IFileOperations) target).save(file);
			appContext.add("filename", file);
		}
	}
}
