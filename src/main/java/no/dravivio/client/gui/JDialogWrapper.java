package no.dravivio.client.gui;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The dialog that holds a DesktopWindow shown as a dialog over the desktop.
 */
public class JDialogWrapper extends JDialog {

	public JDialogWrapper(DesktopWindow window) {
		// With no desktop the dialog has no owner; the cast needs the desktop frame to be a Frame.
		super(Desktop.getInstance() == null ? null : (Frame) Desktop.getInstance().getFrame());
		getContentPane().setLayout(new BorderLayout());
		// The window's content pane moves into this dialog.
		getContentPane().add(window.getContentPane(), BorderLayout.CENTER);
	}
}
