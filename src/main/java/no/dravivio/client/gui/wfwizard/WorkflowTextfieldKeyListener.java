package no.dravivio.client.gui.wfwizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import no.dravivio.common.Logger;
import no.dravivio.im.common.wfm.WFEngine;

/**
 * Writes the text of a text field to a value of a workflow once the user has stopped typing for
 * a while, so the workflow can check it (e.g. a name already taken) while the user is still on
 * the field.
 */
public class WorkflowTextfieldKeyListener extends KeyAdapter {

	private final WFEngine engine;

	private final String id;

	private final Timer timer;

	private JTextComponent field;

	/**
	 * @param delay the pause in typing, in milliseconds, after which the text is written
	 */
	public WorkflowTextfieldKeyListener(WFEngine engine, String id, int delay) {
		this.engine = engine;
		this.id = id;
		// A Swing Timer fires on the event thread, so the field's text is read there.
		timer = new Timer(delay, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				write();
			}
		});
		// One write per pause, not one every delay.
		timer.setRepeats(false);
	}

	public void keyReleased(KeyEvent e) {
		if (e.getSource() instanceof JTextComponent) {
			// The field is taken from each key event, so one listener can serve several fields.
			// The text written is that of the field typed in last.
			field = (JTextComponent) e.getSource();
			// Each key pushes the write back. With delay 500 and a key every 200 ms, one write
			// comes 500 ms after the last key.
			timer.restart();
		}
	}

	private void write() {
		try {
			engine.set(id, field.getText().trim());
		} catch (RuntimeException e) {
			Logger.getLogger().warn("Unable to set " + id, e);
		}
	}
}
