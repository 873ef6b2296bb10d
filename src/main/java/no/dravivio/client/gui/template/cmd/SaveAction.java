package no.dravivio.client.gui.template.cmd;

import java.io.File;

import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.template.IFileOperations;

/**
 * Saves the document: calls save of the context's active IFileOperations with the context's
 * "filename". A document without a file (no name, or an untitled name such as "Untitled.xml"
 * that is no file yet) is saved as Save As does.
 */
public class SaveAction extends OperationAction {

	public SaveAction() {
		super(IFileOperations.class, "Save", "Save", "Save.gif", "Save the changes", "ctrl S", 'S');
	}

	void run(Object target, AxxParam params) throws Exception {
		Object name = appContext.get("filename");
		String file = name == null ? null : name.toString();
		// Asks for a file when there is no name, or when the name has no directory, has a dot
		// after its first character and does not exist yet. For example, "Untitled.xml" asks,
		// while "dir/Untitled.xml" saves directly.
		if (file == null || (new File(file).getParent() == null && file.indexOf('.') > 0 && !new File(file).exists())) {
			file = OpenAction.choose(appContext, true);
		}
		if (file != null) {
			((IFileOperations) target).save(file);
			// Stored only after save succeeds.
			appContext.add("filename", file);
		}
	}
}
