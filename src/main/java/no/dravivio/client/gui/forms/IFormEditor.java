package no.dravivio.client.gui.forms;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * An editor of a value in a form: gives the component that edits a node's value and tells its
 * action listeners when the user changed it (the node then holds the new value).
 */
public interface IFormEditor {

	/**
	 * The editor returns the component for node within model, given the value it starts with.
	 */
	JComponent getFormComponent(Component container, AxxFormModel model, AxxFormNode node, Object value);

	void addActionListener(ActionListener l);

	void removeActionListener(ActionListener l);
}
