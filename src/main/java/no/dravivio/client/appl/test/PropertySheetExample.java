package no.dravivio.client.appl.test;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import no.dravivio.client.gui.Client;

/**
 * Example of the host's part for a property sheet such as CheckedTreeTest, which other code
 * shows: a dialog with the sheet and OK and Cancel; OK applies the sheet's pages (the tree test
 * page keeps its table's column settings) and closes.
 */
public class PropertySheetExample {

	public static void main(String[] args) {
		// Called before any Swing component is made.
		Client.preInit();
		final CheckedTreeTest sheet = new CheckedTreeTest();
		final JDialog dialog = new JDialog((java.awt.Frame) null, "Properties", true);
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// When apply returns false, the dialog stays open.
				if (sheet.apply(null)) {
					dialog.dispose();
				}
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		// Filled before the dialog is shown.
		sheet.updateGUI(null);
		dialog.getContentPane().add(sheet, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.setSize(500, 300);
		dialog.setLocationRelativeTo(null);
		// The dialog is modal, so this returns only once it is disposed.
		dialog.setVisible(true);
	}
}
