package no.dravivio.client.gui.sdi;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.PlainDocument;
import javax.swing.undo.UndoManager;

/**
 * The text editor's document: it knows whether it changed since it was loaded or saved, and
 * keeps the edits for undo and redo.
 */
public class UndoableTextDocument extends PlainDocument {

	private UndoManager undo = new UndoManager();

	private boolean changed = false;

	public UndoableTextDocument() {
		// Every edit goes to the undo manager, including edits that undo and redo make themselves.
		addUndoableEditListener(new UndoableEditListener() {
			public void undoableEditHappened(UndoableEditEvent e) {
				undo.addEdit(e.getEdit());
			}
		});
		// Undo and redo also fire insert and remove events, so undoing back to the saved text
		// still leaves the document marked changed.
		addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				changed = true;
			}

			public void removeUpdate(DocumentEvent e) {
				changed = true;
			}

			// Attribute changes do not count as changes to the text.
			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	public boolean isChanged() {
		return changed;
	}

	/**
	 * Marks the text as saved (false) or changed; a saved text also forgets its edits.
	 */
	public void setChanged(boolean changed) {
		this.changed = changed;
		// After a save or load, undo cannot go back past that text. Marking the text changed keeps
		// its edits.
		if (!changed) {
			undo.discardAllEdits();
		}
	}

	public void undo() {
		if (undo.canUndo()) {
			undo.undo();
		}
	}

	public void redo() {
		if (undo.canRedo()) {
			undo.redo();
		}
	}
}
