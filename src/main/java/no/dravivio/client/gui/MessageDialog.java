/*
 * Shows a JOptionPane with the given options in a non-modal JDialog, straight from the
 * constructor. The chosen option reaches the callback when the pane's value changes.
 */
package no.dravivio.client.gui;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import no.dravivio.common.ICallback;

/**
 * A message with option buttons that does not block: it shows itself and hands the chosen option
 * to the callback. With auto dispose off it stays open until disposed.
 */
public class MessageDialog {

	private JDialog dialog;

	private boolean autoDispose = true;

	public MessageDialog(String title, int messageType, String msg, final ICallback callback, String[] options, Object parent) {
		Component parentComp = parent instanceof DesktopWindow ? ((DesktopWindow) parent).getContentPane() : (Component) parent;
		// options[0] is the initial choice, so options needs at least one entry.
		final JOptionPane pane = new JOptionPane(msg, messageType, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
		dialog = new JDialog(javax.swing.SwingUtilities.getWindowAncestor(parentComp), title);
		dialog.setContentPane(pane);
		// The close box does nothing, so the dialog ends only through an option or dispose().
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				Object value = e.getNewValue();
				if (value == null || value == JOptionPane.UNINITIALIZED_VALUE) {
					return;
				}
				// The reset lets an open dialog report the same option again. The change it fires
				// is skipped by the check above.
				pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
				if (autoDispose) {
					dispose();
				}
				callback.call(value);
			}
		});
		dialog.pack();
		dialog.setLocationRelativeTo(parentComp);
		dialog.setVisible(true);
	}

	public void setAutoDispose(boolean autoDispose) {
		this.autoDispose = autoDispose;
	}

	public void dispose() {
		dialog.dispose();
	}
}
