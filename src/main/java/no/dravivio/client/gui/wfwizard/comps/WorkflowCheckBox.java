package no.dravivio.client.gui.wfwizard.comps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import no.dravivio.common.Logger;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.im.common.wfm.WFEngine;

/**
 * A check box of a yes/no value of a workflow: a Boolean, or an AxxEnum (type) whose value 1 is
 * yes (true(1), false(2)). fetch reads it from the engine; a click of the user writes it back.
 */
public class WorkflowCheckBox extends JCheckBox {

	private final WFEngine engine;

	private final Class type;

	private final String id;

	/**
	 * The last AxxEnum read. write sends a clone of it, so the fetched object is never changed.
	 */
	private AxxEnum en;

	public WorkflowCheckBox(WFEngine engine, Class type, String id) {
		this.engine = engine;
		this.type = type;
		this.id = id;
		setOpaque(false);
		// Only user clicks fire actions. setSelected in fetch does not, so fetching writes nothing
		// back.
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				write();
			}
		});
	}

	/** Reads the value from the engine; the box is set on the event thread. */
	public void fetch() {
		try {
			Object v = engine.get(id);
			final boolean yes;
			if (v instanceof AxxEnum) {
				en = (AxxEnum) v;
				// Only value 1 is checked. 2 or any other value shows the box unchecked.
				yes = en.value() == 1;
			} else {
				// null, or anything but Boolean.TRUE, shows the box unchecked.
				yes = Boolean.TRUE.equals(v);
			}
			Runnable r = new Runnable() {
				public void run() {
					setSelected(yes);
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
		Object v = Boolean.valueOf(isSelected());
		if (type == AxxEnum.class) {
			// A box never fetched as an enum writes a new AxxEnum.
			AxxEnum e = en == null ? new AxxEnum(1) : (AxxEnum) en.clone();
			e.setValue(isSelected() ? 1 : 2);
			v = e;
		}
		try {
			engine.set(id, v);
		} catch (RuntimeException e) {
			Logger.getLogger().warn("Unable to set " + id, e);
		}
	}
}
