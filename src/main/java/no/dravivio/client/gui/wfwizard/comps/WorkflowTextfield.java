package no.dravivio.client.gui.wfwizard.comps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import no.dravivio.common.Logger;
import no.dravivio.im.common.wfm.WFEngine;

/**
 * A text field of a value of a workflow, a String or an Integer (type): fetch reads it from the
 * engine, and Enter or leaving the field writes a changed text back (an empty text as null).
 */
public class WorkflowTextfield extends JTextField {

	private final WFEngine engine;

	private final Class type;

	private final String id;

	/** The text as last read or written. */
	private String shown = "";

	public WorkflowTextfield(WFEngine engine, Class type, String id) {
		this.engine = engine;
		this.type = type;
		this.id = id;
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				write();
			}
		});
		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				write();
			}
		});
	}

	/** Reads the value from the engine; the text is set on the event thread. */
	public void fetch() {
		try {
			Object v = engine.get(id);
			final String text = v == null ? "" : v.toString();
			Runnable r = new Runnable() {
				public void run() {
					// shown is kept equal to the fetched text, so leaving the field afterwards
					// does not write it back.
					shown = text;
					setText(text);
				}
			};
			if (SwingUtilities.isEventDispatchThread()) {
				r.run();
			} else {
				SwingUtilities.invokeLater(r);
			}
		} catch (RuntimeException e) {
			Logger.getLogger().warn("Unable to get value for " + id, e);
		}
	}

	private void write() {
		String text = getText().trim();
		// Enter followed by leaving the field writes only once, since the second call finds the
		// text unchanged.
		if (text.equals(shown) || !isEditable() || !isEnabled()) {
			return;
		}
		// shown is set before the write. A failed write, or text that is no number, is not tried
		// again until the text changes.
		shown = text;
		try {
			// An empty text is null. For Integer the text is parsed: "42" writes 42, while "4x" is
			// only logged.
			Object v = text.length() == 0 ? null : type == Integer.class ? (Object) Integer.valueOf(text) : text;
			engine.set(id, v);
		} catch (NumberFormatException e) {
			Logger.getLogger().warn("Not a number for " + id + ": " + text);
		} catch (RuntimeException e) {
			Logger.getLogger().warn("Unable to set " + id, e);
		}
	}
}
