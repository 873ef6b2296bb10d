package no.dravivio.client.gui;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.action.CommandManager;

/**
 * The document of a command field: Enter in the field runs the command typed into it, such as
 * "System.Run(className:'..')", through the CommandManager. The result's message becomes the
 * field's tool tip; a failed command beeps and keeps its text for correction.
 */
public class ActionFieldDocument extends PlainDocument {

	public ActionFieldDocument(final JTextField field) {
		field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The listener stays on the field even if its document is replaced. It acts only
				// while this document is the field's.
				if (field.getDocument() != ActionFieldDocument.this) {
					return;
				}
				String cmd;
				try {
					cmd = getText(0, getLength()).trim();
				} catch (BadLocationException ex) {
					return;
				}
				// A blank or all-space line runs nothing and leaves the tool tip as it was.
				if (cmd.length() == 0) {
					return;
				}
				AxxResult r = CommandManager.getInstance().execute(cmd, null);
				// A null result counts as success. The tip is cleared and the text selected, so
				// the next typed command replaces it.
				if (r != null && r.isError()) {
					field.setToolTipText(r.getMessage());
					Toolkit.getDefaultToolkit().beep();
				} else {
					field.setToolTipText(null);
					field.selectAll();
				}
			}
		});
	}
}
