/*
 * A text editor window that keeps its text in an UndoableTextDocument shown in a monospaced
 * JTextArea, with Ctrl+Z and Ctrl+Y for undo and redo. Each insert or removal in the document
 * rechecks whether Save is enabled, from the document's changed flag; setText and save reset that
 * flag. Files are read and written whole through java.nio, and the path is kept in the context as
 * "filename" and shown in the title. The title itself is kept and restored as the "title"
 * parameter.
 */
package no.dravivio.client.appl.tedit;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.sdi.UndoableTextDocument;
import no.dravivio.client.gui.sdi.cmd.WordWrapAction;
import no.dravivio.client.gui.template.CommonWindow;
import no.dravivio.client.gui.template.IClipboardOperations;
import no.dravivio.client.gui.template.IDocumentOperations;
import no.dravivio.client.gui.template.IFileOperations;
import no.dravivio.client.gui.template.ISelectOperations;
import no.dravivio.client.gui.template.cmd.SaveAction;
import no.dravivio.common.Env;
import no.dravivio.common.IEnvParam;

/**
 * A text editor: "TextEditor.Run(title:'...')" opens it; files are opened and saved through
 * IFileOperations, which a caller may replace to edit text kept elsewhere.
 */
public class TextEditor extends CommonWindow implements IFileOperations, IClipboardOperations,
		ISelectOperations, IDocumentOperations, IEnvParam {

	private UndoableTextDocument document = new UndoableTextDocument();

	private JTextArea text = new JTextArea(document);

	private String title = "Text Editor";

	public void initUI() {
		// Uses the context's action list; word wrap is not in ACTIONS, so it is added to the View
		// menu afterwards.
		initUI(TextEditorApplicationContext.ACTIONS);
		viewMenu.add(appContext.getAction(WordWrapAction.class));
		getViewMenu(viewMenu);
	}

	public void initUI(String[] actions) {
		super.initUI(actions);
		text.setFont(new Font("Monospaced", Font.PLAIN, 12));
		text.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0 && e.getKeyCode() == KeyEvent.VK_Z) {
					document.undo();
				} else if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0 && e.getKeyCode() == KeyEvent.VK_Y) {
					document.redo();
				}
			}
		});
		document.addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				updateActions();
			}

			public void removeUpdate(DocumentEvent e) {
				updateActions();
			}

			// Attribute changes leave the text as it is, so the Save state is not rechecked.
			public void changedUpdate(DocumentEvent e) {
			}
		});
		setLayout(new BorderLayout());
		add(new AxxScrollPane(text), BorderLayout.CENTER);
		addAppFocus(text);
		setTitle(title);
		setSize(600, 450);
	}

	/**
	 * Enables Save while the text has changes to keep.
	 */
	protected void updateActions() {
		appContext.setActionEnabled(SaveAction.class, document.isChanged());
	}

	/** Keeps the title a subclass sets, for the file name to follow it. */
	public void setTitle(String title) {
		this.title = title;
		super.setTitle(title);
	}

	public void setParams(Env env) {
		if (env.getString("title") != null) {
			setTitle(env.getString("title"));
		}
	}

	public Env getParams(Env env) {
		if (env == null) {
			env = new Env();
		}
		env.set("title", title);
		return env;
	}

	/**
	 * Shows the name of what is edited in the title.
	 */
	public void setFileName(String name) {
		setTitle(title, name);
	}

	public String getText() {
		return text.getText();
	}

	/**
	 * Replaces the text; the new text counts as unchanged.
	 */
	public void setText(String s) {
		text.setText(s);
		// Moving the caret back to the start shows the new text from its first line.
		text.setCaretPosition(0);
		// The flag is cleared after the replacement so that the loaded text counts as unchanged,
		// and updateActions then disables Save.
		document.setChanged(false);
		updateActions();
	}

	public UndoableTextDocument getDocument() {
		return document;
	}

	public void setEditable(boolean editable) {
		text.setEditable(editable);
	}

	public void setWordWrap(boolean wrap) {
		text.setLineWrap(wrap);
		text.setWrapStyleWord(wrap);
	}

	public void open(String location) throws IOException {
		// The bytes are decoded with the platform's default charset, and save encodes with the
		// same default.
		setText(new String(Files.readAllBytes(new File(location).toPath())));
		appContext.add("filename", location);
		setFileName(location);
	}

	public void save(String location) throws IOException {
		Files.write(new File(location).toPath(), getText().getBytes());
		document.setChanged(false);
		updateActions();
		setFileName(location);
		setStatusText(location + " saved");
	}

	public void newaction() {
		setText("");
		appContext.add("filename", null);
		setFileName("Untitled");
	}

	public void cut() {
		text.cut();
	}

	public void copy() {
		text.copy();
	}

	public void paste() {
		text.paste();
	}

	public void selectAll() {
		text.selectAll();
	}

	public void invertSelection() {
		int start = text.getSelectionStart();
		int end = text.getSelectionEnd();
		// With no selection, everything is selected. A selection starting at 0 becomes the rest of
		// the text, and any other selection becomes the text before it. For example, in 20
		// characters a selection of 5 to 10 becomes 0 to 5, and 10 to 20 stays unselected.
		if (start == end) {
			text.selectAll();
		} else if (start == 0) {
			text.select(end, document.getLength());
		} else {
			text.select(0, start);
		}
	}

	public void clearSelection() {
		// Collapses the selection onto the caret, so the caret stays where it is.
		text.select(text.getCaretPosition(), text.getCaretPosition());
	}

	/**
	 * Left empty because a text area has no cells.
	 */
	public void toggleCellSelection() {
	}
}
