/*
 * Registers the TextEditor application with TextEditor as its window. initialize adds the ACTIONS
 * list and a word wrap action, which the editor puts in its View menu.
 */
package no.dravivio.client.appl.tedit;

import no.dravivio.client.gui.sdi.cmd.WordWrapAction;
import no.dravivio.client.gui.template.CommonWindowApplicationContext;

/**
 * The context of the text editor (application "TextEditor").
 */
public class TextEditorApplicationContext extends CommonWindowApplicationContext {

	public static final String[] ACTIONS = {"New", "Open", "Save", "SaveAs", "Close", "Copy", "Paste",
		"SelectAll", "Find", "FindNext"};

	public TextEditorApplicationContext() {
		this("TextEditor", TextEditor.class);
	}

	/**
	 * Lets a subclass supply its own name and window class.
	 */
	protected TextEditorApplicationContext(String name, Class window) {
		super(name, window);
	}

	public void initialize() {
		addActions(ACTIONS);
		add(new WordWrapAction());
	}
}
