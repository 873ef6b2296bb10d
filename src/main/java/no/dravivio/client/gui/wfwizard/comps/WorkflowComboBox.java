package no.dravivio.client.gui.wfwizard.comps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import no.dravivio.client.gui.AxxEnumComboBoxModel;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.common.Logger;
import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.im.common.wfm.WFEngine;

/**
 * A combo box of an enumerated value (AxxEnum) of a workflow: fetch reads it from the engine,
 * and a choice of the user writes it back (handleAction), on the given thread when there is one.
 */
public class WorkflowComboBox extends JComboBox {

	private final WFEngine engine;

	private final String id;

	/**
	 * True while fetch fills the model, so the action events that causes write nothing back.
	 */
	private boolean fetching;

	public WorkflowComboBox(WFEngine engine, String id) {
		this(engine, id, null);
	}

	public WorkflowComboBox(WFEngine engine, String id, final OpThread thread) {
		super(new AxxEnumComboBoxModel());
		this.engine = engine;
		this.id = id;
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (fetching) {
					return;
				}
				if (thread == null) {
					handleAction();
				} else {
					// With a thread, the write runs there as an operation, off the event thread.
					thread.addOp(new Operation() {
						public Object execute() {
							handleAction();
							return SUCCESS;
						}
					});
				}
			}
		});
	}

	public String getId() {
		return id;
	}

	public WFEngine getEngine() {
		return engine;
	}

	/** The context (such as a table row) the value is in, or null for the workflow itself. */
	public Object getContext() {
		// Subclasses return a context, such as a table row, to read and write the value in it.
		return null;
	}

	/** Reads the value from the engine; the box then shows it without writing it back. */
	public void fetch() {
		fetching = true;
		try {
			// A value that is not an AxxEnum throws ClassCastException, which is logged like any
			// other failure.
			AxxEnum en = (AxxEnum) engine.get(getContext(), id);
			((AxxEnumComboBoxModel) getModel()).setEnum(en);
		} catch (RuntimeException e) {
			Logger.getLogger().warn("Unable to get value for " + id, e);
		} finally {
			// The flag is cleared also when reading fails, so user choices are written again.
			fetching = false;
		}
	}

	/** Writes the chosen value to the engine. */
	protected void handleAction() {
		AxxEnum en = getModel() instanceof AxxEnumComboBoxModel ? ((AxxEnumComboBoxModel) getModel()).getEnum() : null;
		// With no value chosen, nothing is written.
		if (en == null) {
			return;
		}
		try {
			if (getContext() != null) {
				engine.set(getContext(), id, en);
			} else {
				engine.set(id, en);
			}
		} catch (RuntimeException e) {
			Logger.getLogger().warn("Unable to set " + id, e);
			// Unlike the other fields, a failed choice is also shown to the user.
			DesktopWindow.getDesktopWindow(this).showExceptionDialog("Unable to set " + id, e);
		}
	}
}
